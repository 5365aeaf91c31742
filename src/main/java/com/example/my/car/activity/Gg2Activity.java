/*
 * Shows an advert page in a WebView with JavaScript and zoom enabled, with a back icon that closes
 * the screen and a share icon that opens the OnekeyShare dialog. The shared content is a fixed
 * title, text and image, and both the link and the title link point at the same page the WebView
 * loads.
 */
package com.example.my.car.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.my.car.R;

public class Gg2Activity extends AppCompatActivity {
    private WebView webView;
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gg2);
        ImageView fanhui=(ImageView)findViewById(R.id.fanhui_guang1);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView imageView=(ImageView)findViewById(R.id.fenxiang2);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();

                // title标题
                oks.setTitle("众车上演诸神之战 2018进口SUV了解一下");
                // 分享文本
                oks.setText("点击查看详情");
                oks.setImageUrl("http://images.example/psb/share_icon.jpg");//网络图片url
                //分享链接
                oks.setUrl("https://www.ad-site.example:8080/carHome/public/index.php/app/AdvertDetail/getAdevertDetail/id/5");
                //标题链接
                oks.setTitleUrl("https://www.ad-site.example:8080/carHome/public/index.php/app/AdvertDetail/getAdevertDetail/id/5");
                // 启动分享GUI
                oks.show(Gg2Activity.this);
            }
        });
        webView = (WebView) findViewById(R.id.main2_webview);
        // Returning false lets the WebView load each clicked link itself instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false; // 交给WebView自己加载
            }
        });

        //开启JS
        webView.getSettings().setJavaScriptEnabled(true);

        //绑定
        webView.setSaveEnabled(true);
        // A JavaScriptInterface instance is exposed to page scripts under the name "HTMLOUT".
        webView.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
        // The page opens at 175 percent scale, setSupportZoom lets the user zoom from there, and
        // the LARGER text size applies on top.
        webView.setInitialScale(175);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);  //可缩放
        webSettings.setTextSize(WebSettings.TextSize.LARGER);   // 设置字体大小
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // The URL is loaded only after the client, JavaScript and zoom settings are in place, so
        // the first page load already uses them.
        webView.loadUrl("https://www.ad-site.example:8080/carHome/public/index.php/app/AdvertDetail/getAdevertDetail/id/5");
    }

    class JavaScriptInterface {

        @SuppressWarnings("unused")
        public void getContentWidth(String width) {
            if (width != null) {
                Integer.parseInt(width);
            }
        }
    }
}
