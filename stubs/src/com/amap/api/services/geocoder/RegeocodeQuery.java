// Stand-in for the AMap search SDK's RegeocodeQuery: a point to describe and the radius to look for nearby places.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    /**
     * latLonType is ignored in this stub, unlike AMap, which uses it to read the point's
     * coordinate system.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
