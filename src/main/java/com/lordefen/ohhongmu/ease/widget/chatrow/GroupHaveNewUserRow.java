/*
 * Shows a message's content as a Spannable from EaseSmileUtils in one TextView. The row has no
 * send-state views and ignores taps on the bubble.
 */
package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;

import com.lordefen.ohhongmu.R;

/**
 * 群应答消息
 */
public class GroupHaveNewUserRow extends EaseChatRow {

    private TextView group_message;
    
    public GroupHaveNewUserRow(View itemView) {
        super(itemView);
    }

    @Override
    protected void onFindViewById() {
        
        group_message = ((TextView) itemView.findViewById(R.id.group_message));
    }

    @Override
    protected void onSetUpView() {
        Spannable span = EaseSmileUtils.getSmiledText(itemView.getContext(), message.getContent());
        // 设置内容
        group_message.setText(span, TextView.BufferType.SPANNABLE);
        // Set on every bind, so a reused row is always visible.
        group_message.setVisibility(View.VISIBLE);
       
    }

    @Override
    protected void onUpdateView() {
    }
    
    @Override
    protected void onBubbleClick() {
    }
}
