/*
 * Fills one row per sent notice with its title and send time, and enables the confirm view unless
 * the notice's category is 0.
 */
package com.soltebex.ly_hospital.affair.adapter;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.model.SendedAffair;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.recycler.holder.BaseViewHolder;

import java.util.List;

public class SendedAffairAdapter extends AdapterHelper<SendedAffair> {

    public SendedAffairAdapter(int layoutResId, List<SendedAffair> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SendedAffair affair) {
        holder.setText(R.id.tv_title, affair.getTitle())
                .setText(R.id.tv_send_time, affair.getSend_time());
        // Both branches set the enabled state because a reused row may carry the previous notice's
        // state.
        if (affair.getCategory() == 0) {
            holder.getView(R.id.tv_confirm).setEnabled(false);
        } else {
            holder.getView(R.id.tv_confirm).setEnabled(true);
        }
    }
}
