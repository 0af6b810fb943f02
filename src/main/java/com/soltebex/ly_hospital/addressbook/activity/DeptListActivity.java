/*
 * Lists the departments fetched from ContactApi and opens ContactsActivity for the tapped one,
 * passing its id and name as the "dept_id" and "dept_name" extras that activity reads. initViews
 * wires the RecyclerView to DeptAdapter over the depts list. initToolBar turns the right toolbar
 * text into a button that opens SearchContactActivity. initData replaces the list contents with
 * the server result.
 */
package com.soltebex.ly_hospital.addressbook.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.addressbook.adapter.DeptAdapter;
import com.soltebex.ly_hospital.api.ContactApi;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.model.Dept;
import com.soltebex.ly_hospital.model.DeptResult;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.activity.recyclerview.RecyclerViewDivider;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.recycler.holder.AdapterHelper;

import java.util.ArrayList;
import java.util.List;

public class DeptListActivity extends BaseToolBarActivity {

    @BindView(R.id.rcv_depts)
    RecyclerView rcvDepts;
    List<Dept> depts = new ArrayList<>();
    DeptAdapter deptAdapter;

    /**
     * One Intent is reused for every department tap; each tap sets the class and overwrites both
     * extras before starting.
     */
    Intent intent = new Intent();

    @Override
    public String getTitleText() {
        return "通讯录";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dept_list;
    }

    @Override
    public void initViews() {
        rcvDepts.setLayoutManager(new LinearLayoutManager(this));
        rcvDepts.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        deptAdapter = new DeptAdapter(R.layout.item_dept, depts);
        deptAdapter.setOnItemClickListener(new AdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                intent.setClass(DeptListActivity.this, ContactsActivity.class);
                // Appending "" turns the id into a String, because ContactsActivity reads it with
                // getStringExtra; for example, an id of 12 is sent as "12".
                intent.putExtra("dept_id", deptAdapter.getItem(position).getId() + "");
                intent.putExtra("dept_name", deptAdapter.getItem(position).getDept_name());
                startActivity(intent);
            }
        });
        rcvDepts.setAdapter(deptAdapter);
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // rightTextView comes from the base toolbar setup; here it is shown with the search label
        // and given a click action.
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("搜索");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DeptListActivity.this, SearchContactActivity.class));
            }
        });
    }

    @Override
    public void initData() {
        ServiceFactory.createService(ContactApi.class).getDepts().enqueue(new ErrorHandlingCallback<DeptResult>(this) {
            @Override
            public void onSuccess(DeptResult result) {
                // Clear then addAll keeps the same list instance that DeptAdapter holds, so
                // notifyDataSetChanged is enough to redraw.
                depts.clear();
                depts.addAll(result.getDepts());
                deptAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(TxException e) {
                showError(e);
            }
        });
    }
}
