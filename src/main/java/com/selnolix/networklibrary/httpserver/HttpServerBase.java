package com.selnolix.networklibrary.httpserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.Map;
import java.util.StringTokenizer;

import fi.iki.elonen.NanoHTTPD;

/**
 * NanoHTTPD under the names the phone's file server uses. It listens on port 8087, and keeps its
 * server socket and thread where callers check that it still runs.
 */
public abstract class HttpServerBase extends NanoHTTPD {
    public static final Map<String, String> mimeTypes = NanoHTTPD.mimeTypes();

    public ServerSocket serverSocket;
    public Thread serverThread;

    public HttpServerBase() {
        super(8087);
        // Reuses the port at once after a stop, while the last connections still linger in TIME_WAIT.
        setServerSocketFactory(() -> {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            return serverSocket;
        });
    }

    @Override
    protected ServerRunnable createServerRunnable(int timeout) {
        return new ServerRunnable(timeout) {
            @Override
            public void run() {
                serverThread = Thread.currentThread();
                super.run();
            }
        };
    }

    public static Response newStreamResponse(Response.IStatus status, String mimeType, InputStream data, long length) {
        return newFixedLengthResponse(status, mimeType, data, length);
    }

    /** URL-encodes each segment of a path, keeping its slashes. */
    public static String encodeUri(String uri) {
        StringBuilder encoded = new StringBuilder();
        StringTokenizer st = new StringTokenizer(uri, "/ ", true);
        while (st.hasMoreTokens()) {
            String tok = st.nextToken();
            if (tok.equals("/")) {
                encoded.append("/");
            } else if (tok.equals(" ")) {
                encoded.append("%20");
            } else {
                try {
                    encoded.append(URLEncoder.encode(tok, "UTF-8"));
                } catch (UnsupportedEncodingException ignored) {
                    encoded.append(tok);
                }
            }
        }
        return encoded.toString();
    }

    /** Stops the server: its socket, its thread and every open connection. */
    public void closeAll() {
        stop();
    }

    @Override
    public void start() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
    }
}
