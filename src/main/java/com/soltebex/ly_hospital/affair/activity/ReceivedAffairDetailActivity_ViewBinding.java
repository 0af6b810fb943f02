/*
 * Connects ReceivedAffairDetailActivity's view fields to views under a layout root and later
 * releases them. The constructor looks up each id in source, casts it to TextView, and stores it
 * on the target. It also routes clicks on the confirm view through a DebouncingOnClickListener to
 * target.click. unbind nulls every field and detaches that listener, and it throws if called a
 * second time.
 */
package com.soltebex.ly_hospital.affair.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;

public class ReceivedAffairDetailActivity_ViewBinding implements Unbinder {
  private ReceivedAffairDetailActivity target;

  /**
   * Held apart from the target's field so unbind can still remove the listener after the target's
   * references are cleared.
   */
  private View confirmView;

  public ReceivedAffairDetailActivity_ViewBinding(ReceivedAffairDetailActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_affair_title, "field 'tvTitle'", TextView.class);
    target.tvSendDate = Utils.findRequiredViewAsType(source, R.id.tv_send_date, "field 'tvSendDate'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    View view;
    // Looked up once and used both as the tvConfirm field and as the click source; the description
    // names both uses.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'click'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.tvWho = Utils.findRequiredViewAsType(source, R.id.tv_who, "field 'tvWho'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ReceivedAffairDetailActivity target = this.target;
    // The first call nulls this.target, so any later call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSendDate = null;
    target.tvContent = null;
    target.tvConfirm = null;
    target.tvWho = null;
    target.tvTime = null;

    // Removing the listener keeps the view from calling click on a target whose fields are now
    // null.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
