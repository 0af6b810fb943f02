/*
 * Binds the four views SearchContactActivity uses, namely the back icon, the search field, the
 * search icon and the result list, from the given root by id, and nulls them all on unbind. Each
 * lookup is required, so a layout lacking one of these ids, or holding a different view type
 * there, fails at binding before initViews touches the fields.
 */
package com.soltebex.ly_hospital.addressbook.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;

public class SearchContactActivity_ViewBinding implements Unbinder {
  private SearchContactActivity activity;

  public SearchContactActivity_ViewBinding(SearchContactActivity activity, View source) {
    this.activity = activity;

    activity.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    activity.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    activity.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    activity.rcvContacts = Utils.findRequiredViewAsType(source, R.id.rcv_contacts, "field 'rcvContacts'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchContactActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second call sees null and throws.
    this.activity = null;

    activity.ivBack = null;
    activity.etSearch = null;
    activity.ivSearch = null;
    activity.rcvContacts = null;
  }
}
