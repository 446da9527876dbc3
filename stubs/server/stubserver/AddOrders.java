// Stand-in backend: the paths of adding an order for a passenger (help-mode switch, open cities, fares, lines and shifts,
// private-car and cross-city orders, the driver's passenger history). Their payment is Home's (state 7 待支付 → paid).
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.BackendServer.list;
import static stubserver.BackendServer.map;

final class AddOrders {
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(10000);
    private static final AtomicInteger NEXT_RIDER = new AtomicInteger(5000);
    /** An open city serves points up to this far from its centre. */
    private static final double CITY_RADIUS_KM = 60;

    private AddOrders() { }

    static void register(BackendServer s) {
        List<Map<String, Object>> cities = s.rows("openCities");
        List<Map<String, Object>> lines = s.rows("crossLines");
        List<Map<String, Object>> shifts = s.rows("lineShifts");
        Map<String, Object> fare = BackendServer.whole(BackendServer.GSON.fromJson(s.seed.get("privateCarFare"), new TypeToken<Map<String, Object>>() {}.getType()));

        s.on("api/driver/getOEMSetup", r -> {
            Map<String, Object> c = city(cities, d(r.s("lat")), d(r.s("lon")));
            return map("specialCar", c == null ? "0" : c.get("specialCar"), "crossCity", c == null ? "0" : c.get("crossCity"));
        });
        s.on("base/openCity/queryOpenCity", r -> cities);
        s.on("base/phone/queryCustomerPhone", r -> {
            for (Map<String, Object> c : cities) {
                if (r.s("code").startsWith(String.valueOf(c.get("adCode")).substring(0, 4))) return map("scheduling", c.get("scheduling"));
            }
            throw new BackendServer.Fail("该城市暂未开通调度");
        });

        s.on("api/taxi/queryPrivateCarEstimatedCost", r -> map("price", privatePrice(fare, r, "carPooling"), "seat", fare.get("seats")));
        s.on("api/order/orderPrivateCar", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> o = newOrder(s, r, me, 1, Integer.parseInt(r.s("number")), privatePrice(fare, r, "collage"));
            int mode = "1".equals(r.opt("collage", "0")) ? 2 : 1;
            o.put("travelModel", mode);
            o.put("travelMode", mode);
            o.put("travelTime", r.s("travelTime"));
            o.put("remark", r.opt("note", ""));
            s.orders.all.add(o);
            return map("id", o.get("id"));
        });

        s.on("api/line/queryLine", r -> {
            String from = cityName(cities, r.s("startLonLat")), to = cityName(cities, r.s("endLonLat"));
            for (Map<String, Object> l : lines) if (l.get("startCity").equals(from) && l.get("endCity").equals(to)) return l;
            return map("id", "", "number", 0, "amount", 0);
        });
        s.on("api/taxi/queryOrderCrossCityMoney", r -> {
            Map<String, Object> l = row(lines, "id", r.s("lineId"), "暂无可服务线路");
            double amount = Orders.num(l, "amount");
            return amount == 0 ? "" : String.format("%.2f", amount * r.i("peopleNumber"));
        });
        s.on("api/lineSite/queryDriver", r -> {
            r.s("day");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> sh : shifts) {
                if (!sh.get("lineId").equals(r.s("lineId"))) continue;
                Map<String, Object> row = new LinkedHashMap<>(sh);
                row.put("laveSeat", free(sh).size());
                out.add(row);
            }
            return out;
        });
        s.on("api/lineSite/querySeat", r -> map("content", String.join(",", free(row(shifts, "lineShiftDriverId", r.s("lineShiftDriverId"), "班次不存在")))));
        s.on("api/line/queryOrderMoney", r -> {
            Map<String, Object> l = row(lines, "id", r.s("lineId"), "暂无可服务线路");
            Map<String, Object> sh = row(shifts, "lineShiftDriverId", r.s("lineShiftDriverId"), "班次不存在");
            int seats = r.i("travelMode") == 2 ? Orders.num(sh, "totalSeat") : r.i("peopleNumber");
            return map("money", Orders.num(l, "amount") * seats, "distance", km(r, "startLat", "startLon", "endLat", "endLon"));
        });
        s.on("api/order/orderCrossCity", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> l = row(lines, "id", r.s("lineId"), "暂无可服务线路");
            int people = r.i("peopleNumber");
            int mode = r.i("travelMode");
            String shiftId = r.opt("lineShiftDriverId", "");
            double money;
            Map<String, Object> driver = me;
            if (shiftId.isEmpty()) {
                if (people > Orders.num(l, "number")) throw new BackendServer.Fail("没有空闲座位");
                money = r.p.containsKey("orderMoney") ? d(r.s("orderMoney")) : Orders.num(l, "amount") * people;
                l.put("number", Orders.num(l, "number") - people);
            } else {
                Map<String, Object> sh = row(shifts, "lineShiftDriverId", shiftId, "班次不存在");
                List<String> free = free(sh);
                List<String> taken = mode == 2 ? new ArrayList<>(free) : Arrays.asList(r.s("seatNumber").split(","));
                if (taken.size() < people || !free.containsAll(taken)) throw new BackendServer.Fail("没有空闲座位");
                free.removeAll(taken);
                sh.put("laveSeatNumber", String.join(",", free));
                money = Orders.num(l, "amount") * (mode == 2 ? Orders.num(sh, "totalSeat") : people);
                driver = Optional.ofNullable(s.driverById(r.s("driverId"))).orElse(me);
            }
            Map<String, Object> o = newOrder(s, r, me, 3, people, money);
            o.put("driverId", driver.get("id"));
            o.put("travelMode", mode);
            o.put("travelModel", mode);
            o.put("lineId", l.get("id"));
            o.put("remark", r.opt("note", String.valueOf(l.get("name"))));
            o.put("travelTime", r.s("travelTime"));
            o.put("seatNumber", r.opt("seatNumber", ""));
            o.put("orderSource", r.i("orderSource"));
            s.orders.all.add(o);
            return map("id", o.get("id"));
        });

        s.on("api/order/queryUserRiderList", r -> {
            String q = r.opt("content", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : list(r.me(), "riders")) {
                if (String.valueOf(x.get("name")).contains(q) || String.valueOf(x.get("phone")).contains(q)) out.add(x);
            }
            return out;
        });
        s.on("api/order/delUserRider", r -> {
            List<Map<String, Object>> riders = list(r.me(), "riders");
            riders.remove(row(riders, "id", r.s("id"), "乘车人不存在"));
            return null;
        });
    }

    /** A new order of this driver for the passenger in the request: to be paid (7) when any payment type is open, else waiting (2). */
    private static Map<String, Object> newOrder(BackendServer s, BackendServer.Req r, Map<String, Object> me, int type, int people, double money) {
        int id = NEXT_ORDER.getAndIncrement();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("type", type);
        boolean payable = false;
        for (String k : new String[]{"cashPay", "scanToPay", "wechatPay"}) payable |= "1".equals(s.settings.getOrDefault(k, "1"));
        o.put("state", payable ? 7 : 2);
        o.put("driverId", me.get("id"));
        o.put("orderNum", (type == 3 ? "KC" : "ZC") + id);
        o.put("orderSource", 4);
        for (String k : new String[]{"startAddress", "startLat", "startLon", "endAddress", "endLat", "endLon"}) o.put(k, r.s(k));
        o.put("passengers", r.opt("passengers", ""));
        o.put("passengerPhone", r.s("passengersPhone"));
        o.put("peopleNumber", String.valueOf(people));
        o.put("orderMoney", Orders.cents(money));
        o.put("payType", 0);
        o.put("time", "30");
        rider(me, r.opt("passengers", ""), r.s("passengersPhone"));
        return o;
    }

    /** The passenger joins the driver's history, or their count of rides goes up. */
    private static void rider(Map<String, Object> me, String name, String phone) {
        List<Map<String, Object>> riders = list(me, "riders");
        for (Map<String, Object> x : riders) {
            if (phone.equals(x.get("phone"))) {
                x.put("number", Orders.num(x, "number") + 1);
                if (!name.isEmpty()) x.put("name", name);
                return;
            }
        }
        Map<String, Object> x = new LinkedHashMap<>(map("id", NEXT_RIDER.getAndIncrement(), "name", name, "phone", phone, "number", 1));
        riders.add(0, x);
    }

    private static double privatePrice(Map<String, Object> fare, BackendServer.Req r, String poolKey) {
        double price = d(fare.get("startFee")) + d(fare.get("perKm")) * km(r, "startLat", "startLon", "endLat", "endLon");
        if ("1".equals(r.opt(poolKey, "0"))) price *= d(fare.get("poolRate"));
        return Orders.cents(price);
    }

    private static double km(BackendServer.Req r, String lat1, String lon1, String lat2, String lon2) {
        return km(d(r.s(lat1)), d(r.s(lon1)), d(r.s(lat2)), d(r.s(lon2)));
    }

    /** Kilometres between two points, one decimal. */
    static double km(Object lat1, Object lon1, Object lat2, Object lon2) {
        return Math.round(distanceKm(d(lat1), d(lon1), d(lat2), d(lon2)) * 10) / 10.0;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The open city nearest the point, if within its radius. */
    private static Map<String, Object> city(List<Map<String, Object>> cities, double lat, double lon) {
        Map<String, Object> best = null;
        double bestKm = CITY_RADIUS_KM;
        for (Map<String, Object> c : cities) {
            double km = distanceKm(lat, lon, d(c.get("lat")), d(c.get("lon")));
            if (km <= bestKm) { best = c; bestKm = km; }
        }
        return best;
    }

    /** The open city of a "lon,lat" point, or "". */
    private static String cityName(List<Map<String, Object>> cities, String lonLat) {
        String[] p = lonLat.split(",");
        Map<String, Object> c = city(cities, d(p[1]), d(p[0]));
        return c == null ? "" : String.valueOf(c.get("name"));
    }

    private static List<String> free(Map<String, Object> shift) {
        List<String> out = new ArrayList<>();
        for (String x : String.valueOf(shift.get("laveSeatNumber")).split(",")) if (!x.isEmpty()) out.add(x);
        return out;
    }

    static double d(Object v) {
        return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v));
    }

    static Map<String, Object> row(List<Map<String, Object>> rows, String key, String value, String missing) {
        for (Map<String, Object> x : rows) if (String.valueOf(x.get(key)).equals(value)) return x;
        throw new BackendServer.Fail(missing);
    }
}
