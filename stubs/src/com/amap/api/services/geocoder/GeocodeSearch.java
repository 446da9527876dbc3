// Stand-in for the AMap search SDK's GeocodeSearch (a server): reverse geocodes a point from the in-code gazetteer
// (nearest district, nearby place) and answers on the main looper with code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Gazetteer;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            double lat = query.point.getLatitude();
            double lon = query.point.getLongitude();
            Gazetteer.Area area = Gazetteer.area(lat, lon);
            RegeocodeAddress address = new RegeocodeAddress(Gazetteer.address(lat, lon, query.radius), area.city, area.adCode);
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(address), 1000);
            }
        });
    }
}
