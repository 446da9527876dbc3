/*
 * Lets the user pick a start or end point on a map and sends the choice to other screens over
 * EventBus. onCreate sets up the map and, when the application already holds a location, calls
 * addMk to place one marker there. addMk also registers a map-move callback that runs a POI
 * search. The first search result sets currentPosition, the site labels and the province, city and
 * district fields. A code 10029 event from the search screen sets the labels and position directly
 * and moves the camera. The confirm button posts a code 10028 event and closes the screen.
 */
package com.gartazo.driver.ui.main.add_order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.netUtls.createView

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

//选择地图地点
class SelectStartPointActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_select_start_point)
    }

    /**
     * The title comes from the isStart extra, which defaults to true, meaning start point.
     */
    override fun initView() {
        if (isStart) {
            setTitleText("选择起点")
        } else {
            setTitleText("选择终点")
        }
        // Confirm does nothing but show a toast until currentPosition is set by addMk, a POI
        // result or a 10029 event.
        findViewById<TextView>(R.id.tv_sure).clickDelay {
            if (currentPosition == null) {
                Toast.makeText(this, R.string.loading, Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            currentPosition?.let { latLng ->
                EventBus.getDefault().post(BaseEvent(10028, currentSiteStr, currentPosition!!.latitude.toString(), latLng.longitude.toString(), province + "&&&&" + city + "&&&&" + district))
                onBackPressed()
            }

        }
    }

    var marker: Marker? = null
    var map: AMap? = null
    var currentSiteStr = ""
    var currentPosition: LatLng? = null
    var isSelectFirst = false//第一次直接拖动不会重新定位到选中点
    private val isStart: Boolean by lazy {
        intent.getBooleanExtra("isStart", true)
    }


    var province: String = ""
    var city: String = ""
    var district: String = ""
    var provinceCode = ""
    var cityCode = ""
    var districtCode = ""

    /**
     * Runs only once, because later calls find marker already set and return. It needs map to be
     * non-null, so it must come after onCreate assigns map.
     */
    fun addMk(lat: LatLng) {
        if (marker == null) {
            val view = createView(R.layout.item_map_point, this@SelectStartPointActivity)
            marker = AMapKit.addMarker(map!!, lat.latitude, lat.longitude, view, "12")
            currentPosition = marker?.position
            moveLisener()
            getAddress(this, currentPosition!!.latitude, currentPosition!!.longitude) {
                findViewById<TextView>(R.id.tv_city_name).text = it
            }
        }
    }


    /**
     * The lookup is asynchronous with a 500 radius. The callback gets the city when rCode is 1000
     * and an empty string for any other code. It is not called at all when the result is null.
     */
    fun getAddress(context: Context, lat: Double, lon: Double, function: (String) -> Unit) {
        val geocoderSearch = GeocodeSearch(context)
        geocoderSearch.getFromLocationAsyn(RegeocodeQuery(LatLonPoint(lat, lon), 500f, GeocodeSearch.AMAP))
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
                regeocodeResult?.let {
                    if (rCode == 1000) {
                        function(it.regeocodeAddress.city)
                    } else {
                        function("")
                    }
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {}

        })
    }

    override fun setOnclick() {
        // Recentres on currentPosition, the last chosen or searched point, not necessarily the
        // device location.
        findViewById<ImageView>(R.id.iv_reset_map).clickDelay {
            AMapKit.moveCamera(map!!, currentPosition)
        }

        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            // The search screen gets the current city label and type "1" for a start point or "2"
            // for an end point. Its choice comes back as a 10029 event.
            startActivity<SearchSiteActivity>("currentCityName" to findViewById<TextView>(R.id.tv_city_name).text.toString(), "type" to if (isStart) "1" else "2")
        }

        findViewById<TextView>(R.id.tv_city_name).setOnClickListener {
            // Uses request code 1, but onActivityResult checks only the result code.
            startActivityForResult<ChooseCityActivity>(1, "city" to findViewById<TextView>(R.id.tv_city_name).text.toString())
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no stored location, no marker or move callback is created. currentPosition
        // then stays null until a 10029 event arrives.
        map = AMapKit.initMap(savedInstanceState, findViewById<MapView>(R.id.map_view))
        //获取位置信息
        MyApplication.aMapLocation?.let {
            addMk(LatLng(it.latitude, it.longitude))
            val currentCityName = findViewById<TextView>(R.id.tv_city_name)
            currentCityName.text = it.city
            AMapKit.moveCamera(map!!, LatLng(it.latitude, it.longitude))
        }

    }


    private fun moveLisener() {
        AMapKit.addMapMoveListener(map!!, marker!!) {
            AMapKit.searchPoint(this, it.latitude, it.longitude, object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
                    // Closes the dialog that onEventMainThread opens before it moves the camera.
                    dismissDialog()
                    // Only the first POI is used. A failed search or an empty list leaves the
                    // previous position, labels and region fields unchanged.
                    if (poiResult != null && !poiResult.pois.isNullOrEmpty()) {
                        currentPosition = LatLng(poiResult.pois[0].latLonPoint.latitude, poiResult.pois[0].latLonPoint.longitude)
                        // After a 10029 event, the first result keeps the labels set from the
                        // event and only clears the flag. Position and region fields still update.
                        if (!isSelectFirst) {
                            findViewById<TextView>(R.id.tv_site).text = poiResult.pois[0].adName
                            findViewById<TextView>(R.id.tv_site_detail).text = poiResult.pois[0].title
                        } else {
                            isSelectFirst = false
                        }

                        province = poiResult.pois[0].provinceName
                        city = poiResult.pois[0].cityName
                        district = poiResult.pois[0].adName

                        provinceCode = poiResult.pois[0].provinceCode
                        cityCode = poiResult.pois[0].cityCode
                        districtCode = poiResult.pois[0].adCode

                        // Joined with no separator, so "A" and "B" give "AB".
                        currentSiteStr = findViewById<TextView>(R.id.tv_site).text.toString() + findViewById<TextView>(R.id.tv_site_detail).text.toString()

                    }
                }

                override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {

                }

            })
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The map view's lifecycle calls follow the activity's lifecycle here and in onResume and
        // onPause.
        findViewById<MapView>(R.id.map_view).onDestroy()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map_view).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map_view).onPause()
    }


    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        if (event!!.code == 10029) {
            isSelectFirst = true
            // msgthree must split into exactly two parts, "site,detail". Any other count leaves
            // the labels and currentSiteStr unchanged.
            event.msgthree.split(",").let {
                if (it.size == 2) {
                    findViewById<TextView>(R.id.tv_site).text = it[0]
                    findViewById<TextView>(R.id.tv_site_detail).text = it[1]
                    currentSiteStr = findViewById<TextView>(R.id.tv_site).text.toString() + findViewById<TextView>(R.id.tv_site_detail).text.toString()
                }
            }
            showDialog()
            // msg and msgTwo are parsed as latitude and longitude, and text that is not numeric
            // throws NumberFormatException.
            currentPosition = LatLng(event.msg.toDouble(), event.msgTwo.toDouble())
            AMapKit.moveCamera(map!!, currentPosition)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            data?.let {
                findViewById<TextView>(R.id.tv_city_name).text = it.getStringExtra("name")
                // A missing extra falls back to 0.0. Only the camera moves here; currentPosition
                // is left unchanged.
                map?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(it.getDoubleExtra("lat", 0.0), it.getDoubleExtra("lon", 0.0))))
            }

        }
    }
}
