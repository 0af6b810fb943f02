/*
 * Lets the user tick contacts to add to a group and returns their usernames to the caller. Without
 * a "groupId" extra it sets isCreatingNewGroup. With one it reads the group's current members, who
 * show as checked with a gray checkbox and are left out of the result. initViews builds a sorted
 * contact list without four fixed entries, and ContactPickAdapter records ticks by position in
 * checkedStates. save reads those ticks through getSelectedMembers and finishes with them in the
 * "newmembers" extra.
 */
package com.soltebex.ly_hospital.chatcontact.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.chatcontact.ChatManager;
import com.soltebex.ly_hospital.common.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 勾选新的成员添加到该群
 */
public class GroupPickContactsActivity extends BaseActivity {
    private ListView listView;
    private ContactPickAdapter adapter;
    private List<String> existMembers;
    protected boolean isCreatingNewGroup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_pick_contacts;
    }

    @Override
    public void initViews() {
        String groupId = getIntent().getStringExtra("groupId");
        if (groupId == null) {
            isCreatingNewGroup = true;
        } else {
            // If the group reports a null member list, the check below replaces it with an empty
            // one, so later contains calls never see null.
            existMembers = EMClient.getInstance().groupManager().getGroup(groupId).getMembers();
        }
        if (existMembers == null) {
            existMembers = new ArrayList<String>();
        }

        // 获取好友列表
        Map<String, EaseUser> contactList = ChatManager.getInstance().getContactList();
        List<EaseUser> alluserList = new ArrayList<EaseUser>();
        for (EaseUser user : contactList.values()) {
            // This skips the entries with these four fixed usernames. The non-short-circuit & runs
            // every comparison, but it keeps the same users that && would.
            if (!user.getUsername().equals("item_new_friends") & !user.getUsername().equals("item_groups")
                    & !user.getUsername().equals("item_chatroom") & !user.getUsername().equals("item_robots"))
                alluserList.add(user);
        }
        // 排序
        Collections.sort(alluserList, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                // Contacts sort by initial letter, with "#" after every other letter, and by nick
                // within the same letter. Example: initials "B", "#", "A" sort as A, B, #.
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getNick().compareTo(rhs.getNick());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }

            }
        });

        listView = (ListView) findViewById(R.id.list);
        adapter = new ContactPickAdapter(this, R.layout.em_row_contact_with_checkbox, alluserList);
        listView.setAdapter(adapter);
        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                // Toggling fires the checkbox listener set in getView, which stores the new state
                // in checkedStates.
                checkBox.toggle();
            }
        });
    }

    /**
     * save selected checkbox and return members
     */
    public void save(View v) {
        // The result holds only newly ticked usernames, as a String array.
        setResult(RESULT_OK, new Intent().putExtra("newmembers", getSelectedMembers().toArray(new String[0])));
        finish();
    }

    private List<String> getSelectedMembers() {
        List<String> members = new ArrayList<String>();
        // checkedStates has one slot per contact in the order given to the adapter, so one
        // position indexes both it and getItem.
        for (int position = 0, l = adapter.checkedStates.length; position < l; position++) {
            String username = adapter.getItem(position).getUsername();
            // Existing members are marked true once their row is shown, and this check keeps them
            // out of the result.
            if (adapter.checkedStates[position] && !existMembers.contains(username)) {
                members.add(username);
            }
        }
        return members;
    }

    @Override
    public void initData() {

    }

    private class ContactPickAdapter extends EaseContactAdapter {
        /**
         * Ticks are kept per position outside the row views, because a reused row's CheckBox still
         * shows the previous contact's state.
         */
        private boolean[] checkedStates;

        public ContactPickAdapter(Context context, int resource, List<EaseUser> objects) {
            super(context, resource, objects);
            checkedStates = new boolean[objects.size()];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            final String username = getItem(position).getUsername();
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
            TextView textView = (TextView) view.findViewById(R.id.name);
            if (checkBox != null) {
                if (existMembers != null && existMembers.contains(username)) {
                    checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_gray_selector);
                } else {
                    checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
                }

                // Setting this listener before setChecked below means the recycled row's old
                // listener cannot write into another position's slot.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Existing members cannot be unticked: the box is forced back to checked
                        // and the slot stays true.
                        if (existMembers.contains(username)) {
                            checkBox.setChecked(true);
                            isChecked = true;
                        }
                        checkedStates[position] = isChecked;
                    }
                });

                if (existMembers.contains(username)) {
                    checkBox.setChecked(true);
                    checkedStates[position] = true;
                } else {
                    // Other rows get back the tick stored for this position, so scrolling neither
                    // loses ticks nor copies them to other contacts.
                    checkBox.setChecked(checkedStates[position]);
                }
            }
            return view;
        }

    }
}
