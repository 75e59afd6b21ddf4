/*
 * Wraps a plain input and output stream pair as an m_2 connection: q handles the input side, while
 * p and t handle the output side. Each side can be half-closed, and whichever side is shut second
 * has its stream closed. close drops both streams, and isOpen tests only the input one. Checked
 * exceptions leave through sneakyThrow without being declared.
 */
package stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import m6.e_2;
import m6.m_2;

public class StreamConnection implements m_2 {
    public InputStream inputStream;
    public OutputStream outputStream;
    /**
     * Half-close flags; once one is set, the matching read or write returns -1.
     */
    public boolean inputShutdown;
    public boolean outputShutdown;
    public int timeout;

    public StreamConnection(InputStream pInputStream, OutputStream pOutputStream
    ) {
        inputStream = pInputStream;
        outputStream = pOutputStream;
    }

    @Override
    public int a() {
        return 0;
    }

    @Override
    public Object b() {
        return null;
    }

    @Override
    public void close() {
        // Input closes before output, so if input's close throws, output stays open and the
        // exception is rethrown. Nulling each reference makes isOpen false and turns a repeat
        // close into a no-op.
        try {
            InputStream in = this.inputStream;
            if (in != null)
                in.close();
            inputStream = null;
            OutputStream out = this.outputStream;
            if (out != null)
                out.close();
            outputStream = null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    @Override
    public String d() {
        return null;
    }

    @Override
    public final int e() {
        return this.timeout;
    }

    @Override
    public void f(int timeout) throws SocketException {
        this.timeout = timeout;
    }

    @Override
    public final void flush() throws IOException {
        if (this.outputStream != null) {
            this.outputStream.flush();
        }

    }

    @Override
    public String g() {
        return null;
    }

    @Override
    public String h() {
        return null;
    }

    /**
     * i, m and o return true whatever they are passed, and f only stores the timeout that e
     * returns.
     */
    @Override
    public final boolean i() {
        return true;
    }

    @Override
    public boolean isInputShutdown() {
        return this.inputShutdown;
    }

    @Override
    public boolean isOpen() {
        return this.inputStream != null;
    }

    @Override
    public boolean isOutputShutdown() {
        return this.outputShutdown;
    }

    @Override
    public final boolean m(long millis) {
        return true;
    }

    /**
     * Closes the input stream after a read timed out.
     */
    public void closeInputStream() throws IOException {
        InputStream in = this.inputStream;
        if (in != null) {
            in.close();
        }

    }

    @Override
    public final boolean o(long millis) {
        return true;
    }

    @Override
    public final int p(e_2 buffer) {
        // Returns -1 when output is shut, 0 when there is no stream, and otherwise the buffer
        // length taken before writing; the buffer is cleared only when buffer.o() is false.
        if (this.outputShutdown) {
            return -1;
        } else {
            OutputStream out = this.outputStream;
            if (out == null) {
                return 0;
            } else {
                int length = buffer.length();
                if (length > 0) {
                    buffer.E(out);
                }
                if (!buffer.o()) {
                    buffer.clear();
                    return length;
                }
                return length;
            }
        }
    }

    @Override
    public int q(e_2 buffer) {
        try {
            // Returns -1 for shut input, end of stream or a socket timeout, and 0 when there is no
            // stream or when buffer.v() is not positive and buffer.V() is true.
            if (this.inputShutdown) {
                return -1;
            } else {
                InputStream in = this.inputStream;
                if (in == null) {
                    return 0;
                } else {
                    int count = buffer.v();
                    if (count <= 0) {
                        if (!buffer.V()) {
                            // The outer catch takes this and rethrows it as an undeclared
                            // IOException.
                            throw new IOException("FULL");
                        } else {
                            return 0;
                        }
                    } else {
                        try {
                            count = buffer.p(in, count);
                            if (count < 0) {
                                this.shutdownInput();
                            }
                        } catch (SocketTimeoutException timeoutException) {
                            // A timeout counts as end of input: the stream closes and -1 is
                            // returned, but inputShutdown stays false.
                            this.closeInputStream();
                            count = -1;
                        }
                        return count;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void shutdownInput() {
        try {
            // Set first so that a later shutdownOutput sees it; input closes here only if output
            // was shut earlier.
            this.inputShutdown = true;
            InputStream in;
            if (this.outputShutdown) {
                in = this.inputStream;
                if (in != null) {
                    in.close();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void shutdownOutput() {
        try {
            this.outputShutdown = true;
            OutputStream out;
            if (this.inputShutdown) {
                out = this.outputStream;
                if (out != null) {
                    out.close();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final int t(e_2 byteBuffer, e_2 byteBuffer2) {
        // Stops after the first buffer if it was not fully written. Example: lengths 10 and 5,
        // both fully written, give 15; 10 and then -1 give 10; -1 on the first gives -1.
        int len = 0;
        int p;
        if (byteBuffer != null && (p = byteBuffer.length()) > 0) {
            len = p(byteBuffer);
            if (len < p) {
                return len;
            }
        }
        if (byteBuffer2 != null && byteBuffer2.length() > 0) {
            p = p(byteBuffer2);
            if (p < 0) {
                return len > 0 ? len : p;
            }
            len += p;
        }
        return len;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged; the return type
        // only lets callers write throw.
        throw (T) thrown;
    }
}
