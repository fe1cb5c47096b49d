/*
 * Applies polygon overlay operations to a GL map view, keyed by the string id each overlay
 * receives when it is added. Most changes look up the overlay under the view's overlayLock, mutate
 * it, and ask the map controller to redraw after the lock is released. Once release drops the view
 * reference, every operation returns early and addPolygon returns null.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class PolygonController2 extends OverlayController {

	private GLMapContext mapView = null;

	/**
	 * The view passed in must be a GLMapContext; any other View makes the cast throw
	 * ClassCastException.
	 */
	public PolygonController2(View mapView) {
		this.mapView = (GLMapContext) mapView;
	}
	
	public void release() {
		this.mapView = null;
	}

	@Override
	Polygon addPolygon(PolygonOptions options, PolygonController handler) {
		if (this.mapView == null) {
			return null;
		}
		// The overlay is configured and built before it is handed to the view, so it is complete
		// by the time it can be drawn.
		PolygonOverlay polygon = new PolygonOverlay(this.mapView);
		polygon.setOptions(options);
		polygon.build();
		// If the view refuses the overlay, null is returned and no redraw is requested.
		if (!this.mapView.addOverlay(polygon)) {
			return null;
		}
		this.mapView.getMapController().update();
		// The returned Polygon keeps the handler and overlay id, so later edits route back through
		// these id-based methods.
		return new Polygon(options, handler, polygon.getId());
	}

	@Override
	void removeOverlay(String id) {
		if (this.mapView == null) {
			return;
		}
		this.mapView.removeOverlay(id);
		this.mapView.getMapController().update();
	}

	@Override
	void setFillColor(String id, int fillColor) {
		if (this.mapView == null) {
			return;
		}
		// Lookup and mutation happen under the same lock, so the overlay cannot be removed between
		// them; an unknown id returns without a redraw.
		synchronized (mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			overlayItem.setFillColor(fillColor);
		}
		this.mapView.getMapController().update();
	}

	@Override
	void setPoints(String id, List<LatLng> points) {
		if (this.mapView == null) {
			return;
		}
		synchronized (mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			// Only PolygonOverlay items take point lists; an overlay of another type with this id
			// is left unchanged.
			if (!(overlayItem instanceof PolygonOverlay)) {
				return;
			}
			PolygonOverlay polygon = (PolygonOverlay) overlayItem;
			polygon.setPoints(toElements(points));
			// The overlay is rebuilt after its points change so that its geometry follows them.
			polygon.build();
		}
		this.mapView.getMapController().update();
	}

	@Override
	void setStrokeColor(String id, int strokeColor) {
		if (this.mapView == null) {
			return;
		}
		synchronized (mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			overlayItem.setStrokeColor(strokeColor);
		}
		this.mapView.getMapController().update();
	}

	@Override
	void setZIndex(String id, float zIndex) {
		if (this.mapView == null) {
			return;
		}
		this.mapView.setOverlayZIndex(id, zIndex);
		this.mapView.getMapController().update();
	}

	@Override
	void setVisible(String id, boolean visible) {
		if (this.mapView == null) {
			return;
		}
		synchronized (mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			overlayItem.setVisible(visible);
		}
		this.mapView.getMapController().update();
	}

	@Override
	void setStrokeWidth(String id, float strokeWidth) {
		if (this.mapView == null) {
			return;
		}
		synchronized (mapView.overlayLock) {
			GLOverlayItem overlayItem = this.mapView.getOverlay(id);
			if (overlayItem == null) {
				return;
			}
			overlayItem.setStrokeWidth(strokeWidth);
		}
		this.mapView.getMapController().update();
	}

	// Converts the given coordinates, skipping null or unconvertible entries.
	private ArrayList<GeoPoint> toElements(List<LatLng> points) {

		// Null or empty input gives null rather than an empty list. Example: [A, null, B] where B
		// cannot be converted yields [A].
		if (points == null) {
			return null;
		}

		int pointsSize = points.size();
		if (pointsSize <= 0) {
			return null;
		}

		ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();
		for (int i = 0; i < pointsSize; i++) {
			LatLng latLng = points.get(i);
			if (latLng == null) {
				continue;
			}
			GeoPoint geoPoint = CoordinateUtil.toGeoPoint(latLng);
			if (geoPoint == null) {
				continue;
			}
			pointList.add(geoPoint);
		}
		return pointList;
	}

	@Override
	void clearOverlays() {
		if (this.mapView == null) {
			return;
		}
		this.mapView.clearOverlaysOf(PolygonOverlay.class);
	}

}
