// Stand-in for the AMap search SDK's PoiSearch (a server): searches the in-code gazetteer by keyword, type code, city
// and circle, nearest first; an address-type (19xxxx) search around a point also yields that point's own address.
// Answers on the main looper with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Gazetteer;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The declared AMapException is never thrown here, while the SDK constructor can throw it.
     */
    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            PoiResult result = new PoiResult(page(search()));
            if (listener != null) {
                listener.onPoiSearched(result, 1000);
            }
        });
    }

    private List<PoiItem> search() {
        List<Gazetteer.Place> hits = new ArrayList<>();
        for (Gazetteer.Place p : Gazetteer.places()) {
            boolean keywordOk = query.keyword.isEmpty() || p.name.contains(query.keyword) || p.street.contains(query.keyword);
            boolean typeOk = p.type.startsWith(typePrefix(query.category));
            boolean cityOk = query.city.isEmpty() || p.area().isIn(query.city);
            if (keywordOk && typeOk && cityOk && distanceFromCenter(p) <= (bound == null ? Double.MAX_VALUE : bound.radius)) {
                hits.add(p);
            }
        }
        if (bound != null) {
            hits.sort((a, b) -> Double.compare(distanceFromCenter(a), distanceFromCenter(b)));
        }
        List<PoiItem> items = new ArrayList<>();
        // The SDK adds no such item; this invented entry for the centre comes first and takes one
        // of the pageSize slots on page 1, so with pageSize 20 only 19 places fit there.
        if (bound != null && query.keyword.isEmpty() && typePrefix(query.category).startsWith("19")) {
            double lat = bound.center.getLatitude();
            double lon = bound.center.getLongitude();
            Gazetteer.Area area = Gazetteer.area(lat, lon);
            String near = Gazetteer.near(lat, lon, Gazetteer.NEAR_METRES);
            items.add(new PoiItem(bound.center, near.isEmpty() ? area.district : near, area));
        }
        for (Gazetteer.Place p : hits) {
            items.add(new PoiItem(new LatLonPoint(p.lat, p.lon), p.name, p.area()));
        }
        return items;
    }

    private ArrayList<PoiItem> page(List<PoiItem> items) {
        int from = Math.min(items.size(), (Math.max(query.pageNum, 1) - 1) * query.pageSize);
        int to = Math.min(items.size(), from + query.pageSize);
        return new ArrayList<>(items.subList(from, to));
    }

    private double distanceFromCenter(Gazetteer.Place p) {
        return bound == null ? 0 : Gazetteer.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.lat, p.lon);
    }

    // A type code names its category by its leading digits: "190000" is category 19, "150200" is 1502.
    private static String typePrefix(String code) {
        String prefix = code;
        while (prefix.endsWith("00")) {
            prefix = prefix.substring(0, prefix.length() - 2);
        }
        return prefix;
    }
}
