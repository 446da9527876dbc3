// Stand-in backend: the trip paths of an order (its details, state steps, fees, payment, completion, reassignment).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.*;

import static stubserver.BackendServer.map;
import static stubserver.Orders.cents;
import static stubserver.Orders.dbl;

final class Trips {
    private Trips() { }

    static void register(BackendServer s) {
        s.on("api/order/queryOrderInfo", r -> {
            Map<String, Object> o = s.orders.mine(r, r.s("orderId"));
            Map<String, Object> info = new LinkedHashMap<>(o);
            info.put("orderState", o.get("state"));
            info.put("orderType", o.get("type"));
            return info;
        });
        // Its callers read the order's fields beside code and msg, not under data.
        s.on("api/netty/orderStateSocket", r -> {
            Map<String, Object> o = s.orders.mine(r, r.s("orderId"));
            return new BackendServer.Raw(map("code", 200, "msg", "SUCCESS", "orderId", o.get("id"), "orderType", o.get("type"), "state", o.get("state")));
        });
        s.on("api/order/process", r -> {
            Map<String, Object> o = s.orders.mine(r, r.s("orderId"));
            int state = r.i("state");
            if (state < Orders.num(o, "state") && !Cargo.resumes(o, state)) throw new BackendServer.Fail("订单状态已变更");
            String phone = r.opt("phone", null);
            if (phone != null && !String.valueOf(o.get("phone")).endsWith(phone)) throw new BackendServer.Fail("手机尾号不正确");
            if (state == 4) o.put("waitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            s.orders.changeState(o, state);
            return null;
        });
        s.on("api/order/queryMoneyInfo", r -> {
            Map<String, Object> o = s.orders.mine(r, r.s("orderId"));
            Map<String, Object> m = map("travelMode", o.get("travelMode"), "carpoolDiscounts", dbl(o, "carpoolDiscounts"), "carpoolOffer", dbl(o, "carpoolOffer"),
                    "wait", dbl(o, "wait"), "mileage", dbl(o, "mileage"), "duration", dbl(o, "duration"), "longDistance", dbl(o, "longDistance"));
            for (String k : FEES) m.put(k, dbl(o, k));
            m.put("orderMoney", dbl(o, "orderMoney"));
            return m;
        });
        s.on("api/order/confirmFees", r -> {
            Map<String, Object> o = s.orders.mine(r, r.s("orderId"));
            if (Orders.num(o, "state") != 6) throw new BackendServer.Fail("订单状态已变更");
            if (r.i("type") == 1) {
                o.put("roadTollMoney", Double.parseDouble(r.opt("crossingFee", "0")));
                o.put("parkMoney", Double.parseDouble(r.opt("parkingFee", "0")));
                double total = 0;
                for (String k : FEES) total += dbl(o, k);
                o.put("orderMoney", cents(total));
                o.put("payMoney", o.get("orderMoney"));
                s.orders.changeState(o, 7);
            } else {
                s.orders.changeState(o, 8);
            }
            return null;
        });
        s.on("api/order/payTaxiOrder", r -> {
            Map<String, Object> o = s.orders.mine(r, r.s("orderId"));
            if (Orders.num(o, "state") != 6) throw new BackendServer.Fail("订单状态已变更");
            o.put("orderMoney", cents(Double.parseDouble(r.s("money"))));
            s.orders.changeState(o, 7);
            return null;
        });
        s.on("api/order/completeOrder", r -> {
            List<Map<String, Object>> os = new ArrayList<>();
            for (String id : r.s("orderId").split(",")) os.add(s.orders.mine(r, id));
            for (Map<String, Object> o : os) {
                int state = Orders.num(o, "state");
                if (state != 6 && state != 7) throw new BackendServer.Fail("订单状态已变更");
            }
            for (Map<String, Object> o : os) s.orders.changeState(o, 8);
            return null;
        });
        s.on("api/order/queryReassignMoney", r -> {
            double fee = 0;
            for (String id : r.s("orderId").split(",")) fee = cents(fee + dbl(s.orders.mine(r, id), "reassignMoney"));
            return map("amount", fee > 0 ? String.valueOf(fee) : null);
        });
        s.on("api/order/reassign", r -> reassign(s, r, r.s("orderId")));
        s.on("api/orderCrossCity/reassignOrderCrossCityReassign", r -> reassign(s, r, r.s("orderIds")));
    }

    /** The fee parts that add up to an order's money. */
    private static final String[] FEES = {"startMoney", "waitMoney", "mileageMoney", "durationMoney", "longDistanceMoney", "roadTollMoney", "parkMoney"};

    /** Hands the orders back for another driver; a fee is paid from the balance (3) or through WeChat (1) / Alipay (2), which leave them unpaid here. */
    private static Object reassign(BackendServer s, BackendServer.Req r, String ids) {
        List<Map<String, Object>> os = new ArrayList<>();
        double fee = 0;
        for (String id : ids.split(",")) {
            Map<String, Object> o = s.orders.mine(r, id);
            os.add(o);
            fee = cents(fee + dbl(o, "reassignMoney"));
        }
        r.s("reason");
        if (fee > 0) {
            String payType = r.s("payType");
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            if ("1".equals(payType)) return BackendServer.wechatPay(ids, stamp, UUID.randomUUID().toString().replace("-", ""));
            if ("2".equals(payType)) return "app_id=stand-in&out_trade_no=" + ids.replace(",", "") + stamp + "&total_amount=" + fee;
            if (!"3".equals(payType)) throw new BackendServer.Fail("支付方式错误");
            Map<String, Object> d = r.me();
            if (dbl(d, "balance") < fee) throw new BackendServer.Fail("余额不足");
            d.put("balance", cents(dbl(d, "balance") - fee));
        }
        for (Map<String, Object> o : os) {
            o.put("reassign", 1);
            o.put("reassignReason", r.s("reason"));
            o.put("reassignRemark", r.opt("remark", ""));
            s.orders.changeState(o, 11);
        }
        return null;
    }
}
