/*
 * Stand-in for the app's HTTP backend, which can't be had. A program of its own (plain JDK):
 *     java stubs/backend/Backend.java [port]        (default 18080, the port of assets/local_config.json)
 * It serves, on 127.0.0.1:
 *  - GET /config/server.json: the bare server config (data.apiServer = this server), and a plain page
 *    for each web page URL the configs name (GET /web/...);
 *  - POST /api/...: the calls of datacenter/http/modules/**\/Api.java, each answered as
 *    {"code":0,"message":"","data":...} with a "timestamp" header (epoch ms). An in-memory store
 *    keeps accounts, profiles, photos, invitations (codes, invited accounts and the income from
 *    them), moments, comments, likes (also of users' photos, voice and
 *    videos), heartbeats, follows, blocks, families, greetings, settings, prices, reports, orders,
 *    payments between users (gifts, WeChat contacts: levels, rank lists, intimacy and guards are
 *    read from them), voice and video introductions, locations, task rewards, who joined the world
 *    chat, bags (hammers and gifts), the golden-egg game (hammers bought for diamonds or given with a
 *    charge, eggs smashed for gifts drawn at random, their logs, bag gifts sold back for diamonds),
 *    the box game (boxes of gifts bought with diamonds, tries paid to the creator, won at random
 *    into the bag) and 1:1 voice and video calls (the signaling: the other side of a call is told
 *    over MQTT when it is applied for, answered, refused, canceled, timed out or hung up; the RTC
 *    channel of each; the started minutes paid at the callee's price, or by the callee of a call
 *    back; random matches: a queue per type pairs a man and a woman into such a call or times out,
 *    and lists the matched calls; robot accounts offered for a video call), so what a call writes
 *    is what later reads return (task progress and medals too are read
 *    from the store). It also keeps earnings (coin 2: what a user is paid or given), gift walls and
 *    the real-name and real-person checks (a face check passes by the certify id it was given).
 *    It is also the IM service of the IM stand-in (POST /im/...: login naming the
 *    broker, a user's messages with their read state, send, read, join a group): it keeps the IM
 *    messages (one-to-one and group, in the IM service's JSON form), pushes each to its receivers'
 *    topics im/IMID, and sends the IM messages its calls imply (gifts in a chat, a family or the world
 *    chat, call records, auto-greetings, greetings and heartbeats); the world chat's history is read
 *    from them.
 *    Every other path answers the plainest data of its result bean's JSON shape, from
 *    defaults.json beside this file (made from the Api.java files by a script kept outside the
 *    repo);
 *  - PUT/GET /files/...: the upload target that /api/base/uploadUrl hands out, and the file server
 *    (fileServerUrl, dyResource) that serves what was put ("x-oss-process" and other queries are
 *    ignored; a dynamic resource nothing was put for is an empty file, or for an animation (.svga)
 *    a plain placeholder movie), holding from the start the chat's quick-words file that the server
 *    config names (imQuickWords), and once the chat's sticker sets are asked for (/api/chat/stickers)
 *    their placeholder images;
 *  - GET /sns/oauth2/access_token and /sns/userinfo: the WeChat API that the app calls itself (at the
 *    weChat.apiServer of its settings), in that API's form: a login code of the WeChat stand-in is
 *    traded for an access token and the open id of the WeChat user it names, the token for that
 *    user's info (union id, nickname, sex, a placeholder avatar on the file server);
 *  - test-only routes: GET /test/sms?phone=P (the last SMS code sent to P),
 *    POST /test/pay?orderId=N (pays an order for money; nothing else ever does, while goods sold
 *    for coins are paid from the balance when ordered),
 *    POST /test/version?versionCode=N&versionName=V&content=C&must=B (the Android version the server
 *    config offers, with a placeholder package at its download URL; versionCode=0 offers none again),
 *    POST /test/notice?content=C&interval=S (a repeating system notice an operator sets) and
 *    POST /test/ban?userId=N&reason=R&endTime=T
 *    (the account may no longer log in: code 18 with until when and why),
 *    POST /test/notify?userId=N&type=T with a JSON body (a notify the server sends that no call here
 *    implies, e.g. a prompt or an intimacy level-up: published as {"type","time","data":body}), and
 *    GET /test/call?callId=N (a call's record: its sides, state and times),
 *    POST /test/certify_type?type=T&artificial=B (checks of that type go by manual review).
 * Calls that imply a notify publish it over MQTT ({"type","time","data"}, QoS 1) to the user's topic
 * on the local broker (127.0.0.1:1883).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class Backend {
    static final String PLATFORM_CODE = "local";
    static final String MQTT_TOPIC = "app";
    static final String MQTT_HOST = "127.0.0.1";
    static final int MQTT_PORT = Integer.getInteger("mqtt.port", 1883);
    static final long DAY = 24L * 3600 * 1000;
    /** The file of the chat's quick words (by the user's gender), served as a file of the file server. */
    static final String QUICK_WORDS = "config/quick_words.json";
    static final String[] PUBLIC_FIELDS = {"userId", "nickName", "chatNo", "portrait", "gender", "sign", "region",
            "birthday", "job", "star", "remark", "level", "charmLvl", "vip", "isCertified", "isCharged", "isRealPerson",
            "isShowMyLevel"};

    static String self;
    static Map<String, Object> defaults = new HashMap<>();
    static final Map<String, Route> routes = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    static final ExecutorService mqttOut = Executors.newSingleThreadExecutor();
    /** Runs what a call does later (its count start, its timeout). */
    static final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor();

    interface Route {
        Object handle(Req r);
    }

    /** A failed call: code and message go into the envelope, data is null unless given. */
    static class ApiError extends RuntimeException {
        final int code;
        final Object data;

        ApiError(int code, String message) {
            this(code, message, null);
        }

        ApiError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    // ------------------------------------------------------------------ store

    static long nextUserId = 100001, nextId = 1;
    static final Map<Long, Map<String, Object>> users = new LinkedHashMap<>();
    static final Map<String, Long> tokens = new HashMap<>();
    static final Map<String, Long> thirdIds = new HashMap<>();
    /** WeChat API access tokens (/sns/oauth2/access_token) → the open id they were given for. */
    static final Map<String, String> wxTokens = new HashMap<>();
    /** Whether a verification (0 real name, 1 real person) goes by manual review; set by /test/certify_type. */
    static final Map<Long, Boolean> certifyArtificial = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<String, String> phoneTokens = new HashMap<>();
    static final Map<Long, List<Map<String, Object>>> photos = new HashMap<>();
    static final Map<Long, Map<String, Object>> moments = new LinkedHashMap<>();
    static final Map<Long, Map<String, Object>> comments = new LinkedHashMap<>();
    static final Map<Long, Map<String, Object>> replies = new LinkedHashMap<>();
    static final Map<Long, Map<Long, Long>> likes = new HashMap<>();
    static final Map<Long, Set<Long>> focuses = new HashMap<>();
    /** Heartbeats: who sent them (key) to whom (value: to → when), once a pair. */
    static final Map<Long, Map<Long, Long>> heartbeats = new HashMap<>();
    /** Likes of a user's avatar, photos, voice and video: owner → "type url" → who liked it. */
    static final Map<Long, Map<String, Set<Long>>> mediaLikes = new HashMap<>();
    static final Map<Long, Set<Long>> blocks = new HashMap<>();
    static final Map<Long, Map<String, Object>> families = new LinkedHashMap<>();
    static final Map<Long, Map<String, Object>> familyApplies = new LinkedHashMap<>();
    static final Map<Long, Map<String, Object>> greetings = new LinkedHashMap<>();
    static final Map<Long, Map<Long, Map<String, Object>>> visits = new HashMap<>();
    static final Map<Long, Set<Long>> wechatInvites = new HashMap<>();
    static final Map<Long, Map<String, Object>> orders = new LinkedHashMap<>();
    static final Map<Long, List<Map<String, Object>>> coinLogs = new HashMap<>();
    static final List<Map<String, Object>> reports = new ArrayList<>();
    static final Map<String, byte[]> files = new HashMap<>();
    /** Coins one user paid for another (gifts, WeChat contacts): {from, to, coins, time}. */
    static final List<Map<String, Object>> payments = new ArrayList<>();
    /** The gifts each user received: user → gift id → count (the gift wall). */
    static final Map<Long, Map<Long, Long>> giftWalls = new HashMap<>();
    /** The eggs smashed: {id, roomId, type, userId, giftId, giftNum, time}. */
    static final List<Map<String, Object>> eggLogs = new ArrayList<>();
    /** The boxes: {id, roomId, userId, giftId, giftNum, state (0 openable, 1 won), winner}. */
    static final Map<Long, Map<String, Object>> boxes = new LinkedHashMap<>();
    /** The tries to open a box: {id, boxId, userId, success, time}. */
    static final List<Map<String, Object>> boxOpens = new ArrayList<>();
    /** The repeating system notices an operator set: {id, startTime, endTime, interval (s), content}. */
    static final List<Map<String, Object>> notices = new ArrayList<>();
    /** The users who joined the world chat, in the order they (last) joined. */
    static final Set<Long> worldUsers = new LinkedHashSet<>();
    /**
     * The IM messages, in the order sent (MsgSeq is the place + 1), in the IM service's form: MsgId,
     * From_Account, To_Account or GroupId, MsgSeq, MsgTime (s), Random, CloudCustomData, MsgBody.
     */
    static final List<Map<String, Object>> imMessages = new ArrayList<>();
    /** How far each IM user read each conversation ("imId peer" → MsgSeq), and who joined each IM group. */
    static final Map<String, Long> imReads = new HashMap<>();
    static final Map<String, Set<String>> imGroups = new HashMap<>();
    /** RTC channels: each member's uid, with whether it has video on. */
    static final Map<String, Map<Long, Boolean>> rtcChannels = new HashMap<>();
    /**
     * The 1:1 calls: {id, caller, callee, consumer (who pays), type (1 voice, 2 video), from (1 a call,
     * 2 a recommended one), state (calling, talking, refused, canceled, timeout, ended), time,
     * countTime (when charging started), endTime}.
     */
    static final Map<Long, Map<String, Object>> calls = new LinkedHashMap<>();
    /** How long a call rings before it times out (ms). */
    static final long CALL_RING = 30_000;
    /** The users waiting for a random match, per type (1 voice, 2 video): {userId, matchId, gender}, first come first. */
    static final Map<Integer, List<Map<String, Object>>> matchQueues = new HashMap<>();
    /** How long a match waits for a partner before it times out (ms). */
    static final long MATCH_WAIT = 15_000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        self = "http://127.0.0.1:" + port + "/";
        Path table = Paths.get("stubs/backend/defaults.json");
        if (!Files.isRegularFile(table)) {
            table = Paths.get("defaults.json");
        }
        defaults = map(Json.parse(Files.readString(table)));
        defineRoutes();
        files.put(QUICK_WORDS, Json.write(obj("male", list("你好，很高兴认识你", "在[AppName]遇见你真开心", "有空一起聊聊天吗？"),
                "female", list("你好呀，认识一下吧", "在[AppName]遇见你真开心", "今天过得怎么样？"),
                "maleShort", list("你好", "在吗"), "femaleShort", list("嗨", "在吗"))).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Backend::serve);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("backend stand-in on " + self + " (" + defaults.size() + " default paths)");
    }

    static void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                String key = path.substring("/files/".length());
                if (method.equals("PUT")) {
                    synchronized (files) {
                        files.put(key, body);
                    }
                    send(ex, 200, "text/plain", new byte[0]);
                    return;
                }
                byte[] data;
                synchronized (files) {
                    data = files.get(key);
                }
                if (data == null && key.startsWith("dy/")) {
                    data = key.endsWith(".svga") ? svgaPlaceholder() : new byte[0];
                }
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", data);
                }
                return;
            }
            if (path.startsWith("/web/")) {
                // the web pages the configs name (agreements, help, share): a page with their name
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h1>"
                        + path.substring("/web/".length()).replaceAll("[^A-Za-z0-9_-]", "") + "</h1></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/config/server.json")) {
                send(ex, 200, "application/json", Json.write(serverConfig()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> query = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/sns/")) {
                synchronized (Backend.class) {
                    send(ex, 200, "application/json", Json.write(sns(path, query)).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (path.startsWith("/test/")) {
                synchronized (Backend.class) {
                    Object ret = path.equals("/test/sms") ? smsCodes.get(str(query, "phone"))
                            : path.equals("/test/pay") ? pay(num(query, "orderId", 0))
                            : path.equals("/test/version") ? offerVersion(query)
                            : path.equals("/test/ban") ? ban(query)
                            : path.equals("/test/offer") ? offer(query)
                            : path.equals("/test/certify_type") ? certifyType(query)
                            : path.equals("/test/call") ? calls.get(num(query, "callId", 0))
                            : path.equals("/test/notice") ? notice(query)
                            : path.equals("/test/notify") ? testNotify(query, body) : null;
                    send(ex, ret == null ? 404 : 200, "application/json", Json.write(ret).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Req r = new Req(path, ex.getRequestHeaders().getFirst("authorization"),
                    ex.getRequestHeaders().getFirst("Content-Type"), new String(body, StandardCharsets.UTF_8));
            Map<String, Object> envelope = new LinkedHashMap<>();
            Object data = null;
            int code = 0;
            String message = "";
            try {
                synchronized (Backend.class) {
                    Route route = routes.get(path);
                    if (route != null) {
                        data = route.handle(r);
                    } else if (defaults.containsKey(path)) {
                        data = Json.parse(Json.write(defaults.get(path)));
                    } else {
                        send(ex, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
            } catch (ApiError e) {
                code = e.code;
                message = e.getMessage();
                data = e.data;
            }
            envelope.put("code", code);
            envelope.put("message", message);
            envelope.put("data", data);
            ex.getResponseHeaders().add("timestamp", String.valueOf(System.currentTimeMillis()));
            send(ex, 200, "application/json; charset=UTF-8", Json.write(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A plain SVGA movie (1.x form: a zip holding movie.spec) of 30 frames at 20 fps with nothing
     * drawn, for an animation nothing was put for.
     */
    static byte[] svgaPlaceholder() {
        return zip("movie.spec", Json.write(obj("ver", "1.1.0", "movie", obj("viewBox", obj("width", 300, "height", 300),
                "fps", 20, "frames", 30), "images", obj(), "sprites", list())));
    }

    /** A zip holding one text file. */
    static byte[] zip(String name, String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    /**
     * The Android version the server config offers: none (0) unless a test offers one; its package
     * (files/app.apk) is a plain placeholder: a zip naming the version.
     */
    static Map<String, Object> android = obj("versionCode", 0, "versionName", "", "must", false, "downloadUrl", "", "content", "");

    static Object offerVersion(Map<String, Object> q) {
        android = obj("versionCode", num(q, "versionCode", 0), "versionName", String.valueOf(q.getOrDefault("versionName", "")),
                "must", Boolean.parseBoolean(String.valueOf(q.get("must"))), "downloadUrl", self + "files/app.apk",
                "content", String.valueOf(q.getOrDefault("content", "")));
        synchronized (files) {
            files.put("app.apk", zip("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nVersion-Name: " + android.get("versionName") + "\n"));
        }
        return android;
    }

    static Object testNotify(Map<String, Object> q, byte[] body) {
        long uid = num(q, "userId", 0);
        if (!users.containsKey(uid)) {
            return null;
        }
        publish(uid, (int) num(q, "type", 0), map(Json.parse(new String(body, StandardCharsets.UTF_8))));
        return obj();
    }

    /** A repeating system notice, shown from now for a day every interval seconds. */
    static Object notice(Map<String, Object> q) {
        long now = System.currentTimeMillis();
        notices.add(obj("id", nextId++, "startTime", now, "endTime", now + DAY, "interval", num(q, "interval", 60),
                "content", String.valueOf(q.getOrDefault("content", ""))));
        return notices;
    }

    static Object ban(Map<String, Object> q) {
        Map<String, Object> u = users.get(num(q, "userId", 0));
        if (u != null) {
            u.put("_banReason", String.valueOf(q.getOrDefault("reason", "")));
            u.put("_banEnd", num(q, "endTime", 0));
            u.put("_banTime", System.currentTimeMillis());
        }
        return u == null ? null : pub(u);
    }

    /** The first-recharge offer a user gets until the given time (epoch ms; 0: none). */
    static Object offer(Map<String, Object> q) {
        Map<String, Object> u = users.get(num(q, "userId", 0));
        if (u != null) {
            u.put("_offerDeadline", num(q, "deadline", 0));
        }
        return u == null ? null : pub(u);
    }

    /** Whether a verification (type 0 real name, 1 real person) goes by manual review from now on. */
    static Object certifyType(Map<String, Object> q) {
        certifyArtificial.put(num(q, "type", 0), Boolean.parseBoolean(str(q, "artificial")));
        return obj("artificial", certifyArtificial.get(num(q, "type", 0)));
    }

    /** A banned account may not log in: code 18, data saying until when (0: for ever), why and who. */
    static void checkBan(Map<String, Object> u) {
        if (u != null && u.containsKey("_banReason")) {
            throw new ApiError(18, "账号已被封禁", obj("endTime", u.get("_banEnd"), "reason", u.get("_banReason"), "user", pub(u)));
        }
    }

    static Map<String, Object> serverConfig() {
        Map<String, Object> data = obj("apiServer", self, "dyResource", self + "files/dy/",
                "shareUrl", self + "web/share", "userAgreement", self + "web/agreement", "privacyPolicy", self + "web/privacy",
                "userCloseAgreement", self + "web/close", "helpUrl", self + "web/help", "familyIntroUrl", self + "web/family",
                "civilizedConvention", self + "web/convention", "vipAgreement", self + "web/vip", "faq", self + "web/faq",
                "levelExplain", self + "web/level", "sensitiveWords", "", "imQuickWords", self + "files/" + QUICK_WORDS, "wechatTips", "", "wechatNumber", "",
                "intimacyLimit", 50, "conversationETh", 7, "version", obj("android", android));
        return obj("data", data);
    }

    // ------------------------------------------------------------------ requests

    static class Req {
        final String path;
        final String token;
        final Map<String, Object> p;
        final List<Object> list;

        Req(String path, String token, String contentType, String body) {
            this.path = path;
            this.token = token;
            Object parsed = null;
            if (contentType != null && contentType.contains("json") && !body.isBlank()) {
                parsed = Json.parse(body);
            }
            p = parsed instanceof Map ? map(parsed) : parsed == null ? form(body) : new HashMap<>();
            list = parsed instanceof List ? asList(parsed) : new ArrayList<>();
        }

        Long uid() {
            return token == null ? null : tokens.get(token);
        }

        /**
         * The caller's account; a call without a valid token fails with 701 (token not exist), one of
         * a banned account with 18.
         */
        Map<String, Object> me() {
            Long uid = uid();
            if (uid == null || !users.containsKey(uid)) {
                throw new ApiError(701, "token not exist");
            }
            checkBan(users.get(uid));
            return users.get(uid);
        }

        long myId() {
            return num(me(), "userId", 0);
        }

        String s(String key) {
            return str(p, key);
        }

        long n(String key, long def) {
            return num(p, key, def);
        }

        Boolean b(String key) {
            Object v = p.get(key);
            return v == null ? null : v instanceof Boolean ? (Boolean) v : Boolean.valueOf(v.toString().trim());
        }

        /** Ids given as a JSON array, a list's text ("[1, 2]") or a bare JSON array body. */
        List<Long> ids(String key) {
            Object v = key == null ? list : p.get(key);
            List<Long> out = new ArrayList<>();
            if (v == null) {
                return out;
            }
            Matcher m = Pattern.compile("-?\\d+").matcher(v instanceof String ? (String) v : Json.write(v));
            while (m.find()) {
                out.add(Long.parseLong(m.group()));
            }
            return out;
        }
    }

    static Map<String, Object> form(String body) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return out;
        }
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            out.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    // ------------------------------------------------------------------ routes

    static void defineRoutes() {
        // base
        routes.put("/api/base/config", r -> obj("platformCode", PLATFORM_CODE, "mqttTopic", MQTT_TOPIC,
                "fileServerUrl", self + "files/", "worldChatRoom", PLATFORM_CODE + "_world", "splashUrl", "",
                "customerService", self + "web/service", "userAgreement", self + "web/agreement",
                "privacyPolicy", self + "web/privacy", "levelExplain", self + "web/level", "faq", self + "web/faq",
                "smallWorldNorm", "", "shortcut", obj(), "contacts", list(), "luckyGiftDesc", "", "showUserTaskBtn", false,
                "showRedPacketBtn", false, "checkBoxVersion", 0, "defaultMaleHead", "", "defaultFemaleHead", "",
                "withdrawUrl", "", "intimacyRatio", 0, "inviteImgUrl", "", "userRatingIntroUrl", "", "bindAlipayUrl", ""));
        routes.put("/api/base/verify", r -> {
            String phone = r.s("phone");
            if (phone == null || phone.isEmpty()) {
                throw new ApiError(1, "请输入手机号");
            }
            String code = String.format("%04d", random.nextInt(10000)); // the app's code entry has 4 cells
            smsCodes.put(phone, code);
            System.out.println("[sms] " + phone + ": " + code);
            return obj("expireTime", String.valueOf(System.currentTimeMillis() + 5 * 60 * 1000));
        });
        routes.put("/api/base/uploadUrl", r -> {
            String name = r.s("file") == null ? "file" : r.s("file").replaceAll("[^A-Za-z0-9._-]", "_");
            String biz = r.s("biz") == null || r.s("biz").isEmpty() ? "common" : r.s("biz").replaceAll("[^A-Za-z0-9_-]", "_");
            String path = "upload/" + biz + "/" + (nextId++) + "_" + name;
            return obj("url", self + "files/" + path, "path", path);
        });

        // passport
        routes.put("/api/user/passport/loginByPhoneCode", r -> {
            checkSms(r.s("phone"), r.s("code"));
            return login(findOrCreate("phone", r.s("phone")));
        });
        routes.put("/api/user/passport/loginByPhone", r -> {
            Map<String, Object> u = find("phone", r.s("phone"));
            if (u == null || !r.s("password").equals(u.get("_password"))) {
                throw new ApiError(1, "手机号或密码错误");
            }
            return login(new Object[]{u, false});
        });
        routes.put("/api/user/passport/loginByAccount", r -> {
            Map<String, Object> u = find("account", r.s("account"));
            if (u == null) {
                u = find("phone", r.s("account"));
            }
            if (u == null || !r.s("password").equals(u.get("_password"))) {
                throw new ApiError(1, "账号或密码错误");
            }
            return login(new Object[]{u, false});
        });
        routes.put("/api/user/passport/registerByPhone", r -> {
            checkSms(r.s("phone"), r.s("code"));
            if (find("phone", r.s("phone")) != null) {
                throw new ApiError(1, "该手机号已注册");
            }
            return login(register(r, "phone", r.s("phone")));
        });
        routes.put("/api/user/passport/registerByAccount", r -> {
            if (r.s("account") == null || r.s("account").isEmpty() || find("account", r.s("account")) != null) {
                throw new ApiError(1, "该账号已存在");
            }
            return login(register(r, "account", r.s("account")));
        });
        routes.put("/api/user/passport/loginByTripartite", r -> {
            String key = r.n("thirdType", 0) + ":" + r.s("thirdId");
            Long uid = thirdIds.get(key);
            if (r.s("thirdId") == null || r.s("thirdId").isEmpty()) {
                throw new ApiError(1, "授权失败");
            }
            Object[] found = uid != null ? new Object[]{users.get(uid), false} : findOrCreate(null, null);
            Map<String, Object> u = map(found[0]);
            thirdIds.put(key, num(u, "userId", 0));
            u.put(r.n("thirdType", 0) == 0 ? "bindWechat" : r.n("thirdType", 0) == 1 ? "bindQQ" : "bindWebo", true);
            return login(found);
        });
        routes.put("/api/user/passport/loginByDypns", r -> {
            Matcher m = Pattern.compile("DYPNS\\.([0-9a-f]{32})\\.[0-9a-f]{16}").matcher(String.valueOf(r.s("loginToken")));
            if (!m.matches()) {
                throw new ApiError(1, "一键登录失败");
            }
            // the middle part names the phone number of the install
            String phone = "19" + String.format("%09d", Long.parseUnsignedLong(m.group(1).substring(0, 15), 16) % 1000000000L);
            return login(findOrCreate("phone", phone));
        });
        routes.put("/api/user/passport/resetPassword", r -> {
            checkSms(r.s("phone"), r.s("code"));
            Map<String, Object> u = find("phone", r.s("phone"));
            if (u == null) {
                throw new ApiError(1, "该手机号未注册");
            }
            u.put("_password", r.s("password"));
            u.put("setPassword", true);
            return null;
        });
        // a robot account (a woman offered for video calls, see random/video_match_user) and its token
        routes.put("/api/user/passport/robotToken", r -> {
            Map<String, Object> u = newUser(null, null);
            u.putAll(obj("nickName", "小" + u.get("chatNo"), "gender", 0, "_robot", true));
            return login(new Object[]{u, true});
        });
        routes.put("/api/user/passport/isTokenValid", r -> obj("valid", r.uid() != null && users.containsKey(r.uid())));
        routes.put("/api/user/passport/logout", r -> {
            tokens.remove(r.token);
            return null;
        });
        routes.put("/api/user/passport/close", r -> {
            long uid = r.myId();
            users.remove(uid);
            tokens.values().removeIf(v -> v == uid);
            thirdIds.values().removeIf(v -> v == uid);
            return null;
        });

        // own account and profile
        routes.put("/api/user/mine/userInfo", r -> own(r.me()));
        routes.put("/api/user/mine/updateUserInfo", r -> {
            Map<String, Object> u = r.me();
            for (String k : new String[]{"nickName", "portrait", "sign", "region", "job"}) {
                if (r.s(k) != null) {
                    u.put(k, r.s(k));
                }
            }
            for (String k : new String[]{"gender", "birthday", "star"}) {
                if (r.s(k) != null) {
                    u.put(k, r.n(k, 0));
                }
            }
            if (!blank(r.s("region"))) { // "province-city", or a municipality's name alone
                String[] pc = r.s("region").split("-", 2);
                map(u.get("_extend")).putAll(obj("province", pc[0], "city", pc[pc.length - 1]));
            }
            return null;
        });
        routes.put("/api/user/mine/bindPhone", r -> {
            checkSms(r.s("phone"), r.s("code"));
            if (find("phone", r.s("phone")) != null) {
                throw new ApiError(1, "该手机号已绑定其他账号");
            }
            r.me().put("phone", r.s("phone"));
            return null;
        });
        routes.put("/api/user/mine/verifyPhone", r -> {
            checkSms(r.s("phone"), r.s("code"));
            if (!r.s("phone").equals(r.me().get("phone"))) {
                throw new ApiError(1, "手机号不一致");
            }
            String token = hex(16);
            phoneTokens.put(token, r.s("phone"));
            return obj("token", token);
        });
        routes.put("/api/user/mine/changePhone", r -> {
            Map<String, Object> u = r.me();
            if (!u.get("phone").equals(phoneTokens.remove(String.valueOf(r.s("token"))))) {
                throw new ApiError(1, "请先验证原手机号");
            }
            checkSms(r.s("phone"), r.s("code"));
            if (find("phone", r.s("phone")) != null) {
                throw new ApiError(1, "该手机号已绑定其他账号");
            }
            u.put("phone", r.s("phone"));
            return null;
        });
        routes.put("/api/user/mine/setPassword", r -> {
            r.me().put("_password", r.s("password"));
            r.me().put("setPassword", true);
            return null;
        });
        routes.put("/api/user/mine/updatePassword", r -> {
            if (!String.valueOf(r.s("oldPassword")).equals(r.me().get("_password"))) {
                throw new ApiError(1, "原密码错误");
            }
            r.me().put("_password", r.s("newPassword"));
            return null;
        });
        routes.put("/api/user/mine/updateAccount", r -> {
            Map<String, Object> u = r.me();
            if (!Boolean.TRUE.equals(u.get("canModifyAccount")) || find("account", r.s("account")) != null) {
                throw new ApiError(1, "账号不可修改");
            }
            u.put("account", r.s("account"));
            u.put("canModifyAccount", false);
            return null;
        });
        routes.put("/api/user/mine/bindTripartite", r -> {
            Map<String, Object> u = r.me();
            long type = r.n("thirdType", 0);
            Long bound = thirdIds.get(type + ":" + r.s("thirdId"));
            if (bound != null && bound != r.myId()) {
                throw new ApiError(1012, "该第三方账号已被使用");
            }
            thirdIds.put(type + ":" + r.s("thirdId"), r.myId());
            u.put(type == 0 ? "bindWechat" : type == 1 ? "bindQQ" : "bindWebo", true);
            return null;
        });
        routes.put("/api/user/mine/random_nickname", r -> {
            String[] a = {"快乐的", "安静的", "温柔的", "勇敢的", "可爱的", "阳光的"};
            String[] b = {"小鹿", "星星", "月亮", "海风", "白云", "橘子"};
            return obj("nickname", a[random.nextInt(a.length)] + b[random.nextInt(b.length)]);
        });

        // other users
        routes.put("/api/user/info/userInfo", r -> {
            List<Object> out = list();
            for (long id : r.ids("userIds")) {
                if (users.containsKey(id)) {
                    Map<String, Object> v = pub(users.get(id));
                    v.put("code", 0);
                    out.add(v);
                } else {
                    out.add(obj("userId", id, "code", 1)); // no such user
                }
            }
            return obj("users", out);
        });
        routes.put("/api/user/info/extend", r -> {
            List<Object> out = list();
            for (long id : r.ids("userIds")) {
                if (users.containsKey(id)) {
                    out.add(obj("userId", id, "extend", users.get(id).get("_extend")));
                }
            }
            return obj("users", out);
        });
        routes.put("/api/user/info/extend/modify", r -> {
            Map<String, Object> ext = map(r.me().get("_extend"));
            if (r.s("hometown") != null) {
                ext.put("hometown", r.s("hometown"));
            }
            if (r.p.containsKey("dicIds")) {
                ext.put("attributes", new ArrayList<>(r.ids("dicIds")));
            }
            return null;
        });
        routes.put("/api/user/info/extend/modify_tag", r -> {
            Object tags = r.p.containsKey("tags") ? r.p.get("tags") : r.list;
            map(r.me().get("_extend")).put("tags", tags instanceof List ? tags : list());
            return null;
        });
        routes.put("/api/user/info/searchUsers", r -> {
            List<Object> out = list();
            String key = String.valueOf(r.s("keyWord"));
            for (Map<String, Object> u : users.values()) {
                if (!key.isEmpty() && (key.equals(u.get("chatNo")) || String.valueOf(u.get("nickName")).contains(key))) {
                    out.add(u.get("userId"));
                }
            }
            return obj("userIds", out);
        });
        routes.put("/api/online/state", r -> {
            List<Object> out = list();
            for (long id : r.ids("userIds")) {
                out.add(obj("userId", id, "code", 0, "online", tokens.containsValue(id), "time", System.currentTimeMillis()));
            }
            return obj("onlines", out);
        });
        Route hall = r -> {
            Long me = r.uid();
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> u : users.values()) {
                long gender = num(u, "gender", 2);
                if (!u.get("userId").equals(me) && gender != 2 && (!r.p.containsKey("gender") || r.n("gender", -1) == gender)
                        && (me == null || !blockedBetween(me, num(u, "userId", 0))) && hallFilter(u, r)) {
                    all.add(obj("user", pub(u), "distance", distance(me, num(u, "userId", 0)),
                            "isFocus", me != null && set(focuses, me).contains(num(u, "userId", 0))));
                }
            }
            java.util.Collections.reverse(all);
            return obj("users", pageNo(all, r));
        };
        for (String p : new String[]{"recommend", "nearby", "newcomer", "recommend_v2", "newcomer_v2", "active"}) {
            routes.put("/api/hall/user/" + p, hall);
        }

        // heartbeats (kept in heartbeats, once a pair, no gift with them): status lists those of
        // the users that the caller may still send one to, count how many a user received; a gift
        // sent back for a heartbeat is bought and given as in the gift shop
        routes.put("/api/hall/heartbeat", r -> {
            long to = num(other(r.n("userId", 0)), "userId", 0);
            if (heartbeats.computeIfAbsent(r.myId(), k -> new HashMap<>()).putIfAbsent(to, System.currentTimeMillis()) == null) {
                imCustom(r.myId(), to, null, 1000018, obj("content", "我对你心动了，想认识你"));
            }
            return obj("giftId", 0);
        });
        routes.put("/api/hall/heartbeat/status", r -> {
            Map<Long, Long> sent = heartbeats.getOrDefault(r.myId(), Map.of());
            List<Object> out = list();
            for (long id : r.ids(null)) {
                if (!sent.containsKey(id)) {
                    out.add(id);
                }
            }
            return obj("users", out);
        });
        routes.put("/api/hall/heartbeat/count", r -> {
            long n = 0;
            for (Map<Long, Long> sent : heartbeats.values()) {
                n += sent.containsKey(r.n("userId", 0)) ? 1 : 0;
            }
            return obj("count", n);
        });
        routes.put("/api/hall/heartbeat/gift", r -> routes.get("/api/hall/gift/shop").handle(r));

        // likes of a user's media by type and url (kept in mediaLikes, once a user): the status of
        // each asked (echoing its id), and the count of all likes a user's media got
        routes.put("/api/hall/like", r -> {
            mediaLikes.computeIfAbsent(num(other(r.n("userId", 0)), "userId", 0), k -> new HashMap<>())
                    .computeIfAbsent(r.n("type", 0) + " " + r.s("url"), k -> new LinkedHashSet<>()).add(r.myId());
            return null;
        });
        routes.put("/api/hall/like/status", r -> {
            List<Object> out = list();
            for (Object o : r.list) {
                Map<String, Object> q = map(o);
                Set<Long> liked = mediaLikes.getOrDefault(num(q, "userId", 0), Map.of())
                        .getOrDefault(num(q, "type", 0) + " " + str(q, "url"), Set.of());
                out.add(obj("id", num(q, "id", 0), "isLike", liked.contains(r.myId()), "likeNum", liked.size()));
            }
            return obj("results", out);
        });
        routes.put("/api/hall/like/count", r -> {
            long n = 0;
            for (Set<Long> liked : mediaLikes.getOrDefault(r.n("userId", 0), Map.of()).values()) {
                n += liked.size();
            }
            return obj("count", n);
        });

        // photos
        // the app sends bare JSON arrays: the urls to add, the ids to delete
        routes.put("/api/user/photo/upload", r -> {
            for (Object url : r.list) {
                photosOf(r.myId()).add(obj("id", nextId++, "url", url));
            }
            return obj();
        });
        routes.put("/api/user/photo/list", r -> obj("photos", new ArrayList<>(photosOf(r.n("userId", r.myId())))));
        routes.put("/api/user/photo/info", r -> obj("count", photosOf(r.n("userId", r.myId())).size()));
        routes.put("/api/user/photo/delete", r -> {
            List<Long> ids = r.ids(null);
            photosOf(r.myId()).removeIf(ph -> ids.contains(num(ph, "id", 0)));
            return null;
        });
        // index counts from 1 (the album editor's positions, after its add button)
        routes.put("/api/user/photo/move", r -> {
            List<Map<String, Object>> mine = photosOf(r.myId());
            for (Map<String, Object> ph : new ArrayList<>(mine)) {
                if (num(ph, "id", 0) == r.n("id", -1)) {
                    mine.remove(ph);
                    mine.add((int) Math.max(0, Math.min(mine.size(), r.n("index", 1) - 1)), ph);
                }
            }
            return null;
        });
        routes.put("/api/user/photo/sort", r -> {
            List<Long> order = r.ids(r.p.containsKey("ids") ? "ids" : null);
            photosOf(r.myId()).sort((x, y) -> Integer.compare(order.indexOf(num(x, "id", 0)), order.indexOf(num(y, "id", 0))));
            return null;
        });

        // follows and blocks
        routes.put("/api/user/relation/focus", r -> {
            long me = r.myId(), other = r.n("userId", 0);
            if (!users.containsKey(other) || other == me) {
                throw new ApiError(1, "用户不存在");
            }
            if (r.n("type", 0) == 0) {
                set(focuses, me).add(other);
            } else {
                set(focuses, me).remove(other);
            }
            return null;
        });
        routes.put("/api/user/relation/focuses", r -> obj("focuses", cursor(new ArrayList<>(reversed(set(focuses, r.n("userId", r.myId())))), r.p.get("lastRecordId"), r.n("num", 20))));
        routes.put("/api/user/relation/fans", r -> obj("fans", cursor(fansOf(r.n("userId", r.myId())), r.p.get("lastRecordId"), r.n("num", 20))));
        routes.put("/api/user/relation/focusInfo", r -> {
            long other = r.n("userId", r.myId());
            return obj("isFocus", r.uid() != null && set(focuses, r.uid()).contains(other),
                    "focusNum", set(focuses, other).size(), "fansNum", fansOf(other).size());
        });
        routes.put("/api/user/relation/isFocus", r -> {
            List<Object> out = list();
            for (long id : r.ids("userIds")) {
                out.add(obj("userId", id, "isFocus", set(focuses, r.myId()).contains(id)));
            }
            return obj("focuses", out);
        });
        routes.put("/api/user/block/add", r -> {
            set(blocks, r.myId()).add(r.n("targetUserId", 0));
            return obj();
        });
        routes.put("/api/user/block/remove", r -> {
            set(blocks, r.myId()).remove(r.n("targetUserId", 0));
            return obj();
        });
        // the public list of banned accounts
        routes.put("/api/user/ban/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : users.values()) {
                if (u.containsKey("_banReason")) {
                    out.add(obj("userId", u.get("userId"), "reason", u.get("_banReason"), "banTime", u.get("_banTime")));
                }
            }
            return obj("users", pageNo(out, r));
        });
        routes.put("/api/user/block/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (long id : reversed(set(blocks, r.myId()))) {
                Map<String, Object> u = users.getOrDefault(id, obj());
                out.add(obj("userId", id, "nickname", u.getOrDefault("nickName", ""), "avatar", u.getOrDefault("portrait", "")));
            }
            return obj("users", pageNo(out, r));
        });

        // visits
        routes.put("/api/user/visit", r -> {
            long me = r.myId(), other = r.n("userId", 0);
            if (other != me && users.containsKey(other)) {
                Map<String, Object> v = visits.computeIfAbsent(other, k -> new LinkedHashMap<>()).remove(me);
                v = v == null ? obj("visitCount", 0L) : v;
                v.put("visitCount", num(v, "visitCount", 0) + 1);
                v.put("lastVisitTime", System.currentTimeMillis());
                v.put("isNew", true);
                visits.get(other).put(me, v);
            }
            return null;
        });
        routes.put("/api/user/visit/list", r -> obj("users", pageNo(visitorsOf(r.myId(), false), r)));
        routes.put("/api/user/visit/info", r -> obj("visitedCount", visits.getOrDefault(r.myId(), new HashMap<>()).size()));
        routes.put("/api/user/visit/new_visitors", r -> {
            List<Map<String, Object>> fresh = visitorsOf(r.myId(), true);
            List<Object> ids = list();
            for (Map<String, Object> v : fresh) {
                ids.add(map(v.get("user")).get("userId"));
            }
            return obj("num", fresh.size(), "users", ids);
        });
        routes.put("/api/user/visit/reset_new_visitors", r -> {
            visits.getOrDefault(r.myId(), new HashMap<>()).values().forEach(v -> v.put("isNew", false));
            return null;
        });

        // moments, comments, replies, likes
        routes.put("/api/content/create", r -> {
            long id = nextId++;
            moments.put(id, obj("id", id, "userId", r.myId(), "type", r.n("type", 0), "content", r.s("content") == null ? "" : r.s("content"),
                    "images", r.p.get("images") instanceof List ? r.p.get("images") : list(),
                    "video", r.p.get("video") == null ? obj("url", "", "width", 0, "height", 0, "duration", 0) : r.p.get("video"),
                    "audio", r.p.get("audio") == null ? obj("url", "", "duration", 0) : r.p.get("audio"),
                    "time", System.currentTimeMillis()));
            return obj("contentId", id);
        });
        routes.put("/api/content/list", r -> {
            long owner = r.n("userId", r.myId());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : moments.values()) {
                if (num(m, "userId", 0) == owner) {
                    out.add(momentView(m, r.uid()));
                }
            }
            return obj("contents", cursor(reversed(out), r.p.get("lastId"), r.n("pageSize", 20)));
        });
        routes.put("/api/content/recommend", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : moments.values()) {
                if (r.uid() == null || !blockedBetween(r.uid(), num(m, "userId", 0))) {
                    out.add(momentView(m, r.uid()));
                }
            }
            return obj("contents", pageNo(reversed(out), r));
        });
        routes.put("/api/content/focus", r -> {
            Set<Long> followed = set(focuses, r.myId());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : moments.values()) {
                if (followed.contains(num(m, "userId", 0))) {
                    out.add(momentView(m, r.uid()));
                }
            }
            return obj("contents", cursor(reversed(out), r.p.get("lastId"), r.n("pageSize", 20)));
        });
        routes.put("/api/content/find", r -> {
            List<Object> out = list();
            for (long id : r.ids(null)) {
                if (moments.containsKey(id)) {
                    out.add(momentView(moments.get(id), r.uid()));
                }
            }
            return obj("contents", out);
        });
        routes.put("/api/content/count", r -> {
            long owner = r.n("userId", r.myId());
            return obj("count", moments.values().stream().filter(m -> num(m, "userId", 0) == owner).count());
        });
        routes.put("/api/content/home", r -> {
            long owner = r.n("userId", r.myId());
            List<Object> medias = list();
            for (Map<String, Object> m : reversed(new ArrayList<>(moments.values()))) {
                if (num(m, "userId", 0) != owner) {
                    continue;
                }
                if (num(m, "type", 0) == 1) {
                    medias.add(obj("type", 1, "video", m.get("video")));
                } else {
                    for (Object image : asList(m.get("images"))) {
                        medias.add(obj("type", 0, "image", image));
                    }
                }
            }
            return obj("medias", medias);
        });
        routes.put("/api/content/delete", r -> {
            Map<String, Object> m = moments.get(r.n("contentId", 0));
            if (m == null || num(m, "userId", 0) != r.myId()) {
                throw new ApiError(1, "动态不存在");
            }
            moments.remove(r.n("contentId", 0));
            return null;
        });
        routes.put("/api/content/like", r -> like(r, moments, "contentId", 1019));
        routes.put("/api/content/like/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<Long, Long> e : likes.getOrDefault(r.n("contentId", 0), new LinkedHashMap<>()).entrySet()) {
                out.add(obj("id", e.getKey(), "userId", e.getKey(), "time", e.getValue()));
            }
            return obj("users", cursor(reversed(out), r.p.get("lastId"), r.n("pageSize", 20)));
        });
        routes.put("/api/content/comment/create", r -> {
            Map<String, Object> m = moments.get(r.n("contentId", 0));
            if (m == null) {
                throw new ApiError(1, "动态不存在");
            }
            long id = nextId++;
            comments.put(id, obj("id", id, "contentId", num(m, "id", 0), "userId", r.myId(), "content", r.s("content"), "time", System.currentTimeMillis()));
            notifyUser(num(m, "userId", 0), r.myId(), 1020, obj("user", pub(r.me()), "commentId", id, "contentId", num(m, "id", 0)));
            return obj("commentId", id);
        });
        routes.put("/api/content/comment/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : comments.values()) {
                if (num(c, "contentId", 0) == r.n("contentId", 0)) {
                    out.add(commentView(c, r.uid()));
                }
            }
            return obj("comments", cursor(reversed(out), r.p.get("lastId"), r.n("pageSize", 20)));
        });
        routes.put("/api/content/comment/find", r -> {
            List<Object> out = list();
            for (long id : r.ids(null)) {
                if (comments.containsKey(id)) {
                    out.add(commentView(comments.get(id), r.uid()));
                }
            }
            return obj("comments", out);
        });
        routes.put("/api/content/comment/delete", r -> {
            Map<String, Object> c = comments.get(r.n("commentId", 0));
            if (c == null || (num(c, "userId", 0) != r.myId() && num(moments.getOrDefault(num(c, "contentId", 0), obj()), "userId", 0) != r.myId())) {
                throw new ApiError(1, "评论不存在");
            }
            comments.remove(num(c, "id", 0));
            return null;
        });
        routes.put("/api/content/comment/like", r -> like(r, comments, "commentId", 0));
        routes.put("/api/content/reply/create", r -> {
            Map<String, Object> c = comments.get(r.n("commentId", 0));
            if (c == null) {
                throw new ApiError(1, "评论不存在");
            }
            Map<String, Object> src = replies.get(r.n("replyId", 0));
            long id = nextId++;
            long target = src != null ? num(src, "userId", 0) : num(c, "userId", 0);
            replies.put(id, obj("id", id, "commentId", num(c, "id", 0), "userId", r.myId(), "targetId", target,
                    "content", r.s("content"), "time", System.currentTimeMillis()));
            long contentId = num(c, "contentId", 0);
            if (src != null) {
                notifyUser(target, r.myId(), 1022, obj("user", pub(r.me()), "contentId", contentId, "replyId", id, "srcReplyId", num(src, "id", 0)));
            } else {
                notifyUser(target, r.myId(), 1021, obj("user", pub(r.me()), "contentId", contentId, "replyId", id, "commentId", num(c, "id", 0)));
            }
            return obj("replyId", id);
        });
        routes.put("/api/content/reply/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : replies.values()) {
                if (num(x, "commentId", 0) == r.n("commentId", 0)) {
                    out.add(replyView(x, r.uid()));
                }
            }
            return obj("replies", cursor(out, r.p.get("lastId"), r.n("pageSize", 20)));
        });
        routes.put("/api/content/reply/find", r -> {
            List<Object> out = list();
            for (long id : r.ids(null)) {
                if (replies.containsKey(id)) {
                    out.add(replyView(replies.get(id), r.uid()));
                }
            }
            return obj("replies", out);
        });
        routes.put("/api/content/reply/delete", r -> {
            Map<String, Object> x = replies.get(r.n("replyId", 0));
            if (x == null || num(x, "userId", 0) != r.myId()) {
                throw new ApiError(1, "回复不存在");
            }
            replies.remove(num(x, "id", 0));
            return null;
        });
        routes.put("/api/content/reply/like", r -> like(r, replies, "replyId", 0));

        // families
        routes.put("/api/family/create", r -> {
            long me = r.myId();
            if (familyOf(me) != null) {
                throw new ApiError(1, "你已加入家族");
            }
            long id = nextId++;
            Map<String, Object> members = new LinkedHashMap<>();
            members.put(String.valueOf(me), obj("userId", me, "role", 0, "exp", 0, "shutUpTime", 0));
            families.put(id, obj("id", id, "imId", PLATFORM_CODE + "_family_" + id, "ownerId", me, "name", r.s("name"),
                    "portrait", r.s("portrait"), "desc", "", "notice", "", "exp", 0, "isPublic", true, "isFreeJoin", false,
                    "isShutUpVisitor", false, "maxMemberNum", 200, "_members", members, "_signed", new ArrayList<>(), "_visitors", new ArrayList<>()));
            return obj("id", id);
        });
        routes.put("/api/family/id", r -> {
            List<Object> out = list();
            for (long uid : r.ids(r.p.containsKey("userIds") ? "userIds" : null)) {
                Map<String, Object> f = familyOf(uid);
                if (f != null) {
                    out.add(obj("familyId", f.get("id")));
                }
            }
            return obj("users", out);
        });
        routes.put("/api/family/detail", r -> {
            Map<String, Object> f = family(r.n("familyId", 0));
            Map<String, Object> v = familyView(f);
            List<Object> members = list();
            for (Object m : map(f.get("_members")).values()) {
                members.add(obj("userId", map(m).get("userId"), "role", map(m).get("role")));
            }
            v.put("members", members);
            Object mine = map(f.get("_members")).get(String.valueOf(r.myId()));
            v.put("isSigned", asList(f.get("_signed")).contains(r.myId()));
            v.put("selfInfo", mine == null ? null : obj("role", map(mine).get("role")));
            return v;
        });
        routes.put("/api/family/role", r -> {
            Object mine = map(family(r.n("familyId", 0)).get("_members")).get(String.valueOf(r.myId()));
            return obj("role", mine == null ? null : map(mine).get("role"));
        });
        routes.put("/api/family/base_info", r -> {
            List<Object> out = list();
            for (long id : r.ids(r.p.containsKey("familyIds") ? "familyIds" : null)) {
                if (families.containsKey(id)) {
                    Map<String, Object> f = families.get(id);
                    out.add(obj("id", id, "name", f.get("name"), "portrait", f.get("portrait")));
                }
            }
            return obj("families", out);
        });
        routes.put("/api/family/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : families.values()) {
                if (Boolean.TRUE.equals(f.get("isPublic"))) {
                    out.add(familyView(f));
                }
            }
            return obj("families", pageNo(out, r));
        });
        routes.put("/api/family/member/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object m : map(family(r.n("familyId", 0)).get("_members")).values()) {
                out.add(map(Json.parse(Json.write(m))));
            }
            out.sort((x, y) -> Long.compare(num(x, "role", 2), num(y, "role", 2)));
            return obj("members", pageNo(out, r));
        });
        routes.put("/api/family/visitor/join", r -> {
            List<Object> visitors = asList(family(r.n("familyId", 0)).get("_visitors"));
            if (!visitors.contains(r.myId())) {
                visitors.add(r.myId());
            }
            return null;
        });
        routes.put("/api/family/visitor/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object id : asList(family(r.n("familyId", 0)).get("_visitors"))) {
                out.add(obj("userId", id, "shutUpTime", 0));
            }
            return obj("visitors", pageNo(out, r));
        });
        routes.put("/api/family/join", r -> {
            Map<String, Object> f = family(r.n("familyId", 0));
            if (!Boolean.TRUE.equals(f.get("isFreeJoin"))) {
                throw new ApiError(1, "该家族需要申请加入");
            }
            joinFamily(f, r.myId());
            return null;
        });
        routes.put("/api/family/apply/join", r -> {
            Map<String, Object> f = family(r.n("familyId", 0));
            if (familyOf(r.myId()) != null) {
                throw new ApiError(1, "你已加入家族");
            }
            long id = nextId++;
            familyApplies.put(id, obj("id", id, "familyId", f.get("id"), "userId", r.myId(), "content", r.s("content"),
                    "time", System.currentTimeMillis(), "state", 0));
            return null;
        });
        routes.put("/api/family/apply/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            managerOf(r, family(r.n("familyId", 0)));
            for (Map<String, Object> a : familyApplies.values()) {
                if (num(a, "familyId", 0) == r.n("familyId", 0)) {
                    Map<String, Object> v = new LinkedHashMap<>(a);
                    v.remove("familyId");
                    out.add(v);
                }
            }
            return obj("applies", cursor(reversed(out), r.p.get("lastId"), r.n("pageSize", 20)));
        });
        routes.put("/api/family/apply/unhandled_num", r -> obj("num", familyApplies.values().stream()
                .filter(a -> num(a, "familyId", 0) == r.n("familyId", 0) && num(a, "state", 0) == 0).count()));
        routes.put("/api/family/apply/agree", r -> handleApplies(r, 1));
        routes.put("/api/family/apply/ignore", r -> handleApplies(r, 2));
        routes.put("/api/family/apply/delete", r -> handleApplies(r, -1));
        routes.put("/api/family/quit", r -> {
            Map<String, Object> f = family(r.n("familyId", 0));
            if (num(f, "ownerId", 0) == r.myId()) {
                throw new ApiError(1, "族长不能退出家族");
            }
            map(f.get("_members")).remove(String.valueOf(r.myId()));
            return null;
        });
        routes.put("/api/family/disband", r -> {
            Map<String, Object> f = family(r.n("familyId", 0));
            if (num(f, "ownerId", 0) != r.myId()) {
                throw new ApiError(1, "没有权限");
            }
            families.remove(num(f, "id", 0));
            return null;
        });
        routes.put("/api/family/kick_out", r -> {
            Map<String, Object> f = family(r.n("familyId", 0));
            Map<String, Object> target = member(f, r.n("userId", 0));
            if (num(managerOf(r, f), "role", 2) >= num(target, "role", 2)) {
                throw new ApiError(1, "没有权限");
            }
            map(f.get("_members")).remove(String.valueOf(r.n("userId", 0)));
            return null;
        });
        routes.put("/api/family/member/add_manager", r -> setRole(r, 1));
        routes.put("/api/family/member/remove_manager", r -> setRole(r, 2));
        routes.put("/api/family/transfer", r -> {
            Map<String, Object> f = family(r.n("familyId", 0));
            if (num(f, "ownerId", 0) != r.myId()) {
                throw new ApiError(1, "没有权限");
            }
            member(f, r.n("userId", 0)).put("role", 0);
            member(f, r.myId()).put("role", 2);
            f.put("ownerId", r.n("userId", 0));
            return null;
        });
        routes.put("/api/family/shut_up", r -> {
            Map<String, Object> f = family(r.n("familyId", 0));
            managerOf(r, f);
            member(f, r.n("userId", 0)).put("shutUpTime", r.n("duration", 0) <= 0 ? 0 : System.currentTimeMillis() + r.n("duration", 0) * 1000);
            return null;
        });
        routes.put("/api/family/setting", r -> {
            Map<String, Object> f = family(r.n("familyId", 0));
            managerOf(r, f);
            for (String k : new String[]{"name", "portrait", "desc", "notice", "isPublic", "isShutUpVisitor", "isFreeJoin"}) {
                if (r.p.containsKey(k)) {
                    f.put(k, k.startsWith("is") ? r.b(k) : r.s(k));
                }
            }
            return null;
        });
        routes.put("/api/family/sign", r -> {
            Map<String, Object> f = family(r.n("familyId", 0));
            List<Object> signed = asList(f.get("_signed"));
            Map<String, Object> m = member(f, r.myId());
            if (signed.contains(r.myId())) {
                throw new ApiError(1, "今日已签到");
            }
            signed.add(r.myId());
            m.put("exp", num(m, "exp", 0) + 10);
            f.put("exp", num(f, "exp", 0) + 10);
            return null;
        });
        Route familyRank = r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object m : map(family(r.n("familyId", 0)).get("_members")).values()) {
                out.add(obj("userId", map(m).get("userId"), "exp", map(m).get("exp")));
            }
            out.sort((x, y) -> Long.compare(num(y, "exp", 0), num(x, "exp", 0)));
            return obj("users", pageNo(out, r));
        };
        routes.put("/api/family/rank/charm", familyRank);
        routes.put("/api/family/rank/wealth", familyRank);

        // auto-greet contents
        routes.put("/api/user/greet/add_text", r -> addGreeting(r, "text", obj("text", r.s("text"))));
        routes.put("/api/user/greet/add_image", r -> addGreeting(r, "image", obj("url", r.s("url"), "width", r.n("width", 0), "height", r.n("height", 0))));
        routes.put("/api/user/greet/add_audio", r -> addGreeting(r, "audio", obj("url", r.s("url"), "duration", r.n("duration", 0))));
        routes.put("/api/user/greet/texts", r -> obj("texts", greetingsOf(r.myId(), "text")));
        routes.put("/api/user/greet/images", r -> obj("images", greetingsOf(r.myId(), "image")));
        routes.put("/api/user/greet/audios", r -> obj("audios", greetingsOf(r.myId(), "audio")));
        routes.put("/api/user/greet/delete", r -> {
            Map<String, Object> g = greetings.get(r.n("id", 0));
            if (g != null && num(g, "_userId", 0) == r.myId()) {
                greetings.remove(r.n("id", 0));
            }
            return null;
        });
        // starting sends her greetings that passed review to each user of the other sex
        routes.put("/api/user/greet/start", r -> {
            r.me().put("_greetId", nextId++);
            for (Map<String, Object> u : users.values()) {
                if (num(u, "gender", 2) + num(r.me(), "gender", 2) == 1) {
                    for (Map<String, Object> g : greetings.values()) {
                        if (num(g, "_userId", 0) == r.myId() && num(g, "state", 0) == 2) {
                            String kind = String.valueOf(g.get("_kind"));
                            imCustom(r.myId(), num(u, "userId", 0), null, kind.equals("text") ? 1000025 : kind.equals("image") ? 1000027 : 1000026,
                                    kind.equals("text") ? obj("content", g.get("text")) : kind.equals("image")
                                            ? obj("url", g.get("url"), "width", g.get("width"), "height", g.get("height"))
                                            : obj("url", g.get("url"), "duration", g.get("duration")));
                        }
                    }
                }
            }
            return obj("greetId", r.me().get("_greetId"));
        });
        routes.put("/api/user/greet/stop", r -> {
            r.me().put("_greetId", 0);
            return null;
        });
        routes.put("/api/user/greet/info", r -> obj("greetId", r.me().getOrDefault("_greetId", 0)));
        // what greeting automatically asks of a user: a passed real-person check; the other limits are off
        routes.put("/api/user/greet/config", r -> obj("isRealPerson", true, "isCertified", false, "isWithdraw", false,
                "unreadMessageCount", 0, "videoRefuseCount", 0, "callNotifySwitch", null, "operationInterval", 0));

        // settings and prices
        routes.put("/api/user/setting/info", r -> obj("isToneOpen", setting(r, "isToneOpen"),
                "contentNotification", setting(r, "contentNotification"), "oppositeSexRecommend", setting(r, "oppositeSexRecommend")));
        routes.put("/api/user/setting/content_notification", r -> putSetting(r, "contentNotification", "allow"));
        routes.put("/api/user/setting/opposite_sex_recommend", r -> putSetting(r, "oppositeSexRecommend", "allow"));
        routes.put("/api/user/setting/show_guard", r -> putSetting(r, "showGuard", "allow"));
        routes.put("/api/user/setting/tone", r -> putSetting(r, "isToneOpen", "open"));
        routes.put("/api/user/setting/show_level", r -> {
            putSetting(r, "showMyLevel", "allow");
            r.me().put("isShowMyLevel", setting(r, "showMyLevel"));
            return null;
        });
        routes.put("/api/user/setting/show_level/info", r -> obj("showMyLevel", setting(r, "showMyLevel")));
        routes.put("/api/chat/setting/config", r -> obj("prices", list(obj("level", 0,
                "general", list(0, 10, 20, 50), "voice", list(0, 30, 60, 100), "video", list(0, 60, 100, 200)))));
        routes.put("/api/chat/setting/info", r -> {
            Map<String, Object> u = r.me();
            return obj("general", obj("price", u.get("_generalPrice"), "min", 0, "max", 50),
                    "voice", obj("price", u.get("_voicePrice"), "min", 0, "max", 100),
                    "video", obj("price", u.get("_videoPrice"), "min", 0, "max", 200), "isOpenMatch", setting(r, "isOpenMatch"));
        });
        routes.put("/api/chat/setting/general_price", r -> putPrice(r, "_generalPrice", 50));
        routes.put("/api/chat/setting/voice_price", r -> putPrice(r, "_voicePrice", 100));
        routes.put("/api/chat/setting/video_price", r -> putPrice(r, "_videoPrice", 200));
        routes.put("/api/chat/setting/match", r -> putSetting(r, "isOpenMatch", "open"));
        routes.put("/api/chat/stickers", r -> obj("packets", list(stickerSet(1, "开心", "点赞", "爱心"),
                stickerSet(2, "晚安", "哭泣", "生气"))));
        routes.put("/api/user/wechat/setting", r -> {
            // passed at once: no WeChat number under review; a price alone keeps the number
            String wechat = r.s("wechat") != null ? r.s("wechat") : str(map(r.me().getOrDefault("_wechat", obj())), "wechat");
            r.me().put("_wechat", obj("wechat", wechat, "auditWechat", null, "price", r.n("price", 0)));
            return null;
        });
        routes.put("/api/user/wechat/info", r -> r.me().getOrDefault("_wechat", obj()));
        // another user's WeChat contact: status 0 not set (and whether one asked for it), 1 not
        // bought (its price, and the seconds the two talked in video calls), 2 bought (complaints
        // within 3 days)
        routes.put("/api/user/wechat/view", r -> {
            Map<String, Object> target = other(r.n("userId", 0));
            Map<String, Object> w = map(target.getOrDefault("_wechat", obj()));
            if (w.get("wechat") == null || w.get("wechat").toString().isEmpty()) {
                return obj("status", 0, "notSet", obj("isInvite", set(wechatInvites, num(target, "userId", 0)).contains(r.myId())));
            }
            Object bought = map(r.me().computeIfAbsent("_wechatBought", k -> obj())).get(String.valueOf(target.get("userId")));
            if (bought == null) {
                return obj("status", 1, "notPurchased", obj("videoTime", videoTime(r.myId(), num(target, "userId", 0)), "price", num(w, "price", 0)));
            }
            return obj("status", 2, "purchased", obj("wechat", w.get("wechat"),
                    "isCanComplaint", System.currentTimeMillis() - (Long) bought < 3 * DAY));
        });
        routes.put("/api/user/wechat/invite", r -> {
            set(wechatInvites, num(other(r.n("userId", 0)), "userId", 0)).add(r.myId());
            return null;
        });
        routes.put("/api/user/wechat/purchase", r -> {
            Map<String, Object> target = other(r.n("userId", 0));
            Map<String, Object> w = map(target.getOrDefault("_wechat", obj()));
            if (w.get("wechat") == null || w.get("wechat").toString().isEmpty()) {
                throw new ApiError(1, "对方未设置微信");
            }
            Map<String, Object> bought = map(r.me().computeIfAbsent("_wechatBought", k -> obj()));
            if (!bought.containsKey(String.valueOf(target.get("userId")))) {
                payTo(r.me(), num(target, "userId", 0), num(w, "price", 0), "购买微信");
                bought.put(String.valueOf(target.get("userId")), System.currentTimeMillis());
            }
            return obj("wechat", w.get("wechat"));
        });

        // invitations: each user's code (made when first asked for); an account bound to it at its first
        // login is the inviter's; the inviter's income is INVITE_SHARE of what the invited pay for charges
        routes.put("/api/user/invitation/user_info", r -> obj("code", inviteCode(r.me())));
        routes.put("/api/user/invitation/bind", r -> {
            Map<String, Object> inviter = find("_inviteCode", String.valueOf(r.s("code")).toUpperCase());
            if (inviter == null || inviter == r.me() || r.me().containsKey("_inviter")) {
                throw new ApiError(1, "邀请码错误");
            }
            r.me().put("_inviter", inviter.get("userId"));
            r.me().put("_invitedTime", System.currentTimeMillis());
            return null;
        });
        routes.put("/api/user/invitation/info", r -> {
            List<Map<String, Object>> invited = invitedBy(r.myId());
            return obj("totalUsers", invited.size(), "todayUsers", invited.stream()
                    .filter(u -> num(u, "_invitedTime", 0) / DAY == today()).count());
        });
        routes.put("/api/user/invitation/users", r -> {
            List<Object> out = list();
            for (Map<String, Object> u : invitedBy(r.myId())) {
                out.add(obj("id", u.get("userId"), "userId", u.get("userId"), "time", u.get("_invitedTime")));
            }
            return obj("users", cursor(out, r.p.get("lastId"), r.n("pageSize", 20)));
        });
        routes.put("/api/user/invitation/income/detail", r -> {
            List<Object> out = list();
            for (Map<String, Object> u : invitedBy(r.myId())) {
                out.add(obj("userId", u.get("userId"), "amount", inviteIncome(num(u, "userId", 0))));
            }
            return obj("users", pageNo(out, r));
        });
        routes.put("/api/user/invitation/reward/rank_list", r -> {
            List<Object> out = list();
            for (Map<String, Object> u : users.values()) {
                long amount = (long) invitedBy(num(u, "userId", 0)).stream().mapToDouble(x -> inviteIncome(num(x, "userId", 0))).sum();
                if (amount > 0) {
                    out.add(obj("nickname", u.get("nickName"), "portrait", u.get("portrait"), "amount", amount));
                }
            }
            out.sort((x, y) -> Long.compare(num(map(y), "amount", 0), num(map(x), "amount", 0)));
            return obj("users", pageNo(out, r));
        });

        // levels: wealth grows with the coins a user pays for others, charm with the coins others pay for the user
        routes.put("/api/user/level/configs", r -> obj("exps", levelTable(LEVEL_TITLES, null)));
        routes.put("/api/user/charm/configs", r -> obj("exps", levelTable(CHARM_TITLES, CHARM_WOMAN_TITLES)));
        routes.put("/api/user/level/info", r -> {
            Map<String, Object> u = other(r.n("userId", r.myId()));
            return obj("level", u.get("level"), "modifyTime", num(u, "_levelTime", 0), "exp", paid(num(u, "userId", 0), null));
        });
        routes.put("/api/user/charm/info", r -> {
            Map<String, Object> u = other(r.n("userId", r.myId()));
            return obj("level", u.get("charmLvl"), "modifyTime", num(u, "_charmLvlTime", 0), "exp", paid(null, num(u, "userId", 0)));
        });
        routes.put("/api/user/level/rankList", r -> obj("list", rank(r, "from")));
        routes.put("/api/user/charm/rankList", r -> obj("list", rank(r, "to")));
        // intimacy: the coins two users paid for each other; a user's guards are those who paid for them
        routes.put("/api/user/intimacy/rank_list", r -> {
            Map<String, Long> sums = new HashMap<>();
            for (Map<String, Object> pm : payments) {
                if (num(pm, "time", 0) >= periodStart(r.n("type", 0))) {
                    long a = num(pm, "from", 0), b = num(pm, "to", 0);
                    sums.merge(Math.min(a, b) + ":" + Math.max(a, b), num(pm, "coins", 0), Long::sum);
                }
            }
            List<Object> out = list();
            sums.entrySet().stream().sorted((x, y) -> Long.compare(y.getValue(), x.getValue())).limit(50).forEach(e -> out.add(obj(
                    "userId1", Long.parseLong(e.getKey().split(":")[0]), "userId2", Long.parseLong(e.getKey().split(":")[1]), "intimacy", e.getValue())));
            return obj("users", out);
        });
        Route guards = r -> {
            long uid = r.n("userId", r.myId());
            Map<Long, Long> since = new LinkedHashMap<>();
            for (Map<String, Object> pm : payments) {
                if (num(pm, "to", 0) == uid) {
                    since.putIfAbsent(num(pm, "from", 0), num(pm, "time", 0));
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            since.forEach((from, time) -> out.add(obj("userId", from, "payout", paid(from, uid),
                    "days", (System.currentTimeMillis() - time) / DAY + 1, "intimacy", intimacy(from, uid))));
            out.sort((x, y) -> Long.compare(num(y, "payout", 0), num(x, "payout", 0)));
            return obj("users", pageNo(out, r));
        };
        routes.put("/api/user/intimacy/guard_others", guards);
        routes.put("/api/user/intimacy/guard_self", guards);
        routes.put("/api/user/intimacy/payout", r -> obj("payout", paid(r.myId(), r.n("userId", 0))));
        routes.put("/api/user/intimacy/show_guard", r -> obj("isShowGuard", !Boolean.FALSE.equals(other(r.n("userId", 0)).get("_showGuard"))));
        routes.put("/api/chat/call/intimacy", r -> obj("intimacy", intimacy(r.myId(), r.n("userId", 0))));
        routes.put("/api/user/info/intimacy", r -> {
            List<Object> out = list();
            for (long id : r.ids("userIds")) {
                out.add(obj("userId", id, "intimacy", intimacy(r.myId(), id)));
            }
            return obj("users", out);
        });
        // a gift bought and given at once, at the price of its goods in the gift shop
        routes.put("/api/hall/gift/shop", r -> {
            Map<String, Object> g = giftGoods(r.n("giftId", 0));
            if (g == null) {
                throw new ApiError(1, "礼物不存在");
            }
            double price = ((Number) g.get("price")).doubleValue();
            payTo(r.me(), num(other(r.n("userId", 0)), "userId", 0), (long) price * Math.max(1, r.n("num", 1)), "赠送" + g.get("name"));
            received(r.n("userId", 0), r.n("giftId", 0), Math.max(1, r.n("num", 1)));
            imCustom(r.myId(), r.n("userId", 0), null, 1000017, obj("giftId", r.n("giftId", 0), "giftNum", Math.max(1, r.n("num", 1)), "type", r.n("type", 0)));
            return obj("price", price, "lottery", 0, "lottery2", 0, "gift", obj("id", r.n("giftId", 0), "price", price));
        });

        // a user's gift wall: each gift of the hall config with how many of it the user received
        routes.put("/api/user/giftwall/info", r -> {
            Map<Long, Long> wall = giftWalls.getOrDefault(num(other(r.n("userId", r.myId())), "userId", 0), Map.of());
            List<Object> out = list();
            for (Object[] g : GIFTS) {
                out.add(obj("id", g[0], "num", wall.getOrDefault((long) (int) g[0], 0L)));
            }
            return obj("gifts", out);
        });

        // a gift given from the giver's bag, worth the price of its goods in the gift shop
        routes.put("/api/hall/gift/bag", r -> {
            Map<String, Object> g = giftGoods(r.n("giftId", 0));
            long n = Math.max(1, r.n("num", 1));
            if (g == null) {
                throw new ApiError(1, "背包礼物不足");
            }
            needInBag(r.me(), r.n("giftId", 0), n, "背包礼物不足");
            addToBag(r.me(), r.n("giftId", 0), -n);
            double price = ((Number) g.get("price")).doubleValue();
            given(r.me(), num(other(r.n("userId", 0)), "userId", 0), (long) price * n, "赠送" + g.get("name"));
            received(r.n("userId", 0), r.n("giftId", 0), n);
            imCustom(r.myId(), r.n("userId", 0), null, 1000017, obj("giftId", r.n("giftId", 0), "giftNum", n, "type", r.n("type", 0)));
            return obj("price", price, "lottery", 0, "lottery2", 0, "gift", obj("id", r.n("giftId", 0), "price", price));
        });

        // gifts given in the world chat and in a family: to each of the users, bought or from the bag
        Route groupGift = r -> {
            Map<String, Object> g = giftGoods(r.n("giftId", 0));
            if (g == null) {
                throw new ApiError(1, "礼物不存在");
            }
            long n = Math.max(1, r.n("giftNum", 1)), price = (long) ((Number) g.get("price")).doubleValue();
            List<Long> to = r.ids("userIds");
            boolean fromBag = r.path.endsWith("bag_gift");
            if (fromBag) {
                needInBag(r.me(), r.n("giftId", 0), n * to.size(), "背包礼物不足");
                addToBag(r.me(), r.n("giftId", 0), -n * to.size());
            } else {
                needCoins(r.me(), 1, price * n * to.size());
            }
            String group = r.path.contains("family") ? String.valueOf(family(r.n("familyId", 0)).get("imId")) : PLATFORM_CODE + "_world";
            for (long id : to) {
                if (fromBag) {
                    given(r.me(), id, price * n, "赠送" + g.get("name"));
                } else {
                    payTo(r.me(), id, price * n, "赠送" + g.get("name"));
                }
                received(id, r.n("giftId", 0), n);
                imCustom(r.myId(), null, group, 1000022, obj("receiver", id, "giftId", r.n("giftId", 0), "giftNum", n));
            }
            return obj();
        };
        for (String path : List.of("/api/world_channel/gift", "/api/world_channel/bag_gift", "/api/family/gift", "/api/family/bag_gift")) {
            routes.put(path, groupGift);
        }

        // the goods that sell each gift in the gift shop (null: the shop doesn't sell it)
        Route giftGoods = r -> {
            List<Object> out = list();
            for (long id : r.ids("giftIds")) {
                out.add(obj("id", id, "goods", giftGoods(id)));
            }
            return obj("gifts", out);
        };
        routes.put("/api/trans/shop/giftGoods", giftGoods);
        routes.put("/api/trans/shop/giftGoodsWithDiscount", giftGoods);

        // the world chat: who joined it, latest first, of one gender, in pages
        routes.put("/api/world_channel/join", r -> {
            long me = r.myId();
            worldUsers.remove(me);
            worldUsers.add(me);
            return null;
        });
        // the world chat's history: its IM messages before lastId (a MsgSeq), newest first
        routes.put("/api/world_channel/message_history", r -> {
            List<Object> out = list();
            for (int i = imMessages.size() - 1; i >= 0 && out.size() < r.n("pageSize", 20); i--) {
                Map<String, Object> m = imMessages.get(i);
                if ((PLATFORM_CODE + "_world").equals(m.get("GroupId")) && (r.p.get("lastId") == null || num(m, "MsgSeq", 0) < r.n("lastId", 0))) {
                    Map<String, Object> content = new LinkedHashMap<>(m);
                    content.put("CallbackCommand", "Group.CallbackAfterSendMsg");
                    out.add(obj("id", m.get("MsgSeq"), "content", Json.write(content), "isRecall", false));
                }
            }
            return obj("messages", out);
        });
        routes.put("/api/world_channel/users", r -> {
            List<Long> out = new ArrayList<>();
            for (long id : reversed(worldUsers)) {
                if (users.containsKey(id) && num(users.get(id), "gender", 2) == r.n("gender", -1)) {
                    out.add(id);
                }
            }
            return obj("users", pageNo(out, r));
        });

        // tasks: each one's progress is read from what the user did (TASKS); a reward is taken once
        // (daily tasks once a day)
        routes.put("/api/user/task_v2/list_v2", r -> {
            List<Object> out = list();
            for (Object[] t : TASKS) {
                out.add(taskView(r.me(), t));
            }
            return obj("tasks", out);
        });
        routes.put("/api/user/task_v2/list", routes.get("/api/user/task_v2/list_v2"));
        routes.put("/api/user/task_v2/info", r -> taskView(r.me(), task(r.n("taskId", 0))));
        routes.put("/api/user/task_v2/reward", r -> {
            Map<String, Object> u = r.me();
            Object[] t = task(r.n("taskId", 0));
            Map<String, Object> view = taskView(u, t);
            if (num(view, "rewardState", 0) == 1 || num(view, "completeValue", 0) < (int) t[4]) {
                throw new ApiError(1, num(view, "rewardState", 0) == 1 ? "奖励已领取" : "任务未完成");
            }
            asList(u.computeIfAbsent("_taskRewards", k -> list())).add(taskKey(t));
            credit(u, 1, (int) t[5], "任务奖励");
            return obj("id", 1, "num", t[5]);
        });

        // medals: the catalogue (MEDALS) and those a user has earned by what they did
        routes.put("/api/user/medal/config", r -> {
            List<Object> out = list();
            for (Object[] m : MEDALS) {
                out.add(obj("id", m[0], "name", m[1], "desc", m[2], "icon", "", "gender", m[3], "sort", MEDALS.length - (int) m[0], "isDefault", (int) m[3] == 2));
            }
            return obj("medals", out);
        });
        routes.put("/api/user/medal/owned", r -> obj("medals", medalsOf(other(r.n("userId", r.myId())))));

        // real-name and real-person verification: no state (-1) until the user applies; a face
        // check (metaInfo given) gets a certify id that its verify call passes (1), a manual one
        // stays under review (0); a real name needs a valid ID number and both photos
        routes.put("/api/user/certify/state", r -> obj("state", num(r.me(), "_certifyState", -1)));
        routes.put("/api/user/certify/type", r -> obj("artificial", certifyArtificial.getOrDefault(r.n("type", 0), false)));
        routes.put("/api/user/certify/id", r -> {
            if (blank(r.s("name")) || !idNumber(r.s("number"))) {
                throw new ApiError(1, "身份证号码或姓名有误");
            }
            if (blank(r.s("icPicPositive")) || blank(r.s("icPicReverse"))) {
                throw new ApiError(1, "请上传身份证正反面照片");
            }
            return certifyId(r, "_certifyState", "_certifyId", !blank(r.s("metaInfo")));
        });
        routes.put("/api/user/certify/verify", r -> certifyVerify(r, "_certifyState", "_certifyId", "isCertified"));
        routes.put("/api/user/real_person_certify/state", r -> obj("state", num(r.me(), "_realPersonState", -1)));
        routes.put("/api/user/real_person_certify/id", r -> {
            if (blank(r.s("metaInfo"))) {
                throw new ApiError(1, "认证失败");
            }
            return certifyId(r, "_realPersonState", "_realPersonCertifyId", true);
        });
        routes.put("/api/user/real_person_certify/verify", r -> certifyVerify(r, "_realPersonState", "_realPersonCertifyId", "isRealPerson"));
        routes.put("/api/user/real_person_certify/artificial", r -> {
            if (blank(r.s("picture"))) {
                throw new ApiError(1, "请先选择照片");
            }
            return certifyId(r, "_realPersonState", "_realPersonCertifyId", false);
        });
        routes.put("/api/user/voice/templates", r -> obj("templates", list("今天天气真好，适合出去走走。", "很高兴认识你，希望我们能成为朋友。")));
        // the voice introduction a user recorded last (an empty url: none); reported in seconds, read in ms
        routes.put("/api/user/voice/report", r -> {
            r.me().put("_voice", obj("url", r.s("url"), "duration", r.n("duration", 0) * 1000));
            return null;
        });
        routes.put("/api/user/voice/info", r -> {
            List<Object> out = list();
            for (long id : r.ids("userIds")) {
                Map<String, Object> v = map(users.getOrDefault(id, obj()).getOrDefault("_voice", obj("url", "", "duration", 0)));
                out.add(obj("userId", id, "url", v.get("url"), "duration", v.get("duration")));
            }
            return obj("users", out);
        });
        // the video a user uploaded last, passed at once (no reviewer here: state 2)
        routes.put("/api/user/video/upload", r -> {
            r.me().put("_video", obj("url", r.s("url"), "duration", r.n("duration", 0)));
            return null;
        });
        routes.put("/api/user/video/my", r -> r.me().containsKey("_video")
                ? obj("state", 2, "video", r.me().get("_video")) : obj("state", 0, "video", null));
        routes.put("/api/user/video/info", r -> {
            List<Object> out = list();
            for (long id : r.ids(null)) {
                Map<String, Object> v = map(users.getOrDefault(id, obj()).get("_video"));
                if (v != null) {
                    out.add(obj("userId", id, "url", v.get("url"), "duration", v.get("duration")));
                }
            }
            return obj("users", out);
        });
        // locations: the distance (metres) between the caller and each user, null while either has reported none
        routes.put("/api/user/reportGPS", r -> {
            if (blank(r.s("longitude")) || blank(r.s("latitude"))) {
                throw new ApiError(1, "定位失败");
            }
            double[] at = {Double.parseDouble(r.s("longitude")), Double.parseDouble(r.s("latitude"))};
            r.me().put("_gps", at);
            map(r.me().get("_extend")).putAll(region(at)); // the province and city of the nearest city known
            return null;
        });
        routes.put("/api/user/distance", r -> {
            List<Object> out = list();
            for (long id : r.ids("userIds")) {
                out.add(obj("userId", id, "distance", distance(r.myId(), id)));
            }
            return obj("users", out);
        });

        // reports and feedback
        routes.put("/api/user/reportUser", r -> {
            reports.add(obj("from", r.myId(), "userId", r.n("userId", 0), "title", r.s("title"), "content", r.s("content"),
                    "images", r.s("images"), "time", System.currentTimeMillis()));
            return null;
        });
        routes.put("/api/user/feedback", r -> {
            reports.add(obj("from", r.myId(), "feedback", r.s("content"), "time", System.currentTimeMillis()));
            return null;
        });

        // shop, orders, coins and VIP
        routes.put("/api/hall/config", r -> {
            Map<String, Object> c = map(Json.parse(Json.write(defaults.get("/api/hall/config"))));
            c.put("chargeShopId", 1);
            c.put("vipShopId", 2);
            c.put("exchangeShopId", 4);
            // selling a WeChat contact is on; the buyer must video call within this many hours
            c.put("wechatSwitch", true);
            c.put("wechatVideoTimeLimit", 24);
            // the gifts (GIFTS), sold in the gift shop (3); hammers are sold in the egg shop (5)
            c.put("giftShopId", 3);
            c.put("eggShopId", 5);
            List<Object> gifts = list();
            for (Object[] g : GIFTS) {
                gifts.add(obj("giftId", g[0], "name", g[1], "icon", "", "effect", "", "pondLevel", 0, "income", g[2],
                        "type", 0, "desc", "", "animationType", 0, "animation", null));
            }
            c.put("gifts", gifts);
            c.put("worldChatRoom", PLATFORM_CODE + "_world");
            c.put("noticeQueueSize", 10); // room notices (egg wins and the like) kept for the tickers
            return c;
        });
        routes.put("/api/hall/notice/list", r -> obj("notices", notices));
        routes.put("/api/trans/shop/goods", r -> {
            List<Object> out = list();
            for (long shop : r.ids("shopIds")) {
                for (Map<String, Object> g : goods()) {
                    if (num(g, "shopId", 0) == shop) {
                        out.add(priced(g, users.get(r.uid())));
                    }
                }
            }
            return obj("goods", out);
        });
        routes.put("/api/trans/shop/goods_info", r -> {
            for (Map<String, Object> g : goods()) {
                if (num(g, "id", 0) == r.n("goodsId", 0)) {
                    return priced(g, users.get(r.uid()));
                }
            }
            throw new ApiError(1, "商品不存在");
        });
        // a shop's goods split by whether the user has paid for them, and the most the user has paid at once
        routes.put("/api/trans/shop/goods/purchased_only", r -> obj("goods", shopGoods(r, true)));
        routes.put("/api/trans/shop/goods/un_purchase_only", r -> obj("goods", shopGoods(r, false)));
        routes.put("/api/user/mine/max_charge", r -> {
            double max = 0;
            for (Map<String, Object> g : goods()) {
                if (num(g, "payCoin", 0) == 0 && paidFor(r.myId(), g.get("id"))) {
                    max = Math.max(max, ((Number) g.get("price")).doubleValue());
                }
            }
            return obj("amount", max);
        });
        // the first-recharge offer: none unless a test offers one (POST /test/offer)
        routes.put("/api/hall/un_purchase/discount/deadline", r -> obj("deadline", num(r.me(), "_offerDeadline", 0)));
        routes.put("/api/trans/pay/channels", r -> obj("channels", list(
                obj("id", 1, "accountName", "", "channelType", "alipay", "payType", "app", "qrCode", "", "minAmount", 0, "maxAmount", 0),
                obj("id", 2, "accountName", "", "channelType", "wechat", "payType", "app", "qrCode", "", "minAmount", 0, "maxAmount", 0))));
        routes.put("/api/trans/shop/submitOrder", r -> {
            Map<String, Object> g = null;
            for (Map<String, Object> x : goods()) {
                if (num(x, "id", 0) == r.n("goodsId", 0)) {
                    g = x;
                }
            }
            if (g == null) {
                throw new ApiError(1, "商品不存在");
            }
            long id = nextId++;
            long target = r.n("target", r.myId());
            Map<String, Object> o = obj("id", id, "userId", r.myId(), "target", users.containsKey(target) ? target : r.myId(),
                    "goodsId", g.get("id"), "num", Math.max(1, r.n("num", 1)), "state", "unpaid", "time", System.currentTimeMillis(),
                    "price", priced(g, r.me()).get("price"));
            long payCoin = num(g, "payCoin", 0);
            if (payCoin != 0) {
                // goods sold for coins (hammers, exchanges): paid from the balance at once (refused when short)
                long cost = (long) (((Number) g.get("price")).doubleValue() * num(o, "num", 1));
                needCoins(r.me(), payCoin, cost);
                credit(r.me(), payCoin, -cost, String.valueOf(g.get("name")));
                o.put("state", "paid");
                deliver(users.get(num(o, "target", 0)), g, num(o, "num", 1), String.valueOf(g.get("name")));
            }
            orders.put(id, o);
            return obj("id", id, "needOutPay", payCoin == 0);
        });
        routes.put("/api/trans/shop/payOrder", r -> {
            Map<String, Object> o = orders.get(r.n("orderId", 0));
            if (o == null || num(o, "userId", 0) != r.myId()) {
                throw new ApiError(1, "订单不存在");
            }
            o.put("channelId", r.n("channelId", 0));
            String data = r.n("channelId", 0) == 2
                    ? Json.write(obj("appId", "local-wechat-app", "partnerId", "local", "prepayId", "order-" + o.get("id"),
                    "packageValue", "Sign=WXPay", "nonceStr", hex(8), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", hex(16)))
                    : "order_id=" + o.get("id") + "&channel=local";
            return obj("payInfo", obj("type", 1, "data", data, "orderId", o.get("id")));
        });
        routes.put("/api/trans/pay/notify", r -> {
            // the client's own word on a payment: kept, but it pays nothing
            Map<String, Object> o = orders.get(r.n("orderId", 0));
            if (o != null) {
                o.put("clientState", r.n("state", 0));
            }
            return null;
        });
        // what VIP gives (the ids the app has icons for)
        routes.put("/api/user/vip/privileges", r -> obj("privileges", list(
                obj("id", 21, "name", "查看访客", "description", "查看谁看过我"),
                obj("id", 22, "name", "聊天免打招呼", "description", "直接发起聊天"),
                obj("id", 23, "name", "视频免打招呼", "description", "直接发起视频"),
                obj("id", 24, "name", "充值优惠", "description", "充值享优惠"),
                obj("id", 25, "name", "列表推荐", "description", "优先推荐"),
                obj("id", 26, "name", "VIP标识", "description", "尊贵身份标识"))));
        // the profile dictionary: heights (type 1) and weights (type 2)
        routes.put("/api/base/dics", r -> {
            List<Object> dics = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                dics.add(obj("id", 100 + i, "type", 1, "name", (155 + i * 5) + "cm", "sort", i));
                dics.add(obj("id", 200 + i, "type", 2, "name", (45 + i * 5) + "kg", "sort", i));
            }
            return obj("dics", dics);
        });
        // the new-user gift bag (open for every account until claimed) and the daily sign-in (seven days)
        routes.put("/api/hall/daily_activity/register/info_v2", r -> obj("activity", obj("isOpen", true,
                "isAward", Boolean.TRUE.equals(r.me().get("_registerAward")), "image", "", "rewards", list(obj("id", 1, "num", REGISTER_AWARD)))));
        routes.put("/api/hall/daily_activity/register/award", r -> {
            Map<String, Object> u = r.me();
            if (Boolean.TRUE.equals(u.get("_registerAward"))) {
                throw new ApiError(1, "新人礼包已领取");
            }
            u.put("_registerAward", true);
            credit(u, 1, REGISTER_AWARD, "新人礼包");
            return obj("rewards", list(obj("id", 1, "num", REGISTER_AWARD)));
        });
        routes.put("/api/user/sign/info", r -> {
            Map<String, Object> u = r.me();
            List<Object> configs = new ArrayList<>();
            for (int day = 1; day <= 7; day++) {
                configs.add(obj("count", day, "reward", list(obj("id", 1, "num", signReward(day), "type", 0, "desc", signReward(day) + "钻石", "icon", ""))));
            }
            return obj("signCount", num(u, "_signCount", 0), "isTodaySigned", num(u, "_signDay", -1) == today(),
                    "configs", configs, "isFuncOpen", true);
        });
        routes.put("/api/user/sign/sign_in", r -> {
            Map<String, Object> u = r.me();
            if (num(u, "_signDay", -1) == today()) {
                throw new ApiError(1, "今日已签到");
            }
            long count = num(u, "_signCount", 0) % 7 + 1;
            u.put("_signCount", count);
            u.put("_signDay", today());
            credit(u, 1, signReward(count), "签到");
            return obj();
        });
        routes.put("/api/user/account/coinNum", r -> obj("num", num(map(r.me().get("_coins")), String.valueOf(r.n("coinId", 1)), 0)));
        routes.put("/api/user/account/logs", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : coinLogs.getOrDefault(r.myId(), new ArrayList<>())) {
                if (num(l, "coinId", 0) == r.n("coinId", 1)) {
                    out.add(l);
                }
            }
            return obj("logs", cursor(reversed(out), r.p.get("lastId"), r.n("num", 20)));
        });
        // the exchanges: orders paid in earnings (coin 2), with the goods' name and the diamonds got
        routes.put("/api/user/account/exchange_logs", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : orders.values()) {
                Map<String, Object> g = goodsById(o.get("goodsId"));
                if (num(o, "userId", 0) == r.myId() && "paid".equals(o.get("state")) && g != null && num(g, "payCoin", 0) == 2) {
                    out.add(obj("id", o.get("id"), "serialNo", String.valueOf(o.get("id")), "transactionType", 0,
                            "transactionName", g.get("name"), "num", num(map(asList(g.get("items")).get(0)), "num", 0) * num(o, "num", 1),
                            "time", o.get("time")));
                }
            }
            return obj("logs", cursor(reversed(out), r.p.get("lastId"), r.n("pageSize", 20)));
        });
        routes.put("/api/user/vip/info", r -> {
            Map<String, Object> u = users.getOrDefault(r.n("userId", r.myId()), obj());
            if (!u.containsKey("_vipExpireTime")) {
                return null; // never a VIP: no VIP info
            }
            return obj("vip", u.getOrDefault("vip", 0), "modifyTime", u.getOrDefault("_vipModifyTime", 0), "expireTime", u.getOrDefault("_vipExpireTime", 0));
        });

        // bags and the golden-egg game: hammers (HAMMERS) are bought in the egg shop or come with a
        // charge; each egg smashed takes a hammer of its type and holds a gift drawn from EGG_GIFTS
        routes.put("/api/voiceroom/config", r -> {
            Map<String, Object> c = map(Json.parse(Json.write(defaults.get("/api/voiceroom/config"))));
            List<Object> hammers = list();
            for (int t = 0; t < HAMMERS.length; t++) {
                hammers.add(obj("id", HAMMERS[t], "type", t));
            }
            c.put("hammers", hammers);
            return c;
        });
        routes.put("/api/user/bag/itemNum", r -> {
            List<Object> out = list();
            for (long id : r.ids("itemIds")) {
                out.add(obj("id", id, "num", num(bag(r.me()), String.valueOf(id), 0)));
            }
            return obj("items", out);
        });
        // the hammers the user's latest charge gave
        routes.put("/api/trans/charge/hammer", r -> obj("items", r.me().getOrDefault("_chargeHammers", list())));
        routes.put("/api/voiceroom/egg/config", r -> {
            List<Object> gifts = list();
            for (long id : EGG_GIFTS) {
                gifts.add(id);
            }
            return obj("gifts", gifts);
        });
        routes.put("/api/voiceroom/egg/smash", r -> {
            Map<String, Object> u = r.me();
            long type = r.n("type", -1), n = r.n("num", 1);
            if (type < 0 || type >= HAMMERS.length) {
                throw new ApiError(1, "锤子类型错误");
            }
            if (n < 1) {
                throw new ApiError(1, "锤子不足");
            }
            needInBag(u, HAMMERS[(int) type], n, "锤子不足");
            addToBag(u, HAMMERS[(int) type], -n);
            List<Object> eggs = list();
            Map<Long, Long> won = new LinkedHashMap<>();
            for (int i = 0; i < n; i++) {
                long giftId = EGG_GIFTS[random.nextInt(EGG_GIFTS.length)];
                addToBag(u, giftId, 1);
                eggLogs.add(obj("id", nextId++, "roomId", r.n("roomId", 0), "type", type, "userId", r.myId(),
                        "giftId", giftId, "giftNum", 1, "time", System.currentTimeMillis()));
                eggs.add(obj("isWin", true, "gift", obj("id", giftId, "num", 1)));
                won.merge(giftId, 1L, Long::sum);
            }
            // the win told to every user (the room notice), the most valuable gift first, its worth as priority
            List<Object> rewards = list();
            long worth = 0;
            for (Map.Entry<Long, Long> w : won.entrySet()) {
                rewards.add(obj("id", w.getKey(), "amount", w.getValue()));
                worth += giftIncome(w.getKey()) * w.getValue();
            }
            rewards.sort((x, y) -> Long.compare(giftIncome(num(map(y), "id", 0)), giftIncome(num(map(x), "id", 0))));
            publishAll(2000, obj("user", pub(u), "room", obj("name", ""), "rewards", rewards, "priority", worth));
            return obj("eggs", eggs);
        });
        // the gift exchange (open): bag gifts sold back for diamonds at the price of their goods
        routes.put("/api/hall/daily_activity/gift_sale/info", r -> obj("state", 2, "url", ""));
        routes.put("/api/hall/daily_activity/gift_sale", r -> {
            Map<String, Object> u = r.me();
            Object given = r.p.get("gifts");
            List<Object> gifts = asList(given instanceof String ? Json.parse((String) given) : given);
            long diamonds = 0;
            for (Object o : gifts) {
                Map<String, Object> g = map(o), goods = giftGoods(num(g, "id", 0));
                if (goods == null || num(g, "num", 0) < 1) {
                    throw new ApiError(1, "背包礼物不足");
                }
                needInBag(u, num(g, "id", 0), num(g, "num", 0), "背包礼物不足");
                diamonds += (long) ((Number) goods.get("price")).doubleValue() * num(g, "num", 0);
            }
            for (Object o : gifts) {
                addToBag(u, num(map(o), "id", 0), -num(map(o), "num", 0));
            }
            credit(u, 1, diamonds, "礼物兑换");
            return obj();
        });
        // a room's wins with a hammer type, latest first; and today's biggest wins of all rooms
        routes.put("/api/voiceroom/egg/logs", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : eggLogs) {
                if (num(l, "roomId", 0) == r.n("roomId", 0) && num(l, "type", 0) == r.n("type", 0)) {
                    out.add(eggLogView(l));
                }
            }
            return obj("logs", cursor(reversed(out), r.p.get("lastId"), r.n("pageSize", 20)));
        });
        routes.put("/api/voiceroom/egg/all/logs", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : eggLogs) {
                if (num(l, "type", 0) == r.n("type", 0) && num(l, "time", 0) >= periodStart(0)) {
                    out.add(eggLogView(l));
                }
            }
            out.sort((x, y) -> Long.compare(giftIncome(num(y, "giftId", 0)) * num(y, "giftNum", 0),
                    giftIncome(num(x, "giftId", 0)) * num(x, "giftNum", 0)));
            return obj("logs", out.subList(0, Math.min(50, out.size())));
        });

        // boxes (kept in boxes and boxOpens): a box of BOX_GIFTS of a gift the shop sells, bought for
        // their price in diamonds; each try to open it gives its creator one of them (paid at its
        // price) and wins the whole box into the bag with a chance of one in their number
        routes.put("/api/voiceroom/box/gift", r -> {
            List<Object> gifts = list();
            for (Object[] g : GIFTS) {
                gifts.add(obj("id", g[0], "num", BOX_GIFTS));
            }
            return obj("gifts", gifts);
        });
        routes.put("/api/voiceroom/box/create", r -> {
            Map<String, Object> g = giftGoods(r.n("giftId", 0));
            if (g == null) {
                throw new ApiError(1, "礼物不存在");
            }
            long cost = (long) ((Number) g.get("price")).doubleValue() * BOX_GIFTS;
            needCoins(r.me(), 1, cost);
            credit(r.me(), 1, -cost, "创建宝箱");
            long id = nextId++;
            boxes.put(id, obj("id", id, "roomId", r.n("roomId", 0), "userId", r.myId(), "giftId", r.n("giftId", 0),
                    "giftNum", BOX_GIFTS, "state", 0, "winner", null));
            return null;
        });
        routes.put("/api/voiceroom/box/open", r -> {
            Map<String, Object> b = boxes.get(r.n("boxId", 0));
            if (b == null || num(b, "state", 0) != 0) {
                throw new ApiError(1, "宝箱已被开启");
            }
            Map<String, Object> g = giftGoods(num(b, "giftId", 0));
            payTo(r.me(), num(b, "userId", 0), (long) ((Number) g.get("price")).doubleValue(), "开宝箱");
            boolean won = random.nextInt((int) num(b, "giftNum", 1)) == 0;
            boxOpens.add(obj("id", nextId++, "boxId", b.get("id"), "userId", r.myId(), "success", won,
                    "time", System.currentTimeMillis()));
            if (won) {
                b.put("state", 1);
                b.put("winner", r.myId());
                addToBag(r.me(), num(b, "giftId", 0), num(b, "giftNum", 0));
            }
            return obj("giftId", b.get("giftId"), "giftNum", won ? b.get("giftNum") : 0);
        });
        // who tried a box: how often, and whether they won it
        routes.put("/api/voiceroom/box/open/logs", r -> {
            Map<Long, Map<String, Object>> byUser = new LinkedHashMap<>();
            for (Map<String, Object> o : reversed(boxOpens)) {
                if (num(o, "boxId", 0) == r.n("boxId", 0)) {
                    Map<String, Object> l = byUser.computeIfAbsent(num(o, "userId", 0),
                            k -> obj("user", userView(k), "count", 0L, "success", false));
                    l.put("count", num(l, "count", 0) + 1);
                    l.put("success", Boolean.TRUE.equals(l.get("success")) || Boolean.TRUE.equals(o.get("success")));
                }
            }
            return obj("logs", new ArrayList<>(byUser.values()));
        });
        // the lists, latest first: all, those the caller may open, created by the caller, and
        // those the caller tried (each once, by the caller's latest try)
        for (String p : new String[]{"all", "openable", "my/created"}) {
            routes.put("/api/voiceroom/box/" + p, r -> {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> b : reversed(boxes.values())) {
                    boolean mine = num(b, "userId", 0) == r.myId();
                    if (p.equals("all") || (p.equals("openable") ? !mine && num(b, "state", 0) == 0 : mine)) {
                        out.add(boxView(b));
                    }
                }
                return obj("boxes", cursor(out, r.p.get("lastId"), r.n("pageSize", 20)));
            });
        }
        routes.put("/api/voiceroom/box/my/opened", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            Set<Long> seen = new LinkedHashSet<>();
            for (Map<String, Object> o : reversed(boxOpens)) {
                if (num(o, "userId", 0) == r.myId() && seen.add(num(o, "boxId", 0))) {
                    out.add(obj("id", o.get("id"), "box", boxView(boxes.get(num(o, "boxId", 0)))));
                }
            }
            return obj("boxes", cursor(out, r.p.get("lastId"), r.n("pageSize", 20)));
        });

        // calls (kept in calls): applied for (7000 to the callee; a call back is paid by the callee),
        // answered (both get the room: the caller by 7001; a second later both are told the count
        // started, 7003), refused (7002 to the caller), canceled (1001002 to the callee), timed out
        // (1001001 to the caller) or ended (7008 to the other side, 7005 to both; the consumer pays
        // the started minutes at the other side's price); code 9 when the consumer can't pay a minute
        routes.put("/api/chat/call/apply", r -> applyCall(r, (int) r.n("type", 1), 1, false));
        routes.put("/api/chat/call/apply/video", r -> applyCall(r, 2, 2, false));
        routes.put("/api/chat/call/apply/video/variable", r -> applyCall(r, 2, 1, false));
        routes.put("/api/chat/call/back", r -> applyCall(r, (int) r.n("type", 1), 1, true));
        routes.put("/api/chat/call/agree", r -> {
            Map<String, Object> c = callOf(r, "callee", "calling");
            long id = num(c, "id", 0);
            checkCallCoins(c);
            c.put("state", "talking");
            String kind = num(c, "type", 1) == 1 ? "voice" : "video";
            publish(num(c, "caller", 0), 7001, obj("callId", id, "userId", c.get("consumer"),
                    "user", userView(r.myId()), kind, callRoom(id)));
            startCount(c, 1000);
            return obj(kind, callRoom(id));
        });
        routes.put("/api/chat/call/refuse", r -> {
            Map<String, Object> c = callOf(r, "callee", "calling");
            closeCall(c, "refused");
            publish(num(c, "caller", 0), 7002, obj("callId", c.get("id"), "user", userView(r.myId())));
            return null;
        });
        routes.put("/api/chat/call/cancel", r -> {
            Map<String, Object> c = callOf(r, "caller", "calling");
            closeCall(c, "canceled");
            publish(num(c, "callee", 0), 1001002, obj("callId", c.get("id")));
            return null;
        });
        // ending a call that is already over does nothing (both sides may end it)
        routes.put("/api/chat/call/end", r -> {
            Map<String, Object> c = callOf(r, null, null);
            if ("talking".equals(c.get("state"))) {
                closeCall(c, "ended");
                long me = r.myId(), other = num(c, me == num(c, "caller", 0) ? "callee" : "caller", 0);
                long start = num(c, "countTime", 0);
                if (start > 0) {
                    Map<String, Object> payer = users.get(num(c, "consumer", 0));
                    long minutes = (System.currentTimeMillis() - start + 59_999) / 60_000;
                    long cost = Math.min(minutes * callPrice(c), num(map(payer.get("_coins")), "1", 0));
                    c.put("coins", cost);
                    if (cost > 0) {
                        payTo(payer, callEarner(c), cost, num(c, "type", 1) == 1 ? "语音通话" : "视频通话");
                    }
                }
                publish(other, 7008, obj("callId", c.get("id")));
                publish(other, 7005, obj("callId", c.get("id")));
                publish(me, 7005, obj("callId", c.get("id")));
            }
            return null;
        });
        routes.put("/api/chat/call/refuse_video_count", r -> obj("count", calls.values().stream().filter(c ->
                num(c, "callee", 0) == r.myId() && num(c, "type", 0) == 2 && "refused".equals(c.get("state"))
                        && num(c, "endTime", 0) / DAY == today()).count()));
        // a user offered for a video call (the exit dialog): one of the robot accounts, null when there is none
        routes.put("/api/chat/call/random/video_match_user", r -> {
            List<Object> robots = list();
            users.values().stream().filter(u -> Boolean.TRUE.equals(u.get("_robot"))).forEach(u -> robots.add(u.get("userId")));
            return obj("userId", robots.isEmpty() ? null : robots.get(random.nextInt(robots.size())));
        });

        // random matches (a queue per type): a man and a woman waiting for the same type are put into
        // one call (from 0, the man pays at the woman's price), both get its room (7001, half a second
        // later so that the matchId is known; 7003 a second after); a match nobody joins times out
        // (1001010); the logs list the user's ended matched calls, latest first
        routes.put("/api/chat/match/start", r -> {
            long me = r.myId(), gender = num(r.me(), "gender", 2), id = nextId++;
            int type = (int) r.n("type", 2);
            leaveMatch(me);
            List<Map<String, Object>> queue = matchQueues.computeIfAbsent(type, k -> new ArrayList<>());
            Map<String, Object> other = queue.stream().filter(m -> num(m, "gender", 2) + gender == 1).findFirst().orElse(null);
            if (other == null) {
                Map<String, Object> m = obj("userId", me, "matchId", id, "gender", gender);
                queue.add(m);
                later(MATCH_WAIT, () -> {
                    if (queue.remove(m)) {
                        publish(me, 1001010, obj("matchId", id));
                    }
                });
                return obj("matchId", id);
            }
            queue.remove(other);
            long peer = num(other, "userId", 0), callId = nextId++;
            Map<String, Object> c = obj("id", callId, "caller", peer, "callee", me, "consumer", gender == 1 ? me : peer,
                    "type", type, "from", 0, "state", "talking", "time", System.currentTimeMillis(), "countTime", 0L, "endTime", 0L);
            calls.put(callId, c);
            String kind = type == 1 ? "voice" : "video";
            Map<String, Object> room = callRoom(callId);
            later(500, () -> {
                publish(peer, 7001, obj("callId", callId, "userId", c.get("consumer"), "user", userView(me), kind, room));
                publish(me, 7001, obj("callId", callId, "userId", c.get("consumer"), "user", userView(peer), kind, room));
            });
            startCount(c, 1500);
            return obj("matchId", id);
        });
        routes.put("/api/chat/match/cancel", r -> {
            leaveMatch(r.myId());
            return null;
        });
        routes.put("/api/voiceroom/match/logs", r -> {
            long me = r.myId();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : reversed(calls.values())) {
                if (num(c, "from", 1) == 0 && num(c, "endTime", 0) > 0 && (num(c, "caller", 0) == me || num(c, "callee", 0) == me)) {
                    long start = num(c, "countTime", 0) > 0 ? num(c, "countTime", 0) : num(c, "time", 0);
                    out.add(obj("id", c.get("id"), "user", userView(num(c, num(c, "caller", 0) == me ? "callee" : "caller", 0)),
                            "num", num(c, "coins", 0), "startTime", start, "endTime", c.get("endTime")));
                }
            }
            return obj("logs", cursor(out, r.p.get("lastId"), r.n("pageSize", 20)), "type", num(r.me(), "gender", 2) == 0 ? 1 : 0);
        });

        // connections: MQTT broker and IM
        routes.put("/api/user/mqtt", r -> {
            Map<String, Object> u = r.me();
            boolean online = !"false".equalsIgnoreCase(String.valueOf(r.p.get("isOnline")));
            return obj("serverUrl", MQTT_HOST, "port", String.valueOf(MQTT_PORT), "username", "u" + u.get("userId"),
                    "clientId", "u" + u.get("userId") + (online ? "_online" : "_offline"), "token", r.token,
                    "expireTime", System.currentTimeMillis() + DAY);
        });
        routes.put("/api/chat/loginInfo", r -> obj("chatId", PLATFORM_CODE + "_" + r.myId(), "password", "sig." + hex(16)));
        // a greeting to each of the users
        routes.put("/api/chat/accost", r -> {
            for (long id : r.ids("userIds")) {
                imCustom(r.myId(), num(other(id), "userId", 0), null, 3021, obj("from", userView(r.myId()), "content", "你好呀，认识一下吧"));
            }
            return null;
        });
        // the IM service (for the IM stand-in; the user is named by its IM id)
        // a login leaves the chat rooms joined before (joined again while online)
        routes.put("/im/login", r -> {
            imGroups.values().forEach(members -> members.remove(r.s("userID")));
            return obj("broker", "tcp://" + MQTT_HOST + ":" + MQTT_PORT);
        });
        routes.put("/im/messages", r -> {
            String me = r.s("userID");
            List<Object> out = list();
            for (Map<String, Object> m : imMessages) {
                String peer = imPeer(m, me);
                if (peer != null && (m.get("GroupId") == null || imFamilyMembers(peer).contains(me))) {
                    Map<String, Object> v = new LinkedHashMap<>(m);
                    v.put("read", num(m, "MsgSeq", 0) <= imReads.getOrDefault(me + " " + peer, 0L));
                    out.add(v);
                }
            }
            return obj("messages", out);
        });
        routes.put("/im/send", r -> {
            Map<String, Object> m = new LinkedHashMap<>(r.p);
            boolean onlineOnly = num(m, "OnlineOnlyFlag", 0) == 1;
            m.remove("OnlineOnlyFlag");
            return imStore(m, onlineOnly, false);
        });
        routes.put("/im/read", r -> {
            String me = r.s("userID"), peer = r.p.get("GroupId") != null ? r.s("GroupId") : r.s("To_Account");
            imReads.put(me + " " + peer, (long) imMessages.size());
            return null;
        });
        routes.put("/im/join", r -> {
            imGroups.computeIfAbsent(r.s("GroupId"), k -> new LinkedHashSet<>()).add(r.s("userID"));
            return null;
        });
        // the RTC presence service (for the RTC engine stand-in): who is in a channel, changes pushed on rtc/CHANNEL
        routes.put("/rtc/join", r -> {
            String topic = "rtc/" + r.s("channel");
            long uid = num(r.p, "uid", 0);
            boolean video = Boolean.TRUE.equals(r.p.get("video"));
            Map<Long, Boolean> members = rtcChannels.computeIfAbsent(r.s("channel"), k -> new LinkedHashMap<>());
            if (members.put(uid, video) == null) {
                publish(topic, Json.write(obj("uid", uid, "joined", true, "video", video)));
            }
            List<Object> out = list();
            members.forEach((id, on) -> out.add(obj("uid", id, "video", on)));
            return obj("broker", "tcp://" + MQTT_HOST + ":" + MQTT_PORT, "members", out);
        });
        routes.put("/rtc/leave", r -> {
            if (rtcChannels.getOrDefault(r.s("channel"), new HashMap<>()).remove(num(r.p, "uid", 0)) != null) {
                publish("rtc/" + r.s("channel"), Json.write(obj("uid", num(r.p, "uid", 0), "joined", false)));
                // a side of a call leaving its channel ends the call as its hang-up would (the RTC service tells the server)
                Map<String, Object> c = r.s("channel").startsWith("call_") ? calls.get(Long.parseLong(r.s("channel").substring(5))) : null;
                String token = tokens.entrySet().stream().filter(e -> e.getValue() == num(r.p, "uid", 0)).map(Map.Entry::getKey).findFirst().orElse(null);
                if (c != null && token != null && "talking".equals(c.get("state"))) {
                    routes.get("/api/chat/call/end").handle(new Req("/api/chat/call/end", token, "application/json", Json.write(obj("callId", c.get("id")))));
                }
            }
            return null;
        });
        routes.put("/api/chat/userIds", r -> {
            List<Object> out = list();
            Matcher m = Pattern.compile(Pattern.quote(PLATFORM_CODE) + "_(\\d+)").matcher(String.valueOf(r.p.get("imIds")));
            while (m.find()) {
                out.add(obj("imId", m.group(), "userId", Long.parseLong(m.group(1))));
            }
            return obj("users", out);
        });
    }

    // ------------------------------------------------------------------ store helpers

    static Map<String, Object> newUser(String key, String value) {
        long id = nextUserId++;
        Map<String, Object> u = obj("userId", id, "nickName", "", "chatNo", String.valueOf(id), "portrait", "",
                "gender", 2, "sign", "", "region", "", "account", "", "phone", "", "setPassword", false, "bindWechat", false,
                "bindQQ", false, "bindWebo", false, "canModifyAccount", true, "birthday", 0, "job", "", "star", 0,
                "isCertified", false, "isCharged", false, "level", 0, "charmLvl", 0, "vip", 0, "isRealPerson", false,
                "isShowMyLevel", false, "remark", "", "_coins", obj(), "_generalPrice", 0, "_voicePrice", 0, "_videoPrice", 0,
                "_extend", obj("province", "", "city", "", "hometown", "", "attributes", list(), "tags", list()));
        if (key != null) {
            u.put(key, value);
        }
        users.put(id, u);
        return u;
    }

    static Map<String, Object> find(String key, String value) {
        for (Map<String, Object> u : users.values()) {
            if (value != null && !value.isEmpty() && value.equals(u.get(key))) {
                return u;
            }
        }
        return null;
    }

    /** {user, whether it was made now} */
    static Object[] findOrCreate(String key, String value) {
        Map<String, Object> u = key == null ? null : find(key, value);
        return u != null ? new Object[]{u, false} : new Object[]{newUser(key, value), true};
    }

    static Object[] register(Req r, String key, String value) {
        Map<String, Object> u = newUser(key, value);
        u.put("_password", r.s("password"));
        u.put("setPassword", true);
        for (String k : new String[]{"nickName", "portrait"}) {
            if (r.s(k) != null) {
                u.put(k, r.s(k));
            }
        }
        return new Object[]{u, true};
    }

    static Map<String, Object> login(Object[] found) {
        checkBan(map(found[0]));
        String token = hex(32);
        tokens.put(token, num(map(found[0]), "userId", 0));
        return obj("token", token, "register", found[1]);
    }

    static void checkSms(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            throw new ApiError(1, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    /** The account as its owner reads it: everything but the stored secrets and the store's own fields. */
    static Map<String, Object> own(Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<>();
        u.forEach((k, x) -> {
            if (!k.startsWith("_") && !k.equals("remark")) {
                v.put(k, x);
            }
        });
        return v;
    }

    /** What others see of an account. */
    static Map<String, Object> pub(Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : PUBLIC_FIELDS) {
            v.put(k, u.get(k));
        }
        return v;
    }

    static Map<String, Object> userView(long id) {
        Map<String, Object> u = users.get(id);
        return u != null ? pub(u) : obj("userId", id, "nickName", "", "portrait", "", "gender", 2);
    }

    static List<Map<String, Object>> photosOf(long uid) {
        return photos.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    static boolean blockedBetween(long a, long b) {
        return set(blocks, a).contains(b) || set(blocks, b).contains(a);
    }

    static Set<Long> set(Map<Long, Set<Long>> m, long key) {
        return m.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    static List<Long> fansOf(long uid) {
        List<Long> out = new ArrayList<>();
        focuses.forEach((fan, followed) -> {
            if (followed.contains(uid)) {
                out.add(fan);
            }
        });
        java.util.Collections.reverse(out);
        return out;
    }

    static List<Map<String, Object>> visitorsOf(long uid, boolean onlyNew) {
        List<Map<String, Object>> out = new ArrayList<>();
        visits.getOrDefault(uid, new LinkedHashMap<>()).forEach((visitor, v) -> {
            if (!onlyNew || Boolean.TRUE.equals(v.get("isNew"))) {
                out.add(obj("lastVisitTime", v.get("lastVisitTime"), "user", userView(visitor), "visitCount", v.get("visitCount")));
            }
        });
        return reversed(out);
    }

    static Map<String, Object> momentView(Map<String, Object> m, Long viewer) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        long id = num(m, "id", 0);
        v.remove("userId");
        v.put("user", userView(num(m, "userId", 0)));
        Map<Long, Long> liked = likes.getOrDefault(id, new LinkedHashMap<>());
        v.put("likeNum", liked.size());
        v.put("commentNum", comments.values().stream().filter(c -> num(c, "contentId", 0) == id).count());
        v.put("isLike", viewer != null && liked.containsKey(viewer));
        return v;
    }

    static Map<String, Object> commentView(Map<String, Object> c, Long viewer) {
        long id = num(c, "id", 0);
        Map<Long, Long> liked = likes.getOrDefault(id, new LinkedHashMap<>());
        return obj("id", id, "user", userView(num(c, "userId", 0)), "content", c.get("content"), "likeNum", liked.size(),
                "replyNum", replies.values().stream().filter(x -> num(x, "commentId", 0) == id).count(),
                "isLike", viewer != null && liked.containsKey(viewer), "time", c.get("time"));
    }

    static Map<String, Object> replyView(Map<String, Object> x, Long viewer) {
        long id = num(x, "id", 0);
        Map<Long, Long> liked = likes.getOrDefault(id, new LinkedHashMap<>());
        return obj("user", userView(num(x, "userId", 0)), "target", userView(num(x, "targetId", 0)), "id", id,
                "content", x.get("content"), "likeMum", liked.size(), "isLike", viewer != null && liked.containsKey(viewer), "time", x.get("time"));
    }

    static Map<String, Object> eggLogView(Map<String, Object> l) {
        return obj("id", l.get("id"), "user", userView(num(l, "userId", 0)), "giftId", l.get("giftId"),
                "giftNum", l.get("giftNum"), "time", l.get("time"));
    }

    /** A box as its lists show it: its creator, winner and how many users tried it. */
    static Map<String, Object> boxView(Map<String, Object> b) {
        Set<Long> tried = new LinkedHashSet<>();
        for (Map<String, Object> o : boxOpens) {
            if (num(o, "boxId", 0) == num(b, "id", 0)) {
                tried.add(num(o, "userId", 0));
            }
        }
        return obj("id", b.get("id"), "user", userView(num(b, "userId", 0)), "giftId", b.get("giftId"),
                "giftNum", b.get("giftNum"), "state", b.get("state"), "openUsers", tried.size(),
                "winner", b.get("winner") == null ? null : userView(num(b, "winner", 0)));
    }

    /** Likes of moments, comments and replies share one table: their ids come from one counter. */
    static Object like(Req r, Map<Long, Map<String, Object>> table, String key, int notifyType) {
        long id = r.n(key, 0);
        Map<String, Object> item = table.get(id);
        if (item == null) {
            throw new ApiError(1, "内容不存在");
        }
        Map<Long, Long> liked = likes.computeIfAbsent(id, k -> new LinkedHashMap<>());
        if (Boolean.TRUE.equals(r.b("isLike"))) {
            if (liked.put(r.myId(), System.currentTimeMillis()) == null && notifyType != 0) {
                notifyUser(num(item, "userId", 0), r.myId(), notifyType, obj("user", pub(r.me()), "contentId", id));
            }
        } else {
            liked.remove(r.myId());
        }
        return null;
    }

    static Map<String, Object> family(long id) {
        Map<String, Object> f = families.get(id);
        if (f == null) {
            throw new ApiError(1, "家族不存在");
        }
        return f;
    }

    static Map<String, Object> familyOf(long uid) {
        for (Map<String, Object> f : families.values()) {
            if (map(f.get("_members")).containsKey(String.valueOf(uid))) {
                return f;
            }
        }
        return null;
    }

    static Map<String, Object> familyView(Map<String, Object> f) {
        Map<String, Object> v = new LinkedHashMap<>();
        f.forEach((k, x) -> {
            if (!k.startsWith("_")) {
                v.put(k, x);
            }
        });
        v.put("memberNum", map(f.get("_members")).size());
        return v;
    }

    static Map<String, Object> member(Map<String, Object> f, long uid) {
        Object m = map(f.get("_members")).get(String.valueOf(uid));
        if (m == null) {
            throw new ApiError(1, "不是家族成员");
        }
        return map(m);
    }

    /** The caller's membership, which must be the owner's or a manager's. */
    static Map<String, Object> managerOf(Req r, Map<String, Object> f) {
        Map<String, Object> m = member(f, r.myId());
        if (num(m, "role", 2) > 1) {
            throw new ApiError(1, "没有权限");
        }
        return m;
    }

    static void joinFamily(Map<String, Object> f, long uid) {
        if (familyOf(uid) != null) {
            throw new ApiError(1, "已加入家族");
        }
        if (map(f.get("_members")).size() >= num(f, "maxMemberNum", 0)) {
            throw new ApiError(1, "家族人数已满");
        }
        map(f.get("_members")).put(String.valueOf(uid), obj("userId", uid, "role", 2, "exp", 0, "shutUpTime", 0));
        asList(f.get("_visitors")).remove(uid);
    }

    static Object handleApplies(Req r, int state) {
        Map<String, Object> f = family(r.n("familyId", 0));
        managerOf(r, f);
        for (long id : r.ids("applies")) {
            Map<String, Object> a = familyApplies.get(id);
            if (a == null || num(a, "familyId", 0) != num(f, "id", 0)) {
                continue;
            }
            if (state < 0) {
                familyApplies.remove(id);
            } else if (num(a, "state", 0) == 0) {
                if (state == 1) {
                    joinFamily(f, num(a, "userId", 0));
                }
                a.put("state", state);
            }
        }
        return null;
    }

    static Object setRole(Req r, int role) {
        Map<String, Object> f = family(r.n("familyId", 0));
        if (num(f, "ownerId", 0) != r.myId()) {
            throw new ApiError(1, "没有权限");
        }
        Map<String, Object> m = member(f, r.n("userId", 0));
        if (num(m, "role", 2) != 0) {
            m.put("role", role);
        }
        return null;
    }

    static Object addGreeting(Req r, String kind, Map<String, Object> g) {
        long id = nextId++;
        g.put("id", id);
        g.put("state", 2);
        g.put("_userId", r.myId());
        g.put("_kind", kind);
        greetings.put(id, g);
        return obj("id", id);
    }

    static List<Object> greetingsOf(long uid, String kind) {
        List<Object> out = list();
        for (Map<String, Object> g : greetings.values()) {
            if (num(g, "_userId", 0) == uid && kind.equals(g.get("_kind"))) {
                Map<String, Object> v = new LinkedHashMap<>(g);
                v.remove("_userId");
                v.remove("_kind");
                out.add(v);
            }
        }
        return out;
    }

    static boolean setting(Req r, String key) {
        return Boolean.TRUE.equals(r.me().get("_" + key));
    }

    static Object putSetting(Req r, String key, String param) {
        r.me().put("_" + key, Boolean.TRUE.equals(r.b(param)));
        return null;
    }

    static Object putPrice(Req r, String key, long max) {
        long price = r.n("price", -1);
        if (price < 0 || price > max) {
            throw new ApiError(1, "价格不在可选范围内");
        }
        r.me().put(key, price);
        return null;
    }

    /** A sticker set of the chat: each sticker's image a plain placeholder (a solid circle) on the file server. */
    static Map<String, Object> stickerSet(long setId, String... names) {
        List<Object> stickers = list();
        for (int i = 0; i < names.length; i++) {
            String key = "sticker/" + setId + "_" + i + ".png";
            synchronized (files) {
                files.putIfAbsent(key, circlePng((setId * 3 + i) / 8f));
            }
            stickers.add(obj("id", setId * 100 + i, "name", names[i], "image", self + "files/" + key, "width", 120, "height", 120));
        }
        return obj("id", setId, "stickers", stickers);
    }

    /** A plain placeholder image: a solid circle of the given hue, 120 pixels wide, as PNG. */
    static byte[] circlePng(float hue) {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.6f, 0.9f));
        g.fillOval(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return png.toByteArray();
    }

    /**
     * The WeChat API (answers in its form, an errcode on failure): the WeChat stand-in's login code
     * (32 hex digits naming the install's WeChat user, "." and 16 more) gives an access token and
     * that user's open id; the token gives the user's info, its avatar a placeholder on the file server.
     */
    static Object sns(String path, Map<String, Object> q) {
        if (path.equals("/sns/oauth2/access_token")) {
            Matcher m = Pattern.compile("([0-9a-f]{32})\\.[0-9a-f]{16}").matcher(String.valueOf(str(q, "code")));
            if (!m.matches()) {
                return obj("errcode", 40029, "errmsg", "invalid code");
            }
            String token = hex(16);
            wxTokens.put(token, "o" + m.group(1).substring(0, 27));
            return obj("access_token", token, "expires_in", 7200, "refresh_token", hex(16), "openid", wxTokens.get(token), "scope", "snsapi_userinfo");
        }
        String openId = wxTokens.get(str(q, "access_token"));
        if (!path.equals("/sns/userinfo") || openId == null || !openId.equals(str(q, "openid"))) {
            return obj("errcode", 40001, "errmsg", "invalid credential");
        }
        synchronized (files) {
            files.putIfAbsent("wx/" + openId + "/0", circlePng(0.3f));
        }
        return obj("openid", openId, "nickname", "微信用户" + openId.substring(24), "sex", 1, "province", "", "city", "", "country", "",
                "headimgurl", self + "files/wx/" + openId + "/132", "privilege", list(), "unionid", "u" + openId.substring(1));
    }

    /** A certify id for the user's check: a face check's is passed by its verify call, a manual one waits for review (0). */
    static Object certifyId(Req r, String stateKey, String idKey, boolean face) {
        Map<String, Object> u = r.me();
        String id = hex(16);
        if (face) {
            u.put(idKey, id);
        } else {
            u.put(stateKey, 0L);
        }
        return obj("certifyId", id);
    }

    /** The face check of the certify id issued to the user passed: the check's state is passed (1) and its flag set. */
    static Object certifyVerify(Req r, String stateKey, String idKey, String flag) {
        Map<String, Object> u = r.me();
        if (blank(r.s("certifyId")) || !r.s("certifyId").equals(u.remove(idKey))) {
            throw new ApiError(1, "认证失败");
        }
        u.put(stateKey, 1L);
        u.put(flag, true);
        return null;
    }

    /** An ID number of 18 characters: 17 digits and their check character. */
    static boolean idNumber(String n) {
        if (n == null || !n.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (n.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(n.charAt(17));
    }

    /** A call from the user to userId (a call back is paid by the callee); the callee is told (7000). */
    static Object applyCall(Req r, int type, int from, boolean back) {
        long me = r.myId(), to = num(other(r.n("userId", 0)), "userId", 0);
        if (to == me) {
            throw new ApiError(1, "不能呼叫自己");
        }
        long now = System.currentTimeMillis(), id = nextId++;
        Map<String, Object> c = obj("id", id, "caller", me, "callee", to, "consumer", back ? to : me, "type", type,
                "from", from, "state", "calling", "time", now, "countTime", 0L, "endTime", 0L);
        if (!back) {
            checkCallCoins(c);
        }
        calls.put(id, c);
        publish(to, 7000, obj("callId", id, "userId", c.get("consumer"), "user", userView(me), "distance", distance(me, to),
                "endTime", now + CALL_RING, "from", from, "type", type));
        later(CALL_RING, () -> {
            if ("calling".equals(c.get("state"))) {
                closeCall(c, "timeout");
                publish(me, 1001001, obj("callId", id));
            }
        });
        return obj("callId", id);
    }

    /** Takes the user out of the match queues. */
    static void leaveMatch(long uid) {
        matchQueues.values().forEach(q -> q.removeIf(m -> num(m, "userId", 0) == uid));
    }

    /** The call the request names (callId) that the user takes part in (as that side), in that state. */
    static Map<String, Object> callOf(Req r, String side, String state) {
        Map<String, Object> c = calls.get(r.n("callId", 0));
        long me = r.myId();
        if (c == null || (side == null ? num(c, "caller", 0) != me && num(c, "callee", 0) != me : num(c, side, 0) != me)) {
            throw new ApiError(1, "通话不存在");
        }
        if (state != null && !state.equals(c.get("state"))) {
            throw new ApiError(1, "通话已结束");
        }
        return c;
    }

    /** The seconds two users talked in video calls with each other (counted from when charging started). */
    static long videoTime(long a, long b) {
        long ms = 0;
        for (Map<String, Object> c : calls.values()) {
            long x = num(c, "caller", 0), y = num(c, "callee", 0);
            if (num(c, "type", 0) == 2 && num(c, "countTime", 0) > 0 && num(c, "endTime", 0) > 0
                    && (x == a && y == b || x == b && y == a)) {
                ms += num(c, "endTime", 0) - num(c, "countTime", 0);
            }
        }
        return ms / 1000;
    }

    /** Closes a call and leaves its record in the chat of its sides (an IM message from the caller). */
    static void closeCall(Map<String, Object> c, String state) {
        long start = num(c, "countTime", 0);
        c.put("state", state);
        c.put("endTime", System.currentTimeMillis());
        imCustom(num(c, "caller", 0), num(c, "callee", 0), null, Map.of("ended", 1000012, "canceled", 1000011, "refused", 1000016).getOrDefault(state, 1000013),
                obj("type", c.get("type"), "from", userView(num(c, "caller", 0)), "to", userView(num(c, "callee", 0)),
                        "duration", start > 0 ? num(c, "endTime", 0) - start : 0));
    }

    /** The side that doesn't pay: its voice or video price is the call's price per minute. */
    static long callEarner(Map<String, Object> c) {
        return num(c, num(c, "consumer", 0) == num(c, "caller", 0) ? "callee" : "caller", 0);
    }

    static long callPrice(Map<String, Object> c) {
        return num(users.get(callEarner(c)), num(c, "type", 1) == 1 ? "_voicePrice" : "_videoPrice", 0);
    }

    /** The consumer must have diamonds for the first minute (code 9). */
    static void checkCallCoins(Map<String, Object> c) {
        needCoins(users.get(num(c, "consumer", 0)), 1, callPrice(c));
    }

    /** The RTC room of a call: its channel, and a token (the RTC stand-in takes any). */
    static Map<String, Object> callRoom(long id) {
        return obj("token", "rtc." + hex(8), "channel", "call_" + id);
    }

    /** Runs a task on the store after a delay (ms). */
    /** After the delay a call still talking starts its count (its minutes are paid from then): both sides are told (7003). */
    static void startCount(Map<String, Object> c, long delay) {
        later(delay, () -> {
            if ("talking".equals(c.get("state"))) {
                c.put("countTime", System.currentTimeMillis());
                publish(num(c, "caller", 0), 7003, obj("callId", c.get("id")));
                publish(num(c, "callee", 0), 7003, obj("callId", c.get("id")));
            }
        });
    }

    static void later(long delay, Runnable task) {
        timers.schedule(() -> {
            synchronized (Backend.class) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /** Another account by id; an unknown one fails. */
    static Map<String, Object> other(long uid) {
        Map<String, Object> u = users.get(uid);
        if (u == null) {
            throw new ApiError(1, "用户不存在");
        }
        return u;
    }

    /** The filters a hall list is asked for: certified, real person, age range, province and city, each when given. */
    static boolean hallFilter(Map<String, Object> u, Req r) {
        Map<String, Object> ext = map(u.get("_extend"));
        long age = java.time.Period.between(java.time.Instant.ofEpochMilli(num(u, "birthday", 0))
                .atZone(java.time.ZoneId.systemDefault()).toLocalDate(), java.time.LocalDate.now()).getYears();
        return (r.b("isCertified") == null || r.b("isCertified").equals(u.get("isCertified")))
                && (r.b("isRealPerson") == null || r.b("isRealPerson").equals(u.get("isRealPerson")))
                && age >= r.n("minAge", 0) && age <= r.n("maxAge", Long.MAX_VALUE)
                && (r.s("province") == null || r.s("province").equals(ext.get("province")))
                && (r.s("city") == null || r.s("city").equals(ext.get("city")));
    }

    /** Metres between two users' reported locations (great circle); null while either has none. */
    static Double distance(Long a, long b) {
        double[] x = a == null ? null : (double[]) users.getOrDefault(a, obj()).get("_gps");
        double[] y = (double[]) users.getOrDefault(b, obj()).get("_gps");
        if (x == null || y == null) {
            return null;
        }
        double h = Math.pow(Math.sin(Math.toRadians(y[1] - x[1]) / 2), 2) + Math.cos(Math.toRadians(x[1]))
                * Math.cos(Math.toRadians(y[1])) * Math.pow(Math.sin(Math.toRadians(y[0] - x[0]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * Fails when the user holds fewer than that many coins of the kind: code 9 (the app's recharge
     * prompt) for diamonds (1), code 1 (its message shown) for others.
     */
    static void needCoins(Map<String, Object> u, long coinId, long coins) {
        if (num(map(u.get("_coins")), String.valueOf(coinId), 0) < coins) {
            throw new ApiError(coinId == 1 ? 9 : 1, coinId == 1 ? "钻石不足" : "余额不足");
        }
    }

    /**
     * A user pays diamonds (coin 1) for another (code 9 when short): the payer's wealth and the
     * payee's charm grow, and a level reached is told to its owner.
     */
    static void payTo(Map<String, Object> from, long to, long coins, String desc) {
        needCoins(from, 1, coins);
        credit(from, 1, -coins, desc);
        given(from, to, coins, desc);
    }

    /**
     * Records what one user gave another (worth the coins), with the levels it raises; the payee
     * earns as much in earnings (coin 2, exchanged for diamonds in the exchange shop).
     */
    static void given(Map<String, Object> from, long to, long coins, String desc) {
        payments.add(obj("from", from.get("userId"), "to", to, "coins", coins, "time", System.currentTimeMillis()));
        if (users.containsKey(to)) {
            credit(users.get(to), 2, coins, desc);
        }
        levelUp(from, "level", paid(num(from, "userId", 0), null), 1001003, "level");
        levelUp(users.get(to), "charmLvl", paid(null, to), 1001004, "charmLevel");
    }

    /** A gift a user received, counted on the user's gift wall. */
    static void received(long to, long giftId, long n) {
        giftWalls.computeIfAbsent(to, k -> new HashMap<>()).merge(giftId, n, Long::sum);
    }

    /** Coins paid by one user (null: anyone) for another (null: anyone). */
    static long paid(Long from, Long to) {
        long sum = 0;
        for (Map<String, Object> pm : payments) {
            if ((from == null || num(pm, "from", 0) == from) && (to == null || num(pm, "to", 0) == to)) {
                sum += num(pm, "coins", 0);
            }
        }
        return sum;
    }

    static long intimacy(long a, long b) {
        return paid(a, b) + paid(b, a);
    }

    /** The coins each level needs (wealth and charm alike) and the levels' titles. */
    static final long[] LEVEL_EXP = {0, 100, 500, 2000, 5000, 10000, 30000, 100000};
    static final String[] LEVEL_TITLES = {"平民", "青铜", "白银", "黄金", "铂金", "钻石", "星耀", "王者"};
    static final String[] CHARM_TITLES = {"路人", "新秀", "潜力股", "人气王", "万人迷", "魅力之星", "闪耀之星", "魅力男神"};
    static final String[] CHARM_WOMAN_TITLES = {"路人", "新秀", "小可爱", "人气王", "万人迷", "魅力之星", "闪耀之星", "魅力女神"};

    static List<Object> levelTable(String[] titles, String[] womanTitles) {
        List<Object> out = list();
        for (int i = 0; i < LEVEL_EXP.length; i++) {
            out.add(obj("level", i, "exp", LEVEL_EXP[i], "title", titles[i], "womanTitle", womanTitles == null ? null : womanTitles[i]));
        }
        return out;
    }

    static void levelUp(Map<String, Object> u, String key, long exp, int notifyType, String field) {
        int level = 0;
        while (level + 1 < LEVEL_EXP.length && exp >= LEVEL_EXP[level + 1]) {
            level++;
        }
        if (u != null && level > num(u, key, 0)) {
            u.put(key, level);
            u.put("_" + key + "Time", System.currentTimeMillis());
            publish(num(u, "userId", 0), notifyType, obj(field, level));
        }
    }

    /** Users by the coins they paid ("from": wealth) or were paid ("to": charm) in the list's period. */
    static List<Object> rank(Req r, String side) {
        Map<Long, Long> sums = new HashMap<>();
        for (Map<String, Object> pm : payments) {
            if (num(pm, "time", 0) >= periodStart(r.n("type", 0))) {
                sums.merge(num(pm, side, 0), num(pm, "coins", 0), Long::sum);
            }
        }
        List<Object> out = list();
        sums.entrySet().stream().sorted((x, y) -> Long.compare(y.getValue(), x.getValue())).limit(50)
                .forEach(e -> out.add(obj("user", userView(e.getKey()), "num", e.getValue())));
        return out;
    }

    /** The start of a rank list's period: 0 today, 1 the last 7 days, 2 the last 30 days. */
    static long periodStart(long type) {
        return type == 0 ? today() * DAY : System.currentTimeMillis() - (type == 1 ? 7 : 30) * DAY;
    }

    /** The task catalogue: {id, type, period (0 once, 1 daily), title, target, reward in diamonds, content}. */
    static final Object[][] TASKS = {
            {1, 3, 0, "关注1位用户", 1, 5, "关注一位你喜欢的用户"},
            {2, 30, 0, "上传头像", 1, 10, "上传一张本人头像"},
            {3, 18, 0, "填写个性签名", 1, 5, "写下你的个性签名"},
            {4, 17, 0, "上传相册照片", 3, 10, "在相册上传3张照片"},
            {5, 16, 0, "录制语音介绍", 1, 10, "录一段语音介绍自己"},
            {6, 22, 1, "发布动态", 1, 5, "今日发布1条动态"},
            {7, 23, 1, "点赞动态", 3, 5, "今日点赞3条动态"},
            {8, 26, 1, "评论动态", 1, 5, "今日评论1条动态"}};

    static Object[] task(long id) {
        for (Object[] t : TASKS) {
            if ((int) t[0] == id) {
                return t;
            }
        }
        throw new ApiError(1, "任务不存在");
    }

    /** A daily task's reward is taken once a day, another task's once. */
    static String taskKey(Object[] t) {
        return (int) t[2] == 1 ? t[0] + ":" + today() : String.valueOf(t[0]);
    }

    static Map<String, Object> taskView(Map<String, Object> u, Object[] t) {
        Map<String, Object> info = obj("id", t[0], "period", t[2], "type", t[1], "title", t[3], "target", t[4], "content", t[6],
                "reward", obj("id", 1, "num", t[5]), "rewardV2", obj("type", 0, "item", obj("id", 1, "num", t[5], "max", t[5])));
        return obj("taskInfo", info, "completeValue", progress(u, (int) t[1]),
                "rewardState", asList(u.get("_taskRewards")).contains(taskKey(t)) ? 1 : 0, "deadline", -1, "rewardNum", t[5]);
    }

    /** How far a user is with a task of this type, read from the store (daily ones: today's only). */
    static long progress(Map<String, Object> u, int type) {
        long uid = num(u, "userId", 0), from = today() * DAY;
        switch (type) {
            case 30:
                return blank(u.get("portrait")) ? 0 : 1;
            case 18:
                return blank(u.get("sign")) ? 0 : 1;
            case 17:
                return photosOf(uid).size();
            case 16:
                return u.get("_voice") == null || blank(map(u.get("_voice")).get("url")) ? 0 : 1;
            case 3:
                return set(focuses, uid).size();
            case 22:
                return moments.values().stream().filter(m -> num(m, "userId", 0) == uid && num(m, "time", 0) >= from).count();
            case 23:
                return likes.entrySet().stream().filter(e -> moments.containsKey(e.getKey())
                        && e.getValue().getOrDefault(uid, 0L) >= from).count();
            case 26:
                return comments.values().stream().filter(c -> num(c, "userId", 0) == uid && num(c, "time", 0) >= from).count();
            default:
                return 0;
        }
    }

    /** The medal catalogue: {id, name, description, gender (0 or 1: that gender only, 2: both)}. */
    static final Object[][] MEDALS = {
            {1, "新人勋章", "发布第一条动态", 2},
            {2, "人气勋章", "拥有10位粉丝", 2},
            {3, "豪气勋章", "财富等级达到1级", 1},
            {4, "魅力勋章", "魅力等级达到1级", 0},
            {5, "真人勋章", "通过真人认证", 2}};

    /** The medals a user has earned, by the rules the catalogue describes. */
    static List<Object> medalsOf(Map<String, Object> u) {
        long uid = num(u, "userId", 0);
        boolean[] earned = {moments.values().stream().anyMatch(m -> num(m, "userId", 0) == uid), fansOf(uid).size() >= 10,
                num(u, "level", 0) >= 1, num(u, "charmLvl", 0) >= 1, Boolean.TRUE.equals(u.get("isRealPerson"))};
        List<Object> out = list();
        for (int i = 0; i < MEDALS.length; i++) {
            if (earned[i]) {
                out.add(MEDALS[i][0]);
            }
        }
        return out;
    }

    /**
     * The goods of the shops: charge (1, the larger charge also gives a gold hammer), VIP (2), gifts
     * (3, one per gift of GIFTS), exchange (4) and the egg shop (5, one per hammer type).
     */
    static List<Map<String, Object>> goods() {
        List<Map<String, Object>> out = new ArrayList<>(List.of(
                obj("id", 101, "name", "600钻石", "icon", "", "shopId", 1, "label", "", "desc", "", "payCoin", 0, "price", 6.0,
                        "originalPrice", null, "items", list(obj("id", 1, "num", 600, "lvl", null, "time", 0)), "tripleUrl", "", "isDefault", true),
                obj("id", 102, "name", "3000钻石", "icon", "", "shopId", 1, "label", "", "desc", "赠金锤子×1", "payCoin", 0, "price", 30.0,
                        "originalPrice", null, "items", list(obj("id", 1, "num", 3000, "lvl", null, "time", 0),
                                obj("id", HAMMERS[0], "num", 1, "lvl", null, "time", 0)), "tripleUrl", "", "isDefault", false),
                obj("id", 401, "name", "100钻石", "icon", "", "shopId", 4, "label", "", "desc", "聊币兑换钻石", "payCoin", 2, "price", 100.0,
                        "originalPrice", null, "items", list(obj("id", 1, "num", 100, "lvl", null, "time", 0)), "tripleUrl", "", "isDefault", false),
                obj("id", 201, "name", "VIP月卡", "icon", "", "shopId", 2, "label", "", "desc", "", "payCoin", 0, "price", 30.0,
                        "originalPrice", null, "items", list(obj("id", 1001, "num", 1, "lvl", 1, "time", 30 * DAY)), "tripleUrl", "", "isDefault", true)));
        for (Object[] g : GIFTS) {
            out.add(obj("id", 300 + (int) g[0], "name", g[1], "icon", "", "shopId", 3, "label", "", "desc", "", "payCoin", 1,
                    "price", (double) (int) g[2], "originalPrice", null, "items", list(obj("id", g[0], "num", 1, "lvl", null, "time", 0)),
                    "tripleUrl", "", "isDefault", false));
        }
        String[] names = {"金锤子", "银锤子", "铜锤子"};
        double[] prices = {20, 10, 5};
        for (int t = 0; t < HAMMERS.length; t++) {
            out.add(obj("id", 501 + t, "name", names[t], "icon", "", "shopId", 5, "label", "", "desc", "", "payCoin", 1,
                    "price", prices[t], "originalPrice", null, "items", list(obj("id", HAMMERS[t], "num", 1, "lvl", null, "time", 0)),
                    "tripleUrl", "", "isDefault", false));
        }
        return out;
    }

    /**
     * The goods as the user sees them: a charge (shop 1) costs half its price until the user has
     * paid one (the first-recharge discount), its price then the original one.
     */
    static Map<String, Object> priced(Map<String, Object> g, Map<String, Object> u) {
        if (num(g, "shopId", 0) != 1 || u == null || Boolean.TRUE.equals(u.get("isCharged"))) {
            return g;
        }
        Map<String, Object> d = new LinkedHashMap<>(g);
        d.put("originalPrice", g.get("price"));
        d.put("price", Math.round(((Number) g.get("price")).doubleValue() * 50) / 100.0);
        return d;
    }

    static Map<String, Object> goodsById(Object id) {
        for (Map<String, Object> g : goods()) {
            if (g.get("id").equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** The goods of the gift shop (3) that sell the gift, or null. */
    static Map<String, Object> giftGoods(long giftId) {
        for (Map<String, Object> g : goods()) {
            if (num(g, "shopId", 0) == 3 && num(map(asList(g.get("items")).get(0)), "id", 0) == giftId) {
                return g;
            }
        }
        return null;
    }

    static List<Object> shopGoods(Req r, boolean purchased) {
        List<Object> out = list();
        for (Map<String, Object> g : goods()) {
            if (num(g, "shopId", 0) == r.n("shopId", 0) && paidFor(r.myId(), g.get("id")) == purchased) {
                out.add(priced(g, r.me()));
            }
        }
        return out;
    }

    static String inviteCode(Map<String, Object> u) {
        while (!u.containsKey("_inviteCode")) {
            String code = hex(3).toUpperCase();
            if (find("_inviteCode", code) == null) {
                u.put("_inviteCode", code);
            }
        }
        return (String) u.get("_inviteCode");
    }

    /** The accounts bound to a user's invitation code, newest first. */
    static List<Map<String, Object>> invitedBy(long uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : users.values()) {
            if (num(u, "_inviter", 0) == uid) {
                out.add(0, u);
            }
        }
        return out;
    }

    /** The inviter's income (yuan) from what an invited account paid for goods sold for money. */
    static double inviteIncome(long invited) {
        double paid = 0;
        for (Map<String, Object> o : orders.values()) {
            for (Map<String, Object> g : goods()) {
                if (num(o, "userId", 0) == invited && "paid".equals(o.get("state")) && g.get("id").equals(o.get("goodsId"))
                        && num(g, "payCoin", 0) == 0) {
                    paid += ((Number) g.get("price")).doubleValue() * num(o, "num", 1);
                }
            }
        }
        return paid * INVITE_SHARE;
    }

    static boolean paidFor(long userId, Object goodsId) {
        for (Map<String, Object> o : orders.values()) {
            if (num(o, "userId", 0) == userId && goodsId.equals(o.get("goodsId")) && "paid".equals(o.get("state"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Test-only: pays an unpaid order and delivers its goods (coins, VIP time, hammers) to its
     * target; a charge's hammers are kept for /api/trans/charge/hammer.
     */
    static Object pay(long orderId) {
        Map<String, Object> o = orders.get(orderId);
        if (o == null || !"unpaid".equals(o.get("state"))) {
            return null;
        }
        o.put("state", "paid");
        Map<String, Object> u = users.get(num(o, "target", 0));
        Map<String, Object> g = null;
        for (Map<String, Object> x : goods()) {
            if (x.get("id").equals(o.get("goodsId"))) {
                g = x;
            }
        }
        if (u == null || g == null) {
            return o;
        }
        List<Object> hammers = deliver(u, g, num(o, "num", 1), "充值");
        if (num(g, "shopId", 0) == 1) {
            u.put("_chargeHammers", hammers); // what /api/trans/charge/hammer tells of the latest charge
        }
        if (!Boolean.TRUE.equals(u.get("isCharged"))) {
            u.put("isCharged", true);
            publish(num(u, "userId", 0), 1001011, obj());
        }
        return o;
    }

    /**
     * Delivers n of the goods to a user: VIP time, bag items (hammers and gifts) or coins (logged and
     * told to the app). Returns the hammers delivered ({id, num}).
     */
    static List<Object> deliver(Map<String, Object> u, Map<String, Object> g, long n, String desc) {
        List<Object> hammers = list();
        long uid = num(u, "userId", 0), now = System.currentTimeMillis();
        for (Object it : asList(g.get("items"))) {
            Map<String, Object> item = map(it);
            long id = num(item, "id", 1), add = num(item, "num", 0) * n;
            if (item.get("lvl") != null) {
                long from = Math.max(now, num(u, "_vipExpireTime", 0));
                u.put("vip", Math.max(num(u, "vip", 0), num(item, "lvl", 0)));
                u.put("_vipExpireTime", from + num(item, "time", 0) * n);
                u.put("_vipModifyTime", now);
            } else if (num(g, "shopId", 0) == 3 || hammerType(id) >= 0) {
                addToBag(u, id, add);
                if (hammerType(id) >= 0) {
                    hammers.add(obj("id", id, "num", add));
                }
            } else {
                String coin = String.valueOf(id);
                Map<String, Object> coins = map(u.get("_coins"));
                long after = num(coins, coin, 0) + add;
                coins.put(coin, after);
                coinLogs.computeIfAbsent(uid, k -> new ArrayList<>()).add(obj("id", nextId++, "coinId", id,
                        "desc", desc, "transactionName", g.get("name"), "time", now, "num", add, "afterNum", after));
                publish(uid, 1018, obj("coinId", id, "num", after));
            }
        }
        return hammers;
    }

    /** A user's bag: item id (hammers, gifts) to count. */
    static Map<String, Object> bag(Map<String, Object> u) {
        return map(u.computeIfAbsent("_bag", k -> obj()));
    }

    /** Fails (code 1, with the message) when the user's bag holds fewer than n of the item. */
    static void needInBag(Map<String, Object> u, long itemId, long n, String message) {
        if (num(bag(u), String.valueOf(itemId), 0) < n) {
            throw new ApiError(1, message);
        }
    }

    static void addToBag(Map<String, Object> u, long itemId, long add) {
        bag(u).put(String.valueOf(itemId), num(bag(u), String.valueOf(itemId), 0) + add);
    }

    /** The hammers of the egg game: item ids by type (0 gold, 1 silver, 2 copper). */
    static final long[] HAMMERS = {11, 12, 13};

    /** The type of a hammer item, or -1 for another item. */
    static int hammerType(long itemId) {
        for (int t = 0; t < HAMMERS.length; t++) {
            if (HAMMERS[t] == itemId) {
                return t;
            }
        }
        return -1;
    }

    /** The gifts of the hall config: {giftId, name, income}; the gift shop sells each at its income. */
    static final Object[][] GIFTS = {{1, "玫瑰", 10}, {2, "爱心", 5}, {3, "钻戒", 100}};

    /** The share of what an invited account pays for goods sold for money that its inviter earns. */
    static final double INVITE_SHARE = 0.1;

    /**
     * The cities a reported location is placed in (the nearest): the capital of each province of the
     * app's province list (assets/datacenter/provinceCity.json), {province, city, longitude, latitude}.
     */
    static final Object[][] CITIES = {{"北京市", "北京市", 116.40, 39.90}, {"天津市", "天津市", 117.20, 39.13},
            {"河北省", "石家庄市", 114.51, 38.04}, {"山西省", "太原市", 112.55, 37.87}, {"内蒙古自治区", "呼和浩特市", 111.75, 40.84},
            {"辽宁省", "沈阳市", 123.43, 41.80}, {"吉林省", "长春市", 125.32, 43.82}, {"黑龙江省", "哈尔滨市", 126.53, 45.80},
            {"上海市", "上海市", 121.47, 31.23}, {"江苏省", "南京市", 118.80, 32.06}, {"浙江省", "杭州市", 120.16, 30.27},
            {"安徽省", "合肥市", 117.23, 31.82}, {"福建省", "福州市", 119.30, 26.08}, {"江西省", "南昌市", 115.86, 28.68},
            {"山东省", "济南市", 117.00, 36.65}, {"河南省", "郑州市", 113.62, 34.75}, {"湖北省", "武汉市", 114.31, 30.59},
            {"湖南省", "长沙市", 112.94, 28.23}, {"广东省", "广州市", 113.26, 23.13}, {"广西壮族自治区", "南宁市", 108.37, 22.82},
            {"海南省", "海口市", 110.20, 20.04}, {"重庆市", "重庆市", 106.55, 29.56}, {"四川省", "成都市", 104.07, 30.57},
            {"贵州省", "贵阳市", 106.63, 26.65}, {"云南省", "昆明市", 102.83, 24.88}, {"西藏自治区", "拉萨市", 91.11, 29.65},
            {"陕西省", "西安市", 108.94, 34.34}, {"甘肃省", "兰州市", 103.83, 36.06}, {"青海省", "西宁市", 101.78, 36.62},
            {"宁夏回族自治区", "银川市", 106.23, 38.49}, {"新疆维吾尔自治区", "乌鲁木齐市", 87.62, 43.83},
            {"台湾省", "台北市", 121.56, 25.04}, {"香港特别行政区", "香港", 114.17, 22.32}, {"澳门特别行政区", "澳门", 113.54, 22.19}};

    /** {province, city} of the nearest of CITIES to a location {longitude, latitude}. */
    static Map<String, Object> region(double[] at) {
        Object[] best = CITIES[0];
        double bestD = Double.MAX_VALUE;
        for (Object[] c : CITIES) {
            double dx = ((Double) c[2] - at[0]) * Math.cos(Math.toRadians(at[1])), dy = (Double) c[3] - at[1];
            if (dx * dx + dy * dy < bestD) {
                bestD = dx * dx + dy * dy;
                best = c;
            }
        }
        return obj("province", best[0], "city", best[1]);
    }

    /** The number of gifts in a box. */
    static final int BOX_GIFTS = 10;

    /** The gifts an egg may hold (any hammer type). */
    static final long[] EGG_GIFTS = {1, 2, 3};

    static long giftIncome(long giftId) {
        for (Object[] g : GIFTS) {
            if ((int) g[0] == giftId) {
                return (int) g[2];
            }
        }
        return 0;
    }

    static final long REGISTER_AWARD = 10;

    static long signReward(long day) {
        return day * 5;
    }

    static long today() {
        return System.currentTimeMillis() / DAY;
    }

    /** Adds coins of one kind to an account, logs it and tells the app the new balance. */
    static void credit(Map<String, Object> u, long coinId, long add, String desc) {
        long uid = num(u, "userId", 0);
        Map<String, Object> coins = map(u.get("_coins"));
        long after = num(coins, String.valueOf(coinId), 0) + add;
        coins.put(String.valueOf(coinId), after);
        coinLogs.computeIfAbsent(uid, k -> new ArrayList<>()).add(obj("id", nextId++, "coinId", coinId,
                "desc", desc, "transactionName", desc, "time", System.currentTimeMillis(), "num", add, "afterNum", after));
        publish(uid, 1018, obj("coinId", coinId, "num", after));
    }

    // ------------------------------------------------------------------ paging

    /** Page by pageNo (from 1) and pageSize. */
    static <T> List<T> pageNo(List<T> all, Req r) {
        int size = (int) Math.max(1, r.n("pageSize", 20));
        int from = (int) Math.max(0, (r.n("pageNo", 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Page by the id of the last item of the previous page. */
    static <T> List<T> cursor(List<T> all, Object lastId, long size) {
        int from = 0;
        if (lastId != null && !String.valueOf(lastId).isEmpty()) {
            long last = (long) Double.parseDouble(String.valueOf(lastId));
            for (int i = 0; i < all.size(); i++) {
                Object x = all.get(i);
                if ((x instanceof Map ? num(map(x), "id", Long.MIN_VALUE) : ((Number) x).longValue()) == last) {
                    from = i + 1;
                }
            }
        }
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + Math.max(1, size))));
    }

    static <T> List<T> reversed(Collection<T> c) {
        List<T> out = new ArrayList<>(c);
        java.util.Collections.reverse(out);
        return out;
    }

    // ------------------------------------------------------------------ MQTT notifies

    static void notifyUser(long to, long from, int type, Map<String, Object> data) {
        if (to != from && users.containsKey(to)) {
            publish(to, type, data);
        }
    }

    /** Publishes {"type","time","data"} with QoS 1 to the user's topic (MQTT 3.1.1 over a plain socket). */
    static void publish(long uid, int type, Map<String, Object> data) {
        publish(MQTT_TOPIC + "/" + PLATFORM_CODE + "/user/" + uid, Json.write(obj("type", type, "time", System.currentTimeMillis(), "data", data)));
    }

    /** A notice to every user (the system topic). */
    static void publishAll(int type, Map<String, Object> data) {
        publish(MQTT_TOPIC + "/" + PLATFORM_CODE + "/system", Json.write(obj("type", type, "time", System.currentTimeMillis(), "data", data)));
    }

    /** An IM message the server sends from one user to another or to a group: the app's custom {"type","time","data"}. */
    static void imCustom(long from, Long to, String group, int type, Map<String, Object> data) {
        Map<String, Object> m = obj("MsgId", "srv-" + hex(8), "From_Account", PLATFORM_CODE + "_" + from, "Random", random.nextInt(Integer.MAX_VALUE),
                "MsgBody", list(obj("MsgType", "TIMCustomElem", "MsgContent", obj("Data",
                        Json.write(obj("type", type, "time", System.currentTimeMillis(), "data", data)), "Desc", ""))));
        m.put(group != null ? "GroupId" : "To_Account", group != null ? group : PLATFORM_CODE + "_" + to);
        imStore(m, false, true);
    }

    /** Keeps an IM message (not one for online users only) and pushes it to its receivers, and to its sender's other clients when told. */
    static Map<String, Object> imStore(Map<String, Object> m, boolean onlineOnly, boolean toSender) {
        m.values().removeIf(v -> v == null);
        m.put("MsgSeq", imMessages.size() + 1L);
        m.put("MsgTime", System.currentTimeMillis() / 1000);
        if (!onlineOnly) {
            imMessages.add(m);
        }
        Set<String> to = new LinkedHashSet<>();
        if (m.get("GroupId") != null) {
            to.addAll(imGroups.getOrDefault(str(m, "GroupId"), Set.of()));
            to.addAll(imFamilyMembers(str(m, "GroupId")));
        } else {
            to.add(str(m, "To_Account"));
        }
        to.add(str(m, "From_Account"));
        for (String u : to) {
            if (toSender || !u.equals(m.get("From_Account"))) {
                publish("im/" + u, Json.write(m));
            }
        }
        return obj("MsgSeq", m.get("MsgSeq"), "MsgTime", m.get("MsgTime"));
    }

    /** The other side of an IM message for the user (a group's id), or null when it isn't the user's. */
    static String imPeer(Map<String, Object> m, String me) {
        if (m.get("GroupId") != null) {
            return str(m, "GroupId");
        }
        return me.equals(m.get("From_Account")) ? str(m, "To_Account") : me.equals(m.get("To_Account")) ? str(m, "From_Account") : null;
    }

    /** The IM ids of a family's members, when the IM group is a family's. */
    static Set<String> imFamilyMembers(String group) {
        Set<String> out = new LinkedHashSet<>();
        for (Map<String, Object> f : families.values()) {
            if (group.equals(f.get("imId"))) {
                for (Object m : map(f.get("_members")).values()) {
                    out.add(PLATFORM_CODE + "_" + num(map(m), "userId", 0));
                }
            }
        }
        return out;
    }

    static void publish(String topic, String json) {
        byte[] payload = json.getBytes(StandardCharsets.UTF_8);
        mqttOut.execute(() -> {
            try (Socket s = new Socket(MQTT_HOST, MQTT_PORT)) {
                s.setSoTimeout(5000);
                OutputStream out = s.getOutputStream();
                DataInputStream in = new DataInputStream(s.getInputStream());
                ByteArrayOutputStream connect = new ByteArrayOutputStream();
                mqttString(connect, "MQTT");
                connect.write(new byte[]{4, 2, 0, 30});
                mqttString(connect, "backend-" + hex(6));
                mqttPacket(out, 0x10, connect.toByteArray());
                if (in.readUnsignedByte() != 0x20 || in.readUnsignedByte() != 2 || in.readUnsignedByte() > 1 || in.readUnsignedByte() != 0) {
                    throw new IOException("broker refused the connection");
                }
                ByteArrayOutputStream pub = new ByteArrayOutputStream();
                mqttString(pub, topic);
                pub.write(new byte[]{0, 1});
                pub.write(payload);
                mqttPacket(out, 0x32, pub.toByteArray());
                in.readFully(new byte[4]);
                mqttPacket(out, 0xE0, new byte[0]);
                System.out.println("[mqtt] " + topic + " " + new String(payload, StandardCharsets.UTF_8));
            } catch (IOException e) {
                System.out.println("[mqtt] not published to " + topic + ": " + e);
            }
        });
    }

    static void mqttString(ByteArrayOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b.length >> 8);
        out.write(b.length & 0xFF);
        out.write(b);
    }

    static void mqttPacket(OutputStream out, int header, byte[] body) throws IOException {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(header);
        int len = body.length;
        do {
            int digit = len % 128;
            len /= 128;
            packet.write(len > 0 ? digit | 0x80 : digit);
        } while (len > 0);
        packet.write(body);
        out.write(packet.toByteArray());
        out.flush();
    }

    // ------------------------------------------------------------------ small helpers

    static boolean blank(Object v) {
        return v == null || v.toString().isEmpty();
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(List.of(items));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? null : v instanceof Double && (Double) v == Math.floor((Double) v) ? String.valueOf(((Double) v).longValue()) : v.toString();
    }

    static long num(Map<String, Object> m, String key, long def) {
        Object v = m.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null || v.toString().isEmpty() ? def : (long) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A small JSON reader (objects, arrays, strings, numbers as Long or Double, booleans, null) and writer. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            Json j = new Json(s);
            Object v = j.value();
            j.ws();
            if (j.i != s.length()) {
                throw new IllegalArgumentException("trailing text in JSON at " + j.i);
            }
            return v;
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                    if (s.charAt(i++) == '}') {
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') {
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return true;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return false;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String n = s.substring(start, i);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        String string() {
            StringBuilder sb = new StringBuilder();
            i++; // '"'
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(sb, v);
            return sb.toString();
        }

        static void write(StringBuilder sb, Object v) {
            if (v == null || v instanceof Boolean || v instanceof Long || v instanceof Integer) {
                sb.append(v);
            } else if (v instanceof Number) {
                double d = ((Number) v).doubleValue();
                sb.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
            } else if (v instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    sb.append(first ? "" : ",");
                    first = false;
                    write(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (v instanceof Collection) {
                sb.append('[');
                boolean first = true;
                for (Object x : (Collection<?>) v) {
                    sb.append(first ? "" : ",");
                    first = false;
                    write(sb, x);
                }
                sb.append(']');
            } else {
                sb.append('"');
                for (char c : v.toString().toCharArray()) {
                    if (c == '"' || c == '\\') {
                        sb.append('\\').append(c);
                    } else if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                sb.append('"');
            }
        }
    }
}
