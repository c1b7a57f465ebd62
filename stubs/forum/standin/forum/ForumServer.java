/* Stand-in for the forum server that the app talks to, on this machine only: it holds a forum's
 * settings and its users as its starter sets them, and answers ForumManager's three calls (GET
 * forum, GET user, POST signout) from that state. Compiled for the tests and the start, not into
 * the app. */
package standin.forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ForumServer {
    /** signUpEnabled, guestPeopleEnabled, messagesEnabled and conversationsEnabled: "1" or "0". */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** The users by access token; a token that signs out is gone. */
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ForumServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/forum", exchange -> answer(exchange, new JSONObject(settings)));
        server.createContext("/user", exchange -> answer(exchange, user(exchange.getRequestURI().getRawQuery())));
        server.createContext("/signout", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject user = user(form);
            if (user != null) {
                users.remove(user.optString("accessToken"));
            }
            answer(exchange, user == null ? null : new JSONObject());
        });
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void addUser(String clientId, String accessToken, String id, String name, String avatarUrl) {
        try {
            users.put(accessToken, new JSONObject().put("clientId", clientId).put("accessToken", accessToken)
                    .put("id", id).put("name", name).put("avatarUrl", avatarUrl));
        } catch (JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The user whose client id and access token the form or query names, or null. */
    private JSONObject user(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String field : String.valueOf(form).split("&")) {
            String[] pair = field.split("=", 2);
            fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                    pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        JSONObject user = users.get(String.valueOf(fields.get("access_token")));
        return user != null && user.optString("clientId").equals(fields.get("client_id")) ? user : null;
    }

    /** 200 with the body, or 401 for none. */
    private static void answer(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 401 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
