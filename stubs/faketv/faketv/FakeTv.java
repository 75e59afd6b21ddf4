package faketv;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a TV on the LAN (a device, not rebuilt): it answers the phone's UDP search with its
 * description, accepts the framed TCP control channel (2-byte body length, 2-byte command, body),
 * answers the information requests the app sends after connecting, plays what the phone casts to it
 * (reporting its player's state in status frames 0x4002), and records every frame it
 * receives so that a run can read them back. It also serves its own small HTTP endpoint (the
 * "tvpath" of its device information) and can download from the phone's file server as a TV does.
 * It answers a screenshot request (0x6200) with the URL of a small PNG it serves itself, or refuses
 * when told to. On an app install request it downloads the APK from the phone's file server and
 * reports progress then success (or failure when told to fail). A play request whose URL ends in
 * "&MF" is a document: it fetches it and reports the document status (0x4005). Its DLNA renderer ({@link FakeRenderer}) runs when started on a port. Everything listens on
 * loopback only.
 */
public final class FakeTv implements Closeable {
    /** A frame the TV received: its command and its body. */
    public static final class Frame {
        public final int command;
        public final byte[] body;

        Frame(int command, byte[] body) {
            this.command = command;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public final String name;
    public final String mac;
    /** Answer the search as an old (SDK8) TV does: "name&amp;mac" and no port. */
    public volatile boolean sdk8;
    /** Feature switches answered to the business-information request; missing ones are on. */
    public final Map<String, Boolean> capabilities = new ConcurrentHashMap<>();
    public volatile boolean castOnly;
    public volatile int functionalKey = 598;
    /** Answer to the mirror requests (0 accepts; the media itself is the media-library stand-in). */
    public volatile int mirrorResult = 0;
    /** The media the TV plays (a share URL), its position and length in ms; reported by status frames 0x4002. */
    public volatile String playing;
    public volatile int playPosition;
    public volatile int playDuration = 60000;
    /** Refuse screenshot requests (0x6200): the reply's "return" is then 1. */
    public volatile boolean refuseScreenshot;
    /** The image every screenshot serves (a small PNG), and how many shots were asked for. */
    public final byte[] screenshotPng;
    public volatile int screenshots;
    /** Fail app installs (result type 3) instead of installing. */
    public volatile boolean failInstall;
    /** The APKs installed: package name to the bytes downloaded from the phone's URL. */
    public final Map<String, byte[]> installed = new ConcurrentHashMap<>();
    /** Packages the phone asked to open (0x5100 cmd 20747). */
    public final List<String> opened = new CopyOnWriteArrayList<>();
    /** Fail document casts: the status then says the download failed (1001). */
    public volatile boolean failDocument;
    /** The documents cast to it: URL (without "&MF") to the bytes it fetched. */
    public final Map<String, byte[]> documents = new ConcurrentHashMap<>();
    public final List<Frame> received = new CopyOnWriteArrayList<>();
    public final List<String> httpRequests = new CopyOnWriteArrayList<>();

    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private final HttpServer http;
    private final List<Socket> phones = new CopyOnWriteArrayList<>();
    private volatile boolean closed;
    /** The DLNA renderer, once started. */
    public volatile FakeRenderer renderer;

    public FakeTv(String name, String mac, int searchPort) throws IOException {
        this.name = name;
        this.mac = mac;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(new InetSocketAddress(loopback, searchPort));
        tcp = new ServerSocket(0, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", exchange -> {
            httpRequests.add(exchange.getRequestURI().toString());
            byte[] answer = "{\"result\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        screenshotPng = smallPng();
        http.createContext("/screenshot/", exchange -> {
            httpRequests.add(exchange.getRequestURI().toString());
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, screenshotPng.length);
            exchange.getResponseBody().write(screenshotPng);
            exchange.close();
        });
    }

    private static byte[] smallPng() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 6; y++) {
                image.setRGB(x, y, x < 4 ? 0x2F6BFF : 0xFF8800);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    public int searchPort() {
        return udp.getLocalPort();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public FakeTv start() {
        http.start();
        thread("fake-tv-search", this::searchLoop);
        thread("fake-tv-accept", this::acceptLoop);
        return this;
    }

    /** Starts the DLNA renderer on this port of loopback (0: any free port). */
    public FakeRenderer startRenderer(int port) throws IOException {
        renderer = new FakeRenderer(name, port).start();
        return renderer;
    }

    /** Sends a frame to every connected phone. */
    public void sendToPhone(int command, byte[] body) throws IOException {
        for (Socket phone : phones) {
            write(phone, command, body);
        }
    }

    /** Waits for the next frame of this command that has not been taken yet. */
    public Frame awaitFrame(int command, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            for (Frame f : received) {
                if (f.command == command && received.remove(f)) {
                    return f;
                }
            }
            Thread.sleep(20);
        }
        StringBuilder got = new StringBuilder();
        received.forEach(f -> got.append(" ").append(Integer.toHexString(f.command)));
        throw new AssertionError("the TV received no frame " + Integer.toHexString(command) + "; it has:" + got);
    }

    public boolean isPhoneConnected() {
        return phones.stream().anyMatch(s -> !s.isClosed());
    }

    /** Downloads from the phone as a TV does, with an optional Range header. */
    public byte[] download(String url, String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        try (InputStream in = conn.getInputStream()) {
            return in.readAllBytes();
        } finally {
            conn.disconnect();
        }
    }

    private void searchLoop() {
        byte[] buf = new byte[2048];
        while (!closed) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                ByteBuffer in = ByteBuffer.wrap(p.getData(), 0, p.getLength());
                if (p.getLength() < 12 || in.getShort(8) != 9) {
                    continue;
                }
                received.add(new Frame(in.getShort(2) & 0xffff,
                        java.util.Arrays.copyOfRange(p.getData(), 12, p.getLength())));
                String payload = sdk8 ? name + "&" + mac
                        : "{\"device\":{\"devName\":\"" + name + "\",\"platform\":\"FakeTV\"},\"encodeData\":{\"macAddress\":\""
                        + mac + "\",\"serialNumber\":\"FT-0001\",\"tcpPort\":" + tcpPort() + ",\"udpPort\":" + searchPort() + "}}";
                byte[] body = payload.getBytes(StandardCharsets.UTF_8);
                ByteBuffer out = ByteBuffer.allocate(12 + body.length);
                out.putShort((short) (sdk8 ? 8 : 8 + body.length)).putShort(in.getShort(2)).putInt(in.getInt(4))
                        .putShort((short) 9).putShort((short) 0).put(body);
                udp.send(new DatagramPacket(out.array(), out.capacity(), p.getSocketAddress()));
            } catch (IOException e) {
                if (!closed) e.printStackTrace();
            }
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket phone = tcp.accept();
                phones.add(phone);
                thread("fake-tv-phone", () -> serve(phone));
            } catch (IOException e) {
                if (!closed) e.printStackTrace();
            }
        }
    }

    private void serve(Socket phone) {
        try (DataInputStream in = new DataInputStream(phone.getInputStream())) {
            while (!closed) {
                int length = in.readUnsignedShort();
                int command = in.readUnsignedShort();
                byte[] body = new byte[length];
                in.readFully(body);
                received.add(new Frame(command, body));
                answer(phone, command, body);
            }
        } catch (IOException e) {
            // the phone went away
        } finally {
            phones.remove(phone);
        }
    }

    private void answer(Socket phone, int command, byte[] body) throws IOException {
        switch (command) {
            case 0x4001:
                write(phone, 0x4001, new byte[0]);
                break;
            case 0x4203:
                write(phone, 0x4203, "FakeTV".getBytes(StandardCharsets.UTF_8));
                break;
            case 0x4204:
                write(phone, 0x4204, "1/0/0".getBytes(StandardCharsets.UTF_8));
                break;
            case 0x4205:
                StringBuilder json = new StringBuilder("{");
                capabilities.forEach((k, v) -> json.append(json.length() > 1 ? "," : "").append('"').append(k).append("\":").append(v));
                write(phone, 0x4205, json.append('}').toString().getBytes(StandardCharsets.UTF_8));
                break;
            case 0x5000:
                if (body.length >= 2 && ByteBuffer.wrap(body).getShort() == 0x500E) {
                    String xml = "<deviceinfo><name>" + name + "</name><macaddress>" + mac + "</macaddress>"
                            + "<httpport>" + httpPort() + "</httpport><tvpath>connect/init</tvpath>"
                            + "<functionalKey>" + functionalKey + "</functionalKey></deviceinfo>";
                    ByteArrayOutputStream info = new ByteArrayOutputStream();
                    new DataOutputStream(info).writeShort(0x500F);
                    info.write(xml.getBytes(StandardCharsets.UTF_8));
                    write(phone, 0x5000, info.toByteArray());
                }
                break;
            case 0x4000: // play a URL: path length, reserved, sender address (32 bytes), path at 40
                playing = new String(body, 40, ByteBuffer.wrap(body).getInt(), StandardCharsets.UTF_8);
                playPosition = 0;
                writeStatus(phone, 1);
                if (playing.endsWith("&MF")) { // a document: fetch it, then report on 16389 (0x4005)
                    String doc = playing.substring(0, playing.length() - 3);
                    thread("fake-tv-document", () -> showDocument(phone, doc));
                }
                break;
            case 0x4003: // play a URL from a position: command, status, position, sender address (32 bytes), URL at 44
                playing = new String(body, 44, body.length - 44, StandardCharsets.UTF_8);
                playPosition = ByteBuffer.wrap(body).getInt(8);
                writeStatus(phone, 1);
                break;
            case 0x4005: // seek
                playPosition = ByteBuffer.wrap(body).getInt();
                writeStatus(phone, 1);
                break;
            case 0x4006:
                writeStatus(phone, 2);
                break;
            case 0x4007:
                writeStatus(phone, 1);
                break;
            case 0x4008:
                writeStatus(phone, 4);
                playing = null;
                break;
            case 0x6254: // mirror the phone to the TV
            case 0x6257: // mirror the TV to the phone
                write(phone, command | 0x8000, ("{\"result\":" + mirrorResult + "}").getBytes(StandardCharsets.UTF_8));
                break;
            case 0x6200: // screenshot: the reply names an image this TV serves, a new URL per shot
                int shot = ++screenshots;
                String reply = refuseScreenshot ? "{\"return\":1}"
                        : "{\"return\":0,\"img_url\":\"http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + httpPort()
                        + "/screenshot/" + shot + ".png\"}";
                write(phone, 0xE200, reply.getBytes(StandardCharsets.UTF_8));
                break;
            case 0x5100: // app install (cmd 20746: download, then result 20748) or open (cmd 20747)
                String request = new String(body, StandardCharsets.UTF_8);
                String pkg = jsonString(request, "packageName");
                String name = jsonString(request, "name");
                if (request.contains("\"cmd\":20747")) {
                    opened.add(pkg);
                } else if (request.contains("\"cmd\":20746")) {
                    String url = jsonString(request, "downloadUrl").replace("\\/", "/");
                    thread("fake-tv-install", () -> install(phone, url, pkg, name));
                }
                break;
            case 0x6255:
                write(phone, 0xE255, ("{\"code\":" + (castOnly ? 1 : 0) + ",\"state\":true}").getBytes(StandardCharsets.UTF_8));
                break;
            default:
                break;
        }
    }

    /** Fetches a document as a TV does and reports 1000 (fetched) then 2000 (shown), or 1001 when told to fail. */
    private void showDocument(Socket phone, String url) {
        try {
            if (failDocument) {
                writeDocumentStatus(phone, "1001", url);
                return;
            }
            documents.put(url, download(url, null));
            writeDocumentStatus(phone, "1000", url);
            writeDocumentStatus(phone, "2000", url);
        } catch (IOException e) {
            try {
                writeDocumentStatus(phone, "1001", url);
            } catch (IOException ignored) {
            }
        }
    }

    private static void writeDocumentStatus(Socket phone, String result, String url) throws IOException {
        String json = "{\"result\":\"" + result + "\",\"path\":\"" + url + "\"}";
        write(phone, 0x4005, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Downloads the APK as a TV does, reports progress (20749), then the result (20748: 1 installed, 3 failed). */
    private void install(Socket phone, String url, String pkg, String name) {
        try {
            writeInstall(phone, "{\"cmd\":20749,\"packageName\":\"" + pkg + "\",\"progress\":0}");
            byte[] apk = download(url, null);
            if (!failInstall) {
                installed.put(pkg, apk);
            }
            writeInstall(phone, "{\"cmd\":20748,\"type\":" + (failInstall ? 3 : 1) + ",\"packageName\":\"" + pkg
                    + "\",\"name\":\"" + name + "\"}");
        } catch (IOException e) {
            try {
                writeInstall(phone, "{\"cmd\":20748,\"type\":3,\"packageName\":\"" + pkg + "\",\"name\":\"" + name + "\"}");
            } catch (IOException ignored) {
            }
        }
    }

    private static void writeInstall(Socket phone, String json) throws IOException {
        write(phone, 0x5100, json.getBytes(StandardCharsets.UTF_8));
    }

    /** A string member of a flat JSON object ("" when missing). */
    private static String jsonString(String json, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    /** Player status 0x4002: code (1 play, 2 pause, 4 exit), position, duration, the URL encoded twice. */
    private void writeStatus(Socket phone, int code) throws IOException {
        String url = playing == null ? "" : playing;
        byte[] text = java.net.URLEncoder.encode(java.net.URLEncoder.encode(url, "UTF-8"), "UTF-8").getBytes(StandardCharsets.UTF_8);
        ByteBuffer status = ByteBuffer.allocate(12 + text.length).putInt(code).putInt(playPosition).putInt(playDuration).put(text);
        write(phone, 0x4002, status.array());
    }

    private static synchronized void write(Socket phone, int command, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(phone.getOutputStream());
        out.writeShort(body.length);
        out.writeShort(command);
        out.write(body);
        out.flush();
    }

    private static void thread(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void close() {
        closed = true;
        udp.close();
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
        for (Socket phone : phones) {
            try {
                phone.close();
            } catch (IOException ignored) {
            }
        }
        http.stop(0);
        if (renderer != null) {
            renderer.close();
        }
    }

    /** Runs a fake TV until killed: {@code FakeTv [name] [searchPort] [dlnaPort]}. */
    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "Fake TV";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8000;
        int dlnaPort = args.length > 2 ? Integer.parseInt(args[2]) : 25826;
        FakeTv tv = new FakeTv(name, "02:00:00:00:00:01", port).start();
        tv.startRenderer(dlnaPort);
        System.out.println("fake TV '" + name + "': search udp " + tv.searchPort() + ", control tcp " + tv.tcpPort()
                + ", http " + tv.httpPort() + ", DLNA renderer http " + tv.renderer.port()
                + " on " + InetAddress.getLoopbackAddress().getHostAddress());
        Thread.currentThread().join();
    }
}
