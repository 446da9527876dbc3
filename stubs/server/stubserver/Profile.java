// Stand-in backend: the profile paths (driver info, messages, evaluations, order business, invites, phone/password, feedback, lines).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.BackendServer.list;
import static stubserver.BackendServer.map;
import static stubserver.BackendServer.page;

/** The driver's own lists (notices, evaluations, invites, lines, feedback) live on the driver record under those keys. */
final class Profile {
    private Profile() { }

    private static final List<String> LISTS = Arrays.asList("notices", "evaluations", "invites", "lines", "feedback");

    static void register(BackendServer s) {
        s.on("api/driver/queryInfo", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> info = new LinkedHashMap<>(me);
            info.remove("password");
            info.remove("withdrawPassword");
            info.keySet().removeAll(LISTS);
            long orders = s.orders.all.stream().filter(o -> String.valueOf(o.get("driverId")).equals(String.valueOf(me.get("id")))).count();
            info.put("orderNum", String.valueOf(orders));
            return info;
        });
        s.on("api/systemNotice/queryNotices", r -> page(r, of(r.me(), "notices", "type", r.s("type"))));
        s.on("api/systemNotice/clearSystemNotice", r -> {
            r.me().put("notices", new CopyOnWriteArrayList<>());
            return null;
        });
        s.on("api/orderEvaluate/queryEvaluate", r -> map("list", page(r, of(r.me(), "evaluations", null, null))));
        s.on("api/driver/getInviteList", r -> page(r, of(r.me(), "invites", "type", r.s("type"))));
        s.on("api/driver/querySetOrders", r -> {
            List<String> taken = Arrays.asList(String.valueOf(r.me().getOrDefault("businessTypes", "")).split(","));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : s.businesses)
                out.add(map("id", b.get("id"), "name", b.get("name"), "state", taken.contains(String.valueOf(b.get("id"))) ? 1 : 2));
            return out;
        });
        s.on("api/driver/updateOrders", r -> {
            String ids = r.opt("ids", "");
            for (String id : ids.split(","))
                if (!id.isEmpty() && s.businesses.stream().noneMatch(b -> String.valueOf(b.get("id")).equals(id))) throw new BackendServer.Fail("业务类型不存在");
            r.me().put("businessTypes", ids);
            return null;
        });
        s.on("api/driver/updatePhone", r -> {
            String phone = r.s("phone");
            s.checkCode(phone, r.s("code"));
            Map<String, Object> other = s.driverByPhone(phone);
            if (other != null && other != r.me()) throw new BackendServer.Fail("该手机号已注册");
            r.me().put("phone", phone);
            s.captchas.remove(phone);
            return null;
        });
        s.on("api/driver/updatePassword", r -> {
            r.me().put("password", r.s("password"));
            return null;
        });
        s.on("api/feedback/feedback", r -> {
            list(r.me(), "feedback").add(map("content", r.s("content"),
                    "insertTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
            return null;
        });
        s.on("api/driver/queryPhone", r -> map("platform", s.settings.get("servicePhone")));
        s.on("api/line/queryLines", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : of(r.me(), "lines", null, null)) out.add(map("id", l.get("id"), "name", l.get("name")));
            return out;
        });
        s.on("api/line/queryLineShiftInfo", r -> {
            for (Map<String, Object> l : of(r.me(), "lines", null, null))
                if (String.valueOf(l.get("id")).equals(r.s("lineId"))) return l.getOrDefault("shifts", new ArrayList<>());
            throw new BackendServer.Fail("线路不存在");
        });
    }

    /** The driver's list under key, with only the rows whose field equals value when one is given. */
    private static List<Map<String, Object>> of(Map<String, Object> driver, String key, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : list(driver, key)) if (field == null || String.valueOf(row.get(field)).equals(value)) out.add(row);
        return out;
    }
}
