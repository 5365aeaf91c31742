/*
 * Shows a locked magazine screen whose share button opens a SharePopUpWindows for the issue passed
 * in as the "book" extra. That value is 0 when the extra is absent.
 */
package com.example.my.car.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.my.car.R;
import com.example.my.car.util.SharePopUpWindows;

/**
 * 未解锁的杂志：分享后解锁
 */
public class ZazhiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zazhi);
        // Declared final so the click listener can capture it.
        final int book = getIntent().getIntExtra("book", 0);
        ImageView backIv = (ImageView) findViewById(R.id.backIv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds and shows a new popup.
                new SharePopUpWindows(ZazhiActivity.this, book).builder().show();
            }
        });
    }
}
