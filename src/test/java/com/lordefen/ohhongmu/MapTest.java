/*
 * These tests cover the chat mode of the map screen, both for sending the user's own place and for
 * showing a received one. deviceFix gives the LocationManager a GPS fix before the screen opens.
 * open builds the screen's intent with the test's extras, and map reaches the TencentMap inside
 * the screen's map fragment. Results are read from the activity shadow, as a result code and
 * intent or as the next started activity.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.lordefen.basemodule.tencentmap.TencentMapActivity;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The map screen: the device's location service plays the phone's fix, the stand-in server the
 * address lookup.
 */
public class MapTest extends AppTest {

    private static void deviceFix(double latitude, double longitude) {
        // A GPS-provider fix with 10 m accuracy, stamped with the current time. Tests call this
        // before open, so the screen finds the fix when it starts.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    private static TencentMapActivity open(Intent extras) {
        // newInstance supplies the base intent, and putExtras adds the test's "type", "flag" and
        // place extras to it.
        Intent intent = TencentMapActivity.newInstance(RuntimeEnvironment.getApplication()).putExtras(extras);
        return Robolectric.buildActivity(TencentMapActivity.class, intent).setup().get();
    }

    private static TencentMap map(TencentMapActivity activity) {
        // The map lives in the fragment at R.id.map_frag; getMap returns the TencentMap used for
        // camera and my-location checks.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_frag)).getMap();
    }

    /** Chat's location item: the own place, named by the lookup, goes back to the chat. */
    @Test
    public void sendsOwnPlaceToChat() {
        deviceFix(39.9057, 116.3977);
        TencentMapActivity activity = open(new Intent().putExtra("type", "chat"));
        View send = activity.findViewById(R.id.sendPosition);
        // The send button shows only after the fix has come in and been looked up, so the test
        // waits for it.
        Backend.waitFor(() -> send.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_map_bottom).getVisibility());
        // The label shows only the address part. The result below joins the place name and the
        // address with "/", as in "天安门广场/北京市东城区东长安街".
        assertEquals("北京市东城区东长安街", ((TextView) activity.findViewById(R.id.location_in_map)).getText().toString());
        // Both the camera target and the my-location point match the simulated fix, within 1e-9
        // degrees.
        assertEquals(39.9057, map(activity).getCameraPosition().target.latitude, 1e-9);
        assertEquals(116.3977, map(activity).getMyLocation().getLongitude(), 1e-9);

        send.performClick();
        // Sending closes the screen with RESULT_OK, and the fix's coordinates are carried back as
        // double extras.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("天安门广场/北京市东城区东长安街", result.getStringExtra("address"));
        assertEquals(39.9057, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.3977, result.getDoubleExtra("longitude", 0), 1e-9);
    }

    /** A fix the lookup names no place for: the result carries an empty address. */
    @Test
    public void fixWithoutAddress() {
        deviceFix(45.0, 90.0);
        TencentMapActivity activity = open(new Intent().putExtra("type", "chat"));
        View send = activity.findViewById(R.id.sendPosition);
        Backend.waitFor(() -> send.getVisibility() == View.VISIBLE);
        send.performClick();
        // When the lookup names no place, the address extra is the empty string, not null.
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("address"));
    }

    /**
     * A received location message: the map centres on its point and shows its description; the
     * navigate button offers the installed map app's route to it, and the others' downloads.
     */
    @Test
    public void showsReceivedPlace() {
        // The device fix and the received place are in different cities, so the camera check shows
        // the map centres on the message's point.
        deviceFix(31.2401, 121.4901);
        PackageInfo tencentMap = new PackageInfo();
        tencentMap.packageName = "com.tencent.map";
        // Installing a package with this name makes the route dialog treat that map app as
        // present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tencentMap);
        TencentMapActivity activity = open(new Intent().putExtra("type", "chat").putExtra("flag", 1)
                .putExtra("latitude", 23.1065).putExtra("longitude", 113.3245).putExtra("address", "广州塔/广东省广州市海珠区阅江西路"));
        Backend.waitFor(() -> map(activity).getCameraPosition() != null);
        assertEquals(23.1065, map(activity).getCameraPosition().target.latitude, 1e-9);
        assertEquals("广州塔/广东省广州市海珠区阅江西路", ((TextView) activity.findViewById(R.id.location_in_map)).getText().toString());
        // Flag 1 marks a received place, so the send button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.sendPosition).getVisibility());

        activity.findViewById(R.id.map_icon_nav).performClick();
        Dialog apps = ShadowDialog.getLatestDialog();
        // A map app that is not installed shows a download label instead of a route.
        assertEquals("下载", ((TextView) apps.findViewById(R.id.state_amap)).getText().toString());
        apps.findViewById(R.id.state_tencent).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.map", route.getPackage());
        // The route intent targets the installed app's package, and its "to" query parameter
        // carries the full description.
        assertEquals("广州塔/广东省广州市海珠区阅江西路", route.getData().getQueryParameter("to"));
    }

    /** No fix to be had: nothing is placed and there is nothing to send. */
    @Test
    public void withoutFixNothingToSend() {
        TencentMapActivity activity = open(new Intent().putExtra("type", "chat"));
        // Idling the main looper runs the screen's pending start-up work, so the checks that
        // follow see its settled state.
        ShadowLooper.idleMainLooper();
        // With no fix at all, the camera is never moved and the send button never appears.
        assertNull(map(activity).getCameraPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.sendPosition).getVisibility());
    }

    /** Navigate tapped before the first fix: there is no route yet, so no app is offered. */
    @Test
    public void navigateBeforeFixOffersNothing() {
        TencentMapActivity activity = open(new Intent().putExtra("type", "chat").putExtra("flag", 1)
                .putExtra("latitude", 23.1065).putExtra("longitude", 113.3245).putExtra("address", "广州塔"));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.map_icon_nav).performClick();
        // Without a fix there is no start point for a route, so tapping navigate opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A place whose name holds an ampersand reaches the map app whole. */
    @Test
    public void routeKeepsPlaceNameWithAmpersand() {
        deviceFix(31.2401, 121.4901);
        PackageInfo tencentMap = new PackageInfo();
        tencentMap.packageName = "com.tencent.map";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tencentMap);
        TencentMapActivity activity = open(new Intent().putExtra("type", "chat").putExtra("flag", 1)
                .putExtra("latitude", 23.1065).putExtra("longitude", 113.3245).putExtra("address", "张&李红木/广州市海珠区"));
        Backend.waitFor(() -> map(activity).getCameraPosition() != null);
        activity.findViewById(R.id.map_icon_nav).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.state_tencent).performClick();
        // The name must be encoded in the route URI. Left raw, the "&" would end the "to" value
        // after "张", and getQueryParameter would return only that part.
        assertEquals("张&李红木/广州市海珠区", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("to"));
    }
}
