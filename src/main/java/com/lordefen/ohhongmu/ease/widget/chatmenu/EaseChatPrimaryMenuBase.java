package com.lordefen.ohhongmu.ease.widget.chatmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * The input bar of the chat screen, and what it tells the input menu.
 */
public abstract class EaseChatPrimaryMenuBase extends RelativeLayout {
    protected EaseChatPrimaryMenuListener listener;

    public EaseChatPrimaryMenuBase(Context context) {
        super(context);
    }

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    /**
     * An emoji picked on the emoji panel, to insert at the cursor.
     */
    public abstract void onEmojiconInputEvent(CharSequence emojiContent);

    /**
     * The emoji panel's delete key.
     */
    public abstract void onEmojiconDeleteEvent();

    public abstract void onTextInsert(CharSequence text);

    public abstract EditText getEditText();

    public interface EaseChatPrimaryMenuListener {
        void onSendBtnClicked(String content);

        /**
         * @param type 0 when switched to hold-to-talk, 1 when switched back to the keyboard
         */
        void onToggleVoiceBtnClicked(int type);

        void onToggleExtendClicked();

        void onToggleEmojiconClicked();

        void onEditTextClicked();

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }
}
