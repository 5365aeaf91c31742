// Stand-in for the FlipView page-flipping view: shows one adapter page at a time and flips to the
// next or previous page on a horizontal or vertical swipe. setSc(false) stops the user's flips
// (flipTo from code still works).
package se.emilsjolander.flipview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Keeps one adapter page as its only child, passing that child back to getView for reuse when its
 * view type matches and rebuilding it whenever the adapter reports a change; a swipe longer than
 * an eighth of the width or height (and never less than the touch slop) moves one page. In this
 * stub the page changes at once with no animation, unlike the FlipView library, which animates the
 * flip between pages.
 */
public class FlipView extends FrameLayout {
    private ListAdapter adapter;
    private int currentPage;
    private int pageViewType = -1;
    private boolean flipEnabled = true;
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage();
        }

        @Override
        public void onInvalidated() {
            showPage();
        }
    };

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        currentPage = 0;
        removeAllViews();
        pageViewType = -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showPage();
    }

    public int getPageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void flipTo(int page) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        int target = Math.max(0, Math.min(page, count - 1));
        if (target != currentPage) {
            currentPage = target;
            showPage();
        }
    }

    public void setSc(boolean enabled) {
        flipEnabled = enabled;
        if (!enabled) {
            dragging = false;
        }
    }

    private void showPage() {
        int count = getPageCount();
        if (count == 0) {
            currentPage = 0;
            removeAllViews();
            pageViewType = -1;
            return;
        }
        currentPage = Math.min(currentPage, count - 1);
        int type = adapter.getItemViewType(currentPage);
        View old = getChildCount() > 0 && type == pageViewType ? getChildAt(0) : null;
        View page = adapter.getView(currentPage, old, this);
        if (page != old) {
            removeAllViews();
            if (page.getLayoutParams() == null) {
                page.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            addView(page);
        }
        pageViewType = type;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!flipEnabled || getPageCount() < 2) {
            return false;
        }
        trackDrag(ev);
        return dragging;
    }

    /** Remembers where a touch went down and whether it has moved far enough to be a drag. */
    private void trackDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
            dragging = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!flipEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                trackDrag(ev);
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                boolean horizontal = Math.abs(dx) > Math.abs(dy);
                float distance = horizontal ? dx : dy;
                int size = horizontal ? getWidth() : getHeight();
                if (Math.abs(distance) > Math.max(touchSlop, size / 8)) {
                    // A swipe left or up shows the next page; right or down the previous one.
                    flipTo(currentPage + (distance < 0 ? 1 : -1));
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
