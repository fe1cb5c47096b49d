/*
 * Shows a Tencent map in a SupportMapFragment and feeds it device fixes through the inner location
 * source. It either lets the user send back the device's position or shows a place received from
 * elsewhere, with routes to it in other map apps. The "type" extra decides which buttons appear,
 * and the "flag" extra decides what the first handled fix does: flag 0 centres and marks the
 * device's position and reveals the send button, flag 1 centres and marks the latitude, longitude
 * and address from the extras. Every successful fix also rebuilds the launch intents for the three
 * map apps, which the navigation dialog starts, or swaps for download pages, depending on the
 * install state read in onCreate. onCreate must read pageType and find the back button before
 * initViews, and initViews must create the location source before onResume or onPause use it.
 */
package com.lordefen.basemodule.tencentmap;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.common.ViewStyles;
import com.lordefen.basemodule.widget.IconTextView;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import com.lordefen.ohhongmu.R;

import app.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用 SupportMapFragment 进行地图展示
 */
public class TencentMapActivity extends AppCompatActivity implements TencentMap.OnCameraChangeListener
{

    /**
     * Obtained from the map fragment in initViews; initListeners, onDestroy and the location
     * source all rely on it being set there first.
     */
    private TencentMap tencentMap;
    // 当前定位信息
    private TencentLocation currentLocation;
    // 地图定位源实例
    private LocationSourceImpl locationSource;
    private RelativeLayout bottomLayout;
    private TencentLocationManager locationManager;
    /**
     * Set in onCreate and onResume, cleared in onPause. Fixes only update the map, marker and
     * current location while it is true.
     */
    private boolean isActivityVisible = false;
    private LinearLayout mapRightLayout;

    /**
     * Receives the coordinates the camera was moved to when the first fix is handled.
     */
    private Map<String, Double> coordinateExtras = new HashMap<>();
    //页面类型与各地图应用的状态文字
    String pageType, tencentState, amapState, baiduState;
    /**
     * Found in onCreate before initViews runs, because initViews styles it.
     */
    Button backButton;
    private Dialog mapDialog;
    /**
     * The navigation intents stay null until the first successful fix builds them, so execute
     * ignores the navigation button until then; each later fix replaces them.
     */
    Intent tencentNavIntent, tencentDownloadIntent;
    private Intent amapIntent, amapDownloadIntent, baiduDownloadIntent, baiduIntent;

    /**
     * The returned intent has no extras, but onCreate calls equals on the "type" extra, so a
     * caller must add it or startup fails with a NullPointerException.
     */
    public static Intent newInstance(Context context)
    {
        return new Intent(context, TencentMapActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tencentmap_activity);
        bottomLayout = findViewById(R.id.rl_map_bottom);
        // Read before initViews, which checks it for the "surrounding" page.
        pageType = getIntent().getStringExtra("type");
        // "chat" hides the bottom layout, unless it shows a received place (flag 1) to navigate to,
        // and shows the back button. Any other type does the reverse.
        bottomLayout.setVisibility(pageType.equals("chat") && getFlag() != 1 ? View.GONE : View.VISIBLE);
        backButton = findViewById(R.id.back);
        backButton.setVisibility(pageType.equals("chat") ? View.VISIBLE : View.GONE);
        // android 6.0权限控制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {//Android6.0需要动态获取权限
            String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // 只检查定位权限, 未授权时一并申请全部权限
            int checkPermission = this.checkSelfPermission(perms[0]);
            if (checkPermission != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(perms, 0);
            }
        }
        isActivityVisible = true;
        // initListeners registers on tencentMap, which initViews obtains, so this order is
        // required.
        initViews();
        initListeners();
        // Install state is read only once here. The dialog compares the shown text with "打开" to
        // choose between opening an app and its download page, so both places must use the same
        // text. An app installed while this screen stays open still shows "下载".
        tencentState = NetworkUtils.isAvilible(this, getString(R.string.tencent_pkg)) ? "打开" : "下载";
        amapState = NetworkUtils.isAvilible(this, getString(R.string.amap_pkg)) ? "打开" : "下载";
        baiduState = NetworkUtils.isAvilible(this, getString(R.string.baidu_pkg)) ? "打开" : "下载";
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Relies on initViews having set tencentMap during onCreate.
        if (tencentMap.isMyLocationEnabled())
        {
            tencentMap.setMyLocationEnabled(false);
        }
    }

    protected void initViews()
    {
        IconTextView nav = findViewById(R.id.map_icon_nav);
        Button myPosition = findViewById(R.id.myPosition);
        ViewStyles.roundBtn(ThemeHolder.getLordefenTheme().getLittleBtnNormalColor(), 25, nav);
        ViewStyles.roundBtn(ThemeHolder.getLordefenTheme().getThemeColor(), 25, myPosition);
        ViewStyles.roundBtn(ThemeHolder.getLordefenTheme().getThemeColor(), 25, backButton);
        mapRightLayout = findViewById(R.id.mapRight);
        // The layout must hold a SupportMapFragment with id map_frag; the map is taken from it
        // once and kept for the life of the activity.
        tencentMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_frag)).getMap();
        // 设置地图类型
        tencentMap.setMapType(0);
        tencentMap.getUiSettings().setZoomControlsEnabled(false);
        tencentMap.getUiSettings().setLogoSize(100);
        // The source is attached before the my-location layer is switched on, so the map has a
        // source to activate and device fixes reach onLocationChanged below.
        locationSource = new LocationSourceImpl(this);
        tencentMap.setLocationSource(locationSource);
        tencentMap.setMyLocationEnabled(true);
        shopAddressView = findViewById(R.id.map_shop_address);
        shopNameView = findViewById(R.id.map_shop_name);
        // Only the "surrounding" page fills the name and address views from the extras; other
        // pages keep the layout's own text.
        if (pageType.equals("surrounding"))
        {
            shopNameView.setText(getIntent().getStringExtra("name"));
            shopAddressView.setText(getIntent().getStringExtra("address"));
        }
    }

    private TextView shopNameView;
    private TextView shopAddressView;

    /**
     * Dispatches clicks by view id; a click on the navigation icon before the first fix, or on any
     * other id, does nothing.
     */
    public void execute(View v)
    {
        final int id = v.getId();
        if (id == R.id.myPosition)
        {
            // 定位按钮不做处理
        } else if (id == R.id.back)
        {
            finish();
        } else if (id == R.id.sendPosition)
        {
            // The launching intent is reused as the result, so its existing extras go back to the
            // caller along with the chosen latitude, longitude and address. currentLocation is set
            // in the same step that makes this button visible, so it is not null here.
            Intent intent = getIntent();
            intent.putExtra("latitude", currentLocation.getLatitude());
            intent.putExtra("longitude", currentLocation.getLongitude());
            // getAddress gives "name/address" when the fix carries a merged address, and the
            // joined parts otherwise.
            intent.putExtra("address", LocationAddressHelper.getAddress(currentLocation));
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.map_icon_nav && tencentNavIntent != null)
        {
            // A click already runs on the UI thread, so the loading dialog appears before
            // showMapDialog runs, and showMapDialog dismisses it again.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    LoadingDialog.show(TencentMapActivity.this, getString(R.string.loading_message));
                }
            });
            // 跳转地图APP
            showMapDialog();


        }
    }


    protected void initListeners()
    {
        tencentMap.setOnCameraChangeListener(this);
    }

    /**
     * Required by OnCameraChangeListener; camera movement needs no handling on this screen.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition)
    {

    }

    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition)
    {
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // While paused, the source stops requesting fixes, and any fix still delivered is kept
        // from touching the map and marker.
        isActivityVisible = false;
        locationSource.onActivityPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Updates restart with the same request. Because currentLocation stays set, later fixes
        // only move the location dot and rebuild the navigation intents.
        isActivityVisible = true;
        locationSource.onActivityResume();
    }

    /**
     * Reads the "flag" extra, defaulting to 0. 0 picks and sends the device's own position, and 1
     * shows the place given in the extras. Any other value skips both and only rebuilds the
     * navigation intents.
     */
    public int getFlag()
    {
        return getIntent().getIntExtra("flag", 0);
    }

    /**
     * 定义一个支持输出位置参数的地图化适配器
     */
    class MarkerInfoWindowAdapter implements TencentMap.InfoWindowAdapter
    {

        /**
         * The single marker this adapter draws a custom window for, fixed when the marker is
         * added.
         */
        private Marker marker;

        /**
         * 适配器构造函数
         *
         * @param marker
         */
        public MarkerInfoWindowAdapter(Marker marker)
        {
            super();
            this.marker = marker;
        }

        @Override
        public View getInfoWindow(Marker marker)
        {
            // equals ties the custom view to the marker given to the constructor, and any other
            // marker gets null.
            if (this.marker.equals(marker))
            {
                LinearLayout view = (LinearLayout) View.inflate(TencentMapActivity.this, R.layout.tencent_location_show_in_map, null);
                // The field is overwritten on each call and only keeps the most recent text view.
                infoTextView = view.findViewById(R.id.location_in_map);
                ViewStyles.mapMarketIcon(infoTextView, 10);
                // The title is getPosition's text for flag 0, or the "address" extra for flag 1.
                infoTextView.setText(marker.getTitle());
                return view;

            }
            return null;
        }

        private TextView infoTextView;

        @Override
        public View getInfoContents(Marker marker)
        {
            return null;
        }

        @Override
        public View getInfoWindowPressState(Marker marker)
        {
            return null;
        }
    }

    /**
     * 地图事件实现类
     */
    class LocationSourceImpl implements TencentLocationListener, LocationSource
    {

        /**
         * The activity passes itself, and this is used only to get the location manager.
         */
        private Context context;
        // 腾讯定位管理器实例
        private TencentLocationManager locationManager;
        // 腾讯定位请求参数
        private TencentLocationRequest locationRequest;

        /**
         * 位置监听器
         */
        private OnLocationChangedListener locationChangedListener;

        private MarkerInfoWindowAdapter infoWindowAdapter;

        /**
         * @param context
         */
        public LocationSourceImpl(Context context)
        {
            super();
            this.context = context;
            this.locationManager = TencentLocationManager.getInstance(this.context);
            this.locationRequest = TencentLocationRequest.create();
            // Fixes are requested every 5000 ms.
            locationRequest.setInterval(5000).setRequestLevel(3);
        }

        @Override
        public void onLocationChanged(TencentLocation location,
                                      int error, String reason)
        {

            // Failed fixes, and fixes arriving before activate or after deactivate, are dropped
            // without touching the map or the intents.
            if (error == TencentLocation.ERROR_OK && locationChangedListener != null)
            {
                // The map's listener takes an android Location, so the provider, coordinates and
                // accuracy are copied into one.
                Location mylocation = new Location(location.getProvider());
                //设置经纬度
                mylocation.setLatitude(location.getLatitude());
                mylocation.setLongitude(location.getLongitude());
                mylocation.setAccuracy(location.getAccuracy());
                locationChangedListener.onLocationChanged(mylocation);
                // 定位完成
                double latitude = location.getLatitude(), longitude = location.getLongitude();
                // Both cases act only on the first fix that arrives while the screen is visible; a
                // null currentLocation marks that no fix has been handled yet.
                switch (getFlag())
                {
                    case 0:
                        if (isActivityVisible && currentLocation == null)
                        {
                            Button sendPosition = findViewById(R.id.sendPosition);
                            sendPosition.setVisibility(View.VISIBLE);
                            ViewStyles.roundBtn(ThemeHolder.getLordefenTheme().getThemeColor(), 25, sendPosition);
                            // Setting currentLocation in the same step that shows the send button
                            // keeps execute's send branch from reading a null fix.
                            currentLocation = location;
                            LatLng locationCoord = new LatLng(latitude, longitude);
                            // Zoom level 19, with both camera angles at 45 degrees.
                            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                    locationCoord,
                                    19,
                                    45,
                                    45));
                            coordinateExtras.put("latitude", latitude);
                            coordinateExtras.put("longitude", longitude);
                            tencentMap.moveCamera(update);
                            // The marker's info window comes from the adapter created next, which
                            // draws only for this marker.
                            Marker marker = tencentMap.addMarker(new MarkerOptions()
                                    .position(locationCoord)
                                    .title(LocationAddressHelper.getPosition(location))
                                    .snippet("DefaultMarker"));
                            infoWindowAdapter = new MarkerInfoWindowAdapter(marker);
                            tencentMap.setInfoWindowAdapter(infoWindowAdapter);
                            marker.showInfoWindow();
                            // 移除定位
                            locationManager.removeUpdates(this);
                        }
                        break;
                    case 1:
                        if (isActivityVisible && currentLocation == null)
                        {
                            // The device's fix is kept as the route start while the camera and
                            // marker go to the received place; missing coordinates default to 0.
                            currentLocation = location;
                            latitude = getIntent().getDoubleExtra("latitude", 0);
                            longitude = getIntent().getDoubleExtra("longitude", 0);

                            LatLng locationCoord = new LatLng(latitude, longitude);
                            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                    locationCoord,
                                    19,
                                    45,
                                    45));
                            coordinateExtras.put("latitude", latitude);
                            coordinateExtras.put("longitude", longitude);
                            tencentMap.moveCamera(update);
                            Marker marker = tencentMap.addMarker(new MarkerOptions()
                                    .position(locationCoord)
                                    .title(getIntent().getStringExtra("address"))
                                    .snippet("DefaultMarker"));
                            infoWindowAdapter = new MarkerInfoWindowAdapter(marker);
                            tencentMap.setInfoWindowAdapter(infoWindowAdapter);
                            marker.showInfoWindow();
                            // 移除定位
                            locationManager.removeUpdates(this);
                        }
                        break;
                }

                // 腾讯地图导航参数
                String myLocation = LocationAddressHelper.getPosition(currentLocation);
                double sLat = currentLocation == null ? 0 : currentLocation.getLatitude();
                double sLong = currentLocation == null ? 0 : currentLocation.getLongitude();
                // A chat's place has no "name" extra: its description names it.
                String shopName = getIntent().hasExtra("name") ? getIntent().getStringExtra("name") : getIntent().getStringExtra("address");
                // The destination always comes from the extras, defaulting to 0 when absent.
                double dLong = getIntent().getDoubleExtra("longitude", 0);
                double dLat = getIntent().getDoubleExtra("latitude", 0);

                Uri tencentDownload = Uri.parse("http://map.qq.com/mobile/downloadinstall.html");
                // Names are URI-encoded and coordinates are appended as Java doubles, so a start
                // of 22.5, 113.9 gives "&fromcoord=22.5,113.9".
                Uri tencentNav = Uri.parse("qqmap://map/routeplan?type=drive&from=" + Uri.encode(myLocation) + "&fromcoord=" + sLat + "," + sLong + "&to=" + Uri.encode(shopName) + "&tocoord=" + dLat + "," + dLong);

                Uri amapDownload = Uri.parse("https://mobile.amap.com/download.html");
                Uri amapNav = Uri.parse("androidamap://route?sourceApplication=示例应用&sname=" + Uri.encode(myLocation) + "&slat=" + sLat + "&slon=" + sLong + "&dlat=" + dLat + "&dlon=" + dLong + "&dname=" + Uri.encode(shopName) + "&dev=0&t=0&showType=1");


                Uri baiduDownload = Uri.parse("http://map.baidu.com/zt/client/index/");
                Uri baiduNav = Uri.parse("baidumap://map/direction?origin=name:" + Uri.encode(myLocation) + "|latlng:" + sLat + "," + sLong + "&destination=name:" + Uri.encode(shopName) + "|latlng:" + dLat + "," + dLong + "&mode=driving");
                // setPackage limits each navigation intent to its own map app, while the download
                // intents open in whichever app handles the web page.
                tencentNavIntent = new Intent(Intent.ACTION_VIEW, tencentNav);
                tencentNavIntent.setPackage(getString(R.string.tencent_pkg));
                tencentDownloadIntent = new Intent(Intent.ACTION_VIEW, tencentDownload);
                amapIntent = new Intent(Intent.ACTION_VIEW, amapNav);
                amapIntent.setPackage(getString(R.string.amap_pkg));
                amapDownloadIntent = new Intent(Intent.ACTION_VIEW, amapDownload);
                baiduIntent = new Intent(Intent.ACTION_VIEW, baiduNav);
                baiduIntent.setPackage(getString(R.string.baidu_pkg));
                baiduDownloadIntent = new Intent(Intent.ACTION_VIEW, baiduDownload);
            }

        }

        @Override
        public void onStatusUpdate(String name, int status, String desc)
        {

        }

        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener)
        {
            this.locationChangedListener = onLocationChangedListener;
            // The return code is logged. Codes 1 to 3 replace the activity title with the reason
            // given below, and other codes leave the title unchanged.
            int err = locationManager.requestLocationUpdates(locationRequest, this);
            Log.e("map", "err = " + err);
            switch (err)
            {
                case 1:
                    setTitle("设备缺少使用腾讯定位服务需要的基本条件");
                    break;
                case 2:
                    setTitle("manifest 中配置的 key 不正确");
                    break;
                case 3:
                    setTitle("自动加载libtencentloc.so失败");
                    break;
            }
        }

        @Override
        public void deactivate()
        {
            // Stops updates and drops every reference the source holds, including the map's
            // listener, so any fix delivered afterwards is ignored by the check in
            // onLocationChanged.
            locationManager.removeUpdates(this);
            context = null;
            locationManager = null;
            locationRequest = null;
            locationChangedListener = null;
        }

        /**
         * 界面暂停事件
         */
        public void onActivityPause()
        {
            // Called from onPause, so the screen stops receiving fixes while it is hidden.
            locationManager.removeUpdates(this);
        }

        /**
         * 界面恢复事件
         */
        public void onActivityResume()
        {
            // Called from onResume, which also runs right after onCreate; it reuses the same 5000
            // ms request.
            locationManager.requestLocationUpdates(locationRequest, this);
        }
    }

    public void showMapDialog()
    {
        // A new dialog is built on each call and replaces the stored one.
        mapDialog = new Dialog(this, R.style.gender_dialog);
        mapDialog.setContentView(R.layout.map_dialog_layout);
        mapDialog.setCanceledOnTouchOutside(true);
        mapDialog.setCancelable(true);
        final TextView tencentStateView = mapDialog.findViewById(R.id.state_tencent);
        final TextView amapStateView = mapDialog.findViewById(R.id.state_amap);
        final TextView baiduStateView = mapDialog.findViewById(R.id.state_baidu);
        // These texts come from onCreate's install check and decide below whether a tap opens the
        // app or its download page.
        tencentStateView.setText(tencentState);
        amapStateView.setText(amapState);
        baiduStateView.setText(baiduState);
        tencentStateView.setBackgroundColor(ThemeHolder.getLordefenTheme().getLittleBtnNormalColor());
        amapStateView.setBackgroundColor(ThemeHolder.getLordefenTheme().getLittleBtnNormalColor());
        baiduStateView.setBackgroundColor(ThemeHolder.getLordefenTheme().getLittleBtnNormalColor());
        // Closes the loading dialog that execute opened just before this call.
        LoadingDialog.dismiss(this);
        mapDialog.show();
        tencentStateView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Chosen by the shown text: "打开" starts the route intent limited to the app, and
                // any other text opens the download page.
                if (tencentStateView.getText().toString().equals("打开"))
                {
                    startActivity(tencentNavIntent);
                } else
                {
                    startActivity(tencentDownloadIntent);
                }
                // The dialog closes after the launch, whichever intent was started.
                if (mapDialog != null && mapDialog.isShowing())
                {
                    mapDialog.dismiss();
                }
            }
        });
        amapStateView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (amapStateView.getText().toString().equals("打开"))
                {
                    startActivity(amapIntent);
                } else
                {
                    startActivity(amapDownloadIntent);
                }
                if (mapDialog != null && mapDialog.isShowing())
                {
                    mapDialog.dismiss();
                }
            }
        });
        baiduStateView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (baiduStateView.getText().toString().equals("打开"))
                {
                    startActivity(baiduIntent);
                } else
                {
                    startActivity(baiduDownloadIntent);
                }
                if (mapDialog != null && mapDialog.isShowing())
                {
                    mapDialog.dismiss();
                }
            }
        });

    }
}
