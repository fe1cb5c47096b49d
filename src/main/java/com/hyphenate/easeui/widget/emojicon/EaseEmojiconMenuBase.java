/*
 * Base class for emoji panels: a LinearLayout that holds one listener set from outside. Subclasses
 * call that listener when an emoji or the delete key is tapped.
 */
package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.EaseEmojicon;

/**
 * The emoji panel under the chat input bar, and what it tells the input bar.
 */
public abstract class EaseEmojiconMenuBase extends LinearLayout {
    /**
     * Stays null until setEmojiconMenuListener is called, so callers check it before each use.
     */
    protected EaseEmojiconMenuListener listener;

    public EaseEmojiconMenuBase(Context context) {
        super(context);
    }

    public EaseEmojiconMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }

    public interface EaseEmojiconMenuListener {
        void onExpressionClicked(EaseEmojicon emojicon);

        void onDeleteImageClicked();
    }
}
