/* Stand-in of the app's backend (HTTP API, file storage, web pages and the WebSocket message server),
 * which cannot be had. Data in memory (Store), the work behind every URL the app calls in Api; nothing
 * is seeded but the customer-service account. Envelope {"code":"0","msg":"…","data":…} (an error: a
 * non-"0" code); lists are data {"list":[...]}, paged as page() says. Every API call but getphonecode /
 * loginByPhone / loginByThird / getConfig needs a signed-in user_uid and user_token, else code "700".
 * Run: mvn -q test-compile exec:java@backend */
package com.welverex.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> OPEN = Set.of("user.account/getphonecode", "user.account/loginbyphone",
            "user.account/loginbythird", "user.info/getconfig");

    final Store store = new Store();
    final String serviceUid = store.newUser(null, "客服").uid;
    final int httpPort, wsPort;
    private final Map<String, Route> routes = new Api(this).routes();
    private final Map<String, Set<WebSocket>> online = new HashMap<>();
    private final Map<String, List<String>> pending = new HashMap<>(); // messages for users not connected
    private HttpServer http;
    private ExecutorService pool;
    private Socket socket;

    interface Route {
        Object call(Req r);
    }

    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One API request: its fields (form, query or multipart), the signed-in user, the Host it reached. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        Store.User me;
        String host, fileName;
        byte[] file;

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k, String msg) {
            if (get(k).isEmpty()) throw new ApiError("1", msg);
            return get(k);
        }
    }

    private BackendServer(int httpPort, int wsPort) {
        this.httpPort = httpPort;
        this.wsPort = wsPort;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8866, args.length > 1 ? Integer.parseInt(args[1]) : 8283);
        System.out.println("Backend stand-in: http://127.0.0.1:" + s.httpPort + "/ , ws://127.0.0.1:" + s.wsPort);
        Thread.currentThread().join();
    }

    public static BackendServer start(int httpPort, int wsPort) {
        BackendServer s = new BackendServer(httpPort, wsPort);
        try {
            s.http = HttpServer.create(new InetSocketAddress(httpPort), 0);
            s.pool = Executors.newCachedThreadPool();
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s::handle);
            s.http.start();
            s.socket = s.new Socket(wsPort);
            s.socket.start();
            s.socket.started.await(10, TimeUnit.SECONDS);
            if (s.socket.failure != null) throw s.socket.failure;
        } catch (Exception e) {
            s.stop();
            throw new IllegalStateException("backend stand-in did not start", e);
        }
        return s;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        try {
            if (socket != null) socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- for tests: what no app screen does

    public void blockUser(String uid, String blockedUid) {
        synchronized (store) {
            Store.add(store.blocks, uid, blockedUid);
        }
    }

    /** Creates a room (the creator is its first member) and answers its id. */
    public String createRoom(String creatorUid, String title, String description, String... memberUids) {
        synchronized (store) {
            Store.Room room = new Store.Room();
            room.id = store.nextId();
            room.creator = creatorUid;
            room.title = title;
            room.desc = description;
            room.members.add(creatorUid);
            for (String m : memberUids) if (!room.members.contains(m)) room.members.add(m);
            store.rooms.put(room.id, room);
            return room.id;
        }
    }

    /** The last SMS code sent to the phone (also printed on stdout). */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.codes.get(phone);
        }
    }

    public String serviceUid() {
        return serviceUid;
    }

    /** Complaints received: uid, to_uid, reason, content, images ("a,b"), create_at. */
    public List<Map<String, String>> complaints() {
        synchronized (store) {
            return new ArrayList<>(store.complaints);
        }
    }

    /** Feedback received: uid, content, create_at. */
    public List<Map<String, String>> feedbacks() {
        synchronized (store) {
            return new ArrayList<>(store.feedbacks);
        }
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("127.0.0.1:" + httpPort);
            if (path.startsWith("/upload/")) {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(path.substring(8));
                }
                String type = URLConnection.guessContentTypeFromName(path);
                reply(ex, file == null ? 404 : 200, type == null ? "application/octet-stream" : type, file == null ? new byte[0] : file);
            } else if (path.startsWith("/protocol/android_")) {
                String title = path.contains("privacy") ? "隐私政策" : "注册协议";
                reply(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>" + title + "：使用本应用即表示您同意本" + title
                        + "。</p></body></html>").getBytes(UTF_8));
            } else if (path.startsWith("/api/")) {
                Req r = parse(ex, host);
                Object answer;
                synchronized (store) {
                    answer = api(path.substring(5).toLowerCase(Locale.ROOT), r);
                }
                reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private Object api(String route, Req r) {
        Route handler = routes.get(route);
        try {
            if (handler == null) throw new ApiError("404", "接口不存在");
            if (!OPEN.contains(route)) {
                r.me = signedIn(r.get("user_uid"), r.get("user_token"));
                if (r.me == null) throw new ApiError("700", "请先登录");
                r.me.active = System.currentTimeMillis();
            }
            Object data = handler.call(r);
            return map("code", "0", "msg", "success", "data", data == null ? Map.of() : data);
        } catch (ApiError e) {
            return map("code", e.code, "msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return map("code", "500", "msg", "服务器错误：" + e);
        }
    }

    /** The user with this uid and token, or null when there is none or it is signed out / cancelled. */
    private Store.User signedIn(String uid, String token) {
        Store.User u = store.users.get(uid);
        return u == null || u.cancelled || u.token == null || !u.token.equals(token) ? null : u;
    }

    private static Req parse(HttpExchange ex, String host) throws IOException {
        Req r = new Req();
        r.host = host;
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) continue;
                String value = part.substring(split + 4).replaceFirst("\r\n$", "");
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
                if (file.find()) {
                    r.fileName = new String(file.group(1).getBytes(ISO_8859_1), UTF_8);
                    r.file = value.getBytes(ISO_8859_1);
                } else {
                    r.p.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
        } else {
            fields(new String(body, UTF_8), r.p);
        }
        fields(ex.getRequestURI().getRawQuery(), r.p);
        return r;
    }

    private static void fields(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /**
     * data {"list": a page of items}: the first when "_request_id" is "0" or none, else the items after the one
     * with that "_request_id"; "_rows" items (default 10).
     */
    static Map<String, Object> page(Req r, List<Map<String, Object>> items) {
        String after = r.get("_request_id");
        int rows = r.get("_rows").isEmpty() ? 10 : Integer.parseInt(r.get("_rows"));
        int from = 0;
        if (!after.isEmpty() && !after.equals("0")) {
            from = items.size();
            for (int i = 0; i < items.size(); i++) if (after.equals(items.get(i).get("_request_id"))) from = i + 1;
        }
        return map("list", new ArrayList<>(items.subList(from, Math.min(items.size(), from + rows))));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- WebSocket

    private class Socket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Socket(int port) {
            super(new InetSocketAddress(port));
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            synchronized (store) {
                online.getOrDefault(conn.<String>getAttachment(), new HashSet<>()).remove(conn);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            if (conn == null) {
                failure = e;
                started.countDown();
            }
            System.out.println("socket error: " + e);
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            synchronized (store) {
                try {
                    onSocket(conn, JsonParser.parseString(text).getAsJsonObject());
                } catch (RuntimeException e) {
                    System.out.println("bad socket message " + text + ": " + e);
                }
            }
        }
    }

    /**
     * connect.login {uid, token} (a bad one answers connect.login_error code 400); connect.ping (answers
     * connect.pong); message.send {to_uid, type (default "text"), msg}: delivered to the receiver (queued
     * until they connect) and echoed to the sender as {"fromUser","toUser","data":{"type","msg","create_at"}},
     * and each goes into the other's address book. Anything else (live.heart) gets no answer.
     */
    private void onSocket(WebSocket conn, JsonObject o) {
        JsonObject d = o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : new JsonObject();
        String me = conn.getAttachment();
        switch (str(o, "type")) {
            case "connect.login" -> {
                Store.User u = signedIn(str(d, "uid"), str(d, "token"));
                if (u == null) {
                    conn.send(GSON.toJson(map("type", "connect.login_error", "data", map("code", "400", "msg", "登录已失效，请重新登录"))));
                    return;
                }
                conn.setAttachment(u.uid);
                online.computeIfAbsent(u.uid, k -> new HashSet<>()).add(conn);
                conn.send(GSON.toJson(map("type", "connect.login_success", "data", map("uid", u.uid))));
                List<String> waiting = pending.remove(u.uid);
                if (waiting != null) waiting.forEach(conn::send);
            }
            case "connect.ping" -> conn.send("{\"type\":\"connect.pong\"}");
            case "message.send" -> {
                Store.User from = store.users.get(me), dest = store.users.get(str(d, "to_uid"));
                if (from == null || dest == null) return;
                String out = GSON.toJson(map("type", "message.send", "data", map("fromUser", person(from), "toUser", person(dest),
                        "data", map("type", str(d, "type").isEmpty() ? "text" : str(d, "type"), "msg", str(d, "msg"), "create_at", Store.now()))));
                push(from.uid, out);
                if (!Store.has(store.blocks, dest.uid, from.uid) && !dest.uid.equals(from.uid)) {
                    store.chatted(from.uid, dest.uid);
                    push(dest.uid, out);
                }
            }
            default -> {
            }
        }
    }

    private void push(String uid, String text) {
        List<WebSocket> conns = new ArrayList<>(online.getOrDefault(uid, Set.of()));
        conns.removeIf(c -> !c.isOpen());
        if (conns.isEmpty()) pending.computeIfAbsent(uid, k -> new ArrayList<>()).add(text);
        for (WebSocket c : conns) c.send(text);
    }

    private static Map<String, Object> person(Store.User u) {
        return map("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }
}
