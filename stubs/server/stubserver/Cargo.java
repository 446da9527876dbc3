// Stand-in backend: the small-cargo delivery paths (the receiver's code, checking it, the price difference).
package stubserver;

import java.util.Map;

final class Cargo {
    private Cargo() { }

    static void register(BackendServer s) {
        s.on("api/order/sendVerificationCode", r -> {
            Map<String, Object> o = s.orders.mine(r, r.s("orderId"));
            s.newCode(String.valueOf(o.get("phone")));
            return null;
        });
        s.on("api/order/fillInPickUpCode", r -> {
            Map<String, Object> o = s.orders.mine(r, r.s("orderId"));
            s.checkCode(String.valueOf(o.get("phone")), r.s("code"));
            s.captchas.remove(String.valueOf(o.get("phone")));
            return null;
        });
        s.on("api/order/makeUpTheDifference", r -> {
            Map<String, Object> o = s.orders.mine(r, r.s("orderId"));
            if (Orders.num(o, "state") == 12) throw new BackendServer.Fail("用户已支付差价，不能修改");
            double money = Orders.cents(Double.parseDouble(r.s("money")));
            double old = o.get("differenceMoney") == null ? 0 : ((Number) o.get("differenceMoney")).doubleValue();
            o.put("orderMoney", Orders.cents(((Number) o.get("orderMoney")).doubleValue() - old + money));
            o.put("differenceMoney", money);
            s.orders.changeState(o, 8);
            return null;
        });
    }

    /** A small-cargo order whose difference the user has paid (12) goes back to delivering (5). */
    static boolean resumes(Map<String, Object> o, int state) {
        int type = Orders.num(o, "type");
        return (type == 4 || type == 5) && Orders.num(o, "state") == 12 && state == 5;
    }
}
