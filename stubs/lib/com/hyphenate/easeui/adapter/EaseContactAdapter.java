// Stand-in for EaseUI, written for this app: a contact list that inflates the given row layout
// and fills the views with the ids "name" and "avatar" of that layout.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

public class EaseContactAdapter extends ArrayAdapter<EaseUser> {
    private final int resource;
    private final int nameId;
    private final int avatarId;

    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
        super(context, resource, objects);
        this.resource = resource;
        // The row layouts belong to the app, so their ids are found by name in the app's package.
        nameId = context.getResources().getIdentifier("name", "id", context.getPackageName());
        avatarId = context.getResources().getIdentifier("avatar", "id", context.getPackageName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            // Each row keeps the picture its layout gives, for users without an avatar.
            View avatarView = convertView.findViewById(avatarId);
            if (avatarView instanceof ImageView) {
                avatarView.setTag(avatarId, ((ImageView) avatarView).getDrawable());
            }
        }
        EaseUser user = getItem(position);
        // Only the name and avatar views are filled; EaseUI's own adapter also shows an
        // initial-letter header for each section.
        TextView nameView = (TextView) convertView.findViewById(nameId);
        if (nameView != null) {
            nameView.setText(user.getNick());
        }
        ImageView avatarView = (ImageView) convertView.findViewById(avatarId);
        if (avatarView != null) {
            Drawable defaultAvatar = (Drawable) avatarView.getTag(avatarId);
            if (TextUtils.isEmpty(user.getAvatar())) {
                Glide.clear(avatarView);
                avatarView.setImageDrawable(defaultAvatar);
            } else {
                Glide.with(getContext()).load(user.getAvatar()).placeholder(defaultAvatar).into(avatarView);
            }
        }
        return convertView;
    }
}
