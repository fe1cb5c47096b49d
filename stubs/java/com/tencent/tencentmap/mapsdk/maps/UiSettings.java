// Stand-in for the Tencent map SDK (served only with Android native libraries): the map's controls,
// kept as set (the stand-in map draws none).
package com.tencent.tencentmap.mapsdk.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;
    private int logoSize;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setLogoSize(int size) {
        logoSize = size;
    }
}
