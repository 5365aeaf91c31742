/*
 * Shows the pages of one magazine issue in a FlipView and mixes in adverts when they can be
 * fetched. The issue id comes from the "newsD" preferences, and the page to open first comes from
 * the "id" extra. Loading runs as two chained asynchronous POSTs: the issue detail fills list,
 * then getdata fetches adverts and hands both lists to the adapter. If the advert request fails,
 * the pages are shown without adverts. onDestroy cancels both calls, and public methods let other
 * code show an advert dialog and switch the view's scrolling.
 */
package com.example.my.car.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.my.car.R;
import com.example.my.car.adapter.ImageFlipAdapter;
import com.example.my.car.bean.GzBean;
import com.example.my.car.bean.PhotoBean;
import com.example.my.car.util.ToastUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import se.emilsjolander.flipview.FlipView;

/**
 * 图片展示
 */
public class PhotoActivity extends AppCompatActivity {

    private Context activity;
    protected FlipView flipViewController;
    private ImageFlipAdapter imageFlipAdapter;
    private Call call;
    private int issueId;
    private PhotoBean photoBean;
    private List<PhotoBean.DataBean> list;
    private String content_img;
    private int selectId;
    private AlertDialog dialog;
    private Call advertCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        activity = this;
        // -1 stands for no page requested; the callbacks flip only when the value differs from it.
        selectId = getIntent().getIntExtra("id", -1);


        imageFlipAdapter = new ImageFlipAdapter(this);

        flipViewController = new FlipView(activity);
        flipViewController.setAdapter(imageFlipAdapter);

        // Replaces the layout set above with the FlipView as the whole content view.
        setContentView(flipViewController);
        // Defaults to 0 when no issue was stored.
        issueId = getSharedPreferences("newsD", MODE_PRIVATE).getInt("news", 0);

        String path = "https://www.server.example:8080/CarHome/public/index.php/app/magazine/detail";

        OkHttpClient httpClient = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("issue_id", "" + issueId)

                .build();
        Request request = new Request.Builder()
                .url(path)
                .post(body)
                .build();
        call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled in onDestroy also lands here; returning early keeps a toast
                // from appearing after the screen is gone.
                if (call.isCanceled()) {
                    return;
                }
                PhotoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToast(activity, "加载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();

                if (response.isSuccessful()) {

                    PhotoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Gson gson = new Gson();
                            photoBean = gson.fromJson(string, PhotoBean.class);

                            list = photoBean.getData();

                            // Each pass overwrites content_img, so after the loop it holds the
                            // value from the last page.
                            for (int i = 0; i < photoBean.getData().size(); i++) {
                                content_img = photoBean.getData().get(i).getArticle1().getContent_img();
                            }

                            // The advert request starts only after list is set, so both of its
                            // callbacks can pass list to the adapter.
                            getdata();
                        }
                    });
                }
            }
        });
    }

    private void getdata() {
        String path = "https://www.server.example:8080/CarHome/public/index.php/app/magazine/getMgAdvert";
        OkHttpClient httpClient1 = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("issue_id", "" + issueId)
                .build();
        Request request = new Request.Builder()
                .url(path)
                .post(body)
                .build();
        advertCall = httpClient1.newCall(request);
        advertCall.enqueue(new Callback() {
            //广告没取到时，照样显示本期的图片
            @Override
            public void onFailure(Call call, IOException e) {
                PhotoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passing null adverts shows the issue pages alone.
                        imageFlipAdapter.setData(list, null);
                        if (selectId != -1) {
                            flipViewController.flipTo(selectId);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                if (response.isSuccessful()) {
                    PhotoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();

                            GzBean gzBean = gson.fromJson(string, GzBean.class);
                            List<GzBean.DataBean> data = gzBean.getData();

                            imageFlipAdapter.setData(list, data);
                            if (selectId != -1) {
                                flipViewController.flipTo(selectId);
                                imageFlipAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    // A non-2xx reply takes the same path as a network failure; for example, HTTP
                    // 500 still shows the pages without adverts.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null)
            call.cancel();

        if (advertCall != null)
            advertCall.cancel();
    }


    /**
     * endAdvertScroll passes false and startAdvertScroll passes true to the FlipView's setSc; the
     * dialog's close icon calls startAdvertScroll.
     */
    public void endAdvertScroll() {
        flipViewController.setSc(false);
    }

    public void startAdvertScroll() {
        flipViewController.setSc(true);
    }


    /**
     * Opens an advert dialog with a title and image, where advertUrl is a path appended to the
     * server host. Tapping the image opens Gg1Activity with the link, myType 2 and the title.
     */
    public void showDialog(final String advertUrl, final String title, final String linkUrl) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_FS);
        View view = View.inflate(this, R.layout.dialog_book_advertisement_layout, null);

        builder.setView(view);
        // keylistener consumes the Back key, so that key does not dismiss the dialog; the close
        // icon does, and it also restarts scrolling.
        builder.setOnKeyListener(keylistener);
        builder.setCancelable(true);
        final ImageView advertIv = (ImageView) view.findViewById(R.id.advertIv);
        ImageView closeIv = (ImageView) view.findViewById(R.id.closeIv);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        dialog = builder.create();

        dialog.show();
        titleTv.setText(title);

        // fit() scales the image to advertIv's size, the grey placeholder shows until loading
        // ends, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        Picasso.with(this).load("https://www.server.example:8080" + advertUrl).fit().placeholder(android.R.color.darker_gray).config(Bitmap.Config.RGB_565).into(advertIv);

        advertIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoActivity.this, Gg1Activity.class);
                intent.putExtra("guanggaoUrl", linkUrl);
                intent.putExtra("myType", 2);
                intent.putExtra("advertTitle", title);
                startActivity(intent);
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startAdvertScroll();
            }
        });
    }

    /**
     * Returns true, meaning handled, only for the first Back event (repeat count 0); other keys
     * and repeats fall through to the default handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

}
