/*
 * Fills the home evaluation tab with a news list in a RecyclerView and an auto-sliding pager of
 * top advertisements. Pull-down refresh and load-more on the SpringView reload both. getHonmeData
 * loads news through the view model and, once they arrive, requests advertisement position "7";
 * that reply splices ads into the news list before the list is handed to the adapter. Position "2"
 * is requested on its own and fills the pager through initImageContent, whose item clicks reach
 * controlPage. The news list, the advertisement list and the current advertisement call are fields
 * shared by these asynchronous callbacks.
 */
package com.example.my.car.fragment;

import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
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
import android.widget.TextView;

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

public class HomeEvaluationFragment extends Fragment {
    private RecyclerView recyclerView;

    private View view;
    private Intent intent;
    /**
     * Holds only the most recently started advertisement request; each getGangGaoData call
     * overwrites it, so onDestroy can cancel just that one.
     */
    private  Call guanggaoCall;

    private SpringView springView;
    private Banner banner;
    private TextView advertTv;



    /**
     * News currently shown; each successful news response replaces it wholesale, and the position
     * "7" merge then grows it in place.
     */
    private List<LieBean.DataBean.NewsArrayBean> mHomeRecommendList = new ArrayList<>();
    private LieAdapter mHomeRecommendAdapter;

    private HomeRecommendModel viewModel;
    private QQLoginViewModelFactory viewModelFactory;
    private ArrayList<String> list_path=new ArrayList<>();
    private ArrayList<String> objects=new ArrayList<>();
    /**
     * Every advertisement reply overwrites this, with null when the body cannot be parsed, so it
     * reflects whichever of the "2" or "7" replies was handled last.
     */
    private List<HomeAdvertisementBean.DataBean.CycleArrayBean> mAdvertisementList=new ArrayList<>();

    /**
     * Sent as the third argument of getHomeData. It starts at 10, goes back to 10 on refresh and
     * rises by 10 on each load-more, giving 10, 20, 30 and so on.
     */
    private int page=10;

    private AutoSlippingViewPager mAdvertPager = null;

    /**
     * Pager items built from the latest position "2" reply; controlPage indexes into this list, so
     * it has to match what the pager shows.
     */
    private List<ImageBean> advList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_evaluation_layout, container, false);

        Application application=getActivity().getApplication();
        NetServiceJava netService=new NetServiceJava();
        // Builds the view model factory from a chain of singletons wrapped around the network
        // service's login API. ViewModelProviders scopes the resulting HomeRecommendModel to this
        // fragment, so it outlives configuration changes.
        viewModelFactory= QQLoginViewModelFactory.getInstance(application, QQLoginRepositoryFactory.getInstance(QQLoginRemoteRepository.getInstance(netService.loginService)));
        viewModel= ViewModelProviders.of(this,viewModelFactory).get(HomeRecommendModel.class);


        mAdvertPager = (AutoSlippingViewPager) view.findViewById(R.id.viewpager);
        mAdvertPager.setFocusable(true);
        mAdvertPager.setFocusableInTouchMode(true);
        mAdvertPager.requestFocus();
        mAdvertPager.requestFocusFromTouch();

        springView=view.findViewById(R.id.spring_view);
        banner=view.findViewById(R.id.banner);
        advertTv=(TextView)view.findViewById(R.id.advertTv);


        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
        //SpringView控件刷新铺助类
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh returns to the starting size before reloading both the news and the top
                // ads.
                page=10;
                getHonmeData();
                getGangGaoData("2");


            }

            @Override
            public void onLoadmore() {
                // Load-more also reloads the top pager by requesting position "2" again.
                page=page+10;
                getHonmeData();
                getGangGaoData("2");



            }
        });

        // First load: the news request later chains position "7", and position "2" goes out at
        // once for the pager.
        getHonmeData();
        getGangGaoData("2");

        // The adapter is still assigned before any result arrives. Both results are delivered
        // through the main thread, which is busy running this method, so no callback can reach
        // mHomeRecommendAdapter before this line.
        mHomeRecommendAdapter = new LieAdapter(getContext(), mHomeRecommendList, mAdvertisementList);

        recyclerView.setAdapter(mHomeRecommendAdapter);


        return view;


    }



    private void getHonmeData() {
        // Runs the request on the IO scheduler and observes it on the main thread, so both
        // consumers can touch views directly.
        Disposable disposable=viewModel.getHomeData(5,1,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LieBean>() {
                    @Override
                    public void accept(LieBean bean) throws Exception {

                        // Stops the refresh or load-more spinner whichever way the call ends.
                        springView.onFinishFreshAndLoad();

                        // Only swaps the reference. The list reaches the adapter once the position
                        // "7" ads have been merged in getGangGaoData.
                        mHomeRecommendList = bean.getData().getNews_array();

                        // Chaining the "7" request here ensures the news list is already in place
                        // when the ads are inserted into it.
                        getGangGaoData("7");

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        springView.onFinishFreshAndLoad();
                        ToastUtil.showShortToast(getContext(), "加载失败");
                    }
                });
        // Registers the subscription with the view model rather than keeping it in this fragment.
        viewModel.addDisposable(disposable);

    }

    private void getGangGaoData(String type) {


        // position selects the ad slot: "2" feeds the top pager and "7" feeds ads mixed into the
        // news list, as the branches below show. phone_sel is always "1".
        FormBody body = new FormBody.Builder()
                .add("position", ""+type)
                .add("phone_sel", "1")
                .build();
        OkHttpClient okHttpClient=new OkHttpClient();
        final Request request=new Request.Builder()
                .url("https://adserver.example:8080/CarHome/public/index.php/app/home/advertisement")
                .post(body)
                .build();


        guanggaoCall=okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so every view update below is posted
        // back with runOnUiThread.
        guanggaoCall.enqueue(new Callback() {
            private String string;

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("onFailure", "" + e.getMessage());
                //广告加载失败时也显示已取到的新闻
                if (type.equals("7") && getActivity() != null) {
                    // Only the "7" request carries news to display; a failed "2" request leaves
                    // the pager as it was.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHomeRecommendAdapter.addData(mHomeRecommendList);
                        }
                    });
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body here on the network thread, since string() blocks; parsing
                // then happens on the UI thread.
                string = response.body().string();
                // A null activity means the fragment is detached, and the reply is dropped.
                if(getActivity()!=null)
                {
                    getActivity().runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            HomeAdvertisementBean bean=null;
                            try {
                                bean=gson.fromJson(string,HomeAdvertisementBean.class);
                            } catch (JsonSyntaxException e) {
                                //出错页面不是json，当作没有广告
                            }

                            // A null bean, null data or unparseable text all leave
                            // mAdvertisementList null, which both branches below treat as having
                            // no ads.
                            mAdvertisementList=bean==null||bean.getData()==null?null:bean.getData().getCycle_array();

                            if (type.equals("7")){
                                if(mAdvertisementList!=null&&mAdvertisementList.size()>0) {
                                    for (int i = 0; i < mAdvertisementList.size(); i++) {
                                        LieBean.DataBean.NewsArrayBean newsArrayBean = new LieBean.DataBean.NewsArrayBean();
                                        int framenum = mAdvertisementList.get(i).getFramenum();
                                        newsArrayBean.setNews_type(mAdvertisementList.get(i).getShow_type());
                                        newsArrayBean.setNews_title(mAdvertisementList.get(i).getTitle());
                                        newsArrayBean.setImg_array(mAdvertisementList.get(i).getImg_url());
                                        newsArrayBean.setNews_address("");
                                        newsArrayBean.setNews_id(mAdvertisementList.get(i).getAdvertisement_id());
                                        newsArrayBean.setVideo_url(mAdvertisementList.get(i).getLink_url());
                                        newsArrayBean.setLink_url(mAdvertisementList.get(i).getLink_url());
                                        newsArrayBean.setMyType(2);
                                        newsArrayBean.setIs_call(mAdvertisementList.get(i).getIs_call());
                                        newsArrayBean.setPlatformId(1);
                                        // Each ad goes at framenum - 1, clamped to 0..size. With
                                        // 10 news items, framenum 3 lands at index 2, framenum 0
                                        // at index 0 and framenum 15 at the end (index 10). The
                                        // list grows as the loop runs, so earlier insertions shift
                                        // the ones that follow.
                                        int index = Math.max(0, Math.min(framenum - 1, mHomeRecommendList.size()));
                                        mHomeRecommendList.add(index, newsArrayBean);
                                    }
                                }
                                // Passes the list even when there are no ads, so the news still
                                // appears.
                                mHomeRecommendAdapter.addData(mHomeRecommendList);


                            }else if(type.equals("2")){

                                if(mAdvertisementList!=null&&mAdvertisementList.size()>0) {
                                    mAdvertPager.setVisibility(View.VISIBLE);
                                    // Clears the previous pager items so a reload replaces them
                                    // instead of appending to them.
                                    if(advList!=null&&advList.size()>0)
                                    {
                                        advList.clear();
                                    }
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
                                        advList.add(imageBean);
                                    }

                                    if(advList!=null)
                                    {
                                        initImageContent();
                                    }
                                }
                                else
                                {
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
     * Configures the pager from advList: it starts on the first item, loops automatically every
     * 3000 ms and routes item clicks to controlPage. It does nothing when advList is empty.
     */
    private void initImageContent() {
        if (advList != null && advList.size() > 0) {
            mAdvertPager.setViews(advList);
            mAdvertPager.setCurrentPage(0);
            mAdvertPager.setAutoLooper(true);
            mAdvertPager.setAutoSlipping(true);
            mAdvertPager.setLooperTime(3000);
            mAdvertPager.setIndicatorPadding(6);

            mAdvertPager.setOnPageItemClickListener(new AutoSlippingViewPager.OnPageItemClickListener() {
                @Override
                public void onItemClicked(int position) {
                    controlPage(position);
                }
            });
        }

    }
    /**
     * Maps the clicked position to an advList index: a position past the end picks the last item,
     * otherwise position - 1 is used. With 3 items, position 1 gives index 0, position 4 gives
     * index 2, and position 0 gives -1, which is ignored.
     */
    private void controlPage(int position) {
        if (advList != null && advList.size() > 0) {

            int pos = 0;
            if (position > advList.size()) {
                pos = advList.size() - 1;
            } else {
                pos = position - 1;
            }

            if (pos >= 0) {
                ImageBean imageBean = advList.get(pos);
                if (imageBean != null) {

                    // A non-blank link opens Gg1Activity on that URL with myType 2. Failing that,
                    // non-blank advert content opens it by advertisement id. With neither, the
                    // click does nothing.
                    if(StringUtil.isNotBlankAndEmpty(imageBean.getLink_url()))
                    {
                        Intent intent=new Intent(getContext(),Gg1Activity.class);
                        intent.putExtra("guanggaoUrl",imageBean.getLink_url());
                        intent.putExtra("myType",2);
                        intent.putExtra("advertTitle",imageBean.getTitle());
                        startActivity(intent);
                    }
                    else if(StringUtil.isNotBlankAndEmpty(imageBean.getAdvert_content()))
                    {
                        Intent intent=new Intent(getContext(),Gg1Activity.class);
                        intent.putExtra("advertTitle",imageBean.getTitle());
                        intent.putExtra("advertId",imageBean.getAdvertisement_id());
                        startActivity(intent);
                    }
                }
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the last advertisement request; the news subscription stays with the view
        // model.
        if(guanggaoCall!=null)
        {
            guanggaoCall.cancel();
        }


    }


}
