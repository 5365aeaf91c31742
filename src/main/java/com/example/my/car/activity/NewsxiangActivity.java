/*
 * Shows one news article in a WebView and lets the user go back, share it, and mark or unmark it
 * as a favourite. The news id, title and optional url come from the launching Intent, and the
 * login token saved in the "tokenDate" preferences gates every favourite request. On start, if a
 * token exists, an asynchronous isCollect POST sets the heart icon and the isCollected flag. Later
 * clicks on that icon read the flag to choose between the collect and cancelCollect endpoints.
 * When a page finishes loading, injected JavaScript hands the page's first paragraph back to the
 * Java side, which keeps it in s.
 */
package com.example.my.car.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.my.car.R;
import com.example.my.car.bean.SCBean;
import com.example.my.car.util.StringUtil;
import com.example.my.car.util.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewsxiangActivity extends AppCompatActivity {

    private WebView webView_xiang;
    private ImageView fanhui;
    private ImageView soucang;
    private ImageView fenxiang;
    private Activity activity;
    /**
     * Read from the Intent extras as a plain Object; String.valueOf turns it into the news_id form
     * field, and string concatenation puts it into the share and fallback URLs.
     */
    private Object id;
    private Object title;
    private TextView titleTv;
    /**
     * Holds the first paragraph's HTML as sent back by the page script through processHTML; it is
     * written on the WebView's JavaScript bridge thread, not the UI thread.
     */
    private String s;
    private String url;
    private SharedPreferences sp;
    private String token;
// true.收藏过了 false.没收藏
    boolean isCollected = false;
    private static final String LOG_TAG = "WebViewContentWidth";
    /**
     * Static, so one value is shared by every instance of this activity; only
     * JavaScriptInterface.getContentWidth writes it.
     */
    private static int webviewContentWidth = 0;
    private String mHtmlText;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsxiang);
        activity = this;
        //新闻的id
        id = getIntent().getExtras().get("id");
        //新闻的标题
        title = getIntent().getExtras().get("title");
//判断网址
        url = getIntent().getStringExtra("url");

        //判断是否显示 已经收藏的展示
        token = getSharedPreferences("tokenDate", Context.MODE_PRIVATE).getString("token", null);
        // Without a saved token the status request is skipped, so isCollected stays false and the
        // icon is not touched here.
        if (token != null) {
            String path = "https://www.server.example:8080/CarHome/public/index.php/app/user/isCollect";

            OkHttpClient httpClient = new OkHttpClient();
            // These form fields match those of the collect and cancelCollect requests below: the
            // token, type "0", and the news id as text.
            FormBody body = new FormBody.Builder()
                    .add("token", token)
                    .add("type", "0")
                    .add("news_id", String.valueOf(id))
                    .build();
            Request request = new Request.Builder()
                    .url(path)
                    .post(body)
                    .build();
            Call call = httpClient.newCall(request);
            // enqueue runs the request on an OkHttp worker thread, so onCreate goes on to look up
            // views and load the page without waiting for the reply.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here on the worker thread; the icon change below is posted
                    // through runOnUiThread because views may only be touched on the UI thread.
                    final String string = response.body().string();
                    if (response.isSuccessful()) {
                        NewsxiangActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gson gson = new Gson();

                                SCBean scBean = gson.fromJson(string, SCBean.class);
                                //0未收藏 1已收藏

                                int data = scBean.getData();
                                // The server's data field is read as 0 for not collected and
                                // anything else as collected, so 1 or 2 both pick the filled icon
                                // and set the flag to true.
                                if (data == 0) {
                                    //没收藏
                                    soucang.setImageResource(R.drawable.aixinbai);
                                    isCollected = false;
                                } else {
                                    //已经收藏
                                    soucang.setImageResource(R.drawable.sy3);
                                    isCollected = true;
                                }
                            }
                        });
                    }
                }
            });
        }

        webView_xiang = (WebView) findViewById(R.id.webView_xiang);
        fanhui = (ImageView) findViewById(R.id.fanhui_xiang);
        soucang = (ImageView) findViewById(R.id.soucang);
        fenxiang = (ImageView) findViewById(R.id.fenxiang);
        titleTv = (TextView) findViewById(R.id.titleTv);
        fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bundle.getSerializable("serializable");
        soucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//判断是否登录
                if (isCollected == false) {
                    // The token is read again on each click, so a login made after this screen
                    // opened is picked up.
                    token = getSharedPreferences("tokenDate", Context.MODE_PRIVATE).getString("token", null);
                    if (token != null) {
                        //已登录
                        soucang.setImageResource(R.drawable.sy3);
                        // The icon, the toast and isCollected change right away, without waiting
                        // for the server; the reply is read but does not change the state.
                        String path = "https://www.server.example:8080/CarHome/public/index.php/app/user/collect";
                        OkHttpClient httpClient = new OkHttpClient();
                        FormBody body = new FormBody.Builder()
                                .add("token", token)
                                .add("type", "0")
                                .add("news_id", String.valueOf(id))
                                .build();
                        Request request = new Request.Builder()
                                .url(path)
                                .post(body)
                                .build();
                        Call call = httpClient.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                final String string = response.body().string();
                                if (response.isSuccessful()) {
                                    Gson gson = new Gson();
                                }
                            }
                        });
                        Toast.makeText(NewsxiangActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        isCollected = true;
                    } else {
                        //未登录
                        Toast.makeText(NewsxiangActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //已经收藏过了，再次点击取消收藏
                    token = getSharedPreferences("tokenDate", Context.MODE_PRIVATE).getString("token", null);
                    if (token != null) {
                        soucang.setImageResource(R.drawable.aixinbai);
                        // Mirrors the collect branch: the empty icon, the toast and the cleared
                        // flag are set as soon as the request is queued.
                        String path = "https://www.server.example:8080/CarHome/public/index.php/app/user/cancelCollect";
                        OkHttpClient httpClient = new OkHttpClient();
                        FormBody body = new FormBody.Builder()
                                .add("token", token)
                                .add("type", "0")
                                .add("news_id", String.valueOf(id))
                                .build();
                        Request request = new Request.Builder()
                                .url(path)
                                .post(body)
                                .build();
                        Call call = httpClient.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    Gson gson = new Gson();
                                }
                            }
                        });
                        Toast.makeText(NewsxiangActivity.this, "收藏取消", Toast.LENGTH_SHORT).show();
                        isCollected = false;
                    } else {
                        //未登录
                        Toast.makeText(NewsxiangActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView_xiang.setSaveEnabled(true);
        webView_xiang.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
        // setInitialScale takes a percentage, so 170 opens the page at 1.7 times its normal scale.
        webView_xiang.setInitialScale(170);
        WebSettings mWebSettings= webView_xiang.getSettings();
        mWebSettings.setSupportZoom(true);

        // TextSize.LARGER sets the text zoom to 150 percent.
        mWebSettings.setTextSize(WebSettings .TextSize. LARGER);

         // JavaScript must be on for the onPageFinished script and the HTMLOUT bridge to run.
         webView_xiang.getSettings().setJavaScriptEnabled(true);
        webView_xiang.setWebChromeClient(new WebChromeClient());
        // Registered as window.HTMLOUT, the name the script injected in onPageFinished calls.
        webView_xiang.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webView_xiang.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // After each load, a javascript: URL wraps the innerHTML of the page's first p
                // element in p tags and passes it to processHTML. For example, a page whose first
                // paragraph holds Hello <b>x</b> sends "<p>Hello <b>x</b></p>".
                webView_xiang.loadUrl("javascript:window.HTMLOUT.processHTML('<p>'" +
                        "+document.getElementsByTagName('p')" +
                        "            [0].innerHTML+'</p>');");
            }
        });
        // A non-blank url extra wins; otherwise the article is fetched from the server by its id.
        if (StringUtil.isNotBlankAndEmpty(url)) {
            webView_xiang.loadUrl(url);
        } else {
            webView_xiang.loadUrl("https://www.server.example:8080/carHome/public/index.php/app/News/getNewsList/id/" + id);

        }
    }

    /**
     * Builds a ShareSDK one-key share panel whose title is the news title and whose links point at
     * the share page for this id; the callback only reports success or failure by toast.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();

        // Concatenating with "" turns the Object extra into text for the share title.
        oks.setTitle(title + "");
        oks.setText("点击查看详情");
        oks.setImageUrl("http://a3.qpic.cn/psb?/example/share-image/b/example");
        oks.setTitleUrl("https://www.server.example:8080/CarHome/public/index.php/app/News/getNewsShareList/id/" + id);
        oks.setUrl("https://www.server.example:8080/CarHome/public/index.php/app/News/getNewsShareList/id/" + id);
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                //弹出提示完成
                ToastUtil.showShortToast(NewsxiangActivity.this, "分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
//弹出提示失败
                ToastUtil.showShortToast(NewsxiangActivity.this, "分享失败");
            }

            // A cancelled share shows nothing.
            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        oks.show(this);
    }

    /**
     * Bridge that stores a width reported by the page in the static webviewContentWidth; value
     * must be a decimal integer string, or Integer.parseInt throws NumberFormatException.
     */
    class JavaScriptInterface {
        public void getContentWidth(String value) {
            if (value != null) {
                webviewContentWidth = Integer.parseInt(value);
            }
        }
    }

    /**
     * Bridge reached from page JavaScript as window.HTMLOUT; processHTML is the method the
     * onPageFinished script calls.
     */
    class MyJavaScriptInterface {

@JavascriptInterface
        @SuppressWarnings("unused")
        public void processHTML(String html) {
            // keeps the html from the first <p> up to the first </p>
            int start = html.indexOf("<p>");
            // substring keeps everything from the start of "<p>" up to, but not including, "</p>",
            // so "<p>Hi</p>" yields "<p>Hi". If either tag is absent, indexOf returns -1 and
            // substring throws.
            int end = html.indexOf("</p>");
            s = html.substring(start, end);

        }


    }
}
