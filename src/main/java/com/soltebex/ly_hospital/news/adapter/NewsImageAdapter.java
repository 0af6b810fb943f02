/*
 * Grid adapter over a list of news attachments that the caller owns. The count and items are read
 * straight from that list, and each cell loads its attachment's href into an ImageView through the
 * shared image loader.
 */
package com.soltebex.ly_hospital.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.model.NewsDetail;
import com.soltebex.txutils.ImageLoaderManager;
import com.soltebex.txutils.imageloader.ImageRequest;

import java.util.List;

public class NewsImageAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the owner's changes show up once notifyDataSetChanged is
     * called.
     */
    List<NewsDetail.JsonBean.AttachsBean> attachs;
    LayoutInflater inflater;
    Context context;

    public NewsImageAdapter(List<NewsDetail.JsonBean.AttachsBean> attachs, Context context) {
        this.context = context;
        this.attachs = attachs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return attachs.size();
    }

    @Override
    public Object getItem(int position) {
        return attachs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is not reused. The null parent
        // means the layout's root parameters are not applied.
        View view = inflater.inflate(R.layout.item_news_img, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.news_img);
        ImageLoaderManager.getInstance()
                .loadImage(context, new ImageRequest.Builder()
                        .url(attachs.get(position).getHref())
                        .imageView(imageView)
                        .build());
        return view;
    }
}
