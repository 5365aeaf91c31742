// Stand-in for the SpringView pull-to-refresh layout: holds one content view. Pulling down while
// the content is at its top (or up while it is at its bottom) further than a threshold and letting
// go shows the header (footer) and calls onRefresh (onLoadmore); onFinishFreshAndLoad hides it again.
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {
    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private View header;
    private View footer;
    private OnFreshListener listener;
    private final int touchSlop;
    private final int threshold;
    private float downY;
    private int pull; // 1 pulling down, -1 pulling up, 0 none
    private boolean busy;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 80 dp pull triggers refresh or load here; in SpringView the header or footer
        // sets its own trigger height.
        threshold = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * This stub takes any View and only toggles its visibility; the SpringView library expects its
     * own header type and moves it along with the drag.
     */
    public void setHeader(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setFooter(View footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void onFinishFreshAndLoad() {
        busy = false;
        pull = 0;
        reset();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private int pullDirection(float dy) {
        View content = content();
        if (busy || content == null || Math.abs(dy) <= touchSlop) {
            return 0;
        }
        if (dy > 0 && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                pull = pullDirection(ev.getY() - downY);
                break;
            default:
                break;
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    pull = pullDirection(dy);
                }
                if (pull != 0) {
                    float offset = pull > 0 ? Math.max(0, dy) : Math.min(0, dy);
                    // The content follows half the finger's travel here, and reset makes it jump
                    // straight back; SpringView animates the content back instead of snapping it.
                    content().setTranslationY(offset / 2);
                    show(pull > 0 ? header : footer);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pull == 0) {
                    pull = pullDirection(dy);
                }
                if (pull != 0 && Math.abs(dy) >= threshold && dy * pull > 0 && listener != null) {
                    busy = true;
                    content().setTranslationY(0);
                    show(pull > 0 ? header : footer);
                    if (pull > 0) {
                        listener.onRefresh();
                    } else {
                        listener.onLoadmore();
                    }
                } else if (!busy) {
                    reset();
                }
                pull = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!busy) {
                    reset();
                }
                pull = 0;
                return true;
            default:
                return true;
        }
    }

    private void show(View v) {
        if (v != null) {
            v.setVisibility(VISIBLE);
            v.bringToFront();
        }
    }

    private void reset() {
        View content = content();
        if (content != null) {
            content.setTranslationY(0);
        }
        if (header != null) {
            header.setVisibility(GONE);
        }
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }
}
