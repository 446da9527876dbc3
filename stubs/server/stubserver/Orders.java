// Stand-in backend: the order store shared by the order paths (lists, trips, cargo, intercity), seeded from seed.json,
// with the socket pushes its state changes cause.
package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Orders {
    private final BackendServer s;
    /** Each order holds the fields the app's beans read (id, type, state, driverId, travelMode, addresses, money...). */
    public final List<Map<String, Object>> all = new CopyOnWriteArrayList<>();

    Orders(BackendServer s) { this.s = s; }

    public Map<String, Object> find(Object id) {
        for (Map<String, Object> o : all) if (String.valueOf(o.get("id")).equals(String.valueOf(id))) return o;
        throw new BackendServer.Fail("订单不存在");
    }

    /** The order, when it is this driver's (the request's). */
    public Map<String, Object> mine(BackendServer.Req r, String id) {
        Map<String, Object> o = find(id);
        if (!String.valueOf(r.me().get("id")).equals(String.valueOf(o.get("driverId")))) throw new BackendServer.Fail("订单不存在");
        return o;
    }

    public static int num(Map<String, Object> o, String key) {
        Object v = o.get(key);
        return v == null ? 0 : v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString());
    }

    static double dbl(Map<String, Object> m, String k) { Object v = m.get(k); return v == null ? 0 : Double.parseDouble(String.valueOf(v)); }

    /** An amount kept to cents (sums of doubles drift: 36 + 1.2 + 0.7 gives 37.900000000000006). */
    static double cents(double x) { return Math.round(x * 100) / 100.0; }

    static String str(Map<String, Object> m, String k) { Object v = m.get(k); return v == null ? "" : String.valueOf(v); }

    /** Sets the order's state and tells the app, as the real server's ORDER_STATUS push does. */
    public void changeState(Map<String, Object> o, int state) {
        o.put("state", state);
        push(o, state);
    }

    /** Offers an unassigned order to the drivers, with seconds to decide. */
    public void dispatch(Map<String, Object> o, int seconds) {
        o.put("time", String.valueOf(seconds));
        push(o, 1);
    }

    /** Gives the order to a driver: it becomes "to be served" (2) and the app opens its trip. */
    public void assign(Map<String, Object> o, Map<String, Object> driver) {
        o.put("driverId", driver.get("id"));
        changeState(o, 2);
    }

    private void push(Map<String, Object> o, int state) {
        s.push("ORDER_STATUS", BackendServer.map("orderId", o.get("id"), "orderType", o.get("type"), "travelMode", o.get("travelMode"),
                "state", state, "time", o.get("time"), "startAddress", o.get("startAddress"), "endAddress", o.get("endAddress")));
    }
}
