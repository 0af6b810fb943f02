/*
 * Binds ContactsActivity's rcvContacts to the R.id.rcv_contacts view of the given root and clears
 * it again on unbind; a missing view fails at binding time.
 */
package com.soltebex.ly_hospital.addressbook.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;

public class ContactsActivity_ViewBinding implements Unbinder {
  private ContactsActivity target;

  public ContactsActivity_ViewBinding(ContactsActivity target, View source) {
    this.target = target;

    target.rcvContacts = Utils.findRequiredViewAsType(source, R.id.rcv_contacts, "field 'rcvContacts'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ContactsActivity target = this.target;
    // A second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvContacts = null;
  }
}
