/*
 * Stand-in for the SDK's servers (accounts and sessions, SMS codes, real-name records, online time,
 * notices, pictures, float menu data, update check and APK, the aggregator's login check and order
 * numbers, statistics uploads). The product's servers can't be reached here, so this small program
 * answers on loopback with the JDK's HTTP server. It keeps its state in memory and computes every
 * reply from the request and that state.
 *
 * Clients reach it through the one setting read in ZendaNixSDK.resolveUrl: a request for
 * "https://host/path" arrives as "/host/path". Routes are keyed by "/path" (the host segment is
 * dropped), and a host can be marked down to play a failing primary server.
 *
 * Start: java standin.StandInServer [port]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import mobi.zendanix.sdk.ZendaNixSDK;

public class StandInServer {

    /** Answers one request: a JsonElement or Map (sent as JSON), a String, byte[] or a Reply. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A reply with its own status and content type. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static class Request {
        public String method;
        /** Host the client asked for ("" when the URL named this server directly). */
        public String host;
        /** Path without the host segment, e.g. "/user/login". */
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public Map<String, java.util.List<String>> headers;
        public byte[] body;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object (an empty object when the body is not JSON). */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(text());
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (Exception e) {
                return new JsonObject();
            }
        }

        /** A field of the JSON body, else of the query, else null. */
        public String param(String name) {
            JsonObject json = json();
            if (json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(name);
        }
    }

    /** One account of the SDK's account server, shared by every route. */
    public static class Account {
        public String loginAccount;
        public String password;
        public String coreUser;
        public String openId;
        public String sessionId;
        public String nickname = "";
        public String phone = "";
        public String mobile = "";
        public String realName = "";
        public String idNum = "";
        public String registerTime;
        public String lastLoginTime;
        /** Seconds of play reported for the account (anti-addiction). */
        public long onlineSeconds;
        /** The aggregator's user id for this channel account. */
        public int userId;
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
    }

    /** In-memory state, open to the routes and to tests in the same process. */
    public static class State {
        public final Map<String, Account> accounts = new ConcurrentHashMap<>();
        /** Issued SMS codes by "phone-or-account|service". */
        public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
        public final Map<String, Object> data = new ConcurrentHashMap<>();
        private final SecureRandom random = new SecureRandom();
        private int nextUserId = 10001;

        public synchronized int nextUserId() {
            return nextUserId++;
        }

        public String randomDigits(int n) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < n; i++) {
                sb.append(random.nextInt(10));
            }
            return sb.toString();
        }

        public String randomHex(int bytes) {
            byte[] b = new byte[bytes];
            random.nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        }

        /** Issues a 6-digit code for the key, prints it (as an SMS gateway would send it) and keeps it. */
        public String issueSms(String key) {
            String code = randomDigits(6);
            smsCodes.put(key, code);
            System.out.println("[stand-in] SMS code for " + key + ": " + code);
            return code;
        }

        /** True once when the code is the one issued for the key. */
        public boolean checkSms(String key, String code) {
            String issued = smsCodes.get(key);
            if (issued != null && issued.equals(code)) {
                smsCodes.remove(key);
                return true;
            }
            return false;
        }

        public Account bySession(String sessionId) {
            for (Account a : accounts.values()) {
                if (a.sessionId != null && a.sessionId.equals(sessionId)) {
                    return a;
                }
            }
            return null;
        }

        public Account byCoreUser(String coreUser) {
            for (Account a : accounts.values()) {
                if (a.coreUser != null && a.coreUser.equals(coreUser)) {
                    return a;
                }
            }
            return null;
        }

        public Account byPhone(String phone) {
            for (Account a : accounts.values()) {
                if (phone != null && phone.length() > 0 && (phone.equals(a.phone) || phone.equals(a.mobile))) {
                    return a;
                }
            }
            return null;
        }
    }

    public final State state = new State();
    public final Set<String> downHosts = ConcurrentHashMap.newKeySet();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public StandInServer() {
        CommonRoutes.register(this);
        CaptchaRoutes.register(this);
        LoginRoutes.register(this);
        PreventRoutes.register(this);
        FloatRoutes.register(this);
        UpdateRoutes.register(this);
        TjRoutes.register(this);
        CabbageRoutes.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on loopback; port 0 takes a free port. */
    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the zendanix.server setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        try {
            request.method = exchange.getRequestMethod();
            request.headers = exchange.getRequestHeaders();
            String rawPath = exchange.getRequestURI().getRawPath();
            String[] parts = rawPath.split("/", 3);
            if (parts.length > 1 && parts[1].contains(".")) {
                request.host = parts[1];
                request.path = "/" + (parts.length > 2 ? parts[2] : "");
            } else {
                request.host = "";
                request.path = rawPath;
            }
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    request.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            request.body = readAll(exchange.getRequestBody());
            Reply reply;
            Handler handler = routes.get(request.path);
            if (downHosts.contains(request.host)) {
                reply = new Reply(503, "text/plain", "host down".getBytes(StandardCharsets.UTF_8));
            } else if (handler == null) {
                reply = new Reply(404, "text/plain", ("no route " + request.path).getBytes(StandardCharsets.UTF_8));
            } else {
                reply = toReply(handler.handle(request));
            }
            System.out.println("[stand-in] " + request.method + " " + request.host + request.path + " -> " + reply.status);
            send(exchange, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private Reply toReply(Object result) {
        if (result instanceof Reply) {
            return (Reply) result;
        }
        if (result instanceof byte[]) {
            return new Reply(200, "application/octet-stream", (byte[]) result);
        }
        if (result instanceof String) {
            return new Reply(200, "text/plain; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The usual SDK reply: {"code":..., "message":..., "data":...}. */
    public static JsonObject result(String code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", new Gson().toJsonTree(data));
        }
        return o;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = new StandInServer().start(port);
        System.out.println("[stand-in] listening on " + s.baseUrl() + " (set -D" + ZendaNixSDK.SERVER_PROPERTY + "=" + s.baseUrl() + ")");
    }
}
