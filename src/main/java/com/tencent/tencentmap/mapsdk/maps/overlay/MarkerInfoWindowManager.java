/*
 * Manages map markers as GL overlay items held by a GLMapContext, and drives the single info
 * window shown for the tapped marker. Marker calls arrive by id, look up the item under the
 * context's itemLock, change it and then request a render. Show and hide requests arrive through
 * sendInfoWindowMessage and go onto a Handler, which keeps only the newest request. The handler
 * later builds the window view, attaches it to mapView, renders it into bitmaps for the shared
 * InfoWindowOverlay and records the tapped marker id. Marker dragging is a small state machine in
 * eventListener, fed by press and touch events from the context.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Animation;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class MarkerInfoWindowManager extends BaseMarkerOverlay implements MarkerOverlayApi
{
    /**
     * The map context that owns every marker item, the itemLock, the tapped-marker id and the
     * shared infoWindowOverlay; it is the constructor's view argument after a cast.
     */
    private GLMapContext infoWindowView = null;
    /**
     * Host from the first addMarker call; hosts passed by later calls do not replace it.
     */
    private MarkerHost markerHost = null;
    private MapView mapView = null;
    /**
     * Built-in title/snippet window, created once on first need and refilled for each marker after
     * that.
     */
    private View defaultInfoWindow = null;
    /**
     * View currently rendered into the info window bitmap; it is kept as an invisible child of
     * mapView and replaced when the adapter returns a different view.
     */
    private View infoWindowContent = null;
    private View pressStateView = null;
    /**
     * Shared bubble-background wrapper around adapter getInfoContents views; infoWindowLayout is
     * its inner padded column holding the single current content view.
     */
    private ViewGroup infoWindowContainer = null;
    private LinearLayout infoWindowLayout = null;
    /**
     * View ids given to the default window's text views so fillDefaultInfoWindow can find them
     * again with findViewById.
     */
    private final int titleId = 1;
    private final int snippetId = 2;
    /**
     * Set by destroy; the handler drops any message that arrives afterwards.
     */
    private boolean destroyed = false;
    private TencentMap.InfoWindowAdapter infoWindowAdapter = null;
    private AnimationController overlayController = null;
    private TencentMap.OnMarkerDragListener dragListener = null;
    
    /**
     * Payload of one queued show or hide request: the marker id and position captured when it was
     * sent, and whether it came from a click.
     */
    private static class InfoWindowMessage
    {
        String markerId = "";
        GeoPoint position = null;
        boolean clicked = false;
    }
    
    /**
     * Created without a Looper, so it is bound to the looper of the thread that constructs this
     * manager, and all info window view work in handleInfoWindowMessage runs on that thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            if (destroyed)
            {
                return;
            }
            
            if (message.obj == null)
            {
                return;
            }
            
            InfoWindowMessage infoMessage = (InfoWindowMessage)message.obj;
            handleInfoWindowMessage(infoMessage);
            
            super.handleMessage(message);
        }
    };
    
    /**
     * Detaches the item listeners and the drag hook from the context, marks the manager destroyed
     * so pending messages are ignored, and drops references to views, adapter, host and listeners;
     * the wrapper layouts are emptied before being released.
     */
    public void destroy()
    {
        handler.removeCallbacks(null);
        infoWindowView.removeItemListener(GLMarker.class);
        infoWindowView.removeItemListener(GLRotatedMarker.class);
        infoWindowView.markerEventListener = null;
        
        destroyed = true;
        
        if (infoWindowView != null)
            infoWindowView = null;
        
        if (dragListener != null)
            dragListener = null;
        
        if (infoWindowAdapter != null)
            infoWindowAdapter = null;
        
        if (defaultInfoWindow != null)
            defaultInfoWindow = null;
        
        if (infoWindowContainer != null)
        {
            infoWindowContainer.removeAllViews();
            infoWindowContainer = null;
        }
        
        if (infoWindowLayout != null)
        {
            infoWindowLayout.removeAllViews();
            infoWindowLayout = null;
        }
        
        if (markerHost != null)
            markerHost = null;
        
        if (mapView != null)
            mapView = null;
        
        if (defaultInfoWindow != null)
        {
            ViewGroup parent = (ViewGroup) defaultInfoWindow;
            
            if (parent != null)
            {
                parent.removeAllViews();
            }
            
            defaultInfoWindow.setBackgroundDrawable(null);
            defaultInfoWindow = null;
        }
    }
    
    /**
     * infoWindowBase must be a GLMapContext or the cast throws ClassCastException. Field
     * initializers, including eventListener and handler, run before this body, so the listener
     * installed here is already built.
     */
    public MarkerInfoWindowManager(MapView mapView, View infoWindowBase)
    {
        this.infoWindowView = (GLMapContext)infoWindowBase;
        this.mapView = mapView;
        
        infoWindowView.markerEventListener = eventListener;
    }
    
    /**
     * Callbacks the context makes into this manager for marker presses, raw touch events and
     * resets; eventListener below implements them for dragging.
     */
    public static interface MarkerEventListener
    {
        public abstract void onReset();
        public abstract void onMarkerPress(String markerId);
        public abstract void onTouchEvent(MotionEvent event);
    }
    
    /**
     * A press on a draggable marker starts a drag, ACTION_MOVE events move it to the touched map
     * point, and UP, CANCEL or OUTSIDE end it. For example, a press on draggable "m1" gives
     * onMarkerDragStart, two moves give two setPosition and onMarkerDrag calls, and UP gives
     * onMarkerDragEnd and clears the state.
     */
    private MarkerEventListener eventListener = new MarkerEventListener()
    {
        private Marker draggedMarker = null;
        private boolean isDragging = false;
        
        @Override
        public void onMarkerPress(String markerId)
        {
            // An id that is empty after trimming means the press hit no marker, so any drag state
            // is cleared; markerId must not be null or trim throws.
            if (markerId.trim().length() == 0)
            {
                draggedMarker = null;
                isDragging = false;
                return;
            }
            
            draggedMarker = findMarker(markerId);
            // An id with no GLMarker item leaves draggedMarker null, which is enough for
            // onTouchEvent to ignore later events.
            if (draggedMarker == null)
                return;
            
            if (!draggedMarker.isDraggable())
            {
                draggedMarker = null;
                isDragging = false;
                return;
            }
            
            isDragging = true;
            
            if (dragListener != null)
            {
                dragListener.onMarkerDragStart(draggedMarker);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event)
        {
            // Actions not listed in the switch, such as ACTION_DOWN, change nothing.
            if (!isDragging || draggedMarker == null)
            {
                return;
            }
            
            switch (event.getAction())
            {
            case MotionEvent.ACTION_MOVE:
            {
                // Touch coordinates are truncated to whole pixels, then mapped through the current
                // projection to a map coordinate.
                int x = (int) event.getX();
                int y = (int) event.getY();
                PixelPoint pixel = new PixelPoint(x, y);
                LatLng draggedPosition = CoordinateUtil
                        .toLatLng(infoWindowView.getProjection().fromScreenLocation(pixel));

                draggedMarker.setPosition(draggedPosition);

                if (dragListener != null)
                {
                    dragListener.onMarkerDrag(draggedMarker);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // The end callback gets the marker before the reference is cleared.
                isDragging = false;
                if (dragListener != null)
                    dragListener.onMarkerDragEnd(draggedMarker);
                draggedMarker = null;
                break;
            }
        }

        @Override
        public void onReset()
        {
            isDragging = false;
            draggedMarker = null;
        }
    };
    
    /**
     * Creates the GL item (a GLRotatedMarker when the options are 3D, else a GLMarker), adds it to
     * the context and returns a Marker that shares the item's id. The back-link stored in
     * glMarker.marker is what findMarker uses to turn an id into a Marker.
     */
    @Override
    Marker addMarker(MarkerOptions markerOptions, MarkerHost host)
    {
        if (markerHost == null)
            markerHost = host;
        
        GLMarker glMarker = null;
        if (markerOptions.is3D())
        {
            glMarker = new GLRotatedMarker(infoWindowView);
        }
        else
        {
            glMarker = new GLMarker(infoWindowView);
        }
        
        glMarker.applyOptions(markerOptions);
        infoWindowView.addItem(glMarker);
        
        // Registers this manager as item listener for both marker classes only when none is set,
        // so repeated adds leave the first registration in place.
        if (infoWindowView.getItemListener(GLMarker.class) == null)
            infoWindowView.setItemListener(GLMarker.class, this);
        
        if (infoWindowView.getItemListener(GLRotatedMarker.class) == null)
            infoWindowView.setItemListener(GLRotatedMarker.class, this);
        
        infoWindowView.getMapController().requestRender();
        
        Marker marker = new Marker(markerOptions, host, glMarker.getId());
        glMarker.marker = marker;
        return marker;
    }
    
    /**
     * Removes the GLMarker items, clears the tapped id and any drag in progress, and forgets the
     * current window view and adapter, so the next window uses the default view until a new
     * adapter is set.
     */
    @Override
    void clear()
    {
        infoWindowView.removeItems(GLMarker.class);
        infoWindowView.setMarkerOnTapedId("", false);
        eventListener.onReset();
        infoWindowContent = null;
        infoWindowAdapter = null;
    }
    
    @Override
    void removeMarker(String markerId)
    {
        if (infoWindowView == null)
            return;
        
        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.removeItem(markerId, false);
            if (item == null || !(item instanceof GLMarker))
                return;
            
            item.release();
            
            // If the removed marker was the tapped one, the tapped id is cleared so later requests
            // see no window as open.
            if (markerId.equals(infoWindowView.getMarkerOnTapedId()))
            {
                infoWindowView.setMarkerOnTapedId("", false);
            }
        }
        
        infoWindowView.getMapController().requestRender();
    }
    
    /**
     * Setters below follow one pattern: look up the item by id under itemLock, skip missing or
     * non-marker items, change it, then request a render outside the lock.
     */
    @Override
    void setMarkerAnchor(String markerId, float xAnchor, float yAnchor) 
    {
        if (infoWindowView == null)
            return;
        
        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
                return;
            
            if (!(item instanceof GLMarker))
                return;
            
            
            ((GLMarker)item).setAnchor(xAnchor, yAnchor);
        }
        
        infoWindowView.getMapController().requestRender();
    }
    
    @Override
    void setInfoWindowAdapter(TencentMap.InfoWindowAdapter infoWindowAdapter)
    {
        this.infoWindowAdapter = infoWindowAdapter;
    }
    @Override
    void setOnMarkerDragListener(TencentMap.OnMarkerDragListener dragListener)
    {
        this.dragListener = dragListener;
    }
    
    @Override
    void updateMarker(String markerId, boolean infowindowVisible)
    {
        if (infoWindowView == null)
            return;

        infoWindowView.getMapController().requestRender();
    }
    
    @Override
    void setMarkerIcon(String markerId, BitmapDescriptor bmpDescriptor)
    {
        if (infoWindowView == null)
            return;
        
        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
                return;
            
            if (!(item instanceof GLMarker))
                return;
            
            ((GLMarker)item).setIcon(bmpDescriptor);
        }
        
        infoWindowView.getMapController().requestRender();
    }
    
    /**
     * The LatLng is converted once for the item and again for the overlay, so both get the same
     * GeoPoint value.
     */
    @Override
    void setMarkerPosition(String markerId, LatLng position)
    {
        if (infoWindowView == null)
            return;
        
        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
                return;
            
            if (!(item instanceof GLMarker))
                return;
            
            ((GLMarker)item).setPosition(CoordinateUtil.toGeoPoint(position));
            
            //Check if this marker is tapped, then update the info window position.
            if (markerId.equals(infoWindowView.getMarkerOnTapedId()))
            {
                if (infoWindowView.infoWindowOverlay != null)
                {
                    GeoPoint infoWindowPos = CoordinateUtil.toGeoPoint(position);
                    infoWindowView.infoWindowOverlay.setGeoPosition(infoWindowPos);
                }
            }
        }
        
        infoWindowView.getMapController().requestRender();
    }
    
    /**
     * Acts only when an overlay exists and markerId is the tapped marker: the tapped id is cleared
     * under the lock, then hideInfoWindow queues a hide which, with the id now empty, detaches the
     * window view. clearTapStateOnRemove below takes the same steps.
     */
    @Override
    void clearTapState(String markerId, String onMarkerTapedId)
    {
        if (infoWindowView == null)
            return;
        
        synchronized (infoWindowView.itemLock)
        {
            if (infoWindowView.infoWindowOverlay == null)
            {
                return;
            }
            else if (!markerId.equals(infoWindowView.getMarkerOnTapedId()))
            {
                return;
            }
            
            infoWindowView.setMarkerOnTapedId("", false);
        }
        
        hideInfoWindow(markerId);
    }

    @Override
    void clearTapStateOnRemove(String markerId, String onMarkerTapedId)
    {
        if (infoWindowView == null)
            return;
        
        synchronized (infoWindowView.itemLock)
        {
            if (infoWindowView.infoWindowOverlay == null)
            {
                return;
            }
            else if (!markerId.equals(infoWindowView.getMarkerOnTapedId()))
            {
                return;
            }
            
            infoWindowView.setMarkerOnTapedId("", false);
        }
        
        hideInfoWindow(markerId);
    }
    
    /**
     * Unlike most setters this does not require the item to be a GLMarker.
     */
    @Override
    void setMarkerClickable(String markerId, boolean markerClickable)
    {
        if (infoWindowView == null)
            return;
        
        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
                return;
            
            item.setClickable(markerClickable);
        }
        
        infoWindowView.getMapController().requestRender();
    }
    
    /**
     * Does not hide directly: it queues a non-clicked request for the marker, which does nothing
     * while a tapped id is set and detaches the window view once the tapped id is empty. Returns
     * false when no GLMarker has this id or after destroy.
     */
    @Override
    boolean hideInfoWindow(String markerId)
    {
        if (infoWindowView == null)
            return false;
        
        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
                return false;
            
            if (!(item instanceof GLMarker))
                return false;
            
            sendInfoWindowMessage((GLMarker)item, false, null);
        }
        
        infoWindowView.getMapController().requestRender();
        
        return true;
    }
    
    /**
     * Returns true when no window is visible or when it hid this marker's window, and false when
     * the visible window belongs to another marker. The hide here is immediate, not queued.
     */
    @Override
    boolean dismissInfoWindow(String markerId)
    {
        if (!isInfoWindowVisible(markerId))
        {
            return true;
        }

        if (!markerId.equals(infoWindowView.getMarkerOnTapedId()))
        {
            return false;
        }

        this.hideTappedInfoWindow();

        return true;
    }
    
    /**
     * Reads only the shared overlay, so the result is the same for every markerId.
     */
    @Override
    boolean isInfoWindowVisible(String markerId)
    {
        return infoWindowView.infoWindowOverlay != null && infoWindowView.infoWindowOverlay.isVisible();
    }
    
    /**
     * Maps an id to its Marker through the GLMarker back-link; null or empty ids, missing items
     * and non-marker items give null.
     */
    private Marker findMarker(String markerId)
    {
        if (markerId == null || markerId.equals(""))
            return null;
        
        if (infoWindowView == null)
            return null;
        
        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
                return null;
            
            if (!(item instanceof GLMarker))
                return null;
            
            return ((GLMarker)item).marker;
        }
    }

    /**
     * Queues a show (clicked true) or hide (clicked false) request; item must be a GLMarker or the
     * cast throws. Pending work is removed first, so of several requests sent before the handler
     * runs, only the last one is handled.
     */
    @Override
    public boolean sendInfoWindowMessage(GLOverlayItem item, boolean clicked,
            GeoPoint screenPosition)
    {
        GLMarker marker = (GLMarker)item;

        InfoWindowMessage message = new InfoWindowMessage();
        message.markerId = marker.getId();
        message.position = marker.getPosition();
        message.clicked = clicked;

        if (handler != null)
        {
            // A null token makes Android remove every pending callback and message on this
            // handler.
            handler.removeCallbacksAndMessages(null);

            Message msg = handler.obtainMessage();
            msg.obj = message;

            handler.sendMessage(msg);
        }
        return true;
    }

    /**
     * Steps in order: resolve the marker, report clicks, honour isInfoWindowEnable, filter hide
     * requests, mark whether the marker changed, handle the no-window case, build and attach the
     * view, set the overlay tap flags from the previous tapped id, record the new tapped id and
     * render. Example: tapping "m2" while "m1" is open gives setMarkerChanged(true),
     * setNoMarkerTaped(false), setMarkerTaped(true), then the tapped id becomes "m2".
     */
    private void handleInfoWindowMessage(InfoWindowMessage infoWindowMessage)
    {
        if (infoWindowMessage == null)
        {
            return;
        }
        
        if (infoWindowView == null)
        {
            return;
        }
        
        String _markerId = infoWindowMessage.markerId;
        GeoPoint _markerPosition = infoWindowMessage.position;
        boolean _clicked = infoWindowMessage.clicked;
        
        Marker marker = findMarker(_markerId);
        if (marker == null)
        {
            // An id whose marker is gone clears the tapped id instead of showing anything.
            infoWindowView.setMarkerOnTapedId("", true);
            return;
        }
        
        // The click callback fires before the info window checks, so clicks are reported even for
        // markers whose window is disabled.
        if (infoWindowView.markerClickListener != null && _clicked)
            infoWindowView.markerClickListener.onMarkerClick(marker);
        
        if (!marker.isInfoWindowEnable())
        {
            return;
        }

        // A hide request acts only after the tapped id was cleared, and never shows a window.
        if (!_clicked && infoWindowView.getMarkerOnTapedId().trim().length() != 0)
        {
            return;
        }

        // Re-tap of the tapped marker: with no adapter nothing is rebuilt or rendered; with an
        // adapter the views are requested again and the overlay is told the marker did not change.
        if (infoWindowView.getMarkerOnTapedId().equals(_markerId))
        {
            if (infoWindowAdapter == null)
            {
                return;
            }

            if (infoWindowView.infoWindowOverlay != null)
                infoWindowView.infoWindowOverlay.setMarkerChanged(false);
        }
        else
        {
            if (infoWindowView.infoWindowOverlay != null)
                infoWindowView.infoWindowOverlay.setMarkerChanged(true);
        }
        
        // An empty tapped id means no window is open, for example right after clearTapState. If
        // the previous content is still attached to mapView, it is detached, the overlay is hidden
        // and nothing is shown, which is where queued hide requests end.
        if (infoWindowView.getMarkerOnTapedId() != null 
                && infoWindowView.getMarkerOnTapedId().trim().length() == 0)
        {
            if (infoWindowContent != null)
            {
                ViewParent parent = infoWindowContent.getParent();
                if (parent == mapView)
                {
                    mapView.removeView(infoWindowContent);
                    infoWindowContent = null;
                    if (infoWindowView.infoWindowOverlay != null)
                        infoWindowView.infoWindowOverlay.setVisible(false);
                    infoWindowView.getMapController().requestRender();
                    return;
                }
            }
            
            if (!_clicked)
            {
                return;
            }
        }

        // Without an adapter the shared default view is refilled with this marker's title and
        // snippet; with one, the adapter's views replace the current ones.
        if (infoWindowAdapter == null)
        {
            ensureDefaultInfoWindow(marker);
            infoWindowContent = defaultInfoWindow;
        }
        else
        {
            updateInfoWindowView(marker);
            updatePressStateView(marker);
        }
        
        // A view with no parent is added to mapView at wrap-content size but INVISIBLE, so it
        // takes no visible place on screen while what appears on the map is the bitmap
        // showInfoWindow makes from it.
        if (infoWindowContent != null
                && infoWindowContent.getParent() == null
                && mapView.indexOfChild(infoWindowContent) < 0)
        {
            FrameLayout.LayoutParams wrapContentLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mapView.addView(infoWindowContent, wrapContentLayoutParams);

            infoWindowContent.setVisibility(View.INVISIBLE);
        }
        
        if (pressStateView != null
                && pressStateView.getParent() == null)
        {
            FrameLayout.LayoutParams wrapContentLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mapView.addView(pressStateView, wrapContentLayoutParams);

            pressStateView.setVisibility(View.INVISIBLE);
        }
        
        // Both flags are set from the tapped id as it was before this request, which still names
        // the previous marker or is empty.
        if (infoWindowView.infoWindowOverlay != null)
        {
            String markerOnTapId = infoWindowView.getMarkerOnTapedId();
            if (markerOnTapId == null
                    || markerOnTapId.trim().length() == 0)
            {
                infoWindowView.infoWindowOverlay.setNoMarkerTaped(true);
            }
            else
            {
                infoWindowView.infoWindowOverlay.setNoMarkerTaped(false);
            }
        }
        
        String markerOnTapId = infoWindowView.getMarkerOnTapedId();
        if (markerOnTapId == null
                || markerOnTapId.trim().length() == 0)
        {
            if (infoWindowView.infoWindowOverlay != null)
                infoWindowView.infoWindowOverlay.setMarkerTaped(false);
        }
        else
        {
            if (infoWindowView.infoWindowOverlay != null)
                infoWindowView.infoWindowOverlay.setMarkerTaped(true);
        }
        
        // Recording the tapped id last means every check above saw the old value.
        infoWindowView.setMarkerOnTapedId(_markerId, true);
        
        showInfoWindow();
    }

    /**
     * Chooses the window view: getInfoWindow first, then getInfoContents wrapped in the bubble
     * container, then the default view. When the chosen view differs from the current one, the old
     * view is removed from mapView if it is a child. Since wrapCustomContent returns the same
     * container every time, repeated getInfoContents results keep that container and only change
     * its child.
     */
    private void updateInfoWindowView(Marker marker)
    {
        View infoWindow = infoWindowAdapter.getInfoWindow(marker);

        if (infoWindow != null)
        {
            if (infoWindowContent != null)
            {
                if (!infoWindowContent.equals(infoWindow))
                {
                    if (mapView.indexOfChild(infoWindowContent) >= 0)
                    {
                        mapView.removeView(infoWindowContent);
                    }
                    infoWindowContent = infoWindow;
                }
            }
            else
            {
                infoWindowContent = infoWindow;
            }
        }
        else
        {
            View infoContents = infoWindowAdapter.getInfoContents(marker);
            if (infoContents == null)
            {
                ensureDefaultInfoWindow(marker);

                infoWindowContent = defaultInfoWindow;
            }
            else
            {
                View view = wrapCustomContent(infoContents);
                if (null != infoWindowContent)
                {
                    if (!infoWindowContent.equals(view))
                    {
                        if (mapView.indexOfChild(infoWindowContent) >= 0)
                        {
                            mapView.removeView(infoWindowContent);
                        }
                        infoWindowContent = view;
                    }
                }
                else
                {
                    infoWindowContent = view;
                }
            }
        }
    }
    
    /**
     * Same replacement rule for the pressed-state view; a null from the adapter drops the
     * reference, so showInfoWindow hands the overlay a null pressed bitmap.
     */
    private void updatePressStateView(Marker marker)
    {
        View pressStateInfoWindow = infoWindowAdapter.getInfoWindowPressState(marker);
        
        if (pressStateInfoWindow != null)
        {
            if (pressStateView != null)
            {
                if (!pressStateView.equals(pressStateInfoWindow))
                {
                    if (mapView.indexOfChild(pressStateView) >= 0)
                    {
                        mapView.removeView(pressStateView);
                    }
                    pressStateView = pressStateInfoWindow;
                }
            }
            else
            {
                pressStateView = pressStateInfoWindow;
            }
        }
        else
        {
            pressStateView = null;
        }
    }

    /**
     * Creates the default view on first use and afterwards only refreshes its texts, so all
     * markers share one default view.
     */
    private void ensureDefaultInfoWindow(Marker marker)
    {
        if (defaultInfoWindow == null)
        {
            defaultInfoWindow = createDefaultInfoWindow(marker);
        }
        else
        {
            fillDefaultInfoWindow(marker);
        }
    }

    private void fillDefaultInfoWindow(Marker marker)
    {
        if (defaultInfoWindow == null || marker == null)
        {
            return;
        }

        TextView titleTextView = (TextView) defaultInfoWindow.findViewById(titleId);
        if (titleTextView != null)
        {
            titleTextView.setText(marker.getTitle());
        }

        TextView snippetTextView = (TextView) defaultInfoWindow.findViewById(snippetId);
        if (snippetTextView != null)
        {
            snippetTextView.setText(marker.getSnippet());
        }
    }

    /**
     * Lazily builds the bubble container with an inner centred vertical column, then makes
     * infoContents that column's only child unless it is already there; the same container is
     * returned on every call.
     */
    private View wrapCustomContent(View infoContents)
    {
        if (null == infoWindowContainer)
        {
            infoWindowContainer = createBackgroundLayout(mapView.getContext());
            infoWindowLayout = new LinearLayout(mapView.getContext());
            infoWindowLayout.setGravity(Gravity.CENTER);
            infoWindowLayout.setOrientation(LinearLayout.VERTICAL);
            infoWindowLayout.setPadding(10, 10, 10, 30);
            infoWindowContainer.addView(infoWindowLayout,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (infoWindowLayout.indexOfChild(infoContents) < 0)
        {
            infoWindowLayout.removeAllViews();
            infoWindowLayout.addView(infoContents);
        }

        return infoWindowContainer;
    }

    /**
     * Background layout plus title and snippet rows, filled from the marker; it starts GONE and is
     * set INVISIBLE when handleInfoWindowMessage first attaches it to mapView.
     */
    private View createDefaultInfoWindow(Marker marker)
    {
        ViewGroup linearLayout = createBackgroundLayout(mapView.getContext());
        addTitleAndSnippet(linearLayout, mapView.getContext());
        linearLayout.setVisibility(View.GONE);

        TextView titleTextView = (TextView) linearLayout.findViewById(titleId);
        if (titleTextView != null)
        {
            titleTextView.setText(marker.getTitle());
        }

        TextView snippetTextView = (TextView) linearLayout.findViewById(snippetId);
        if (snippetTextView != null)
        {
            snippetTextView.setText(marker.getSnippet());
        }
        return linearLayout;
    }

    /**
     * Vertical layout whose background is a nine-patch built from a bundled asset bitmap and that
     * bitmap's own chunk; the empty Rect gives the drawable zero padding.
     */
    private LinearLayout createBackgroundLayout(Context context)
    {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        
        Bitmap img = CoordinateUtil.loadAssetBitmap(context, "marker_infowindow.9.png");
        byte[] chunk = img.getNinePatchChunk();
        NinePatchDrawable npd = new NinePatchDrawable(context.getResources(), img, chunk, new Rect(), null);
        linearLayout.setBackgroundDrawable(npd);
        
        return linearLayout;
    }

    /**
     * Adds a centred vertical column holding black title and snippet TextViews; their texts are
     * placeholders that are overwritten with the marker's values before display.
     */
    private void addTitleAndSnippet(ViewGroup layout, Context context)
    {
        if (layout == null || context == null)
        {
            return;
        }

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setGravity(Gravity.CENTER);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setPadding(10, 10, 10, 30);

        TextView titleTextView = new TextView(context);
        titleTextView.setGravity(Gravity.LEFT);
        titleTextView.setId(titleId);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setText("Title");
        textLayout.addView(titleTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView snippetTextView = new TextView(context);
        snippetTextView.setGravity(Gravity.LEFT);
        snippetTextView.setId(snippetId);
        snippetTextView.setTextColor(Color.BLACK);
        snippetTextView.setText("Snippet");
        textLayout.addView(snippetTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.addView(textLayout);
    }
    
    /**
     * Hides the overlay at once, without a handler message; infoWindowOverlay must be non-null,
     * which dismissInfoWindow ensures by checking visibility first.
     */
    private void hideTappedInfoWindow()
    {
        infoWindowView.setMarkerOnTapedId("", true);
        infoWindowView.infoWindowOverlay.setVisible(false);
        infoWindowView.getMapController().requestRender();
    }
    
    /**
     * Renders the window view, and the pressed view when present, into bitmaps and gives them to
     * the shared overlay, creating the overlay on first use. If the window view yields no bitmap
     * nothing changes. The tap position is refreshed only while markerOnTaped is set.
     */
    private void showInfoWindow()
    {
        Bitmap normalStateBmp = TextureUtil.createBitmap(infoWindowContent);
        
        if (normalStateBmp == null)
        {
            return;
        }
        
        Bitmap pressStateBmp = null;
        
        if (pressStateView != null)
        {
            pressStateBmp = TextureUtil.createBitmap(pressStateView);
        }
        
        synchronized (infoWindowView.itemLock)
        {
            if (infoWindowView.infoWindowOverlay == null)
            {
                infoWindowView.infoWindowOverlay = new InfoWindowOverlay(infoWindowView);
                infoWindowView.infoWindowOverlay.setNoMarkerTaped(true);
                if (infoWindowView.getItemListener(GLMarker.class) == null)
                    infoWindowView.setItemListener(GLMarker.class, this);
            }

            infoWindowView.infoWindowOverlay.setNormalBitmap(normalStateBmp);
            infoWindowView.infoWindowOverlay.setPressedBitmap(pressStateBmp);
            
            if (infoWindowView.markerOnTaped != null)
                infoWindowView.infoWindowOverlay.setTapedPosition(infoWindowView.getMarkerOnTapedPosition());
            
            infoWindowView.infoWindowOverlay.setNeedsRedraw(true);
            infoWindowView.infoWindowOverlay.setVisible(true);
        }
        
        infoWindowView.getMapController().requestRender();
    }
    
    //////////////////////////////////////////////
    //
    //    AnimationController callback
    //
    //////////////////////////////////////////////
    
    private AnimationController.AnimationCallback defaultAnimationCallback = new AnimationController.AnimationCallback()
    {
        
    };
    
    @Override
    void setMarkerAlpha(String markerId, float alpha)
    {
        if (infoWindowView == null)
        {
            return;
        }

        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
            {
                return;
            }

            if (!(item instanceof GLMarker))
            {
                return;
            }

            ((GLMarker)item).setAlpha(alpha);
        }

        infoWindowView.getMapController().requestRender();
    }

    @Override
    void setMarkerDraggable(String markerId, boolean draggable)
    {
        if (infoWindowView == null)
        {
            return;
        }

        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
            {
                return;
            }

            if (!(item instanceof GLMarker))
            {
                return;
            }

            ((GLMarker)item).setDraggable(draggable);
        }

        infoWindowView.getMapController().requestRender();
    }

    @Override
    boolean isMarkerDraggable(String markerId)
    {
        if (infoWindowView == null)
        {
            return false;
        }
        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
            {
                return false;
            }

            if (!(item instanceof GLMarker))
            {
                return false;
            }

            return ((GLMarker)item).draggable;
        }
    }

    /**
     * Missing or non-marker items give 0; getMarkerAlpha below follows the same rule.
     */
    @Override
    float getMarkerRotation(String markerId)
    {
        if (infoWindowView == null)
        {
            return 0f;
        }
        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
            {
                return 0f;
            }

            if (!(item instanceof GLMarker))
            {
                return 0f;
            }

            return ((GLMarker)item).getRotation();
        }
    }

    /**
     * A marker with no position gives null rather than a converted LatLng.
     */
    @Override
    LatLng getMarkerPosition(String markerId)
    {
        if (infoWindowView == null)
        {
            return null;
        }
        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
            {
                return null;
            }

            if (!(item instanceof GLMarker))
            {
                return null;
            }

            GeoPoint geoPoint = ((GLMarker) item).getPosition();

            LatLng latLng = null;
            if (geoPoint != null)
            {
                latLng = CoordinateUtil.toLatLng(geoPoint);
            }

            return latLng;
        }
    }

    /**
     * Reapplies a full MarkerOptions to the existing item in place, so its id and the Marker
     * linked to it stay the same.
     */
    @Override
    void updateMarkerOptions(String markerId, MarkerOptions markerOptions)
    {
        if (infoWindowView == null)
        {
            return;
        }
        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
            {
                return;
            }

            if (!(item instanceof GLMarker))
            {
                return;
            }

            ((GLMarker)item).applyOptions(markerOptions);
        }
    }

    /**
     * The item is taken out of the context, given its new z index and added back, all under
     * itemLock; any item kind with this id is moved, not only markers, and the render is requested
     * inside the lock here.
     */
    @Override
    void setMarkerZIndex(String markerId, float zIndex)
    {
        if (infoWindowView == null)
        {
            return;
        }
        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.removeItem(
                    markerId, false);

            if (item == null)
            {
                return;
            }

            item.setZIndex(zIndex);
            infoWindowView.addItem(item);
            
            infoWindowView.getMapController().requestRender();
        }
    }

    @Override
    float getMarkerAlpha(String markerId)
    {
        if (infoWindowView == null)
        {
            return 0f;
        }
        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
            {
                return 0f;
            }

            if (!(item instanceof GLMarker))
            {
                return 0f;
            }

            return ((GLMarker)item).getAlpha();
        }
    }

    @Override
    void setMarkerRotation(String markerId, float angle)
    {
        if (infoWindowView == null)
        {
            return;
        }

        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
            {
                return;
            }

            if (!(item instanceof GLMarker))
            {
                return;
            }

            ((GLMarker)item).setRotation(angle);
        }

        infoWindowView.getMapController().requestRender();
    }

    /**
     * Writes the item's enabled and clickable fields directly, with no setter in between.
     */
    @Override
    void setMarkerFlags(String markerId, boolean enabled, boolean clickable)
    {
        if (infoWindowView == null)
        {
            return;
        }

        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
            {
                return;
            }

            if (!(item instanceof GLMarker))
            {
                return;
            }

            ((GLMarker)item).enabled = (enabled);
            ((GLMarker)item).clickable = (clickable);
        }

        infoWindowView.getMapController().requestRender();
    }

    /**
     * Built on the first call from defaultAnimationCallback and reused on every call after that.
     */
    @Override
    AnimationController getMarkerController()
    {
        if (overlayController == null)
        {
            overlayController = new AnimationController(defaultAnimationCallback);
        }

        return overlayController;
    }

    /**
     * Only installs the animation's glAnimation on the item; startAnimation is what
     * isMarkerAnimating calls.
     */
    @Override
    void startMarkerAnimation(String markerId, Animation animation)
    {
        if (infoWindowView == null)
        {
            return;
        }

        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
            {
                return;
            }

            if (!(item instanceof GLMarker))
            {
                return;
            }

            ((GLMarker)item).setAnimator(animation.glAnimation);
        }

    }

    /**
     * Calls startAnimation on the item, requests a render and returns startAnimation's result; an
     * unknown id or a non-marker item gives false.
     */
    @Override
    boolean isMarkerAnimating(String markerId)
    {
        if (infoWindowView == null)
        {
            return false;
        }

        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
            {
                return false;
            }

            if (!(item instanceof GLMarker))
            {
                return false;
            }

            boolean started = ((GLMarker) item).startAnimation();
            infoWindowView.getMapController().requestRender();
            return started;
        }
    }

    /**
     * Stores the listener on the item; unknown or non-marker ids are ignored.
     */
    @Override
    void setAnimationListener(String markerId, AnimationListener animationListener)
    {
        if (infoWindowView == null)
        {
            return;
        }

        synchronized (infoWindowView.itemLock)
        {
            GLOverlayItem item = infoWindowView.getItem(markerId);
            if (item == null)
            {
                return;
            }

            if (!(item instanceof GLMarker))
            {
                return;
            }

            ((GLMarker) item).setAnimationListener(animationListener);
        }

    }
}
