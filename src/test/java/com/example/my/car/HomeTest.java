/*
 * Exercises the home screen against the backend: the three news tabs with adverts interleaved,
 * pulling to load more or refresh, the carousel, the pop-up advert, the news feed and its banner,
 * the video player and the advert web pages. Most tests launch MainActivity, find a tab fragment's
 * view with tab, then wait with waitForRows, because rows arrive asynchronously. Backend failures
 * are injected with backend.fail before a launch. Navigation is checked through the next intent
 * the activity started.
 */
package com.example.my.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.example.my.car.activity.Gg1Activity;
import com.example.my.car.activity.Gg2Activity;
import com.example.my.car.activity.HomeViedoActivity;
import com.example.my.car.activity.MainActivity;
import com.example.my.car.activity.NewsxiangActivity;
import com.example.my.car.adapter.LieAdapter;
import com.example.my.car.bean.LieBean;
import com.example.my.car.fragment.HomeEvaluationFragment;
import com.example.my.car.fragment.HomeRecommendFragment;
import com.example.my.car.fragment.HomeShoppingFragment;
import com.example.my.car.view.AutoSlippingViewPager;
import com.google.gson.Gson;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.youth.banner.Banner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends BackendTestBase {

    /**
     * Searches the fragments currently added to the activity's manager and returns the first
     * match's view. When no fragment matches, an AssertionError names the class, so a missing tab
     * fails clearly rather than with a null pointer.
     */
    private static <F extends Fragment> View tab(MainActivity main, Class<F> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static View feed(MainActivity main) throws Exception {
        // Clicking rb_news switches to the feed. edit_homepage exists only after that fragment's
        // view is inflated, and its parent is taken as the feed's root.
        main.findViewById(R.id.rb_news).performClick();
        waitFor("feed", () -> main.findViewById(R.id.edit_homepage) != null);
        return (View) main.findViewById(R.id.edit_homepage).getParent();
    }

    private static RecyclerView rows(View tab) {
        return tab.findViewById(R.id.recycler_view);
    }

    private static void waitForRows(View tab, int count) throws Exception {
        // Both counts must match: the adapter can hold the items before the RecyclerView has laid
        // out that many children, and the tests index laid-out children.
        waitFor(count + " rows", () -> rows(tab).getAdapter().getItemCount() == count && rows(tab).getChildCount() == count);
    }

    @Test
    public void eachTabShowsItsPositionsNewsWithAdvertsAtTheirFrame() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        View recommend = tab(main, HomeRecommendFragment.class);
        // With adverts the recommend tab has 12 rows. launchWithNewsOnly waits for 10 when adverts
        // fail, so 2 of these 12 rows are adverts.
        waitForRows(recommend, 12);
        // Row 1 is an advert placed by its frame number, while row 0 stays a news row without the
        // advert label.
        List<String> advert = texts(rows(recommend).getChildAt(1));
        assertTrue(advert.contains("全新SUV 限时低息"));
        assertTrue(advert.contains("广告"));
        assertFalse(texts(rows(recommend).getChildAt(0)).contains("广告"));
        assertFalse(texts(recommend).contains("日产轩逸经典款继续在售"));

        View evaluation = tab(main, HomeEvaluationFragment.class);
        waitForRows(evaluation, 5);
        assertTrue(texts(rows(evaluation)).containsAll(List.of("北京车展前瞻 十款重磅新车", "驾校报名立减")));
        View shopping = tab(main, HomeShoppingFragment.class);
        waitForRows(shopping, 6);
        assertTrue(texts(rows(shopping)).containsAll(List.of("二手车限迁政策全面取消", "车载导航升级", "汽车美容开业")));

        // A news row opens NewsxiangActivity with the news id, here 1. An advert row opens
        // Gg1Activity with a link ending in the advert's id.
        rows(recommend).getChildAt(0).performClick();
        Intent news = next(main);
        assertEquals(NewsxiangActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(1, news.getIntExtra("id", 0));
        rows(recommend).getChildAt(1).performClick();
        Intent ad = next(main);
        assertEquals(Gg1Activity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra("guanggaoUrl").endsWith("/id/7"));
        rows(evaluation).getChildAt(1).performClick();
        assertTrue(next(main).getStringExtra("guanggaoUrl").endsWith("/id/9"));
    }

    @Test
    public void pullingAtTheBottomLoadsTenMoreRowsAndAtTheTopRefreshes() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        View recommend = tab(main, HomeRecommendFragment.class);
        waitForRows(recommend, 12);
        SpringView spring = recommend.findViewById(R.id.spring_view);
        // Scrolls the inner NestedScrollView to its end so that the upward drag below counts as a
        // pull past the bottom; the large offset is clamped to the maximum scroll.
        find(spring, NestedScrollView.class).get(0).scrollTo(0, 100000);
        // Dragging upward from y 400 to 100 triggers load-more, and the count rising from 12 to 16
        // shows that rows were appended.
        pull(spring, 400, 100);
        waitForRows(recommend, 16);
        assertTrue(texts(rows(recommend)).contains("马自达CX-5 2.5L四驱版测评"));

        find(spring, NestedScrollView.class).get(0).scrollTo(0, 0);
        // Back at the top, a downward drag from 100 to 400 refreshes, and the count returning to
        // 12 shows that the refresh replaces the appended rows.
        pull(spring, 100, 400);
        waitForRows(recommend, 12);
    }

    /**
     * Sends a down, one midway move and an up, 10 ms apart at x 100. For fromY 400 and toY 100 the
     * move lands at y 250.
     */
    private static void pull(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Waits for the news-only counts of 10, 4 and 4 rows, which are the counts with adverts (12,
     * 5, 6) minus their advert rows.
     */
    private static MainActivity launchWithNewsOnly() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        waitForRows(tab(main, HomeRecommendFragment.class), 10);
        waitForRows(tab(main, HomeEvaluationFragment.class), 4);
        waitForRows(tab(main, HomeShoppingFragment.class), 4);
        return main;
    }

    @Test
    public void failedAdvertsStillShowTheNewsAndAFailedRefreshEnds() throws Exception {
        // Two launches run under two different advert failure settings, and both must still show
        // every news row.
        backend.fail("home/advertisement", 500);
        launchWithNewsOnly();
        backend.fail("home/advertisement", 0);
        MainActivity main = launchWithNewsOnly();
        View feed = feed(main);
        waitFor("feed news", () -> texts(feed).contains("2018款丰田凯美瑞上市 售价17.98万起"));

        // With the news list failing, each tab's pull-to-refresh must still end: the header is
        // visible during the pull and must return to GONE once the failed request completes.
        backend.fail("home/newslist", 500);
        for (Class<? extends Fragment> type : List.of(HomeRecommendFragment.class, HomeEvaluationFragment.class, HomeShoppingFragment.class)) {
            SpringView spring = tab(main, type).findViewById(R.id.spring_view);
            View header = find(spring, DefaultHeader.class).get(0);
            pull(spring, 100, 400);
            // Checked right after the pull, before any idling, while the request is still
            // outstanding.
            assertEquals(View.VISIBLE, header.getVisibility());
            waitFor("refresh ended", () -> header.getVisibility() == View.GONE);
        }
    }

    @Test
    public void shoppingAdvertFramedPastTheNewsGoesLast() throws Exception {
        // Writes a copy of the backend data in which the shopping advert's framenum is 9 instead
        // of 3. The backend.data property is set only around this one reset, so later resets run
        // without it.
        Path data = Files.createTempFile("backend-data", ".json");
        Files.writeString(data, Files.readString(Paths.get("stubs/backend-data.json")).replace("a10.jpg\",\"advertisement_type\":2,\"framenum\":3", "a10.jpg\",\"advertisement_type\":2,\"framenum\":9"));
        System.setProperty("backend.data", data.toString());
        backend.reset();
        System.clearProperty("backend.data");
        View shopping = tab(launch(MainActivity.class, new Intent()), HomeShoppingFragment.class);
        waitForRows(shopping, 6);
        // The shopping tab has 6 rows, indices 0 to 5. An advert framed at 9 lies past the end, so
        // it goes in the last slot, index 5.
        assertTrue(texts(rows(shopping).getChildAt(5)).contains("车载导航升级"));
    }

    @Test
    public void reusedPictureRowDropsThePicturesTheNewItemLacks() {
        Context context = RuntimeEnvironment.getApplication();
        String img = "<img src='http://images.example/news/n2a.jpg'>";
        // Two picture items, the first with three img tags and the second with one. Binding the
        // second into the row that showed the first must clear the third image.
        List<LieBean.DataBean.NewsArrayBean> items = List.of(
                new Gson().fromJson("{news_type:2,news_content:\"" + img + img + img + "\"}", LieBean.DataBean.NewsArrayBean.class),
                new Gson().fromJson("{news_type:2,news_content:\"" + img + "\"}", LieBean.DataBean.NewsArrayBean.class));
        LieAdapter adapter = new LieAdapter(context, items, null);
        // A picture row is created directly with view type 1, without a RecyclerView; the
        // FrameLayout only serves as the parent.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(context), 1);
        ImageView third = row.itemView.findViewById(R.id.image_view2_3);
        adapter.bindViewHolder(row, 0);
        assertNotNull(third.getDrawable());
        adapter.bindViewHolder(row, 1);
        assertNull(third.getDrawable());
    }

    @Test
    public void carouselSlidesAndOpensTheTappedAdvert() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        AutoSlippingViewPager carousel = tab(main, HomeRecommendFragment.class).findViewById(R.id.viewpager);
        waitFor("carousel", () -> carousel.isShown());
        ViewPager pages = find(carousel, ViewPager.class).get(0);
        // The carousel has 2 pages, and each 3000 ms of idling advances one page, wrapping from 1
        // back to 0.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pages.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, pages.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        // Pages are tapped by child index. One opens Gg1Activity by advertId 2, and the other by a
        // detail link ending in id 1.
        pages.getChildAt(1).performClick();
        Intent byContent = next(main);
        assertEquals(Gg1Activity.class.getName(), byContent.getComponent().getClassName());
        assertEquals(2, byContent.getIntExtra("advertId", 0));
        pages.getChildAt(0).performClick();
        assertTrue(next(main).getStringExtra("guanggaoUrl").endsWith("/AdvertDetail/getAdevertDetail/id/1"));
    }

    @Test
    public void popUpAdvertShowsOncePerDevice() throws Exception {
        // Granting READ_PHONE_STATE and fixing the device id gives the once-per-device check an id
        // to use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("860000000000001");
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor("pop-up advert", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.advertIv).performClick();
        Intent ad = next(main);
        assertEquals("车主节福利 抽奖赢加油卡", ad.getStringExtra("advertTitle"));
        assertTrue(ad.getStringExtra("guanggaoUrl").endsWith("/id/20"));
        dialog.findViewById(R.id.closeIv).performClick();
        assertFalse(dialog.isShowing());

        // Resetting the dialog shadow makes getLatestDialog return null, so any pop-up shown when
        // the feed opens would be caught. The extra 500 ms of idling gives a late pop-up time to
        // appear.
        ShadowDialog.reset();
        View feed = feed(main);
        waitFor("feed", () -> texts(feed).contains("洗车养护年卡"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeAndFeedOpenWhenTheDeviceIdIsMissingOrRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor("pop-up advert", () -> ShadowDialog.getLatestDialog() != null);
        // Revoking the permission after launch makes later device id reads refused, and the feed
        // must still load.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        View feed = feed(main);
        waitFor("feed", () -> texts(feed).contains("洗车养护年卡"));
    }

    @Test
    public void popUpAdvertArrivingAfterTheFeedIsGoneShowsNothing() throws Exception {
        // The permission is granted only after setup. The activity is then destroyed right after
        // the feed opens, so the pop-up response arrives with no live feed, and no dialog may
        // appear after the sleep and idle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        controller.get().findViewById(R.id.rb_news).performClick();
        // Attaches the feed fragment synchronously, before the activity is torn down.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newsFeedShowsBannerOverNewsAndAdverts() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        View feed = feed(main);
        waitFor("feed rows", () -> texts(feed).contains("洗车养护年卡"));
        assertTrue(texts(feed).containsAll(List.of("冷笑对刀锋 测试2017款雷克萨斯NX300h", "2018款丰田凯美瑞上市 售价17.98万起", "全新SUV 限时低息")));

        // The Banner wraps a ViewPager. Waiting for 2 children ensures both pages are laid out
        // before they are tapped.
        ViewPager banner = find(find(feed, Banner.class).get(0), ViewPager.class).get(0);
        waitFor("banner pages", () -> banner.getChildCount() == 2);
        // The two banner pages lead to different screens: child 1 to Gg1Activity and child 0 to
        // Gg2Activity.
        banner.getChildAt(1).performClick();
        assertEquals(Gg1Activity.class.getName(), next(main).getComponent().getClassName());
        banner.getChildAt(0).performClick();
        assertEquals(Gg2Activity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void videoRowOpensTheFullScreenPlayerThatStopsOnBack() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        View recommend = tab(main, HomeRecommendFragment.class);
        waitForRows(recommend, 12);
        // The first IjkVideoView in the recommend tab belongs to the video row, and the row's
        // title text sits in its parent.
        IjkVideoView player = find(recommend, IjkVideoView.class).get(0);
        assertTrue(texts((View) player.getParent()).contains("视频：大众途观L雪地驾驶体验"));
        assertTrue(player.getUrl().startsWith("https://www.newsapp.example:8080/uploads/video/"));
        ((View) player.getChildAt(0)).performClick();
        // The player's first child opens HomeViedoActivity with the player's url and the row
        // title. That intent is then used for a real launch.
        Intent video = next(main);
        assertEquals(HomeViedoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(player.getUrl(), video.getStringExtra("url"));
        assertEquals("视频：大众途观L雪地驾驶体验", video.getStringExtra("title"));

        HomeViedoActivity activity = launch(HomeViedoActivity.class, video);
        IjkVideoView full = activity.findViewById(R.id.videoPlayer);
        // The full-screen player is already playing in full screen after launch. Back stops
        // playback and finishes the activity.
        assertTrue(full.isPlaying());
        assertTrue(full.isFullScreen());
        activity.onBackPressed();
        assertFalse(full.isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenPlayerPausesWhileLeftAndPlaysOnReturn() {
        ActivityController<HomeViedoActivity> video = Robolectric.buildActivity(HomeViedoActivity.class,
                new Intent().putExtra("url", "https://www.newsapp.example:8080/uploads/video/1.mp4").putExtra("title", "视频")).setup();
        IjkVideoView player = video.get().findViewById(R.id.videoPlayer);
        // Pausing the activity stops playback and resuming restarts it, but only if it was playing
        // when left. After a manual pause, a pause-resume cycle keeps it stopped.
        video.pause();
        assertFalse(player.isPlaying());
        video.resume();
        assertTrue(player.isPlaying());
        player.pause();
        video.pause().resume();
        assertFalse(player.isPlaying());
    }

    @Test
    public void advertPagesLoadByLinkOrByAdvertId() throws Exception {
        Gg1Activity byId = launch(Gg1Activity.class, new Intent().putExtra("advertTitle", "车险续保九折").putExtra("advertId", 4));
        // With only advertId, Gg1Activity builds the detail link from the id, here 4. The test
        // then fetches that link over HTTP to check that the page's content is served.
        String page = shadowOf((WebView) byId.findViewById(R.id.gg1_webview)).getLastLoadedUrl();
        assertTrue(page.endsWith("/CarHome/public/index.php/app/AdvertDetail/getAdevertDetail/id/4"));
        assertTrue(texts(byId.getWindow().getDecorView()).contains("车险续保九折"));
        String html = new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute().body().string();
        assertTrue(html.contains("老客户续保享九折优惠"));
        byId.findViewById(R.id.fanhui_guang).performClick();
        assertTrue(byId.isFinishing());

        // A supplied guanggaoUrl is loaded unchanged.
        Gg1Activity byLink = launch(Gg1Activity.class, new Intent().putExtra("guanggaoUrl", "https://www.ad-site.example:8080/x"));
        assertEquals("https://www.ad-site.example:8080/x", shadowOf((WebView) byLink.findViewById(R.id.gg1_webview)).getLastLoadedUrl());

        Gg2Activity gg2 = launch(Gg2Activity.class, new Intent());
        // With an empty intent, Gg2Activity loads the detail page for advert 5.
        assertTrue(shadowOf((WebView) gg2.findViewById(R.id.main2_webview)).getLastLoadedUrl().endsWith("/AdvertDetail/getAdevertDetail/id/5"));
    }
}
