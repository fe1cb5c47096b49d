/*
 * Forwards polygon operations, each keyed by polygon id, to an OverlayController. Every method
 * checks for a renderer first, so after release all calls do nothing and addPolygon returns null.
 * The methods are final, and addPolygon passes this controller along with the options.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.List;

public class PolygonController
{
    private OverlayController renderer = null;

    public PolygonController(OverlayController renderer)
    {
        this.renderer = renderer;
    }
    
    /**
     * Drops the renderer reference without calling it, so no polygons are removed here;
     * clearPolygons must run before release to remove them.
     */
    public void release()
    {
        if (renderer != null)
            renderer = null;
    }
    
    public final void clearPolygons()
    {
        if (renderer == null)
        {
            return;
        }

        renderer.clearPolygons();
    }
    
    public final void removePolygon(String id)
    {
        if (renderer == null)
        {
            return;
        }
        
        renderer.removePolygon(id);
    }

    /**
     * Returns null once released; otherwise the renderer creates the polygon and receives this
     * controller as the second argument.
     */
    public final Polygon addPolygon(PolygonOptions options)
    {
        if (renderer == null)
        {
            return null;
        }
        
        return renderer.addPolygon(options, this);
    }
    
    public final void setPolygonFillColor(String id, int color)
    {
        if (renderer == null)
        {
            return;
        }
        
        renderer.setPolygonFillColor(id, color);
    }
    
    public final void setPolygonPoints(String id, List<LatLng> points)
    {
        if (renderer == null)
        {
            return;
        }
        
        renderer.setPolygonPoints(id, points);
    }
    
    public final void setPolygonStrokeColor(String id, int color)
    {
        if (renderer == null)
        {
            return;
        }
        
        renderer.setPolygonStrokeColor(id, color);
    }
    
    public final void setPolygonZIndex(String id, float zIndex)
    {
        if (renderer == null)
        {
            return;
        }
        
        renderer.setPolygonZIndex(id, zIndex);
    }
    
    public final void setPolygonVisible(String id, boolean visible)
    {
        if (renderer == null)
        {
            return;
        }
        
        renderer.setPolygonVisible(id, visible);
    }
    
    public final void setPolygonStrokeWidth(String id, float width)
    {
        if (renderer == null)
        {
            return;
        }
        
        renderer.setPolygonStrokeWidth(id, width);
    }
}
