/*
 * Checks NewsxiangActivity for one news id: which URL its WebView loads, the collect button's
 * state and how each toggle is kept by the backend per token, the login prompt without a token,
 * and the share result toasts. open launches it with an id and a title. heart reads which drawable
 * resource the soucang image was built from. collections reads the seed user's collection ids
 * straight from the backend state, so each click is confirmed where it is stored and not only on
 * screen.
 */
package com.example.my.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.example.my.car.activity.NewsxiangActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends BackendTestBase {

    private static NewsxiangActivity open(int id) {
        return launch(NewsxiangActivity.class, new Intent().putExtra("id", id).putExtra("title", "新闻"));
    }

    private static int heart(NewsxiangActivity news) {
        return shadowOf(((ImageView) news.findViewById(R.id.soucang)).getDrawable()).getCreatedFromResId();
    }

    /**
     * backend.user returns a deep copy, so each call reads the current list; the array's toString
     * gives compact JSON such as [3] or [].
     */
    private static String collections() {
        return backend.user("seed-token").getAsJsonArray("collections").toString();
    }

    @Test
    public void loadsTheGivenUrlElseTheNewsPage() throws Exception {
        // An explicit url extra is loaded unchanged, while open(3), which has no url, must load
        // the news page path with the id 3 at its end.
        NewsxiangActivity byUrl = launch(NewsxiangActivity.class, new Intent().putExtra("id", 1).putExtra("url", "https://www.server.example:8080/x"));
        assertEquals("https://www.server.example:8080/x", shadowOf((WebView) byUrl.findViewById(R.id.webView_xiang)).getLastLoadedUrl());

        String page = shadowOf((WebView) open(3).findViewById(R.id.webView_xiang)).getLastLoadedUrl();
        assertEquals("https://www.server.example:8080/carHome/public/index.php/app/News/getNewsList/id/3", page);
        // The same page is fetched again over OkHttp to check that the backend answers it with
        // that news item's HTML, whose text holds the title.
        String html = new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute().body().string();
        assertTrue(html.contains("本田思域两厢版谍照曝光"));
    }

    @Test
    public void collectAndCancelAreKeptPerToken() throws Exception {
        logIn("seed-token");
        NewsxiangActivity news = open(3);
        // Waits for the heart to show aixinbai before clicking, so the click acts on a known
        // not-collected state.
        waitFor("collect state", () -> heart(news) == R.drawable.aixinbai);
        news.findViewById(R.id.soucang).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // user/collect adds the id only when it is absent, so a seed user starting without 3 ends
        // with exactly [3].
        waitFor("collected", () -> collections().equals("[3]"));

        // A fresh activity must read the saved state: sy3 marks the news as collected, and
        // clicking now cancels instead of collecting.
        NewsxiangActivity again = open(3);
        waitFor("collected heart", () -> heart(again) == R.drawable.sy3);
        again.findViewById(R.id.soucang).performClick();
        assertEquals("收藏取消", ShadowToast.getTextOfLatestToast());
        waitFor("cancelled", () -> collections().equals("[]"));
        // A third launch confirms that the cancel reached the backend and the heart is back to
        // aixinbai.
        NewsxiangActivity third = open(3);
        waitFor("not collected heart", () -> heart(third) == R.drawable.aixinbai);
    }

    @Test
    public void collectWithoutATokenAsksToLogIn() throws Exception {
        // logIn is not called here, so the activity has no token when the button is clicked.
        open(3).findViewById(R.id.soucang).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSaysWhetherItWentThrough() throws Exception {
        NewsxiangActivity news = open(3);
        news.findViewById(R.id.fenxiang).performClick();
        waitFor("share done", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // After setShareError, the same button must end in the failure toast instead of the
        // success one.
        ShareSDK.setShareError(new RuntimeException("offline"));
        news.findViewById(R.id.fenxiang).performClick();
        waitFor("share failed", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
