package com.lordefen.ohhongmu.chat.adapter;

import android.content.Context;

import com.lordefen.ohhongmu.R;
import com.lordefen.ohhongmu.ease.adapter.EaseContactAdapter;

import app.user.UserInfo;

import java.util.List;

/**
 * The members of a group to pick one from ("@" a member): avatar and name, by initial letter.
 */
public class PickUserAdapter extends EaseContactAdapter {

    public PickUserAdapter(List<UserInfo> members, Context context) {
        super(context, R.layout.ease_row_contact, members);
    }
}
