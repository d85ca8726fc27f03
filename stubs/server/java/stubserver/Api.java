// Local stand-in for the app's API, config and static servers (test/dev use only, never deployed).
// The API paths of the app's ApiService: users (guest, WeChat, QQ), community posts, pay orders,
// the ad-pay report. All state lives in memory and is lost when the server stops.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

final class Api {
    /** An answer with a non-2xx status and the body {"code":c,"error_code":c,"msg":m,"data":null}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, code;
        ApiError(int status, int code, String msg) { super(msg); this.status = status; this.code = code; }
    }

    /** The error for a missing or unknown token (HTTP 401, code 40100). */
    static ApiError badToken() { return new ApiError(401, 40100, "登录已失效，请重新登录"); }

    private static final class User {
        int id; String token, nickname, imei;
        Map<String, Object> wechat, qq; // null until bound
    }

    private static final class Post {
        long id; int userId; String content; long created;
        List<String> pics = new ArrayList<>();
        Set<Integer> likes = new LinkedHashSet<>();
    }

    private final Supplier<String> base;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> byKey = new HashMap<>(); // "token:", "imei:", "wechat:", "qq:" + value
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<String, Http.Part> uploads = new HashMap<>(); // URL path -> file
    final List<Map<String, Object>> orders = new ArrayList<>();
    final List<Map<String, Object>> adReports = new ArrayList<>();
    private long nextPost = 1;

    Api(Supplier<String> base) { this.base = base; }

    synchronized Object handle(Http r) {
        String p = r.path;
        boolean post = r.method.equals("POST");
        switch (p) {
            case "/api/v1/user/guest": need(post); return json(guest(r.param("imei")));
            case "/api/v1/user/info": return json(user(r.param("token")));
            case "/api/v1/user/wechat_login": need(post); return json(social("wechat", required(r, "code"), null, r.param("imei")));
            case "/api/v1/user/wechat_bind": need(post); return json(social("wechat", required(r, "code"), r.param("token"), null));
            case "/api/v1/user/qq_login": need(post); return json(social("qq", required(r, "access_token"), null, r.param("imei")));
            case "/api/v1/user/qq_bind": need(post); return json(social("qq", required(r, "access_token"), r.param("token"), null));
            case "/api/v1/voice/dynamic": return post ? publish(r) : list(r, false);
            case "/api/v1/voice/dynamic-mine": return list(r, true);
            case "/api/v1/voice/dynamic/zan": need(post); return like(r);
            case "/api/v1/voice/dynamic/del": need(post); return delete(r);
            case "/api/v1/recharge/pay": need(post); return payOrder(r);
            case "/api/v1/ad-tracking/pay": return adReport(r);
            default: throw new ApiError(404, 40400, "接口不存在：" + p);
        }
    }

    private static void need(boolean ok) { if (!ok) throw new ApiError(405, 40500, "请求方式不支持"); }

    private static String required(Http r, String name) {
        String v = r.param(name);
        if (v.isEmpty()) throw new ApiError(400, 40000, "缺少参数：" + name);
        return v;
    }

    private User user(String token) {
        User u = token.isEmpty() ? null : byKey.get("token:" + token);
        if (u == null) throw badToken();
        return u;
    }

    private User newUser(String imei) {
        User u = new User();
        u.id = users.size() + 1;
        u.token = hex(16);
        u.nickname = "游客" + (1000 + u.id);
        u.imei = imei;
        users.put(u.id, u);
        byKey.put("token:" + u.token, u);
        if (!imei.isEmpty()) byKey.putIfAbsent("imei:" + imei, u);
        return u;
    }

    /** Guest registration: one user per non-empty device id; an empty id always makes a new user. */
    private User guest(String imei) {
        User u = imei.isEmpty() ? null : byKey.get("imei:" + imei);
        return u != null ? u : newUser(imei);
    }

    /**
     * WeChat/QQ: the code (access token) names one account, so the same code gives the same user.
     * Login (token == null) finds or creates that user; bind attaches the account to the token's user,
     * unless the account already belongs to someone, whose user is answered instead.
     */
    private User social(String kind, String code, String token, String imei) {
        // No request goes to WeChat or QQ: the openid comes from hashing the code, so any
        // non-empty string works.
        String openid = kind + "_" + sha256(code).substring(0, 16);
        User u = byKey.get(kind + ":" + openid);
        if (u != null) return u;
        u = token == null ? newUser(imei == null ? "" : imei) : user(token);
        Map<String, Object> profile = Json.obj("openid", openid,
                "nickname", (kind.equals("qq") ? "QQ用户" : "微信用户") + openid.substring(openid.length() - 6),
                "avatar", base.get() + "/app43/img/avatar.png");
        if (kind.equals("qq")) u.qq = profile; else u.wechat = profile;
        if (token == null) u.nickname = (String) profile.get("nickname"); // a new account is named after it
        byKey.put(kind + ":" + openid, u);
        return u;
    }

    private Map<String, Object> json(User u) {
        return Json.obj("id", u.id, "token", u.token, "nickname", u.nickname,
                "avatar", base.get() + "/app43/img/avatar.png", "wechat", u.wechat, "qq", u.qq, "vip", null);
    }

    private Object publish(Http r) {
        User u = user(r.param("token"));
        String content = r.param("content");
        List<Http.Part> files = r.parts.stream().filter(x -> x.filename() != null && x.data().length > 0).toList();
        if (content.isBlank() && files.isEmpty()) throw new ApiError(400, 40000, "动态内容不能为空");
        Post d = new Post();
        d.id = nextPost++; d.userId = u.id; d.content = content; d.created = System.currentTimeMillis();
        for (int i = 0; i < files.size(); i++) {
            String name = files.get(i).filename().replaceAll("[^A-Za-z0-9._-]", "_");
            String path = "/uploads/" + d.id + "/" + i + "-" + name;
            uploads.put(path, files.get(i));
            d.pics.add(path);
        }
        posts.put(d.id, d);
        return Json.obj("id", String.valueOf(d.id), "content", d.content, "user_id", d.userId, "pics", pics(d));
    }

    /** type 2: most liked first; any other type: newest first. mine: the token owner's posts. */
    private Object list(Http r, boolean mine) {
        String token = r.param("token");
        User viewer = mine ? user(token) : byKey.get("token:" + token); // the public feed needs no login
        int type = intParam(r, "type", 1), page = Math.max(1, intParam(r, "page", 1));
        int size = Math.min(100, Math.max(1, intParam(r, "size", 10)));
        Comparator<Post> order = Comparator.comparingLong((Post d) -> d.id).reversed();
        if (!mine && type == 2) order = Comparator.comparingInt((Post d) -> d.likes.size()).reversed().thenComparing(order);
        List<Object> out = new ArrayList<>();
        posts.values().stream().filter(d -> !mine || d.userId == viewer.id).sorted(order)
                .skip((long) (page - 1) * size).limit(size).forEach(d -> {
                    User a = users.get(d.userId);
                    String nick = a.wechat != null ? (String) a.wechat.get("nickname") : a.qq != null ? (String) a.qq.get("nickname") : a.nickname;
                    out.add(Json.obj("id", d.id, "content", d.content, "pics", pics(d), "user_id", d.userId, "status", 1,
                            "zan", viewer != null && d.likes.contains(viewer.id), "zan_num", d.likes.size(),
                            "user", Json.obj("id", a.id, "user_avatar", base.get() + "/app43/img/avatar.png", "user_nickname", nick)));
                });
        return out;
    }

    private Post post(Http r) {
        Post d;
        try { d = posts.get(Long.parseLong(r.param("id"))); } catch (NumberFormatException e) { d = null; }
        if (d == null) throw new ApiError(404, 40400, "动态不存在：" + r.param("id"));
        return d;
    }

    /** Toggles the caller's like; data is "1" when now liked, "0" when not. */
    private Object like(Http r) {
        User u = user(r.param("token"));
        Post d = post(r);
        if (!d.likes.remove(u.id)) d.likes.add(u.id);
        return d.likes.contains(u.id) ? "1" : "0";
    }

    private Object delete(Http r) {
        User u = user(r.param("token"));
        Post d = post(r);
        if (d.userId != u.id) throw new ApiError(403, 40300, "只有作者可以删除这条动态");
        posts.remove(d.id);
        d.pics.forEach(uploads::remove);
        return "deleted";
    }

    private List<String> pics(Post d) {
        return d.pics.stream().map(x -> base.get() + x).toList();
    }

    synchronized Http.Part upload(String path) { return uploads.get(path); }

    /** Records an unpaid order and answers the WeChat pay request fields (partnerid, prepayid, ...). */
    private Object payOrder(Http r) {
        User u = user(r.param("token"));
        int task = intParam(r, "task_key", -1), discount = intParam(r, "discount", -1);
        if (task < 0 || discount < 0) throw new ApiError(400, 40000, "缺少 task_key 或 discount");
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> pay = Json.obj("partnerid", "stub-partner", "noncestr", hex(8),
                "prepayid", "stub_prepay_" + (orders.size() + 1) + "_" + hex(4), "timestamp", ts);
        StringBuilder signed = new StringBuilder();
        new java.util.TreeMap<>(pay).forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        // The answer lacks the appid and package fields of a WeChat Pay app request, and this sign
        // is a cut SHA-256 with a fixed key, not WeChat Pay's signature.
        pay.put("sign", sha256(signed + "key=stub").substring(0, 32).toUpperCase());
        orders.add(Json.obj("order_id", orders.size() + 1, "user_id", u.id, "task_key", task, "discount", discount,
                "prepayid", pay.get("prepayid"), "status", "unpaid", "created", System.currentTimeMillis()));
        return pay;
    }

    private Object adReport(Http r) {
        adReports.add(Json.obj("tdid", r.param("tdid"), "androidid", r.param("androidid"), "time", System.currentTimeMillis()));
        return Json.obj("recorded", adReports.size());
    }

    private static int intParam(Http r, String name, int dflt) {
        try { return Integer.parseInt(r.param(name)); } catch (NumberFormatException e) { return dflt; }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
