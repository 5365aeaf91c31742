/*
 * Loads a magazine article into a WebView from NOTES_DETAILS_URL followed by an integer id read
 * from the intent. Subclasses choose which extra holds the id by overriding idKey.
 */
package com.example.my.car.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.example.my.car.R;
import com.example.my.car.util.UrlUtils;

/**
 * 杂志文章详情（左边的文章，getid）
 */
public class ZaziActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zazi);
        ImageView fanhui = (ImageView) findViewById(R.id.fanhui_zazi);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.zazi_webview);
        webView.setWebViewClient(new WebViewClient());
        // idKey() is called from onCreate, so overrides must not depend on subclass fields set
        // later. A missing extra appends 0.
        webView.loadUrl(UrlUtils.NOTES_DETAILS_URL + getIntent().getIntExtra(idKey(), 0));
    }

    /**
     * Extension point for subclasses; Zazi1Activity returns "getid2".
     */
    protected String idKey() {
        return "getid";
    }
}
