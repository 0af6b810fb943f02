/*
 * Backs an expandable list of department groups and their contacts in one of two modes. In mode 1
 * every group and contact row has a checkbox. A click flips the check flags stored on the model
 * objects and keeps each group's flag equal to whether all its contacts are checked. It then
 * redraws the list and reports the change to a GroupCheckListener or ContactCheckListener. In mode
 * 2 rows show names and an add view, and child taps go to a ContactClickListener.
 */
package com.soltebex.ly_hospital.affair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.model.Contact;
import com.soltebex.ly_hospital.model.DeptGroup;

import java.util.List;

public class ContactExpandableAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
    private Context context;
    private List<DeptGroup> groups;
    /**
     * 1 selects the checkbox layouts and 2 the friend layouts; with any other value the view
     * methods inflate nothing.
     */
    private int mode;
    /**
     * In mode 1 both check listeners are called without null checks, so they must be set before
     * the user can click; childClickListener may stay null.
     */
    private GroupCheckListener groupListener;
    private ContactCheckListener contactListener;
    private ContactClickListener childClickListener;

    public ContactExpandableAdapter(Context context, List<DeptGroup> groups, int mode) {
        this.context = context;
        this.groups = groups;
        this.mode = mode;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChild().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DeptGroup group = (DeptGroup) getGroup(groupPosition);
        if (mode == 1) {
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Rows are inflated once and then reused; each bind resets the name, checkbox
                // state and listener so that a reused row shows the current group.
                convertView = inflater.inflate(R.layout.contact_group_item, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.getDept_name());
            CheckBox cb = ((CheckBox) convertView.findViewById(R.id.cb_select_group));
            cb.setChecked(group.isChecked());
            // A new listener holds this row's position and replaces the one from the row's
            // previous use.
            cb.setOnClickListener(new GroupCheckClickListener(groupPosition));
        } else if (mode == 2) {
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.friend_group_item, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.getDept_name());
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Contact contact = groups.get(groupPosition).getChild().get(childPosition);
        if (mode == 1) {
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.contact_child_item, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_child_name)).setText(contact.getUsername());
            CheckBox cb = ((CheckBox) convertView.findViewById(R.id.cb_select_child));
            cb.setChecked(contact.isChecked());
            // The listener is bound to this row's positions, so a reused row never toggles the
            // contact it showed before.
            cb.setOnClickListener(new ChildCheckClickListener(groupPosition, childPosition));
        } else if (mode == 2) {
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.friend_child_item, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_child_name)).setText(contact.getUsername());
            TextView tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            // Both branches set the enabled state because a reused row may still hold the previous
            // contact's state.
            if (contact.isMyFriend()) {
                tv_add.setEnabled(false);
            }else {
                tv_add.setEnabled(true);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (mode == 1) {
            // The arguments go child position first, then group position.
            toggleChild(childPosition, groupPosition);
        } else if (mode == 2) {
            if (childClickListener != null) {
                childClickListener.onChildClicked(groups.get(groupPosition), groups.get(groupPosition).getChild().get(childPosition), v);
            }
        }
        return true;
    }

    /**
     * Flips one contact, recomputes its group's flag from all children, then reports the contact's
     * new state. Example: in a group of three with two checked, checking the third leaves
     * allChecked true, so the group is checked and onContactSelected runs. Unchecking any one then
     * makes allChecked false and unchecks the group.
     */
    public void toggleChild(int childPosition, int groupPosition) {
        groups.get(groupPosition).getChild().get(childPosition).toggle();
        //  判断组是否要选中
        boolean allChecked = true;
        int childCount = groups.get(groupPosition).getChild().size();
        for (int i = 0; i < childCount; i++) {
            // Once allChecked is false it stays false, though the loop still visits every child.
            allChecked = !groups.get(groupPosition).getChild().get(i).isChecked() ? false : allChecked;
        }
        groups.get(groupPosition).setChecked(allChecked);

        if (groups.get(groupPosition).getChild().get(childPosition).isChecked()) {
            contactListener.onContactSelected(groups.get(groupPosition), (groups.get(groupPosition).getChild().get(childPosition)));
        } else {
            contactListener.onContactDeselected(groups.get(groupPosition), (groups.get(groupPosition).getChild().get(childPosition)));
        }
        // All rows are redrawn so the group checkbox shows its recomputed state.
        notifyDataSetChanged();
    }

    public void setGroupListener(GroupCheckListener groupListener) {
        this.groupListener = groupListener;
    }

    public void setContactListener(ContactCheckListener contactListener) {
        this.contactListener = contactListener;
    }

    public void setChildClickListener(ContactClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public interface GroupCheckListener {
        void onGroupSelected(DeptGroup group);

        void onGroupDeselected(DeptGroup group);
    }

    public interface ContactCheckListener {
        void onContactSelected(DeptGroup group, Contact child);

        void onContactDeselected(DeptGroup group, Contact child);
    }

    public interface ContactClickListener {
        void onChildClicked(DeptGroup group, Contact contact, View v);
    }

    /**
     * Flips the group flag and copies it to every child, including children that already had that
     * state, then tells the listener the group's new state.
     */
    class GroupCheckClickListener implements View.OnClickListener {
        private int groupPosition;

        GroupCheckClickListener(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {
            groups.get(groupPosition).toggle();
            int childCount = groups.get(groupPosition).getChild().size();
            boolean isGroupSelected = groups.get(groupPosition).isChecked();
            for (int i = 0; i < childCount; i++) {
                groups.get(groupPosition).getChild().get(i).setChecked(isGroupSelected);
            }
            // The listener runs after the children are updated, so it sees their final flags.
            if (groups.get(groupPosition).isChecked()) {
                groupListener.onGroupSelected(groups.get(groupPosition));
            } else {
                groupListener.onGroupDeselected(groups.get(groupPosition));
            }

            notifyDataSetChanged();
        }

    }

    /**
     * Sends a checkbox tap through the same toggleChild path as a row tap, so both give the same
     * result.
     */
    class ChildCheckClickListener implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;

        ChildCheckClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            toggleChild(childPosition, groupPosition);
        }
    }
}
