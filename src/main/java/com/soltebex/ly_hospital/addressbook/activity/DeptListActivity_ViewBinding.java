/*
 * Looks up rcv_depts in the given root view, stores it as DeptListActivity's rcvDepts and nulls
 * that field on unbind; a missing view fails during binding, and a second unbind throws.
 */
package com.soltebex.ly_hospital.addressbook.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;

public class DeptListActivity_ViewBinding implements Unbinder {
  private DeptListActivity target;

  public DeptListActivity_ViewBinding(DeptListActivity target, View source) {
    this.target = target;

    target.rcvDepts = Utils.findRequiredViewAsType(source, R.id.rcv_depts, "field 'rcvDepts'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeptListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvDepts = null;
  }
}
