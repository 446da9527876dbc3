// Stand-in backend: the wallet paths (revenue, balance changes, payout periods, bank cards, withdrawal password, withdrawals, penalties, service-fee bills).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.BackendServer.list;
import static stubserver.BackendServer.map;
import static stubserver.BackendServer.page;

final class Wallet {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(9000);

    private Wallet() { }

    static void register(BackendServer s) {
        s.on("api/driver/queryRevenue", r -> {
            Map<String, Object> d = r.me();
            return map("balance", money(d, "balance"), "frozenMoney", money(d, "frozenMoney"), "cashRevenue", money(d, "cashRevenue"),
                    "frozenAmount", money(d, "frozenAmount"), "laveBusinessMoney", money(d, "laveBusinessMoney"), "totalRevenue", money(d, "totalRevenue"));
        });
        s.on("api/driver/queryTotalRevenue", r -> page(r, list(r.me(), "balanceChanges")));
        s.on("api/driver/queryPenalties", r -> page(r, list(r.me(), "penalties")));
        s.on("api/withdrawal/queryPaymentPeriod", r -> list(r.me(), "paymentPeriods"));
        s.on("api/withdrawal/queryWithdrawal", r -> page(r, list(r.me(), "withdrawals")));

        s.on("api/bankCard/queryBankCard", r -> page(r, list(r.me(), "bankCards")));
        s.on("api/bankCard/saveBankCard", r -> {
            Map<String, Object> card = map("id", NEXT_ID.incrementAndGet());
            fillCard(card, r);
            list(r.me(), "bankCards").add(card);
            return null;
        });
        s.on("api/bankCard/updateBankCard", r -> {
            fillCard(card(r.me(), r.s("id")), r);
            return null;
        });
        s.on("api/bankCard/delBankCard", r -> {
            list(r.me(), "bankCards").remove(card(r.me(), r.s("id")));
            return null;
        });

        s.on("api/driver/setWithdrawPassword", r -> {
            r.me().put("withdrawPassword", r.s("withdrawPassword"));
            return null;
        });
        s.on("api/driver/verificationWithdrawPassword", r -> {
            Object pwd = r.me().get("withdrawPassword");
            if (pwd == null) throw new BackendServer.Fail("请先设置提现密码");
            if (!pwd.equals(r.s("withdrawPassword"))) throw new BackendServer.Fail("提现密码错误");
            return null;
        });

        s.on("api/withdrawal/withdrawal", r -> {
            Map<String, Object> d = r.me();
            double amount = Double.parseDouble(r.s("money"));
            if (amount <= 0) throw new BackendServer.Fail("提现金额错误");
            find(list(d, "paymentPeriods"), r.s("openCityWithdrawId"), "到账方式不存在");
            String to;
            if ("1".equals(r.s("withdrawType"))) {
                boolean own = false;
                for (Map<String, Object> c : list(d, "bankCards")) own |= r.s("code").equals(c.get("code"));
                if (!own) throw new BackendServer.Fail("银行卡不存在");
                to = r.s("bankName");
            } else {
                to = "微信" + r.s("openId");
            }
            spend(d, amount, "提现至" + to);
            list(d, "withdrawals").add(0, map("id", NEXT_ID.incrementAndGet(), "insertTime", now(), "money", amount, "state", 1,
                    "type", r.s("type"), "withdrawType", r.i("withdrawType"), "openCityWithdrawId", r.i("openCityWithdrawId")));
            return null;
        });

        s.on("api/driver/queryServiceCharge", r -> page(r, list(r.me(), "serviceCharges")));
        s.on("api/driver/payServiceCharge", r -> {
            Map<String, Object> d = r.me();
            Map<String, Object> bill = find(list(d, "serviceCharges"), r.s("id"), "账单不存在");
            if (!"1".equals(bill.get("payStatus"))) throw new BackendServer.Fail("该账单已支付");
            String payType = r.s("payType");
            if ("1".equals(payType)) {
                // WeChat: the bill stays unpaid until the payment (billing, not here) is reported.
                String stamp = String.valueOf(System.currentTimeMillis() / 1000);
                return BackendServer.wechatPay(String.valueOf(bill.get("id")), stamp, UUID.randomUUID().toString().replace("-", ""));
            }
            if ("2".equals(payType)) {
                spend(d, Double.parseDouble(String.valueOf(bill.get("money"))), "支付服务费");
            } else if ("3".equals(payType)) {
                bill.put("auditStatus", "1");
            } else {
                throw new BackendServer.Fail("支付方式错误");
            }
            bill.put("payStatus", "2");
            bill.put("payType", payType);
            return null;
        });
    }

    /** Takes the amount off the driver's balance and notes the change. */
    private static synchronized void spend(Map<String, Object> d, double amount, String why) {
        double before = money(d, "balance");
        if (amount > before) throw new BackendServer.Fail("余额不足");
        double after = Orders.cents(before - amount);
        d.put("balance", after);
        list(d, "balanceChanges").add(0, map("username", String.valueOf(d.get("name")), "createTime", now(),
                "beforeAmount", before, "afterAmount", after, "content", why));
    }

    private static void fillCard(Map<String, Object> card, BackendServer.Req r) {
        card.put("bank", r.s("bank"));
        card.put("code", r.s("code"));
        card.put("name", r.s("name"));
        card.put("bankName", r.s("bankName"));
    }

    private static Map<String, Object> card(Map<String, Object> d, String id) {
        return find(list(d, "bankCards"), id, "银行卡不存在");
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String id, String missing) {
        for (Map<String, Object> m : items) if (String.valueOf(m.get("id")).equals(id)) return m;
        throw new BackendServer.Fail(missing);
    }

    private static double money(Map<String, Object> d, String key) {
        Object v = d.get(key);
        return v == null ? 0.0 : ((Number) v).doubleValue();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
