// Part of the stand-in for the AMap search service (no such class in the SDK): a tiny in-code list of districts and
// places, with great-circle distances, that the location, geocode, POI, input-tips and route stand-ins compute from.
package com.amap.api.services.core;

import java.util.Arrays;
import java.util.List;

public final class Gazetteer {
    public static final double NEAR_METRES = 1000;
    private static final double EARTH_RADIUS_METRES = 6371000;

    public static final class Area {
        public final String province;
        public final String provinceCode;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String adCode;
        final double lat;
        final double lon;

        Area(String province, String provinceCode, String city, String cityCode, String district, String adCode,
             double lat, double lon) {
            this.province = province;
            this.provinceCode = provinceCode;
            this.city = city;
            this.cityCode = cityCode;
            this.district = district;
            this.adCode = adCode;
            this.lat = lat;
            this.lon = lon;
        }

        // A city may be named with or without its "市" suffix, or by its city code or adcode.
        public boolean isIn(String cityName) {
            return city.equals(cityName) || city.equals(cityName + "市") || cityCode.equals(cityName)
                    || adCode.equals(cityName);
        }
    }

    public static final class Place {
        public final String name;
        public final String type;
        public final String street;
        public final double lat;
        public final double lon;

        Place(String name, String type, String street, double lat, double lon) {
            this.name = name;
            this.type = type;
            this.street = street;
            this.lat = lat;
            this.lon = lon;
        }

        public Area area() {
            return Gazetteer.area(lat, lon);
        }
    }

    private static final List<Area> AREAS = Arrays.asList(
            new Area("四川省", "510000", "成都市", "028", "锦江区", "510104", 30.6570, 104.0830),
            new Area("四川省", "510000", "成都市", "028", "青羊区", "510105", 30.6740, 104.0620),
            new Area("四川省", "510000", "成都市", "028", "金牛区", "510106", 30.6920, 104.0520),
            new Area("四川省", "510000", "成都市", "028", "武侯区", "510107", 30.6420, 104.0430),
            new Area("四川省", "510000", "成都市", "028", "成华区", "510108", 30.6600, 104.1020),
            new Area("四川省", "510000", "成都市", "028", "双流区", "510116", 30.5740, 103.9240),
            new Area("四川省", "510000", "德阳市", "0838", "旌阳区", "510603", 31.1420, 104.4170),
            new Area("四川省", "510000", "绵阳市", "0816", "涪城区", "510703", 31.4550, 104.7570),
            new Area("重庆市", "500000", "重庆市", "023", "渝中区", "500103", 29.5530, 106.5680),
            new Area("重庆市", "500000", "重庆市", "023", "渝北区", "500112", 29.7180, 106.6310),
            new Area("北京市", "110000", "北京市", "010", "东城区", "110101", 39.9280, 116.4160),
            new Area("上海市", "310000", "上海市", "021", "黄浦区", "310101", 31.2310, 121.4840));

    private static final List<Place> PLACES = Arrays.asList(
            new Place("天府广场", "110200", "人民南路一段", 30.6574, 104.0659),
            new Place("春熙路", "061000", "春熙路", 30.6557, 104.0808),
            new Place("宽窄巷子", "110200", "长顺上街", 30.6636, 104.0553),
            new Place("武侯祠", "110200", "武侯祠大街231号", 30.6463, 104.0475),
            new Place("成都东站", "150200", "邛崃山路333号", 30.6293, 104.1415),
            new Place("成都站", "150200", "二环路北二段", 30.6966, 104.0734),
            new Place("双流国际机场", "150104", "机场路", 30.5785, 103.9471),
            new Place("德阳站", "150200", "站前路", 31.1357, 104.3927),
            new Place("绵阳站", "150200", "西山北路", 31.4808, 104.6923),
            new Place("解放碑", "110200", "民族路", 29.5574, 106.5770),
            new Place("重庆北站", "150200", "昆仑大道51号", 29.6069, 106.5510),
            new Place("天安门", "110200", "东长安街", 39.9087, 116.3975),
            new Place("人民广场", "110200", "人民大道", 31.2304, 121.4737));

    private Gazetteer() {
    }

    public static List<Place> places() {
        return PLACES;
    }

    // Haversine distance in metres.
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // The district whose centre is nearest.
    public static Area area(double lat, double lon) {
        // Every point, however far from these twelve district centres, is put in the nearest one,
        // so any coordinate gets one of only six cities, whereas the AMap reverse geocoder gives
        // the point's actual district across China.
        Area best = AREAS.get(0);
        for (Area a : AREAS) {
            if (distance(lat, lon, a.lat, a.lon) < distance(lat, lon, best.lat, best.lon)) {
                best = a;
            }
        }
        return best;
    }

    // The nearest listed place within radius metres, or null.
    public static Place nearest(double lat, double lon, double radius) {
        Place best = null;
        double bestDistance = radius;
        for (Place p : PLACES) {
            double d = distance(lat, lon, p.lat, p.lon);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    // "street + place + 附近" for the nearest place within radius, or "".
    public static String near(double lat, double lon, double radius) {
        Place p = nearest(lat, lon, radius);
        return p == null ? "" : p.street + p.name + "附近";
    }

    // Province, city (left out when it repeats the province), district, then the nearby place if any.
    public static String address(double lat, double lon, double radius) {
        Area a = area(lat, lon);
        return a.province + (a.city.equals(a.province) ? "" : a.city) + a.district + near(lat, lon, radius);
    }
}
