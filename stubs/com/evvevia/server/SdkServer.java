// Stand-in for the SDK's servers: the user center (/user-center/...) and the two public IP
// services (ip2location's /ib1 page and checkip's /). One small HTTP server on loopback that
// keeps its data in memory and computes each answer from the request.
package com.evvevia.server;

import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkServer {
    /** The init data's settings, sent back (with the app id) by /user-center/init. */
    public final Map<String, Object> settings = new LinkedHashMap<String, Object>();
    /** The last verification code sent to each phone ("country code" + "phone"). */
    public final Map<String, String> codes = new HashMap<String, String>();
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
