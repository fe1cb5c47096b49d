/*
 * Gives callers a null-safe front for polyline operations and forwards each call by overlay id to
 * a PolylineController. addPolyline passes this handle into the controller, so every Polyline it
 * returns can send its later edits back through the same handle. After release clears the
 * controller, every call does nothing and addPolyline returns null.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

public final class PolylineHandle {

	/**
	 * The only state: it is set in the constructor and cleared by release, and nothing else
	 * replaces it.
	 */
	private PolylineController controller = null;

	public PolylineHandle(PolylineController polylineManager) {
		this.controller = polylineManager;
	}

	/**
	 * Only drops the reference; overlays already on the map are not removed by this call, so clear
	 * must come first if they should go.
	 */
	public void release() {
		if (this.controller != null) {
			this.controller = null;
		}
	}

	public final Polyline addPolyline(PolylineOptions options) {
		if (controller == null) {
			return null;
		}
		// Passing this as the handle ties the new Polyline to this wrapper.
		return controller.addPolyline(options, this);
	}

	public final void removePolyline(String id) {
		if (controller == null) {
			return;
		}
		controller.removePolyline(id);
	}

	public final void setColor(String id, int color) {
		if (controller == null) {
			return;
		}
		controller.setColor(id, color);
	}
	
	public final void setSegmentColors(String id, int[] color, int[] indexs) {
		if (controller == null) {
			return;
		}
		controller.setSegmentColors(id, color, indexs);
	}

	public final void setVisible(String id, boolean visible) {
		if (controller == null) {
			return;
		}
		controller.setVisible(id, visible);
	}

	public final void setPoints(String id, List<LatLng> points) {
		if (controller == null) {
			return;
		}
		controller.setPoints(id, points);
	}
	
	public final void setRange(String id, int start, int end) {
		if (controller == null) {
			return;
		}
		controller.setRange(id, start, end);
	}
	
	public final void clearSegments(String id) {
		if (controller == null) {
			return;
		}
		controller.clearSegments(id);
	}

	public final void setClickable(String id, boolean clickable) {
		if (controller == null) {
			return;
		}
		controller.setClickable(id, clickable);
	}
	
	public final void setDotted(String id, boolean isDotted) {
		if (controller == null) {
			return;
		}
		controller.setDotted(id, isDotted);
	}


	public final void setWidth(String id, float width) {
		if (controller == null) {
			return;
		}
		controller.setWidth(id, width);
	}

	public final void setZIndex(String id, float zIndex) {
		if (controller == null) {
			return;
		}
		controller.setZIndex(id, zIndex);
	}

	/**
	 * Delegates to clearPolylines, which in PolylineController2 removes every PolylineOverlay on
	 * the view, including ones not added through this handle.
	 */
	public final void clear() {
		if (controller == null) {
			return;
		}
		controller.clearPolylines();
	}

	/**
	 * In PolylineController2 this replaces any listener set earlier.
	 */
	public void setOnPolylineClickListener(TencentMap.OnPolylineClickListener clicklistener) {
		if (controller == null) {
			return;
		}
		controller.setOnPolylineClickListener(clicklistener);
	}
	
	public void setTexture(String id,String bitmapPath){
		if (controller == null) {
			return;
		}
		controller.setTexture(id,bitmapPath );
	}

}
