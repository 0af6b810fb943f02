/*
 * Sets the activity's three view fields from the layout by id when constructed, and nulls them
 * again on unbind.
 */
package com.soltebex.ly_hospital.affair.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;

public class ChooseContactActivity_ViewBinding implements Unbinder {
  private ChooseContactActivity target;

  public ChooseContactActivity_ViewBinding(ChooseContactActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.elvContact = Utils.findRequiredViewAsType(source, R.id.elv_contact, "field 'elvContact'", ExpandableListView.class);
    target.rlSelectAll = Utils.findRequiredViewAsType(source, R.id.rl_select_all, "field 'rlSelectAll'", RelativeLayout.class);
    target.cbAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cbAll'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ChooseContactActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elvContact = null;
    target.rlSelectAll = null;
    target.cbAll = null;
  }
}
