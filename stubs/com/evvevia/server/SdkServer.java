// Stand-in for the SDK's servers: the user center (/user-center/...), the billing server
// (/billing/...) and the two public IP services (ip2location's /ib1 page and checkip's /). One small HTTP server on loopback that
// keeps its data in memory and computes each answer from the request.
package com.evvevia.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkServer {
    /** The init data's settings, sent back (with the app id) by /user-center/init. */
    public final Map<String, Object> settings = new LinkedHashMap<String, Object>();
    /** The last verification code sent to each phone ("country code" + "phone"). */
    public final Map<String, String> codes = new HashMap<String, String>();
    /** The billing server's payment channels for the app, comma-separated. */
    public volatile String channels = "10001";
    /** The billing server's price list: product id to {amount, currency}. */
    public final Map<String, String[]> prices = new HashMap<String, String[]>();
    /** The billing server's orders by platform order id, each with the form it was created from. */
    public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    /** The path of each request served, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** False makes the ip2location page fail, so the app falls back to checkip. */
    public volatile boolean ipLocationUp = true;

    private final HttpServer server;
    private final Map<String, String> appKeys = new HashMap<String, String>();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10000;

    private static class Account {
        String userid;
        String username;
        String password;
        int userType;
        String phone;
        String channelUid;
        String channelName;
        String token;
    }

    public SdkServer() throws IOException {
        settings.put("appName", "The Boss");
        settings.put("facebookappid", "standin-facebook-app");
        settings.put("appsFlyerKey", "standin-appsflyer-key");
        settings.put("talkingdatakey", "standin-talkingdata-key");
        settings.put("googleKey", "");
        settings.put("check_version", 0);
        settings.put("third", new String[0]);
        settings.put("app_url", "");
        String[] products = {"gold60.t4.com", "0.99", "gold300.t4.com", "4.99", "gold680.t4.com", "9.99",
                "gold1980.t4.com", "29.99", "gold3280.t4.com", "49.99", "gold6480.t4.com", "99.99",
                "yueka.t4.com", "4.99", "nianka.t4.com", "49.99"};
        for (int i = 0; i < products.length; i += 2) {
            prices.put(products[i], new String[]{products[i + 1], "USD"});
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's server settings (Java system properties) at this server. */
    public SdkServer useFromApp() {
        System.setProperty("sdk.usercenter.url", url());
        System.setProperty("sdk.billing.url", url());
        System.setProperty("sdk.iplocation.url", url() + "/ib1");
        System.setProperty("sdk.checkip.url", url() + "/");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> p = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
        if (path.equals("/ib1")) {
            if (ipLocationUp) {
                send(exchange, 200, "text/html", "<html><body><p>Your IP address is <b>" + caller + "</b></p></body></html>");
            } else {
                send(exchange, 503, "text/plain", "Service Unavailable");
            }
        } else if (path.equals("/")) {
            send(exchange, 200, "text/plain", caller + "\n");
        } else if (path.startsWith("/billing/")) {
            send(exchange, 200, "application/json", billing(path.substring("/billing/".length()), p).toString());
        } else if (path.startsWith("/user-center/")) {
            send(exchange, 200, "application/json", userCenter(path.substring("/user-center/".length()), p).toString());
        } else {
            send(exchange, 404, "text/plain", "Not Found");
        }
    }

    private JsonObject userCenter(String action, Map<String, String> p) {
        String appKey = appKeys.get(p.get("appid"));
        Account account = accounts.get(p.get("userid"));
        switch (action) {
            case "init": {
                appKeys.put(p.get("appid"), p.get("appkey"));
                JsonObject data = new Gson().toJsonTree(settings).getAsJsonObject();
                data.addProperty("appid", p.get("appid"));
                JsonObject answer = code(0);
                answer.addProperty("data", Base64.getEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8)));
                return answer;
            }
            case "registuser":
                if (byName(p.get("username")) != null) {
                    return code(-8);
                }
                return user(newAccount(p.get("username"), hash(p.get("password"), appKey), 1));
            case "userlogin": {
                Account named = byName(p.get("username"));
                if (named == null) {
                    return code(-5);
                }
                return named.password.equals(p.get("password")) ? user(named) : code(-7);
            }
            case "gustlogin":
                if (p.get("userid") == null || p.get("userid").isEmpty()) {
                    Account guest = newAccount(null, null, 0);
                    guest.username = "guest" + guest.userid;
                    return user(guest);
                }
                return account != null && account.userType == 0 && account.username.equals(p.get("username")) ? user(account) : code(-5);
            case "channelLogin": {
                if (p.get("channel_userid") == null || p.get("channel_userid").isEmpty()) {
                    return code(-1);
                }
                String channelUid = p.get("channel_type") + ":" + p.get("channel_userid");
                Account channel = null;
                for (Account a : accounts.values()) {
                    if (channelUid.equals(a.channelUid)) {
                        channel = a;
                    }
                }
                if (channel == null) {
                    channel = newAccount("fb" + p.get("channel_userid"), null, 2);
                    channel.channelUid = channelUid;
                }
                channel.channelName = p.get("channel_username");
                return user(channel);
            }
            case "guesttouser":
                if (account == null || account.userType != 0) {
                    return code(-5);
                }
                if (byName(p.get("username1")) != null) {
                    return code(-8);
                }
                account.username = p.get("username1");
                account.password = hash(p.get("password"), appKey);
                account.userType = 1;
                return user(account);
            case "updatepass":
                if (account == null) {
                    return code(-5);
                }
                if (!account.password.equals(p.get("oldpassword"))) {
                    return code(-7);
                }
                account.password = hash(p.get("newpassword"), appKey);
                return user(account);
            case "sendcode": {
                String phone = p.get("country_code") + p.get("phone_num");
                Account bound = byPhone(phone);
                if ("1".equals(p.get("codetype")) && bound != null) {
                    return code(-12);
                }
                if ("2".equals(p.get("codetype")) && bound == null) {
                    return code(-13);
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return code(0);
            }
            case "bindphone": {
                String phone = p.get("country_code") + p.get("phone_num");
                if (account == null) {
                    return code(-5);
                }
                if (!p.get("code").equals(codes.remove(phone))) {
                    return code(-11);
                }
                account.phone = phone;
                return user(account);
            }
            case "verfiforgetcode": {
                String phone = p.get("country_code") + p.get("phone_num");
                if (!p.get("code").equals(codes.remove(phone))) {
                    return code(-11);
                }
                return byPhone(phone) == null ? code(-13) : user(byPhone(phone));
            }
            case "resetpassword":
                if (account == null) {
                    return code(-5);
                }
                account.password = hash(p.get("password"), appKey);
                return user(account);
            case "loginout":
                if (account == null) {
                    return code(-5);
                }
                return code(account.userType == 0 ? -55 : 0);
            default:
                return code(-1);
        }
    }

    private JsonObject billing(String action, Map<String, String> p) {
        JsonObject answer = new JsonObject();
        Map<String, String> order = orders.get(p.get("order_id"));
        switch (action) {
            case "GetChannels":
                answer.addProperty("channels", channels);
                break;
            case "CreateOrder": {
                String[] price = prices.get(p.get("product_id"));
                if (price == null) {
                    answer.addProperty("code", 104);
                    return answer;
                }
                String orderId = String.valueOf(System.nanoTime());
                Map<String, String> created = new HashMap<String, String>(p);
                created.put("amount", price[0]);
                created.put("currency", price[1]);
                created.put("status", "1000");
                created.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                orders.put(orderId, created);
                answer.addProperty("plat_order_id", orderId);
                answer.addProperty("token", Long.toHexString(random.nextLong()));
                answer.addProperty("amount", price[0]);
                answer.addProperty("currency", price[1]);
                break;
            }
            case "GooglePlayIAPConfirm": {
                if (order == null) {
                    answer.addProperty("code", 105);
                    return answer;
                }
                String product = new Gson().fromJson(p.get("receipt"), JsonObject.class).get("productId").getAsString();
                order.put("channel_order_id", p.get("channel_order_id"));
                if (!product.equals(order.get("product_id"))) {
                    order.put("status", "1005");
                    answer.addProperty("code", 106);
                    return answer;
                }
                order.put("status", "1001");
                answer.addProperty("plat_order_id", p.get("order_id"));
                answer.addProperty("price", Float.parseFloat(order.get("amount")));
                answer.addProperty("currency", order.get("currency"));
                answer.addProperty("pay_type", order.get("pay_channel"));
                break;
            }
            case "QueryOrders": {
                JsonArray success = new JsonArray();
                JsonArray failure = new JsonArray();
                for (Map.Entry<String, Map<String, String>> entry : orders.entrySet()) {
                    Map<String, String> o = entry.getValue();
                    if (o.get("user_id").equals(p.get("user_id")) && o.get("app_id").equals(p.get("app_id"))
                            && !"1000".equals(o.get("status"))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("plat_order_id", entry.getKey());
                        row.addProperty("channel_order_id", o.get("channel_order_id"));
                        row.addProperty("pay_channel", Integer.parseInt(o.get("pay_channel")));
                        row.addProperty("amount", Float.parseFloat(o.get("amount")));
                        row.addProperty("currency", o.get("currency"));
                        row.addProperty("status", o.get("status"));
                        row.addProperty("time", o.get("time"));
                        row.addProperty("user_id", Long.parseLong(o.get("user_id")));
                        ("1001".equals(o.get("status")) ? success : failure).add(row);
                    }
                }
                answer.add("successList", success);
                answer.add("failureList", failure);
                break;
            }
            default:
                answer.addProperty("code", 102);
                return answer;
        }
        answer.addProperty("code", 101);
        answer.addProperty("msg", "success");
        return answer;
    }

    private Account newAccount(String username, String password, int userType) {
        Account account = new Account();
        account.userid = String.valueOf(nextUserId++);
        account.username = username;
        account.password = password;
        account.userType = userType;
        account.token = Long.toHexString(random.nextLong());
        accounts.put(account.userid, account);
        return account;
    }

    private Account byName(String username) {
        for (Account a : accounts.values()) {
            if (a.username != null && a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject code(int errorCode) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("errorMessage", errorCode == 0 ? "success" : "error " + errorCode);
        return answer;
    }

    private static JsonObject user(Account a) {
        JsonObject answer = code(0);
        answer.addProperty("userid", a.userid);
        answer.addProperty("username", a.username);
        answer.addProperty("user_type", a.userType);
        answer.addProperty("phone_number", a.phone);
        answer.addProperty("token", a.token);
        answer.addProperty("channel_uid", a.channelUid);
        answer.addProperty("channel_username", a.channelName);
        return answer;
    }

    /** The stored form of a password: md5(md5(password) + app key), as the app keeps it. */
    static String hash(String password, String appKey) {
        return md5(md5(password) + appKey);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
