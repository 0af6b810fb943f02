/*
 * Sets the notice screen's tab layout and its back and send images from the layout by id, and
 * releases them on unbind.
 */
package com.soltebex.ly_hospital.affair.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SegmentTabLayout;
import com.soltebex.ly_hospital.R;

public class DirectorAffairActivity_ViewBinding implements Unbinder {
  private DirectorAffairActivity target;

  public DirectorAffairActivity_ViewBinding(DirectorAffairActivity target, View source) {
    this.target = target;

    target.tabAffair = Utils.findRequiredViewAsType(source, R.id.tab_affair, "field 'tabAffair'", SegmentTabLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", ImageView.class);
  }

  @Override
  public void unbind() {
    DirectorAffairActivity target = this.target;
    // Unbinding twice throws because the first call clears target; the fields are nulled so the
    // activity stops holding the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabAffair = null;
    target.back = null;
    target.send = null;
  }
}
