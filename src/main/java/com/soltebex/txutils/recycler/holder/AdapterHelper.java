/*
 * Binds a list to rows of one inflated layout and adds three things to RecyclerView.Adapter. An
 * empty list can show a full-size empty row. Click, long-click and child-click listeners report
 * the row's current position. Page loading fires when the last row is bound. The paging state
 * moves in a cycle: requestLoadMore sets loading, and addData or setPageSize clears it, so the
 * listener runs at most once per page.
 */
package com.soltebex.txutils.recycler.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over one item layout. The adapter works on the caller's own list, so a
 * caller that changes that list calls notifyDataSetChanged itself. With an empty view set, an empty
 * list shows that view as the only row.
 */
public abstract class AdapterHelper<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Compared only against 0, the view type of every data row.
     */
    private static final int TYPE_EMPTY = 0x00100001;

    private final int layoutResId;
    private final List<T> data;
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first holder is created.
     */
    protected Context mContext;

    private View emptyView;
    /**
     * Held only while attached, for posting page requests.
     */
    private RecyclerView recyclerView;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnLoadMoreListener onLoadMoreListener;

    private int pageSize;
    private boolean loadMoreEnabled;
    /**
     * True from a page request until addData or setPageSize clears it; while true, no further
     * request is made.
     */
    private boolean loading;

    public AdapterHelper(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // A null list becomes a private empty list, so the adapter never holds null.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    public T getItem(int position) {
        // Throws for a position out of range, including position 0 while the empty row shows.
        return data.get(position);
    }

    private boolean showsEmptyView() {
        return emptyView != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Example: with an empty view set, 0 items give a count of 1 and 3 items give 3; without
        // an empty view, 0 items give 0.
        return showsEmptyView() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmptyView() ? TYPE_EMPTY : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_EMPTY) {
            FrameLayout container = new FrameLayout(mContext);
            // MATCH_PARENT lets the empty view fill the list area.
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new BaseViewHolder(container);
        }
        View view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        // Listeners are set once per holder and read the position at click time, so a recycled or
        // moved row reports where it is now. NO_POSITION, which appears while a row is being
        // removed, is ignored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemLongClickListener == null || position == RecyclerView.NO_POSITION) {
                    return false;
                }
                // A long press that reached the item listener is consumed, so lifting the finger
                // does not click the row as well.
                onItemLongClickListener.onItemLongClick(v, position);
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_EMPTY) {
            ViewGroup container = (ViewGroup) holder.itemView;
            // A View can have only one parent, and addView throws if it already has one, so the
            // empty view is first taken out of any earlier container.
            if (emptyView.getParent() != container) {
                if (emptyView.getParent() != null) {
                    ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                }
                container.removeAllViews();
                container.addView(emptyView);
            }
            return;
        }
        convert(holder, data.get(position));
        // Binding the last data row triggers the next page.
        if (position == data.size() - 1) {
            requestLoadMore();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Asks for the next page once the last row is bound, when paging is on, no page is pending and
     * the list holds at least a full page. The call is posted so the listener runs outside layout.
     */
    private void requestLoadMore() {
        // Example: with pageSize 20, 15 items request nothing and 20 items request one page.
        if (!loadMoreEnabled || loading || onLoadMoreListener == null || data.size() < pageSize) {
            return;
        }
        // Set before the call, so binding the last row again before the page arrives does not
        // request twice.
        loading = true;
        Runnable load = new Runnable() {
            @Override
            public void run() {
                // Checked again because the listener can be cleared between post and run.
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        };
        // Posting keeps the listener out of the bind pass; with no RecyclerView attached, it runs
        // at once.
        if (recyclerView != null) {
            recyclerView.post(load);
        } else {
            load.run();
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Full refresh, because the row count and view type change when the empty row appears or
        // goes away.
        notifyDataSetChanged();
    }

    /**
     * Turns paging on or off and clears a pending page, so a refresh can start paging again.
     */
    public void setPageSize(int pageSize, boolean enabled) {
        this.pageSize = pageSize;
        this.loadMoreEnabled = enabled;
        this.loading = false;
    }

    /**
     * Appends a loaded page. hasMore false stops paging until setPageSize turns it on again.
     */
    public void addData(List<T> newData, boolean hasMore) {
        int start = data.size();
        data.addAll(newData);
        loading = false;
        loadMoreEnabled = hasMore;
        // Starting from empty, the old count may be the single empty row, so a range insert would
        // not match; a full refresh does. Example: 20 rows plus 20 new ones give
        // notifyItemRangeInserted(20, 20).
        if (start == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, newData.size());
        }
    }

    public void remove(int position) {
        data.remove(position);
        // Removing the last item turns one data row into the empty row and keeps the count at 1,
        // so a full refresh is used there.
        if (showsEmptyView()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * Click listener for a view inside a row. BaseViewHolder.setOnClickListener points it at the
     * row's holder, and a click reports that row's position to the OnItemChildClickListener.
     */
    public class ItemClickListener implements View.OnClickListener {
        BaseViewHolder holder;

        @Override
        public void onClick(View v) {
            // holder is null until BaseViewHolder assigns it; clicks before that are dropped.
            if (onItemChildClickListener == null || holder == null) {
                return;
            }
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemChildClickListener.onItemChildClick(AdapterHelper.this, v, position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(AdapterHelper adapter, View view, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
