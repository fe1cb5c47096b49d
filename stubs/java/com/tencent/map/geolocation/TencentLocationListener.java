// Stand-in for the Tencent location SDK (served only with Android native libraries): the listener
// TencentLocationManager calls on the main thread.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    int STATUS_DISABLED = 0;
    int STATUS_ENABLED = 1;
    int STATUS_DENIED = 2;

    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
