/*
 * Stand-in for the app's HTTP backend (and its SMS gateway): one JDK HttpServer on the loopback address that keeps
 * accounts, issued verification codes, sessions and each user's synced data in memory and answers the app's JSON
 * POSTs. The app names hosts api.example:8888 and sync.example:8888 and reaches this server through the JVM's
 * http.proxyHost/http.proxyPort, so requests come in proxy form and are routed by path only.
 * Replies carry "errno": 0 ok, 1 failure (wrong password), 2 no valid session, 11 name already registered,
 * 12 unknown name, 13 wrong verification code. Register and log in set one "Set-Cookie: sessionid=...; Path=/".
 * A global syn_time grows with each change; get_* calls return an object only when the client's syn_time is older,
 * and record/pft_report return the rows stored after it, not the ones the request itself sends.
 * The "SMS" with a code is not sent anywhere: lastCode(username) reads it back.
 */
package com.eldevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StubServer {

    /** The public group list: group_id, version (of the list), group_version, group_name, duration (s), heat (cal).
     *  Each group's content is the object-store file resource/publicgroup/<group_id>.json. */
    public static final Object[][] PUBLIC_GROUPS = {
            {1, 1, 1, "上肢力量", 900, 80000},
            {2, 1, 1, "核心训练", 600, 50000},
            {3, 1, 1, "全身燃脂", 1200, 120000},
    };

    private static class User {
        String password;
        final Map<String, JsonElement> objects = new HashMap<>();           // userinfo, plan_progress, setting
        final Map<String, Integer> times = new HashMap<>();                 // kind -> syn_time of its last change
        final Map<String, Map<String, JsonObject>> rows = new HashMap<>();  // records, pft_reports, custom_groups
        final Map<String, Integer> rowTimes = new HashMap<>();              // kind/key -> syn_time it was stored at

        User(String password) {
            this.password = password;
        }
    }

    private static HttpServer server;
    private static int synTime;
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Random random = new Random();

    public static synchronized int start(int port) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", StubServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void reset() {
        users.clear();
        codes.clear();
        sessions.clear();
        synTime = 0;
    }

    public static synchronized String lastCode(String username) {
        return codes.get(username);
    }

    /** The object a user last set of one kind (userinfo, plan_progress, setting), or null. */
    public static synchronized JsonElement stored(String username, String kind) {
        return users.containsKey(username) ? users.get(username).objects.get(kind) : null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject res = new JsonObject();
        int errno;
        try {
            JsonObject req = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            synchronized (StubServer.class) {
                errno = answer(ex, ex.getRequestURI().getPath(), req, res);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            errno = 1;
        }
        if (errno < 0) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("errno", errno);
        for (Map.Entry<String, JsonElement> e : res.entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Fills res with the reply fields and returns the errno, or -1 for a path the backend does not have. */
    private static int answer(HttpExchange ex, String path, JsonObject req, JsonObject res) {
        String name = str(req, "username");
        switch (path) {
            case "/user/get_verification_key/":
                boolean register = num(req, "is_register") == 1;
                if (register == users.containsKey(name)) {
                    return register ? 11 : 12;
                }
                codes.put(name, String.format("%06d", random.nextInt(1000000)));
                return 0;
            case "/user/register/":
                if (users.containsKey(name)) {
                    return 11;
                }
                if (!codeMatches(name, req)) {
                    return 13;
                }
                users.put(name, new User(str(req, "password")));
                newSession(ex, name);
                return 0;
            case "/user/login/":
                if (!users.containsKey(name)) {
                    return 12;
                }
                if (!users.get(name).password.equals(str(req, "password"))) {
                    return 1;
                }
                newSession(ex, name);
                return 0;
            case "/user/reset_password/":
                if (!users.containsKey(name)) {
                    return 12;
                }
                if (!codeMatches(name, req)) {
                    return 13;
                }
                users.get(name).password = str(req, "new_password");
                return 0;
            case "/user/logout/":
                sessions.remove(sessionId(ex));
                return 0;
            case "/strength/public_group/":
                JsonArray groups = new JsonArray();
                for (Object[] g : PUBLIC_GROUPS) {
                    if ((int) g[1] > num(req, "version")) {
                        JsonObject o = new JsonObject();
                        o.addProperty("version", (int) g[1]);
                        o.addProperty("group_id", (int) g[0]);
                        o.addProperty("group_version", (int) g[2]);
                        o.addProperty("group_name", (String) g[3]);
                        o.addProperty("duration", (int) g[4]);
                        o.addProperty("heat", (int) g[5]);
                        groups.add(o);
                    }
                }
                res.add("public_groups", groups);
                return 0;
        }
        String username = sessions.get(sessionId(ex));
        if (username == null) {
            return 2;
        }
        User u = users.get(username);
        switch (path) {
            case "/user/change_password/":
                if (!u.password.equals(str(req, "old_password"))) {
                    return 1;
                }
                u.password = str(req, "new_password");
                return 0;
            case "/user/get_userinfo/":
                return get(u, "userinfo", req, res);
            case "/user/set_userinfo/":
                return set(u, "userinfo", req, res);
            case "/strength/get_plan_progress/":
                return get(u, "plan_progress", req, res);
            case "/strength/set_plan_progress/":
                return set(u, "plan_progress", req, res);
            case "/strength/get_setting/":
                return get(u, "setting", req, res);
            case "/strength/set_setting/":
                return set(u, "setting", req, res);
            case "/strength/record/":
                res.add("records", merge(u, "records", "time", req, res));
                return 0;
            case "/strength/pft_report/":
                res.add("pft_reports", merge(u, "pft_reports", "timestamp", req, res));
                return 0;
            case "/strength/set_custom_group/":
                merge(u, "custom_groups", "group_id", req, res);
                return 0;
            case "/strength/get_custom_group/":
                int t = u.times.getOrDefault("custom_groups", 0);
                res.addProperty("syn_time", t);
                res.add("custom_groups", num(req, "syn_time") < t ? all(u, "custom_groups") : new JsonArray());
                return 0;
        }
        return -1;
    }

    private static int get(User u, String kind, JsonObject req, JsonObject res) {
        int t = u.times.getOrDefault(kind, 0);
        res.addProperty("syn_time", t);
        if (num(req, "syn_time") < t) {
            res.add(kind, u.objects.get(kind));
        }
        return 0;
    }

    private static int set(User u, String kind, JsonObject req, JsonObject res) {
        if (!req.has(kind) || !req.get(kind).isJsonObject()) {
            return 1;
        }
        u.objects.put(kind, req.get(kind));
        u.times.put(kind, ++synTime);
        res.addProperty("syn_time", synTime);
        return 0;
    }

    /** Stores the uploaded rows of req[kind] under their key field; syn_time moves on when any came. Returns the rows
     *  stored before this request and after the client's syn_time: the client already has the ones it sends. */
    private static JsonArray merge(User u, String kind, String key, JsonObject req, JsonObject res) {
        Map<String, JsonObject> rows = u.rows.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        JsonArray newer = new JsonArray();
        rows.forEach((k, row) -> {
            if (u.rowTimes.get(kind + "/" + k) > num(req, "syn_time")) {
                newer.add(row);
            }
        });
        if (req.has(kind) && req.getAsJsonArray(kind).size() > 0) {
            u.times.put(kind, ++synTime);
            for (JsonElement e : req.getAsJsonArray(kind)) {
                rows.put(e.getAsJsonObject().get(key).getAsString(), e.getAsJsonObject());
                u.rowTimes.put(kind + "/" + e.getAsJsonObject().get(key).getAsString(), synTime);
            }
        }
        res.addProperty("syn_time", u.times.getOrDefault(kind, 0));
        return newer;
    }

    private static JsonArray all(User u, String kind) {
        JsonArray all = new JsonArray();
        u.rows.getOrDefault(kind, new LinkedHashMap<>()).values().forEach(all::add);
        return all;
    }

    private static void newSession(HttpExchange ex, String username) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, username);
        ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + id + "; Path=/");
    }

    private static String sessionId(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String part : header.split(";")) {
                    if (part.trim().startsWith("sessionid=")) {
                        return part.trim().substring("sessionid=".length());
                    }
                }
            }
        }
        return null;
    }

    private static boolean codeMatches(String username, JsonObject req) {
        String code = codes.get(username);
        return code != null && code.equals(str(req, "verification_key"));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }
}
