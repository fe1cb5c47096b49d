/*
 * Forwards map UI settings to a UiSettingsController and checks the reference before every call.
 * Once release has dropped the controller, or if null was passed to the constructor, setters do
 * nothing and every isXxx getter returns false, so callers need no null checks of their own.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public class UiSettingsWrapper {

	/**
	 * Null only if null was passed in or after release; every method checks it first.
	 */
	private UiSettingsController uiSettings = null;

	public UiSettingsWrapper(UiSettingsController uiSettings) {
		this.uiSettings = uiSettings;
	}


	/**
	 * Delegates the refresh; after release nothing happens.
	 */
	public void refresh() {
		if (this.uiSettings != null) {
			this.uiSettings.refresh();
		}
	}

	/**
	 * Drops the controller reference only; settings already applied are not reset.
	 */
	public void release() {
		if(this.uiSettings != null){
			this.uiSettings =null;
		}
	}

	public void setCompassEnabled(boolean enabled) {
		if (this.uiSettings != null) {
			this.uiSettings.setCompassEnabled(enabled);
		}
	}

	public void setScaleEnabled(boolean enabled) {
		if (this.uiSettings != null) {
			this.uiSettings.setScaleEnabled(enabled);
		}
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		if (this.uiSettings != null) {
			this.uiSettings.setZoomGesturesEnabled(enabled);
		}
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		if (this.uiSettings != null) {
			this.uiSettings.setScrollGesturesEnabled(enabled);
		}
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		if (this.uiSettings != null) {
			this.uiSettings.setRotateGesturesEnabled(enabled);
		}
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		if (this.uiSettings != null) {
			this.uiSettings.setTiltGesturesEnabled(enabled);
		}
	}

	public void setZoomControlsEnabled(boolean enabled) {
		if (this.uiSettings != null) {
			this.uiSettings.setZoomControlsEnabled(enabled);
		}
	}
	
	public void setMyLocationEnabled(boolean enabled) {
		if (this.uiSettings != null) {
			this.uiSettings.setMyLocationEnabled(enabled);
		}
	}	

	public void setIndoorEnabled(boolean enabled) {
		if (this.uiSettings != null) {
			this.uiSettings.setIndoorEnabled(enabled);
		}
	}

	/**
	 * A false result can mean either disabled or released; this wrapper gives no way to tell the
	 * two apart.
	 */
	public boolean isCompassEnabled() {
		return this.uiSettings != null ? this.uiSettings.isCompassEnabled()
				: false;
	}

	public boolean isScaleEnabled() {
		return this.uiSettings != null ? this.uiSettings.isScaleEnabled()
				: false;
	}

	public boolean isZoomGesturesEnabled() {
		return this.uiSettings != null ? this.uiSettings
				.isZoomGesturesEnabled() : false;
	}

	public boolean isScrollGesturesEnabled() {
		return this.uiSettings != null ? this.uiSettings
				.isScrollGesturesEnabled() : false;
	}

	public boolean isRotateGesturesEnabled() {
		return this.uiSettings != null ? this.uiSettings
				.isRotateGesturesEnabled() : false;
	}

	public boolean isTiltGesturesEnabled() {
		return this.uiSettings != null ? this.uiSettings
				.isTiltGesturesEnabled() : false;
	}

	public boolean isZoomControlsEnabled() {
		return this.uiSettings != null ? this.uiSettings
				.isZoomControlsEnabled() : false;
	}

	

	/**
	 * The map type and logo position integers are passed through unchanged, with no range check
	 * here.
	 */
	public void setMapType(int mapType) {
		if (this.uiSettings != null) {
			this.uiSettings.setMapType(mapType);
		}
	}

	public void setLogoPosition(int position) {
		if (this.uiSettings != null) {
			this.uiSettings.setLogoPosition(position);
		}
	}

}
