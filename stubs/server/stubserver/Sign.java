// Stand-in backend: checks the request signature that the app's utils.SignUtil.getSign adds to api/ paths.
package stubserver;

import java.util.Map;
import java.util.TreeMap;

final class Sign {
    static final String KEY = "gartazo-driver-sign-key";

    private Sign() { }

    static boolean valid(Map<String, String> p) {
        TreeMap<String, String> sorted = new TreeMap<>(p);
        String sign = sorted.remove("sign");
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        return sign != null && sign.equals(BackendServer.md5(b + "&key=" + KEY).toUpperCase());
    }
}
