/*
 * Drives the chat input bar's switching between typing and voice, and forwards its actions to
 * listener, which is inherited from EaseChatPrimaryMenuBase. onFinishInflate wires the child
 * views, so they must come from this view's own layout. The text watcher and setModeVoice keep one
 * of "more" and send shown. Emoji and text insertion edit the field at the cursor.
 */
package com.lordefen.ohhongmu.ease.widget.chatmenu;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lordefen.ohhongmu.R;

/**
 * The default input bar (layout ease_layout_chat_primary_menu, whose root this is): voice and
 * keyboard toggles, the text field or the hold-to-talk button, emoji and "more" buttons, and
 * the send button that replaces "more" while there is text.
 */
public class EaseChatPrimaryMenu extends EaseChatPrimaryMenuBase implements View.OnClickListener {
    private EditText editText;
    private View buttonSetModeKeyboard;
    private View buttonSetModeVoice;
    private View buttonPressToSpeak;
    private View buttonSend;
    private View buttonMore;
    private View editTextLayout;

    public EaseChatPrimaryMenu(Context context) {
        super(context);
    }

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(R.id.et_sendmessage);
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        buttonSend = findViewById(R.id.btn_send);
        buttonMore = findViewById(R.id.btn_more);
        editTextLayout = findViewById(R.id.edittext_layout);
        buttonSend.setOnClickListener(this);
        buttonSetModeKeyboard.setOnClickListener(this);
        buttonSetModeVoice.setOnClickListener(this);
        buttonMore.setOnClickListener(this);
        findViewById(R.id.iv_face).setOnClickListener(this);
        editText.setOnClickListener(this);
        // Send appears only while the field holds any character, even a space; blank text is then
        // filtered out at click time.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean empty = TextUtils.isEmpty(s);
                buttonMore.setVisibility(empty ? VISIBLE : GONE);
                buttonSend.setVisibility(empty ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        buttonPressToSpeak.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no listener the touch is not consumed, so the button gets no further events
                // of the gesture.
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_send) {
            String content = editText.getText().toString();
            // Text that is blank after trimming is not sent and stays in the field; other text is
            // sent untrimmed, so "  hi " goes out with its spaces.
            if (!TextUtils.isEmpty(content.trim()) && listener != null) {
                editText.setText("");
                listener.onSendBtnClicked(content);
            }
        } else if (id == R.id.btn_set_mode_voice) {
            setModeVoice(true);
            if (listener != null) {
                // 0 reports voice mode; the keyboard branch below reports 1.
                listener.onToggleVoiceBtnClicked(0);
            }
        } else if (id == R.id.btn_set_mode_keyboard) {
            setModeVoice(false);
            if (listener != null) {
                listener.onToggleVoiceBtnClicked(1);
            }
        } else if (id == R.id.btn_more) {
            // Opening the extra menu or the emoji panel leaves voice mode, so the text field shows
            // again.
            setModeVoice(false);
            if (listener != null) {
                listener.onToggleExtendClicked();
            }
        } else if (id == R.id.iv_face) {
            setModeVoice(false);
            if (listener != null) {
                listener.onToggleEmojiconClicked();
            }
        } else if (id == R.id.et_sendmessage) {
            if (listener != null) {
                listener.onEditTextClicked();
            }
        }
    }

    private void setModeVoice(boolean voice) {
        buttonSetModeVoice.setVisibility(voice ? GONE : VISIBLE);
        buttonSetModeKeyboard.setVisibility(voice ? VISIBLE : GONE);
        editTextLayout.setVisibility(voice ? GONE : VISIBLE);
        buttonPressToSpeak.setVisibility(voice ? VISIBLE : GONE);
        // In voice mode the text field is hidden, so send is hidden and "more" shown even when
        // text is waiting; leaving voice mode restores the pair from the text.
        if (!voice) {
            boolean empty = TextUtils.isEmpty(editText.getText());
            buttonMore.setVisibility(empty ? VISIBLE : GONE);
            buttonSend.setVisibility(empty ? GONE : VISIBLE);
        } else {
            buttonMore.setVisibility(VISIBLE);
            buttonSend.setVisibility(GONE);
        }
    }

    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {
        // Replaces the selection, or inserts at the cursor when the selection is empty;
        // getSelectionStart gives -1 without a cursor, which is clamped to 0 so the emoji goes at
        // the start.
        editText.getText().replace(Math.max(editText.getSelectionStart(), 0), Math.max(editText.getSelectionEnd(), 0), emojiContent);
    }

    @Override
    public void onEmojiconDeleteEvent() {
        // Deletes the emoji code before the cursor as a whole, else one character.
        int end = editText.getSelectionStart();
        // Nothing before the cursor, or no cursor at all (-1), means there is nothing to delete.
        if (end <= 0) {
            return;
        }
        String before = editText.getText().toString().substring(0, end);
        int start = end - 1;
        // For "hi[smile]" with the cursor at 9, before ends with "]" and its last "[" is at 2, so
        // characters 2 to 9 go at once; "a]" has no "[" and loses only the "]".
        if (before.endsWith("]") && before.lastIndexOf('[') >= 0) {
            start = before.lastIndexOf('[');
        }
        editText.getText().delete(start, end);
    }

    @Override
    public void onTextInsert(CharSequence text) {
        editText.getText().insert(Math.max(editText.getSelectionStart(), 0), text);
        // Leaves voice mode so the inserted text is visible.
        setModeVoice(false);
    }

    @Override
    public EditText getEditText() {
        return editText;
    }
}
