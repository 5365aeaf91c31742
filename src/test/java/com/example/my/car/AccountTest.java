/*
 * Robolectric tests that drive the sign-in activities and the mine tab through their views,
 * against the backend held by BackendTestBase. They cover a first sign-in with phone binding,
 * profile and car preference entry, an already bound account, a profile refused for an unknown
 * token, and listing collected news with sharing. The checks read the backend's user records, the
 * token saved in shared preferences, toasts and the next started activity.
 */
package com.example.my.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.my.car.activity.ChangeCarActivity;
import com.example.my.car.activity.LoginActivity;
import com.example.my.car.activity.MainActivity;
import com.example.my.car.activity.NewsxiangActivity;
import com.example.my.car.activity.PerfectPersionDataActivity;
import com.google.gson.JsonObject;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends BackendTestBase {

    /**
     * Reads the same preference file and key that the fragments use for the login token.
     */
    private static String savedToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tokenDate", Context.MODE_PRIVATE).getString("token", null);
    }

    /**
     * Clicks run in the given order, which matters for choices that toggle on repeated clicks.
     */
    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void firstSignInBindsAPhoneCompletesTheProfileAndLandsOnMain() throws Exception {
        // An openid the backend has no user for, so sign-in has to go through phone binding.
        Tencent.setAccount("openid-new");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.qq_login);
        waitFor("phone binding", () -> login.findViewById(R.id.bind_layout).isShown());
        ((EditText) login.findViewById(R.id.phone_edit)).setText("13900000001");
        click(login, R.id.bind_btn);
        // The login activity finishing marks a completed binding; after that, the stored phone and
        // the saved token are compared with the backend record.
        waitFor("bound", () -> login.isFinishing());
        assertEquals("13900000001", backend.userByRegisterId("openid-new").get("phone").getAsString());
        assertEquals(backend.userByRegisterId("openid-new").get("token").getAsString(), savedToken());
        Intent perfect = next(login);
        // A new account is sent on to complete its profile.
        assertEquals(PerfectPersionDataActivity.class.getName(), perfect.getComponent().getClassName());

        PerfectPersionDataActivity profile = launch(PerfectPersionDataActivity.class, perfect);
        click(profile, R.id.nextBt);
        // Sex is checked before the head picture, so each missing field produces its own toast in
        // turn.
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        click(profile, R.id.boyTv, R.id.nextBt);
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        click(profile, R.id.headIv);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog button, so the camera intent
        // has started before next reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = next(profile);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a content Uri under the com.example.chosehead authority, and the
        // crop step must receive that same Uri.
        assertEquals("com.example.chosehead", photo.getAuthority());
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = next(profile);
        assertEquals(photo, crop.getData());
        // The crop result carries a 30 by 30 bitmap in its "data" extra, and the head file checked
        // below must not be empty.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        click(profile, R.id.nextBt);
        Intent cars = next(profile);
        // Choosing boyTv is expected to send sex "1".
        assertEquals("1", cars.getStringExtra("sex"));
        assertTrue(((File) cars.getSerializableExtra("headFile")).length() > 0);

        ChangeCarActivity change = launch(ChangeCarActivity.class, cars);
        click(change, R.id.commentBt);
        // ChangeCarActivity checks car type, then price, then category, and each missing choice
        // gives its own toast.
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        click(change, R.id.twoCarTv, R.id.suvTv, R.id.commentBt);
        assertEquals("请选择价格", ShadowToast.getTextOfLatestToast());
        click(change, R.id.tenTv, R.id.commentBt);
        assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
        // rixiTv is clicked twice before dexiTv, and the codes checked below must reflect that
        // exact sequence.
        click(change, R.id.heziTv, R.id.rixiTv, R.id.rixiTv, R.id.dexiTv, R.id.commentBt);
        waitFor("profile stored", () -> change.isFinishing());
        // Once the profile is stored, the flow lands on MainActivity.
        assertEquals(MainActivity.class.getName(), next(change).getComponent().getClassName());
        JsonObject user = backend.userByRegisterId("openid-new");
        assertEquals("1", user.get("sex").getAsString());
        assertEquals("0, 2", user.get("interest_trademark").getAsString());
        assertEquals("1", user.get("account").getAsString());
        assertEquals("0, 3", user.get("user_son_sex").getAsString());
        assertTrue(user.get("img_size").getAsInt() > 0);
    }

    @Test
    public void boundAccountIsLoggedInAtOnce() throws Exception {
        // This openid's account is already bound, so sign-in completes at once with the seeded
        // token.
        Tencent.setAccount("seed-openid");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.qq_login);
        waitFor("logged in", () -> login.isFinishing());
        assertEquals("seed-token", savedToken());
        // A bound account isn't sent on to any further activity.
        assertNull(next(login));
    }

    @Test
    public void profileOfAnUnknownTokenIsRefused() throws Exception {
        // Signs in with the token "nobody", which the backend has no user for.
        logIn("nobody");
        File head = File.createTempFile("head", ".png");
        ChangeCarActivity change = launch(ChangeCarActivity.class, new Intent().putExtra("sex", "0").putExtra("headFile", head));
        click(change, R.id.threeCarTv, R.id.eightTv, R.id.jinkouTv, R.id.commentBt);
        // A refusal gives nothing to wait on, so the test sleeps to let the request finish, then
        // idles the main looper so its callback runs.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // A refused profile must not move on to another activity.
        assertNull(next(change));
    }

    @Test
    public void mineListsTheCollectedNewsAndShares() throws Exception {
        logIn("seed-token");
        // Collects news 1, 3 and 4 from their detail pages, waiting each time until the backend
        // records the collection.
        for (int id : new int[] {1, 3, 4}) {
            click(launch(NewsxiangActivity.class, new Intent().putExtra("id", id)), R.id.soucang);
            waitFor("collected", () -> backend.user("seed-token").getAsJsonArray("collections").toString().contains("" + id));
        }

        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.rb_mine);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView collections = main.findViewById(R.id.collect_recycler);
        // The list fills asynchronously, so the wait ends only once all three collected items are
        // in the adapter.
        waitFor("collections", () -> collections.getAdapter() != null && collections.getAdapter().getItemCount() == 3);
        collections.getChildAt(0).performClick();
        // The first row is expected to open news 1, the first one collected.
        assertEquals(1, next(main).getIntExtra("id", 0));
        List<String> shown = new ArrayList<>();
        // Scrolling to each position and idling lets the recycler bind every row, even those not
        // laid out at once; texts are gathered on each pass.
        for (int i = 0; i < 3; i++) {
            collections.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            shown.addAll(texts(collections));
        }
        assertTrue(shown.containsAll(Arrays.asList("2018款丰田凯美瑞上市 售价17.98万起",
                "本田思域两厢版谍照曝光", "视频：大众途观L雪地驾驶体验")));

        // Sharing with weixinFriTv before any platform is authorized must still end with the
        // completion toast.
        click(main, R.id.share_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.weixinFriTv).performClick();
        waitFor("shared", () -> "分享完成".equals(ShadowToast.getTextOfLatestToast()));

        // After the QZone and WechatMoments platforms are authorized, sharing is repeated with
        // both buttons.
        ShareSDK.getPlatform(QZone.NAME).authorize();
        ShareSDK.getPlatform(WechatMoments.NAME).authorize();
        for (int button : new int[] {R.id.weixinFriTv, R.id.qqZoneTv}) {
            // Resetting toasts makes the wait see a toast from this share rather than the previous
            // one.
            ShadowToast.reset();
            click(main, R.id.share_tv);
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            waitFor("shared when signed in", () -> "分享完成".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
