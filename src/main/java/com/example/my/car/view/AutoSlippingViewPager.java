/*
 * Banner that lays a ViewPager of remote images under a bottom row of indicator dots. setViews
 * builds the pages and one dot per image. While auto slipping is on, a handler Runnable advances
 * the page every looperTime milliseconds, wrapping to the first page only when autoLooper is set.
 * Page changes recolor the dots, and leaving the window cancels the pending advance.
 */
package com.example.my.car.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.my.car.bean.ImageBean;
import com.example.my.car.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播图：每隔looperTime毫秒自动翻到下一张，autoLooper时最后一张之后回到第一张；
 * 点击时回调从1开始的序号
 */
public class AutoSlippingViewPager extends RelativeLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Created on the thread that builds the view, so slipping runs on that thread's looper.
     */
    private final Handler handler = new Handler();
    /**
     * A copy of the last list passed to setViews; the adapter reads from it by position.
     */
    private List<ImageBean> views = new ArrayList<>();
    private boolean autoLooper;
    private boolean autoSlipping;
    private int looperTime = 3000;
    private int indicatorPadding;
    private OnPageItemClickListener onPageItemClickListener;

    /**
     * Re-posts itself after each move, so a single post keeps the cycle going. With three images
     * and the pager on index 2, next is 3: it goes to 0 when autoLooper is set, and otherwise
     * stops without posting again.
     */
    private final Runnable slipping = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            if (next < views.size()) {
                viewPager.setCurrentItem(next);
            } else if (autoLooper) {
                viewPager.setCurrentItem(0);
            } else {
                return;
            }
            handler.postDelayed(this, looperTime);
        }
    };

    public AutoSlippingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, params);
        // Keeps the dot colors in step with both swipes and automatic moves.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshIndicator();
            }
        });
    }

    public void setViews(List<ImageBean> views) {
        // Because of the copy, later changes to the caller's list don't change the page count the
        // adapter reports.
        this.views = new ArrayList<>(views);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return AutoSlippingViewPager.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String url = AutoSlippingViewPager.this.views.get(position).getImg_url();
                // Addresses starting with http, https included, are used as given; others, such as
                // upload/a.jpg, get UrlUtils.BASE_URL put in front.
                Glide.with(getContext()).load(url.startsWith("http") ? url : UrlUtils.BASE_URL + url).into(imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onPageItemClickListener != null) {
                            // Reports a 1-based index: tapping the first page sends 1.
                            onPageItemClickListener.onItemClicked(position + 1);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Clearing first keeps exactly one dot per current image when setViews is called again.
        indicator.removeAllViews();
        for (int i = 0; i < this.views.size(); i++) {
            View dot = new View(getContext());
            // Each dot is 16 by 16 pixels, not dp.
            dot.setLayoutParams(new LinearLayout.LayoutParams(16, 16));
            indicator.addView(dot);
        }
        // New dots lack the stored margins, so the last padding is applied to them again.
        setIndicatorPadding(indicatorPadding);
    }

    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
        // setCurrentItem on the page already shown doesn't fire onPageSelected, so the dots are
        // recolored here directly.
        refreshIndicator();
    }

    public void setAutoLooper(boolean autoLooper) {
        this.autoLooper = autoLooper;
    }

    public void setAutoSlipping(boolean autoSlipping) {
        this.autoSlipping = autoSlipping;
        // Removing first leaves at most one pending advance, however often this is called.
        handler.removeCallbacks(slipping);
        if (autoSlipping) {
            handler.postDelayed(slipping, looperTime);
        }
    }

    public void setLooperTime(int looperTime) {
        this.looperTime = looperTime;
        // Restarts the timer so the new interval counts from now.
        setAutoSlipping(autoSlipping);
    }

    public void setIndicatorPadding(int padding) {
        indicatorPadding = padding;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getChildAt(i).getLayoutParams();
            lp.setMargins(padding, padding, padding, padding);
        }
        indicator.requestLayout();
    }

    public void setOnPageItemClickListener(OnPageItemClickListener onPageItemClickListener) {
        this.onPageItemClickListener = onPageItemClickListener;
    }

    private void refreshIndicator() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // The current page's dot turns white and every other dot gray.
            indicator.getChildAt(i).setBackgroundColor(i == viewPager.getCurrentItem() ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending advance so the handler stops holding this view after it leaves the
        // window.
        handler.removeCallbacks(slipping);
    }

    public interface OnPageItemClickListener {
        void onItemClicked(int index);
    }
}
