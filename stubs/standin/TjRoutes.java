/*
 * Part of the stand-in server (see StandInServer): the statistics endpoints. Each upload is decoded
 * as the SDK encodes it (an event: Base64 of gzip of the JSON record; user actions: a zip holding
 * the log file, one JSON record per CRLF line) and the records are kept in the state, under
 * EVENTS and USER_ACTIONS, for tests and the run to read.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

public final class TjRoutes {
    public static final String EVENTS = "tj.events";
    public static final String USER_ACTIONS = "tj.userActions";

    private TjRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/tj/event", req -> {
            byte[] gzip = Base64.getDecoder().decode(req.text().trim());
            String text = new String(StandInServer.readAll(new GZIPInputStream(new ByteArrayInputStream(gzip))), StandardCharsets.UTF_8);
            JsonObject event = JsonParser.parseString(text).getAsJsonObject();
            if (!event.has("eventKey")) {
                return StandInServer.result("1", "no eventKey", null);
            }
            records(server.state, EVENTS).add(event);
            System.out.println("[stand-in] tj event " + event.get("eventKey").getAsString());
            return StandInServer.result("0", "ok", null);
        });
        server.route("/tj/userAction", req -> {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(req.body));
            int count = 0;
            while (zip.getNextEntry() != null) {
                for (String line : new String(StandInServer.readAll(zip), StandardCharsets.UTF_8).split("\r\n")) {
                    if (!line.isEmpty()) {
                        records(server.state, USER_ACTIONS).add(JsonParser.parseString(line).getAsJsonObject());
                        count++;
                    }
                }
            }
            if (count == 0) {
                return StandInServer.result("1", "no records", null);
            }
            System.out.println("[stand-in] tj user actions: " + count);
            return StandInServer.result("0", "ok", null);
        });
    }

    /** The records kept under the key (EVENTS or USER_ACTIONS), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> records(StandInServer.State state, String key) {
        return (List<JsonObject>) state.data.computeIfAbsent(key, k -> new CopyOnWriteArrayList<JsonObject>());
    }
}
