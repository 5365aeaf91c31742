/*
 * Renders a mixed feed of news and advert items in a RecyclerView, choosing one of four row
 * layouts for each item from its news type. getItemViewType maps the type to a view type, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then fills in text,
 * pictures or video for that holder and attaches a row click that opens an advert or article
 * screen. Items with myType 2 are adverts: they show an advert label and open Gg1Activity rather
 * than NewsxiangActivity. Relative image and video paths are completed with a fixed server host
 * before loading, and addData swaps in a new list and redraws every row.
 */
package com.example.my.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.example.my.car.R;
import com.example.my.car.activity.Gg1Activity;
import com.example.my.car.activity.HomeViedoActivity;
import com.example.my.car.activity.NewsxiangActivity;
import com.example.my.car.bean.HomeAdvertisementBean;
import com.example.my.car.bean.LieBean;
import com.example.my.car.util.StringUtil;
import com.example.my.car.widget.videoview.RotateInFullscreenController;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LieAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Backing list, read by position in every bind and every click; the constructor and addData
     * replace the reference instead of copying the list.
     */
    private List<LieBean.DataBean.NewsArrayBean> news_array = new ArrayList<>();
    private List<HomeAdvertisementBean.DataBean.CycleArrayBean> mAdvertisementList=new ArrayList<>();
    /**
     * View type constants 0 to 3, one per row layout; news_type values 1 to 4 map onto them by
     * subtracting one.
     */
    private  int Num1=0;
    private  int Num2=1;
    private  int Num3=2;
    private  int Num4=3;

    /**
     * Keeps references to the given lists; the news list must be non-null, because getItemCount
     * calls size() on it.
     */
    public LieAdapter(Context context, List<LieBean.DataBean.NewsArrayBean> news_array, List<HomeAdvertisementBean.DataBean.CycleArrayBean> mAdvertisementList) {
        this.context = context;
        this.news_array = news_array;
        this.mAdvertisementList=mAdvertisementList;
    }

    @Override
    public int getItemViewType(int position) {

        // Subtracts 1 from news_type and keeps the result only when it equals one of the four
        // constants; any other value falls back to Num1. For example, news_type 2 gives view type
        // 1, the three-picture row, while news_type 0 or 7 both give 0, the single-image row.
        return  news_array.get(position).getNews_type()-1==Num1?Num1:news_array.get(position).getNews_type()-1==Num2?Num2:news_array.get(position).getNews_type()-1==Num3?Num3:news_array.get(position).getNews_type()-1==Num4?Num4:Num1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each value getItemViewType can return has a branch below, so holder is assigned for
        // every type this adapter produces.
        RecyclerView.ViewHolder holder = null;
        if (viewType == Num1) {
            // Inflating with a null parent means the row gets no layout params from the
            // RecyclerView at inflation time.
            View view = LinearLayout.inflate(context, R.layout.muti_item3, null);
            holder = new WViewHolder1(view);

        } else if (viewType==Num2){
            View view = LinearLayout.inflate(context, R.layout.muti_item4, null);
            holder = new QViewHolder1(view);
        }else if (viewType==Num3){
            View view = LinearLayout.inflate(context, R.layout.muti_item5, null);
            holder = new GViewHolder1(view);
        }else if (viewType==Num4){
            View view = LinearLayout.inflate(context, R.layout.item_home_video_layout, null);
            holder = new VideoViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A new tag object is made on each bind and attached to this row's Picasso requests.
        Object  tag = new Object();
        if (holder instanceof WViewHolder1){
            WViewHolder1 viewHolder  = (WViewHolder1) holder;
            if (news_array!=null) {
                viewHolder.titleTv.setText("" + news_array.get(position).getNews_title());
                // myType 2 marks an advert built by MutiAdapter.setData; the label is set in both
                // directions because a holder can be reused between advert and news rows.
                if(news_array.get(position).getMyType()==2){
                    viewHolder.advertTv.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.advertTv.setVisibility(View.GONE);
                }
                // platformId 1 means img_array holds a path relative to the server, so the host is
                // prepended; any other value loads img_array as a full URL. RGB_565 stores two
                // bytes per pixel instead of four for ARGB_8888.
                if (news_array.get(position).getPlatformId()==1) {
                    Picasso.with(viewHolder.imageView.getContext()).load("https://www.newsapp.example:8080"+news_array.get(position).getImg_array()).fit().centerCrop().config(Bitmap.Config.RGB_565).tag(tag).into(viewHolder.imageView);
                }else {
                    Picasso.with(viewHolder.imageView.getContext()).load(news_array.get(position).getImg_array()).fit().centerCrop().config(Bitmap.Config.RGB_565).tag(tag).into(viewHolder.imageView);
                }
                viewHolder.addressTv.setText("" + news_array.get(position).getNews_address());

            }
        }else if (holder instanceof  QViewHolder1){
            QViewHolder1 qViewHolder = (QViewHolder1) holder;

            qViewHolder.item4.setText(news_array.get(position).getNews_title());
            qViewHolder.item41.setText(news_array.get(position).getNews_address());
            if(news_array.get(position).getMyType()==2){
                qViewHolder.advertTv.setVisibility(View.VISIBLE);
            }else {
                qViewHolder.advertTv.setVisibility(View.GONE);
            }
            // A recycled row still shows the previous item's pictures: empty all three slots first.
            Picasso.with(context).load((String) null).into(qViewHolder.image_view2_1);
            Picasso.with(context).load((String) null).into(qViewHolder.image_view2_2);
            Picasso.with(context).load((String) null).into(qViewHolder.image_view2_3);
            // Pictures for this layout come from the list StringUtil.getImgStr returns for
            // news_content, not from img_array; blank content leaves all three slots empty.
            if (StringUtil.isNotBlankAndEmpty(news_array.get(position).getNews_content())){
                List<String> htmlPic = StringUtil.getImgStr(news_array.get(position).getNews_content());
                if (htmlPic != null) {
                    // One address fills only the first slot, two fill the first two, and three or
                    // more fill all three, ignoring the rest; a slot with no address stays
                    // cleared. Each load shows ic_launcher while pending and datou on failure.
                    if (htmlPic.size() == 1) {
                        Picasso.with(qViewHolder.image_view2_1.getContext()).load(htmlPic.get(0)).fit().centerCrop().config(Bitmap.Config.RGB_565).tag(tag).placeholder(R.drawable.ic_launcher).error(R.drawable.datou).into(qViewHolder.image_view2_1);
                    }else if(htmlPic.size()==2){

                        Picasso.with(qViewHolder.image_view2_1.getContext()).load(htmlPic.get(0)).placeholder(R.drawable.ic_launcher).fit().centerCrop().config(Bitmap.Config.RGB_565).tag(tag).error(R.drawable.datou).into(qViewHolder.image_view2_1);
                        Picasso.with(qViewHolder.image_view2_2.getContext()).load(htmlPic.get(1)).fit().centerCrop().placeholder(R.drawable.ic_launcher).config(Bitmap.Config.RGB_565).tag(tag).error(R.drawable.datou).into(qViewHolder.image_view2_2);
                    }
                    else if (htmlPic.size() >= 3) {
                        Picasso.with(qViewHolder.image_view2_1.getContext()).load(htmlPic.get(0)).fit().centerCrop().placeholder(R.drawable.ic_launcher).config(Bitmap.Config.RGB_565).tag(tag).error(R.drawable.datou).into(qViewHolder.image_view2_1);
                        Picasso.with(qViewHolder.image_view2_2.getContext()).load(htmlPic.get(1)).fit().centerCrop().placeholder(R.drawable.ic_launcher).config(Bitmap.Config.RGB_565).tag(tag).error(R.drawable.datou).into(qViewHolder.image_view2_2);
                        String picUrl = htmlPic.get(2);
                             Picasso.with(qViewHolder.image_view2_3.getContext()).load(picUrl).fit().centerCrop().placeholder(R.drawable.ic_launcher).config(Bitmap.Config.RGB_565).tag(tag).error(R.drawable.datou).into(qViewHolder.image_view2_3);
                    }

                }

            }


        }else if (holder instanceof  GViewHolder1){
            GViewHolder1  gViewHolder1= (GViewHolder1) holder;

            gViewHolder1.item5_text.setText(news_array.get(position).getNews_title());
            if(news_array.get(position).getMyType()==2){
                gViewHolder1.advertTv.setVisibility(View.VISIBLE);
            }else {
                gViewHolder1.advertTv.setVisibility(View.GONE);
            }
            // Same platformId rule as the single-image row: 1 means img_array is a host-relative
            // path.
            if (news_array.get(position).getPlatformId()==1) {
                Picasso.with(gViewHolder1.imageView3.getContext()).load("https://www.newsapp.example:8080"+news_array.get(position).getImg_array()).fit().centerCrop().error(R.drawable.datou).config(Bitmap.Config.RGB_565).tag(tag).into(gViewHolder1.imageView3);

            }else {
                Picasso.with(gViewHolder1.imageView3.getContext()). load(news_array.get(position).getImg_array()).fit().centerCrop().error(R.drawable.datou).config(Bitmap.Config.RGB_565).tag(tag).into(gViewHolder1.imageView3);

            }

        }else if (holder instanceof  VideoViewHolder){
            VideoViewHolder  videoViewHolder= (VideoViewHolder) holder;
            final String videoUrl;
            final String  videoPic;
            // The video address alone decides: if video_url starts with http, it and img_array are
            // used as given; otherwise the host is prepended to both. For example, a video_url of
            // /v/a.mp4 becomes host + /v/a.mp4, and the thumbnail path is completed the same way.
            // Adverts from MutiAdapter.setData carry their link_url here.
            if(news_array.get(position).getVideo_url().startsWith("http")){
                 videoUrl =news_array.get(position).getVideo_url();
                 videoPic =news_array.get(position).getImg_array();
            }else {
                 videoUrl ="https://www.newsapp.example:8080"+news_array.get(position).getVideo_url();
                videoPic ="https://www.newsapp.example:8080"+news_array.get(position).getImg_array();
            }
            // The thumbnail is drawn into the controller's thumb view, and a dark gray placeholder
            // shows until the image arrives.
            Picasso.with(context).load(videoPic).fit().centerCrop()
                    .placeholder(android.R.color.darker_gray)
                    .config(Bitmap.Config.RGB_565).tag(tag).into(videoViewHolder.controller.getThumb());
            // Config, URL and title are set again on every bind, so a reused holder's player takes
            // on the current item's video.
            videoViewHolder.videoPlayer.setPlayerConfig(videoViewHolder.mPlayerConfig);
            videoViewHolder.videoPlayer.setUrl(videoUrl);
            videoViewHolder.videoPlayer.setTitle(news_array.get(position).getNews_title());
            // Fullscreen is turned off inside the row; tapping the video instead opens
            // HomeViedoActivity with the resolved URL and the title, and NEW_TASK lets that start
            // from a non-Activity context.
            videoViewHolder.controller.setFullable(false);
            videoViewHolder.controller.setOnVideoClick(new RotateInFullscreenController.OnVideoClick() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HomeViedoActivity.class);
                    intent.putExtra("url", videoUrl);
                    intent.putExtra("title", news_array.get(position).getNews_title());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            videoViewHolder.videoPlayer.setVideoController(videoViewHolder.controller);
            videoViewHolder.titleTv.setText(news_array.get(position).getNews_title());
        }
        // Every view type gets this row click. The listener reads news_array at the bound position
        // only when tapped, so it uses whatever item sits at that index at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For an advert with a link_url, Gg1Activity gets the title, the link as
                // guanggaoUrl and myType 2. Without a link but with content, it gets the title and
                // news_id as advertId. With neither, the click does nothing.
                if(news_array.get(position).getMyType()==2){
                    if(StringUtil.isNotBlankAndEmpty(news_array.get(position).getLink_url())){
                        Intent intent = new Intent(context, Gg1Activity.class);
                        intent.putExtra("advertTitle", news_array.get(position).getNews_title());
                        intent.putExtra("guanggaoUrl",news_array.get(position).getLink_url());
                        intent.putExtra("myType",2);
                        context.startActivity(intent);

                    }else
                        if(StringUtil.isNotBlankAndEmpty(news_array.get(position).getNews_content())){
                            Intent intent = new Intent(context, Gg1Activity.class);
                            intent.putExtra("advertTitle", news_array.get(position).getNews_title());
                            intent.putExtra("advertId",news_array.get(position).getNews_id());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                    }
                }else {
                    // A news item opens NewsxiangActivity with id, title and url whenever link_url
                    // or news_content is non-blank. Both branches send the same extras, so url is
                    // blank when only content exists; with neither, the tap does nothing.
                    if (StringUtil.isNotBlankAndEmpty(news_array.get(position).getLink_url())) {
                        Intent intent = new Intent(context, NewsxiangActivity.class);
                          intent.putExtra("id", news_array.get(position).getNews_id());
                          intent.putExtra("title", news_array.get(position).getNews_title());
                           intent.putExtra("url", news_array.get(position).getLink_url());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           context.startActivity(intent);
                   } else if (StringUtil.isNotBlankAndEmpty(news_array.get(position).getNews_content())) {
                          Intent intent = new Intent(context, NewsxiangActivity.class);
                          intent.putExtra("id", news_array.get(position).getNews_id());
                          intent.putExtra("title", news_array.get(position).getNews_title());
                          intent.putExtra("url", news_array.get(position).getLink_url());
                          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          context.startActivity(intent);
                      }
                    }

            }
        });
    }
    /**
     * Builds a VIEW intent for linkUrl and starts it only when checkUrlScheme finds an activity
     * that can handle it; any exception raised in the try block is caught and printed. NEW_TASK
     * allows the start from a non-Activity context.
     */
    public void adDeepLinktoApp(Context context, String linkUrl, String fallbackUrl) {

        Uri webpage = Uri.parse(linkUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(webpage);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        try {
            if(checkUrlScheme(intent,context)){
                context.startActivity(intent);
            }else if(!fallbackUrl.isEmpty()){
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Returns true only when PackageManager lists at least one activity for the intent; a null
     * context or an exception during the query gives false.
     */
    boolean checkUrlScheme(Intent intent,Context context) {
        boolean ret = false;
        if(context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                ret = !activities.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    @Override
    public int getItemCount() {
        // The row count follows the news list exactly, including adverts once MutiAdapter.setData
        // has merged them in.
        return news_array.size();
    }

    //类容1
    class WViewHolder1 extends RecyclerView.ViewHolder{
        /**
         * These widgets are looked up once in the constructor, so each bind reuses the references
         * instead of searching the view tree.
         */
        private final ImageView imageView;
        private final TextView addressTv;
        private TextView titleTv;
        private TextView advertTv;
        public WViewHolder1(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.item3_text);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            addressTv = (TextView) itemView.findViewById(R.id.text__dizi);
            advertTv = (TextView) itemView.findViewById(R.id.advertTv);

        }
    }

    //内容2
    class QViewHolder1 extends RecyclerView.ViewHolder{
        /**
         * Title and address texts plus three picture slots, filled in order from the content's
         * image list.
         */
        private TextView item4;
        private  ImageView image_view2_1;
        private  ImageView image_view2_2;
        private  ImageView image_view2_3;
        private  TextView item41;
        private TextView advertTv;
        public QViewHolder1(View itemView) {
            super(itemView);
            item4 = (TextView) itemView.findViewById(R.id.item4_text);
            item41 = (TextView) itemView.findViewById(R.id.item4_text1);
            image_view2_1 = (ImageView) itemView.findViewById(R.id.image_view2_1);
            image_view2_2 = (ImageView) itemView.findViewById(R.id.image_view2_2);
            image_view2_3 = (ImageView) itemView.findViewById(R.id.image_view2_3);
            advertTv = (TextView) itemView.findViewById(R.id.advertTv);


        }
    }

    //内容3
    class GViewHolder1 extends RecyclerView.ViewHolder{

        private ImageView imageView3;
        private TextView item5_text;
        private  TextView advertTv;
        public GViewHolder1(View itemView) {
            super(itemView);
            imageView3 = (ImageView) itemView.findViewById(R.id.image_view3);
            item5_text = (TextView) itemView.findViewById(R.id.item5_text);
            advertTv = (TextView) itemView.findViewById(R.id.advertTv);

        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each holder owns its own player, controller and config; onBindViewHolder wires them
         * together for the current item.
         */
        private IjkVideoView videoPlayer;
        private RotateInFullscreenController controller;
        private PlayerConfig mPlayerConfig;
        private TextView titleTv;
        public VideoViewHolder(View itemView) {
            super(itemView);
            videoPlayer = (IjkVideoView) itemView.findViewById(R.id.videoPlayer);
            // Sizes the player to the full screen width at 16:9 plus one pixel. On a
            // 1080-pixel-wide screen that is 1080 by 608, because 1080*9/16 is 607 with integer
            // division, plus 1.
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            videoPlayer.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, widthPixels * 9 / 16 + 1));
            // The controller is created here but attached to the player only in onBindViewHolder.
            controller = new RotateInFullscreenController(context);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            // Built once per holder and reapplied to the player on each bind.
            mPlayerConfig = new PlayerConfig.Builder()
                    .addToPlayerManager()
                    .build();
        }
    }
    /**
     * Replaces the list reference without copying and redraws all rows; click listeners already
     * set will read the new list at their stored positions.
     */
    public void addData(List<LieBean.DataBean.NewsArrayBean> list) {
        news_array = list;
        notifyDataSetChanged();
    }
}
