/*
 * Shows the app's home feed: a RecyclerView of news items mixed with carousel adverts, plus a
 * full-screen popup advert on first open. onCreateView wires the list, its video handling and
 * pull-to-refresh, then starts two independent requests. getdata fetches news, stores it in list,
 * and only then calls getGangGaoData, whose result finally pushes both lists into the adapter.
 * getProjectileAdvert fetches the popup advert on an OkHttp thread, stores its fields, and hands
 * off to mHandler, which calls showDialog. The fragment fields list, mAdvertisementList and the
 * popup advert fields are shared between these callbacks.
 */
package com.example.my.car.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.example.my.car.R;
import com.example.my.car.activity.Gg1Activity;
import com.example.my.car.activity.SouActivity;
import com.example.my.car.adapter.MutiAdapter;
import com.example.my.car.bean.HomeAdvertisementBean;
import com.example.my.car.bean.LieBean;
import com.example.my.car.net.ApiMethod;
import com.example.my.car.net.MyObserver;
import com.example.my.car.net.ObserverOnNextListener;
import com.example.my.car.util.GlideRoundTransform;
import com.example.my.car.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomepageFragment extends Fragment {

    /**
     * News rows for the adapter. Each news response replaces this list rather than appending to
     * it.
     */
    private List<LieBean.DataBean.NewsArrayBean> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerViewHeader header;
    private TextView edit_homepage;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MutiAdapter mutiAdapter;

    private View view;
    /**
     * Number of items asked for in a single page-1 request. It starts at 10, pull-up adds 10 (10,
     * 20, 30...), and pull-down resets it to 10.
     */
    int page = 10;

    /**
     * Carousel adverts passed to the adapter beside list. It becomes null when the advert request
     * fails or its reply cannot be parsed.
     */
    private List<HomeAdvertisementBean.DataBean.CycleArrayBean> mAdvertisementList;
    private SpringView springView;
    /**
     * Filled from the popup advert reply on an OkHttp thread. title, link_url and img_url are read
     * later by the handler and the dialog.
     */
    private String title;
    private String link_url;
    private String img_url;
    private String call_code;
    private int is_call;
    private int advertisement_type;
    private ImageView imageView;
    /**
     * Most recently shown popup, kept so the close button and onDestroy can dismiss it.
     */
    private AlertDialog dialog;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_homepage, container, false);
        mAdvertisementList = new ArrayList<>();
        edit_homepage = view.findViewById(R.id.edit_homepage);
        edit_homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SouActivity.class);
                startActivity(intent);
            }
        });
        header = RecyclerViewHeader.fromXml(getActivity(), R.layout.header);
        recyclerView = view.findViewById(R.id.recycler_view);
        springView = view.findViewById(R.id.spring_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Stops any non-fullscreen player found in a row as that row is attached to or detached
        // from the window. This means a recycled row does not carry a playing video into a new
        // position.
        recyclerView.addOnChildAttachStateChangeListener(
                new RecyclerView.OnChildAttachStateChangeListener() {

                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                        IjkVideoView ijkVideoView = (IjkVideoView) view.findViewById(R.id.videoPlayer);
                        if (ijkVideoView != null && !ijkVideoView.isFullScreen()) {
                            ijkVideoView.stopPlayback();
                        }
                    }

                    @Override
                    public void onChildViewAttachedToWindow(View view) {
                        IjkVideoView ijkVideoView = (IjkVideoView) view.findViewById(R.id.videoPlayer);
                        if (ijkVideoView != null && !ijkVideoView.isFullScreen()) {
                            ijkVideoView.stopPlayback();

                        }
                    }
                });
//添加滚动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Here view is the fragment's root view, not the RecyclerView, so findViewById
                // returns the first videoPlayer in the whole tree. That player is stopped on every
                // scroll step and every state change unless it is fullscreen.
                IjkVideoView ijkVideoView = (IjkVideoView) view.findViewById(R.id.videoPlayer);
                if (ijkVideoView != null && !ijkVideoView.isFullScreen()) {
                    ijkVideoView.stopPlayback();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                IjkVideoView ijkVideoView = (IjkVideoView) view.findViewById(R.id.videoPlayer);
                if (ijkVideoView != null && !ijkVideoView.isFullScreen()) {
                    ijkVideoView.stopPlayback();
                }
            }

            private void autoPlayVideo(RecyclerView recyclerView) {
            }
        });
        // Both lists are empty at this point, so the feed stays blank until getGangGaoData posts
        // the first result.
        mutiAdapter = new MutiAdapter(getActivity());
        mutiAdapter.setData(list, mAdvertisementList);
        recyclerView.setAdapter(mutiAdapter);
        // The news and popup requests run independently, and either may finish first.
        getdata();//获取新闻数据
        getProjectileAdvert();//获取抛屏广告数据

        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 10;
                getdata();
                // Ends the spring animation right after the request is queued. The data arrives
                // later and refreshes the adapter on its own.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {
                // Loading more re-requests from the top with a larger count. For example, after
                // two pulls, number is sent as "30".
                page += 10;
                getdata();
                springView.onFinishFreshAndLoad();
            }
        });

        return view;
    }

    /**
     * The onNext listener is delivered through MyObserver. It swaps in the new news list and then
     * chains the advert request, so the adapter only refreshes after that second call returns or
     * fails.
     */
    private void getdata() {
        ObserverOnNextListener<LieBean> lieBeanObserverOnNextListener = new ObserverOnNextListener<LieBean>() {
            @Override
            public void onNext(LieBean lieBean) {

                list = lieBean.getData().getNews_array();

                getGangGaoData();
            }
        };
        HashMap<String, String> map = new HashMap<>();
        // page is always sent as "1", and the page size comes from the page field.
        map.put("position", "1");
        map.put("page", "1");
        map.put("number", page + "");

        ApiMethod.getNewsList(new MyObserver<LieBean>(getActivity(), lieBeanObserverOnNextListener), map);


    }

    /**
     * Fetches carousel adverts for position 6. Both OkHttp callbacks run off the main thread, so
     * any adapter change is posted through runOnUiThread.
     */
    private void getGangGaoData() {
        FormBody body1 = new FormBody.Builder()
                .add("position", "6")
                .add("phone_sel", "1")
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://www.adserver.example:8080/CarHome/public/index.php/app/home/advertisement")
                .post(body1)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            private String string;

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("onFailure", "" + e.getMessage());
                //广告加载失败时也显示已取到的新闻
                if (getActivity() != null) {
                    // If the advert call fails, the already loaded news is still shown, with a
                    // null advert list.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mutiAdapter.setData(list, null);
                            mutiAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read to a string on the OkHttp thread before switching threads,
                // because the Runnable only needs the text.
                string = response.body().string();

                // the fragment may already be detached when the response arrives
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        HomeAdvertisementBean homeAdvertisementBean = null;
                        try {
                            // Malformed JSON is caught and leaves homeAdvertisementBean null.
                            homeAdvertisementBean = gson.fromJson(string, HomeAdvertisementBean.class);
                        } catch (JsonSyntaxException e) {
                            //出错页面不是json，当作没有广告
                        }
                        // A null bean or a missing data object both give a null advert list, so
                        // the adapter receives only news.
                        mAdvertisementList = homeAdvertisementBean == null || homeAdvertisementBean.getData() == null ? null : homeAdvertisementBean.getData().getCycle_array();
                        mutiAdapter.setData(list, mAdvertisementList);
                        mutiAdapter.notifyDataSetChanged();

                    }
                });
            }
        });
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. It moves
     * the popup from the OkHttp thread onto that thread and reads img_url and link_url, which are
     * stored just before the message is sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //回复到达时页面可能已经关闭
            if (isAdded()) {
                showDialog(img_url, link_url);
            }
        }
    };

    /**
     * 弹出广告视窗
     */
    private void showDialog(String imgUrl, final String url) {

        // The layout is inflated with no parent because the builder hosts it as the dialog's
        // content view.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialog);
        View view = View.inflate(getContext(), R.layout.dialog_home_advertisement_layout, null);
        mBuilder.setView(view);
        mBuilder.setCancelable(true);

        final ImageView advertIv = (ImageView) view.findViewById(R.id.advertIv);
        ImageView closeIv = (ImageView) view.findViewById(R.id.closeIv);

        dialog = mBuilder.create();

        // The window and image are resized after show(), using the screen metrics read below.
        dialog.show();

        //得到屏幕的宽高
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int mWidth = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        //设置弹出层图片的大小
        ViewGroup.LayoutParams lp = advertIv.getLayoutParams();
        //设置弹出层的大小
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Both the dialog and the image take 80% of the screen width, with height = width × 1.23.
        // For example, a 1080 px width gives 864 px wide and (int)(864 × 1.23) = 1062 px high.
        p.width = (int) (mWidth * 0.8);
        dialog.getWindow().setAttributes(p);

        lp.width = (int) (mWidth * 0.8);
        //通过宽来设置图片的高，宽高比为1:1.23
        lp.height = (int) (lp.width * 1.23);
        advertIv.setLayoutParams(lp);

        // img_url holds a path that is appended to the server host. The bitmap is centre-cropped,
        // then passed through GlideRoundTransform, and set by hand in the SimpleTarget callback.
        Glide.with(getContext()).load("https://www.adserver.example:8080" + imgUrl)
                .asBitmap()
                .transform(new CenterCrop(getContext()), new GlideRoundTransform(getContext(), 20))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        advertIv.setImageBitmap(resource);
                    }
                });


        advertIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing when the link is blank. Otherwise Gg1Activity opens with the
                // stored title, the link and myType 1.
                if (StringUtil.isNotBlankAndEmpty(url)) {
                    Intent intent = new Intent(getContext(), Gg1Activity.class);
                    intent.putExtra("advertTitle", title);
                    intent.putExtra("guanggaoUrl", url);
                    intent.putExtra("myType", 1);
                    startActivity(intent);
                }
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Requests a popup advert only when READ_PHONE_STATE is already granted. Without it, no
     * request is made and no popup appears, since this method asks for no permission.
     */
    private void getProjectileAdvert() {

        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String imei = null;
            try {
                // getDeviceId can throw SecurityException even with the permission granted. In
                // that case imei stays null and an empty device_id is sent.
                imei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                //新版本Android只把设备号给系统应用
            }
            FormBody body1 = new FormBody.Builder()
                    .add("device_id", imei == null ? "" : imei)
                    .add("phone_sel", "1")
                    .build();
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("https://www.adserver.example:8080/CarHome/public/index.php/app/Home/getProjectileAdvert")
                    .post(body1)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                private String string;

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("onFailure", "" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    string = response.body().string();

                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Only isData == 1 leads to a popup. Any other value, or a missing key
                        // (getJSONObject and getInt then throw JSONException), ends with no
                        // dialog.
                        int isData = data.getInt("isData");
                        if (isData == 1) {
                            JSONObject advertArr = data.getJSONObject("advertArr");
                            img_url = advertArr.getString("img_url");
                            title = advertArr.getString("title");
                            link_url = advertArr.getString("link_url");
                            advertisement_type = advertArr.getInt("advertisement_type");
                            is_call = advertArr.getInt("is_call");
                            call_code = advertArr.getString("call_code");
                            // All fields are assigned before the message is sent, so the handler
                            // sees the values from this reply.
                            mHandler.sendEmptyMessage(0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releases the player held by the shared VideoViewManager instance whenever the fragment
        // leaves the foreground.
        VideoViewManager.instance().releaseVideoPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dialog stays null unless a popup was shown, hence the check.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
