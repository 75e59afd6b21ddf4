package cloud;

import client.MqttClientImpl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnolix.yimultiscreenserver.sdk.config.DefaultMQTTConfig;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.Code;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.manager.CloudServerManager;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType;
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceType;
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.p2p.P2PKeyVO;
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import json.CoroutineHelper;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the casting cloud (outside, not rebuilt): an MQTT broker (Moquette, in-process) and
 * the cloud's HTTP API at {@code /yms/api/v1/...} (the paths of {@code DefaultHTTPConfig}), answering
 * in the SDK's envelope {@code {code, msg, data}}. Its state is in memory: displays online with the
 * 8-digit code it gives them, controllers connected to a display, cast sessions, P2P keys. It drives
 * the SDK's own server role ({@code CloudServerManager}) over the broker: it keeps the displays'
 * reports, publishes cast-session CREATE/DESTROY, and drops a display or controller whose MQTT will
 * arrives. A free-trial time ({@link #setFreeTrial}) ends each cast session after it with the reason
 * REMOTE_CAST_FREE_TRIAL_TIME_OVER. Loopback only, free ports. Point the app at it with {@code -Dyms.http.host=}{@link #httpHost()}
 * and {@code -Dyms.mqtt.broker=}{@link #brokerUri()}. By hand:
 * {@code java -cp target/test-classes:target/classes:<deps> cloud.YmsCloud} prints both.
 */
public final class YmsCloud implements Closeable {
    private static final String API = "/yms/api/v1";

    private final Server broker = new Server();
    private final int brokerPort;
    private final HttpServer http;
    private final CloudServerManager server;
    private final MqttClientImpl serverClient = new MqttClientImpl();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private int nextSessionId = 1;
    /** Free cast time per session in ms (0: no limit). */
    private volatile long freeTrialMillis;
    private final java.util.concurrent.ScheduledExecutorService timer =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "yms-cloud-trial");
                t.setDaemon(true);
                return t;
            });
    private boolean closed;

    /** Online displays: code to device id, and device id to code. */
    private final Map<Integer, String> codeToDisplay = new ConcurrentHashMap<>();
    private final Map<String, Integer> displayToCode = new ConcurrentHashMap<>();
    /** Connected controllers (guid) per display code. */
    private final Map<Integer, Set<String>> connections = new ConcurrentHashMap<>();
    /** Cast sessions by id. */
    private final Map<Integer, CastSessionVO> sessions = new ConcurrentHashMap<>();
    /** P2P keys handed out, by the device id that asked. */
    private final Map<String, P2PKeyVO> p2pKeys = new ConcurrentHashMap<>();

    public YmsCloud() throws IOException {
        brokerPort = freePort();
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(brokerPort));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(props));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();

        final String brokerUri = brokerUri();
        server = new CloudServerManager.Builder()
                .initServerId("yms-cloud-" + brokerPort)
                .setJsonImpl(new CoroutineHelper())
                .setMQTTClientImpl(serverClient, new DefaultMQTTConfig() {
                    @Override
                    public String getBroker() {
                        return brokerUri;
                    }
                }, false)
                .setCallback(new CloudServerManager.ICloudServerCallback() {
                    @Override
                    public void onDisplayDied(DisplayDeviceVO device) {
                        forgetDisplay(device.getDisplayDeviceId());
                    }

                    @Override
                    public void onControllerDied(String guid, DisplayDeviceVO device) {
                        Set<String> guids = connections.get(device.getDisplayCode());
                        if (guids != null) guids.remove(guid);
                    }

                    @Override
                    public void onMySelfDisconnected(String guid) {
                    }
                })
                .build();
    }

    /** The value for {@code yms.http.host}. */
    public String httpHost() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The value for {@code yms.mqtt.broker}. */
    public String brokerUri() {
        return "tcp://127.0.0.1:" + brokerPort;
    }

    /** The controllers (guids) connected to a display code. */
    public Set<String> controllersOf(int displayCode) {
        Set<String> guids = connections.get(displayCode);
        return guids == null ? Set.of() : Set.copyOf(guids);
    }

    /** The server role's latest report of a display (an empty report for an unknown code). */
    public DisplayReportVO reportOf(int displayCode) {
        return server.getOnlineDisplay(displayCode);
    }

    public Map<Integer, CastSessionVO> sessions() {
        return Map.copyOf(sessions);
    }

    /** Cast sessions created from now on end after this many ms of free time (0: no limit). */
    public void setFreeTrial(long millis) {
        freeTrialMillis = millis;
    }

    /** The cloud ends a session itself (both ends hear DESTROY with the reason); false if unknown. */
    public boolean endSession(int sessionId, CastSessionMessage.SessionDestroyReason reason) {
        CastSessionVO session;
        synchronized (this) {
            session = sessions.remove(sessionId);
        }
        if (session == null) return false;
        server.destroyCastSession(session, reason);
        return true;
    }

    @Override
    public synchronized void close() {
        if (closed) return;
        closed = true;
        http.stop(0);
        timer.shutdownNow();
        serverClient.disconnect();
        broker.stopServer();
    }

    private synchronized Object route(String method, String path, JsonObject body, Map<String, String> query,
                                      Runnable[] after) {
        switch (method + " " + path) {
            case "POST /onlineDevice": {
                String id = str(body, "displayDeviceId");
                Integer old = displayToCode.get(id);
                if (old != null) forgetDisplay(id);
                int code;
                do {
                    code = 10000000 + random.nextInt(90000000);
                } while (codeToDisplay.containsKey(code));
                DisplayDeviceVO device = new DisplayDeviceVO();
                device.setDisplayDeviceId(id);
                device.setDisplayDeviceName(str(body, "displayDeviceName"));
                device.setIp(str(body, "ip"));
                device.setGateway(str(body, "gateway"));
                device.setMask(str(body, "mask"));
                device.setDisplayCode(code);
                device.setOutIp("127.0.0.1");
                codeToDisplay.put(code, id);
                displayToCode.put(id, code);
                server.displayOnline(id, code, device);
                Map<String, Object> data = new HashMap<>();
                data.put("displayCode", code);
                data.put("outIp", "127.0.0.1");
                return data;
            }
            case "DELETE /onlineDevice": {
                String id = str(body, "displayDeviceId");
                if (!displayToCode.containsKey(id)) return Code.ERR_DISPLAY_NOT_EXIST;
                forgetDisplay(id);
                return new HashMap<>();
            }
            case "POST /connectDevice": {
                int code = Integer.parseInt(str(body, "displayCode"));
                if (!codeToDisplay.containsKey(code)) return Code.ERR_DISPLAY_NOT_ONLINE;
                String guid = str(body, "guid");
                ControllerDeviceVO controller = new ControllerDeviceVO();
                controller.setGuid(guid);
                controller.setControllerDeviceType(ControllerDeviceType.valueOf(str(body, "controllerDeviceType")));
                controller.setIp(str(body, "ip"));
                controller.setGateway(str(body, "gateway"));
                controller.setMask(str(body, "mask"));
                controller.setOutIp("127.0.0.1");
                server.controllerConnectDisplay(guid, controller, code);
                connections.computeIfAbsent(code, c -> ConcurrentHashMap.newKeySet()).add(guid);
                Map<String, Object> data = new HashMap<>();
                data.put("displayReport", server.getOnlineDisplay(code));
                data.put("outIp", "127.0.0.1");
                return data;
            }
            case "DELETE /connectDevice": {
                int code = Integer.parseInt(str(body, "displayCode"));
                String guid = str(body, "guid");
                Set<String> guids = connections.get(code);
                if (guids == null || !guids.remove(guid)) return Code.ERR_DISPLAY_NOT_CONNECTED;
                server.controllerDisconnectDisplay(guid, code);
                return new HashMap<>();
            }
            case "POST /castSession": {
                int code = Integer.parseInt(str(body, "displayCode"));
                String guid = str(body, "guid");
                if (!controllersOf(code).contains(guid)) return Code.ERR_DISPLAY_NOT_CONNECTED;
                CastSessionVO session = new CastSessionVO();
                session.setCastSessionId(nextSessionId++);
                session.setGuid(guid);
                session.setDisplayCode(code);
                session.setCastType(CastType.valueOf(str(body, "castType")));
                session.setCastProtocol(CastProtocol.valueOf(str(body, "protocol")));
                sessions.put(session.getCastSessionId(), session);
                // CREATE goes out once the controller has its answer (and knows the session id).
                after[0] = () -> server.createCastSession(session);
                long trial = freeTrialMillis;
                if (trial > 0) {
                    timer.schedule(() -> endSession(session.getCastSessionId(),
                            CastSessionMessage.SessionDestroyReason.REMOTE_CAST_FREE_TRIAL_TIME_OVER),
                            trial, java.util.concurrent.TimeUnit.MILLISECONDS);
                }
                Map<String, Object> data = new HashMap<>();
                data.put("castSessionId", session.getCastSessionId());
                return data;
            }
            case "DELETE /castSession": {
                CastSessionVO session = sessions.remove(Integer.parseInt(str(body, "castSessionId")));
                if (session == null) return Code.ERR_CAST_NOT_EXIST;
                String reason = str(body, "reason");
                after[0] = () -> server.destroyCastSession(session, reason == null
                        ? CastSessionMessage.SessionDestroyReason.NONE
                        : CastSessionMessage.SessionDestroyReason.valueOf(reason));
                return new HashMap<>();
            }
            case "GET /p2pKey/acquire": {
                String id = query.get("displayDeviceId");
                if (id == null) return Code.ERR_DEVICE_NOT_EXIST;
                return p2pKeys.computeIfAbsent(id, k -> {
                    P2PKeyVO key = new P2PKeyVO();
                    key.setDid(String.format("YMSCL-%06d-STAND", p2pKeys.size() + 1));
                    key.setInitAppString("stand-in-init");
                    key.setP2pKey("stand-in-key");
                    key.setCrcKey("stand-in-crc");
                    key.setApiLicense("stand-in-license");
                    return key;
                });
            }
            case "GET /p2pKey/release": {
                String id = query.get("displayDeviceId");
                if (id == null || p2pKeys.remove(id) == null) return Code.ERR_P2P_KEY_NO_AVAILABLE_KEY;
                return new HashMap<>();
            }
            default:
                return Code.ERR_UNKNOWN;
        }
    }

    private void forgetDisplay(String id) {
        Integer code = displayToCode.remove(id);
        if (code == null) return;
        codeToDisplay.remove(code);
        connections.remove(code);
        sessions.values().removeIf(s -> s.getDisplayCode() == code);
        server.displayOffline(id, code);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Runnable[] after = new Runnable[1];
        Map<String, Object> envelope = new HashMap<>();
        try {
            String path = exchange.getRequestURI().getPath();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Object data = path.startsWith(API)
                    ? route(exchange.getRequestMethod(), path.substring(API.length()), body,
                    OnlineKvServer.parseQuery(exchange.getRequestURI().getRawQuery()), after)
                    : Code.ERR_UNKNOWN;
            if (data instanceof Integer) {
                envelope.put("code", data);
                envelope.put("msg", "error " + data);
            } else {
                envelope.put("code", Code.OK);
                envelope.put("msg", "success");
                envelope.put("data", data);
            }
        } catch (RuntimeException e) {
            envelope.put("code", Code.ERR_SYSTEM);
            envelope.put("msg", String.valueOf(e));
        }
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        if (after[0] != null) after[0].run();
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    public static void main(String[] args) throws Exception {
        YmsCloud cloud = new YmsCloud();
        System.out.println("-Dyms.http.host=" + cloud.httpHost() + " -Dyms.mqtt.broker=" + cloud.brokerUri());
        Thread.currentThread().join();
    }
}
