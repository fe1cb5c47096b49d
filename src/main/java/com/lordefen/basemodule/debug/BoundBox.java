package com.lordefen.basemodule.debug;

import android.content.Context;

import app.util.DensityUtils;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000(\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\t\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u0007\n\u0002\b\u0007\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0016\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u0012J\u000e\u0010\u0014\u001a\u00020\u00062\u0006\u0010\u0011\u001a\u00020\u0006J\u000e\u0010\u0015\u001a\u00020\u00062\u0006\u0010\u0011\u001a\u00020\u0006J\u000e\u0010\u0016\u001a\u00020\u00062\u0006\u0010\u0011\u001a\u00020\u0006J\u000e\u0010\u0017\u001a\u00020\u00062\u0006\u0010\u0013\u001a\u00020\u0012J\u000e\u0010\u0018\u001a\u00020\u00062\u0006\u0010\u0013\u001a\u00020\u0006R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u001a\u0010\u0002\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\u0004R\u000e\u0010\n\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u000b\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\f\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\r\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u000e\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u0019"}, d2 = {"Lcom/lordefen/basemodule/debug/BoundBox;", "", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "bottomBound", "", "getContext", "()Landroid/content/Context;", "setContext", "leftBound", "rightBound", "screenHeight", "screenWidth", "topBound", "checkBounds", "", "x", "", "y", "checkStickBound", "checkXBounds", "checkXBoundsWithOutMargin", "checkYBounds", "checkYBoundsWithOutMargin", "basemodule_release"}, k = 1, mv = {1, 1, 13})
public final class BoundBox {
    private int screenWidth;
    private int screenHeight;
    private int leftBound;
    private int topBound;
    private int rightBound;
    private int bottomBound;
    @org.jetbrains.annotations.NotNull()
    private Context context;
    
    public final boolean checkBounds(float x, float y) {
        return x >= leftBound && x <= rightBound && y >= topBound && y <= bottomBound;
    }
    
    // Sticks to the left edge when near it or in the left half, else to the right edge
    public final int checkStickBound(int x) {
        int margin = DensityUtils.dp2px(context, 12);
        return x >= 0 && margin >= x || x < screenWidth / 2
                ? DensityUtils.dp2px(context, 12)
                : screenWidth - DensityUtils.dp2px(context, 12) - DensityUtils.dp2px(context, 32);
    }
    
    public final int checkXBounds(int x) {
        if (x <= leftBound) {
            x = leftBound;
        } else if (x >= rightBound) {
            x = rightBound;
        }
        return x;
    }
    
    public final int checkYBounds(float y) {
        return y <= topBound ? topBound : y >= bottomBound ? bottomBound : (int) y;
    }
    
    public final int checkXBoundsWithOutMargin(int x) {
        if (x < 0) {
            x = 0;
        } else if (x > screenWidth) {
            x = screenWidth;
        }
        return x;
    }
    
    public final int checkYBoundsWithOutMargin(int y) {
        if (y < 0) {
            y = 0;
        } else if (y > screenHeight) {
            y = screenHeight;
        }
        return y;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final Context getContext() {
        return context;
    }
    
    public final void setContext(@org.jetbrains.annotations.NotNull()
    Context context) {
        this.context = context;
    }
    
    public BoundBox(@org.jetbrains.annotations.NotNull()
    Context context) {
        super();
        screenWidth = DensityUtils.getScreenWidth(context);
        screenHeight = DensityUtils.getScreenHeight(context);
        leftBound = DensityUtils.dp2px(context, 12);
        topBound = DensityUtils.dp2px(context, 12);
        rightBound = screenWidth - DensityUtils.dp2px(context, 12);
        bottomBound = screenHeight - DensityUtils.dp2px(context, 12);
        this.context = context;
    }
}
