/*
 * Binds ValidateActivity's phone and name CleanableEditText fields by id and attaches a debouncing
 * listener on btn_validate that calls onclick. The button is kept only in validateView. unbind
 * nulls the fields and detaches the listener, and throws IllegalStateException on a second call.
 */
package com.soltebex.ly_hospital.main.pwd;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;
import com.soltebex.txutils.widget.CleanableEditText;

public class ValidateActivity_ViewBinding implements Unbinder {
  private ValidateActivity target;

  private View validateView;

  public ValidateActivity_ViewBinding(final ValidateActivity target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", CleanableEditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", CleanableEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_validate, "method 'onclick'");
    validateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ValidateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etName = null;

    // The listener is removed before the reference is dropped, so the button no longer holds an
    // anonymous listener pointing back at the activity.
    validateView.setOnClickListener(null);
    validateView = null;
  }
}
