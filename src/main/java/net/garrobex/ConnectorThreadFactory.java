/*
 * Names each thread it creates TcpClientConnectorExecutor_ followed by a counter that starts at 1.
 * The atomic counter gives distinct numbers even when threads are requested at the same time.
 */
package net.garrobex;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConnectorThreadFactory implements ThreadFactory  {

    public final AtomicInteger count = new AtomicInteger(0);

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "TcpClientConnectorExecutor_" + count.incrementAndGet());
    }
}
