/*
 * Adds load-more to pull-to-refresh by watching the scrolling of the first list view among its
 * direct children. onLayout finds and hooks that list once. onScrollStateChanged records whether a
 * scroll is under way, and onScroll calls onLoadMore when the last row shows. The loading flag
 * then blocks further calls until the owner clears it with setLoading(false).
 */
package com.soltebex.ly_hospital.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * A SwipeRefreshLayout that also loads more: when the user scrolls its list to the last item, it
 * marks itself loading and calls OnLoadListener.onLoadMore. The owner calls setLoading(false) once
 * the page has arrived (or there is none), which allows the next load.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private AbsListView listView;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private int scrollState = SCROLL_STATE_IDLE;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof AbsListView) {
                    listView = (AbsListView) child;
                    // AbsListView keeps a single scroll listener, so this replaces any listener
                    // set on the list before.
                    listView.setOnScrollListener(this);
                    break;
                }
            }
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * If the owner never passes false after a load, onLoadMore is not called again.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user counts, not the layout pass after the data changed.
        if (onLoadListener != null && !loading && !isRefreshing() && scrollState != SCROLL_STATE_IDLE
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Example: 20 rows, first visible 15 and 5 shown gives 15 + 5 >= 20, so one load
            // starts; later onScroll calls see loading true and skip.
            loading = true;
            onLoadListener.onLoadMore();
        }
    }

    public interface OnLoadListener {
        void onLoadMore();
    }
}
