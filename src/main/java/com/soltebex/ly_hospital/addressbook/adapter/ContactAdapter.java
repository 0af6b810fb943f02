/*
 * Fills each contact row with the name, short number and mobile number, and registers click
 * listeners on both number texts and on the four message and call icons; ContactsActivity tells
 * these clicks apart by view id.
 */
package com.soltebex.ly_hospital.addressbook.adapter;

import android.text.TextUtils;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.model.Contact;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.recycler.holder.BaseViewHolder;

import java.util.List;

public class ContactAdapter extends AdapterHelper<Contact> {
    public ContactAdapter(int layoutResId, List<Contact> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Contact item) {
        holder.setText(R.id.tv_name, item.getUsername())
                .setText(R.id.tv_short_num, item.getShort_yd())
                .setText(R.id.tv_cell_phone, item.getMobile_phone())
                .setOnClickListener(R.id.tv_short_num, new ItemClickListener())
                .setOnClickListener(R.id.tv_cell_phone, new ItemClickListener());
        // A number's icons are hidden when it is null or empty, so no SMS or call starts with an
        // empty number; both branches set visibility because rows are recycled and may still carry
        // the previous contact's state.
        if (TextUtils.isEmpty(item.getMobile_phone())) {
            holder.setVisible(R.id.iv_message, false);
            holder.setVisible(R.id.iv_phone, false);
        } else {
            holder.setVisible(R.id.iv_message, true);
            holder.setVisible(R.id.iv_phone, true);
        }
        if (TextUtils.isEmpty(item.getShort_yd())) {
            holder.setVisible(R.id.iv_message_short, false);
            holder.setVisible(R.id.iv_phone_short, false);
        } else {
            holder.setVisible(R.id.iv_message_short, true);
            holder.setVisible(R.id.iv_phone_short, true);
        }
        // Listeners are set even on hidden icons, and a hidden view receives no taps.
        holder.setOnClickListener(R.id.iv_message, new ItemClickListener())
                .setOnClickListener(R.id.iv_message_short, new ItemClickListener())
                .setOnClickListener(R.id.iv_phone, new ItemClickListener())
                .setOnClickListener(R.id.iv_phone_short, new ItemClickListener());
    }
}
