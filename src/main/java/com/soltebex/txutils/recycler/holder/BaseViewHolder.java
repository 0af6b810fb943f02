/*
 * Deprecated RecyclerView holder that caches child views by id, so each id is looked up with
 * findViewById once per holder. Every setter fetches the view through getView and returns this, so
 * calls can be chained.
 */
package com.soltebex.txutils.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

@Deprecated
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views;
    public View rootView;

    protected BaseViewHolder(View view) {
        super(view);
        views = new SparseArray<>();
        this.rootView = view;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int resId) {
        ImageView imageView = getView(id);
        imageView.setImageResource(resId);
        return this;
    }

    public BaseViewHolder setTextColor(int id, int color) {
        TextView textView = getView(id);
        textView.setTextColor(color);
        return this;
    }

    public BaseViewHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The listener is given this holder before it is attached, so a listener shared across holders
     * refers to the last holder it was bound to.
     */
    public BaseViewHolder setOnClickListener(int id, AdapterHelper.ItemClickListener listener) {
        View view = getView(id);
        listener.holder = this;
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * A missing id also gets cached as null, but the null check makes the lookup repeat on every
     * call. The cast is unchecked, so a wrong view type fails with ClassCastException where the
     * caller assigns the result.
     */
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
