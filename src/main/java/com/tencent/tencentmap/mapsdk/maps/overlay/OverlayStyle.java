/*
 * Mutable style holder for overlays: scale, rotation, fill and stroke colours, background colour,
 * anchor and visibility, with defaults set on the fields and protected access for subclasses.
 * Setters store values without checks.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Color;

public class OverlayStyle
{
    protected float scale = 1.0F;
    protected float rotation = 0.0F;
    /**
     * Same RGB as strokeColor but alpha 17 of 255, so fills are mostly transparent while strokes
     * are opaque.
     */
    protected int fillColor = Color.argb(17, 0, 163, 255);
    protected int strokeColor = Color.argb(255, 0, 163, 255);
    protected int backgroundColor = -983041;
    protected float anchorX = 0.0F;
    protected float anchorY = 0.0F;
    protected boolean visible = true;
    
    public float getAnchorX()
    {
        return anchorX;
    }
    
    public float getAnchorY()
    {
        return anchorY;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
    
    public void setScale(float scale)
    {
    	this.scale = scale;
    }
    
    public void setStrokeColor(int color)
    {
    	this.strokeColor = color;
    }
    
    public void setFillColor(int color)
    {
    	this.fillColor = color;
    }
    
    public void setAnchorX(float x)
    {
        this.anchorX = x;
    }
    
    public void setAnchorY(float y)
    {
        this.anchorY = y;
    }
}
