/*
 * Loads the blocked members of one group on a background thread, sorts them and lists them, and
 * lets the user unblock one through a long-press context menu. The group id comes from the intent
 * extra "groupId" in initViews, and both the loader and the unblock call use it. The adapter field
 * is set only when loading returns a non-null list, and the menu reads names from it. A load error
 * hides the progress bar and shows a toast instead.
 */
package com.soltebex.ly_hospital.chatcontact.activity;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.activity.BaseActivity;

import java.util.Collections;
import java.util.List;

/**
 * 群黑名单界面
 * Shows the blocked users of the group given by the "groupId" extra, with a context menu to
 * unblock each one.
 */
public class GroupBlacklistActivity extends BaseActivity {
    private ProgressBar progressBar;
    private ListView blockedListView;
    private String groupId;
    private BlockedUserAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_blacklist;
    }

    @Override
    public void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        blockedListView = (ListView) findViewById(R.id.list);
        groupId = getIntent().getStringExtra("groupId");
        registerForContextMenu(blockedListView);
        // The message is read on the UI thread before the worker starts, so the error handler only
        // needs this final local.
        final String loadFailedMessage = getResources().getString(R.string.get_failed_please_check);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> userNames = EMClient.getInstance().groupManager().getBlockedUsers(groupId);
                    // A null result leaves the progress bar showing and the list without an
                    // adapter.
                    if (userNames != null) {
                        // The list is sorted in place by String natural order, so upper-case names
                        // sort before lower-case ones.
                        Collections.sort(userNames);
                        // getView below inflates its own row layout, so rows are not built from
                        // the resource argument passed here.
                        adapter = new BlockedUserAdapter(GroupBlacklistActivity.this, 1, userNames);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                blockedListView.setAdapter(adapter);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } catch (final HyphenateException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), loadFailedMessage, Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.em_remove_from_blacklist, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.remove) {
            AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The position of the long-pressed row selects the username from the adapter.
            String username = adapter.getItem(contextMenuInfo.position);
            removeFromBlacklist(username);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The row is removed only when unblockUser returns without an exception; a failed unblock
     * keeps the name listed and shows a toast.
     */
    void removeFromBlacklist(final String username) {
        final String removeFailedMessage = getResources().getString(R.string.Removed_from_the_failure);
        try {
            EMClient.getInstance().groupManager().unblockUser(groupId, username);
            adapter.remove(username);
        } catch (HyphenateException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), removeFailedMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private class BlockedUserAdapter extends ArrayAdapter<String> {
        public BlockedUserAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A given convertView is reused, and only a null one is inflated.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.ease_row_contact, null);
            }
            String userName = getItem(position);
            // The row shows the nickname that EaseUserUtils returns for the stored username, not
            // the username itself.
            EaseUser user = EaseUserUtils.getUserInfo(userName);
            TextView nameView = (TextView) convertView.findViewById(R.id.name);
            nameView.setText(user.getNick());
            return convertView;
        }
    }
}
