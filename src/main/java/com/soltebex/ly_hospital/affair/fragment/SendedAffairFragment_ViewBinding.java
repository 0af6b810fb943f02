/*
 * Connects SendedAffairFragment to its layout. The constructor looks up the list and the refresh
 * layout by id and stores them in the fragment's fields. unbind sets those fields to null and
 * forgets the fragment.
 */
package com.soltebex.ly_hospital.affair.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;

public class SendedAffairFragment_ViewBinding implements Unbinder {
  private SendedAffairFragment target;

  public SendedAffairFragment_ViewBinding(SendedAffairFragment target, View source) {
    this.target = target;

    // The lookup fails if the view is missing or has another type, and the quoted field name is
    // used in the error message.
    target.rcvSendedAffairs = Utils.findRequiredViewAsType(source, R.id.rcv_sended_affairs, "field 'rcvSendedAffairs'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SendedAffairFragment target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvSendedAffairs = null;
    target.swipeLayout = null;
  }
}
