/*
 * Shows a plain text message. The content is turned into a Spannable with EaseSmileUtils and set
 * on one TextView. For the user's own messages, the progress bar and the status view show the send
 * state.
 */
package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.message.MBCMessageState;

import com.lordefen.ohhongmu.R;

public class EaseChatRowText extends EaseChatRow {

    private TextView contentView;

    public EaseChatRowText(View itemView) {
        super(itemView);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) itemView.findViewById(R.id.tv_chatcontent);
    }

    @Override
    public void onSetUpView() {
        // Null content is replaced with a fixed placeholder and written back onto the message, so
        // later binds of the same message skip this step.
        if(message.getContent() == null){
            message.setContent("未知类型消息");
        }
        // getSmiledText returns a Spannable, so it is set with BufferType.SPANNABLE to keep its
        // spans.
        Spannable span = EaseSmileUtils.getSmiledText(itemView.getContext(), message.getContent());
        // 设置内容
        contentView.setText(span, TextView.BufferType.SPANNABLE);
        handleTextMessage();
    }

    protected void handleTextMessage() {

        if (message.isSelfSent()) {

            // GONE takes the views out of the layout. There is no default branch, so any other
            // state leaves both views as the previous bind of this reused row left them.
            switch (message.getMsgStatus()){
                case MBCMessageState.SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case MBCMessageState.FAILED:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case MBCMessageState.SENDING:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onBubbleClick() {
    }

    @Override
    protected void onUpdateView() {
    }
}
