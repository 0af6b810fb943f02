/*
 * Binds SendAffairActivity's four view fields from a layout root. The constructor looks up each id
 * and casts it to TextView, Switch or EditText, and unbind nulls all four. No listeners are
 * attached here; the activity registers its own in initViews and initToolBar.
 */
package com.soltebex.ly_hospital.affair.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;

public class SendAffairActivity_ViewBinding implements Unbinder {
  private SendAffairActivity target;

  public SendAffairActivity_ViewBinding(SendAffairActivity target, View source) {
    this.target = target;

    target.tvReceivers = Utils.findRequiredViewAsType(source, R.id.tv_receivers, "field 'tvReceivers'", TextView.class);
    target.sbtnConfirm = Utils.findRequiredViewAsType(source, R.id.sbtn_confirm, "field 'sbtnConfirm'", Switch.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
  }

  @Override
  public void unbind() {
    SendAffairActivity target = this.target;
    // The first unbind clears this.target, so a repeated call throws here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReceivers = null;
    target.sbtnConfirm = null;
    target.etTitle = null;
    target.etContent = null;
  }
}
