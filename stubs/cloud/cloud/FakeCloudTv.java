package cloud;

import client.HttpRequestImpl;
import client.MqttClientImpl;
import com.selnolix.yimultiscreenserver.sdk.config.DefaultHTTPConfig;
import com.selnolix.yimultiscreenserver.sdk.config.DefaultMQTTConfig;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.manager.DisplayManager;
import com.selnolix.yimultiscreenserver.sdk.util.CastError;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType;
import com.selnolix.yimultiscreenserver.sdk.vo.report.CastSlot;
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO;
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplaySupportVO;
import json.CoroutineHelper;
import nertc.NERtcRooms;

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
 * <p>It plays its part of a cast session as a TV does: it counts the session in its cast slots while
 * it is being cast (from the push start to its end); for a phone-to-TV cast (MIX_CAST) it gets ready as soon as the session is created (or
 * answers with the error set by {@link #failNextCast}); for a TV-to-phone mirror (DISPLAY_MIRROR) it
 * starts pushing when the phone is ready. Over RTC (NRTC) it is the member {@link #RTC_UID} of the
 * channel named by its display code, announced as {@code {"device":"display"}}, with its screen as
 * sub-stream while it mirrors to the phone.
 */
public final class FakeCloudTv implements Closeable {
    private final DisplayManager display;
    private final MqttClientImpl mqtt = new MqttClientImpl();
    private final CountDownLatch online = new CountDownLatch(1);
    private volatile int displayCode = -1;
    private final java.util.Map<CastType, Integer> usedSlots = new java.util.concurrent.ConcurrentHashMap<>();
    /** Sessions being cast (pushed), each counted once in its cast slot. */
    private final java.util.Set<Integer> casting = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** "CREATE <id>", "DESTROY <id> <reason>", "DATA <text>", "ERROR <error>", ... in arrival order. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** The TV's uid in an RTC channel. */
    public static final long RTC_UID = 900001L;
    private volatile CastError failNextCast;
    private final NERtcRooms.Member rtcMember = new NERtcRooms.Member() {
        @Override
        public void onMemberJoined(long uid, String customInfo) {
            events.add("RTC_JOINED " + uid + " " + customInfo);
        }

        @Override
        public void onMemberLeft(long uid) {
            events.add("RTC_LEFT " + uid);
        }

        @Override
        public void onSubStream(long uid, boolean started) {
            events.add("RTC_SUBSTREAM " + uid + " " + started);
        }
    };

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
                        int id = castSession.getCastSessionId();
                        events.add("CREATE " + id + " " + castSession.getCastType() + " " + castSession.getCastProtocol());
                        if (castSession.getCastProtocol() == CastProtocol.NRTC) {
                            NERtcRooms.join(String.valueOf(displayCode), RTC_UID, "{\"device\":\"display\"}", rtcMember);
                        }
                        CastError error = failNextCast;
                        failNextCast = null;
                        if (error != null) {
                            display.castSessionError(id, error);
                        } else if (castSession.getCastType() == CastType.MIX_CAST) {
                            display.readyToPush(id);
                        }
                    }

                    @Override
                    public void onCastSessionData(String castData) {
                        events.add("DATA " + castData);
                    }

                    @Override
                    public void onCastSessionDestroy(CastSessionVO castSession, CastSessionMessage.SessionDestroyReason reason) {
                        events.add("DESTROY " + castSession.getCastSessionId() + " " + reason);
                        if (casting.remove(castSession.getCastSessionId())) countSlot(castSession.getCastType(), -1);
                        if (castSession.getCastProtocol() == CastProtocol.NRTC) {
                            NERtcRooms.leave(String.valueOf(displayCode), RTC_UID);
                        }
                    }

                    @Override
                    public void onCastSessionPushEnd(CastSessionVO castSession) {
                        events.add("PUSH_END " + castSession.getCastSessionId());
                    }

                    @Override
                    public void onCastSessionPushStart(CastSessionVO castSession, String mediaPayload) {
                        events.add("PUSH_START " + castSession.getCastSessionId() + " " + mediaPayload);
                        if (casting.add(castSession.getCastSessionId())) countSlot(castSession.getCastType(), 1);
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
                        events.add("READY " + castSession.getCastSessionId() + " " + mediaPayload);
                        if (castSession.getCastType() == CastType.DISPLAY_MIRROR) {
                            if (castSession.getCastProtocol() == CastProtocol.NRTC) {
                                NERtcRooms.subStream(String.valueOf(displayCode), RTC_UID, true);
                            }
                            display.startPush(castSession.getCastSessionId());
                            if (casting.add(castSession.getCastSessionId())) countSlot(castSession.getCastType(), 1);
                        }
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

    /** The next cast session created is answered with this error instead of getting ready or pushing. */
    public void failNextCast(CastError error) {
        failNextCast = error;
    }

    private void countSlot(CastType type, int delta) {
        DisplayReportVO report = new DisplayReportVO();
        for (CastSlot slot : report.getCastSlots()) {
            if (slot.getCastType() != type) continue;
            int used = Math.max(0, usedSlots.merge(type, delta, Integer::sum));
            display.updateCastSlot(new CastSlot(type, used, slot.getMax()));
        }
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
