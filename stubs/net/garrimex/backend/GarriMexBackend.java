package net.garrimex.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the customer-service backend, which this project can't have: an HTTP server on
 * 127.0.0.1 (free port) answering the component's JSON POSTs from its own data file (backend.json
 * beside this file, read again on every request) and the request, as {"code":0,"data":...}.
 * Each request must be signed as RequestSigner describes, with the data's appKey, carry X-SV 2.0,
 * a nonce not seen before and a timestamp within five minutes of this clock; else 401. What a user
 * (the "authentication" header) marked viewed is kept in memory.
 */
public class GarriMexBackend {
    /** An endpoint: the answer's data, from the stored data, the request body and the user. */
    interface Route {
        Object answer(JSONObject data, JSONObject request, String user) throws JSONException;
    }

    private static final long MAX_SKEW_MS = 5 * 60 * 1000;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Set<String>> viewed = new ConcurrentHashMap<>();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final File dataFile;
    private final HttpServer server;

    public GarriMexBackend(File dataFile) throws IOException {
        this.dataFile = dataFile;
        routes.put("/api/bulletin/list", this::bulletins);
        routes.put("/api/bulletin/view", this::markViewed);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String appKey() throws IOException, JSONException {
        return data().getString("appKey");
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject data() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object data = null;
        String error = null;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            JSONObject stored = data();
            Route route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                status = 404;
            } else if (!signed(exchange, body, stored.getString("appKey"))) {
                status = 401;
            } else {
                String user = String.valueOf(exchange.getRequestHeaders().getFirst("authentication"));
                data = route.answer(stored, new JSONObject(body.isEmpty() ? "{}" : body), user);
            }
        } catch (Exception e) {
            status = 400;
            error = String.valueOf(e);
        }
        byte[] out = ("{\"code\":" + (status == 200 ? 0 : status) + (data != null ? ",\"data\":" + data : "")
                + (error != null ? ",\"msg\":" + JSONObject.quote(error) : "") + "}").getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private boolean signed(HttpExchange exchange, String body, String appKey) throws Exception {
        Headers headers = exchange.getRequestHeaders();
        String nonce = headers.getFirst("nonce");
        String timestamp = headers.getFirst("timestamp");
        String sign = headers.getFirst("sign");
        if (!"2.0".equals(headers.getFirst("X-SV")) || nonce == null || timestamp == null || sign == null
                || Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) > MAX_SKEW_MS || !nonces.add(nonce)) {
            return false;
        }
        String query = exchange.getRequestURI().getRawQuery();
        String[] pairs = query == null ? new String[0] : query.split("&");
        Arrays.sort(pairs);
        String message = exchange.getRequestMethod() + "\n" + exchange.getRequestURI().getRawPath() + "\n"
                + String.join("&", pairs) + "\n" + body + "\n" + nonce + "\n" + timestamp;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appKey.getBytes(UTF_8), "HmacSHA256"));
        return sign.equals(String.format("%064x", new BigInteger(1, mac.doFinal(message.getBytes(UTF_8)))));
    }

    /** Bulletins in effect now (a bound of 0 is open), each with whether this user viewed it. */
    private Object bulletins(JSONObject data, JSONObject request, String user) throws JSONException {
        long now = System.currentTimeMillis();
        JSONArray all = data.getJSONArray("bulletins");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject bulletin = all.getJSONObject(i);
            long start = bulletin.optLong("effectiveStartTime");
            long end = bulletin.optLong("effectiveEndTime");
            if ((start == 0 || start <= now) && (end == 0 || now <= end)) {
                list.put(new JSONObject(bulletin.toString()).put("viewed", viewedBy(user).contains(bulletin.getString("id"))));
            }
        }
        return new JSONObject().put("list", list);
    }

    /** Records the stored bulletins among "bulletinIds" as viewed by the user; answers all they viewed. */
    private Object markViewed(JSONObject data, JSONObject request, String user) throws JSONException {
        JSONArray asked = request.getJSONArray("bulletinIds");
        JSONArray all = data.getJSONArray("bulletins");
        for (int i = 0; i < all.length(); i++) {
            String id = all.getJSONObject(i).getString("id");
            for (int j = 0; j < asked.length(); j++) {
                if (id.equals(asked.getString(j))) {
                    viewedBy(user).add(id);
                }
            }
        }
        return new JSONObject().put("viewed", new JSONArray(viewedBy(user)));
    }

    private Set<String> viewedBy(String user) {
        return viewed.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet());
    }
}
