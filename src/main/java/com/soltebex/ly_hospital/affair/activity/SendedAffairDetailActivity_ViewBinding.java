/*
 * Binds SendedAffairDetailActivity's five view fields from a layout root: three TextViews, the
 * status RecyclerView and the title-bar LinearLayout. The constructor looks up each id and casts
 * it to its field's type. unbind nulls all five and rejects a repeated call. No listeners are
 * attached here.
 */
package com.soltebex.ly_hospital.affair.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;

public class SendedAffairDetailActivity_ViewBinding implements Unbinder {
  private SendedAffairDetailActivity target;

  public SendedAffairDetailActivity_ViewBinding(SendedAffairDetailActivity target, View source) {
    // Kept so unbind clears the fields of the same activity instance that was bound.
    this.target = target;

    target.tvAffairTitle = Utils.findRequiredViewAsType(source, R.id.tv_affair_title, "field 'tvAffairTitle'", TextView.class);
    target.tvSendTime = Utils.findRequiredViewAsType(source, R.id.tv_send_time, "field 'tvSendTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.rcvAffairStatus = Utils.findRequiredViewAsType(source, R.id.rcv_affair_status, "field 'rcvAffairStatus'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'titleBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SendedAffairDetailActivity target = this.target;
    // The first unbind nulls this.target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAffairTitle = null;
    target.tvSendTime = null;
    target.tvContent = null;
    // The RecyclerView reference is dropped with the others; its adapter stays set on the view
    // itself.
    target.rcvAffairStatus = null;
    target.titleBar = null;
  }
}
