// Stand-in for the Tencent location SDK (served only with Android native libraries): a fix, as
// TencentLocationManager hands it to its listeners.
package com.tencent.map.geolocation;

import android.os.Bundle;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_UNKNOWN = 404;

    String getProvider();

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getTown();

    String getStreet();

    /** "resp_json", when the fix has an address: {"details":{"subnation":{mergedname, mergedaddr}}}. */
    Bundle getExtra();
}
