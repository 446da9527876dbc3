// Stand-in for the AMap location SDK's AMapLocationClient (a device): after startLocation() it reports, on the main
// looper, the position in System property "amap.location" ("lat,lon", default "30.657,104.066"), once or every interval.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Gazetteer;

public class AMapLocationClient {
    private static final String DEFAULT_POSITION = "30.657,104.066";
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                main.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(read());
            }
        }
    };

    /**
     * The context is ignored in this stub, while the SDK uses it to reach the device's positioning
     * services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        main.removeCallbacks(report);
        started = true;
        main.post(report);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation read() {
        String[] parts = System.getProperty("amap.location", DEFAULT_POSITION).split(",");
        double lat = Double.parseDouble(parts[0].trim());
        double lon = Double.parseDouble(parts[1].trim());
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        if (option.isNeedAddress()) {
            Gazetteer.Area area = Gazetteer.area(lat, lon);
            Gazetteer.Place near = Gazetteer.nearest(lat, lon, Gazetteer.NEAR_METRES);
            location.province = area.province;
            location.city = area.city;
            location.district = area.district;
            location.adCode = area.adCode;
            location.cityCode = area.cityCode;
            location.address = Gazetteer.address(lat, lon, Gazetteer.NEAR_METRES);
            location.poiName = near == null ? "" : near.name;
        }
        return location;
    }
}
