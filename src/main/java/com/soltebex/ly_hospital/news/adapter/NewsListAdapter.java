/*
 * Binds one News row. The thumbnail comes from the first attachment's href, or a bundled default
 * image when there are none. The row also shows the title and the time, with the department in
 * parentheses when one is set.
 */
package com.soltebex.ly_hospital.news.adapter;

import android.widget.ImageView;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.model.News;
import com.soltebex.txutils.ImageLoaderManager;
import com.soltebex.txutils.imageloader.ImageRequest;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.recycler.holder.BaseViewHolder;

import java.util.List;

/**
 * 新闻资讯Adapter
 *
 */

public class NewsListAdapter extends AdapterHelper<News> {
    public NewsListAdapter(int layoutResId, List<News> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        List<News.JsonBean.AttachsBean> attachsBeen = item.getJson().getAttachs();
        // Null and empty attachment lists both get the default picture; otherwise only index 0 is
        // loaded.
        if (attachsBeen == null || attachsBeen.size() == 0) {
            helper.setImageResource(R.id.iv_news, R.mipmap.news_default2);
        } else {
            ImageLoaderManager.getInstance()
                    .loadImage(mContext, new ImageRequest.Builder()
                            .url(attachsBeen.get(0).getHref())
                            .imageView((ImageView) helper.getView(R.id.iv_news))
                            .build());
        }
        helper.setText(R.id.tv_title, item.getTitle());
        String dept_name = item.getJson().getDept_name();
        // For example, time t and department d show as t(d); a null or empty department shows the
        // time alone.
        if (dept_name != null && dept_name.length() > 0) {
            helper.setText(R.id.tv_create_time, item.getTime() + "(" + dept_name + ")");
        } else {
            helper.setText(R.id.tv_create_time, item.getTime());
        }
    }
}
