/*
 * Shows contacts in the given row layout under initial-letter headers and implements
 * SectionIndexer over the same letters. getShownName picks a contact's text and getInitialLetter
 * reduces it to A–Z or "#". getView shows a header only where the letter differs from the previous
 * row, so each letter heads one block only when the list arrives in letter order. getSections
 * rebuilds the section and position lists that the other two indexer methods read, so it has to
 * run before them.
 */
package com.lordefen.ohhongmu.ease.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lordefen.ohhongmu.R;

import app.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows (avatar, remark or name) under a letter header where the initial changes; the
 * sections feed EaseSidebar.
 */
public class EaseContactAdapter extends ArrayAdapter<UserInfo> implements SectionIndexer {
    private final int res;
    /**
     * Holds the section letters in first-seen order. sectionPositions.get(k) is the row where
     * sections.get(k) first appears. Both lists are filled only by getSections.
     */
    private final List<String> sections = new ArrayList<>();
    private final List<Integer> sectionPositions = new ArrayList<>();

    public EaseContactAdapter(Context context, int resource, List<UserInfo> objects) {
        super(context, resource, objects);
        this.res = resource;
    }

    /**
     * What a contact is shown as: the remark given to them, else their name, else the account.
     */
    public static String getShownName(UserInfo user) {
        if (!TextUtils.isEmpty(user.getRemark())) {
            return user.getRemark();
        }
        return TextUtils.isEmpty(user.getName()) ? user.getAccount() : user.getName();
    }

    /**
     * "A" to "Z" for a name starting with a latin letter, else "#".
     */
    public static String getInitialLetter(UserInfo user) {
        String name = getShownName(user);
        // Only the first character counts, upper-cased: "bob" gives "B", while "1x", a non-latin
        // initial or an empty name give "#".
        char c = TextUtils.isEmpty(name) ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
        }
        UserInfo user = getItem(position);
        String letter = getInitialLetter(user);
        TextView header = (TextView) convertView.findViewById(R.id.header);
        // A header shows on the first row and wherever the letter changes. For example, rows with
        // letters A, A, B get headers on rows 0 and 2 only.
        if (position == 0 || !letter.equals(getInitialLetter(getItem(position - 1)))) {
            header.setText(letter);
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(getShownName(user));
        EaseUserUtils.setGroupUserAvatar(getContext(), user.getAvatar(), (ImageView) convertView.findViewById(R.id.avatar));
        return convertView;
    }

    @Override
    public Object[] getSections() {
        sections.clear();
        sectionPositions.clear();
        for (int i = 0; i < getCount(); i++) {
            String letter = getInitialLetter(getItem(i));
            // contains keeps only the first position of each letter. For example, an unsorted list
            // A, B, A yields sections A and B at positions 0 and 1.
            if (!sections.contains(letter)) {
                sections.add(letter);
                sectionPositions.add(i);
            }
        }
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // An index past the known sections, including any index before getSections has run, goes
        // to row 0.
        return sectionIndex < sectionPositions.size() ? sectionPositions.get(sectionIndex) : 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A letter missing from sections (indexOf gives -1) maps to section 0.
        return Math.max(0, sections.indexOf(getInitialLetter(getItem(position))));
    }
}
