// 替代（replacement）：app 后端（api.backend.example、api.app-service.example）此处取不到。
// 本机 127.0.0.1 上的小服务器，真做 app 调用的接口：用 appKey 与用户 tokenId 校验签名（规则同 ParamUtil），
// 校验身份证号与姓名、发人脸认证 token、保存认证结果、按参数下单、记观看广告次数、给出 H5 支付页。
// 用户与 appKey 见 users.properties；状态只在内存。
// 单独启动：java -cp target/classes backend.BackendServer [端口，默认 8080] [用户文件]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    //按 userId：发出的人脸认证 token、认证结果、订单、观看广告次数
    public final Map<String, String> faceTokens = new ConcurrentHashMap<>();
    public final Map<String, String> verifyStatus = new ConcurrentHashMap<>();
    public final Map<String, List<String>> orders = new ConcurrentHashMap<>();
    public final Map<String, Integer> watchedAds = new ConcurrentHashMap<>();

    private final Properties users;
    private final HttpServer server;

    public BackendServer(int port, Properties users) throws IOException {
        this.users = users;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static Properties loadUsers(String file) throws IOException {
        Properties users = new Properties();
        try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            users.load(reader);
        }
        return users;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                loadUsers(args.length > 1 ? args[1] : "stubs/backend/users.properties"));
        System.out.println("backend stand-in: http://127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
        String path = exchange.getRequestURI().getPath();
        String userId = exchange.getRequestHeaders().getFirst("userId");
        String tokenId = users.getProperty("user." + userId);
        Map<String, String> param = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            param.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        boolean page = path.equals("/api/anon/pay/alipayCreateWapForm");
        String body;
        if (!exchange.getRequestMethod().equals(page ? "GET" : "POST")) {
            body = json("405", "请求方式错误", "");
        } else if (tokenId == null || !tokenId.equals(exchange.getRequestHeaders().getFirst("tokenId"))) {
            body = json("401", "登录已失效，请重新登录", "");
        } else if (!md5(query + users.getProperty("appKey")).equals(exchange.getRequestHeaders().getFirst("sign"))) {
            body = json("403", "签名错误", "");
        } else {
            body = answer(path, userId, param, exchange.getRequestHeaders().getFirst("Host"));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (body.startsWith("{") ? "application/json" : "text/html") + ";charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, String userId, Map<String, String> param, String host) {
        switch (path) {
            case "/api/auth/validIdNo":
                if (param.getOrDefault("name", "").isEmpty()) {
                    return json("400", "姓名不能为空", "");
                }
                if (!validIdNo(param.get("idNo"))) {
                    return json("400", "身份证号码有误", "");
                }
                String faceToken = UUID.randomUUID().toString();
                faceTokens.put(userId, faceToken);
                return json("200", "校验通过", faceToken);
            case "/api/auth/identification":
                String status = param.getOrDefault("verifyStatus", "");
                if (!status.matches("1|2|-1")) {
                    return json("400", "认证状态有误", "");
                }
                verifyStatus.put(userId, status);
                return json("200", "认证结果已保存", "");
            case "/api/pay/alipayCreateOrderInfo":
                return json("200", "下单成功", order(userId, param));
            case "/api/anon/pay/alipayCreateWapForm":
                return "<html><body><a href=\"http://" + host + "/gateway.do?" + order(userId, param)
                        + "\">确认支付</a></body></html>";
            case "/api/miner/receiveEarnings":
                return json("200", "领取成功", String.valueOf(watchedAds.merge(userId, 1, Integer::sum)));
            default:
                return json("404", "接口不存在", "");
        }
    }

    //按参数生成订单信息
    private String order(String userId, Map<String, String> param) {
        List<String> userOrders = orders.computeIfAbsent(userId, k -> new ArrayList<>());
        String order = "out_trade_no=" + userId + "-" + (userOrders.size() + 1) + "&pay_type=" + param.get("payType")
                + "&subject=" + URLEncoder.encode(String.valueOf(param.get("orderBody")), StandardCharsets.UTF_8)
                + "&body=" + URLEncoder.encode(param.getOrDefault("remark", ""), StandardCharsets.UTF_8);
        userOrders.add(order);
        return order;
    }

    //18 位居民身份证号：前 17 位加权求和模 11 得校验码
    private static boolean validIdNo(String idNo) {
        if (idNo == null || !idNo.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * weight[i];
        }
        return "10X98765432".charAt(sum % 11) == idNo.charAt(17);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(String code, String msg, String data) {
        return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\",\"data\":\"" + data + "\"}";
    }
}
