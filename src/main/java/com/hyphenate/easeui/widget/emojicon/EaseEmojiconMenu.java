/*
 * An emoji panel that inflates its own layout and shows the emojis of all groups passed to init in
 * one flat grid. Taps on an emoji or on the delete key go to the listener held by the base class.
 * Both constructors inflate the layout, so the grid exists before init runs. The grid has no cells
 * until init is called.
 */
package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.lordefen.ohhongmu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel: a grid of the emojis of all groups, and a delete key.
 */
public class EaseEmojiconMenu extends EaseEmojiconMenuBase {
    private GridView gridView;

    public EaseEmojiconMenu(Context context) {
        super(context);
        setUp(context);
    }

    public EaseEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    private void setUp(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ease_widget_emojicon, this);
        gridView = findViewById(R.id.emojicon_grid);
        findViewById(R.id.emojicon_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the delete key does nothing.
                if (listener != null) {
                    listener.onDeleteImageClicked();
                }
            }
        });
    }

    /**
     * Group order is kept, so the first group's emojis come first. The click listener captures
     * this list, so a grid position maps straight to its entry.
     */
    public void init(List<EaseEmojiconGroupEntity> groupEntities) {
        final List<EaseEmojicon> emojicons = new ArrayList<>();
        for (EaseEmojiconGroupEntity group : groupEntities) {
            emojicons.addAll(group.getEmojiconList());
        }
        // Resource id 0 is passed because getView inflates its own row layout.
        gridView.setAdapter(new ArrayAdapter<EaseEmojicon>(getContext(), 0, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a reused view only gets its image replaced.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_expression, parent, false);
                }
                ((ImageView) convertView.findViewById(R.id.iv_expression)).setImageResource(getItem(position).getIcon());
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap on an emoji does nothing.
                if (listener != null) {
                    listener.onExpressionClicked(emojicons.get(position));
                }
            }
        });
    }
}
