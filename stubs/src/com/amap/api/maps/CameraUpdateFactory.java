// Stand-in for the AMap SDK's CameraUpdateFactory: builds camera moves (zoom, position, fit a box with padding).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final double TILE = 256;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((c, w, h) -> position.target == null
                ? new CameraPosition(c.target, position.zoom, position.tilt, position.bearing) : position);
    }

    // Centres on the box and picks the largest zoom at which its Web Mercator extent fits inside the padded map.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h) -> {
            LatLng sw = bounds.southwest;
            LatLng ne = bounds.northeast;
            double dx = (ne.longitude - sw.longitude) / 360;
            double dy = Math.abs(mercatorY(ne.latitude) - mercatorY(sw.latitude));
            double zx = dx > 0 ? log2(Math.max(w - 2 * padding, 1) / (TILE * dx)) : Double.MAX_VALUE;
            double zy = dy > 0 ? log2(Math.max(h - 2 * padding, 1) / (TILE * dy)) : Double.MAX_VALUE;
            double zoom = Math.min(zx, zy);
            LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            return new CameraPosition(centre, zoom == Double.MAX_VALUE ? c.zoom : (float) zoom, c.tilt, c.bearing);
        });
    }

    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(latitude);
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
