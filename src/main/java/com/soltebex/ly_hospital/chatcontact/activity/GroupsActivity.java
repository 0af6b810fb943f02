/*
 * Lists the chat groups stored in the database, one name per row with dividers, and opens
 * MChatActivity in group mode on a tap. initData fills the list once and uses the adapter made in
 * initViews, so the base class must call initViews first.
 */
package com.soltebex.ly_hospital.chatcontact.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.chatcontact.db.ContactGroupSaver;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.model.GroupData;
import com.soltebex.txutils.activity.recyclerview.RecyclerViewDivider;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.recycler.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat groups the home screen saved (ContactGroupSaver); a tap opens the group chat.
 */
public class GroupsActivity extends BaseToolBarActivity {
    /**
     * The adapter holds this same list, so rows appear by filling it and calling
     * notifyDataSetChanged.
     */
    private final List<GroupData> groups = new ArrayList<>();
    private AdapterHelper<GroupData> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_groups;
    }

    @Override
    public void initViews() {
        RecyclerView groupsView = (RecyclerView) findViewById(R.id.chat_rcv_groups);
        groupsView.setLayoutManager(new LinearLayoutManager(this));
        groupsView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        adapter = new AdapterHelper<GroupData>(R.layout.chat_item_group, groups) {
            @Override
            protected void convert(BaseViewHolder holder, GroupData item) {
                holder.setText(R.id.chat_tv_group_name, item.getName());
            }
        };
        adapter.setOnItemClickListener(new AdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // chatType 2 means group in MChatActivity, and the group id is passed as userId
                // because the conversation is keyed by it.
                startActivity(new Intent(GroupsActivity.this, MChatActivity.class)
                        .putExtra("userId", adapter.getItem(position).getId())
                        .putExtra("chatType", 2));
            }
        });
        // Inflated with the RecyclerView as parent but not attached, so its layout params fit the
        // list.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.base_empty, groupsView, false));
        groupsView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Loaded once per creation, so groups saved later appear only when the screen is opened
        // again; database errors arrive as an empty list.
        groups.addAll(new ContactGroupSaver().load());
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getTitleText() {
        return getString(R.string.chat_title_groups);
    }
}
