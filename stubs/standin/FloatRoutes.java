/*
 * Part of the stand-in server (see StandInServer): the float ball's routes (unbinding the phone,
 * problem scores, the ball's red dots).
 *
 * Problems the service desk has answered come from state a run or test sets: Account.extra
 * "problems" (a List of problem ids). Scores are kept in Account.extra "problemScores"
 * (id -> score, "" when the player closed the score box).
 */
package standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer.Account;
import standin.StandInServer.Request;
import standin.StandInServer.State;

import static standin.StandInServer.result;

final class FloatRoutes {
    private FloatRoutes() {
    }

    static void register(StandInServer server) {
        final State state = server.state;

        server.route("/user/unbindPhone", req -> {
            Account a = session(state, req);
            if (a == null) {
                return result("U_005", "登录已失效，请重新登录", null);
            }
            if (a.phone == null || a.phone.isEmpty()) {
                return result("U_032", "该账号未绑定手机", null);
            }
            if (!state.checkSms(a.phone + "|1", req.param("verifyCode"))) {
                return result("U_026", "验证码错误或已过期", null);
            }
            a.phone = "";
            return result("0", "解绑成功", null);
        });

        server.route("/float/problemScore", req -> {
            Account a = session(state, req);
            if (a == null) {
                return result("U_005", "登录已失效，请重新登录", null);
            }
            String id = req.param("id");
            String score = req.param("score") == null ? "" : req.param("score");
            if (!problems(a).contains(id)) {
                return result("F_001", "问题不存在", null);
            }
            if (!score.matches("[1-5]?")) {
                return result("F_002", "评分无效", null);
            }
            if (scores(a).putIfAbsent(id, score) != null) {
                return result("F_003", "该问题已评价", null);
            }
            return result("0", "评价成功", null);
        });

        // left: no real name yet; right: new VIP gifts; bottom: an answered problem not yet scored
        server.route("/float/redDot", req -> {
            Account a = session(state, req);
            if (a == null) {
                return result("U_005", "登录已失效，请重新登录", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            String position = String.valueOf(req.param("position"));
            if ("left".equals(position)) {
                data.put("redDot", a.realName == null || a.realName.isEmpty());
            } else if ("right".equals(position)) {
                Object gifts = a.extra.get("vipGifts");
                data.put("redDot", gifts instanceof Number && ((Number) gifts).intValue() > 0);
            } else if ("bottom".equals(position)) {
                String waiting = null;
                for (String id : problems(a)) {
                    if (!scores(a).containsKey(id)) {
                        waiting = id;
                        break;
                    }
                }
                data.put("redDot", waiting != null);
                data.put("id", waiting);
            } else {
                return result("F_004", "参数错误", null);
            }
            return result("0", "", data);
        });
    }

    /** The account of the request's session, when its coreUser matches. */
    private static Account session(State state, Request req) {
        Account a = state.bySession(req.param("sessionId"));
        return a != null && a.coreUser.equals(req.param("coreUser")) ? a : null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> problems(Account a) {
        Object list = a.extra.get("problems");
        return list == null ? Collections.<String>emptyList() : (List<String>) list;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> scores(Account a) {
        return (Map<String, String>) a.extra.computeIfAbsent("problemScores", k -> new ConcurrentHashMap<String, String>());
    }
}
