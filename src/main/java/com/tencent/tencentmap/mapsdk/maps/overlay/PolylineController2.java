/*
 * Implements the polyline operations behind PolylineHandle on a GL map view and also acts as the
 * click handler for PolylineOverlay items. Overlays are addressed by the id assigned when
 * addPolyline adds them. Most setters take the view's overlayLock, check that the id names a
 * PolylineOverlay, change it and rebuild it; after leaving the lock they request a redraw from the
 * map controller. Clicks arrive through onClick, which converts the hit point and forwards it with
 * the polyline id to the listener set by setOnPolylineClickListener.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

public final class PolylineController2 extends PolylineController implements MarkerOverlayApi {

	private GLMapContext mapView = null;
	/**
	 * One listener serves every polyline of this controller; while it is null, onClick returns
	 * false.
	 */
	private TencentMap.OnPolylineClickListener clickListener = null;

	/**
	 * The view must be a GLMapContext, or the cast throws ClassCastException.
	 */
	public PolylineController2(View mapView) {
		this.mapView = (GLMapContext) mapView;

		// Register as the click handler for polylines unless one is already set.
		if (this.mapView.findOverlayByClass(PolylineOverlay.class) == null) {
			this.mapView.putOverlayHandle(PolylineOverlay.class, this);
		}
	}
	
	public void release() {
		// Removes the handler registration for the PolylineOverlay class before the view reference
		// is dropped.
		this.mapView.removeOverlayHandle(PolylineOverlay.class);
		this.mapView = null;
	}

	@Override
	Polyline addPolyline(PolylineOptions options, PolylineHandle handle) {
		if (this.mapView == null) {
			return null;
		}
		PolylineOverlay polyline = new PolylineOverlay(this.mapView);
		polyline.setOptions(options);
		polyline.build();
		// If the view refuses the overlay, null is returned and no redraw is requested.
		if (!this.mapView.addOverlay(polyline)) {
			return null;
		}
		this.mapView.getMapController().update();
		Polyline polylineImpl = new Polyline(options, handle, polyline.getId());
		// The overlay is linked to its Polyline model object only after a successful add.
		polyline.setPolyline(polylineImpl);
		return polylineImpl;
	}

	@Override
	void removePolyline(String id) {
		if (this.mapView == null) {
			return;
		}
		this.mapView.removeOverlay(id);
		this.mapView.getMapController().update();
	}

	@Override
	void setColor(String id, int color) {
		if (this.mapView == null) {
			return;
		}
		synchronized (this.mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			// The color is applied as the stroke color and the overlay is rebuilt; this path has
			// no PolylineOverlay type check, so any overlay type with this id is recolored.
			overlayItem.setStrokeColor(color);
			overlayItem.build();
		}
		this.mapView.getMapController().update();
	}

	@Override
	void setPoints(String id, List<LatLng> points) {
		if (this.mapView == null) {
			return;
		}
		synchronized (this.mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			if (!(overlayItem instanceof PolylineOverlay)) {
				return;
			}
			PolylineOverlay polyline = (PolylineOverlay) overlayItem;
			polyline.setPoints(points);
			polyline.build();
		}
		this.mapView.getMapController().update();
	}

	@Override
	void setClickable(String id, boolean clickable) {
		if (this.mapView == null) {
			return;
		}		
		synchronized (this.mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			if (!(overlayItem instanceof PolylineOverlay)) {
				return;
			}
			((PolylineOverlay) overlayItem).setClickable(clickable);
			overlayItem.build();
		}
		this.mapView.getMapController().update();
	}

	@Override
	void setVisible(String id, boolean visible) {

	}

	@Override
	void setWidth(String id, float width) {
		if (this.mapView == null) {
			return;
		}
		synchronized (this.mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			if (!(overlayItem instanceof PolylineOverlay)) {
				return;
			}
			PolylineOverlay polyline = (PolylineOverlay) overlayItem;
			polyline.setWidth(width);
			polyline.build();
		}
		this.mapView.getMapController().update();
	}

	@Override
	void setZIndex(String id, float zIndex) {
		if (this.mapView == null) {
			return;
		}
		// The z-index change goes through the view without taking overlayLock here.
		this.mapView.setOverlayZIndex(id, zIndex);
		this.mapView.getMapController().update();
	}

	@Override
	void clearPolylines() {
		if (this.mapView == null) {
			return;
		}
		// Removes every PolylineOverlay from the view in one call.
		this.mapView.clearOverlaysOf(PolylineOverlay.class);
	}

	@Override
	void setOnPolylineClickListener(TencentMap.OnPolylineClickListener clicklistener) {
		this.clickListener = clicklistener;
	}
	
	@Override
	void setDotted(String id, boolean isDotted) {
		if (this.mapView == null) {
			return;
		}
		synchronized (this.mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			if (!(overlayItem instanceof PolylineOverlay)) {
				return;
			}
			PolylineOverlay polyline = (PolylineOverlay) overlayItem;
			polyline.setDotted(isDotted);
			polyline.build();
		}
		this.mapView.getMapController().update();
	}

	@Override
	public boolean onClick(GLOverlayItem item, boolean isLongClick, GeoPoint geoPoint) {
		// The cast relies on the view dispatching here only for PolylineOverlay items, the class
		// this controller registered for in the constructor.
		PolylineOverlay polylineOverlay = (PolylineOverlay)item;
		if (this.clickListener != null) {
			LatLng loc = CoordinateUtil.toLatLng(geoPoint);
			// The listener's return value becomes the result of the click; with no listener, false
			// is returned.
			return this.clickListener.onPolylineClick(polylineOverlay.getPolylineId(), loc);
		} else {
			return false;
		}
	}


	@Override
	void setSegmentColors(String id, int[] color, int[] indexs) {
		if (this.mapView == null) {
			return;
		}
		synchronized (this.mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			if (!(overlayItem instanceof PolylineOverlay)) {
				return;
			}
			PolylineOverlay polyline = (PolylineOverlay) overlayItem;
			// Both arrays are passed to the overlay unchanged, and the rebuild applies the new
			// segment colors.
			polyline.setSegmentColors(color,indexs);
			polyline.build();
		}
		this.mapView.getMapController().update();
		
	}

	@Override
	void setRange(String id, int min, int max) {
		if (this.mapView == null) {
			return;
		}
		synchronized (this.mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			if (!(overlayItem instanceof PolylineOverlay)) {
				return;
			}
			PolylineOverlay polyline = (PolylineOverlay) overlayItem;
			// min and max go to the overlay as given, with no ordering check here.
			polyline.setRange(min,max);
			polyline.build();
		}
		this.mapView.getMapController().update();
	}

	@Override
	void clearSegments(String id) {
		if (this.mapView == null) {
			return;
		}
		synchronized (this.mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			if (!(overlayItem instanceof PolylineOverlay)) {
				return;
			}
			PolylineOverlay polyline = (PolylineOverlay) overlayItem;
			// The segment settings are cleared before the rebuild, so the redraw shows the
			// polyline without them.
			polyline.clearSegments();
			polyline.build();
		}
		this.mapView.getMapController().update();
	}
	
	@Override
	void setTexture(String id,String bitmapPath){
		if (this.mapView == null) {
			return;
		}
		synchronized (this.mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			if (!(overlayItem instanceof PolylineOverlay)) {
				return;
			}
		    ((PolylineOverlay) overlayItem).setTexture(bitmapPath);
		}
		// The texture path is handed to the overlay without a rebuild in this method, and then a
		// redraw is requested.
		this.mapView.getMapController().update();
	}

}
