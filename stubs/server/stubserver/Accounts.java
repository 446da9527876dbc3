// Stand-in backend: the account paths (log in, SMS codes, password reset).
package stubserver;

import java.util.Map;

final class Accounts {
    private Accounts() { }

    static void register(BackendServer s) {
        s.on("base/driver/queryCaptcha", r -> {
            s.newCode(r.s("phone"));
            return null;
        });
        s.on("base/driver/checkCaptcha", r -> {
            s.checkCode(r.s("phone"), r.s("code"));
            return null;
        });
        s.on("base/driver/resetPassword", r -> {
            s.checkCode(r.s("phone"), r.s("code"));
            Map<String, Object> d = s.driverByPhone(r.s("phone"));
            if (d == null) throw new BackendServer.Fail("该手机号未注册");
            d.put("password", r.s("password"));
            s.captchas.remove(r.s("phone"));
            return null;
        });
        s.on("base/driver/driverLogin", r -> {
            Map<String, Object> d = s.driverByPhone(r.s("phone"));
            if (d == null || !r.s("password").equals(d.get("password"))) throw new BackendServer.Fail("账号或密码错误");
            return BackendServer.map("id", d.get("id"), "token", s.newToken(d), "appid", d.get("appid"),
                    "serverId", d.get("serverId"), "terminalId", d.get("terminalId"), "jumpCode", d.get("jumpCode"));
        });
        s.on("base/driver/queryPhone", r -> BackendServer.map("phone", s.settings.get("servicePhone")));
    }
}
