/*
 * Inflates the contact_item layout into itself and fills the icon and name from the android:src
 * and android:text given in XML. The badge TextView is kept in a field so the badge methods can
 * later change its text and visibility. Each badge method wraps its change in onMainThread, which
 * runs it at once on the main thread and posts it from any other thread.
 */
package com.lordefen.basemodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordefen.ohhongmu.R;

/**
 * A header row of the contact list: icon (android:src), name (android:text) and an unread count
 * badge.
 */
public class ContactItemView extends LinearLayout {
    // Sorted by attribute id, as obtainStyledAttributes requires.
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};
    private TextView unreadMsgView;

    public ContactItemView(Context context) {
        this(context, null);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.contact_item, this);
        ImageView avatar = findViewById(R.id.contact_item_avatar);
        TextView name = findViewById(R.id.contact_item_name);
        unreadMsgView = findViewById(R.id.contact_item_unread);
        // Indices follow the order of ATTRS: 0 is src and 1 is text. With no src, the layout's own
        // icon stays; with no text, the name is left empty.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        name.setText(a.getText(1));
        Drawable image = a.getDrawable(0);
        if (image != null) {
            avatar.setImageDrawable(image);
        }
        // The TypedArray is recycled once both values are read and must not be used after this.
        a.recycle();
    }

    /**
     * The badge methods may be called from network callbacks; the view is changed on the main
     * thread.
     */
    public void setUnreadCount(final int unreadCount) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                unreadMsgView.setText(String.valueOf(unreadCount));
            }
        });
    }

    public void showUnreadMsgView() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                unreadMsgView.setVisibility(VISIBLE);
            }
        });
    }

    public void hideUnreadMsgView() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the badge's space, so the row does not shift when the count
                // hides.
                unreadMsgView.setVisibility(INVISIBLE);
            }
        });
    }

    private void onMainThread(Runnable action) {
        // Posts from one background thread all join the main looper's queue, so they run in the
        // order they were made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
