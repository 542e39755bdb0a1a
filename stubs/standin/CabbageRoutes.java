/*
 * Part of the stand-in server (see StandInServer): the aggregator's server. It checks a channel
 * login against the session the SDK's account server issued and answers the aggregator's user id
 * kept for that channel account; it gives each order of a logged-in account its own order number.
 */
package standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CabbageRoutes {
    private CabbageRoutes() {
    }

    static void register(StandInServer server) {
        StandInServer.State state = server.state;
        // Order numbers by "channel_openid|game_trade_no": the same game order keeps its number.
        Map<String, String> orders = new ConcurrentHashMap<>();

        server.route("/jh/checkLogin", req -> {
            StandInServer.Account account = state.accounts.get(String.valueOf(req.param("openid")));
            String session = req.param("access_token");
            if (account == null || account.sessionId == null || !account.sessionId.equals(session)) {
                return StandInServer.result("1", "登录校验失败，请重新登录", null);
            }
            synchronized (account) {
                if (account.userId == 0) {
                    account.userId = state.nextUserId();
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("channel_openid", account.loginAccount);
            data.put("user_id", account.userId);
            return StandInServer.result("0", "success", data);
        });

        server.route("/jh/createOrder", req -> {
            String openid = req.param("channel_openid");
            StandInServer.Account account = state.accounts.get(String.valueOf(openid));
            if (account == null || account.userId == 0) {
                return StandInServer.result("1", "用户未登录", null);
            }
            String gameTradeNo = req.param("game_trade_no");
            double amount;
            try {
                amount = Double.parseDouble(req.param("amount"));
            } catch (NullPointerException | NumberFormatException e) {
                amount = 0;
            }
            if (gameTradeNo == null || gameTradeNo.isEmpty() || amount <= 0) {
                return StandInServer.result("2", "订单参数错误", null);
            }
            String number = orders.computeIfAbsent(openid + "|" + gameTradeNo, k ->
                    "JH" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + state.randomDigits(6));
            JsonObject data = new JsonObject();
            data.addProperty("jh_trade_no", number);
            return StandInServer.result("0", "success", data);
        });
    }
}
