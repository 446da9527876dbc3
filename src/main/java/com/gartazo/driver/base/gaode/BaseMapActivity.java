/*
 * Sets up an AMap map and location client for activities and offers camera, marker, search,
 * distance and line helpers. A subclass calls initMap for the full map with location layer,
 * listeners and continuous location updates, or the three-argument init for a bare map. Both need
 * fine and coarse location plus storage write; when one is missing, EasyPermissions requests them
 * and onPermissionsGranted replays the stored setup. Markers carry a string tag as their object,
 * which getMarker, deleteMarker and deleteAllMarker match against. onLocationChanged keeps the
 * latest fix, and onDestroy destroys the map view and releases the location client.
 */
package com.gartazo.driver.base.gaode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.gartazo.driver.R;
import com.gartazo.driver.base.Const;
import com.gartazo.driver.base.MyBaseActivity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseMapActivity extends MyBaseActivity
        implements AMap.OnMyLocationChangeListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
        AMap.OnPOIClickListener, PoiSearch.OnPoiSearchListener, EasyPermissions.PermissionCallbacks, LocationSource, AMapLocationListener {

    /**
     * Null until a permitted init runs. moveCamera, addMarker, the marker lookups and drawLine all
     * dereference it, so they need the map set up first.
     */
    public AMap aMap = null;
    private static final String TAG = "BaseMapActivity";
    private MyLocationStyle mMyLocationStyle = null;
    public AMapLocationClient mlocationClient = null;
    public AMapLocationClientOption mLocationOption = null;


    /**
     * The bundle and map view are stored so onPermissionsGranted can repeat this setup. Location
     * updates start here when all three permissions are already held, else after the grant.
     */
    public void initMap(Bundle savedInstanceState, MapView mapView) {

        this.savedInstanceState = savedInstanceState;
        this.mapView = mapView;
        this.isNaviMap = false;
        String[] params = new String[3];
        params[0] = Const.permissions_location_fine;
        params[1] = Const.permissions_location_coarse;
        params[2] = Const.permissions_write;
        // When any permission is missing, checkPermission requests them and returns false. The map
        // and location client are then left unset until the grant.
        if (checkPermission(params)) {
            init(savedInstanceState, mapView);
            initLocation();
        }
    }

    public Bundle savedInstanceState;
    /**
     * Checks the permissions again; when called from initMap they are already held and this goes
     * straight to building the map.
     */
    public void init(Bundle savedInstanceState, MapView mapView) {

        String[] params = new String[3];
        params[0] = Const.permissions_location_fine;
        params[1] = Const.permissions_location_coarse;
        params[2] = Const.permissions_write;
        if (checkPermission(params)) {
            // Hands the saved state to the map view before its map is read.
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            // 自定义系统定位蓝点
            mMyLocationStyle = new MyLocationStyle();
            // Interval in milliseconds, so the location point refreshes every five seconds.
            mMyLocationStyle.interval(5000);
            mMyLocationStyle.myLocationType(5);

            mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));
            aMap.setMyLocationStyle(mMyLocationStyle);

            aMap.setInfoWindowAdapter(this);
            // 设置是否可触发定位并显示定位层
            aMap.setMyLocationEnabled(isShowBluePoint());
            // 设置定位监听
            aMap.setOnMyLocationChangeListener(this);

            aMap.setOnMapClickListener(this);

            aMap.setOnMarkerClickListener(this);

            aMap.setOnPOIClickListener(this);

            // Zooms three levels below the map's maximum; with a maximum of 20 the camera ends at
            // 17.
            aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 3));

            aMap.setMyLocationEnabled(isShowBluePoint());

            //定位点 小蓝圈
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

            //去掉放大缩小按钮
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
        }

    }

    /**
     * Read during init to turn the location layer on or off.
     */
    public abstract boolean isShowBluePoint();


    /**
     * Sets isNaviMap true whatever flag is passed, so a grant replays this bare setup. It sets no
     * style, listeners or camera, and starts no location client.
     */
    public void init(Bundle savedInstanceState, MapView mapView, boolean isNaviMap) {
        this.savedInstanceState = savedInstanceState;
        this.mapView = mapView;
        this.isNaviMap = true;
        String[] params = new String[3];
        params[0] = Const.permissions_location_fine;
        params[1] = Const.permissions_location_coarse;
        params[2] = Const.permissions_write;
        if (checkPermission(params)) {
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();

        }

    }


    private MapView mapView;
    /**
     * Set by the three-argument init and cleared by initMap, so a grant repeats the setup that asked.
     */
    private boolean isNaviMap;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hook for subclasses that runs right after the activity's own onCreate; empty by default.
        initMapView(savedInstanceState);

    }

    protected void initMapView(Bundle savedInstanceState) {

    }

    public void moveCamera(LatLng latLng) {
        // Target at zoom 16 with tilt and bearing 0, animated.
        CameraPosition position = new CameraPosition(latLng, 16, 0, 0);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(position);
        aMap.animateCamera(cameraUpdate);
    }

    public void moveCamera(LatLng northeast, LatLng southwest) {
        // LatLngBounds takes southwest first, so the arguments are swapped relative to this
        // method's order. The bounds are fitted with 250 px of padding.
        LatLngBounds bounds = new LatLngBounds(southwest, northeast);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 250);

        aMap.animateCamera(cameraUpdate);
    }


    public Marker addMarker(double mLat, double mLng, View view, String tag) {
        MarkerOptions options = getOption(mLat, mLng, view);
        Marker marker = aMap.addMarker(options);
        // Only a non-empty tag is stored, so an untagged marker is skipped by deleteAllMarker and
        // can never be found by getMarker or deleteMarker.
        if (!TextUtils.isEmpty(tag)) {
            marker.setObject(tag);
        }
        return marker;
    }

    public MarkerOptions getOption(double lat, double lng, View view) {

        // 创建 Marker 对象
        MarkerOptions options = new MarkerOptions();
        // Anchor (0.5, 1) puts the bottom centre of the view's bitmap on the coordinate.
        options.anchor(0.5f, 1)
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(view)))
                .draggable(true)
                .setFlat(true);
        return options;

    }


    /**
     * Suggestions arrive asynchronously in the listener passed in, not in this activity.
     */
    public void searchSite(String s, Inputtips.InputtipsListener inputtipsListener) {

        //第二个参数传入null或者“”代表在全国范围内搜索
        InputtipsQuery inputtipsQuery = new InputtipsQuery(s, "");
        Inputtips inputTips = new Inputtips(BaseMapActivity.this, inputtipsQuery);
        inputTips.setInputtipsListener(inputtipsListener);
        inputTips.requestInputtipsAsyn();
    }


    public void deleteAllMarker() {
        // Removes tagged on-screen markers, but keeps untagged ones and the one tagged "集合位置".
        // Walks the list from its end, so a removal doesn't shift the markers still to be checked.
        for (int i = aMap.getMapScreenMarkers().size() - 1; i >= 0; i--) {
            Marker marker = aMap.getMapScreenMarkers().get(i);
            if (marker.getObject() == null || marker.getObject().toString().equals("集合位置")) {
                continue;
            }
            Log.i(TAG, "deleteAllMarker: " + i);
            marker.remove();
        }
    }

    public void deleteMarker(String people_id) {
        // Removes every marker with that tag, duplicates included, walking backwards for the same
        // reason as deleteAllMarker.
        for (int i = aMap.getMapScreenMarkers().size() - 1; i >= 0; i--) {
            Marker marker = aMap.getMapScreenMarkers().get(i);
            if (marker.getObject() != null && marker.getObject().toString().equals(people_id)) {
                marker.remove();
            }
        }
    }

    /**
     * Spherical law of cosines on a 6371 km sphere, returned in metres. Example: (0, 0) to (0, 1)
     * gives acos(cos 1°) = 0.017453 rad, times 6371 = 111.19 km, so about 111195 m.
     */
    public double getTance(double startPointLatitude, double startPointLongitude, double endPointLatitude, double endPointLongitude) {
        // 将角度转换为弧度
        startPointLatitude = Math.toRadians(startPointLatitude);
        endPointLatitude = Math.toRadians(endPointLatitude);
        endPointLongitude = Math.toRadians(endPointLongitude);
        startPointLongitude = Math.toRadians(startPointLongitude);

        // 地球半径
        double R = 6371;

        // 使用余弦定理计算距离
        double d = Math.acos(Math.sin(startPointLatitude) * Math.sin(endPointLatitude) + Math.cos(startPointLatitude) * Math.cos(endPointLatitude) * Math.cos(endPointLongitude - startPointLongitude)) * R;

        // 距离单位为千米，转换为米
        return d * 1000;
    }


    public Marker getMarker(String tag) {
        // Returns the first on-screen marker with the tag, in the map's list order, or null when
        // none matches.
        for (int i = 0; i < aMap.getMapScreenMarkers().size(); i++) {
            Marker marker = aMap.getMapScreenMarkers().get(i);
            if (marker.getObject() != null && marker.getObject().toString().equals(tag)) {
                return marker;
            }
        }
        return null;
    }


    public static Bitmap convertViewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view take the size it wants; laying it out at the origin gives
        // it that size before the cache is drawn. A view that measures zero wide or high yields no
        // drawing cache, and createBitmap then throws.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return Bitmap.createBitmap(view.getDrawingCache());
    }


    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    public View getInfoWindow(Marker marker) {
        // Null from both methods leaves the map to its default info window.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    public void searchByText(String text) {
        // An empty text returns at once with no search. A null text throws.
        if (text.isEmpty()) {
            return;
        }
        // Empty type and city codes search nationwide; only the first page of 10 results is
        // requested, and it arrives in onPoiSearched.
        PoiSearch.Query query = new PoiSearch.Query(text, "", "");
        query.setPageSize(10);
        query.setPageNum(0);
        PoiSearch poiSearch = null;
        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            // A failure to build the search is rethrown unchecked.
            throw new RuntimeException(e);
        }
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false does not consume the click, so the map's default marker handling still
        // runs.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Log.i(TAG, "onMapClick: ");
    }


    @Override
    public void onMyLocationChange(Location location) {
        Log.i(TAG, "onMyLocationChange: ");
    }

    @Override
    public void onPOIClick(Poi poi) {
        Log.i(TAG, "onPOIClick: ");
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        Log.i(TAG, "onPoiSearched: ");
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        Log.i(TAG, "onPoiItemSearched: ");
    }

    private boolean checkPermission(String... permissions) {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            // 已经获取到权限
            return true;
        } else {
            // 请求权限
            EasyPermissions.requestPermissions(this, "需要打开您的相册、照相使用权限,才能使用此功能", 1, permissions);
            return false;
        }
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {

        // Repeats the setup that asked, using the bundle and map view it stored: the bare map of
        // the three-argument init, or initMap with its location updates.
        if (isNaviMap) {
            init(savedInstanceState, mapView, true);
        } else {
            initMap(savedInstanceState, mapView);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions route the result to this activity's callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing happens on denial, so aMap and the location client stay unset.
     */
    @Override
    public void onPermissionsDenied(int i, List<String> list) {

    }


    protected void onDestroy() {
        super.onDestroy();
        // mapView is set only through initMap or the three-argument init, so it is null if neither
        // was called.
        if (mapView != null)
            mapView.onDestroy();
        // Stops and releases the location client, then clears it, so deactivate does nothing if
        // called again.
        deactivate();

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }
    /**
     * Latest location fix; null until the first callback.
     */
    public AMapLocation mAMapLocation;
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        mAMapLocation = aMapLocation;
    }

    @Override
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    public void initLocation() {
        try {
            // Failure to create the client is rethrown unchecked.
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception ex){
            throw new RuntimeException(ex);
        }
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //需要返回地址信息，设置为高精度定位模式
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // Starts continuous updates, each delivered to onLocationChanged.
        mlocationClient.startLocation();

    }
    //画直线
    public Polyline drawLine(LatLng startLatLng, LatLng endLatLng) {
        List<LatLng> latLngs = new ArrayList<LatLng>();
        latLngs.add(startLatLng);
        latLngs.add(endLatLng);
        // Two-point solid line, width 10, opaque and nearly black.
        return aMap.addPolyline(new PolylineOptions().
                addAll(latLngs).width(10).color(Color.argb(255, 1, 1, 1)));
    }

    public Polyline drawLine(List<LatLng> latLngs) {
        // Width 30 and blue; the dashed style is set on the polyline after it has been added.
        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(latLngs)
                .width(30)
                .color(Color.BLUE);
        Polyline polyline = aMap.addPolyline(polylineOptions);
        // 绘制虚线
        polyline.setDottedLine(true);

        return polyline;
    }



}
