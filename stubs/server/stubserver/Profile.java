// Stand-in backend: the profile paths (driver info, messages, evaluations, order business, invites, phone/password, feedback, lines).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.BackendServer.map;

/** The driver's own lists (notices, evaluations, invites, lines, feedback) live on the driver record under those keys. */
final class Profile {
    private Profile() { }

    private static final List<String> LISTS = Arrays.asList("notices", "evaluations", "invites", "lines", "feedback");

    static void register(BackendServer s) {
        JsonObject seed;
        try {
            seed = BackendServer.GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        List<Map<String, Object>> businesses = new ArrayList<>();
        for (Map<String, Object> b : BackendServer.GSON.<List<Map<String, Object>>>fromJson(seed.get("businesses"),
                new TypeToken<List<Map<String, Object>>>() {}.getType())) businesses.add(BackendServer.whole(b));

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
            for (Map<String, Object> b : businesses)
                out.add(map("id", b.get("id"), "name", b.get("name"), "state", taken.contains(String.valueOf(b.get("id"))) ? 1 : 2));
            return out;
        });
        s.on("api/driver/updateOrders", r -> {
            String ids = r.opt("ids", "");
            for (String id : ids.split(","))
                if (!id.isEmpty() && businesses.stream().noneMatch(b -> String.valueOf(b.get("id")).equals(id))) throw new BackendServer.Fail("业务类型不存在");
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
            of(r.me(), "feedback", null, null);
            ((List<Object>) r.me().get("feedback")).add(map("content", r.s("content"),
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

    /** The driver's list under key (made empty when absent), with only the rows whose field equals value when one is given. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> of(Map<String, Object> driver, String key, String field, String value) {
        List<Map<String, Object>> all = (List<Map<String, Object>>) driver.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : all) {
            Map<String, Object> w = BackendServer.whole(row);
            if (field == null || String.valueOf(w.get(field)).equals(value)) out.add(w);
        }
        return out;
    }

    /** One page of rows, as pageNum (from 1) and size ask. */
    private static List<Map<String, Object>> page(BackendServer.Req r, List<Map<String, Object>> rows) {
        int size = Integer.parseInt(r.opt("size", "10")), from = (Integer.parseInt(r.opt("pageNum", "1")) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }
}
