/*
 * Row for file messages and the base of the image row. It binds the name, size, state and
 * percentage views. handleSendMessage maps the message's send status onto the progress, status and
 * percentage views. A bubble tap shows a short toast.
 */
package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMValueCallBack;

import com.lordefen.ohhongmu.R;
import com.hyphenate.easeui.message.MBCMessageState;

/**
 * 文件消息adapter
 *
 */
public class EaseChatRowFile extends EaseChatRow {

    protected TextView fileNameView;
    protected TextView fileSizeView;
    protected TextView fileStateView;

    protected boolean isNotifyProcessed;
    protected TIMValueCallBack sendfileCallBack;

    public EaseChatRowFile(View itemView) {
        super(itemView);
    }

    @Override
    protected void onFindViewById() {
        fileNameView = (TextView) itemView.findViewById(R.id.tv_file_name);
        fileSizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
        fileStateView = (TextView) itemView.findViewById(R.id.tv_file_state);
        percentageView = (TextView) itemView.findViewById(R.id.percentage);
    }

    @Override
    protected void onSetUpView() {
    }

    /**
     * Subclasses call this after bind. Each view is null-checked because some row layouts lack it.
     * Only FAILED shows the status icon, which EaseChatRow wires to resend. Only SENDING shows the
     * progress bar. The percentage view stays hidden in every case, and unknown states hide all
     * three views.
     */
    protected void handleSendMessage() {
        switch (message.getMsgStatus()) {
            case MBCMessageState.SUCCESS://消息发送成功
                if(progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
                if(statusView != null)
                    statusView.setVisibility(View.INVISIBLE);
                if(percentageView != null)
                    percentageView.setVisibility(View.INVISIBLE);
                break;
            case MBCMessageState.FAILED://消息发送失败
                if(progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
                if(statusView != null)
                    statusView.setVisibility(View.VISIBLE);
                if(percentageView != null)
                    percentageView.setVisibility(View.INVISIBLE);
                break;
            case MBCMessageState.SENDING://消息sending
                if(progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                if(statusView != null)
                    statusView.setVisibility(View.INVISIBLE);
                if(percentageView != null)
                    percentageView.setVisibility(View.INVISIBLE);
                break;
            default :
                if(progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
                if(statusView != null)
                    statusView.setVisibility(View.INVISIBLE);
                if(percentageView != null)
                    percentageView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onBubbleClick() {
        // Subclasses replace this; the image row opens the image viewer instead.
        Toast.makeText(itemView.getContext(), "文件展示", Toast.LENGTH_SHORT).show();
    }
}
