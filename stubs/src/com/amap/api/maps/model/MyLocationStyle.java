// Stand-in for the AMap SDK's MyLocationStyle: how and how often the map's own location layer updates.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private long interval = 1000;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    // The layer is not drawn, so its type and icon change nothing.
    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
