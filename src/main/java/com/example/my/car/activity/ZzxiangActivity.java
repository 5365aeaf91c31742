/*
 * Shows one magazine issue: its cover, an issue label, a two-tab pager of introduction and
 * comments, a button that opens the issue's reader, and a comment box. onCreate reads the issue
 * from the launching intent and builds the views. onResume re-reads the login flag from the
 * "config" preferences and calls getData, whose response sets is_lock; onClick later uses is_lock
 * to choose between PhotoActivity and ZazhiActivity. comment() posts the typed text for the issue
 * id stored under "news" in the "newsD" preferences and announces the result as a sticky EventBus
 * string. Both network calls are held in fields so onDestroy can cancel them.
 */
package com.example.my.car.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.my.car.R;
import com.example.my.car.bean.FenBean;
import com.example.my.car.bean.PlBean;
import com.example.my.car.bean.ZsBean;
import com.example.my.car.bean.ZzBean;
import com.example.my.car.fragment.Fragment_mine;
import com.example.my.car.fragment.Fragment_new;
import com.example.my.car.util.CenterImage;
import com.example.my.car.util.StringUtil;
import com.example.my.car.util.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ZzxiangActivity extends AppCompatActivity implements View.OnClickListener {

    private CenterImage centerImage;
    private ImageView fan;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button commentButton;
    private EditText editText;
    private String commentToken;
    /**
     * Kept so onDestroy can cancel a comment post that is still in flight. The failure callback
     * checks isCanceled, so a cancelled post shows no toast.
     */
    private Call commentCall;
    private Call dataCall;
    private Button zButton;
    private RelativeLayout relativeLayout;
    private LinearLayout linearLayout;
    private ZzBean zzBean;
    private int newsValue;
    private PlBean plBean;
    private int status;
    /**
     * Lock flag from the introduce response. A value of 1 sends the read button to ZazhiActivity.
     * Any other value, including the default 0 before getData answers, sends it to PhotoActivity.
     */
    private int is_lock;
    /**
     * Issue id from the intent extra "id_news", or 0 when the extra is absent. getData sends it as
     * issue_id, and it is passed on as "book" when the reader opens.
     */
    private int id_news;
    private SharedPreferences sharedPreferences;
    /**
     * Gates both buttons in onClick; false sends the user to LoginActivity instead.
     */
    private boolean islogin;
    private String token;
    private int is_lock1;
    private int issue_id;
    private ZsBean.DataBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zzxiang);
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        islogin = sharedPreferences.getBoolean("islogin", false);

        TextView textView = (TextView) findViewById(R.id.text_zz);
        TextView textView1 = (TextView) findViewById(R.id.text_zzz);

        centerImage = (CenterImage) findViewById(R.id.image_zz);
        String substring;

        Intent intent = getIntent();
        String time = intent.getStringExtra("time");
        String image = intent.getStringExtra("image");
        id_news = intent.getIntExtra("id_news", 0);
        Log.i("id_news", id_news + "");
        issue_id = intent.getIntExtra("issue_id", 0);

        textView.setText("汽车画报");
        // time is optional; without it the second label keeps the text from the layout.
        if (null != time) {

            // "year-issue..." is shown as "<year>年第<issue>期"
            int i = time.indexOf("-");
            substring = time.substring(0, i);
            String substring1 = time.substring(time.indexOf("-"));
            // substring1 starts at the first '-', so for "Y-N" it is "-N" and split gives ["",
            // "N"], making split[1] the issue part. For "Y-N-D", split[1] is still "N". The value
            // must contain a '-' so that indexOf is not negative.
            String[] split = substring1.split("-");

            textView1.setText(substring + "年第" + split[1] + "期");

        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        fan = (ImageView) findViewById(R.id.fan);
        fan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        commentButton = (Button) findViewById(R.id.pinglun);
        zButton = (Button) findViewById(R.id.btn_z);
        editText = (EditText) findViewById(R.id.edit_news);
        relativeLayout = (RelativeLayout) findViewById(R.id.tanchu);
        linearLayout = (LinearLayout) findViewById(R.id.ping);

        commentButton.setOnClickListener(this);
        zButton.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout1);
        final List<String> list = new ArrayList<>();
        list.add("内容简介");
        list.add("评论");

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // A limit equal to the tab count keeps both fragments alive while the other tab is shown.
        viewPager.setOffscreenPageLimit(list.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The comment bar belongs only to the comments tab: it is hidden on tab 0 and
                // shown otherwise. This fires only on page changes, so until the first change the
                // bar's visibility comes from the layout.
                if (position == 0) {
                    linearLayout.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public CharSequence getPageTitle(int position) {
                return list.get(position);
            }

            // Called only when the FragmentManager has no fragment for this position yet. Position
            // 0 is the introduction fragment; any other position is the comments fragment.
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                if (position == 0) {
                    fragment = new Fragment_mine();
                } else {
                    fragment = new Fragment_new();
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        // image is a path appended to the server root; a missing extra appends the text null.
        String url = "https://www.car-app.example:8080" + image;


        Glide.with(this).load(url).thumbnail(1).into(centerImage);
        // Tab titles come from getPageTitle, and so from list.
        tabLayout.setupWithViewPager(viewPager);
        Glide.with(this).load(url).thumbnail(1).into(centerImage);

    }

    //登录或分享解锁后回到本页，重新读取登录和解锁状态
    @Override
    protected void onResume() {
        super.onResume();
        islogin = sharedPreferences.getBoolean("islogin", false);
        // The request is asynchronous, so is_lock keeps its previous value until the response is
        // parsed on the UI thread; a read tap before then uses that older value.
        getData();
    }

    /**
     * Posts the edit text as a comment for the issue id stored under "news" in "newsD", which
     * Bookmyadapter writes when an issue is opened; it does not use id_news. Blank input only
     * shows a hint toast and sends nothing.
     */
    private void comment() {
        String content = editText.getText().toString();
        if (!StringUtil.isNotBlankAndEmpty(content)) {
            ToastUtil.showShortToast(this, "请输入评论内容");
        } else {

            SharedPreferences sp_date = getSharedPreferences("tokenDate", Context.MODE_PRIVATE);
            // A missing token is sent as the text "null" through the string concatenation below; a
            // missing issue id is sent as "0".
            commentToken = sp_date.getString("token", null);
            SharedPreferences se = getSharedPreferences("newsD", Context.MODE_PRIVATE);
            newsValue = se.getInt("news", 0);
            FormBody formBody = new FormBody.Builder()
                    .add("token", commentToken + "")
                    .add("issue_id", newsValue + "")
                    .add("comment_content", editText.getText().toString())
                    .build();

            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("https://www.car-app.example:8080/CarHome/public/index.php/app/magazine/comment")
                    .post(formBody).build();

            commentCall = okHttpClient.newCall(request);
            commentCall.enqueue(new okhttp3.Callback() {
                private String responseBody;

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("onFailure", e.getMessage());
                    // After onDestroy cancels the call this branch is skipped, so no toast appears
                    // for a closed screen.
                    if (!call.isCanceled()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ZzxiangActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    // The body is read here on OkHttp's background thread because reading can
                    // block; only parsing and view work move to the UI thread.
                    responseBody = response.body().string();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            // A non-2xx HTTP status leaves plBean null, which the next check
                            // treats as a failure.
                            plBean = response.isSuccessful() ? gson.fromJson(responseBody, PlBean.class) : null;
                            //服务器没有收下评论（code不是200）时，不清空输入，提示失败
                            if (plBean == null || plBean.getCode() != 200) {
                                Toast.makeText(ZzxiangActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            editText.getText().clear();
                            Toast.makeText(ZzxiangActivity.this, "评论成功", Toast.LENGTH_SHORT).show();

                            // A sticky post stays on the default EventBus, so subscribers that
                            // register later still receive it. It is "true" when the response
                            // carries a msg and "false" otherwise.
                            if (plBean.getMsg() != null) {
                                EventBus.getDefault().postSticky("true");
                            } else {
                                EventBus.getDefault().postSticky("false");
                            }

                        }
                    });

                }
            });

        }

    }

    /**
     * Asks the introduce endpoint about issue id_news with the saved token and stores the returned
     * lock flag in is_lock. A failure is only logged and leaves is_lock unchanged.
     */
    private void getData() {
        String url = "https://www.car-app.example:8080/CarHome/public/index.php/app/magazine/introduce";
        SharedPreferences tokenDate = getSharedPreferences("tokenDate", Context.MODE_PRIVATE);
        token = tokenDate.getString("token", null);
        FormBody formBody = new FormBody.Builder()
                .add("token", token + "")
                .add("issue_id", id_news + "")
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).post(formBody).build();

        dataCall = okHttpClient.newCall(request);
        dataCall.enqueue(new okhttp3.Callback() {
            private String responseBody;

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("onFailure", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                responseBody = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        FenBean fenBean = gson.fromJson(responseBody, FenBean.class);
                        is_lock = fenBean.getData().getIs_lock();
                        Log.i("is_locj", is_lock + "");
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending call; a cancelled comment call reaches onFailure, which then stays
        // silent.
        super.onDestroy();
        if (commentCall != null) {
            commentCall.cancel();
        }
        if (dataCall != null) {
            dataCall.cancel();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_z:

                // Logged-in users open the reader for id_news, with the activity chosen by
                // is_lock. Others go to login after "isfen" is set in the "feng" preferences;
                // commit() writes synchronously, so the flag is stored before LoginActivity
                // starts.
                if (islogin == true) {
                    if (is_lock != 1) {
                        Intent intent1 = new Intent(this, PhotoActivity.class);
                        intent1.putExtra("book", id_news);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, ZazhiActivity.class);
                        intent1.putExtra("book", id_news);
                        startActivity(intent1);
                    }

                } else {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    getSharedPreferences("feng",MODE_PRIVATE).edit().putBoolean("isfen",true).commit();
                    startActivity(intent1);
                }
                break;

            case R.id.pinglun:
                // Same login gate as the read button; only a logged-in user reaches comment().
                if (islogin == true) {
                    comment();
                } else {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    getSharedPreferences("feng",MODE_PRIVATE).edit().putBoolean("isfen",true).commit();
                    startActivity(intent1);
                }
                break;

            default:
                break;
        }
    }

}
