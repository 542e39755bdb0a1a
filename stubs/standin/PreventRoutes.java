/*
 * Part of the stand-in server (see StandInServer): real-name verification and anti-addiction
 * (online time and limits, age-appropriate warning).
 *
 * Rules picked for the stand-in: a guest (no real name) may play 60 minutes a day and cannot pay;
 * a minor (by the ID number's birth date against today) may play 90 minutes a day (Account.
 * onlineSeconds counts the day named by Account.extra "onlineDay"); under 8 no
 * payments, 8-16 at most 50 yuan an order and 200 a month, 16-18 100 and 400. Account.extra
 * "monthPaid" (Integer, yuan paid this month) lowers the monthly remainder. The warning text is
 * state.data "ageWarning" (empty while unset).
 */
package standin;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInServer.Account;
import standin.StandInServer.State;

import static standin.StandInServer.result;

final class PreventRoutes {
    static final int GUEST_MINUTES = 60;
    static final int MINOR_MINUTES = 90;

    private PreventRoutes() {
    }

    static void register(StandInServer server) {
        final State state = server.state;

        server.route("/user/verifyRealName", req -> {
            String coreUser = req.param("coreUser");
            String idNum = String.valueOf(req.param("idNum")).toUpperCase();
            String name = req.param("userRealName");
            Account a = state.byCoreUser(coreUser);
            if (a == null) {
                return result("U_100", "用户不存在", null);
            }
            if (!LoginRoutes.hash(coreUser + req.param("idNum") + name + CommonStrings.SIGN_KEY).equals(req.param("sign"))) {
                return result("U_101", "签名错误", null);
            }
            if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,16}")) {
                return result("U_102", "姓名格式错误", null);
            }
            if (birthDate(idNum) == null) {
                return result("U_103", "身份证号码错误", null);
            }
            a.realName = name;
            a.idNum = idNum;
            return result("0", "认证成功", null);
        });

        server.route("/prevent/onlineTime", req -> {
            Account a = state.bySession(req.param("sessionId"));
            if (a == null || !a.coreUser.equals(req.param("coreUser"))) {
                return result("U_104", "登录已失效，请重新登录", null);
            }
            String today = LocalDate.now().toString();
            long played;
            synchronized (a) {
                // The daily allowance starts again on a new day.
                Object day = a.extra.put("onlineDay", today);
                if (day != null && !today.equals(day)) {
                    a.onlineSeconds = 0;
                }
                a.onlineSeconds += Math.max(0, Long.parseLong(String.valueOf(req.param("onlineDuration"))));
                played = a.onlineSeconds;
            }
            boolean guest = a.realName == null || a.realName.isEmpty();
            LocalDate birth = guest ? null : birthDate(a.idNum);
            int age = birth == null ? 0 : Period.between(birth, LocalDate.now()).getYears();
            boolean adult = !guest && age >= 18;
            int limit = guest ? GUEST_MINUTES : MINOR_MINUTES;

            Map<String, Object> data = new LinkedHashMap<>();
            data.put("serviceTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            data.put("isRealName", guest ? 0 : 1);
            data.put("isAdult", adult ? 1 : 0);
            data.put("isOpen", adult ? 0 : 1);
            data.put("surplusDuration", adult ? 0 : Math.max(0, limit * 60L - played));
            data.put("orderStatus", adult ? 0 : 1);
            int single = -1;
            int monthly = -1;
            if (!guest && !adult) {
                single = age < 8 ? 0 : age < 16 ? 50 : 100;
                monthly = age < 8 ? 0 : age < 16 ? 200 : 400;
                Object paid = a.extra.get("monthPaid");
                monthly = Math.max(0, monthly - (paid == null ? 0 : (Integer) paid));
            }
            data.put("singleOrder", single);
            data.put("surplusOrder", monthly);
            data.put("durationCue", adult ? "" : (guest ? "未实名认证的用户" : "未成年用户")
                    + "每日累计游戏时长不得超过" + limit + "分钟。");
            return result("0", "", data);
        });

        server.route("/prevent/ageWarning", req -> {
            Object content = state.data.get("ageWarning");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("content", content == null ? "" : content);
            return result("0", "", data);
        });
    }

    /** The birth date of a valid 18-character ID number (check digit per GB 11643), else null. */
    static LocalDate birthDate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }
}
