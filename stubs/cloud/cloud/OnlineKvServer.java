/*
 * Answers config lookups on a loopback HttpServer whose root context sends every request to
 * handle. handle counts the request, answers other paths with 404 and other methods with 405, then
 * checks the query in a fixed order, so the first failing check picks the error code. findApp
 * parses the data file again on each lookup, so edits to it apply without a restart. Every answer,
 * error or success, carries this server's own base URL as ServerAddr, and kvid numbers an app's
 * keys from 1 in the data file's order.
 */
package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote config server (outside, not rebuilt): serves
 * {@code GET /OnlineKeyValueServer/onlineKV/getAppAllKeys.shtml?appId=&appkey=&sign=} from a JSON
 * data file, re-read on every request. The data file lists apps:
 * {@code {"apps":[{"appId":"..","appKey":"..","name":"..","keys":{"upgradeInfo":{..},..}}]}};
 * a key's value is served as a string (objects and arrays as their JSON text). The request is
 * checked: missing parameters, an unknown app, a wrong key or a sign other than md5(appId+appkey)
 * each get their own error code; a good one gets {@code ret_code "0"} and every key of the app.
 * Loopback only. By hand: {@code java -cp target/test-classes:<gson> cloud.OnlineKvServer 8092 stubs/cloud/online-kv.json}
 * and run the app with {@code -Dyms.config.host=http://127.0.0.1:8092/}.
 */
public final class OnlineKvServer implements Closeable {

    public static final String PATH = "/OnlineKeyValueServer/onlineKV/getAppAllKeys.shtml";

    private final HttpServer server;
    private final Path dataFile;
    /** Requests answered, good or bad. */
    public volatile int requests;

    public OnlineKvServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app through {@code yms.config.host}. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests++;
        if (!PATH.equals(exchange.getRequestURI().getPath())) {
            send(exchange, 404, "{}");
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{}");
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String appId = query.get("appId");
        String appKey = query.get("appkey");
        String sign = query.get("sign");
        if (isEmpty(appId) || isEmpty(appKey) || isEmpty(sign)) {
            send(exchange, 200, answer("1001", "missing parameter", null));
            return;
        }
        JsonObject app = findApp(appId);
        if (app == null) {
            send(exchange, 200, answer("1002", "unknown app", null));
            return;
        }
        if (!appKey.equals(app.get("appKey").getAsString())) {
            send(exchange, 200, answer("1003", "wrong appkey", null));
            return;
        }
        if (!sign.equalsIgnoreCase(md5(appId + appKey))) {
            send(exchange, 200, answer("1004", "wrong sign", null));
            return;
        }
        JsonArray data = new JsonArray();
        JsonObject keys = app.has("keys") ? app.getAsJsonObject("keys") : new JsonObject();
        int kvId = 1;
        for (Map.Entry<String, JsonElement> entry : keys.entrySet()) {
            JsonElement value = entry.getValue();
            JsonObject item = new JsonObject();
            item.addProperty("appid", appId);
            item.addProperty("name", app.has("name") ? app.get("name").getAsString() : appId);
            item.addProperty("kvid", String.valueOf(kvId++));
            item.addProperty("key", entry.getKey());
            boolean text = value.isJsonPrimitive();
            item.addProperty("value", text ? value.getAsString() : value.toString());
            item.addProperty("type", text ? "string" : "json");
            data.add(item);
        }
        send(exchange, 200, answer("0", "ok", data));
    }

    private JsonObject findApp(String appId) throws IOException {
        JsonObject root = JsonParser.parseString(
                new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : root.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (appId.equals(app.get("appId").getAsString())) {
                return app;
            }
        }
        return null;
    }

    private String answer(String code, String msg, JsonArray data) {
        JsonObject ret = new JsonObject();
        ret.addProperty("ret_code", code);
        ret.addProperty("ret_msg", msg);
        JsonObject body = new JsonObject();
        body.add("ret", ret);
        if (data != null) {
            body.add("data", data);
        }
        body.addProperty("ServerAddr", baseUrl());
        return new Gson().toJson(body);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/cloud/online-kv.json");
        OnlineKvServer server = new OnlineKvServer(port, data);
        System.out.println("config server on " + server.baseUrl() + " serving " + data);
    }
}
