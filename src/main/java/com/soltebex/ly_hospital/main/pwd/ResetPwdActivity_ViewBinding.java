/*
 * Binds ResetPwdActivity's two CleanableEditText fields by id and attaches a debouncing click
 * listener on btn_reset that calls onclick. The button itself is never stored in the activity; it
 * is kept only here as resetView. unbind nulls the fields, removes the listener, and throws if
 * called twice.
 */
package com.soltebex.ly_hospital.main.pwd;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;
import com.soltebex.txutils.widget.CleanableEditText;

public class ResetPwdActivity_ViewBinding implements Unbinder {
  private ResetPwdActivity target;

  private View resetView;

  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", CleanableEditText.class);
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'etConfirmPwd'", CleanableEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onclick'");
    resetView = view;
    // The debouncing listener ignores a repeat click that arrives before the first one is handled,
    // which limits duplicate reset requests from double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ResetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPwd = null;
    target.etConfirmPwd = null;

    resetView.setOnClickListener(null);
    resetView = null;
  }
}
