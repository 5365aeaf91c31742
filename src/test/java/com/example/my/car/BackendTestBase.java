/*
 * Shared setup for Robolectric UI tests: one Backend is started per test class and reset before
 * every test. Each reset also clears the ShareSDK error and the QZone and WechatMoments accounts,
 * so tests begin signed out of both platforms. Subclasses launch activities, store login
 * preferences, pop the next started intent, and poll with waitFor, which idles the main looper so
 * that callbacks posted from network threads run before the condition is checked. find and texts
 * walk a view tree depth first to collect what assertions inspect.
 */
package com.example.my.car;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.my.car.backend.Backend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app under Robolectric against the backend stand-in, reseeded before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start();
    }

    @Before
    public void reseed() {
        // Clears whatever the previous test left behind: the backend's data, any injected share
        // error and the sign-ins of both share platforms.
        backend.reset();
        ShareSDK.setShareError(null);
        ShareSDK.getPlatform(QZone.NAME).removeAccount(true);
        ShareSDK.getPlatform(WechatMoments.NAME).removeAccount(true);
    }

    /** Runs the main looper until the condition holds: network answers arrive on other threads. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds after the first call. The condition is still checked once
        // after idling before the deadline test, and fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs queued main-thread work such as response callbacks, so the
            // condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // The 20 ms sleep gives background threads time to post results between polls.
            Thread.sleep(20);
        }
    }

    protected static void logIn(String token) {
        Context context = RuntimeEnvironment.getApplication();
        // The token goes in the tokenDate file and the login flag in config; both are committed
        // synchronously before the method returns.
        context.getSharedPreferences("tokenDate", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("islogin", true).commit();
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static Intent next(Activity activity) {
        // Pops the queue of started intents, so each call returns a later intent, or null when
        // none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The views of that class under root, in layout order. */
    public static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        // The root itself is included when it matches, so a matching leaf yields a one-element
        // list.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // An unshown view hides its whole subtree, so the method returns before visiting any
        // children; isShown also requires every ancestor to be visible.
        if (!root.isShown()) {
            return texts;
        }
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
