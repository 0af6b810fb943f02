/*
 * Shows a grid of picture URLs, each with a visible delete icon; tapping an icon removes that
 * picture from the adapter's list and redraws the grid.
 */
package com.soltebex.ly_hospital.communicate.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.widget.ListBaseAdapter;
import com.soltebex.ly_hospital.common.widget.ViewHolder;

import java.util.List;

public class PictureDeleteAdapter extends ListBaseAdapter<String> implements View.OnClickListener{

    public PictureDeleteAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public void convert(ViewHolder holder, String item, int position) {
        Glide.with(context)
                .load(item)
                .centerCrop()
                .into(holder.image);
        holder.icon.setVisibility(View.VISIBLE);
        // The row's current position is stored on the icon at every bind, so a recycled row never
        // keeps a stale index.
        holder.icon.setTag(position);
        holder.icon.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_picture;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    protected void initViews(ViewHolder holder, View view) {
        holder.image = (ImageView) view.findViewById(R.id.iv_picture);
        holder.icon = (ImageView) view.findViewById(R.id.iv_delete);
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        // The tag unboxes to an int, so this calls List.remove(int) by index, not remove(Object).
        // Removing index 1 of three items moves the old index 2 down to 1, and
        // notifyDataSetChanged rebinds the rows so their tags match again.
        items.remove(position);
        notifyDataSetChanged();
    }

}
