// Stand-in for the AMap search SDK's PoiItem: one place found by a POI search, with its administrative area.
package com.amap.api.services.core;

/**
 * The SDK's PoiItem is built from an id, point, title and snippet; here every province, city and
 * district name comes from one gazetteer area.
 */
public class PoiItem {
    private final LatLonPoint latLonPoint;
    private final String title;
    private final Gazetteer.Area area;

    public PoiItem(LatLonPoint latLonPoint, String title, Gazetteer.Area area) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.area = area;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getProvinceName() {
        return area.province;
    }

    public String getProvinceCode() {
        return area.provinceCode;
    }

    public String getCityName() {
        return area.city;
    }

    public String getCityCode() {
        return area.cityCode;
    }

    public String getAdName() {
        return area.district;
    }

    public String getAdCode() {
        return area.adCode;
    }
}
