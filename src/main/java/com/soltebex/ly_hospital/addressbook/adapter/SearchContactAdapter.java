/*
 * Fills each search result row like a contact row, plus the contact's department name in tv_dept,
 * and registers listeners on both number texts and the four icons; SearchContactActivity tells
 * these clicks apart by view id.
 */
package com.soltebex.ly_hospital.addressbook.adapter;

import android.text.TextUtils;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.model.SearchContact;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.recycler.holder.BaseViewHolder;

import java.util.List;

public class SearchContactAdapter extends AdapterHelper<SearchContact> {
    public SearchContactAdapter(int layoutResId, List<SearchContact> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchContact item) {
        holder.setText(R.id.tv_dept, item.getDept_name())
                .setText(R.id.tv_name, item.getUsername())
                .setText(R.id.tv_short_num, item.getShort_yd())
                .setText(R.id.tv_cell_phone, item.getMobile_phone())
                .setOnClickListener(R.id.tv_cell_phone, new ItemClickListener())
                .setOnClickListener(R.id.tv_short_num, new ItemClickListener());
        // A null or empty mobile number hides its message and call icons, and an empty short
        // number hides the short pair; visibility is set in both branches because a recycled row
        // may still show a previous match's icons.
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
        // These icon listeners are registered whether or not the icon is visible; a hidden icon
        // cannot be tapped.
        holder.setOnClickListener(R.id.iv_message, new ItemClickListener())
                .setOnClickListener(R.id.iv_message_short, new ItemClickListener())
                .setOnClickListener(R.id.iv_phone, new ItemClickListener())
                .setOnClickListener(R.id.iv_phone_short, new ItemClickListener());
    }
}
