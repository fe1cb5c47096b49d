/*
 * A button in its own window that moves with the finger. A touch records where the finger and the
 * window started. A move past the touch slop turns into a drag that repositions the window within
 * BoundBox's checks. On release it either passes x through checkStickBound or counts as a click.
 * Its layout params must be WindowManager.LayoutParams.
 */
package com.lordefen.basemodule.debug;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.lordefen.ohhongmu.R;

/**
 * The small button DebugTabHelper floats over the app's windows: it can be dragged within
 * BoundBox's margins, goes to the nearer side when let go, and clicks when tapped, not dragged.
 */
public class FloatingDebugButton extends TextView {

    private final BoundBox boundBox;
    private final WindowManager windowManager;
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    public FloatingDebugButton(Context context) {
        super(context);
        boundBox = new BoundBox(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setGravity(Gravity.CENTER);
        setText(R.string.debug_button);
        setTextColor(getResources().getColor(R.color.debug_button_text));
        setBackgroundColor(getResources().getColor(R.color.debug_button_bg));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // New positions are computed from the start of the gesture, not from the last
                // move, so rounding does not build up across events.
                downX = params.x;
                downY = params.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once a drag has begun it stays on even if the finger returns near its start.
                // With a slop of 8 px, a move of (6, 6) measures 8.5 px and starts the drag.
                if (dragging || Math.hypot(dx, dy) >= touchSlop) {
                    dragging = true;
                    params.x = boundBox.checkXBounds((int) (downX + dx));
                    params.y = boundBox.checkYBounds(downY + dy);
                    windowManager.updateViewLayout(this, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    params.x = boundBox.checkStickBound(params.x);
                    windowManager.updateViewLayout(this, params);
                } else {
                    // A release without a drag counts as a click, so click listeners still fire
                    // even though this method consumes every touch.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
