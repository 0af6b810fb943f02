/*
 * Connects NewsDetailActivity's four view fields to views found by id in the source view, and
 * clears them again on unbind. Each lookup throws if the id is absent or the view has another
 * type.
 */
package com.soltebex.ly_hospital.news.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.widget.NoScrollGridView;

public class NewsDetailActivity_ViewBinding implements Unbinder {
  private NewsDetailActivity target;

  public NewsDetailActivity_ViewBinding(NewsDetailActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_news_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", WebView.class);
    target.lvImgs = Utils.findRequiredViewAsType(source, R.id.lv_imgs, "field 'lvImgs'", NoScrollGridView.class);
  }

  @Override
  public void unbind() {
    NewsDetailActivity target = this.target;
    // target is nulled just below, so a second unbind throws here rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds these views after unbinding.
    target.tvTitle = null;
    target.tvName = null;
    target.tvContent = null;
    target.lvImgs = null;
  }
}
