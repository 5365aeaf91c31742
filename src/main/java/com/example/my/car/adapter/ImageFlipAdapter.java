/*
 * Feeds a page-flipping view with magazine pages, one page per PhotoBean.DataBean entry, showing
 * one or two articles depending on the articles' types. setData appends pages and replaces the
 * advert list. getView then builds or reuses a page view, loads cover bitmaps with Glide, sets
 * titles, and wires taps that open ZaziActivity or Zazi1Activity with the article's content id.
 * The context must be a PhotoActivity, because the back icon finishes it and adverts are shown
 * through its showDialog and endAdvertScroll. Each advert's show flag sits in the caller's list
 * and keeps its dialog from appearing twice.
 */
package com.example.my.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.my.car.R;
import com.example.my.car.activity.PhotoActivity;
import com.example.my.car.activity.Zazi1Activity;
import com.example.my.car.activity.ZaziActivity;
import com.example.my.car.bean.GzBean;
import com.example.my.car.bean.PhotoBean;

import java.util.ArrayList;
import java.util.List;

public class ImageFlipAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Pages are only ever appended here and never cleared.
     */
    private List<PhotoBean.DataBean> list = new ArrayList<>();
    private List<GzBean.DataBean> advertList = new ArrayList<>();

    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;


    public ImageFlipAdapter(Context context) {

        this.mContext = context;
    }


    /**
     * Calling this twice with the same pages lists them twice. The advert list is kept by
     * reference, so setShow(true) in getView changes the caller's objects.
     */
    public void setData(List<PhotoBean.DataBean> list, List<GzBean.DataBean> advertList) {

        this.list.addAll(list);
        this.advertList = advertList;

        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // One entry per page, so adverts add no entries of their own.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the page data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled view keeps the images, titles and listeners from the page it showed before.
        // Only the branches below overwrite them.
        if (view == null) {
            view = new NumberTextVeiw(this.mContext);
        }

        final ImageView imageView = (ImageView) view.findViewById(R.id.tv_number);
        final ImageView imageView1 = (ImageView) view.findViewById(R.id.tv_number1);
        final TextView textView = (TextView) view.findViewById(R.id.text_tv);
        final TextView textView1 = (TextView) view.findViewById(R.id.text1_tv);
        final ImageView fanhui = (ImageView) view.findViewById(R.id.fan_t);
        Button button = (Button) view.findViewById(R.id.btn_ce);
        // These fields are overwritten on every bind, so they hold the views of whichever page was
        // bound last, not of a given position.
        recyclerView = (RecyclerView) view.findViewById(R.id.ce_recycler);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.recycler_zhaz);

        //排版2
        if (list.get(position).getArticle1().getArticle_type() == 2) {
            // Type 2 shows two articles, so the second panel is made visible. Article2 is read
            // here without a null check, so a type-2 first article needs a second article on the
            // same page.
            relativeLayout.setVisibility(View.VISIBLE);
            // The relative content_img path is joined to a fixed server prefix. The bitmap arrives
            // asynchronously and is set only when onResourceReady runs.
            Glide.with(mContext).load("https://www.api-host.example:8080" + list.get(position).getArticle1().getContent_img()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(resource);
                }
            });
            // The leading spaces indent titles in the two-article layout; the single-article title
            // at the type-1 branch has none.
            textView.setText("   " + list.get(position).getArticle1().getMagazine_title());

            Glide.with(mContext).load("https://www.api-host.example:8080" + list.get(position).getArticle2().getContent_img()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView1.setImageBitmap(resource);
                }
            });
            textView1.setText("   " + list.get(position).getArticle2().getMagazine_title());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ZaziActivity.class);

                    // ZaziActivity receives the first article's id under "getid" and its type
                    // under "title_book".
                    intent.putExtra("getid", list.get(position).getArticle1().getContent_id());
                    intent.putExtra("title_book", list.get(position).getArticle1().getArticle_type());
                    mContext.startActivity(intent);
                }
            });
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second article opens Zazi1Activity and uses the separate keys "getid2"
                    // and "title_book2".
                    Intent intent = new Intent(mContext, Zazi1Activity.class);
                    intent.putExtra("getid2", list.get(position).getArticle2().getContent_id());
                    intent.putExtra("title_book2", list.get(position).getArticle1().getArticle_type());
                    mContext.startActivity(intent);
                }
            });
        }

        //排版1
        if (list.get(position).getArticle1().getArticle_type() == 1) {
            // Type 1 hides the second panel. imageView1, textView1 and their listener are not
            // touched, so on a recycled view they keep the previous page's contents while hidden.
            relativeLayout.setVisibility(View.GONE);
            Glide.with(mContext).load("https://www.api-host.example:8080" + list.get(position).getArticle1().getContent_img()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(resource);
                }
            });
            textView.setText(list.get(position).getArticle1().getMagazine_title());


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ZaziActivity.class);
                    intent.putExtra("getid", list.get(position).getArticle1().getContent_id());
                    intent.putExtra("title_book", list.get(position).getArticle1().getArticle_type());
                    mContext.startActivity(intent);

                }
            });
        }

        //排版2
        if (list.get(position).getArticle2()!=null &&list.get(position).getArticle2().getArticle_type() == 2) {
            // This branch is keyed on article2's type and does not depend on the first two
            // branches. When both articles are type 2, it repeats the first branch's loads and
            // listeners. It does not set the panel's visibility, which stays as the earlier
            // branches left it.
            Glide.with(mContext).load("https://www.api-host.example:8080" + list.get(position).getArticle1().getContent_img()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(resource);
                }
            });
            textView.setText("   " + list.get(position).getArticle1().getMagazine_title());

            Glide.with(mContext).load("https://www.api-host.example:8080" + list.get(position).getArticle2().getContent_img()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView1.setImageBitmap(resource);
                }
            });
            textView1.setText("   " + list.get(position).getArticle2().getMagazine_title());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ZaziActivity.class);

                    intent.putExtra("getid", list.get(position).getArticle1().getContent_id());
                    intent.putExtra("title_book", list.get(position).getArticle1().getArticle_type());
                    mContext.startActivity(intent);
                }
            });
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, Zazi1Activity.class);
                    intent.putExtra("getid2", list.get(position).getArticle2().getContent_id());
                    intent.putExtra("title_book2", list.get(position).getArticle1().getArticle_type());
                    mContext.startActivity(intent);
                }
            });
        }

        // Raises the back icon above its siblings so it draws over the page images.
        fanhui.bringToFront();

        // The cast needs a PhotoActivity host; any other context throws ClassCastException on tap.
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PhotoActivity) mContext).finish();
            }
        });

        // Show the advert dialog once when the page it belongs to is reached
        if (advertList!=null&&advertList.size()>0) {
            // page_id is 1-based: an advert with page_id 3 fires when position 2 is bound. Every
            // unshown advert for the same page fires in this one pass.
            for (int i = 0; i < advertList.size(); i++) {
                if (!advertList.get(i).isShow() && position == (advertList.get(i).getPage_id() - 1)) {

                    ((PhotoActivity) mContext).showDialog(advertList.get(i).getImg_url(), advertList.get(i).getTitle(), advertList.get(i).getLink_url());
                    ((PhotoActivity) mContext).endAdvertScroll();
                    // Marking it shown makes later binds of this position skip it, which keeps the
                    // dialog to one appearance per advert object.
                    advertList.get(i).setShow(true);
                }
            }
        }


        return view;
    }


    /**
     * Inflates text_number_view into itself, so the page view is this LinearLayout wrapping the
     * layout's children, and getView finds them by id on every bind.
     */
    private class NumberTextVeiw extends LinearLayout {
        ViewHolder viewHolder;

        public NumberTextVeiw(Context context) {
            super(context);

            inflate(context, R.layout.text_number_view, this);
            viewHolder = new ViewHolder();

        }
    }

    private class ViewHolder {
        public ImageView tv_number;
        public ImageView tv_number1;
        public ImageView fanhui;
        public TextView textView;
        public TextView textView1;
        public RelativeLayout relativeLayout;
    }
}
