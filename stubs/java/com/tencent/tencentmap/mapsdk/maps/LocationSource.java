// Stand-in for the Tencent map SDK (served only with Android native libraries): what feeds the
// map's my-location layer; TencentMap activates it when my-location is enabled.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
