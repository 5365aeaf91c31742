/*
 * Builds the home shopping tab: a pull-to-refresh list of recommended news with adverts spliced
 * into it, topped by an auto-sliding advert pager. Each refresh or load-more fetches the news
 * through the view model with RxJava and, separately, the position "3" pager adverts through
 * OkHttp. Only after the news arrives are the position "8" adverts fetched and inserted at their
 * frame positions, and then the combined list goes to the adapter. Both advert responses write the
 * shared mAdvertisementList field, all view updates run on the main thread, and tapping a pager
 * page opens Gg1Activity for that advert.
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

/**
 * Views, the view model and the first requests are set up in onCreateView, and onDestroy cancels
 * the advert request stored last.
 */
public class HomeShoppingFragment extends Fragment {

    private View view;

    //网络请求相关
    private QQLoginViewModelFactory viewModelFactory;
    /**
     * Scoped to this fragment by ViewModelProviders; it supplies the home news Observable and
     * receives its Disposable.
     */
    private HomeRecommendModel viewModel;
    private SpringView springView;

    private RecyclerView recyclerView;
    private LieAdapter mHomeRecommendAdapter;
    /**
     * Replaced wholesale by each news response rather than appended to, then changed in place when
     * position 8 adverts are inserted, and finally handed to the adapter through addData.
     */
    private List<LieBean.DataBean.NewsArrayBean> mHomeRecommendList=new ArrayList<>();

    private ArrayList<String> list_path = new ArrayList<>();
    private ArrayList<String> objects = new ArrayList<>();

    private Banner banner;

    /**
     * Holds the cycle_array of whichever advert response, position 3 or 8, was parsed last, or
     * null when the body was not JSON or had no data.
     */
    private List<HomeAdvertisementBean.DataBean.CycleArrayBean> mAdvertisementList = new ArrayList<>();

    /**
     * Third argument of getHomeData: it starts at 10, refresh resets it to 10 and each load-more
     * adds 10, so three load-mores after a refresh request 40.
     */
    private int page=10;

    private AutoSlippingViewPager mAdvertPager = null;
    /**
     * Pager copies of the position 3 adverts, refilled on each non-empty position 3 response and
     * indexed by controlPage when a page is tapped.
     */
    private List<ImageBean> advList = new ArrayList<>();

    private Intent intent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_shopping_layout, container, false);
        // The view model factory is built from the application and a repository chain that wraps
        // the login service of NetServiceJava.
        Application application = getActivity().getApplication();
        //初始化retrofit服务对象
        NetServiceJava netService=new NetServiceJava();
        //获取viewModel对象
        viewModelFactory = QQLoginViewModelFactory.getInstance(application,
                QQLoginRepositoryFactory.getInstance(QQLoginRemoteRepository.getInstance(netService.loginService)));
        viewModel=ViewModelProviders.of(this,viewModelFactory).get(HomeRecommendModel.class);

        springView = view.findViewById(R.id.spring_view);

        mAdvertPager = view.findViewById(R.id.viewpager);
        mAdvertPager.setFocusable(true);
        mAdvertPager.setFocusableInTouchMode(true);
        mAdvertPager.requestFocus();
        mAdvertPager.requestFocusFromTouch();

        banner = view.findViewById(R.id.banner);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        //禁止嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);

        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
        // Both gestures reload the news, which in turn triggers the position 8 advert request, and
        // they also refetch the position 3 pager adverts.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page=10;
                getHonmeData();
                getGangGaoData("3");
            }

            @Override
            public void onLoadmore() {
                page=page+10;
                getHonmeData();
                getGangGaoData("3");
            }
        });


        // These loads start before the adapter exists; their results are posted to the main
        // thread, so they run only after onCreateView has returned and the adapter is set.
        getHonmeData();
        getGangGaoData("3");

        mHomeRecommendAdapter=new LieAdapter(getContext(),mHomeRecommendList,mAdvertisementList);

        recyclerView.setAdapter(mHomeRecommendAdapter);

        return view;
    }

    private void getHonmeData(){
        // Network work runs on the io scheduler and both callbacks run on the main thread, so
        // springView and the toast are touched directly; the spring header or footer is stopped on
        // success and failure alike.
        Disposable disposable = viewModel.getHomeData(3,1,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LieBean>() {
                    @Override
                    public void accept(LieBean bean) throws Exception {
                        springView.onFinishFreshAndLoad();
                        // The adapter is not updated here: the position 8 request started next
                        // merges its adverts, and its callback, on success or failure, pushes this
                        // list to the adapter.
                        mHomeRecommendList=bean.getData().getNews_array();
                        getGangGaoData("8");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        springView.onFinishFreshAndLoad();
                        ToastUtil.showShortToast(getContext(), "加载失败");
                    }
                });
        // The Disposable is handed to the view model rather than kept in this fragment.
        viewModel.addDisposable(disposable);
    }

    /**
     * Only the most recently started advert call is kept, so onDestroy can cancel that one but not
     * an earlier call still in flight.
     */
    private Call guanggaoCall;
    /**
     * type is the advert position sent to the server: "3" feeds the pager and "8" feeds adverts
     * inserted into the news list; any other value is fetched and parsed but changes no view.
     */
    private void getGangGaoData(final String type) {
        //1.新闻资讯广告+首页广告
        FormBody body = new FormBody.Builder()
                .add("position", ""+type)
                .add("phone_sel", "1")
                .build();

        // A new OkHttpClient is created for every advert request.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://api.example:8080/CarHome/public/index.php/app/home/advertisement")//请求接口。如果需要传参拼接到接口后面。
                .post(body)//传参数，post或者get方法
                .build();
        guanggaoCall = okHttpClient.newCall(request);
        guanggaoCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                Log.i("onFailure", "" + e.getMessage());
                //广告加载失败时也显示已取到的新闻
                if(type.equals("8")&&getActivity()!=null){
                    // Without this, a failed position 8 request would leave the freshly loaded
                    // news undisplayed, because addData is otherwise only reached from the success
                    // path.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHomeRecommendAdapter.addData(mHomeRecommendList);
                        }
                    });
                }
            }

            // Keeps the body text so the Runnable, which runs later on the main thread, can read
            // it.
            private String string;

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //成功，并且拿出json,记得用工具解析来解析成一个bean实例
                string = response.body().string();
                Log.i("daogou-string",string);

                // The body is read on the OkHttp thread; when the fragment is no longer attached
                // to an activity, the UI work is skipped and a late response changes nothing.
                if(getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Gson gson = new Gson();
                            HomeAdvertisementBean homeAdvertisementBean = null;
                            try {
                                homeAdvertisementBean = gson.fromJson(string, HomeAdvertisementBean.class);
                            } catch (JsonSyntaxException e) {
                                //出错页面不是json，当作没有广告
                            }
                            // A null bean or null data leaves mAdvertisementList null, which both
                            // branches below treat as having no adverts.
                            mAdvertisementList=homeAdvertisementBean==null||homeAdvertisementBean.getData()==null?null:homeAdvertisementBean.getData().getCycle_array();


                            if(type.equals("8")){
                                if(mAdvertisementList!=null&&mAdvertisementList.size()>0){
                                    for (int i=0;i<mAdvertisementList.size();i++){
                                        LieBean.DataBean.NewsArrayBean mNewsArrayBean=new LieBean.DataBean.NewsArrayBean();
                                        int mPosition=mAdvertisementList.get(i).getFramenum();
                                        mNewsArrayBean.setNews_type(mAdvertisementList.get(i).getShow_type());
                                        mNewsArrayBean.setNews_title(mAdvertisementList.get(i).getTitle()); //标题
                                        mNewsArrayBean.setImg_array(mAdvertisementList.get(i).getImg_url());//图片地址
                                        mNewsArrayBean.setNews_address("");
                                        mNewsArrayBean.setNews_id(mAdvertisementList.get(i).getAdvertisement_id());//id
                                        mNewsArrayBean.setVideo_url(mAdvertisementList.get(i).getLink_url());//链接地址
                                        mNewsArrayBean.setLink_url(mAdvertisementList.get(i).getLink_url());
                                        mNewsArrayBean.setMyType(2);
                                        mNewsArrayBean.setIs_call(mAdvertisementList.get(i).getIs_call());
                                        mNewsArrayBean.setPlatformId(1);
                                        // Inserts at framenum - 1 clamped to 0..size: with 10 news
                                        // items, framenum 3 lands at index 2, framenum 0 at index
                                        // 0 and framenum 50 at index 10, the end; each insertion
                                        // grows the list and shifts the positions that later
                                        // adverts see.
                                        mHomeRecommendList.add(Math.max(0,Math.min(mPosition-1,mHomeRecommendList.size())),mNewsArrayBean);
                                    }
                                }
                                // Runs whether or not any adverts were inserted, so the news
                                // always reaches the adapter once the position 8 response is
                                // parsed.
                                mHomeRecommendAdapter.addData(mHomeRecommendList);

                            }else if(type.equals("3")){

                                if(mAdvertisementList!=null&&mAdvertisementList.size()>0){
                                    mAdvertPager.setVisibility(View.VISIBLE);
                                    // Cleared first, so a refresh replaces the previous pager
                                    // adverts instead of adding to them.
                                    if(advList!=null&&advList.size()>0){
                                        advList.clear();
                                    }
                                    for (int i = 0; i < mAdvertisementList.size(); i++) {

                                        ImageBean imageBean=new ImageBean();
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
                                    if(advList!=null){
                                        initImageContent();
                                    }

                                }else{
                                    // An empty, missing or unparsable position 3 response hides
                                    // the pager.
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
     * Does nothing when advList is empty; otherwise it loads the pages, starts at page 0 and slips
     * automatically in a loop every 3000 ms.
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
                public void onItemClicked(int clickedPageIndex) {
                    controlPage(clickedPageIndex);
                }
            });
        }

    }

    /**
     * Maps the pager's reported index to advList: an index past the end goes to the last advert
     * and any other is shifted down by one. With 3 adverts, a click reported as 3 or 4 gives index
     * 2, 1 gives 0, and 0 gives -1, which is ignored.
     */
    private void controlPage(int clickedPageIndex) {
        if (advList == null || advList.size() <= 0) {
            return;
        } else {
            int pageIndex = 0;
            int lastIndex = advList.size() - 1;
            if (clickedPageIndex > lastIndex) {
                pageIndex = lastIndex;
            } else {
                pageIndex = clickedPageIndex - 1;
            }
            if (pageIndex >= 0) {
                ImageBean pageBean = advList.get(pageIndex);
                if (pageBean != null) {
                    // A link URL takes priority and opens Gg1Activity with the URL, myType 2 and
                    // the title; otherwise advert content opens it with the title and the advert
                    // id, and an advert with neither opens nothing.
                    if (StringUtil.isNotBlankAndEmpty(pageBean.getLink_url())) {
                        Intent intent = new Intent(getContext(), Gg1Activity.class);
                        intent.putExtra("guanggaoUrl",pageBean.getLink_url());
                        intent.putExtra("myType",2);
                        intent.putExtra("advertTitle",pageBean.getTitle());
                        startActivity(intent);
                    } else if (StringUtil.isNotBlankAndEmpty(pageBean.getAdvert_content())) {
                        Intent intent = new Intent(getContext(), Gg1Activity.class);
                        intent.putExtra("advertTitle",pageBean.getTitle());
                        intent.putExtra("advertId",pageBean.getAdvertisement_id());
                        startActivity(intent);
                    }
                }
            }
        }
    }


    /**
     * A cancelled OkHttp call reports through onFailure, where the getActivity() check keeps a
     * detached fragment from updating its views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(guanggaoCall!=null){
            guanggaoCall.cancel();
        }

    }

    /**
     * Image loader for the youth Banner widget; it loads the given path with Glide only while the
     * fragment is attached to an activity.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if(getActivity()!= null){
                Glide.with(context).load(path).into(imageView);

            }
        }

    }

}
