// Stand-in backend: the main screen's paths (home data, duty, order lists and their row actions, pushed orders, grab hall, version).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.BackendServer.map;
import static stubserver.BackendServer.page;
import static stubserver.Orders.dbl;
import static stubserver.Orders.num;
import static stubserver.Orders.str;

/**
 * Driver keys read here: work (1 on duty, 2 off), workSince (ms), online {today, thisWeek, thisMonth, attendance} (seconds
 * before this duty), licensePlate, brand, businessTypes ("1,3"), balance (below 0 is arrears), restUntil (ms), faceImgUrl,
 * activities [{time, carryOutStr, done, income}], lat and lon (its last known position). The day's orders are the driver's orders in the store. Order lists: tab 2 (待服务) holds the driver's orders in state 2 or 13,
 * tab 1 (服务中) those in states 3-7 and 11 and the small-cargo ones (types 4, 5) in 8 (waiting for the price difference)
 * and 12 (difference paid); the grab hall holds every open order (state 1, no driver), nearest to the driver's last known
 * position first (the one the app last sent, with a request or on the socket), so that its pages follow one order.
 */
final class Home {
    private Home() { }

    private static final Set<Integer> WAITING = new HashSet<>(Arrays.asList(2, 13));
    private static final Set<Integer> SERVING = new HashSet<>(Arrays.asList(3, 4, 5, 6, 7, 11));
    private static final Set<Integer> CARGO_SERVING = new HashSet<>(Arrays.asList(8, 12));

    static void register(BackendServer s) {
        s.files.put("driver.apk", "stand-in apk".getBytes(StandardCharsets.UTF_8));

        s.on("api/driver/queryHomeData", r -> {
            Map<String, Object> d = r.me();
            long today = mine(s, d).stream().filter(o -> num(o, "state") != 10 && num(o, "state") != 12).count();
            return map("work", num(d, "work"), "dayNum", today, "mouthNum", today + num(d, "monthOrders"),
                    "activity", activities(d, 0).size(), "licensePlate", str(d, "licensePlate"), "brand", str(d, "brand"));
        });
        s.on("api/driver/getDriverOnlineTime", r -> {
            Map<String, Object> d = r.me();
            double live = live(d);
            Map<String, Object> t = (Map<String, Object>) d.getOrDefault("online", new HashMap<>());
            long trips = mine(s, d).stream().filter(o -> num(o, "state") >= 2 && num(o, "state") <= 5).count();
            return map("attendance", dbl(t, "attendance") + live, "today", dbl(t, "today") + live, "thisWeek", dbl(t, "thisWeek") + live,
                    "thisMonth", dbl(t, "thisMonth") + live, "xingchengCount", trips);
        });
        s.on("base/driver/querySystemSet", r -> map("num2", setting(s, "num2"), "num3", setting(s, "num3"), "num4", setting(s, "num4")));
        s.on("api/driver/dutyAccessCheck", r -> {
            Map<String, Object> d = r.me();
            return map("arrearage", dbl(d, "balance") < 0 ? 1 : 0, "phone", s.settings.get("servicePhone"),
                    "businessModel", taken(d).isEmpty() ? 1 : 0, "rest", dbl(d, "restUntil") > System.currentTimeMillis() ? 1 : 0,
                    "face", str(d, "faceImgUrl").isEmpty() ? 1 : 0);
        });
        s.on("api/driver/faceComparison", r -> !str(r.me(), "faceImgUrl").isEmpty() && !r.opt("file", "").isEmpty());
        s.on("api/driver/queryMyBusiness", r -> {
            List<String> taken = taken(r.me());
            return s.businesses.stream().filter(b -> taken.contains(String.valueOf(b.get("id"))))
                    .map(b -> map("id", b.get("id"), "name", b.get("name"), "state", 1)).collect(Collectors.toList());
        });
        s.on("api/driver/work", r -> {
            Map<String, Object> d = r.me();
            String jump = "";
            if (r.p.containsKey("type")) {
                if (!taken(d).contains(r.s("type"))) throw new BackendServer.Fail("请设置接单业务类型");
                if (str(d, "licensePlate").isEmpty()) jump = "200000";
                else if (num(d, "work") != 1) {
                    d.put("work", 1);
                    d.put("workSince", System.currentTimeMillis());
                }
            } else if (num(d, "work") == 1) {
                Map<String, Object> t = new HashMap<>((Map<String, Object>) d.getOrDefault("online", new HashMap<>()));
                double live = live(d);
                for (String k : Arrays.asList("attendance", "today", "thisWeek", "thisMonth")) t.put(k, dbl(t, k) + live);
                d.put("online", t);
                d.put("work", 2);
            }
            return map("id", String.valueOf(d.get("id")), "appid", str(d, "appid"), "jumpCode", jump,
                    "serverId", str(d, "serverId"), "terminalId", str(d, "terminalId"), "token", "");
        });

        s.on("api/order/queryOrderList", r -> {
            boolean serving = r.i("state") == 1;
            return page(r, mine(s, r.me()).stream().filter(o -> serving ? SERVING.contains(num(o, "state"))
                    || (num(o, "type") == 4 || num(o, "type") == 5) && CARGO_SERVING.contains(num(o, "state")) : WAITING.contains(num(o, "state")))
                    .map(o -> row(o, r)).collect(Collectors.toList()));
        });
        s.on("api/order/queryMyAllOrder", r -> page(r, mine(s, r.me()).stream().map(o -> row(o, r)).collect(Collectors.toList())));
        s.on("api/line/qiangdandating", r -> page(r, s.orders.all.stream().filter(o -> num(o, "state") == 1 && num(o, "driverId") == 0)
                .map(o -> row(o, r)).sorted(Comparator.comparing((Map<String, Object> o) -> (Double) o.get("startDistance"), Comparator.nullsLast(Comparator.naturalOrder()))
                        .thenComparingInt(o -> num(o, "id"))).collect(Collectors.toList())));
        s.on("api/order/queryPushOrder", r -> {
            Map<String, Object> o = s.orders.find(r.s("orderId"));
            Map<String, Object> x = new LinkedHashMap<>(o);
            x.put("orderType", o.get("type"));
            x.put("orderState", o.get("state"));
            x.put("type", num(o, "reassign") == 1 ? "改派" : "");
            x.putIfAbsent("bizType", 1);
            x.putIfAbsent("billingMode", 1);
            x.putIfAbsent("people", o.getOrDefault("peopleNumber", 1));
            x.put("startDistance", fromDriver(r, o));
            x.put("totalDistance", AddOrders.km(o.get("startLat"), o.get("startLon"), o.get("endLat"), o.get("endLon")));
            return x;
        });
        s.on("api/order/grabOrder", r -> {
            Map<String, Object> o = s.orders.find(r.s("orderId"));
            synchronized (o) {
                if (num(o, "state") != 1 || num(o, "driverId") != 0) throw new BackendServer.Fail("订单已被抢");
                o.put("driverId", r.me().get("id"));
                o.put("state", 2);
            }
            return null;
        });
        s.on("api/order/queryCancelOrderPrice", r -> String.format(Locale.ROOT, "%.2f", cancelFee(s, s.orders.mine(r, r.s("orderId")))));
        s.on("api/order/addCancelOrder", r -> {
            Map<String, Object> o = s.orders.mine(r, r.s("orderId"));
            double fee = cancelFee(s, o);
            if (fee > 0 && "1".equals(r.opt("payType", ""))) {
                String stamp = String.valueOf(System.currentTimeMillis() / 1000);
                return BackendServer.wechatPay(String.valueOf(o.get("id")), stamp, stamp);
            }
            if (fee > 0) {
                if (!"3".equals(r.opt("payType", ""))) throw new BackendServer.Fail("请支付取消费用");
                Map<String, Object> d = r.me();
                synchronized (d) {
                    if (dbl(d, "balance") < fee) throw new BackendServer.Fail("余额不足");
                    d.put("balance", Orders.cents(dbl(d, "balance") - fee));
                }
            }
            o.put("cancelReason", r.opt("reason", ""));
            o.put("cancelImgs", r.opt("imgs", ""));
            o.put("state", 10);
            return null;
        });
        s.on("api/order/queryPaymentType", r -> map("cashPay", setting(s, "cashPay"), "scanToPay", setting(s, "scanToPay"), "wechatPay", setting(s, "wechatPay")));
        BackendServer.Route pay = r -> {
            Map<String, Object> o = s.orders.mine(r, r.s("orderId"));
            if (num(o, "state") != 7) throw new BackendServer.Fail("订单不是待支付状态");
            if ("1".equals(r.s("paymentType"))) return s.baseUrl() + "pay/qr/" + o.get("id");
            // WeChat ("2") is billing: the request is taken, the order stays unpaid.
            if ("2".equals(r.s("paymentType"))) return null;
            o.put("payType", 1);
            o.put("payMoney", o.get("orderMoney"));
            o.put("state", 8);
            return null;
        };
        s.on("api/order/orderPrivateCarPayment", pay);
        s.on("api/order/orderCrossCityPayment", pay);

        s.on("api/version/queryNewData", r -> map("version", s.settings.get("version"), "mandatory", setting(s, "mandatory"),
                "content", s.settings.get("versionContent"), "url", s.fileUrl("driver.apk")));
        s.on("api/driver/queryMyActivity", r -> activities(r.me(), 0));
        s.on("api/driver/queryHistoryActivity", r -> activities(r.me(), 1));
        s.on("api/driver/queryActivityIncome", r -> String.format(Locale.ROOT, "%.2f", activities(r.me(), 1).stream().mapToDouble(a -> dbl(a, "income")).sum()));
    }

    /** Seconds of the duty under way. */
    private static double live(Map<String, Object> d) {
        return num(d, "work") == 1 && d.get("workSince") != null ? (System.currentTimeMillis() - dbl(d, "workSince")) / 1000.0 : 0;
    }

    private static List<Map<String, Object>> mine(BackendServer s, Map<String, Object> d) {
        return s.orders.all.stream().filter(o -> String.valueOf(o.get("driverId")).equals(String.valueOf(d.get("id")))).collect(Collectors.toList());
    }

    /** Free before the driver sets off (state 2), the company's fee after. */
    private static double cancelFee(BackendServer s, Map<String, Object> o) {
        if (num(o, "state") > 5) throw new BackendServer.Fail("订单已无法取消");
        return num(o, "state") <= 2 ? 0 : Double.parseDouble(s.settings.get("cancelFee"));
    }

    /** An order as a list row (bean/OrderListBean), with the distances from the position the app sent. */
    private static Map<String, Object> row(Map<String, Object> o, BackendServer.Req r) {
        Map<String, Object> x = new LinkedHashMap<>(o);
        x.putIfAbsent("payType", 0);
        x.putIfAbsent("amount", String.valueOf(o.get("orderMoney")));
        x.putIfAbsent("user", o.getOrDefault("nickName", o.get("passengerPhone")));
        x.putIfAbsent("name", o.getOrDefault("travelTime", ""));
        x.putIfAbsent("peopleNumberAdult", o.get("peopleNumber"));
        x.putIfAbsent("peopleNumberChild", 0);
        x.put("startDistance", fromDriver(r, o));
        x.put("totalDistance", AddOrders.km(o.get("startLat"), o.get("startLon"), o.get("endLat"), o.get("endLon")));
        return x;
    }

    private static List<Map<String, Object>> activities(Map<String, Object> d, int done) {
        List<Map<String, Object>> all = (List<Map<String, Object>>) d.getOrDefault("activities", new ArrayList<>());
        return all.stream().filter(a -> (int) dbl(a, "done") == done).collect(Collectors.toList());
    }

    private static List<String> taken(Map<String, Object> d) {
        return Arrays.stream(str(d, "businessTypes").split(",")).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    /**
     * Kilometres from the driver's position to the pick-up: the position the request sends (kept as the driver's last known
     * one), else the last known one (a load-more page sends none); none while there is none (the app sends -1,-1 without a fix).
     */
    private static Double fromDriver(BackendServer.Req r, Map<String, Object> o) {
        String lat = r.opt("lat", "-1"), lon = r.opt("lon", "-1");
        Map<String, Object> d = r.driver == null ? new HashMap<>() : r.driver;
        if (Double.parseDouble(lat) != -1 || Double.parseDouble(lon) != -1) {
            d.put("lat", Double.parseDouble(lat));
            d.put("lon", Double.parseDouble(lon));
        }
        return d.get("lat") == null ? null : AddOrders.km(d.get("lat"), d.get("lon"), o.get("startLat"), o.get("startLon"));
    }

    private static int setting(BackendServer s, String k) { return Integer.parseInt(s.settings.getOrDefault(k, "1")); }
}
