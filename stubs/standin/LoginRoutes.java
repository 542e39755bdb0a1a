/*
 * Part of the stand-in server (see StandInServer): the account server of the login area
 * (register, password / SMS / one-tap phone login, SMS codes, gateway auth, phone binding) and
 * the game host's login notice, login picture and VIP gift check.
 *
 * Notice, picture and gift contents come from state a run or test sets:
 * state.data "loginNotice" (Map title/content), state.data "loginPicture" (Map title/link/
 * linkTaxomony), Account.extra "vipGifts" (Integer). Nothing is shown while they are unset.
 */
package standin;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandInServer.Account;
import standin.StandInServer.Request;
import standin.StandInServer.State;

import static standin.StandInServer.result;

final class LoginRoutes {
    /** Request fields that can carry the device id the client signs with. */
    private static final String[] DEVICE_FIELDS = {"device_key", "device_code", "android_id", "imei", "serial_number"};
    static final String PICTURE_PATH = "/game/loginPicture/image.png";

    private LoginRoutes() {
    }

    static void register(StandInServer server) {
        final State state = server.state;

        server.route("/user/register", req -> {
            String account = req.param("loginAccount");
            String password = req.param("loginAuth");
            if (empty(account) || empty(password)) {
                return result("U_001", "账号或密码不能为空", null);
            }
            if (!account.matches("[A-Za-z0-9_]{4,20}")) {
                return result("U_002", "账号需为4-20位字母、数字或下划线", null);
            }
            if (password.length() < 6) {
                return result("U_003", "密码至少6位", null);
            }
            synchronized (state) {
                if (state.accounts.containsKey(account)) {
                    return result("U_010", "该账号已被注册", null);
                }
                Account a = create(state, account);
                a.password = password;
                return result("0", "注册成功", userData(state, a, true));
            }
        });

        server.route("/user/login", req -> {
            Account a = state.accounts.get(String.valueOf(req.param("loginAccount")));
            String password = req.param("password");
            String loginAuth = req.param("loginAuth");
            if (a == null && loginAuth != null) {
                a = state.byPhone(req.param("loginAccount"));
            }
            boolean ok = a != null && (password != null ? password.equals(a.password)
                    : loginAuth != null && loginAuth.equals(a.extra.get("loginAuth")));
            if (!ok) {
                return result("U_024", "账号或密码错误", null);
            }
            return result("0", "登录成功", userData(state, a, false));
        });

        server.route("/user/sms", req -> {
            String service = req.param("service");
            String phone;
            if ("1".equals(service)) {
                Account a = state.bySession(req.param("sessionId"));
                if (a == null) {
                    return result("U_005", "登录已失效，请重新登录", null);
                }
                phone = a.phone;
            } else if ("4".equals(service)) {
                Account a = state.accounts.get(String.valueOf(req.param("loginAccount")));
                if (a == null || empty(a.phone)) {
                    return result("U_032", "该账号不存在或未绑定手机号", null);
                }
                phone = a.phone;
            } else {
                phone = empty(req.param("phone")) ? req.param("loginAccount") : req.param("phone");
            }
            if (phone == null || !phone.matches("1\\d{10}")) {
                return result("U_030", "手机号码格式不正确", null);
            }
            Map<String, String> data = new LinkedHashMap<>();
            if ("1".equals(service)) {
                // A new code for the session's phone within 10 minutes of the last one needs the
                // picture code (CaptchaRoutes) drawn for the account.
                Object last = state.data.get("smsTime|" + phone + "|1");
                String picture = "captcha:" + req.param("coreUser") + "|1";
                if (last != null && System.currentTimeMillis() - (Long) last < 10 * 60 * 1000
                        && (state.data.get(picture) == null || !state.data.get(picture).equals(req.param("verifyImageCode")))) {
                    data.put("service", "1");
                    return result("U_040", "请输入图片验证码", data);
                }
                state.data.remove(picture);
                state.data.put("smsTime|" + phone + "|1", System.currentTimeMillis());
            }
            state.issueSms(phone + "|" + service);
            data.put("service", "0");
            return result("0", "验证码已发送至" + mask(phone), data);
        });

        server.route("/user/loginMobile", req -> {
            String phone = req.param("phone");
            // Service 3 is the SMS login code, 4 the code sent to an account's phone to recover it.
            if (phone == null || !state.checkSms(phone + "|3", req.param("verifyCode"))
                    && !state.checkSms(phone + "|4", req.param("verifyCode"))) {
                return result("U_026", "验证码错误或已过期", null);
            }
            return phoneLogin(state, phone);
        });

        server.route("/user/gatewayAuth", req -> {
            String deviceId = signedDevice(req, req.param("time") + CommonStrings.SIGN_KEY, req.param("sign"));
            if (deviceId == null || empty(req.param("key"))) {
                return result("U_031", "签名错误", null);
            }
            state.data.put("gatewayKey|" + deviceId, req.param("key"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", "0");
            reply.put("message", "认证成功");
            reply.put("phone", detectedPhone(deviceId));
            return reply;
        });

        server.route("/user/registerFast", req -> {
            String phone = req.param("phone");
            for (String field : DEVICE_FIELDS) {
                String deviceId = req.param(field);
                Object key = deviceId == null ? null : state.data.get("gatewayKey|" + deviceId);
                if (key != null && phone != null && phone.equals(detectedPhone(deviceId))
                        && hash(deviceId + phone + req.param("time") + key).equals(req.param("sign"))) {
                    return phoneLogin(state, phone);
                }
            }
            return result("U_031", "签名错误", null);
        });

        server.route("/user/bindPhone", req -> {
            Account a = state.bySession(req.param("sessionId"));
            String phone = req.param("phone");
            if (a == null || !a.coreUser.equals(req.param("coreUser"))) {
                return result("U_005", "登录已失效，请重新登录", null);
            }
            if (phone == null || !phone.matches("1\\d{10}")) {
                return result("U_030", "手机号码格式不正确", null);
            }
            Account owner = state.byPhone(phone);
            if (owner != null && owner != a) {
                return result("U_023", "该手机号已绑定其他账号", null);
            }
            a.phone = phone;
            a.mobile = phone;
            return result("0", "绑定成功", null);
        });

        server.route("/game/vipGift", req -> {
            Account a = state.byCoreUser(req.param("coreUser"));
            if (a == null || !"if_have_new_gifts".equals(req.param("flag"))) {
                return result("G_001", "参数错误", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", a.extra.containsKey("vipGifts") ? a.extra.get("vipGifts") : 0);
            return result("0", "", data);
        });

        server.route("/game/notice", req -> {
            Account a = state.bySession(req.param("sessionId"));
            Object notice = state.data.get("loginNotice");
            if (a == null || !a.coreUser.equals(req.param("coreUser"))) {
                return result("U_005", "登录已失效，请重新登录", null);
            }
            if (!"2".equals(req.param("postType")) || notice == null) {
                return result("G_002", "暂无公告", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("content", notice);
            return result("0", "", data);
        });

        server.route("/game/loginPicture", req -> {
            Object picture = state.data.get("loginPicture");
            if (picture == null) {
                return result("G_003", "暂无图片", null);
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> data = new LinkedHashMap<>((Map<String, Object>) picture);
            // 0: the picture has no link
            data.putIfAbsent("linkTaxomony", "0");
            Map<String, String> urls = new LinkedHashMap<>();
            urls.put("imageUrlImg", "https://" + CommonStrings.UrlConstants.GROUP_TWO_MARKER + PICTURE_PATH);
            data.put("imageUrlArr", urls);
            return result("0", "", data);
        });

        server.route(PICTURE_PATH, req -> {
            BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xED741E));
            g.fillRect(0, 0, 300, 200);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new StandInServer.Reply(200, "image/png", out.toByteArray());
        });
    }

    /** Logs in the account holding the phone, or registers one with the phone as its account. */
    private static Object phoneLogin(State state, String phone) {
        synchronized (state) {
            Account a = state.byPhone(phone);
            boolean created = a == null;
            if (created) {
                a = create(state, phone);
                a.phone = phone;
                a.mobile = phone;
            }
            return result("0", "登录成功", userData(state, a, created));
        }
    }

    private static Account create(State state, String loginAccount) {
        Account a = new Account();
        a.loginAccount = loginAccount;
        a.userId = state.nextUserId();
        a.coreUser = String.valueOf(a.userId);
        a.openId = state.randomHex(8);
        a.registerTime = now();
        a.extra.put("loginAuth", state.randomHex(16));
        state.accounts.put(loginAccount, a);
        return a;
    }

    /** The reply data of every login: a new session each time. */
    private static Map<String, Object> userData(State state, Account a, boolean created) {
        a.sessionId = state.randomHex(16);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("loginAccount", a.loginAccount);
        d.put("isRegister", String.valueOf(created));
        d.put("coreUser", a.coreUser);
        d.put("openId", a.openId);
        d.put("sessionId", a.sessionId);
        d.put("registerTime", a.registerTime);
        d.put("lastLoginTime", a.lastLoginTime == null ? a.registerTime : a.lastLoginTime);
        d.put("nickname", a.nickname);
        d.put("phone", mask(a.phone));
        d.put("mobile", mask(a.mobile));
        d.put("user_real_name", a.realName);
        d.put("id_num", a.idNum);
        d.put("loginAuth", a.extra.get("loginAuth"));
        a.lastLoginTime = now();
        return d;
    }

    /** The device whose id, followed by the rest, hashes to the sign (null when none). */
    private static String signedDevice(Request req, String rest, String sign) throws Exception {
        for (String field : DEVICE_FIELDS) {
            String id = req.param(field);
            if (id != null && hash(id + rest).equals(sign)) {
                return id;
            }
        }
        return null;
    }

    /** The number the operator's gateway reports for a device: fixed per device id. */
    static String detectedPhone(String deviceId) throws Exception {
        String digest = hash(deviceId);
        StringBuilder sb = new StringBuilder("13");
        for (int i = 0; sb.length() < 11; i++) {
            sb.append(Character.digit(digest.charAt(i), 16) % 10);
        }
        return sb.toString();
    }

    static String hash(String text) throws Exception {
        byte[] b = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String mask(String phone) {
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
