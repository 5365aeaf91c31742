/*
 * Shows an advert's detail page in a WebView, with a back button and the advert title from the
 * "advertTitle" extra. When the launching intent carries a non-blank "guanggaoUrl", that external
 * link is loaded. Otherwise a server detail page built from the "advertId" extra is loaded.
 */
package com.example.my.car.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.my.car.R;
import com.example.my.car.util.StringUtil;
import com.example.my.car.util.UrlUtils;

/**
 * 广告详情：有外链时打开外链，否则打开广告的落地页
 */
public class Gg1Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gg1);
        ImageView fanhui = (ImageView) findViewById(R.id.fanhui_guang);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText(getIntent().getStringExtra("advertTitle"));

        WebView webView = (WebView) findViewById(R.id.gg1_webview);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("guanggaoUrl");
        if (StringUtil.isNotBlankAndEmpty(url)) {
            webView.loadUrl(url);
        } else {
            // A missing advertId falls back to 0, so the path then ends in "/id/0".
            webView.loadUrl(UrlUtils.APP_URL + "AdvertDetail/getAdevertDetail/id/" + getIntent().getIntExtra("advertId", 0));
        }
    }
}
