// Stand-in backend: the carpool and intercity run paths (a run's orders, their pickup order, the price a driver sets).
package stubserver;

import java.util.*;
import java.util.stream.Collectors;

import static stubserver.BackendServer.map;
import static stubserver.Orders.dbl;
import static stubserver.Orders.num;
import static stubserver.Orders.str;

/**
 * A run is the driver's orders sharing the order key "tripId" (an order without one is a run of its own), in the order
 * of their key "sort" (then id), without the cancelled ones (10, 12). Its state steps, completion and reassignment are Trips' paths.
 */
final class Intercity {
    private Intercity() { }

    static void register(BackendServer s) {
        s.on("api/order/queryCarpoolOrderPrivateCar", r -> run(s, s.orders.mine(r, r.s("orderId"))).stream().map(o -> pin(s, o)).collect(Collectors.toList()));
        s.on("api/orderCrossCity/queryOrderInfo", r -> {
            Map<String, Object> first = s.orders.mine(r, r.s("orderId"));
            List<Map<String, Object>> run = run(s, first);
            double serverMoney = run.stream().mapToDouble(o -> dbl(o, "serverMoney")).sum();
            return map("line", str(first, "line"), "peopleNumber", run.stream().mapToInt(o -> num(o, "peopleNumber")).sum(),
                    "reassign", Integer.parseInt(s.settings.getOrDefault("reassign", "1")), "emergencyCall", s.settings.getOrDefault("emergencyCall", "110"),
                    "serverMoney", String.format(Locale.ROOT, "%.2f", serverMoney),
                    "orders", run.stream().map(Intercity::city).collect(Collectors.toList()));
        });
        BackendServer.Route sort = r -> {
            Map<String, Object> o = s.orders.mine(r, r.s("orderId"));
            List<Map<String, Object>> run = run(s, o);
            run.remove(o);
            int at = 0;
            while (at < run.size() && num(run.get(at), "state") >= 6) at++;
            run.add(at, o);
            for (int i = 0; i < run.size(); i++) run.get(i).put("sort", i);
            return null;
        };
        s.on("api/orderCrossCity/setOrderPrivateCarSort", sort);
        s.on("api/orderCrossCity/setOrderCrossCitySort", sort);
        s.on("api/order/confirmThePrice", r -> {
            Map<String, Object> o = s.orders.mine(r, r.s("orderId"));
            double price = Orders.cents(Double.parseDouble(r.s("price")));
            if (num(o, "state") != 13) throw new BackendServer.Fail("订单状态已变更");
            if (price <= 0) throw new BackendServer.Fail("订单金额不能为0");
            o.put("orderMoney", price);
            o.put("payMoney", price);
            o.put("state", 2);
            return null;
        });
    }

    /** The run of the order. */
    private static List<Map<String, Object>> run(BackendServer s, Map<String, Object> o) {
        Object me = o.get("driverId");
        Object trip = o.get("tripId");
        return s.orders.all.stream()
                .filter(x -> (x == o || trip != null && trip.equals(x.get("tripId")) && String.valueOf(me).equals(String.valueOf(x.get("driverId"))))
                        && num(x, "state") != 10 && num(x, "state") != 12)
                .sorted(Comparator.comparingInt((Map<String, Object> x) -> x.containsKey("sort") ? num(x, "sort") : Integer.MAX_VALUE)
                        .thenComparingInt(x -> num(x, "id")))
                .collect(Collectors.toList());
    }

    /** An order as a carpool row (bean/PinData). */
    private static Map<String, Object> pin(BackendServer s, Map<String, Object> o) {
        Map<String, Object> x = city(o);
        x.put("type", str(o, "type"));
        x.put("travelMode", str(o, "travelMode"));
        x.put("travelTime_", str(o, "travelTime"));
        x.put("arriveTime", str(o, "waitTime"));
        x.put("orderMoney", dbl(o, "orderMoney"));
        x.put("reassign", s.settings.getOrDefault("reassign", "1"));
        x.put("emergencyCall", s.settings.getOrDefault("emergencyCall", "110"));
        return x;
    }

    /** An order as an intercity row (bean/OrderCityBean.CityDataBean). */
    private static Map<String, Object> city(Map<String, Object> o) {
        return map("orderId", o.get("id"), "orderState", o.get("state"), "reservation", num(o, "reservation"), "nickName", str(o, "nickName"),
                "travelTime", str(o, "travelTime"), "waitTime", str(o, "waitTime"), "startLat", dbl(o, "startLat"), "startLon", dbl(o, "startLon"),
                "endLat", dbl(o, "endLat"), "endLon", dbl(o, "endLon"), "payMoney", dbl(o, "payMoney"), "peopleNumber", num(o, "peopleNumber"),
                "startAddress", str(o, "startAddress"), "endAddress", str(o, "endAddress"), "phone", str(o, "phone"));
    }
}
