// Stand-in for the app's backend (a server that can't be had here): a small HTTP server on this machine that
// does the real work in memory. Users register once per phone and log in with their password, and get a token;
// SMS codes are random, printed to this log instead of being sent and answered to the app as its protocol asks, and
// a registration must bring back the last code of its phone; welcome messages are recorded; topic tags
// start from the seed list tags.txt beside this file, plus the words users add; favours and grouping are kept
// per user. Requests are POST with the JSON body {"parameter": {...}}; an accepted request answers 200 with its
// JSON payload, a refused one 400 with the backend's message as plain text.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class BackendStub {
    /** The port that the app's server_url setting names. */
    public static final int PORT = 18765;
    /** Groups one user may ask for (status 2 past it), and users one topic group takes (status 3 past it). */
    static final int USER_GROUP_LIMIT = 5;
    static final int TOPIC_GROUP_LIMIT = 3;
    private static BackendStub sRunning;

    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, JsonObject> mUsersByPhone = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final List<String> mWelcomed = new ArrayList<>();
    private final Set<String> mTags = new LinkedHashSet<>();
    private final Map<String, Set<String>> mFavors = new HashMap<>();
    private final Map<String, Map<String, Integer>> mGrouping = new HashMap<>();
    private HttpServer mServer;

    private BackendStub() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BackendStub.class.getResourceAsStream("tags.txt"), StandardCharsets.UTF_8))) {
            in.lines().map(String::trim).filter(s -> !s.isEmpty()).forEach(mTags::add);
        }
    }

    /** Starts the server on 127.0.0.1, or brings it back after stop; its data lives once per class loader. */
    public static synchronized BackendStub start() throws IOException {
        if (sRunning == null) {
            sRunning = new BackendStub();
        }
        if (sRunning.mServer == null) {
            sRunning.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            sRunning.mServer.createContext("/", sRunning::handle);
            sRunning.mServer.start();
        }
        return sRunning;
    }

    /** Takes the server off the network, as a lost connection does, keeping its data. */
    public static synchronized void stop() {
        sRunning.mServer.stop(0);
        sRunning.mServer = null;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("[backend] listening on 127.0.0.1:" + PORT);
    }

    /** The users whose welcome message was sent. */
    public synchronized List<String> welcomed() {
        return new ArrayList<>(mWelcomed);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            JsonObject request = mGson.fromJson(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8), JsonObject.class);
            body = mGson.toJson(answer(exchange.getRequestURI().getPath(), request.getAsJsonObject("parameter")));
        } catch (Refused e) {
            status = 400;
            body = e.getMessage();
        }
        System.out.println("[backend] " + exchange.getRequestURI().getPath() + " -> " + status + " " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, JsonObject p) {
        switch (path) {
            case "/user/checkCode": {
                String phone = need(p, "phone");
                String code = String.format("%06d", mRandom.nextInt(1000000));
                System.out.println("[backend] SMS to +" + text(p, "nationCode") + " " + phone + ": 验证码 " + code);
                mCodes.put(phone, code);
                return code;
            }
            case "/user/register": {
                String phone = need(p, "phone");
                if (mUsersByPhone.containsKey(phone)) {
                    throw new Refused("该手机号已注册");
                }
                if (!need(p, "captcha").equals(mCodes.get(phone))) {
                    throw new Refused("验证码错误，请重新输入");
                }
                mCodes.remove(phone);
                JsonObject user = new JsonObject();
                user.addProperty("userID", "user" + (mUsersByPhone.size() + 1));
                user.addProperty("username", need(p, "username"));
                user.addProperty("phone", phone);
                user.addProperty("nationCode", text(p, "nationCode"));
                user.addProperty("password", need(p, "password"));
                mUsersByPhone.put(phone, user);
                return session(user);
            }
            case "/user/login": {
                JsonObject user = mUsersByPhone.get(need(p, "phone"));
                if (user == null || !user.get("password").getAsString().equals(need(p, "password"))) {
                    throw new Refused("手机号或密码错误");
                }
                return session(user);
            }
            case "/msg/welcome":
                mWelcomed.add(need(p, "userID"));
                return "ok";
            case "/tag/search": {
                String query = text(p, "query");
                return mTags.stream().filter(t -> t.contains(query)).collect(Collectors.toList());
            }
            case "/tag/favor": {
                Set<String> favors = mFavors.computeIfAbsent(need(p, "userID"), k -> new LinkedHashSet<>());
                if (p.get("cmd").getAsInt() == 1) {
                    favors.add(need(p, "tag"));
                } else {
                    favors.remove(need(p, "tag"));
                }
                return "ok";
            }
            case "/tag/grouping": {
                JsonObject resp = new JsonObject();
                resp.addProperty("statusCode", grouping(need(p, "userID"), need(p, "tag")));
                return resp;
            }
            case "/tag/add": {
                String word = need(p, "word");
                if (!mTags.add(word)) {
                    throw new Refused("该主题已存在");
                }
                return "ok";
            }
            case "/tag/favorList":
                return cells(need(p, "userID"), mFavors.getOrDefault(need(p, "userID"), Set.of()));
            case "/tag/groupingList":
                return cells(need(p, "userID"), mGrouping.getOrDefault(need(p, "userID"), Map.of()).keySet());
            case "/tag/recoList":
                return cells(need(p, "userID"), recommended(need(p, "userID")));
            default:
                throw new Refused("未知请求 " + path);
        }
    }

    private JsonObject session(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        JsonObject resp = new JsonObject();
        resp.addProperty("token", UUID.randomUUID().toString());
        resp.add("userInfo", info);
        return resp;
    }

    /** 1: the request is taken (again, for one already taken); 2: the user's limit; 3: the topic's limit. */
    private int grouping(String userID, String tag) {
        Map<String, Integer> mine = mGrouping.computeIfAbsent(userID, k -> new LinkedHashMap<>());
        if (mine.containsKey(tag)) {
            return 1;
        }
        if (mine.size() >= USER_GROUP_LIMIT) {
            return 2;
        }
        if (mGrouping.values().stream().filter(m -> m.containsKey(tag)).count() >= TOPIC_GROUP_LIMIT) {
            return 3;
        }
        mine.put(tag, 1);
        return 1;
    }

    /** The tags other users favour or group on most, that this user has not taken yet; then the rest of the list. */
    private List<String> recommended(String userID) {
        Map<String, Integer> score = new LinkedHashMap<>();
        mTags.forEach(t -> score.put(t, 0));
        mFavors.forEach((u, tags) -> tags.forEach(t -> score.merge(t, 1, Integer::sum)));
        mGrouping.forEach((u, tags) -> tags.keySet().forEach(t -> score.merge(t, 1, Integer::sum)));
        Set<String> mine = new LinkedHashSet<>(mFavors.getOrDefault(userID, Set.of()));
        mine.addAll(mGrouping.getOrDefault(userID, Map.of()).keySet());
        return score.entrySet().stream().filter(e -> !mine.contains(e.getKey()))
                .sorted((a, b) -> b.getValue() - a.getValue()).limit(10)
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    private List<JsonObject> cells(String userID, Collection<String> tags) {
        List<JsonObject> cells = new ArrayList<>();
        for (String tag : tags) {
            JsonObject cell = new JsonObject();
            cell.addProperty("tag", tag);
            cell.addProperty("favorStatus", mFavors.getOrDefault(userID, Set.of()).contains(tag) ? 1 : 0);
            cell.addProperty("groupStatus", mGrouping.getOrDefault(userID, Map.of()).getOrDefault(tag, 0));
            cells.add(cell);
        }
        return cells;
    }

    private static String text(JsonObject p, String name) {
        return p.has(name) && !p.get(name).isJsonNull() ? p.get(name).getAsString() : "";
    }

    private static String need(JsonObject p, String name) {
        String value = text(p, name);
        if (value.isEmpty()) {
            throw new Refused("缺少参数 " + name);
        }
        return value;
    }

    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }
}
