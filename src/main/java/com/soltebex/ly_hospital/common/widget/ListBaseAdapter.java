/*
 * Turns a list into rows with the view-holder pattern. getView inflates a row and tags it with a
 * filled ViewHolder only the first time; every call, for a new or a recycled row, then goes
 * through convert. Subclasses supply the layout id, look up their views in initViews and bind one
 * item in convert. Every subclass shares one ViewHolder class and sets only the fields its layout
 * has.
 */
package com.soltebex.ly_hospital.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list shared with its owner. A new row is inflated from getLayoutId and its
 * views found once in initViews; recycled rows reuse the ViewHolder kept in their tag, and
 * convert binds the item.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    public ListBaseAdapter(Context context, List<T> items) {
        this.context = context;
        // The list is held, not copied, so the owner edits it and calls notifyDataSetChanged to
        // refresh the rows.
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem is not
        // reached through getView.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            initViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(ViewHolder holder, View view);

    public abstract void convert(ViewHolder holder, T item, int position);
}
