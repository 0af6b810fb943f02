/*
 * Binds rows only: the caller supplies the row layout and the list, and handles the clicks.
 */
package com.soltebex.ly_hospital.chatcontact.adapter;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.model.Contact;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.recycler.holder.BaseViewHolder;

import java.util.List;

/**
 * The flat list of contacts found by FriendRecomendActivity's search: the name, and the add
 * button disabled for a contact who is already a friend.
 */
public class ContactChildAdapter extends AdapterHelper<Contact> {
    public ContactChildAdapter(int layoutResId, List<Contact> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Contact item) {
        holder.setText(R.id.tv_child_name, item.getUsername());
        // The add button is disabled rather than hidden, so every row keeps the same layout; the
        // state is reapplied on each bind, so recycled rows are correct.
        holder.getView(R.id.tv_add).setEnabled(!item.isMyFriend());
    }
}
