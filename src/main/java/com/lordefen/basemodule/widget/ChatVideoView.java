/*
 * Draws the snapshot centre-cropped, then a translucent white triangle on top whose size follows
 * the view's shorter side.
 */
package com.lordefen.basemodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The snapshot of a video message, with a play mark drawn over its centre.
 */
public class ChatVideoView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();

    public ChatVideoView(Context context) {
        this(context, null);
    }

    public ChatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        // Alpha 0xCC is 204 of 255, about 80% opaque, so the snapshot shows faintly through the
        // mark.
        paint.setColor(0xCCFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // r is a sixth of the shorter side. A 300 by 180 view gives r = 30, so the triangle is 60
        // tall and 48 wide, from cx − 18 to cx + 30.
        float r = Math.min(getWidth(), getHeight()) / 6f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The path is rebuilt on every draw, so it follows any change of size.
        triangle.reset();
        triangle.moveTo(cx - r * 0.6f, cy - r);
        triangle.lineTo(cx - r * 0.6f, cy + r);
        triangle.lineTo(cx + r, cy);
        triangle.close();
        canvas.drawPath(triangle, paint);
    }
}
