package cloud;

import client.HttpRequestImpl;
import client.MqttClientImpl;
import com.selnolix.yimultiscreenserver.sdk.config.DefaultHTTPConfig;
import com.selnolix.yimultiscreenserver.sdk.config.DefaultMQTTConfig;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.manager.DisplayManager;
import com.selnolix.yimultiscreenserver.sdk.util.CastError;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO;
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplaySupportVO;
import json.CoroutineHelper;

import java.io.Closeable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a TV reached through the cloud (a device, not rebuilt): the SDK's own display role
 * ({@code DisplayManager}) on the app's HTTP/MQTT plug-ins, pointed at a {@link YmsCloud}. {@link #start()}
 * brings it online and returns the display code the cloud gave it (the code a TV shows to the user);
 * it reports the given support flags, and records the cast-session events and private data it
 * receives so that a run can read them back.
 */
public final class FakeCloudTv implements Closeable {
    private final DisplayManager display;
    private final MqttClientImpl mqtt = new MqttClientImpl();
    private final CountDownLatch online = new CountDownLatch(1);
    private volatile int displayCode = -1;
    /** "CREATE <id>", "DESTROY <id> <reason>", "DATA <text>", "ERROR <error>", ... in arrival order. */
    public final List<String> events = new CopyOnWriteArrayList<>();

    public FakeCloudTv(YmsCloud cloud, String deviceId, String name, DisplaySupportVO support) {
        final String host = cloud.httpHost();
        final String broker = cloud.brokerUri();
        display = new DisplayManager.Builder()
                .initDisplayDeviceId(deviceId)
                .initDisplayName(name)
                .initNetwork("127.0.0.1", "127.0.0.1", "255.0.0.0")
                .initDisplaySupport(support)
                .setJsonImpl(new CoroutineHelper())
                .setHttpRequestImpl(new HttpRequestImpl(), new DefaultHTTPConfig() {
                    @Override
                    public String getHost() {
                        return host;
                    }
                }, false)
                .setMQTTClientImpl(mqtt, new DefaultMQTTConfig() {
                    @Override
                    public String getBroker() {
                        return broker;
                    }
                }, false)
                .setCallback(new DisplayManager.IDisplayCallback() {
                    @Override
                    public void onCastSessionCreate(CastSessionVO castSession) {
                        events.add("CREATE " + castSession.getCastSessionId());
                    }

                    @Override
                    public void onCastSessionData(String castData) {
                        events.add("DATA " + castData);
                    }

                    @Override
                    public void onCastSessionDestroy(CastSessionVO castSession, CastSessionMessage.SessionDestroyReason reason) {
                        events.add("DESTROY " + castSession.getCastSessionId() + " " + reason);
                    }

                    @Override
                    public void onCastSessionPushEnd(CastSessionVO castSession) {
                        events.add("PUSH_END " + castSession.getCastSessionId());
                    }

                    @Override
                    public void onCastSessionPushStart(CastSessionVO castSession, String mediaPayload) {
                        events.add("PUSH_START " + castSession.getCastSessionId());
                    }

                    @Override
                    public void onDisplayOffline() {
                        events.add("OFFLINE");
                    }

                    @Override
                    public void onDisplayOnline(int code) {
                        displayCode = code;
                        online.countDown();
                    }

                    @Override
                    public void onError(CastError error) {
                        events.add("ERROR " + error);
                    }

                    @Override
                    public void onMySelfDisconnected(String code) {
                        events.add("DISCONNECTED");
                    }

                    @Override
                    public void onReadyToPush(CastSessionVO castSession, String mediaPayload) {
                        events.add("READY " + castSession.getCastSessionId());
                    }
                })
                .build();
    }

    /** Comes online through the cloud; returns the display code, or -1 if the cloud did not answer. */
    public int start() throws InterruptedException {
        display.displayOnline();
        online.await(10, TimeUnit.SECONDS);
        return displayCode;
    }

    public int displayCode() {
        return displayCode;
    }

    public DisplayManager manager() {
        return display;
    }

    @Override
    public synchronized void close() {
        if (displayCode > 0) display.displayOffline();
        displayCode = -1;
        mqtt.disconnect();
    }
}
