/*
 * Fills one row per notice receiver with the receiver's name, a confirmation label coloured by
 * state and, when confirmed, the confirmation date.
 */
package com.soltebex.ly_hospital.affair.adapter;

import android.graphics.Color;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.model.AffairStatus;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.recycler.holder.BaseViewHolder;

import java.util.List;

public class AffairStatusAdapter extends AdapterHelper<AffairStatus> {

    public AffairStatusAdapter(int layoutResId, List<AffairStatus> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AffairStatus affairStatus) {
        holder.setText(R.id.tv_receiver, affairStatus.getName());
        // Only 0 means unconfirmed; every other value takes the confirmed branch.
        if (affairStatus.getIs_confirmed() == 0){
            // The time view is cleared and both branches set the colour, because rows are reused and
            // may still hold another receiver's.
            holder.setText(R.id.tv_status,"未确认")
                    .setTextColor(R.id.tv_status, Color.parseColor("#FFA500"))
                    .setText(R.id.tv_confirm_time,"");
        }else {
            holder.setText(R.id.tv_status,"已确认")
                    .setTextColor(R.id.tv_status, Color.parseColor("#43CD80"));
            // Only the first ten characters of confirm_time are shown, so here it must be non-null
            // and at least that long.
            holder.setText(R.id.tv_confirm_time,affairStatus.getConfirm_time().substring(0, 10));
        }

    }
}
