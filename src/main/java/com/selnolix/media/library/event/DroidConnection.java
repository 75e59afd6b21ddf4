package com.selnolix.media.library.event;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The back-control connection from a sink: a stream of big-endian ints (4 for a touch event:
 * action, buttons, x, y; 1 for a key code).
 */
public class DroidConnection implements Closeable {
    private final Socket mSocket;
    private final DataInputStream mInput;

    public DroidConnection(Socket socket) throws IOException {
        mSocket = socket;
        mInput = new DataInputStream(socket.getInputStream());
    }

    public int readInt() throws IOException {
        return mInput.readInt();
    }

    @Override
    public void close() throws IOException {
        mSocket.close();
    }
}
