/*
 * Shows a grid of thumbnails for a list of full image URLs, as used by the question and reply
 * rows. Each URL is reduced to its file name and requested from the thumb.php service. The loading
 * drawable is shown while the thumbnail loads and is kept if it fails.
 */
package com.soltebex.ly_hospital.communicate.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.widget.ListBaseAdapter;
import com.soltebex.ly_hospital.common.widget.ViewHolder;

import java.util.List;

public class PictureGridAdapter extends ListBaseAdapter<String> {

    public PictureGridAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public void convert(ViewHolder holder, String item, int position) {
        // An item such as "up/b.png" yields the name "b.png"; item must not be null.
        String name = item.substring(item.lastIndexOf("/") + 1);
        String thumbUrl = System.getProperty("ly.server", "http://files.example") + "/pu/thumb.php?name=" + name;

        // DiskCacheStrategy.ALL keeps both the downloaded thumbnail and its resized form on disk,
        // so rebinding a recycled row reuses them.
        Glide.with(context)
                .load(thumbUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .into(holder.image);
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
    }

}
