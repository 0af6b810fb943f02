/*
 * Connects FriendRecomendActivity's four view fields to the matching views in its layout, and
 * later clears them again.
 */
package com.soltebex.ly_hospital.chatcontact.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;

public class FriendRecomendActivity_ViewBinding implements Unbinder {
  private FriendRecomendActivity target;

  /**
   * Each lookup throws if its id is missing or the view has the wrong type, and the message names
   * the field. The layout must therefore contain all four views.
   */
  public FriendRecomendActivity_ViewBinding(FriendRecomendActivity target, View source) {
    this.target = target;

    target.elvFriends = Utils.findRequiredViewAsType(source, R.id.elv_friends, "field 'elvFriends'", ExpandableListView.class);
    target.rcvSearch = Utils.findRequiredViewAsType(source, R.id.rcv_search, "field 'rcvSearch'", RecyclerView.class);
    target.query = Utils.findRequiredViewAsType(source, R.id.query, "field 'query'", EditText.class);
    target.searchClear = Utils.findRequiredViewAsType(source, R.id.search_clear, "field 'searchClear'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FriendRecomendActivity target = this.target;
    // unbind works only once, because the first call clears target and a second call then throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
    target.elvFriends = null;
    target.rcvSearch = null;
    target.query = null;
    target.searchClear = null;
  }
}
