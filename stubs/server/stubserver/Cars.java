// Stand-in backend: the car paths (brands, models, colours, a driver's cars, adding, editing and changing the car in use).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.BackendServer.map;
import static stubserver.Orders.num;

/**
 * A car: id, driverId, modelId, color, licensePlate, the photo URLs, authState (1 under review, 2 approved, 3 frozen,
 * 4 rejected), authRemark, time. The driver's licensePlate and brand are the car in use (carId names its record, when it has one).
 */
final class Cars {
    private Cars() { }

    private static final List<String> FIELDS = Arrays.asList("modelId", "color", "licensePlate", "carPhoto", "drivingLicensePhoto",
            "insurancePhoto", "carrierInsurance", "trans");

    @SuppressWarnings("unchecked")
    static void register(BackendServer s) {
        List<Map<String, Object>> brands = s.rows("carBrands");
        for (Map<String, Object> b : brands) b.put("models", BackendServer.wholes((List<Map<String, Object>>) b.get("models")));
        List<Map<String, Object>> colors = s.rows("carColors");
        List<Map<String, Object>> cars = s.rows("cars");

        BackendServer.Route allBrands = r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : brands) out.add(map("id", num(b, "id"), "name", b.get("name")));
            return out;
        };
        BackendServer.Route models = r -> {
            for (Map<String, Object> b : brands) if (String.valueOf(num(b, "id")).equals(r.s("brandId"))) return b.get("models");
            throw new BackendServer.Fail("品牌不存在");
        };
        s.on("base/car/queryAllBrand", allBrands);
        s.on("api/car/queryAllBrand", allBrands);
        s.on("base/car/queryCarModel", models);
        s.on("api/car/queryCarModel", models);
        s.on("base/car/queryAllCarColor", r -> colors);

        s.on("base/driver/addDriverCar", r -> {
            Map<String, Object> d = s.driverById(r.s("uid"));
            if (d == null) throw new BackendServer.Fail("用户不存在");
            return add(brands, cars, d, r);
        });
        s.on("api/car/addCar", r -> {
            if (!r.p.containsKey("id")) return add(brands, cars, r.me(), r);
            Map<String, Object> c = mine(cars, r.me(), r.s("id"));
            model(brands, r.s("modelId"));
            for (String k : FIELDS) if (r.p.containsKey(k)) c.put(k, r.p.get(k));
            c.put("authState", 1);
            return null;
        });
        s.on("api/car/queryCarInfo", r -> {
            Map<String, Object> c = mine(cars, r.me(), r.s("id"));
            Map<String, Object> m = model(brands, String.valueOf(c.get("modelId")));
            return map("id", num(c, "id"), "authState", num(c, "authState"), "authRemark", c.get("authRemark"), "time", c.get("time"),
                    "carBrandId", m.get("brandId"), "carBrand", m.get("brand"), "carModelId", m.get("id"), "carModel", m.get("name"),
                    "carColor", c.get("color"), "carLicensePlate", c.get("licensePlate"), "carPhoto", c.get("carPhoto"),
                    "drivingLicensePhoto", c.get("drivingLicensePhoto"), "insurancePhoto", c.get("insurancePhoto"),
                    "carrierInsurance", c.get("carrierInsurance"), "trans", c.get("trans"));
        });
        s.on("api/driver/queryMyCar", r -> {
            Map<String, Object> d = r.me(), now = null;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : cars) {
                if (num(c, "driverId") != num(d, "id")) continue;
                if (num(c, "id") == num(d, "carId")) now = c;
                else list.add(map("id", num(c, "id"), "name", name(brands, c), "state", state(num(c, "authState")), "authState", num(c, "authState")));
            }
            String plate = String.valueOf(d.getOrDefault("licensePlate", ""));
            return map("car", plate.isEmpty() ? "" : d.get("brand") + " " + plate,
                    "authState", now != null ? String.valueOf(num(now, "authState")) : plate.isEmpty() ? "" : "2", "list", list);
        });
        s.on("api/driver/replaceCar", r -> {
            Map<String, Object> c = mine(cars, r.me(), r.s("carId"));
            if (num(c, "authState") != 2) throw new BackendServer.Fail("该车辆未通过审核");
            use(brands, r.me(), c);
            return null;
        });
    }

    /** A new car under review for the driver; it becomes the car in use when the driver has none. */
    private static Object add(List<Map<String, Object>> brands, List<Map<String, Object>> cars, Map<String, Object> d, BackendServer.Req r) {
        model(brands, r.s("modelId"));
        Map<String, Object> c = new ConcurrentHashMap<>();
        for (String k : FIELDS) c.put(k, r.opt(k, ""));
        c.put("id", cars.stream().mapToInt(x -> num(x, "id")).max().orElse(0) + 1);
        c.put("driverId", num(d, "id"));
        c.put("authState", 1);
        c.put("authRemark", "");
        c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        cars.add(c);
        if (num(d, "carId") == 0) use(brands, d, c);
        return null;
    }

    private static void use(List<Map<String, Object>> brands, Map<String, Object> d, Map<String, Object> c) {
        Map<String, Object> m = model(brands, String.valueOf(c.get("modelId")));
        d.put("carId", num(c, "id"));
        d.put("licensePlate", c.get("licensePlate"));
        d.put("brand", m.get("brand") + " " + m.get("name"));
    }

    private static Map<String, Object> mine(List<Map<String, Object>> cars, Map<String, Object> d, String id) {
        for (Map<String, Object> c : cars) if (String.valueOf(num(c, "id")).equals(id) && num(c, "driverId") == num(d, "id")) return c;
        throw new BackendServer.Fail("车辆不存在");
    }

    /** The model with its brand's id and name. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> model(List<Map<String, Object>> brands, String modelId) {
        for (Map<String, Object> b : brands)
            for (Map<String, Object> m : (List<Map<String, Object>>) b.get("models"))
                if (String.valueOf(m.get("id")).equals(modelId))
                    return map("id", m.get("id"), "name", m.get("name"), "brandId", num(b, "id"), "brand", b.get("name"));
        throw new BackendServer.Fail("车型不存在");
    }

    private static String name(List<Map<String, Object>> brands, Map<String, Object> c) {
        Map<String, Object> m = model(brands, String.valueOf(c.get("modelId")));
        return m.get("brand") + " " + m.get("name") + " " + c.get("licensePlate");
    }

    private static String state(int authState) {
        return authState == 2 ? "已通过" : authState == 3 ? "已冻结" : authState == 4 ? "已拒绝" : "审核中";
    }
}
