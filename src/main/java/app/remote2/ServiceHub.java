/*
 * Holds, behind a lazily created single instance, a map of PacketListener handlers keyed by
 * Integer, a ReceiveDataImpl given this hub, and a StaticFileHandler. Fields start in declaration
 * order, so handlers exists before ReceiveDataImpl is built, but httpServer is still null at that
 * point.
 */
package app.remote2;

import com.selnolix.networklibrary.api.PacketListener;
import com.selnolix.networklibrary.httpserver.StaticFileHandler;

import java.util.HashMap;

public final class ServiceHub {
    public static final class SingletonHolder {
        public static final ServiceHub INSTANCE = new ServiceHub();
    }

    public static ServiceHub getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public final HashMap<Integer, PacketListener> handlers = new HashMap<Integer, PacketListener>();
    public final ReceiveDataImpl dispatcher = new ReceiveDataImpl(this);
    public final StaticFileHandler httpServer = new StaticFileHandler();
}
