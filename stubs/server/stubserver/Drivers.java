// Stand-in backend: driver registration and profile (attestation) paths, face enrolment, and the ID-card OCR service ("sfzread").
package stubserver;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.BackendServer.map;

/** Profile fields live on the driver record under the names the app's UserInfoBean reads. */
final class Drivers {
    private Drivers() { }

    private static final List<String> PROFILE = Arrays.asList("driveCardImgUrl", "driverContactAddress", "driverContactAddress_",
            "getDriverLicenseDate", "idCard", "placeOfPractice", "idCardImgUrl1", "idCardImgUrl2", "name", "networkCarlssueImg",
            "placeOfEmployment", "taxiAptitudeCard", "type");

    static void register(BackendServer s) {
        s.on("base/driver/registeredDriver_", r -> {
            String phone = r.s("phone");
            s.checkCode(phone, r.s("code"));
            Map<String, Object> old = s.driverByPhone(phone);
            if (old != null) throw new BackendServer.Fail("电话号码已使用").with(profile(old));
            Map<String, Object> d = new ConcurrentHashMap<>();
            int id = s.drivers.stream().mapToInt(x -> Orders.num(x, "id")).max().orElse(0) + 1;
            d.put("id", id);
            d.put("phone", phone);
            d.put("password", r.s("password"));
            d.put("appid", s.settings.get("appid"));
            d.put("terminalId", id);
            d.put("jumpCode", 100000);
            d.put("authState", "0");
            s.drivers.add(d);
            return map("id", id);
        });
        s.on("base/driver/queryNeedCertificate", r ->
                Arrays.asList(s.settings.getOrDefault("certificateAreas", "").split(",")).contains(r.s("code")) ? 1 : 0);
        s.on("base/driver/updateDriver", r -> {
            Map<String, Object> d = s.driverById(r.opt("uid", ""));
            if (d == null && r.p.containsKey("phone")) {
                d = s.driverByPhone(r.s("phone"));
                if (d != null && !BackendServer.md5(String.valueOf(d.get("password"))).equals(r.opt("password", ""))) d = null;
            }
            if (d == null) throw new BackendServer.Fail("用户不存在");
            for (String k : PROFILE) if (r.p.containsKey(k)) d.put(k, r.p.get(k));
            if (r.p.containsKey("headImgUrl")) d.put("avatar", r.p.get("headImgUrl"));
            d.put("sex", r.i("sex"));
            d.put("authState", "1");
            d.put("jumpCode", 0);
            return null;
        });
        s.on("api/driver/setFaceImgUrl", r -> {
            Map<String, Object> d = r.me();
            s.checkCode(String.valueOf(d.get("phone")), r.s("code"));
            d.put("faceImgUrl", r.s("url"));
            s.captchas.remove(String.valueOf(d.get("phone")));
            return null;
        });
        // The OCR service: reads the card's QR code (its fields as JSON: name, id, sex); an unreadable picture gives empty fields.
        s.on("sfzread", r -> {
            Map<String, Object> card = new HashMap<>();
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(r.s("src"))));
                int w = img.getWidth(), h = img.getHeight();
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w))))).getText();
                card = BackendServer.GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
            } catch (Exception unreadable) {
                // no card found in the picture
            }
            return new BackendServer.Raw(map("msg", card));
        });
    }

    /** The driver as the app's UserInfoBean reads it. */
    static Map<String, Object> profile(Map<String, Object> d) {
        Map<String, Object> p = new LinkedHashMap<>(d);
        p.remove("password");
        return p;
    }
}
