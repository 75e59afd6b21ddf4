/*
 * Imitates a UPnP media renderer on loopback, with HTTP handlers for the device description, the
 * AVTransport SCPD and a SOAP control endpoint. The control handler changes one transport state
 * while holding the object's lock. SetAVTransportURI also starts a background fetch of the media,
 * and awaitMedia hands those bytes back once they arrive. The position is not ticked by a timer;
 * position() moves it forward from wall-clock time each time it is read.
 */
package faketv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the TV's DLNA media renderer (a device, not rebuilt): it serves a UPnP device
 * description with one AVTransport service (its SCPD and SOAP control URL) on loopback, and answers
 * SetAVTransportURI, Play, Pause, Stop, Seek, GetTransportInfo and GetPositionInfo from a real
 * transport state. A media URL it is given is fetched as a TV does, and the bytes are kept so a run
 * can read them back. Every track is {@link #trackSeconds} long; the position moves while playing.
 */
public final class FakeRenderer implements Closeable {
    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";

    public final String name;
    /** Length of every track, in seconds. */
    public volatile int trackSeconds = 600;
    /** The actions received, in order. */
    public final List<String> actions = new CopyOnWriteArrayList<>();

    private final HttpServer http;
    private String state = "NO_MEDIA_PRESENT";
    private String uri = "";
    private String metadata = "";
    private long positionMs;
    private long playingSince;
    private byte[] media;

    public FakeRenderer(String name, int port) throws IOException {
        this.name = name;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/description.xml", exchange -> reply(exchange, 200, description()));
        http.createContext("/AVTransport/scpd.xml", exchange -> reply(exchange, 200, SCPD));
        // The description advertises /AVTransport/event, but no handler is registered for that
        // path, so this stub offers no event subscriptions, unlike the AVTransport service it
        // describes, which is evented.
        http.createContext("/AVTransport/control", this::control);
    }

    public FakeRenderer start() {
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized String state() {
        position();
        return state;
    }

    public synchronized String uri() {
        return uri;
    }

    public synchronized String metadata() {
        return metadata;
    }

    /** Current position in whole seconds. */
    public synchronized int positionSeconds() {
        return (int) (position() / 1000);
    }

    /** Waits until the media of the current URI has been fetched and returns its bytes. */
    public byte[] awaitMedia(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (this) {
            while (media == null) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("the renderer fetched no media from " + uri);
                }
                wait(left);
            }
            return media;
        }
    }

    private long position() {
        long now = System.currentTimeMillis();
        if ("PLAYING".equals(state)) {
            positionMs += now - playingSince;
            playingSince = now;
            // Every track has the same length, trackSeconds, whatever media was set, unlike a real
            // renderer, which reports the duration of the media itself; reaching that length ends
            // playback in STOPPED.
            if (positionMs >= trackSeconds * 1000L) {
                positionMs = trackSeconds * 1000L;
                state = "STOPPED";
            }
        }
        return positionMs;
    }

    private String description() {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>" + name + "</friendlyName><manufacturer>FakeTV</manufacturer>"
                + "<modelName>FakeTV Renderer</modelName><UDN>uuid:00000000-0000-0000-0000-fa4e00000001</UDN>"
                + "<serviceList><service><serviceType>" + AVT + "</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>"
                + "<SCPDURL>/AVTransport/scpd.xml</SCPDURL><controlURL>/AVTransport/control</controlURL>"
                + "<eventSubURL>/AVTransport/event</eventSubURL></service></serviceList></device></root>";
    }

    private void control(HttpExchange exchange) throws IOException {
        String soapAction = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPACTION"));
        String action = soapAction.replace("\"", "").substring(soapAction.replace("\"", "").indexOf('#') + 1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        actions.add(action);
        Map<String, String> out = new LinkedHashMap<>();
        String fault = null;
        synchronized (this) {
            position();
            switch (action) {
                case "SetAVTransportURI":
                    uri = arg(body, "CurrentURI");
                    metadata = arg(body, "CurrentURIMetaData");
                    state = "STOPPED";
                    positionMs = 0;
                    media = null;
                    String url = uri;
                    Thread t = new Thread(() -> fetch(url), "fake-renderer-fetch");
                    t.setDaemon(true);
                    t.start();
                    break;
                // The Speed argument is never read, so playback here always runs at normal speed.
                case "Play":
                    if (uri.isEmpty()) {
                        fault = "701";
                    } else if (!"PLAYING".equals(state)) {
                        if (positionMs >= trackSeconds * 1000L) positionMs = 0;
                        state = "PLAYING";
                        playingSince = System.currentTimeMillis();
                    }
                    break;
                case "Pause":
                    if ("PLAYING".equals(state)) state = "PAUSED_PLAYBACK";
                    else fault = "701";
                    break;
                case "Stop":
                    if (!uri.isEmpty()) {
                        state = "STOPPED";
                        positionMs = 0;
                    }
                    break;
                case "Seek":
                    // The Unit argument is ignored, and Target is always read as
                    // hours:minutes:seconds of the track, unlike AVTransport, which also defines
                    // other seek modes such as seeking to a track number.
                    long target = seconds(arg(body, "Target"));
                    if (uri.isEmpty() || target < 0 || target > trackSeconds) {
                        fault = "711";
                    } else {
                        positionMs = target * 1000;
                        playingSince = System.currentTimeMillis();
                    }
                    break;
                case "GetTransportInfo":
                    out.put("CurrentTransportState", state);
                    out.put("CurrentTransportStatus", "OK");
                    out.put("CurrentSpeed", "1");
                    break;
                case "GetPositionInfo":
                    String rel = time(positionMs / 1000);
                    out.put("Track", uri.isEmpty() ? "0" : "1");
                    out.put("TrackDuration", uri.isEmpty() ? "00:00:00" : time(trackSeconds));
                    out.put("TrackMetaData", escape(metadata));
                    out.put("TrackURI", escape(uri));
                    out.put("RelTime", rel);
                    out.put("AbsTime", rel);
                    out.put("RelCount", "2147483647");
                    out.put("AbsCount", "2147483647");
                    break;
                default:
                    fault = "401";
                    break;
            }
        }
        if (fault != null) {
            // The errorDescription is always "Transition not available", even for codes 401 and
            // 711, which UPnP names Invalid Action and Illegal seek target.
            reply(exchange, 500, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault>"
                    + "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                    + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + fault + "</errorCode>"
                    + "<errorDescription>Transition not available</errorDescription></UPnPError>"
                    + "</detail></s:Fault></s:Body></s:Envelope>");
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + "Response xmlns:u=\"" + AVT + "\">");
        out.forEach((k, v) -> xml.append('<').append(k).append('>').append(v).append("</").append(k).append('>'));
        reply(exchange, 200, xml.append("</u:").append(action).append("Response></s:Body></s:Envelope>").toString());
    }

    private void fetch(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            byte[] bytes;
            try (InputStream in = conn.getInputStream()) {
                bytes = in.readAllBytes();
            } finally {
                conn.disconnect();
            }
            synchronized (this) {
                if (url.equals(uri)) {
                    media = bytes;
                    notifyAll();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String arg(String body, String name) {
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? unescape(m.group(1)) : "";
    }

    private static long seconds(String time) {
        try {
            String[] parts = time.split(":");
            return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String time(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private static String variable(String name, String type) {
        return "<stateVariable sendEvents=\"no\"><name>" + name + "</name><dataType>" + type + "</dataType></stateVariable>";
    }

    private static String action(String name, String... args) {
        StringBuilder xml = new StringBuilder("<action><name>" + name + "</name><argumentList>");
        for (int i = 0; i < args.length; i += 3) {
            xml.append("<argument><name>").append(args[i]).append("</name><direction>").append(args[i + 1])
                    .append("</direction><relatedStateVariable>").append(args[i + 2]).append("</relatedStateVariable></argument>");
        }
        return xml.append("</argumentList></action>").toString();
    }

    private static final String SCPD = "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>"
            + action("SetAVTransportURI", "InstanceID", "in", "A_ARG_TYPE_InstanceID", "CurrentURI", "in", "AVTransportURI",
                    "CurrentURIMetaData", "in", "AVTransportURIMetaData")
            + action("Play", "InstanceID", "in", "A_ARG_TYPE_InstanceID", "Speed", "in", "TransportPlaySpeed")
            + action("Pause", "InstanceID", "in", "A_ARG_TYPE_InstanceID")
            + action("Stop", "InstanceID", "in", "A_ARG_TYPE_InstanceID")
            + action("Seek", "InstanceID", "in", "A_ARG_TYPE_InstanceID", "Unit", "in", "A_ARG_TYPE_SeekMode",
                    "Target", "in", "A_ARG_TYPE_SeekTarget")
            + action("GetTransportInfo", "InstanceID", "in", "A_ARG_TYPE_InstanceID",
                    "CurrentTransportState", "out", "TransportState", "CurrentTransportStatus", "out", "TransportStatus",
                    "CurrentSpeed", "out", "TransportPlaySpeed")
            + action("GetPositionInfo", "InstanceID", "in", "A_ARG_TYPE_InstanceID", "Track", "out", "CurrentTrack",
                    "TrackDuration", "out", "CurrentTrackDuration", "TrackMetaData", "out", "CurrentTrackMetaData",
                    "TrackURI", "out", "CurrentTrackURI", "RelTime", "out", "RelativeTimePosition",
                    "AbsTime", "out", "AbsoluteTimePosition", "RelCount", "out", "RelativeCounterPosition",
                    "AbsCount", "out", "AbsoluteCounterPosition")
            + "</actionList><serviceStateTable>"
            + variable("A_ARG_TYPE_InstanceID", "ui4") + variable("AVTransportURI", "string")
            + variable("AVTransportURIMetaData", "string") + variable("TransportPlaySpeed", "string")
            + variable("A_ARG_TYPE_SeekMode", "string") + variable("A_ARG_TYPE_SeekTarget", "string")
            + variable("TransportState", "string") + variable("TransportStatus", "string")
            + variable("CurrentTrack", "ui4") + variable("CurrentTrackDuration", "string")
            + variable("CurrentTrackMetaData", "string") + variable("CurrentTrackURI", "string")
            + variable("RelativeTimePosition", "string") + variable("AbsoluteTimePosition", "string")
            + variable("RelativeCounterPosition", "i4") + variable("AbsoluteCounterPosition", "i4")
            + "</serviceStateTable></scpd>";
}
