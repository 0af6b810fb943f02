/*
 * Lists the users who praised an item, each row showing a circular-cropped avatar and the user's
 * name.
 */
package com.soltebex.ly_hospital.communicate.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.util.CircleCrop;
import com.soltebex.ly_hospital.common.widget.ListBaseAdapter;
import com.soltebex.ly_hospital.common.widget.ViewHolder;
import com.soltebex.ly_hospital.model.Praise;

import java.util.List;

public class PraiseAdapter extends ListBaseAdapter<Praise> {

    public PraiseAdapter(Context context, List<Praise> list) {
        super(context, list);
    }

    @Override
    public void convert(ViewHolder holder, Praise item, int position) {
        // CircleCrop is applied as a bitmap transformation, and the default avatar mipmap shows
        // both while the image loads and when the load fails.
        Glide.with(context)
                .load(item.getAvatar())
                .bitmapTransform(new Transformation[]{new CircleCrop(context)})
                .placeholder(R.mipmap.avatar)
                .error(R.mipmap.avatar)
                .into(holder.image);
        holder.name.setText(item.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_praise;
    }

    @Override
    protected void initViews(ViewHolder holder, View view) {
        // Only the avatar and name views are looked up, matching the two fields that convert
        // fills.
        holder.image = (ImageView) view.findViewById(R.id.iv_image);
        holder.name = (TextView) view.findViewById(R.id.tv_name);
    }
}
