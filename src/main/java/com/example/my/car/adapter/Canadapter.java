/*
 * Binds a list of news items to three row layouts chosen by news_type, and opens NewsxiangActivity
 * with the item's news id on tap. getItemViewType maps the type to a view type, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder fills each row by
 * checking which holder class it received, so binding depends on the holder class rather than on
 * the view type directly.
 */
package com.example.my.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.my.car.R;
import com.example.my.car.activity.NewsxiangActivity;
import com.example.my.car.bean.ScangBean;

import java.util.List;

public class Canadapter extends RecyclerView.Adapter {


    Context context;
    List<ScangBean.DataBean.ListArrayBean> news_array;

    /**
     * View type codes 0, 1 and 2, compared against news_type minus one.
     */
    private int Num1 = 0;
    private int Num2 = 1;
    private int Num3 = 2;

    public Canadapter(Context context, List<ScangBean.DataBean.ListArrayBean> news_array) {
        this.context = context;
        this.news_array = news_array;
    }


    // news_type 1..3 maps to view types 0..2, anything else to 5, which shares type 2's row
    @Override
    public int getItemViewType(int position) {
        return news_array.get(position).getNews_type() - 1 == Num1 ? Num1 : (news_array.get(position).getNews_type() - 1 == Num2 ? Num2 : (news_array.get(position).getNews_type() - 1 == Num3 ? Num3 : 5));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        if (viewType == Num1) {
            view = LinearLayout.inflate(context, R.layout.muti_item3, null);
            holder = new WViewHolder1(view);


        } else if (viewType == Num2) {
            view = LinearLayout.inflate(context, R.layout.muti_item4, null);
            holder = new QViewHolder1(view);


        } else {
            // View type 2 and the fallback 5 both land here, so they share muti_item5 and
            // GViewHolder1.
            view = LinearLayout.inflate(context, R.layout.muti_item5, null);
            holder = new GViewHolder1(view);

        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder class decides the binding and matches the choice made in onCreateViewHolder.
        if (holder instanceof WViewHolder1) {
            WViewHolder1 viewHolder = (WViewHolder1) holder;
            viewHolder.titleTv.setText("" + news_array.get(position).getNews_title());
            // An Img_array that starts with "http" (also covering https) is loaded as is. A path
            // is appended to the server root, so "/p.jpg" becomes the root followed by "/p.jpg".
            if (news_array.get(position).getImg_array().startsWith("http")) {
                Glide.with(context).load(news_array.get(position).getImg_array()).into(viewHolder.imageView);
            } else {


                Glide.with(context).load("https://www.car-app.example:8080" + news_array.get(position).getImg_array()).into(viewHolder.imageView);
            }
            viewHolder.addressTv.setText("" + news_array.get(position).getNews_address());


        } else if (holder instanceof QViewHolder1) {
            QViewHolder1 qViewHolder = (QViewHolder1) holder;
            qViewHolder.item4.setText(news_array.get(position).getNews_title());
            qViewHolder.item41.setText(news_array.get(position).getNews_address());
            news_array.get(position).getNews_content();
            // The second and third images of this layout load two fixed addresses that are the
            // same for every item; only the first image shows the item's own picture.
            Glide.with(context).load("http://img2.qcdqcdn.com/group2/M00/67/92/ooYBAFqcqW2AFmn6AAUcNTSFI-I069_630x5000.jpg").into(qViewHolder.image_view2_2);
            Glide.with(context).load("http://img2.qcdqcdn.com/group2/M00/67/92/ooYBAFqcqWuATl7MAAV5mxK6ovE956_630x5000.jpg").into(qViewHolder.image_view2_3);


            // Here a '/' is inserted between the root and a path, unlike in the other two
            // branches.
            Glide.with(context).load(news_array.get(position).getImg_array().startsWith("http") ? news_array.get(position).getImg_array() : "https://www.car-app.example:8080/" + news_array.get(position).getImg_array()).into(qViewHolder.image_view2_1);

        } else {
            GViewHolder1 gViewHolder = (GViewHolder1) holder;
            gViewHolder.item5_text.setText(news_array.get(position).getNews_title());
            String substring = news_array.get(position).getImg_array();
            Log.i("substring+1", substring);
            // Same http-or-root rule as the first layout.
            Glide.with(context).load(substring.startsWith("http") ? substring : "https://www.car-app.example:8080" + substring).into(gViewHolder.imageView3);
        }

        // A new listener is set on each bind and replaces the one left from the row's previous
        // item. The news id is read from news_array at click time, using the position that was
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsxiangActivity.class);
                intent.putExtra("id", news_array.get(position).getNews_id());
                Log.i("1111aaa", news_array.get(position).getNews_id() + "");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return news_array.size();
    }

    /**
     * Holder for view type 0: title, address and one image.
     */
    class WViewHolder1 extends RecyclerView.ViewHolder {

        private final TextView addressTv;
        private final ImageView imageView;
        private TextView titleTv;

        public WViewHolder1(View itemView) {
            super(itemView);

            titleTv = (TextView) itemView.findViewById(R.id.item3_text);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            addressTv = (TextView) itemView.findViewById(R.id.text__dizi);

        }
    }

    /**
     * Holder for view type 1: title, address and three images.
     */
    class QViewHolder1 extends RecyclerView.ViewHolder {

        private final TextView item41;
        private final TextView item4;
        private final ImageView image_view2_1;
        private final ImageView image_view2_2;
        private final ImageView image_view2_3;

        public QViewHolder1(View itemView) {
            super(itemView);
            item4 = (TextView) itemView.findViewById(R.id.item4_text);
            item41 = (TextView) itemView.findViewById(R.id.item4_text1);
            image_view2_1 = (ImageView) itemView.findViewById(R.id.image_view2_1);
            image_view2_2 = (ImageView) itemView.findViewById(R.id.image_view2_2);
            image_view2_3 = (ImageView) itemView.findViewById(R.id.image_view2_3);

        }
    }

    /**
     * Holder for view types 2 and 5: title and one image.
     */
    class GViewHolder1 extends RecyclerView.ViewHolder {
        private final ImageView imageView3;
        TextView item5_text;


        public GViewHolder1(View itemView) {
            super(itemView);

            imageView3 = (ImageView) itemView.findViewById(R.id.image_view3);
            item5_text = (TextView) itemView.findViewById(R.id.item5_text);

        }
    }

}
