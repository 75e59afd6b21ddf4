/*
 * Hosts a Cling UPnP stack inside an Android Service. onCreate builds a UpnpServiceImpl from
 * AndroidServiceConfiguration whose router is an AndroidRouter tied to this service, and onDestroy
 * shuts that stack down. Shutdown first unregisters the router's network receiver through the
 * router's context and then runs the base shutdown.
 */
package com.selnolix.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import upnp.AndroidRouter;
import upnp.AndroidServiceConfiguration;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.protocol.ProtocolFactory;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.Router;

public class AndroidUpnpServiceImpl extends Service {

    /**
     * 内部核心的UpnpService实现.
     */
    public UpnpServiceImpl upnpService;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        upnpService = new UpnpServiceImpl(new AndroidServiceConfiguration()) {
            @Override
            public final Router createRouter(ProtocolFactory p, Registry r) {
                return new AndroidRouter(getConfiguration(), p, AndroidUpnpServiceImpl.this);
            }

            @Override
            public final synchronized void shutdown() {
                // The cast holds because createRouter above returns an AndroidRouter.
                AndroidRouter router = (AndroidRouter) getRouter();

                if (router.networkReceiver != null) {
                    router.context.unregisterReceiver(router.networkReceiver);
                    // Nulling the field lets a later shutdown skip the unregister call, which
                    // Android rejects for a receiver that is not registered.
                    router.networkReceiver = null;
                }
                super.shutdown(true);
            }
        };
    }

    @Override
    public final void onDestroy() {
        // Relies on onCreate having assigned upnpService.
        this.upnpService.shutdown();
        super.onDestroy();
    }

}
