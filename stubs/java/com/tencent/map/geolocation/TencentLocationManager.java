// Stand-in for the Tencent location SDK, which is served only with Android native libraries: fixes
// come from the device's android.location providers; when none has one (as under Robolectric until
// a fix is simulated) the listener hears ERROR_UNKNOWN, as the SDK reports a failed fix. Above
// REQUEST_LEVEL_GEO a fix's address is looked up, as the SDK does on its server, at the server the
// app.host setting names (GET /ws/geocoder/v1/?location=lat,lng); unset, fixes have no address.
// Listeners are called on the main thread.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager system;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> relays = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TencentLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Returns 0 (started); the first report, the newest known fix or ERROR_UNKNOWN, follows. */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        final LocationListener relay = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                report(request, listener, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, TencentLocationListener.STATUS_ENABLED, "enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, TencentLocationListener.STATUS_DISABLED, "disabled");
            }
        };
        relays.put(listener, relay);
        Location newest = null;
        try {
            for (String provider : system.getProviders(true)) {
                system.requestLocationUpdates(provider, request.getInterval(), 0, relay, Looper.getMainLooper());
                Location known = system.getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                    newest = known;
                }
            }
        } catch (SecurityException denied) {
            listener.onStatusUpdate(LocationManager.GPS_PROVIDER, TencentLocationListener.STATUS_DENIED, denied.getMessage());
        }
        final Location first = newest;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (relays.get(listener) != relay) {
                    return;
                }
                if (first != null) {
                    report(request, listener, first);
                } else {
                    listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location fix");
                }
            }
        });
        // Always 0 in this stub, even when a SecurityException kept every provider from
        // registering, unlike the Tencent location SDK, which returns a nonzero code when
        // registration fails.
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener relay = relays.remove(listener);
        if (relay != null) {
            system.removeUpdates(relay);
        }
    }

    private void report(TencentLocationRequest request, final TencentLocationListener listener, final Location location) {
        final String host = System.getProperty("app.host");
        if (request.getRequestLevel() == TencentLocationRequest.REQUEST_LEVEL_GEO || host == null) {
            listener.onLocationChanged(new Fix(location, null), TencentLocation.ERROR_OK, "OK");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject found = null;
                try (InputStream in = new URL(host + "/ws/geocoder/v1/?location=" + location.getLatitude() + ","
                        + location.getLongitude()).openStream()) {
                    JSONObject answer = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    found = answer.getIntValue("status") == 0 ? answer.getJSONObject("result") : null;
                } catch (Exception unreachable) {
                    // The fix goes out without an address.
                }
                final JSONObject address = found;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (relays.containsKey(listener)) {
                            listener.onLocationChanged(new Fix(location, address), TencentLocation.ERROR_OK, "OK");
                        }
                    }
                });
            }
        }, "location-address").start();
    }

    /** A fix and, when found, its address: the lookup's "result" (address, formatted_addresses, address_component). */
    private static class Fix implements TencentLocation {
        private final Location location;
        private final JSONObject parts;
        private final Bundle extra = new Bundle();

        Fix(Location location, JSONObject address) {
            this.location = location;
            parts = address == null ? new JSONObject() : address.getJSONObject("address_component");
            if (address != null) {
                JSONObject subnation = new JSONObject();
                subnation.put("mergedname", address.getJSONObject("formatted_addresses").getString("recommend"));
                subnation.put("mergedaddr", address.getString("address"));
                JSONObject details = new JSONObject();
                details.put("subnation", subnation);
                JSONObject resp = new JSONObject();
                resp.put("details", details);
                extra.putString("resp_json", resp.toJSONString());
            }
        }

        @Override
        public String getProvider() {
            return location.getProvider();
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public float getAccuracy() {
            return location.getAccuracy();
        }

        @Override
        public String getNation() {
            return parts.getString("nation");
        }

        @Override
        public String getProvince() {
            return parts.getString("province");
        }

        @Override
        public String getCity() {
            return parts.getString("city");
        }

        @Override
        public String getDistrict() {
            return parts.getString("district");
        }

        @Override
        public String getTown() {
            return parts.getString("town");
        }

        @Override
        public String getStreet() {
            return parts.getString("street");
        }

        @Override
        public Bundle getExtra() {
            return extra;
        }
    }
}
