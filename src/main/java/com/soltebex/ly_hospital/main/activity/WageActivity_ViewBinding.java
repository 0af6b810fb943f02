/*
 * Connects a WageActivity to its inflated layout. The constructor looks up the WebView and
 * ProgressBar by id and stores them in the activity's fields, and unbind clears them again.
 */
package com.soltebex.ly_hospital.main.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;

public class WageActivity_ViewBinding implements Unbinder {
  private WageActivity target;

  public WageActivity_ViewBinding(WageActivity target, View source) {
    this.target = target;

    target.wvWage = Utils.findRequiredViewAsType(source, R.id.wv_wage, "field 'wvWage'", WebView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WageActivity target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvWage = null;
    target.pb = null;
  }
}
