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
import java.util.HashSet;
import java.util.Locale;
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
 * (the "authentication" header) marked viewed is kept in memory, and so is what users did on their
 * tasks (replies, feedback, resolution answers, ratings, tasks read) and the files they uploaded.
 * Endpoints: bulletins, the FAQ home, the AI search over the stored FAQ entries, task lists and
 * details and the actions on them, past tickets' conversations, file upload. Files (stored ones
 * in files/ beside the data, uploaded ones) are served unsigned by GET /files/NAME.
 */
public class GarriMexBackend {
    /** An endpoint: the answer's data, from the stored data, the request body and the user. */
    interface Route {
        Object answer(JSONObject data, JSONObject request, String user) throws JSONException;
    }

    private static final long MAX_SKEW_MS = 5 * 60 * 1000;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Set<String>> viewed = new ConcurrentHashMap<>();
    /** Per user and task code: what the user did on it, over the stored task. */
    private final Map<String, JSONObject> taskState = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final File dataFile;
    private final HttpServer server;

    public GarriMexBackend(File dataFile) throws IOException {
        this.dataFile = dataFile;
        routes.put("/api/bulletin/list", this::bulletins);
        routes.put("/api/bulletin/view", this::markViewed);
        routes.put("/api/faq/home", this::home);
        routes.put("/api/faq/ai_search", this::aiSearch);
        routes.put("/api/task/list", this::taskList);
        routes.put("/api/task/detail", this::taskDetail);
        routes.put("/api/task/reply", (data, request, user) -> state(data, request).append("replies", new JSONObject()
                .put("source", 2).put("content", request.getString("content")).put("timestamp", request.getLong("timestamp"))));
        routes.put("/api/task/feedback", this::taskFeedback);
        routes.put("/api/task/resolve", (data, request, user) -> state(data, request).put("resolve", true)
                .put("resolved", request.getBoolean("resolved")));
        routes.put("/api/task/evaluate", this::taskEvaluate);
        routes.put("/api/ticket/history", this::ticketHistory);
        routes.put("/api/file/upload", this::upload);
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
            if (exchange.getRequestURI().getPath().startsWith("/files/")) {
                serveFile(exchange);
                return;
            }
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

    /**
     * The FAQ home of the request's "userId": notices, hot topics and sections (their questions),
     * the self-service tiles, and the user's unfinished tickets and tasks (count and first one).
     */
    private Object home(JSONObject data, JSONObject request, String user) throws JSONException {
        JSONObject home = new JSONObject().put("notifications", data.getJSONArray("notifications"))
                .put("selfService", data.getJSONObject("selfService"))
                .put("hotTopics", questions(data, data.getJSONArray("hotTopics")));
        JSONArray sections = new JSONArray();
        for (int i = 0; i < data.getJSONArray("sections").length(); i++) {
            JSONObject section = data.getJSONArray("sections").getJSONObject(i);
            sections.put(new JSONObject().put("title", section.getString("title"))
                    .put("faqs", questions(data, section.getJSONArray("faqs"))));
        }
        home.put("sections", sections);
        ongoing(home, "ongoingTicket", data.getJSONArray("tickets"), request.optString("userId"));
        ongoing(home, "ongoingTask", data.getJSONArray("tasks"), request.optString("userId"));
        return home;
    }

    private static void ongoing(JSONObject home, String key, JSONArray all, String userId) throws JSONException {
        JSONObject first = null;
        int count = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (userId.equals(item.optString("userId")) && !item.optBoolean("finished")) {
                count++;
                first = first == null ? item : first;
            }
        }
        if (first != null) {
            home.put(key, new JSONObject(first.toString()).put("count", count));
        }
    }

    private static JSONArray questions(JSONObject data, JSONArray ids) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray faqs = data.getJSONArray("faqs");
        for (int i = 0; i < ids.length(); i++) {
            for (int j = 0; j < faqs.length(); j++) {
                if (faqs.getJSONObject(j).getString("id").equals(ids.getString(i))) {
                    list.put(new JSONObject().put("id", ids.getString(i)).put("question", faqs.getJSONObject(j).getString("question")));
                }
            }
        }
        return list;
    }

    /**
     * The stored FAQ entry whose question and keywords share the most words (of four letters or
     * more) with the "query"; its answer, or an empty answer when none shares one.
     */
    private Object aiSearch(JSONObject data, JSONObject request, String user) throws JSONException {
        String query = request.getString("query");
        Set<String> asked = words(query);
        JSONObject best = null;
        int bestScore = 0;
        JSONArray faqs = data.getJSONArray("faqs");
        for (int i = 0; i < faqs.length(); i++) {
            JSONObject faq = faqs.getJSONObject(i);
            Set<String> known = words(faq.getString("question") + " " + faq.optJSONArray("keywords").join(" "));
            known.retainAll(asked);
            if (known.size() > bestScore) {
                bestScore = known.size();
                best = faq;
            }
        }
        return best == null ? new JSONObject().put("question", query).put("answer", "")
                : new JSONObject().put("question", best.getString("question")).put("answer", best.getString("answer"))
                .put("faqId", best.getString("id"));
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 3) {
                words.add(word);
            }
        }
        return words;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File stored = new File(new File(dataFile.getParentFile(), "files"), name);
        byte[] bytes = uploads.containsKey(name) ? uploads.get(name) : stored.isFile() ? Files.readAllBytes(stored.toPath()) : null;
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes == null ? new byte[0] : bytes);
        }
    }

    /** Stored file paths in rich text ("/files/NAME") as this server's URLs. */
    private String absolute(String html) {
        return html.replace("\"/files/", "\"" + baseUrl() + "/files/");
    }

    /** Copies of messages[from, to) with absolute file URLs. */
    private JSONArray absolute(JSONArray messages, int from, int to) throws JSONException {
        JSONArray copies = new JSONArray();
        for (int i = from; messages != null && i < to; i++) {
            JSONObject message = new JSONObject(messages.getJSONObject(i).toString());
            copies.put(message.put("content", absolute(message.optString("content"))));
        }
        return copies;
    }

    private static JSONObject find(JSONArray all, String key, String value, String userId) throws JSONException {
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (value.equals(item.optString(key)) && userId.equals(item.optString("userId"))) {
                return item;
            }
        }
        throw new JSONException("no " + value + " of user " + userId);
    }

    /** What the request's user did on the request's task (which must be theirs). */
    private JSONObject state(JSONObject data, JSONObject request) throws JSONException {
        String userId = request.getString("userId");
        String code = find(data.getJSONArray("tasks"), "code", request.getString("taskCode"), userId).getString("code");
        return taskState.computeIfAbsent(userId + "/" + code, k -> new JSONObject());
    }

    /**
     * A page ("page" from 1, "pageSize") of the user's rows for the list's entry "source", newest
     * first: finished tickets (with the user's first words), finished tasks, unfinished tasks, or
     * all tasks for any other source.
     */
    private Object taskList(JSONObject data, JSONObject request, String user) throws JSONException {
        String userId = request.getString("userId");
        String source = request.optString("source");
        boolean tickets = "faq_home_profile_history_ticket".equals(source);
        JSONArray all = data.getJSONArray(tickets ? "tickets" : "tasks");
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            boolean finished = item.optBoolean("finished");
            if (!userId.equals(item.optString("userId")) || (tickets || "faq_home_profile_history_task".equals(source)) && !finished
                    || "faq_home_ongoing_task".equals(source) && finished) {
                continue;
            }
            if (tickets) {
                JSONArray messages = item.getJSONArray("messages");
                JSONObject row = new JSONObject().put("ticketId", item.getString("id")).put("title", item.getString("title"))
                        .put("createTime", messages.getJSONObject(0).getLong("timestamp"));
                for (int j = messages.length() - 1; j >= 0; j--) {
                    if (messages.getJSONObject(j).optInt("source") == 2) {
                        row.put("playerContent", messages.getJSONObject(j).getString("content"));
                    }
                }
                rows.add(row);
            } else {
                JSONObject state = taskState.get(userId + "/" + item.getString("code"));
                rows.add(new JSONObject().put("taskCode", item.getString("code")).put("title", item.getString("title"))
                        .put("status", item.optString("status")).put("createTime", item.optLong("createTime"))
                        .put("unread", item.optBoolean("unread") && (state == null || !state.optBoolean("read"))));
            }
        }
        rows.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
        int size = request.getInt("pageSize");
        int from = (request.getInt("page") - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
            list.put(rows.get(i));
        }
        return new JSONObject().put("list", list).put("isEnd", from + size >= rows.size());
    }

    /**
     * The user's task with what they did on it, how long it has stayed in its step, its replies
     * (stored, then the user's) and the rating settings; the task counts as read from now on.
     */
    private Object taskDetail(JSONObject data, JSONObject request, String user) throws JSONException {
        JSONObject stored = find(data.getJSONArray("tasks"), "code", request.getString("taskCode"), request.getString("userId"));
        JSONObject state = state(data, request).put("read", true);
        JSONObject task = new JSONObject(stored.toString()).put("content", absolute(stored.optString("content")))
                .put("stayTime", System.currentTimeMillis() - stored.optLong("stepTime"))
                .put("goodFeedbackNum", stored.optInt("goodFeedbackNum") + state.optInt("goodFeedbackNum"))
                .put("badFeedbackNum", stored.optInt("badFeedbackNum") + state.optInt("badFeedbackNum"))
                .put("resolve", stored.optBoolean("resolve") || state.optBoolean("resolve"))
                .put("evaluated", stored.optBoolean("evaluated") || state.optBoolean("evaluated"));
        JSONArray replies = absolute(stored.optJSONArray("replies"), 0, stored.has("replies") ? stored.getJSONArray("replies").length() : 0);
        for (int i = 0; state.has("replies") && i < state.getJSONArray("replies").length(); i++) {
            replies.put(state.getJSONArray("replies").get(i));
        }
        task.remove("replies");
        return new JSONObject().put("task", task).put("replies", replies).put("evaluation", data.getJSONObject("taskEvaluation"));
    }

    /** Counts the user's feedback ("good" or not) on the task's handling; answers the user's counts. */
    private Object taskFeedback(JSONObject data, JSONObject request, String user) throws JSONException {
        JSONObject state = state(data, request);
        String key = request.getBoolean("good") ? "goodFeedbackNum" : "badFeedbackNum";
        return state.put(key, state.optInt(key) + 1);
    }

    /** Keeps the rating (a "score" of 1 to 5, reason ids, suggestion) of a finished task, once. */
    private Object taskEvaluate(JSONObject data, JSONObject request, String user) throws JSONException {
        JSONObject state = state(data, request);
        int score = request.getInt("score");
        if (score < 1 || score > 5 || state.optBoolean("evaluated")) {
            throw new JSONException("rating refused: " + score);
        }
        return state.put("evaluated", true).put("evaluation", new JSONObject().put("score", score)
                .put("reasons", request.optString("reasons")).put("suggestion", request.optString("suggestion")));
    }

    /** Up to "pageSize" of the user's ticket's messages before "beforeTime" (0: the newest), oldest first. */
    private Object ticketHistory(JSONObject data, JSONObject request, String user) throws JSONException {
        JSONArray messages = find(data.getJSONArray("tickets"), "id", request.getString("ticketId"), request.getString("userId"))
                .getJSONArray("messages");
        long before = request.optLong("beforeTime");
        int end = 0;
        while (end < messages.length() && (before <= 0 || messages.getJSONObject(end).getLong("timestamp") < before)) {
            end++;
        }
        return new JSONObject().put("messages", absolute(messages, Math.max(0, end - request.getInt("pageSize")), end));
    }

    /** Keeps a file ("name", Base64 "data") and answers its URL. */
    private Object upload(JSONObject data, JSONObject request, String user) throws JSONException {
        String name = uploads.size() + 1 + "-" + new File(request.getString("name")).getName().replaceAll("[^\\w.-]", "_");
        uploads.put(name, java.util.Base64.getDecoder().decode(request.getString("data")));
        return new JSONObject().put("url", baseUrl() + "/files/" + name);
    }

    private Set<String> viewedBy(String user) {
        return viewed.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet());
    }
}
