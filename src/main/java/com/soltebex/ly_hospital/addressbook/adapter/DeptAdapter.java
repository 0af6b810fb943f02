/*
 * Renders each department row by putting its name into tv_dept; taps are handled by the listener
 * that DeptListActivity sets on the adapter.
 */
package com.soltebex.ly_hospital.addressbook.adapter;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.model.Dept;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.recycler.holder.BaseViewHolder;

import java.util.List;

public class DeptAdapter extends AdapterHelper<Dept> {
    public DeptAdapter(int layoutResId, List<Dept> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Dept item) {
        holder.setText(R.id.tv_dept, item.getDept_name());
    }
}
