// Stand-in backend: the itinerary paths (routes and their periods, the driver's plans: list, add, change people, delete).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.BackendServer.list;
import static stubserver.BackendServer.map;
import static stubserver.BackendServer.page;

final class Itineraries {
    private static final AtomicInteger NEXT_PLAN = new AtomicInteger(20000);

    private Itineraries() { }

    static void register(BackendServer s) {
        List<Map<String, Object>> routes = s.rows("xingchengs");

        s.on("api/line/xingchengs", r -> {
            String city = r.opt("city", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : routes) {
                if ((x.get("scity") + "" + x.get("ecity") + x.get("startRegion") + x.get("endRegion")).contains(city)) out.add(x);
            }
            return out;
        });
        s.on("api/line/line_plans", r -> {
            Map<String, Object> route = AddOrders.row(routes, "code", r.s("lineCode"), "行程不存在");
            String day = r.s("day");
            List<Map<String, Object>> out = new ArrayList<>();
            int i = 0;
            for (String period : String.valueOf(route.get("periods")).split(",")) {
                String[] t = period.split("~");
                out.add(map("id", ++i, "lineCode", route.get("code"), "day", day, "startTime", t[0], "endTime", t[1], "number", route.get("seats")));
            }
            return out;
        });
        s.on("api/line/addPlan", r -> {
            Map<String, Object> route = AddOrders.row(routes, "code", r.s("lineCode"), "行程不存在");
            String period = r.s("period");
            if (!Arrays.asList(String.valueOf(route.get("periods")).split(",")).contains(period)) throw new BackendServer.Fail("时段不存在");
            String[] t = period.split("~");
            int number = r.i("number");
            Map<String, Object> plan = new LinkedHashMap<>(map("id", NEXT_PLAN.getAndIncrement(), "lineCode", route.get("code"),
                    "startRegion", route.get("startRegion"), "endRegion", route.get("endRegion"), "day", r.s("day"),
                    "startTime", t[0], "endTime", t[1], "number", number, "orderCount", 0, "leftCount", number,
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            list(r.me(), "plans").add(0, plan);
            return null;
        });
        s.on("api/line/my_xingchengs", r -> page(r, list(r.me(), "plans")));
        s.on("api/line/deletePlan", r -> {
            List<Map<String, Object>> plans = list(r.me(), "plans");
            plans.remove(AddOrders.row(plans, "id", r.s("id"), "行程不存在"));
            return null;
        });
        s.on("api/line/updatePlan", r -> {
            Map<String, Object> plan = AddOrders.row(list(r.me(), "plans"), "id", r.s("id"), "行程不存在");
            int number = r.i("number");
            if (number < Orders.num(plan, "orderCount")) throw new BackendServer.Fail("人数不能少于已接单人数");
            plan.put("number", number);
            plan.put("leftCount", number - Orders.num(plan, "orderCount"));
            return null;
        });
    }
}
