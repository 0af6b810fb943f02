/*
 * Connects PostNewsActivity's four view fields to views found by id, each required and
 * type-checked. Clicks on the insert-link view go to insertLink through a debouncing listener.
 * That view is kept so unbind can detach the listener.
 */
package com.soltebex.ly_hospital.news.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.widget.NoScrollGridView;

import jp.wasabeef.richeditor.RichEditor;

public class PostNewsActivity_ViewBinding implements Unbinder {
  private PostNewsActivity target;

  /**
   * Kept only so unbind can remove the click listener set below.
   */
  private View insertLinkView;

  public PostNewsActivity_ViewBinding(final PostNewsActivity target, View source) {
    this.target = target;

    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", RichEditor.class);
    target.gvPicture = Utils.findRequiredViewAsType(source, R.id.gv_picture, "field 'gvPicture'", NoScrollGridView.class);
    target.ivAddPic = Utils.findRequiredViewAsType(source, R.id.iv_add_pic, "field 'ivAddPic'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.action_insert_link, "method 'insertLink'");
    insertLinkView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap opens a single link dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.insertLink();
      }
    });
  }

  @Override
  public void unbind() {
    PostNewsActivity target = this.target;
    // A second unbind throws, because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTitle = null;
    target.etContent = null;
    target.gvPicture = null;
    target.ivAddPic = null;

    // Removing the listener ends the view's hold on target through the anonymous listener.
    insertLinkView.setOnClickListener(null);
    insertLinkView = null;
  }
}
