/*
 * Tests the add-friend screen and the expandable contact adapter. openAddFriend logs in, opens the
 * message screen's right-hand action and waits until the department list has four groups. The
 * first two tests then click rows of the expanded list or type into its search box. Before each
 * test the client is logged out and the cached groups are cleared, so the departments are loaded
 * again. The last test builds ContactExpandableAdapter directly in mode 1 with one department of
 * two contacts, and records every listener call in order to check both the models' checked flags
 * and the events raised.
 */
package com.soltebex.ly_hospital.chatcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.affair.adapter.ContactExpandableAdapter;
import com.soltebex.ly_hospital.chatcontact.activity.FriendRecomendActivity;
import com.soltebex.ly_hospital.chatcontact.activity.MsgActivity;
import com.soltebex.ly_hospital.common.cache.CacheKey;
import com.soltebex.ly_hospital.common.cache.CacheManager;
import com.soltebex.ly_hospital.model.Contact;
import com.soltebex.ly_hospital.model.DeptGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FriendTest extends AppTestCase {

    @Before
    public void noCachedContacts() {
        EMClient.getInstance().logout(true);
        // Storing null empties the GROUPS cache entry before the department list is opened.
        CacheManager.getInstance().put(CacheKey.GROUPS, null);
    }

    static FriendRecomendActivity openAddFriend() throws Exception {
        login(STAFF, STAFF_PWD);
        MsgActivity messages = start(MsgActivity.class);
        messages.findViewById(R.id.tvRight).performClick();
        FriendRecomendActivity friends = start(FriendRecomendActivity.class, shadowOf(messages).getNextStartedActivity());
        final ExpandableListView list = (ExpandableListView) friends.findViewById(R.id.elv_friends);
        // The department list is filled after the screen starts, so rows are only used once all
        // four groups are present.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        return friends;
    }

    /** 内科 holds the user (李晓红) and 刘芳: oneself is refused, a request to 刘芳 is sent once. */
    @Test
    public void sendFriendRequest() throws Exception {
        FriendRecomendActivity friends = openAddFriend();
        ExpandableListView list = (ExpandableListView) friends.findViewById(R.id.elv_friends);
        // With only group 1 expanded, its header sits at flat position 1 and its two contacts at 2
        // and 3. The clicks below rely on these positions.
        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("内科", ((DeptGroup) list.getItemAtPosition(1)).getDept_name());

        // Resetting first lets the null check below show that this click opened no dialog at all.
        ShadowAlertDialog.reset();
        // Position 2 is the logged-in user, so the click gives a toast and never a confirmation
        // dialog.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        View liuFang = list.getChildAt(3);
        // Position 3 is contact "4". Its row view is kept so its add button can be checked after
        // the request goes out.
        list.performItemClick(liuFang, 3, list.getItemIdAtPosition(3));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要添加对方为好友吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request completes later, so the test waits for its success toast rather than reading
        // it right away.
        waitFor(() -> "好友请求已发送，请等待对方同意".equals(ShadowToast.getTextOfLatestToast()));
        // Once a request is sent, that row's add button is disabled so it cannot be sent twice.
        assertFalse(liuFang.findViewById(R.id.tv_add).isEnabled());
        // After "4" agrees, the server's contact list is exactly ["4"].
        EMClient.getInstance().contactManager().receiveAgreement("4");
        assertEquals(Arrays.asList("4"), EMClient.getInstance().contactManager().getAllContactsFromServer());

        ShadowAlertDialog.reset();
        // A contact who is already a friend opens no confirmation dialog.
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Search by pinyin initials or name (spaces ignored, case kept); a blank query shows the departments again. */
    @Test
    public void searchContacts() throws Exception {
        FriendRecomendActivity friends = openAddFriend();
        EditText query = (EditText) friends.findViewById(R.id.query);
        RecyclerView results = (RecyclerView) friends.findViewById(R.id.rcv_search);
        View groups = friends.findViewById(R.id.elv_friends);

        // "lf" matches one contact by pinyin initials. Typing shows the results list and hides the
        // department list.
        query.setText("lf");
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, groups.getVisibility());
        // The space inside the name is ignored, so this still matches the same single contact.
        query.setText("刘 芳");
        assertEquals(1, results.getAdapter().getItemCount());
        // Matching keeps case, so upper-case initials find nothing.
        query.setText("LF");
        assertEquals(0, results.getAdapter().getItemCount());
        // A single initial is enough for a match.
        query.setText("z");
        assertEquals(1, results.getAdapter().getItemCount());
        // A query of only spaces counts as blank and brings back the department list.
        query.setText("   ");
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, groups.getVisibility());

        // "lxh" matches the logged-in user. Idling lets the results list lay out before its first
        // row is read.
        query.setText("lxh");
        shadowOf(Looper.getMainLooper()).idle();
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());
        // The clear button empties the query, which also restores the department list.
        friends.findViewById(R.id.search_clear).performClick();
        assertEquals("", query.getText().toString());
        assertEquals(View.VISIBLE, groups.getVisibility());
    }

    /** Mode 1: a group box sets all its children; a child box checks the group only when all are checked. */
    @Test
    public void groupAndChildCheckStates() {
        Gson gson = new Gson();
        DeptGroup dept = new DeptGroup();
        dept.setDept_name("内科");
        dept.setChild(new ArrayList<>(Arrays.asList(gson.fromJson("{uid:'2',username:'李晓红'}", Contact.class),
                gson.fromJson("{uid:'4',username:'刘芳'}", Contact.class))));
        final List<String> events = new ArrayList<>();
        // Mode 1 is the check mode under test. The parent below is only needed to inflate rows.
        ContactExpandableAdapter adapter = new ContactExpandableAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(dept)), 1);
        adapter.setGroupListener(new ContactExpandableAdapter.GroupCheckListener() {
            @Override
            public void onGroupSelected(DeptGroup group) {
                events.add("+" + group.getDept_name());
            }

            @Override
            public void onGroupDeselected(DeptGroup group) {
                events.add("-" + group.getDept_name());
            }
        });
        adapter.setContactListener(new ContactExpandableAdapter.ContactCheckListener() {
            @Override
            public void onContactSelected(DeptGroup group, Contact child) {
                events.add("+" + child.getUid());
            }

            @Override
            public void onContactDeselected(DeptGroup group, Contact child) {
                events.add("-" + child.getUid());
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // One group-box click checks the group and both children but fires only "+内科", with no
        // per-contact events.
        adapter.getGroupView(0, true, null, parent).findViewById(R.id.cb_select_group).performClick();
        assertTrue(dept.isChecked() && dept.getChild().get(0).isChecked() && dept.getChild().get(1).isChecked());
        // A row built after the group click shows the child's model state, so its box is already
        // checked.
        CheckBox second = (CheckBox) adapter.getChildView(0, 1, true, null, parent).findViewById(R.id.cb_select_child);
        assertTrue(second.isChecked());

        // Unchecking contact "4" unchecks the group but leaves the other contact checked. Only
        // "-4" is recorded, with no group event.
        second.performClick();
        assertFalse(dept.isChecked());
        assertTrue(dept.getChild().get(0).isChecked());
        // onChildClick on group 0, child 1 checks "4" again. With both children now checked the
        // group is checked too, yet only "+4" is recorded.
        adapter.onChildClick(null, null, 0, 1, 1);
        assertTrue(dept.isChecked());
        // A new group view is inflated because the group's state changed. Clicking its box clears
        // the group and both children and records "-内科".
        adapter.getGroupView(0, true, null, parent).findViewById(R.id.cb_select_group).performClick();
        assertFalse(dept.getChild().get(0).isChecked() || dept.getChild().get(1).isChecked());
        // The full trace: one event per group-box click and one per child toggle, never both for a
        // single action.
        assertEquals(Arrays.asList("+内科", "-4", "+4", "-内科"), events);
    }
}
