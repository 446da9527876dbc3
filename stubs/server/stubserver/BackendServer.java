// Stand-in for the app's backend (its HTTP API under Api.BASE_URL and its socket server), which doesn't exist here:
// plain JDK HttpServer + ServerSocket on loopback, state in memory, seeded from seed.json beside this file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;

public final class BackendServer {
    /** A reply with another code than 200; its message reaches the app's toast. */
    public static final class Fail extends RuntimeException {
        final int code;
        public Fail(int code, String msg) { super(msg); this.code = code; }
        public Fail(String msg) { this(500, msg); }
        Object data;
        /** The reply's data beside the error (e.g. the record the request ran into). */
        public Fail with(Object data) { this.data = data; return this; }
    }

    /** A route's answer sent as it is, without the {code, msg, data} wrapper (outside services with their own shape). */
    public static final class Raw {
        final Object body;
        public Raw(Object body) { this.body = body; }
    }

    /** One request: its form fields and the driver its token names (null when none). */
    public static final class Req {
        public final Map<String, String> p;
        public final Map<String, Object> driver;
        Req(Map<String, String> p, Map<String, Object> driver) { this.p = p; this.driver = driver; }
        public String s(String k) {
            String v = p.get(k);
            if (v == null || v.isEmpty()) throw new Fail(400, "缺少参数" + k);
            return v;
        }
        public String opt(String k, String d) { String v = p.get(k); return v == null || v.isEmpty() ? d : v; }
        public int i(String k) { return Integer.parseInt(s(k)); }
        public Map<String, Object> me() { if (driver == null) throw new Fail(600, "请重新登录"); return driver; }
    }

    public interface Route { Object handle(Req r) throws Exception; }

    static final Gson GSON = new Gson();
    final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> drivers = new CopyOnWriteArrayList<>();
    /** The business types (id, name) a driver can take orders of. */
    final List<Map<String, Object>> businesses = new CopyOnWriteArrayList<>();
    public final Map<String, String> agreements = new ConcurrentHashMap<>();
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    final Map<String, String> captchas = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();
    public final Orders orders = new Orders(this);
    final List<Writer> sockets = new CopyOnWriteArrayList<>();
    public final List<String> socketReceived = new CopyOnWriteArrayList<>();
    /** Files served as they are under /files/ (e.g. the app's download), by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /** seed.json, parsed once; the route classes take their data from it. */
    JsonObject seed;
    private HttpServer http;
    private ServerSocket socketServer;

    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer();
        s.seed(Paths.get("stubs/server/seed.json"));
        s.routes();
        s.listen();
        return s;
    }

    /** Points the app at this server (the setting HttpManager and MyApplication read). */
    public BackendServer install() {
        System.setProperty("gartazo.server.url", baseUrl());
        System.setProperty("gartazo.socket.host", "127.0.0.1");
        System.setProperty("gartazo.socket.port", String.valueOf(socketPort()));
        return this;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/driver/"; }
    public String fileUrl(String name) { return "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + name; }
    public int socketPort() { return socketServer.getLocalPort(); }

    private void seed(Path file) throws IOException {
        seed = GSON.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), JsonObject.class);
        drivers.addAll(rows("drivers"));
        agreements.putAll(GSON.fromJson(seed.get("agreements"), new TypeToken<Map<String, String>>() {}.getType()));
        settings.putAll(GSON.fromJson(seed.get("settings"), new TypeToken<Map<String, String>>() {}.getType()));
        orders.all.addAll(rows("orders"));
        businesses.addAll(rows("businesses"));
    }

    /** The seeded rows under key, with their whole numbers as ints. */
    List<Map<String, Object>> rows(String key) {
        return wholes(GSON.fromJson(seed.get(key), new TypeToken<List<Map<String, Object>>>() {}.getType()));
    }

    /** A seeded record with its whole numbers as ints (JSON gives doubles). */
    static Map<String, Object> whole(Map<String, Object> m) {
        Map<String, Object> r = new ConcurrentHashMap<>();
        m.forEach((k, v) -> r.put(k, v instanceof Double && (Double) v == Math.rint((Double) v) && Math.abs((Double) v) < 1e9 ? (Object) ((Double) v).intValue() : v));
        return r;
    }

    /** The records, each with its whole numbers as ints. */
    static List<Map<String, Object>> wholes(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new CopyOnWriteArrayList<>();
        for (Map<String, Object> row : rows) out.add(whole(row));
        return out;
    }

    /** The driver's list under key (seeded rows get whole numbers as ints on first use, an absent one starts empty). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> driver, String key) {
        synchronized (driver) {
            Object v = driver.get(key);
            if (v instanceof CopyOnWriteArrayList) return (List<Map<String, Object>>) v;
            List<Map<String, Object>> l = v == null ? new CopyOnWriteArrayList<>() : wholes((List<Map<String, Object>>) v);
            driver.put(key, l);
            return l;
        }
    }

    /** One page of rows, as pageNum (from 1) and size ask. */
    static <T> List<T> page(Req r, List<T> rows) {
        int size = Integer.parseInt(r.opt("size", "10")), from = (Integer.parseInt(r.opt("pageNum", "1")) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    public Map<String, Object> driverByPhone(String phone) {
        for (Map<String, Object> d : drivers) if (phone.equals(d.get("phone"))) return d;
        return null;
    }

    public Map<String, Object> driverById(String id) {
        for (Map<String, Object> d : drivers) if (String.valueOf(d.get("id")).equals(id)) return d;
        return null;
    }

    /** A session for this driver, as a log-in gives it: its token. */
    public String sessionFor(String phone) { return newToken(driverByPhone(phone)); }

    /** The code last sent to this phone, as the SMS would carry it. */
    public String lastCode(String phone) { return captchas.get(phone); }

    public void on(String path, Route r) { routes.put(path, r); }

    private void routes() {
        on("base/agreement/queryByType", r -> {
            String content = agreements.get(r.s("type"));
            if (content == null) throw new Fail("暂无内容");
            return map("content", content);
        });
        Accounts.register(this);
        Drivers.register(this);
        Cars.register(this);
        Cargo.register(this);
        Wallet.register(this);
        Profile.register(this);
        Home.register(this);
        Trips.register(this);
        Intercity.register(this);
        AddOrders.register(this);
        Itineraries.register(this);
    }

    String newCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(phone, code);
        return code;
    }

    void checkCode(String phone, String code) {
        if (code == null || !code.equals(captchas.get(phone))) throw new Fail("验证码错误");
    }

    String newToken(Map<String, Object> driver) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, driver);
        return t;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A WeChat prepay order as the app hands it to the WeChat SDK, for the ids ("1,2") paid together; stamp is the time in seconds. */
    static Map<String, Object> wechatPay(String ids, String stamp, String nonce) {
        // The prepay id and the sign are made here from the ids and stamp alone, with the sign
        // being the upper-cased MD5 of ids followed by stamp; in WeChat Pay the prepay id comes
        // from WeChat's own order service, and the sign is computed over the other fields together
        // with the merchant's key.
        return map("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", "wx" + ids.replace(",", "") + stamp, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", stamp, "sign", md5(ids + stamp).toUpperCase());
    }

    private void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(daemon()));
        http.createContext("/driver/", ex -> {
            String path = ex.getRequestURI().getPath().substring("/driver/".length());
            String body = readAll(ex.getRequestBody());
            Object reply;
            try {
                Map<String, String> p = form(body);
                if (ex.getRequestURI().getRawQuery() != null) p.putAll(form(ex.getRequestURI().getRawQuery()));
                Route route = routes.get(path);
                if (route == null) throw new Fail(404, "接口不存在:" + path);
                boolean upload = body.startsWith("--");
                if (upload) p.putAll(parts(body));
                if (path.startsWith("api") && !upload && !Sign.valid(p)) throw new Fail(401, "签名错误");
                String token = ex.getRequestHeaders().getFirst("token");
                Object data = route.handle(new Req(p, token == null ? null : tokens.get(token)));
                reply = data instanceof Raw ? ((Raw) data).body : map("code", 200, "msg", "SUCCESS", "data", data);
            } catch (Fail f) {
                reply = map("code", f.code, "msg", f.getMessage(), "data", f.data);
            } catch (Exception e) {
                reply = map("code", 500, "msg", String.valueOf(e.getMessage()), "data", null);
            }
            byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.createContext("/files/", ex -> {
            byte[] file = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
            ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) ex.getResponseBody().write(file);
            ex.close();
        });
        http.start();
        socketServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Executors.newSingleThreadExecutor(daemon()).execute(() -> {
            while (!socketServer.isClosed()) {
                try {
                    Socket c = socketServer.accept();
                    Executors.newSingleThreadExecutor(daemon()).execute(() -> serveSocket(c));
                } catch (IOException ignored) { }
            }
        });
    }

    private void serveSocket(Socket c) {
        Writer[] mine = new Writer[1];
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8)) {
            sockets.add(mine[0] = out);
            for (String line; (line = in.readLine()) != null; ) {
                socketReceived.add(line);
                JsonObject msg = GSON.fromJson(line, JsonObject.class);
                if (msg != null && msg.has("method") && "HEART".equals(msg.get("method").getAsString())) {
                    send(out, GSON.toJson(map("code", 200, "method", "OK", "data", "")));
                }
                // The driver's position as the app reports it: its last known one (Home's distances use it).
                if (msg != null && msg.has("method") && "LOCATION".equals(msg.get("method").getAsString()) && msg.get("data") instanceof JsonObject) {
                    JsonObject at = msg.getAsJsonObject("data");
                    Map<String, Object> d = driverById(at.get("userId").getAsString());
                    if (d != null) {
                        d.put("lat", at.get("lat").getAsDouble());
                        d.put("lon", at.get("lon").getAsDouble());
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            sockets.remove(mine[0]);
        }
    }

    /** Pushes one message (method and data) to every connected app. */
    public void push(String method, Object data) {
        String line = GSON.toJson(map("code", 200, "method", method, "data", data instanceof String ? data : GSON.toJson(data)));
        for (Writer w : sockets) send(w, line);
    }

    private static void send(Writer w, String line) {
        try { synchronized (w) { w.write(line + "\n"); w.flush(); } } catch (IOException ignored) { }
    }

    private static ThreadFactory daemon() {
        return r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; };
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The fields of a multipart upload (the app's file uploads carry no signature); a file part's value is its content. */
    private static Map<String, String> parts(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        String boundary = body.substring(0, body.indexOf("\r\n"));
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String value = part.substring(head + 4);
            m.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return m;
    }

    private static Map<String, String> form(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty() || s.startsWith("--")) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
