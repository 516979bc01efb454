/*
 * Serves the app's HTTP API from memory on a JDK HttpServer bound to 127.0.0.1. handle computes
 * each answer under the server's lock and returns it with HTTP 200 as a JSON envelope. Success
 * gives status 1 with a null error; failure gives status 0 and the message.
 */
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tool.doodle.http.model.ConfigResp;
import com.tool.doodle.http.model.GoodsResp;
import com.tool.doodle.http.model.LoginResp;
import com.tool.doodle.http.model.MemberAuthorityResp;
import com.tool.doodle.http.model.Prepay;
import com.tool.doodle.http.model.PrepayReq;
import com.tool.doodle.http.model.VersionResp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server (the API of unnamed.ApiService), on 127.0.0.1. It keeps users,
 * goods, orders and feedback in memory. Payment cannot happen here (no WeChat or Alipay
 * notification reaches it), so no order is ever paid and member authority is always an empty,
 * unsigned list. Run: java stubs.server.AppServer [port], then point the app at the printed URL
 * with -Ddoodle.api.baseUrl=URL.
 */
public class AppServer {

    /** A paid or unpaid order of a good. */
    public static class Order {
        public String id;
        public String userId;
        public GoodsResp good;
        public String payType;
        public boolean paid;
        public long paidTime;
    }

    /** One piece of feedback a user sent. */
    public static class Feedback {
        public String userId;
        public String content;
        public long time;
    }

    private final Gson gson = new Gson();
    private final Map<String, LoginResp> usersByToken = new HashMap<>();
    private final Map<String, LoginResp> usersById = new HashMap<>();
    private final List<String> usedCodes = new ArrayList<>();
    private final Map<String, GoodsResp> goods = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private String config = "{}";
    private VersionResp latestVersion;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        AppServer appServer = new AppServer();
        appServer.addGood("month", "月度会员", "18", "30", 30);
        appServer.addGood("forever", "永久会员", "98", "198", 0);
        System.out.println(appServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8000));
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the base URL. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addGood(String id, String name, String price, String originalPrice, int days) {
        GoodsResp good = new GoodsResp();
        good.id = id;
        good.name = name;
        good.price = price;
        good.originalPrice = originalPrice;
        good.days = days;
        good.desc = days == 0 ? "永久有效" : days + "天有效";
        goods.put(id, good);
    }

    public synchronized void setConfig(String configJson) {
        config = configJson;
    }

    /** Publishes a version; check-version answers the latest one published. */
    public synchronized void publishVersion(VersionResp version) {
        latestVersion = version;
    }

    public synchronized List<Feedback> getFeedback() {
        return new ArrayList<>(feedback);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object[] answer;
        synchronized (this) {
            answer = answer(exchange);
        }
        Map<String, Object> resp = new HashMap<>();
        resp.put("status", answer[1] == null ? 1 : 0);
        resp.put("error", answer[1]);
        resp.put("time", System.currentTimeMillis());
        resp.put("result", answer[0]);
        byte[] bytes = gson.toJson(resp).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Returns {result, error}; a null error is success. */
    private Object[] answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = readBody(exchange.getRequestBody());
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        if (!body.startsWith("{")) {
            params.putAll(parseForm(body));
        }
        LoginResp user = usersByToken.get(exchange.getRequestHeaders().getFirst("app_token"));
        switch (path) {
            case "/user/login":
                return login(params.get("code"), params.get("userId"));
            case "/member/authority":
                return user == null ? fail("未登录") : ok(memberAuthority(user));
            case "/goods/list":
                return ok(new ArrayList<>(goods.values()));
            case "/goods/discount":
                GoodsResp good = goods.get(params.get("id"));
                return good == null ? fail("商品不存在") : ok(good);
            case "/order/prepay":
                return user == null ? fail("未登录") : prepay(user, gson.fromJson(body, PrepayReq.class));
            case "/app/config":
                ConfigResp configResp = new ConfigResp();
                configResp.Config = config;
                return ok(configResp);
            case "/app/version":
                return latestVersion == null ? fail("没有版本信息") : ok(latestVersion);
            case "/feedback":
                return feedback(usersByToken.get(params.get("token")), params.get("content"));
            default:
                return fail("unknown path " + path);
        }
    }

    private Object[] login(String code, String userId) {
        if (code == null || code.isEmpty() || usedCodes.contains(code)) {
            return fail("无效的登录码");
        }
        usedCodes.add(code);
        LoginResp user = userId == null ? null : usersById.get(userId);
        if (user == null) {
            user = new LoginResp();
            user.userId = String.valueOf(usersById.size() + 1);
            user.nickName = "用户" + user.userId;
            usersById.put(user.userId, user);
        }
        usersByToken.remove(user.token);
        user.token = UUID.randomUUID().toString();
        usersByToken.put(user.token, user);
        return ok(user);
    }

    private MemberAuthorityResp memberAuthority(LoginResp user) {
        MemberAuthorityResp resp = new MemberAuthorityResp();
        resp.userId = user.userId;
        resp.timestamp = System.currentTimeMillis();
        resp.members = new ArrayList<>();
        for (Order order : orders) {
            // Never true here; a paid membership would also need the real server's signature.
            if (order.paid && order.userId.equals(user.userId)) {
                MemberAuthorityResp.Member member = new MemberAuthorityResp.Member();
                member.goodId = order.good.id;
                member.name = order.good.name;
                member.permanent = order.good.days == 0;
                member.expireTime = order.paidTime + order.good.days * 24L * 3600 * 1000;
                resp.members.add(member);
            }
        }
        return resp;
    }

    private Object[] prepay(LoginResp user, PrepayReq req) {
        GoodsResp good = req == null ? null : goods.get(req.goodId);
        if (good == null) {
            return fail("商品不存在");
        }
        if (!"wx_app".equals(req.payType) && !"zfb_app".equals(req.payType)) {
            return fail("不支持的支付方式");
        }
        Order order = new Order();
        order.id = UUID.randomUUID().toString().replace("-", "");
        order.userId = user.userId;
        order.good = good;
        order.payType = req.payType;
        orders.add(order);

        Prepay prepay = new Prepay();
        prepay.orderId = order.id;
        prepay.prepayid = order.id;
        prepay.noncestr = UUID.randomUUID().toString().replace("-", "");
        prepay.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        prepay.param = "out_trade_no=" + order.id + "&total_amount=" + good.price + "&subject=" + good.name;
        return ok(prepay);
    }

    private Object[] feedback(LoginResp user, String content) {
        if (user == null) {
            return fail("未登录");
        }
        if (content == null || content.trim().isEmpty()) {
            return fail("反馈内容为空");
        }
        Feedback item = new Feedback();
        item.userId = user.userId;
        item.content = content;
        item.time = System.currentTimeMillis();
        feedback.add(item);
        return ok(null);
    }

    private static Object[] ok(Object result) {
        return new Object[]{result, null};
    }

    private static Object[] fail(String error) {
        return new Object[]{null, error};
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
