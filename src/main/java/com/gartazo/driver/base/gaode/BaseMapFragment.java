/*
 * Gives fragments an AMap map with the location layer on, plus a location client, marker helpers
 * and camera moves that take coordinates as strings. initMap builds the map through the private
 * init and then starts location updates; no permission is checked here. Map callbacks and the
 * location listener are empty hooks. onDestroyView stops and releases the location client.
 */
package com.gartazo.driver.base.gaode;

import android.Manifest;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.gartazo.driver.R;
import com.gartazo.driver.base.MyBaseFragment;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseMapFragment extends MyBaseFragment
        implements AMap.InfoWindowAdapter, AMap.OnMyLocationChangeListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
         LocationSource, AMap.OnPOIClickListener, AMapLocationListener {

    /**
     * Null until initMap runs; addMarker and moveCamera dereference it.
     */
    public AMap aMap = null;

    private MyLocationStyle mMyLocationStyle = null;
    public AMapLocationClient mlocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    public void initMap(Bundle savedInstanceState, MapView mapView) {

        this.savedInstanceState = savedInstanceState;
        this.mapView = mapView;
        init(savedInstanceState, mapView);
        initLocation();
    }

    public Bundle savedInstanceState;
    /**
     * Android permission names held as public static fields for callers.
     */
    public static String permissions_location_fine = Manifest.permission.ACCESS_FINE_LOCATION;
    public static String permissions_location_coarse = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static String permissions_camera = Manifest.permission.CAMERA;
    public static String permissions_write = Manifest.permission.WRITE_EXTERNAL_STORAGE;


    public Marker addMarker(String mLat, String mLng, View view, String tag) {
        MarkerOptions options = getOption(mLat, mLng, view);
        Marker marker = aMap.addMarker(options);
        if (!TextUtils.isEmpty(tag)) {
            marker.setObject(tag);
        }
        return marker;
    }

    public MarkerOptions getOption(String mLat, String mLng, View view) {

        // 创建 Marker 对象
        MarkerOptions options = new MarkerOptions();
        options.anchor(0.5f, 1)
                .position(new LatLng(Double.valueOf(mLat), Double.valueOf(mLng)))
                .icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(view)))
                .draggable(true)
                .setFlat(true);
        return options;

    }
    public static Bitmap convertViewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view take its wanted size before the cache is drawn. A view
        // that measures zero wide or high yields no drawing cache, and createBitmap then throws.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return Bitmap.createBitmap(view.getDrawingCache());
    }

    private void init(Bundle savedInstanceState, MapView mapView) {
        // Hands the saved state to the map view before its map is read.
        mapView.onCreate(savedInstanceState);
        this.mapView = mapView;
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
        aMap.setMyLocationEnabled(true);
        // 设置定位监听
        aMap.setOnMyLocationChangeListener(this);

        aMap.setOnMapClickListener(this);

        aMap.setOnMarkerClickListener(this);

        aMap.setOnPOIClickListener(this);

        // Zooms three levels below the map's maximum; with a maximum of 20 this is 17.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel()-3));

        aMap.setMyLocationEnabled(true);

        //定位点 小蓝圈
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        //去掉放大缩小按钮
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);

    }
    private MapView mapView;


    /**
     * The location client started by initMap ends with the view that holds the map.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions with this fragment as receiver, so a subclass
        // implementing its callbacks gets the outcome.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void moveCamera(String lat, String lng) {
        CameraPosition position = new CameraPosition(new LatLng(Double.valueOf(lat), Double.valueOf(lng)), 16, 0, 0);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(position);
        // Jumps without animation, at zoom 16 with tilt and bearing 0.
        aMap.moveCamera(cameraUpdate);

    }


    @Override
    public void onMyLocationChange(Location location) {
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    /**
     * Receives the updates started by initLocation; empty here, so a subclass must override it to
     * use them.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onPOIClick(Poi poi) {

    }


    public void initLocation() {
        try {
            mlocationClient = new AMapLocationClient(context);
        } catch (Exception ex){
            // Failure to create the client is rethrown unchecked.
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
        // Starts continuous updates, which end in onDestroyView.
        mlocationClient.startLocation();

    }
}
