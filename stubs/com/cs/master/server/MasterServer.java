/*
 * Stand-in for the master server (sign-in and orders); not the real one. Replies {"code":0,"msg","data"},
 * a code other than 0 being a refusal. /login: data.extra, an account id from the sid (an empty sid is
 * refused). /order: data.orderId and data.ext, JSON with notifyUrl, callbackInfo and an MD5 sign (an
 * amount that is no positive number is refused).
 */
package com.cs.master.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MasterServer {
    private static final String SIGN_KEY = "csmaster-stand-in-key";
    private static HttpServer server;
    private static int orders;

    /** Starts the stand-in at the address of the "server" setting, once for this class loader. */
    public static synchronized void start(String address) throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(address);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/login", exchange -> reply(exchange, login(form(exchange))));
        server.createContext("/order", exchange -> reply(exchange, order(form(exchange), address)));
        server.start();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, Map<String, Object> reply) throws IOException {
        byte[] body = new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, Object> login(Map<String, String> form) {
        String sid = form.get("sid");
        if (sid == null || sid.isEmpty()) {
            return answer(1001, "sid is empty", new HashMap<>());
        }
        Map<String, Object> data = new HashMap<>();
        data.put("extra", "cs" + md5(form.get("channel") + ":" + sid).substring(0, 16));
        return answer(0, "login ok", data);
    }

    private static synchronized Map<String, Object> order(Map<String, String> form, String address) {
        String amount = form.get("amount");
        if (amount == null || !amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
            return answer(2001, "amount is not a positive number: " + amount, new HashMap<>());
        }
        String orderId = "CS" + (++orders);
        Map<String, Object> ext = new HashMap<>();
        ext.put("notifyUrl", address + "/notify");
        ext.put("callbackInfo", form.get("gameId") + "|" + orderId);
        ext.put("sign", md5("accountId=" + form.get("accountId") + "&amount=" + amount + "&callbackInfo="
                + ext.get("callbackInfo") + "&cpOrderId=" + orderId + "&notifyUrl=" + ext.get("notifyUrl")
                + "&signType=MD5" + SIGN_KEY));
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", orderId);
        data.put("ext", new JSONObject(ext).toString());
        return answer(0, "order ok", data);
    }

    private static Map<String, Object> answer(int code, String msg, Map<String, Object> data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
