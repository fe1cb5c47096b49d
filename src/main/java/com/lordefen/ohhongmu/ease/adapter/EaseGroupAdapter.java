/*
 * Shows each group as one ease_row_group row with its name and avatar, reusing recycled rows.
 */
package com.lordefen.ohhongmu.ease.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lordefen.ohhongmu.R;

import app.user.GroupInfo;

import java.util.List;

/**
 * Group rows: avatar and group name.
 */
public class EaseGroupAdapter extends ArrayAdapter<GroupInfo> {

    public EaseGroupAdapter(Context context, List<GroupInfo> groups) {
        super(context, R.layout.ease_row_group, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_group, parent, false);
        }
        // Rows are read by position from the list given to the constructor.
        GroupInfo group = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(group.getGroup_name());
        // Group avatars go through the same EaseUserUtils helper used for contact avatars.
        EaseUserUtils.setGroupUserAvatar(getContext(), group.getGroup_avatar(), (ImageView) convertView.findViewById(R.id.avatar));
        return convertView;
    }
}
