/*
 * Binds a list of magazine issues to rows that show a cover, the issue time and a lock icon, and
 * opens ZzxiangActivity when a cover is tapped.
 */
package com.example.my.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.my.car.R;
import com.example.my.car.activity.ZzxiangActivity;
import com.example.my.car.bean.BookBean;
import com.example.my.car.util.CenterImage;

import java.util.List;

public class Bookmyadapter extends RecyclerView.Adapter<Bookmyadapter.ViewHolder> {
    Context context;


    /**
     * Rows are read from this list as it stands, and getItemCount follows its size.
     */
    List<BookBean.DataBean.MagazineArrayBean.IssueArrayBean> list;


    public Bookmyadapter(Context context, List<BookBean.DataBean.MagazineArrayBean.IssueArrayBean> list) {
        this.context = context;
        this.list = list;


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LinearLayout.inflate(context, R.layout.book_item3, null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // Both branches set the visibility, so a recycled row never keeps the lock icon of an
        // earlier item.
        if (list.get(position).getIs_lock() == 1){
            holder.lockIv.setVisibility(View.VISIBLE);
        }else{
            holder.lockIv.setVisibility(View.GONE);
        }

        String url = "https://www.car-app.example:8080" + list.get(position).getImg_url();

        // Img_url is a path appended to the server root.
        Glide.with(context).load(url).thumbnail(1).into(holder.zan);

        // Two leading spaces pad the time.
        holder.textView2.setText("  " + list.get(position).getIssue_time());
        // Only the cover image is clickable, not the whole row.
        holder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The issue id goes out twice, as id_news and as issue_id. It is also written
                // under "news" in "newsD", where ZzxiangActivity.comment reads it; commit() stores
                // it synchronously before the activity starts.
                Intent intent = new Intent(context, ZzxiangActivity.class);
                intent.putExtra("image", list.get(position).getImg_url());
                intent.putExtra("time", list.get(position).getIssue_time());
                intent.putExtra("id_news", list.get(position).getIssue_id());//传递汽车画报的ID
                intent.putExtra("issue_id", list.get(position).getIssue_id());//传递汽车画报的ID
                context.getSharedPreferences("newsD",Context.MODE_PRIVATE).edit().putInt("news",list.get(position).getIssue_id()).commit();
                context.startActivity(intent);


            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView1;
        private final TextView textView2;
        private final CenterImage zan;
        private ImageView lockIv;

        public ViewHolder(View itemView) {
            super(itemView);
            zan = (CenterImage) itemView.findViewById(R.id.zan);
            textView1 = (TextView) itemView.findViewById(R.id.qi);
            textView2 = (TextView) itemView.findViewById(R.id.sj);
            lockIv = (ImageView) itemView.findViewById(R.id.lockIv);
        }
    }
}
