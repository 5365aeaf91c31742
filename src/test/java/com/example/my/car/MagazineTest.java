/*
 * Exercises the magazine section: the issue list with its lock icons, an issue page with its
 * introduction and comments, and commenting and reading, which depend on login and on whether a
 * locked issue was shared. It also covers sharing through ShareSDK and the page viewer with its
 * advert dialog. An issue is opened by storing its id in the newsD preferences and passing the
 * extras the list sends. logIn stores either seed-token, which the backend accepts, or
 * expired-token, which it refuses. Network results are awaited with waitFor.
 */
package com.example.my.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.my.car.activity.Gg1Activity;
import com.example.my.car.activity.LoginActivity;
import com.example.my.car.activity.MainActivity;
import com.example.my.car.activity.PhotoActivity;
import com.example.my.car.activity.Zazi1Activity;
import com.example.my.car.activity.ZaziActivity;
import com.example.my.car.activity.ZazhiActivity;
import com.example.my.car.activity.ZzxiangActivity;
import com.example.my.car.util.UrlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.flipview.FlipView;

public class MagazineTest extends BackendTestBase {

    /** Opens an issue as its cover in the magazine list does. */
    private static ActivityController<ZzxiangActivity> opened(int id) {
        // The id is written under news in newsD as well as passed as extras. The PhotoActivity
        // tests below set only this preference to choose the issue.
        RuntimeEnvironment.getApplication().getSharedPreferences("newsD", Context.MODE_PRIVATE).edit().putInt("news", id).commit();
        // time is "2018-" followed by id + 2, so issue 2 gets 2018-4, which is what the list sends
        // for its second row.
        return Robolectric.buildActivity(ZzxiangActivity.class, new Intent().putExtra("time", "2018-" + (id + 2))
                .putExtra("image", "/uploads/magazine/m" + id + ".jpg").putExtra("id_news", id).putExtra("issue_id", id)).setup();
    }

    private static ZzxiangActivity issue(int id) {
        return opened(id).get();
    }

    /** Taps 阅读 until it opens that screen: the issue's lock state arrives from the backend. */
    private static Intent read(ZzxiangActivity issue, Class<?> screen) throws Exception {
        // A one-element array lets the lambda hand the last popped intent back to the caller.
        Intent[] opened = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            // Each poll taps again and pops the resulting intent. Until the lock state arrives, a
            // tap can open a different screen, and that intent is discarded.
            issue.findViewById(R.id.btn_z).performClick();
            opened[0] = next(issue);
            return opened[0].getComponent().getClassName().equals(screen.getName());
        });
        return opened[0];
    }

    private static void swipe(View view) {
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 300 to 20 at a constant y, which flips to the next page.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 200, 0));
    }

    @Test
    public void magazineSectionListsEveryIssueWithItsLock() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.rb_magazine).performClick();
        waitFor("issues", () -> main.findViewById(R.id.magazine_recycler) != null
                && ((RecyclerView) main.findViewById(R.id.magazine_recycler)).getChildCount() == 2);
        RecyclerView issues = main.findViewById(R.id.magazine_recycler);
        // The first row shows its date with two leading spaces, and only the second issue shows a
        // lock. Tapping the second row's zan view opens issue 2 dated 2018-4.
        assertTrue(texts(issues.getChildAt(0)).contains("  2018-3"));
        assertFalse(issues.getChildAt(0).findViewById(R.id.lockIv).isShown());
        assertTrue(issues.getChildAt(1).findViewById(R.id.lockIv).isShown());
        issues.getChildAt(1).findViewById(R.id.zan).performClick();
        Intent open = next(main);
        assertEquals(ZzxiangActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("id_news", 0));
        assertEquals("2018-4", open.getStringExtra("time"));
    }

    @Test
    public void issuePageShowsTitleIntroductionAndComments() throws Exception {
        ZzxiangActivity issue = issue(1);
        assertEquals("汽车画报", ((TextView) issue.findViewById(R.id.text_zz)).getText().toString());
        assertEquals("2018年第3期", ((TextView) issue.findViewById(R.id.text_zzz)).getText().toString());
        TabLayout tabs = issue.findViewById(R.id.tab_layout1);
        assertEquals("内容简介", tabs.getTabAt(0).getText());
        assertEquals("评论", tabs.getTabAt(1).getText());
        waitFor("introduction", () -> ((TextView) issue.findViewById(R.id.introduce_tv)).getText().toString().startsWith("本期聚焦春季新车"));
        ListView comments = issue.findViewById(R.id.comment_list);
        waitFor("comments", () -> comments.getAdapter().getCount() == 2);
        // Each comment item is the commenter prefix followed by the comment text.
        assertEquals("车友：SUV横评写得很详细，收藏了。", comments.getAdapter().getItem(0));
    }

    @Test
    public void commentingNeedsALoginAndContent() throws Exception {
        ZzxiangActivity loggedOut = issue(1);
        // While logged out, tapping pinglun opens LoginActivity before any content check.
        loggedOut.findViewById(R.id.pinglun).performClick();
        assertEquals(LoginActivity.class.getName(), next(loggedOut).getComponent().getClassName());

        logIn("seed-token");
        ZzxiangActivity issue = issue(1);
        ListView comments = issue.findViewById(R.id.comment_list);
        waitFor("comments", () -> comments.getAdapter().getCount() == 2);
        issue.findViewById(R.id.pinglun).performClick();
        // With empty input the tap shows only a toast.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) issue.findViewById(R.id.edit_news)).setText("新能源专题什么时候出？");
        issue.findViewById(R.id.pinglun).performClick();
        waitFor("new comment", () -> comments.getAdapter().getCount() == 3);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("车友：新能源专题什么时候出？", comments.getAdapter().getItem(2));

        // Switching the stored token to one the backend refuses makes the post fail. Three toasts
        // have now been shown (empty, success, failure), and the typed text stays in the input.
        logIn("expired-token");
        EditText input = issue.findViewById(R.id.edit_news);
        input.setText("下一期什么时候出？");
        issue.findViewById(R.id.pinglun).performClick();
        waitFor("refusal", () -> ShadowToast.shownToastCount() == 3);
        assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
        assertEquals("下一期什么时候出？", input.getText().toString());
    }

    @Test
    public void readingOpensPagesOrTheLockedIssueUntilItIsShared() throws Exception {
        ActivityController<ZzxiangActivity> issue = opened(2);
        // Issue 2 is locked, and while logged out, reading opens the login screen.
        issue.get().findViewById(R.id.btn_z).performClick();
        assertEquals(LoginActivity.class.getName(), next(issue.get()).getComponent().getClassName());

        logIn("seed-token");
        // The pause-resume cycle runs the activity's resume path again now that the login is
        // stored.
        issue.pause().resume();
        // Locked issue 2 opens ZazhiActivity, while unlocked issue 1 opens the pages directly. The
        // locked intent is kept to launch ZazhiActivity.
        Intent locked = read(issue.get(), ZazhiActivity.class);
        read(issue(1), PhotoActivity.class);

        ZazhiActivity zazhi = launch(ZazhiActivity.class, locked);
        zazhi.findViewById(R.id.share_btn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.weixinFriTv).performClick();
        // The weixinFriTv share records issue 2 in the user's shared list. After another resume,
        // the same issue opens its pages.
        waitFor("share recorded", () -> backend.user("seed-token").getAsJsonArray("shared").toString().equals("[2]"));
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
        issue.pause().resume();
        read(issue.get(), PhotoActivity.class);
    }

    /**
     * Launches ZazhiActivity for the given book, opens its share dialog and taps the given
     * platform button.
     */
    private static void share(int book, int button) {
        launch(ZazhiActivity.class, new Intent().putExtra("book", book)).findViewById(R.id.share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void signedInPlatformsShareAndTheShareIsRecorded() throws Exception {
        // The first share runs with no token stored.
        share(2, R.id.qqZoneTv); // signs in first; with no token stored there is no one to record
        waitFor("shared", () -> "分享完成".equals(ShadowToast.getTextOfLatestToast()));

        logIn("seed-token");
        // Both platforms are authorized before sharing. The two shares, of books 2 and 1, must
        // leave two entries in the shared list.
        ShareSDK.getPlatform(QZone.NAME).authorize();
        ShareSDK.getPlatform(WechatMoments.NAME).authorize();
        share(2, R.id.qqZoneTv);
        share(1, R.id.weixinFriTv);
        waitFor("shares recorded", () -> backend.user("seed-token").getAsJsonArray("shared").size() == 2);
    }

    @Test
    public void pagesShowWhenTheAdvertRequestFails() throws Exception {
        // Even with the advert request failing, issue 1 must still show its 4 pages.
        backend.fail("magazine/getmgadvert", 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("newsD", Context.MODE_PRIVATE).edit().putInt("news", 1).commit();
        PhotoActivity photo = launch(PhotoActivity.class, new Intent());
        // The FlipView is reached as the first child of the content frame.
        FlipView pages = (FlipView) ((android.view.ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
        waitFor("pages", () -> pages.getPageCount() == 4);
    }

    @Test
    public void pagesFlipAndTheAdvertStopsFlippingUntilClosed() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("newsD", Context.MODE_PRIVATE).edit().putInt("news", 1).commit();
        PhotoActivity photo = launch(PhotoActivity.class, new Intent());
        FlipView pages = (FlipView) ((android.view.ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
        waitFor("pages", () -> pages.getPageCount() == 4);
        assertEquals("卷首语：春天的第一次出发", ((TextView) pages.findViewById(R.id.text_tv)).getText().toString());
        // Tapping tv_number on the first page opens ZaziActivity, whose web view loads the notes
        // detail URL for article 1.
        pages.findViewById(R.id.tv_number).performClick();
        Intent article = next(photo);
        assertEquals(ZaziActivity.class.getName(), article.getComponent().getClassName());
        ZaziActivity zazi = launch(ZaziActivity.class, article);
        assertEquals(UrlUtils.NOTES_DETAILS_URL + 1, shadowOf((WebView) zazi.findViewById(R.id.zazi_webview)).getLastLoadedUrl());

        // One swipe lands on page 1 and opens the advert dialog. That page also shows tv_number1,
        // whose article is id 3.
        swipe(pages);
        assertEquals(1, pages.getCurrentPage());
        Dialog advert = ShadowDialog.getLatestDialog();
        assertTrue(advert.isShowing());
        assertEquals("春季车展门票免费领", ((TextView) advert.findViewById(R.id.titleTv)).getText().toString());
        assertTrue(pages.findViewById(R.id.tv_number1).isShown());
        pages.findViewById(R.id.tv_number1).performClick();
        Zazi1Activity right = launch(Zazi1Activity.class, next(photo));
        assertEquals(UrlUtils.NOTES_DETAILS_URL + 3, shadowOf((WebView) right.findViewById(R.id.zazi_webview)).getLastLoadedUrl());

        // While the advert is open, a second swipe leaves the viewer on page 1. After closeIv is
        // tapped, a swipe reaches page 2.
        swipe(pages);
        assertEquals(1, pages.getCurrentPage());
        advert.findViewById(R.id.advertIv).performClick();
        assertEquals(Gg1Activity.class.getName(), next(photo).getComponent().getClassName());
        advert.findViewById(R.id.closeIv).performClick();
        swipe(pages);
        assertEquals(2, pages.getCurrentPage());
        // Returning to page 1 does not show an advert again, because the latest dialog is still
        // the closed one. Page 3 brings a different advert.
        pages.flipTo(1);
        assertSame(advert, ShadowDialog.getLatestDialog());
        assertFalse(advert.isShowing());
        pages.flipTo(3);
        assertEquals("保养套餐八折", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTv)).getText().toString());
    }
}
