/*
 * Drives a two-row home list: row 0 is an image banner, and row 1 holds a nested RecyclerView that
 * shows the news feed through LieAdapter. setData stores the news list and merges the adverts into
 * it at their frame positions. onBindViewHolder then hands that merged list to a fresh LieAdapter,
 * so row 1 shows the initial empty list if setData has not run. The banner's images, titles and
 * click targets are fixed in the code.
 */
package com.example.my.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.example.my.car.R;
import com.example.my.car.activity.Gg1Activity;
import com.example.my.car.activity.Gg2Activity;
import com.example.my.car.bean.HomeAdvertisementBean;
import com.example.my.car.bean.LieBean;
import com.example.my.car.bean.LunBean;
import com.example.my.car.bean.MutiBean;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MutiAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * View types: 0 for the banner row and 1 for the nested list row.
     */
    private int Num1 = 0;
    private int Num2 = 1;

    /**
     * Static, so all instances share one list; it is rebuilt on every banner bind.
     */
    private static ArrayList<String> list_path;
    private  List<MutiBean.DataBean.NewsArrayBean> listda;
    private LieBean lieBean;
    private ArrayList<LieBean> lieBeans;
    /**
     * News list handed to LieAdapter. setData replaces it with the caller's list and inserts the
     * adverts into that same list object.
     */
    private List<LieBean.DataBean.NewsArrayBean> list=new ArrayList<>();
    private List<HomeAdvertisementBean.DataBean.CycleArrayBean> mAdvertisementList=new ArrayList<>();
    private LunBean lunBean;

    public MutiAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty advert list leaves the news list as given.
     */
    public void setData(List<LieBean.DataBean.NewsArrayBean> list,List<HomeAdvertisementBean.DataBean.CycleArrayBean> mAdvertisementList) {
        this.list=list;
        this.mAdvertisementList=mAdvertisementList;
        if(mAdvertisementList!=null&&mAdvertisementList.size()>0){
            for (int i = 0; i < mAdvertisementList.size(); i++) {
                LieBean.DataBean.NewsArrayBean lieBeana = new LieBean.DataBean.NewsArrayBean();
                // Each advert becomes a news item. show_type picks its layout in LieAdapter,
                // link_url is stored as link_url and video_url, myType 2 marks it as an advert, and platformId
                // 1 makes LieAdapter prepend the host to its image path.
                int framenum=mAdvertisementList.get(i).getFramenum();
                lieBeana.setNews_type(mAdvertisementList.get(i).getShow_type());
                lieBeana.setNews_title(mAdvertisementList.get(i).getTitle());
                lieBeana.setImg_array(mAdvertisementList.get(i).getImg_url());
                lieBeana.setNews_address("");
                lieBeana.setNews_id(mAdvertisementList.get(i).getAdvertisement_id());
                lieBeana.setVideo_url(mAdvertisementList.get(i).getLink_url());
                lieBeana.setLink_url(mAdvertisementList.get(i).getLink_url());
                lieBeana.setMyType(2);
                lieBeana.setIs_call(mAdvertisementList.get(i).getIs_call());
                lieBeana.setPlatformId(1);
                // framenum is the 1-based slot of the advert within the news list
                int index = Math.max(0, Math.min(framenum - 1, list.size()));
                // The slot is clamped to 0..size. With 10 news items, framenum 3 inserts at index
                // 2, framenum 0 at index 0 and framenum 50 appends at index 10. Adverts go in one
                // at a time, so later ones see a list already grown by earlier ones.
                list.add(index, lieBeana);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only position 0 yields Num1, so muti_item1 holds the banner and muti_item2 holds the
        // nested list.
        if (viewType == Num1) {
            View view = LinearLayout.inflate(context, R.layout.muti_item1, null);

            holder = new WViewHolder(view);
        } else {
            View view = LinearLayout.inflate(context, R.layout.muti_item2, null);

            holder = new QViewHolder(view);
        }
        return holder;
    }

    /**
     * Banner image loader that hands each path given to setImages, here URL strings, to Glide.
     */
    public static  class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WViewHolder){
            WViewHolder viewHolder=(WViewHolder) holder;

            //设置图片加载器
            list_path = new ArrayList<>();
            // Two fixed banner images, listed in the same order as their titles below.
            list_path.add("https://www.newsapp.example:8080/CarHome/public/uploads/advert/20180227/79753c40548ffacaa9741321620126d3.jpeg");
            list_path.add("https://www.newsapp.example:8080/CarHome/public/uploads/advert/20180227/0c783e5bed6f756d66a9ec0d4fc42934.jpeg");
            ArrayList<String> list_title = new ArrayList<>();
            list_title.add("冷笑对刀锋 测试2017款雷克萨斯NX300h");
            list_title.add("众车企上演诸神之战 2018进口SUV了解一下");
            viewHolder.banner.setImageLoader(new GlideImageLoader());
            //设置图片网址或地址的集合
            viewHolder.banner.setImages(list_path);
            // Indicator gravity and banner style are passed as raw library values; slides change
            // every 4000 ms.
            viewHolder.banner.setIndicatorGravity(6);
            viewHolder.banner.setBannerTitles(list_title);
            viewHolder.banner.setBannerStyle(5);
            viewHolder.banner.setDelayTime(4000);
            viewHolder.banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Banner index 1 opens Gg1Activity and any other index, here 0, opens
                    // Gg2Activity; neither intent carries extras.
                    if (position == 1) {
                        context.startActivity(new Intent(context, Gg1Activity.class));
                    } else {
                        context.startActivity(new Intent(context, Gg2Activity.class));
                    }

                }
            });
            // start() comes last, after the loader, images, titles and listener are all set.
            viewHolder.banner.start();
        }else {
            // Each bind gives the nested list a new vertical LinearLayoutManager and a new
            // LieAdapter over the current merged list, so a later setData shows only after this
            // row is bound again.
            final QViewHolder qViewHolder = (QViewHolder) holder;
            //设置布局管理器
            qViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            //设置adapter
            final LieAdapter adapter2= new LieAdapter(context,list,mAdvertisementList);
            qViewHolder.recyclerView.setAdapter(adapter2);

        }
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 maps to the banner type and every other position to the list type.
        return  position ==Num1?Num1:Num2;
    }

    @Override
    public int getItemCount() {
        // Always exactly two rows: the banner and the nested news list.
        return 2;
    }

    //第一个内容
    class WViewHolder extends RecyclerView.ViewHolder{

        private final Banner banner;
        public WViewHolder(View itemView) {
            super(itemView);
            // Banner view taken from muti_item1; it is configured and started on every bind.
            banner = (Banner) itemView.findViewById(R.id.banner);


        }
    }

    //第二个内容
    class QViewHolder extends RecyclerView.ViewHolder{
        private final RecyclerView recyclerView;

        public QViewHolder(View itemView) {
            super(itemView);
            // Nested list view taken from muti_item2, which gets its layout manager and adapter on
            // each bind.
            recyclerView = (RecyclerView) itemView.findViewById(R.id.liebiao_recycler);

        }
    }

}
