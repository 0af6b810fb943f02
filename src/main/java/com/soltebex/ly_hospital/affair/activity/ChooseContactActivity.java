/*
 * Lets the user pick message recipients from contacts grouped by department, then returns the
 * chosen uids and names to the caller. initData seeds two sets, selectedUids and selectedNames,
 * from JSON intent extras. It then fills the shared groups list from the process-wide cache or
 * from a network call, and sets check flags from the seeded uids. ContactExpandableAdapter flips
 * the model flags on each click and calls the four listener methods, which update only the sets,
 * the toolbar count and the select-all box. The right toolbar button puts both sets as JSON into
 * the result and finishes.
 */
package com.soltebex.ly_hospital.affair.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.affair.adapter.ContactExpandableAdapter;
import com.soltebex.ly_hospital.api.ContactApi;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.common.cache.CacheKey;
import com.soltebex.ly_hospital.common.cache.CacheManager;
import com.soltebex.ly_hospital.model.Contact;
import com.soltebex.ly_hospital.model.ContactWithDept;
import com.soltebex.ly_hospital.model.DeptGroup;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseContactActivity extends BaseToolBarActivity implements View.OnClickListener, ContactExpandableAdapter.ContactCheckListener, ContactExpandableAdapter.GroupCheckListener {
    @BindView(R.id.elv_contact)
    ExpandableListView elvContact;
    @BindView(R.id.rl_select_all)
    RelativeLayout rlSelectAll;
    @BindView(R.id.cb_select_all)
    CheckBox cbAll;

    ContactExpandableAdapter contactAdapter;
    /**
     * The adapter holds this list by reference, so it is only cleared and refilled in place and
     * never reassigned; a new list would leave the adapter showing the old one.
     */
    List<DeptGroup> groups = new ArrayList<>();
    /**
     * Selected uids decide the check flags; names are kept alongside for the result, and there can
     * be fewer names than uids because two contacts with the same username add one entry.
     */
    Set<String> selectedUids, selectedNames;

    ContactApi apiService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_contact;
    }

    @Override
    public void initViews() {
        // Mode 1 picks the checkbox layouts, and the activity registers as both listeners because
        // the adapter calls them on every toggle without a null check.
        contactAdapter = new ContactExpandableAdapter(this, groups, 1);
        contactAdapter.setContactListener(this);
        contactAdapter.setGroupListener(this);
        elvContact.setAdapter(contactAdapter);
        // The adapter handles row taps itself, so tapping anywhere on a contact row toggles it the
        // same way as its checkbox.
        elvContact.setOnChildClickListener(contactAdapter);

        apiService = ServiceFactory.createService(ContactApi.class);
        // The whole row is clickable, not just the box, so the box is flipped by hand first and
        // its new state chooses between selecting and clearing everything.
        rlSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheckBox(cbAll);
                if (cbAll.isChecked()) {
                    selectAll();
                } else {
                    deselectAll();
                }
            }
        });
    }


    private void toggleCheckBox(CheckBox cb) {
        cb.setChecked(!cb.isChecked());
    }

    /**
     * Uids already in the sets from the intent stay, so the count can be larger than the number of
     * shown contacts.
     */
    private void selectAll() {
        for (DeptGroup group : groups) {
            group.setChecked(true);
            for (Contact contact : group.getChild()) {
                selectedUids.add(contact.getUid());
                selectedNames.add(contact.getUsername());
                contact.setChecked(true);
            }
        }
        showSelectedCount(selectedUids.size());
        contactAdapter.notifyDataSetChanged();
    }


    /**
     * Clearing the sets also drops passed-in uids that match no shown contact, and the count goes
     * to 0.
     */
    private void deselectAll() {
        for (DeptGroup group : groups) {
            group.setChecked(false);
            for (Contact contact : group.getChild()) {
                contact.setChecked(false);
            }
        }
        selectedUids.clear();
        selectedNames.clear();
        showSelectedCount(0);
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        // An existing set is kept, so each set is created only once.
        if (selectedUids == null) selectedUids = new HashSet<>();
        if (selectedNames == null) selectedNames = new HashSet<>();
        // Passed-in selections are used only when both extras parse; if either is missing or
        // unparsable, both sets stay empty. The parsed sets are raw, so their elements go into the
        // String sets unchecked.
        if (JsonUtils.fromJson(getIntent().getStringExtra("toUids"), Set.class) != null &&
                JsonUtils.fromJson(getIntent().getStringExtra("toNames"), Set.class) != null) {
            selectedUids.addAll(JsonUtils.fromJson(getIntent().getStringExtra("toUids"), Set.class));
            selectedNames.addAll(JsonUtils.fromJson(getIntent().getStringExtra("toNames"), Set.class));
        }
        // Check flags shown are set from the uids passed in, not kept from an earlier visit.
        Object cachedGroups = CacheManager.getInstance().get(CacheKey.GROUPS);
        //判断数据是否存在
        if (cachedGroups != null && ((List<DeptGroup>) cachedGroups).size() > 0) {
            // Cached objects are shared with earlier visits, so restoreChecks must run before
            // updateSelectAllState or expandCheckedGroups reads the flags.
            groups.clear();
            groups.addAll((List<DeptGroup>) cachedGroups);
            restoreChecks();
            contactAdapter.notifyDataSetChanged();
            updateSelectAllState(groups);
            expandCheckedGroups();
        } else {
            // With no cache, the department map is fetched, and the callback fills groups and then
            // caches this same list object.
            apiService.getContactsWithDept().enqueue(new ErrorHandlingCallback<ContactWithDept>(this) {
                @Override
                public void onSuccess(ContactWithDept res) {
                    Map<String, List<Contact>> map = res.getContacts();
                    groups.clear();
                    // One group is made per department key, in the order the map returns its keys,
                    // and each group uses the map's contact list as its children.
                    Iterator<String> iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        DeptGroup group = new DeptGroup();
                        group.setDept_name(key);
                        group.setChild(map.get(key));
                        groups.add(group);
                    }
                    restoreChecks();
                    // The list is stored after restoreChecks, so the cached objects carry this
                    // visit's flags; the next visit resets them anyway.
                    CacheManager.getInstance().put(CacheKey.GROUPS, groups);
                    updateSelectAllState(groups);
                    contactAdapter.notifyDataSetChanged();
                    // Expanding comes after notifyDataSetChanged so that the list knows the group
                    // count when expandGroup is called.
                    expandCheckedGroups();
                }

                @Override
                public void onError(TxException e) {
                    showError(e);
                }
            });
        }


    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        rightTextView.setVisibility(View.VISIBLE);
        // Until the selection changes, the label shows the havaSelected count from the caller, not
        // the size of the seeded set.
        rightTextView.setText("完成(" + getIntent().getIntExtra("havaSelected", 0) + ")");
        rightTextView.setOnClickListener(this);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.choose_receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight: {
                // The caller reads result code 100 and the extras uids, names and num; setResult
                // ignores the intent's target class.
                Intent intent = new Intent(this, SendAffairActivity.class);
                intent.putExtra("uids", JsonUtils.toJson(selectedUids));
                intent.putExtra("names", JsonUtils.toJson(selectedNames));
                intent.putExtra("num", selectedUids.size());
                setResult(100, intent);
                finish();
                break;
            }


        }
    }

    /**
     * The adapter has already flipped this contact's flag and its group's flag, so only the sets
     * need updating; updateSelectAllState may tick the select-all box but never clears it.
     */
    @Override
    public void onContactSelected(DeptGroup group, Contact contact) {
        selectedUids.add(contact.getUid());
        selectedNames.add(contact.getUsername());
        showSelectedCount(selectedUids.size());
        updateSelectAllState(groups);
    }

    @Override
    public void onContactDeselected(DeptGroup group, Contact child) {
        selectedUids.remove(child.getUid());
        if (!nameStillSelected(child.getUsername())) selectedNames.remove(child.getUsername());
        showSelectedCount(selectedUids.size());
        // One unchecked contact is enough to clear select-all, so no scan is needed here.
        cbAll.setChecked(false);
    }

    @Override
    public void onGroupSelected(DeptGroup group) {
        for (Contact contact : group.getChild()) {
            selectedUids.add(contact.getUid());
            selectedNames.add(contact.getUsername());
        }
        showSelectedCount(selectedUids.size());
        updateSelectAllState(groups);
    }

    /**
     * Each uid is removed before its name check. A name shared by two contacts in this group is
     * kept while the first is processed and removed when the second is, because the first uid is
     * already gone by then.
     */
    @Override
    public void onGroupDeselected(DeptGroup group) {
        for (Contact contact : group.getChild()) {
            selectedUids.remove(contact.getUid());
            if (!nameStillSelected(contact.getUsername())) selectedNames.remove(contact.getUsername());
        }
        showSelectedCount(selectedUids.size());
        cbAll.setChecked(false);
    }

    /**
     * This changes only the toolbar label; the num extra in the result is taken from selectedUids
     * separately.
     */
    public void showSelectedCount(int count) {
        rightTextView.setText("完成(" + count + ")");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks each contact whose uid is selected, and each group whose contacts are all checked.
     */
    private void restoreChecks() {
        // A group with no contacts keeps allChecked true and is marked checked.
        for (DeptGroup group : groups) {
            boolean allChecked = true;
            for (Contact contact : group.getChild()) {
                contact.setChecked(selectedUids.contains(contact.getUid()));
                allChecked = allChecked && contact.isChecked();
            }
            group.setChecked(allChecked);
        }
    }

    /** Whether another selected contact has this username. */
    private boolean nameStillSelected(String name) {
        // Names are compared with TextUtils.equals, so two null names match, and only shown
        // contacts count; a uid from the intent that matches no shown contact never keeps a name.
        for (DeptGroup group : groups) {
            for (Contact contact : group.getChild()) {
                if (TextUtils.equals(name, contact.getUsername()) && selectedUids.contains(contact.getUid())) {
                    return true;
                }
            }
        }
        return false;
    }

    // 所有分组和联系人都已选中时勾选全选框
    private void updateSelectAllState(List<DeptGroup> groups) {
        // Returns at the first unchecked group or contact and otherwise ticks the box; it never
        // unticks it, so the deselect callbacks clear cbAll themselves.
        for (DeptGroup group : groups) {
            if (!group.isChecked()) {
                return;
            } else {
                for (Contact child : group.getChild()) {
                    if (!child.isChecked()) {
                        return;
                    }
                }
            }
        }
        cbAll.setChecked(true);
    }

    /**
     * Expands each group that has at least one checked contact, stopping the inner scan at the
     * first one found; groups without a checked contact are not collapsed.
     */
    private void expandCheckedGroups() {
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).getChild().size(); j++) {
                if (groups.get(i).getChild().get(j).isChecked()) {
                    elvContact.expandGroup(i);
                    break;
                }
            }
        }
    }


}
