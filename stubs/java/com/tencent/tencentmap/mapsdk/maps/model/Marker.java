// Stand-in for the Tencent map SDK (served only with Android native libraries): a marker the map
// keeps; showInfoWindow asks the map to show its info window.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class Marker {
    /** What shows a marker's info window: the map that holds it. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final MarkerOptions options;
    private final Host host;

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }
}
