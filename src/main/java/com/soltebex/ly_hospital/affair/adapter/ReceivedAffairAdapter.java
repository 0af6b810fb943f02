/*
 * Fills one row per received notice with its title, send time and a confirmation label whose text
 * and colour depend on is_confirmed.
 */
package com.soltebex.ly_hospital.affair.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.model.ReceivedAffair;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.recycler.holder.BaseViewHolder;

import java.util.List;

public class ReceivedAffairAdapter extends AdapterHelper<ReceivedAffair> {
    public ReceivedAffairAdapter(int layoutResId, List<ReceivedAffair> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ReceivedAffair affair) {
        holder.setText(R.id.tv_title, affair.getTitle())
                .setText(R.id.tv_send_time, affair.getSend_time());
        // A null or empty is_confirmed blanks the label, and "0" and "1" each get their own text
        // and colour. Any other non-empty value sets neither, so a reused row keeps what it showed
        // before.
        if (!TextUtils.isEmpty(affair.getIs_confirmed())) {
            if (affair.getIs_confirmed().equals("0")) {
                holder.setText(R.id.tv_confirm, "确认通知");
                holder.setTextColor(R.id.tv_confirm, Color.parseColor("#63B8FF"));
            } else if (affair.getIs_confirmed().equals("1")) {
                holder.setText(R.id.tv_confirm, "已确认");
                holder.setTextColor(R.id.tv_confirm, Color.parseColor("#43CD80"));
            }
        } else {
            holder.setText(R.id.tv_confirm, "");
        }
    }
}
