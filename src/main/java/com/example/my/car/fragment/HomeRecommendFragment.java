/*
 * Shows a recommended news feed with pull-to-refresh and load-more, plus an auto-sliding advert
 * carousel above it. getHonmeData loads news through the view model on an io thread. On success it
 * stores the list and requests position "6" adverts, which getGangGaoData splices into that list
 * before handing it to the adapter. Position "1" adverts fill advList and the carousel. Both
 * advert positions share mAdvertisementList, and each response overwrites it. The merge depends on
 * the news list being set before the "6" response arrives, which the chained call ensures.
 */
package com.example.my.car.fragment;

import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.my.car.R;
import com.example.my.car.activity.Gg1Activity;
import com.example.my.car.adapter.LieAdapter;
import com.example.my.car.bean.HomeAdvertisementBean;
import com.example.my.car.bean.ImageBean;
import com.example.my.car.bean.LieBean;
import com.example.my.car.net.NetServiceJava;
import com.example.my.car.repository.HomeRecommendModel;
import com.example.my.car.repository.QQLoginRemoteRepository;
import com.example.my.car.repository.QQLoginRepositoryFactory;
import com.example.my.car.repository.QQLoginViewModelFactory;
import com.example.my.car.util.StringUtil;
import com.example.my.car.util.ToastUtil;
import com.example.my.car.view.AutoSlippingViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HomeRecommendFragment extends Fragment {

    private View view;

    private HomeRecommendModel viewModel;
    private QQLoginViewModelFactory viewModelFactory;

    /**
     * Replaced wholesale by each news response; position "6" advert items are then inserted into
     * that same list before it reaches the adapter.
     */
    private List<LieBean.DataBean.NewsArrayBean> mHomeRecommendList = new ArrayList<>();
    private LieAdapter mHomeRecommendAdapter;

    private Banner banner;
    private RecyclerView recyclerView;
    private Intent intent;

    private ArrayList<String> list_path = new ArrayList<>();
    private ArrayList<String> objects = new ArrayList<>();

    //初次进入、或者下拉刷新，page的值为10
    private SpringView springView;
    /**
     * Holds only the most recently started advert request; each getGangGaoData call overwrites it,
     * so onDestroy cancels just that one.
     */
    private Call guanggaoCall;
    /**
     * Overwritten by every advert response of either position, and set to null when the body is
     * not valid JSON or has no data.
     */
    private List<HomeAdvertisementBean.DataBean.CycleArrayBean> mAdvertisementList = new ArrayList<>();

    /**
     * Passed as the third argument of getHomeData; refresh resets it to 10 and each load-more adds
     * 10, so successive loads request 10, 20, 30 and so on.
     */
    private int page = 10;
    private AutoSlippingViewPager mAdvertPager = null;
    /**
     * Carousel entries built from position "1" adverts; controlPage reads it by clicked index.
     */
    private List<ImageBean> advList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_recommend_layout, container, false);

        Application application = getActivity().getApplication();
        NetServiceJava netService = new NetServiceJava();

        viewModelFactory = QQLoginViewModelFactory.getInstance(
                application,
                QQLoginRepositoryFactory.getInstance(
                        QQLoginRemoteRepository.getInstance(netService.loginService)));
        // The view model is scoped to this fragment, and its repository chain is built from the
        // login service of a fresh NetServiceJava.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(HomeRecommendModel.class);

        mAdvertPager = (AutoSlippingViewPager) view.findViewById(R.id.viewpager);
        mAdvertPager.setFocusable(true);
        mAdvertPager.setFocusableInTouchMode(true);
        mAdvertPager.requestFocus();
        mAdvertPager.requestFocusFromTouch();

        springView = (SpringView) view.findViewById(R.id.spring_view);
        banner = (Banner) view.findViewById(R.id.banner);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        //刷新
        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
        // Both refresh and load-more reload the news, which chains its own position "6" advert
        // request, and also reload the carousel.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 10;
                getHonmeData();
                getGangGaoData("1");
            }

            @Override
            public void onLoadmore() {
                page = page + 10;
                getHonmeData();
                getGangGaoData("1");
            }
        });

        // The requests start before the adapter exists; this works because their results are
        // delivered later through the main thread, after onCreateView has returned and the adapter
        // is set.
        getHonmeData();
        getGangGaoData("1");

        // The adapter starts with the field lists as they are now; later updates reach it only
        // through addData.
        mHomeRecommendAdapter = new LieAdapter(getContext(), mHomeRecommendList, mAdvertisementList);
        recyclerView.setAdapter(mHomeRecommendAdapter);
        return view;
    }

    /**
     * Stops the SpringView animation on either outcome, and shows a toast on failure. The
     * subscription is handed to the view model's addDisposable rather than kept here.
     */
    private void getHonmeData() {
        Disposable disposable = viewModel.getHomeData(1, 1, page)
                .subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LieBean>() {
                    @Override
                    public void accept(LieBean bean) throws Exception {
                        //关闭刷新加载动画
                        springView.onFinishFreshAndLoad();

                        // The field now points at the response's list, so the later advert inserts
                        // modify that list, not the one passed to the adapter constructor.
                        mHomeRecommendList = bean.getData().getNews_array();
                        // Requesting the in-feed adverts only after the news has arrived means
                        // there is always a list to insert them into.
                        getGangGaoData("6");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //关闭刷新加载动画
                        springView.onFinishFreshAndLoad();
                        ToastUtil.showShortToast(getContext(), "加载失败");
                    }
                });
        viewModel.addDisposable(disposable);
    }

    //轮播和横幅广告接口
    private void getGangGaoData(String type) {
        FormBody body1 = new FormBody.Builder().add("position", "" + type).add("phone_sel", "1").build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://www.carads.example:8080/CarHome/public/index.php/app/home/advertisement")
                .post(body1)
                .build();
        guanggaoCall = okHttpClient.newCall(request);
        guanggaoCall.enqueue(new Callback() {
            // Carries the body read on the background thread into the UI Runnable.
            private String string;

            @Override
            public void onFailure(Call call, IOException e) {
                //数据加载失败
                Log.i("onFailure", "" + e.getMessage());
                //广告加载失败时也显示已取到的新闻
                if (type.equals("6") && HomeRecommendFragment.this.getActivity() != null) {
                    HomeRecommendFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHomeRecommendAdapter.addData(mHomeRecommendList);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, off the main thread, because string() does blocking I/O
                // and the body can be consumed only once.
                string = response.body().string();
                if (HomeRecommendFragment.this.getActivity() != null) {
                    HomeRecommendFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            HomeAdvertisementBean bean = null;
                            try {
                                bean = gson.fromJson(string, HomeAdvertisementBean.class);
                            } catch (JsonSyntaxException e) {
                                //出错页面不是json，当作没有广告
                            }
                            // A missing bean or data object gives null, which both branches below
                            // treat the same as an empty advert list.
                            mAdvertisementList = bean == null || bean.getData() == null ? null : bean.getData().getCycle_array();

                            // Position "6" adverts become feed items; each is converted to a
                            // NewsArrayBean with the advert's fields copied over.
                            if (type.equals("6")) {
                                if (mAdvertisementList != null && mAdvertisementList.size() > 0) {
                                    for (int i = 0; i < mAdvertisementList.size(); i++) {
                                        LieBean.DataBean.NewsArrayBean newsArrayBean = new LieBean.DataBean.NewsArrayBean();
                                        int framenum = mAdvertisementList.get(i).getFramenum();
                                        newsArrayBean.setNews_type(mAdvertisementList.get(i).getShow_type());
                                        newsArrayBean.setNews_title(mAdvertisementList.get(i).getTitle());
                                        newsArrayBean.setImg_array(mAdvertisementList.get(i).getImg_url());
                                        newsArrayBean.setNews_address("");
                                        newsArrayBean.setNews_id(mAdvertisementList.get(i).getAdvertisement_id());
                                        newsArrayBean.setVideo_url(mAdvertisementList.get(i).getVideo_url());
                                        newsArrayBean.setLink_url(mAdvertisementList.get(i).getLink_url());
                                        // The same value 2 is sent as the myType extra when the
                                        // carousel opens Gg1Activity.
                                        newsArrayBean.setMyType(2);
                                        newsArrayBean.setIs_call(mAdvertisementList.get(i).getIs_call());
                                        newsArrayBean.setPlatformId(1);
                                        newsArrayBean.setCall_android_code(mAdvertisementList.get(i).getCall_android_code());
                                        newsArrayBean.setStrnote(mAdvertisementList.get(i).getStrnote());
                                        // framenum is 1-based. With 10 news items, framenum 3
                                        // gives index 2, so the advert becomes the third row.
                                        // Framenum 0 or 15 falls outside 0..10 and is appended at
                                        // index 10. Each insert shifts later positions, so the
                                        // list order matters.
                                        int insertIndex = framenum - 1;
                                        if (insertIndex < 0 || insertIndex > mHomeRecommendList.size()) {
                                            insertIndex = mHomeRecommendList.size();
                                        }
                                        mHomeRecommendList.add(insertIndex, newsArrayBean);
                                    }
                                }
                                // Called even with no adverts, so the news still reaches the
                                // adapter.
                                mHomeRecommendAdapter.addData(mHomeRecommendList);
                            } else if (type.equals("1")) {
                                //轮播图请求
                                if (mAdvertisementList != null && mAdvertisementList.size() > 0) {
                                    // The carousel is shown only when at least one advert came
                                    // back; otherwise it is hidden below.
                                    mAdvertPager.setVisibility(View.VISIBLE);
                                    // Clearing first makes a refresh replace the carousel entries
                                    // instead of appending duplicates.
                                    if (advList != null && advList.size() > 0)
                                        advList.clear();

                                    for (int i = 0; i < mAdvertisementList.size(); i++) {
                                        ImageBean imageBean = new ImageBean();
                                        imageBean.setAdvertisement_id(mAdvertisementList.get(i).getAdvertisement_id());
                                        imageBean.setImg_url(mAdvertisementList.get(i).getImg_url());
                                        imageBean.setTitle(mAdvertisementList.get(i).getTitle());
                                        imageBean.setLink_url(mAdvertisementList.get(i).getLink_url());
                                        imageBean.setAdvertisement_type(mAdvertisementList.get(i).getAdvertisement_type());
                                        imageBean.setFramenum(mAdvertisementList.get(i).getFramenum());
                                        imageBean.setIs_call(mAdvertisementList.get(i).getIs_call());
                                        imageBean.setCall_code(mAdvertisementList.get(i).getCall_code());
                                        imageBean.setShow_type(mAdvertisementList.get(i).getShow_type());
                                        imageBean.setCall_android_code(mAdvertisementList.get(i).getCall_android_code());
                                        imageBean.setAdvert_content(mAdvertisementList.get(i).getAdvert_content());
                                        advList.add(imageBean);
                                    }
                                    //广告轮播图初始化
                                    if (advList != null) {
                                        initImageContent();
                                    }
                                } else {
                                    mAdvertPager.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 图片轮播初始化
     */
    private void initImageContent() {
        // Configures the pager with advList, starting at page 0 with auto-looping and
        // auto-sliding. Clicks are routed to controlPage.
        if (advList != null && advList.size() > 0) {
            mAdvertPager.setViews(advList);
            mAdvertPager.setCurrentPage(0);
            mAdvertPager.setAutoLooper(true);
            mAdvertPager.setAutoSlipping(true);
            mAdvertPager.setLooperTime(3000);
            mAdvertPager.setIndicatorPadding(6);
            mAdvertPager.setOnPageItemClickListener(new AutoSlippingViewPager.OnPageItemClickListener() {

                @Override
                public void onItemClicked(int index) {
                    //跳转到广告详情网页
                    controlPage(index);
                }
            });
        }
    }

    /**
     * Treats index as 1-based and clamps it to the last entry. With 3 adverts, index 1 gives 0,
     * index 3 gives 2, index 4 also gives 2, and index 0 gives -1, which is ignored. A non-blank
     * link_url wins over advert_content. When both are blank, nothing opens.
     */
    private void controlPage(int index) {
        //跳转到广告详情网页
        if (advList != null && advList.size() > 0) {
            int pos = 0;
            if (index > advList.size()) {
                pos = advList.size() - 1;
            } else {
                pos = index - 1;
            }
            if (pos >= 0) {
                ImageBean bean = advList.get(pos);
                if (bean != null) {
                    if (StringUtil.isNotBlankAndEmpty(bean.getLink_url())) {
                        //link_url不为空的情况就跳转外链
                        Intent intent = new Intent(getContext(), Gg1Activity.class);
                        intent.putExtra("guanggaoUrl", bean.getLink_url());
                        intent.putExtra("myType", 2);
                        intent.putExtra("advertTitle", bean.getTitle());
                        startActivity(intent);
                    } else if (StringUtil.isNotBlankAndEmpty(bean.getAdvert_content())) {
                        //跳落地页
                        Intent intent = new Intent(getContext(), Gg1Activity.class);
                        intent.putExtra("advertTitle", bean.getTitle());
                        intent.putExtra("advertId", bean.getAdvertisement_id());
                        startActivity(intent);
                    }
                }
            }
        }
    }

    //设置广告横幅图片轮播关联引用的类
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (HomeRecommendFragment.this.getActivity() != null) {
                Glide.with(context).load(path).into(imageView);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Cancels only the advert request stored in guanggaoCall; news subscriptions are left to
        // the view model.
        super.onDestroy();
        if (guanggaoCall!=null){
            guanggaoCall.cancel();
        }
    }
}
