package backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend (test and start support): a small HTTP server on loopback that
 * serves the seven ApiSession.ApiService endpoints under {@link #BASE_PATH} and does their work in
 * memory, seeded from a JSON file (by default {@link #DEFAULT_SEED}, relative to the working
 * directory). Point the app at it with the g.z client's setting:
 * {@code -Dequarantine.backend=http://127.0.0.1:<port>} (see {@link #url()}).
 *
 * Authentication is HTTP Basic: the user is the part of the name before '@' (the mobile), the
 * password one of that user's wristband codes (user_sn, split on "||": the QR code on the
 * wristband activates) or an app_id a profile edit bound to the user; anything else gets 401. What arrives is kept for tests to read: position scores, batch scores, batch
 * verification statuses, profile edits.
 *
 * Run standalone: {@code java backend.BackendServer [port [seed.json]]}.
 */
public final class BackendServer {
    public static final String BASE_PATH = "/svc/";
    public static final String DEFAULT_SEED = "stubs/server/backend/seed.json";

    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

    /** Users by mobile. */
    private final Map<String, User> users = new LinkedHashMap<>();
    /** Pending verification alerts by app id, each {_id, message, verify_type, local_window}. */
    private final Map<String, List<Map<String, Object>>> pendingAlerts = new HashMap<>();
    /** Ids of alerts already listed: the app stamps an alert when it first receives it. */
    private final Set<Object> listedAlerts = new HashSet<>();
    private final List<Map<String, String>> positionScores = new ArrayList<>();
    private final List<Map<String, String>> batchScores = new ArrayList<>();
    private final List<Map<String, String>> verifyStatuses = new ArrayList<>();
    private final List<Map<String, String>> profileEdits = new ArrayList<>();
    private HttpServer server;

    /** One account, as seeded and as changed by profile edits. */
    public static final class User {
        public String mobile;
        public final Set<String> appIds = new LinkedHashSet<>();
        public String userSn = "";
        public String end = "";
        public String residentialStatus = "moving";
        public boolean isBle;
        public Object appConfig = new LinkedHashMap<>();
        public Object address;
        public Object suburbLang;
        public String notificationToken = "";
        public String lang = "";
    }

    public BackendServer() throws IOException {
        this(Paths.get(DEFAULT_SEED));
    }

    @SuppressWarnings("unchecked")
    public BackendServer(Path seedFile) throws IOException {
        Map<String, Object> seed = (Map<String, Object>) JSON.fromJson(
                new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        for (Object entry : (List<Object>) seed.get("users")) {
            Map<String, Object> u = (Map<String, Object>) entry;
            User user = new User();
            user.mobile = (String) u.get("mobile");
            if (u.get("app_id") != null) {
                user.appIds.add((String) u.get("app_id"));
            }
            user.userSn = (String) u.get("user_sn");
            user.end = (String) u.get("end");
            user.residentialStatus = (String) u.get("residential_status");
            user.isBle = Boolean.TRUE.equals(u.get("is_ble"));
            user.appConfig = u.get("app_config");
            user.address = u.get("address");
            user.suburbLang = u.get("suburb_lang");
            users.put(user.mobile, user);
        }
        Map<String, Object> alerts = (Map<String, Object>) seed.get("pending_alerts");
        if (alerts != null) {
            for (Map.Entry<String, Object> e : alerts.entrySet()) {
                for (Object alert : (List<Object>) e.getValue()) {
                    Map<String, Object> a = (Map<String, Object>) alert;
                    addPendingAlert(e.getKey(), (String) a.get("_id"), (String) a.get("message"),
                            (String) a.get("verify_type"), ((Number) a.get("local_window")).intValue());
                }
            }
        }
    }

    /** Starts listening on 127.0.0.1; port 0 picks a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the equarantine.backend setting, e.g. "http://127.0.0.1:41234". */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized User user(String mobile) {
        return users.get(mobile);
    }

    public synchronized void addPendingAlert(String appId, String id, String message, String verifyType,
            int localWindowSec) {
        Map<String, Object> alert = new LinkedHashMap<>();
        alert.put("_id", id);
        alert.put("message", message);
        alert.put("verify_type", verifyType);
        alert.put("local_window", localWindowSec);
        pendingAlerts.computeIfAbsent(appId, k -> new ArrayList<>()).add(alert);
    }

    public synchronized List<Map<String, Object>> pendingAlerts(String appId) {
        return new ArrayList<>(pendingAlerts.getOrDefault(appId, new ArrayList<>()));
    }

    /** Each: the form fields sent (score_type, score, log, os, build ...) plus "user". */
    public synchronized List<Map<String, String>> positionScores() {
        return new ArrayList<>(positionScores);
    }

    /** Each: the form fields sent ("items", the JSON array) plus "user". */
    public synchronized List<Map<String, String>> batchScores() {
        return new ArrayList<>(batchScores);
    }

    /** Each: one item of a batch verify upload ("_id", "status") plus "user". */
    public synchronized List<Map<String, String>> verifyStatuses() {
        return new ArrayList<>(verifyStatuses);
    }

    /** Each: the form fields of one profile edit plus "user". */
    public synchronized List<Map<String, String>> profileEdits() {
        return new ArrayList<>(profileEdits);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(BASE_PATH.length());
        String method = exchange.getRequestMethod();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8));
        String reply;
        synchronized (this) {
            User user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                send(exchange, 401, "{\"error\":\"unauthorized\"}");
                return;
            }
            try {
                Object body = route(method, path, form, user);
                reply = body == null ? null : JSON.toJson(body);
            } catch (IOException | RuntimeException e) {
                send(exchange, 400, "{\"error\":\"bad request\"}");
                return;
            }
        }
        if (reply == null) {
            send(exchange, 404, "{\"error\":\"not found\"}");
        } else {
            send(exchange, 200, reply);
        }
    }

    /** The reply for one authenticated request, or null when no endpoint matches. */
    @SuppressWarnings("unchecked")
    private Object route(String method, String path, Map<String, String> form, User user) throws IOException {
        form.put("user", user.mobile);
        if (method.equals("GET") && path.equals("api/user")) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("user_sn", user.userSn);
            info.put("end", user.end);
            info.put("residential_status", user.residentialStatus);
            info.put("is_ble", user.isBle);
            info.put("app_config", user.appConfig);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("address", user.address);
            data.put("suburb_lang", user.suburbLang);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("info", info);
            reply.put("data", data);
            return reply;
        }
        if (method.equals("POST") && path.equals("api/user/profile/edit")) {
            if (form.containsKey("app_id")) {
                user.appIds.add(form.get("app_id"));
            }
            if (form.containsKey("notification_token")) {
                user.notificationToken = form.get("notification_token");
            }
            if (form.containsKey("lang")) {
                user.lang = form.get("lang");
            }
            if (form.containsKey("info.residential_status")) {
                user.residentialStatus = form.get("info.residential_status");
            }
            if (form.containsKey("info.is_ble")) {
                user.isBle = Boolean.parseBoolean(form.get("info.is_ble"));
            }
            profileEdits.add(form);
            return success();
        }
        if (method.equals("POST") && path.equals("api/recog/position/scoring")) {
            positionScores.add(form);
            return success();
        }
        if (method.equals("POST") && path.equals("api/recog/batch/scoring")) {
            List<Object> items = (List<Object>) JSON.fromJson(form.get("items"));
            batchScores.add(form);
            Map<String, Object> reply = success();
            reply.put("succeed_count", items.size());
            return reply;
        }
        if (method.equals("PUT") && path.equals("api/user_verify/batch")) {
            // An item counts when its _id is a pending alert of one of the user's app ids; that
            // alert is then no longer pending.
            int succeeded = 0;
            List<String> errors = new ArrayList<>();
            for (Object entry : (List<Object>) JSON.fromJson(form.get("items"))) {
                Map<String, Object> item = (Map<String, Object>) entry;
                Map<String, String> status = new LinkedHashMap<>();
                status.put("_id", String.valueOf(item.get("_id")));
                status.put("status", String.valueOf(item.get("status")));
                status.put("user", user.mobile);
                verifyStatuses.add(status);
                boolean found = false;
                for (String appId : user.appIds) {
                    List<Map<String, Object>> alerts = pendingAlerts.getOrDefault(appId, new ArrayList<>());
                    found |= alerts.removeIf(alert -> alert.get("_id").equals(item.get("_id")));
                }
                if (found) {
                    succeeded++;
                } else {
                    errors.add("unknown _id " + item.get("_id"));
                }
            }
            Map<String, Object> reply = success();
            reply.put("succeed_count", succeeded);
            reply.put("errors", errors);
            return reply;
        }
        String[] parts = path.split("/");
        if (method.equals("GET") && parts.length == 4 && path.startsWith("api/user_verify/")
                && parts[3].equals("list")) {
            String appId = URLDecoder.decode(parts[2], StandardCharsets.UTF_8);
            Map<String, Object> reply = new LinkedHashMap<>();
            // Each pending alert is listed once; it stays pending until its status is uploaded.
            List<Map<String, Object>> fresh = new ArrayList<>();
            for (Map<String, Object> alert : pendingAlerts.getOrDefault(appId, new ArrayList<>())) {
                if (listedAlerts.add(alert.get("_id"))) fresh.add(alert);
            }
            reply.put("data", fresh);
            return reply;
        }
        return null;
    }

    private static Map<String, Object> success() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", "success");
        return reply;
    }

    /** The user named by an HTTP Basic header whose password is their wristband code or a bound app_id. */
    private User authenticate(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String decoded = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String name = decoded.substring(0, colon);
        String password = decoded.substring(colon + 1);
        int at = name.indexOf('@');
        User user = users.get(at >= 0 ? name.substring(0, at) : name);
        if (user == null || password.isEmpty()) {
            return null;
        }
        for (String code : user.userSn.split("\\|\\|")) {
            if (password.equals(code.trim())) {
                return user;
            }
        }
        return user.appIds.contains(password) ? user : null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer backend = args.length > 1 ? new BackendServer(Paths.get(args[1])) : new BackendServer();
        backend.start(port);
        System.out.println("Backend listening on " + backend.url() + BASE_PATH
                + " ; run the app with -Dequarantine.backend=" + backend.url());
    }
}
