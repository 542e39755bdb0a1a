/*
 * Part of the stand-in server (see StandInServer): the routes of the SDK's base layer: the
 * login screen's remark message, event reports and the plain SMS verify code.
 *
 * Remark messages come from state a run or test sets: state.data "remarkMsg|" + package id
 * (Map url/urlText/rightTop/rightBottom). Reported events are kept in state.data "events".
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.State;

import static standin.StandInServer.result;

final class CommonRoutes {
    private CommonRoutes() {
    }

    static void register(StandInServer server) {
        final State state = server.state;

        server.route("/game/remarkMsg", req -> {
            Object remark = state.data.get("remarkMsg|" + req.param("package_id"));
            if (remark == null) {
                return result("G_001", "暂无备注消息", null);
            }
            JsonObject reply = result("0", "", null);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) remark).entrySet()) {
                reply.addProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
            return reply;
        });

        server.route("/game/reportEvent", req -> {
            JsonObject event = req.json();
            if (!event.has("event_type")) {
                return result("G_010", "事件格式错误", null);
            }
            synchronized (state) {
                @SuppressWarnings("unchecked")
                List<JsonObject> events = (List<JsonObject>) state.data.computeIfAbsent("events", k -> new ArrayList<JsonObject>());
                events.add(event);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("tag", event.has("tag") ? event.get("tag").getAsInt() : 0);
            data.put("content", event.has("content") ? event.get("content").getAsString() : "");
            data.put("url", "");
            data.put("description", "事件已记录");
            data.put("timestamp", System.currentTimeMillis());
            data.put("status", 1);
            return result("0", "", data);
        });

        server.route("/user/verifyCode", req -> {
            String phone = req.param("phone");
            String service = req.param("service");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return result("U_030", "手机号码格式不正确", null);
            }
            if (service == null || service.isEmpty()) {
                return result("U_031", "缺少验证码用途", null);
            }
            state.issueSms(phone + "|" + service);
            return result("0", "验证码已发送", null);
        });
    }
}
