/*
 * Stand-in for the pay server, which can't be had: a loopback HTTP server that answers the pay
 * protocol's actions from stubs/payserver/data.json and the posted form fields.
 */
package payserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class PayServer {
    private static HttpServer server;
    private static final AtomicLong orderCount = new AtomicLong();

    /** Serves the path of url on its port, once per process. */
    public static synchronized void start(String url) throws IOException {
        if (server != null) {
            return;
        }
        final JsonObject data = JsonParser.parseReader(
                new FileReader("stubs/payserver/data.json", StandardCharsets.UTF_8)).getAsJsonObject();
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext(uri.getPath(), (HttpExchange exchange) -> {
            Map<String, String> form = new LinkedHashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ipay>");
            for (Map.Entry<String, String> field : answer(data, form).entrySet()) {
                String value = field.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                xml.append('<').append(field.getKey()).append('>').append(value).append("</").append(field.getKey()).append('>');
            }
            byte[] reply = xml.append("</ipay>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    static Map<String, String> answer(JsonObject data, Map<String, String> form) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("respCode", "0000");
        reply.put("respDesc", "OK");
        String action = form.getOrDefault("application", "");
        JsonObject user = null;
        for (JsonElement each : data.getAsJsonArray("users")) {
            if (each.getAsJsonObject().get("mobileNo").getAsString().equals(form.get("mobileNo"))) {
                user = each.getAsJsonObject();
            }
        }
        if (user == null && !action.equals("GetBankList") && !action.equals("RequestOrder")) {
            return refuse(reply, "1001", "Unknown phone number or wrong password");
        }
        switch (action) {
            case "GetBankList":
                reply.put("JSONData", data.get("banks").toString());
                break;
            case "Login":
                if (!user.get("password").getAsString().equals(form.get("password"))) {
                    return refuse(reply, "1001", "Unknown phone number or wrong password");
                }
                copy(user, reply, "realName", "authFlag");
                break;
            case "GetUserCardList":
                reply.put("cardInfoList", user.get("cards").toString());
                break;
            case "GetBankCardList2": {
                JsonArray cards = new JsonArray();
                int skip = Integer.parseInt(form.getOrDefault("cardIdx", "0"));
                int max = Integer.parseInt(form.getOrDefault("cardNum", "20"));
                for (JsonElement card : user.getAsJsonArray("cards")) {
                    if (card.getAsJsonObject().get("bindType").getAsString().equals(form.get("bindType"))
                            && skip-- <= 0 && cards.size() < max) {
                        cards.add(card);
                    }
                }
                reply.put("JSONData", cards.toString());
                break;
            }
            case "FaceCollectionValidation":
                copy(user, reply, "userStatus", "bindStatus", "settlementAccount", "settlementName", "productid");
                break;
            case "RequestOrder": {
                JsonElement merchant = data.getAsJsonObject("merchants").get(form.getOrDefault("merchantId", ""));
                String amount = form.getOrDefault("orderAmt", "");
                if (merchant == null) {
                    return refuse(reply, "2001", "Unknown merchant");
                }
                if (!amount.matches("0*[1-9][0-9]*")) {
                    return refuse(reply, "2002", "The amount must be above zero");
                }
                reply.put("orderId", String.format("%d%06d", System.currentTimeMillis(), orderCount.incrementAndGet()));
                reply.put("realAmt", amount);
                reply.put("realName", merchant.getAsString());
                reply.put("orderRemarkHash", Integer.toHexString(form.getOrDefault("orderRemark", "").hashCode()));
                break;
            }
            default:
                return refuse(reply, "9999", "Unknown action " + action);
        }
        return reply;
    }

    private static void copy(JsonObject user, Map<String, String> reply, String... names) {
        for (String name : names) {
            reply.put(name, user.get(name).getAsString());
        }
    }

    private static Map<String, String> refuse(Map<String, String> reply, String code, String desc) {
        reply.put("respCode", code);
        reply.put("respDesc", desc);
        return reply;
    }
}
