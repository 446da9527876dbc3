/*
 * A singleton of helpers over the AMap SDK. It starts location clients, sets up a MapView, draws
 * polylines and view-based markers, moves the camera to a point or to the box spanned by two
 * points, formats distances and durations as text, and runs asynchronous driving-route,
 * nearby-POI, input-tip and reverse-geocode searches whose results come back through callbacks.
 * The only shared state is clients: initLocation writes it, and a screen's ON_DESTROY removes its
 * entry. Route results are posted to the main looper before reaching the caller, while the other
 * searches hand their listener straight to the SDK.
 */
package com.gartazo.driver.base.gaode

import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.gartazo.driver.R

import cn.sinata.xldutils.utils.sysErr

object AMapKit {

    /**
     * The continuous client started for each listener, so a repeated call replaces it and the listener
     * can stop it.
     */
    val clients = HashMap<AMapLocationListener, AMapLocationClient>()

    /**
     * 初始化定位
     */
    fun initLocation(
        context: Context,
        listener: AMapLocationListener,
        onceLocation: Boolean
    ) {
        // Each call builds a fresh client with its own listener. Options are applied before
        // startLocation so the first fix uses them. A continuous client replaces the one the
        // listener had, and every client ends when the screen given as context is destroyed.
        val mlocationClient = AMapLocationClient(context);
        mlocationClient.stopLocation()
        //初始化定位参数
        val mLocationOption = AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(listener);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setNeedAddress(true)
        // The 60000 interval between fixes matters only in continuous mode. When onceLocation is
        // true, a single fix is taken.
        mLocationOption.setInterval(60000)
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(onceLocation);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
        // put returns the client previously stored for this listener, and that client is
        // destroyed, so a listener keeps at most one continuous client. For example, calling twice
        // with the same listener and false destroys the first client. One-shot clients are never
        // stored.
        if (!onceLocation) clients.put(listener, mlocationClient)?.onDestroy()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // This is reached only when the context is a LifecycleOwner. Otherwise nothing
                // here destroys a one-shot client, and a continuous one is destroyed only when it
                // is replaced.
                mlocationClient.onDestroy()
                // The two-argument remove drops the entry only if it still maps to this client, so
                // an older screen's destroy event cannot evict a newer replacement.
                clients.remove(listener, mlocationClient)
            }
        })
    }

    /**
     * 初始化地图模型
     */
    fun initMap(savedInstanceState: Bundle?, mapView: MapView): AMap {
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        val aMap = mapView.map
        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.interval(60000) //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(5);//定位蓝点的展现模式
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));//设置小蓝点的图标
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.isMyLocationEnabled = false// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Zooms three levels below the map's maximum. If the maximum is 20, the camera animates to
        // 17.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.maxZoomLevel - 3))
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE)
        val uiSettings = aMap.uiSettings
        uiSettings.isZoomControlsEnabled = false
        // 控制罗盘
        uiSettings.isCompassEnabled = false
        // 控制手势旋转
        uiSettings.isRotateGesturesEnabled = false

        return aMap
    }

    /**
     * Draws a single straight segment from start to end in main_yellow_qia at width 15. The
     * Polyline is returned so the caller can remove or change it later.
     */
    fun drawLine(context: Context, aMap: AMap, start: LatLng, end: LatLng): Polyline {
        val polypoint = mutableListOf<LatLng>()
        polypoint.add(start)
        polypoint.add(end)
        return aMap.addPolyline(
            PolylineOptions()
                .addAll(polypoint)
                .width(15f)
                .color(ContextCompat.getColor(context, R.color.main_yellow_qia))
        )
    }

    /**
     * The marker follows the camera centre while the map moves, and finishPosition receives the
     * final centre once movement stops. This is a setter on the map, so a later call replaces the
     * earlier camera listener.
     */
    fun addMapMoveListener(
        aMap: AMap,
        marker: Marker,
        finishPosition: (position: LatLng) -> Unit
    ) {
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // A null position is ignored, so finishPosition is not called for that move.
            override fun onCameraChangeFinish(p0: CameraPosition?) {
                p0?.apply {
                    finishPosition(target)
                }
            }

            // Only the marker's position changes here. No callback fires until
            // onCameraChangeFinish.
            override fun onCameraChange(p0: CameraPosition?) {
                p0?.apply {
                    marker.position = target
                }
            }
        })
    }

    /**
     * Draws the segment and then frames both ends with padd. The Polyline is not returned, so the
     * caller cannot remove this line.
     */
    fun drawLineAndMove(context: Context, aMap: AMap, start: LatLng, end: LatLng, padd: Int) {
        drawLine(context, aMap, start, end)
        moveCamera(aMap, start, end, padd)
    }

    /**
     * Same as the two-point overload, but it draws any number of points in the qing colour.
     */
    fun drawLine(context: Context, aMap: AMap, latLngs: List<LatLng>): Polyline {
        return aMap.addPolyline(
            PolylineOptions()
                .addAll(latLngs)
                .width(15f)
                .color(ContextCompat.getColor(context, R.color.qing))
        );
    }

    /**
     * color is a colour resource id resolved through ContextCompat.getColor, not a packed ARGB
     * value.
     */
    fun drawLine(context: Context, aMap: AMap, latLngs: List<LatLng>, color: Int): Polyline {
        return aMap.addPolyline(
            PolylineOptions()
                .addAll(latLngs)
                .width(15f)
                .color(ContextCompat.getColor(context, color))
        );
    }

    /**
     * Centres on latlng at zoom 16 with no tilt or bearing.
     */
    fun moveCamera(aMap: AMap, latlng: LatLng?) {
        val mCameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latlng, 16F, 0F, 0F))
        aMap.animateCamera(mCameraUpdate)
    }

    /**
     * Same as the overload above, but the caller chooses the zoom.
     */
    fun moveCamera(aMap: AMap, latlng: LatLng?, zoom: Float) {
        val mCameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latlng, zoom, 0F, 0F))
        aMap.animateCamera(mCameraUpdate)
    }

    fun moveCamera(aMap: AMap, start: LatLng?, end: LatLng?) {
        //合并起始点、目的地坐标，用于显示在地图可见区域中
        val mCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds(start!!, end!!), 200)
        aMap.animateCamera(mCameraUpdate, object : AMap.CancelableCallback {
            //一段路线的动画结束时回调该方法
            override fun onFinish() {
                // The callbacks only log. Callers are not told when the animation ends or is
                // cancelled.
                sysErr("onFinish")
            }

            //一段路线的动画被取消时回调该方法
            override fun onCancel() {
                sysErr("onCancel")
            }
        })
    }

    fun moveCamera(aMap: AMap, start: LatLng?, end: LatLng?, padding: Int) {
        //合并起始点、目的地坐标，用于显示在地图可见区域中
        val latLngBounds = bounds(start!!, end!!)
        // If the bounds leave northeast null, they are rebuilt from the pair reversed.
        val mCameraUpdate: CameraUpdate =
            CameraUpdateFactory.newLatLngBounds(
                if (latLngBounds.northeast == null) LatLngBounds(
                    end,
                    start
                ) else latLngBounds, padding
            )
        // Unlike the three-argument overload, this takes the caller's padding and passes no
        // completion callback.
        aMap.animateCamera(mCameraUpdate)
    }

    /**
     * The box spanned by two points: south-west takes the lesser latitude and longitude, north-east
     * the greater.
     */
    private fun bounds(a: LatLng, b: LatLng) = LatLngBounds(
        LatLng(minOf(a.latitude, b.latitude), minOf(a.longitude, b.longitude)),
        LatLng(maxOf(a.latitude, b.latitude), maxOf(a.longitude, b.longitude))
    )

    /**
     * 用 view 生成的图片构建 Marker 选项
     */
    private fun getOption(
        latLng: LatLng,
        view: View
    ): MarkerOptions {
        // Anchor (0.5, 1) places the bottom centre of the view's bitmap on the coordinate. The
        // marker is draggable and flat, so it lies on the map surface.
        return MarkerOptions()
            .anchor(0.5f, 1f)
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromBitmap(BaseMapActivity.convertViewToBitmap(view)))
            .draggable(true)
            .setFlat(true)
    }

    /**
     * Uses the same view-to-bitmap conversion as getOption, without any marker options.
     */
    fun getIcon(view: View): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(BaseMapActivity.convertViewToBitmap(view))
    }

    /** 手动增加Marker */
    fun addMarker(
        aMap: AMap,
        mLat: Double,
        mLng: Double,
        view: View,
        peopleId: String
    ): Marker {
        val marker = aMap.addMarker(
            getOption(
                LatLng(
                    mLat,
                    mLng
                ),
                view
            )
        )
        // Only a non-empty peopleId is stored as the marker's object, so the id can later be read
        // back from the marker.
        if (!TextUtils.isEmpty(peopleId))
            marker.`object` = peopleId
        return marker
    }

    /**
     * Values above 1000 become kilometres with one decimal. For example, 1500 gives "1.5公里".
     * Exactly 1000 is not above the limit, so it gives "1000.0米". 12.34 gives "12.3米", and only
     * exact zero gives "0米".
     */
    fun getTance(tance: Float): String {
        return if (tance == 0f) "0米" else if (tance > 1000) String.format(
            "%.1f公里",
            tance / 1000
        ) else String.format("%.1f米", tance)
    }

    /**
     * Fields are not zero-padded. 45 gives "45s", and 125 gives "2:5s".
     */
    fun getTimeType(num: Int): String = if (0 <= num && 60 >= num) "${num}s" else
        if (60 < num && 3600 >= num) "${num / 60}:${num % 60}s" else {
            // Reached only for 3601 through 86400. For example, 3725 gives hour 1, remainder 125,
            // minute 2 and seconds 5, so the result is "1:2:5s". Negative values and values above
            // 86400 give an empty string.
            if (60 < num && 86400 >= num) {
                val myhour = (num / 3600).toString()
                var result = num % 3600
                val myminute = (result / 60).toString()
                result %= 3600
                val myseconds = (result % 60).toString()
                "$myhour:$myminute:${myseconds}s"
            } else ""
        }

    /**
     * 路线方案
     */
    fun initRouteLine(
        context: Context,
        start: LatLng,
        end: LatLng,
        onClick: (points: List<LatLng>, distance: Float, time: Long) -> Unit
    ) {
        // Delegates with no waypoints.
        initRouteLine(context, start, end, null, onClick)
    }

    /**
     * 路线方案
     */
    fun initRouteLine(
        context: Context,
        start: LatLng,
        end: LatLng,
        centerPoint: List<LatLonPoint>?,
        onClick: (points: List<LatLng>, distance: Float, time: Long) -> Unit
    ) {
        //第一个参数表示路径规划的起点和终点，第二个参数表示计算路径的策略，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        val mRouteSearch = RouteSearch(context)
        // The SDK takes LatLonPoint, so each LatLng is copied field by field.
        val fromAndTo = RouteSearch.FromAndTo(
            LatLonPoint(
                start.latitude,
                start.longitude
            ), LatLonPoint(end.latitude, end.longitude)
        )
        //构造驾车路径规划查询
        val query = RouteSearch.DriveRouteQuery(
            fromAndTo,
            1,
            centerPoint,
            null, ""
        )
        //驾车路径规划
        mRouteSearch.calculateDriveRouteAsyn(query)
        //设置监听
        mRouteSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            // Only code 1000 continues. Any other code, or an empty path list, returns without
            // calling onClick, so the caller hears nothing on failure. result is assumed non-null
            // once the code is 1000.
            override fun onDriveRouteSearched(result: DriveRouteResult?, idx: Int) {
                if (idx != 1000) return
                val paths = result!!.paths
                if (paths.isNotEmpty()) {
                    // Only the first path is used, even if the search returns alternatives.
                    val drivePath: DrivePath = paths[0]
                    val points: MutableList<LatLng> = mutableListOf()
                    var distance: Float = 0F
                    // Distance is the sum of the step distances, so steps of 300 and 450 give 750.
                    // Points are flattened in step order, which keeps the polyline continuous from
                    // start to end.
                    drivePath.steps.forEach {
                        distance += it.distance
                        it.polyline.forEach { point ->
                            points.add(
                                LatLng(
                                    point.latitude,
                                    point.longitude
                                )
                            )
                        }
                    }
                    // Integer division truncates, so a duration of 150 becomes 2.
                    val time: Long = drivePath.duration / 60
                    // Posting to the main looper lets onClick touch views whichever thread
                    // delivered the SDK callback.
                    Handler(Looper.getMainLooper()).post {
                        onClick(points, distance, time)
                    }
                }
            }

            // Bus, ride and walk results are ignored, since only driving routes are requested.
            override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {}
            override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {}
            override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {}
        })

    }

    /**
     * 判断定位服务是否开启
     *
     * @return true 表示开启
     */
    fun isLocServiceEnable(context: Context): Boolean {
        // Checks whether the location providers are switched on. It does not check location
        // permission.
        val locationManager = context
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager
            .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Either provider being on counts as enabled.
        return gps || network
    }

    /**
     * 开始进行poi搜索 经纬度
     */
    fun searchPoint(context: Context, lat: Double, lng: Double, listener: PoiSearch.OnPoiSearchListener) {
        // Searches with an empty keyword and an empty city, filtered by the category code below.
        // It returns the first page of 10 results within 200 of the point.
        val city: String = "" //城市，空为不限
        val keyWord: String = ""
        val currentPage: Int = 1
        val code: String = "190000" //POI 类型编码
        val query = PoiSearch.Query(keyWord, code, city)
        query.setPageSize(10)// 设置每页多少条数据
        query.pageNum = currentPage //设置查询页码
        //这里搜周边
        val poiSearch = PoiSearch(context, query)
        //回调搜索结果
        poiSearch.setOnPoiSearchListener(listener)
        //定义中心点，和搜索半径
        poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(lat, lng), 200)
        // Results go straight to the caller's listener. Unlike initRouteLine, nothing here posts
        // them to the main looper.
        poiSearch.searchPOIAsyn()
    }

    /**
     * 地点关键字搜索
     * @param content 搜索关键字
     * @param cityName 搜索所在的城市
     */
    fun searchSite(
        context: Context,
        content: String?,
        cityName: String,
        listener: Inputtips.InputtipsListener?
    ) {
        // Asks for tips matching content within cityName. Results reach listener asynchronously.
        val query = InputtipsQuery(content, cityName)
        val inputTips = Inputtips(context, query)
        //监听结果
        inputTips.setInputtipsListener(listener)
        inputTips.requestInputtipsAsyn()
    }

    fun getAddress(
        context: Context,
        lat: Double,
        lon: Double,
        function: (adCode: String) -> Unit
    ) {
        val mgeocodeSearch = GeocodeSearch(context)
        // The 500 is the search radius in metres around the point. GeocodeSearch.AMAP names the coordinate
        // system of the input.
        val regeocodeQuery = RegeocodeQuery(LatLonPoint(lat, lon), 500f, GeocodeSearch.AMAP)
        mgeocodeSearch.getFromLocationAsyn(regeocodeQuery)
        //地址和经纬度的转化需要开启异步线程，在回调中进行操作
        mgeocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            // A null result returns silently without calling function. Any code other than 1000
            // calls function with an empty string, so callers must treat an empty string as
            // failure.
            override fun onRegeocodeSearched(result: RegeocodeResult?, p1: Int) {
                if (result == null) return
                if (p1 != 1000) {
                    function("")
                } else {
                    val address = result.regeocodeAddress
                    // The region adCode is passed on, not the city name.
                    val adCode = address.adCode
                    function(adCode)
                }
            }

            // Forward geocoding is never requested here, so this callback does nothing.
            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {

            }
        })
    }
}
