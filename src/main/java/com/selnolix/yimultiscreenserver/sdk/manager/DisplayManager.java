/*
 * Runs the display side of casting: it reports the display's state to a server over HTTP and MQTT,
 * tracks cast sessions, and passes session events to an app callback. The Builder fills a
 * DisplayReportVO and wires in the HTTP, JSON and MQTT implementations, and build() stores that
 * report in the GlobalCache under the device id. displayOnline registers over HTTP, saves the
 * returned display code, connects MQTT on it and publishes the report; each update method edits
 * the cached report and republishes it. Incoming session actions arrive through onCastSession,
 * while readyToPush, startPush and stopPush publish CONFIG, START and STOP back. Callbacks are
 * queued on one executor thread and run in submission order; onData is the exception and runs
 * directly.
 */
package com.selnolix.yimultiscreenserver.sdk.manager;

import com.selnolix.yimultiscreenserver.sdk.config.DefaultHTTPConfig;
import com.selnolix.yimultiscreenserver.sdk.config.DefaultMQTTConfig;
import com.selnolix.yimultiscreenserver.sdk.config.HTTPConfig;
import com.selnolix.yimultiscreenserver.sdk.config.MQTTConfig;
import com.selnolix.yimultiscreenserver.sdk.core.GlobalCache;
import com.selnolix.yimultiscreenserver.sdk.core.http.HttpRequesterFactory;
import com.selnolix.yimultiscreenserver.sdk.core.http.IHttpRequestExecutor;
import com.selnolix.yimultiscreenserver.sdk.core.http.IHttpRequester;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.AccountBindDeviceResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.Code;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.DisplayOnlineResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.Result;
import com.selnolix.yimultiscreenserver.sdk.core.json.IJson;
import com.selnolix.yimultiscreenserver.sdk.core.json.JsonParser;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.IMQTTClient;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.MQTTLogic;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.MQTTLogicFactory;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.impl.DisplayMQTTImpl;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.DisplayReportMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.YMSMessage;
import com.selnolix.yimultiscreenserver.sdk.util.CastError;
import com.selnolix.yimultiscreenserver.sdk.util.ISDKLogger;
import com.selnolix.yimultiscreenserver.sdk.util.SDKLog;
import com.selnolix.yimultiscreenserver.sdk.util.SDKThreadPool;
import com.selnolix.yimultiscreenserver.sdk.util.Utils;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType;
import com.selnolix.yimultiscreenserver.sdk.vo.p2p.P2PKeyVO;
import com.selnolix.yimultiscreenserver.sdk.vo.report.CastSlot;
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO;
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplaySupportVO;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

/**
 * Implements the display MQTT callback so that the MQTT layer, which setMQTTClientImpl wires to
 * this instance, delivers session messages, raw data and connection events here.
 */
public class DisplayManager implements DisplayMQTTImpl.IDisplayMQTTCallback {
    private static final String TAG = "DisplayManager";

    /**
     * Shared store for the online display report (keyed by device id and display code), the cast
     * sessions keyed by session id, and this device's own P2P key keyed by device id; every public
     * method reads or changes it.
     */
    private final GlobalCache cache = new GlobalCache();
    /**
     * The key for every cache lookup of the report and the own P2P key. It is also handed to
     * MQTTLogicFactory at the moment setMQTTClientImpl runs, so it must be final by then.
     */
    private String displayDeviceId;
    /**
     * One long-lived object whose fields are overwritten in place from peer CONFIG payloads, so a
     * reference returned earlier by getP2PKey sees later updates; writes lock on this object.
     */
    private final P2PKeyVO p2pKeyFromPeer = new P2PKeyVO();

    private MQTTLogic mqttLogic;
    private IDisplayCallback callback;

    /**
     * Single worker thread for app callbacks: each submitted invoke* call runs after the ones
     * queued before it, never at the same time as them, and off the thread that received the HTTP
     * reply or MQTT message.
     */
    private final ExecutorService thread = SDKThreadPool.createSingleThreadPool(TAG);

    /**
     * Each request method returns a future; every caller here blocks on get(), so the public
     * methods are synchronous network calls.
     */
    private final IHttpRequestExecutor httpRequestExecutor = HttpRequesterFactory.create();
    private final JsonParser jsonParser = new JsonParser();

    /**
     * Only the Builder can construct an instance, and it hands the same JSON parser to the HTTP
     * executor and, later, to the MQTT logic.
     */
    private DisplayManager() {
        httpRequestExecutor.setJsonParser(jsonParser);
        displayDeviceId = "00000000000000000000";
    }

    /**
     * The lock plus the cache check mean at most one key is requested per device id until
     * releaseP2PKey removes it. get() blocks the caller until the HTTP call finishes. A non-10000
     * code posts an error to the callback thread. An exception prints a stack trace, leaves the
     * cache empty and posts the same error.
     */
    private synchronized void acquireP2PKey() {
        if (cache.getP2PKey(displayDeviceId) != null)
            return;
        try {
            Result<P2PKeyVO> response = httpRequestExecutor.acquireP2PKey(displayDeviceId).get();
            if (Code.OK != response.getCode()) {
                if (callback != null)
                    thread.submit(this::invokeAcquireP2PKeyError);
                return;
            }
            // The cached key is a new object filled field by field from the response data, not the
            // response object itself.
            P2PKeyVO p2PKeyVO = new P2PKeyVO();
            p2PKeyVO.setInitAppString(response.getData().getInitAppString());
            p2PKeyVO.setDid(response.getData().getDid());
            p2PKeyVO.setP2pKey(response.getData().getP2pKey());
            p2PKeyVO.setCrcKey(response.getData().getCrcKey());
            p2PKeyVO.setApiLicense(response.getData().getApiLicense());

            cache.addP2PKey(displayDeviceId, p2PKeyVO);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // further up the caller's thread can still see the interruption.
            if (e instanceof InterruptedException)
                Thread.currentThread().interrupt();
            if (callback != null)
                thread.submit(this::invokeAcquireP2PKeyError);
        }
    }

    /**
     * Builds the media payload sent with CONFIG and START. For P2P it is the JSON of this device's
     * cached key, or of the peer key when none is cached. For NRTC it is the session id as text,
     * e.g. id 42 gives "42". Any other protocol gives an empty string.
     */
    private String generateMediaPayload(CastSessionVO castSession) {
        String mediaPayload = "";
        if (CastProtocol.P2P == castSession.getCastProtocol()) {
            P2PKeyVO p2PKeyVO = cache.getP2PKey(displayDeviceId) == null ? p2pKeyFromPeer : cache.getP2PKey(displayDeviceId);
            mediaPayload = jsonParser.toJson(p2PKeyVO);
        } else if (CastProtocol.NRTC == castSession.getCastProtocol()) {
            mediaPayload += castSession.getCastSessionId();
        }
        return mediaPayload;
    }

    /**
     * Each invoke* helper runs on the callback thread and calls the callback without a null check;
     * every submit site tests callback != null before queuing it.
     */
    private void invokeAcquireP2PKeyError() {
        IDisplayCallback callback = this.callback;
        callback.onError(new CastError(CastError.Code.MAIN_VERIFY_FAIL, CastError.Code.SUB_P2P_KEY_VERIFY_ACQUIRE_FAIL));
    }

    private void invokeDestroyCastSessionFailure() {
        IDisplayCallback callback = this.callback;
        callback.onError(new CastError(CastError.Code.MAIN_TRANSMIT_FAIL, CastError.Code.SUB_WAN_TRANSMIT_SESSION_DESTROY_FAIL));
    }

    private void invokeDestroyCastSessionError() {
        IDisplayCallback callback = this.callback;
        callback.onError(new CastError(CastError.Code.MAIN_TRANSMIT_FAIL, CastError.Code.SUB_WAN_TRANSMIT_SESSION_DESTROY_FAIL));
    }

    private void invokeDisplayOfflineError() {
        IDisplayCallback callback = this.callback;
        callback.onError(new CastError(CastError.Code.MAIN_INIT_FAIL, CastError.Code.SUB_WAN_SERVER_INIT_FAIL));
    }

    private void invokeDisplayOffline() {
        IDisplayCallback callback = this.callback;
        callback.onDisplayOffline();
    }

    private void invokeDisplayOnlineError() {
        IDisplayCallback callback = this.callback;
        callback.onError(new CastError(CastError.Code.MAIN_INIT_FAIL, CastError.Code.SUB_WAN_SERVER_INIT_FAIL));
    }

    private void invokeDisplayOnline(DisplayReportVO displayReportVO) {
        IDisplayCallback callback = this.callback;
        callback.onDisplayOnline(displayReportVO.getDisplayDevice().getDisplayCode());
    }

    private void invokeCastSessionPushStart(CastSessionVO session, String payload) {
        IDisplayCallback callback = this.callback;
        callback.onCastSessionPushStart(session, payload);
    }

    private void invokeCastSessionPushEnd(CastSessionVO session) {
        IDisplayCallback callback = this.callback;
        callback.onCastSessionPushEnd(session);
    }

    private void invokeCastSessionDestroy(CastSessionVO session, CastSessionMessage.SessionDestroyReason destroyReason) {
        IDisplayCallback callback = this.callback;
        callback.onCastSessionDestroy(session, destroyReason);
    }

    /**
     * Parses the ERROR payload that castSessionError on the other side serialises. When parsing
     * yields null, it reports UNKNOWN_FAIL with sub-code 0 instead.
     */
    private void invokeCastSessionErrorMessage(String payload) {
        CastError castError = jsonParser.fromJson(payload, CastError.class);
        IDisplayCallback callback = this.callback;
        Supplier<CastError> supplier = () -> new CastError(CastError.Code.UNKNOWN_FAIL, 0);
        callback.onError(Objects.requireNonNullElseGet(castError, supplier));
    }

    private void invokeCastSessionCreate(CastSessionVO castSession) {
        IDisplayCallback callback = this.callback;
        callback.onCastSessionCreate(castSession);
    }

    private void invokeReadyToPush(CastSessionVO session, String payload) {
        IDisplayCallback callback = this.callback;
        callback.onReadyToPush(session, payload);
    }

    private void invokeMySelfDisconnected(String code) {
        IDisplayCallback callback = this.callback;
        callback.onMySelfDisconnected(code);
    }

    private void invokeServerDiedError() {
        IDisplayCallback callback = this.callback;
        callback.onError(new CastError(CastError.Code.MAIN_CONNECT_PEER_OFFLINE, CastError.Code.SUB_WAN_CONNECT_SERVER_OFFLINE));
    }

    private void invokeReleaseP2PKeyError() {
        IDisplayCallback callback = this.callback;
        callback.onError(new CastError(CastError.Code.MAIN_VERIFY_FAIL, CastError.Code.SUB_P2P_KEY_VERIFY_RELEASE_FAIL));
    }

    /**
     * Only P2P sessions are touched. The copy runs under the peer key's own lock, so a reader
     * locking the same object never sees a half-updated key. A payload that does not parse leaves
     * the previous values in place.
     */
    private void refreshP2PKeyFromMediaPayload(CastSessionVO castSession, String mediaPayload) {
        if (CastProtocol.P2P == castSession.getCastProtocol()) {
            synchronized (p2pKeyFromPeer) {
                P2PKeyVO p2PKeyVO = jsonParser.fromJson(mediaPayload, P2PKeyVO.class);
                if (p2PKeyVO == null) {
                    SDKLog.e(TAG, "refreshP2PKeyFromMediaPayload error: media payload is not a key");
                    return;
                }
                p2pKeyFromPeer.setInitAppString(p2PKeyVO.getInitAppString());
                p2pKeyFromPeer.setDid(p2PKeyVO.getDid());
                p2pKeyFromPeer.setP2pKey(p2PKeyVO.getP2pKey());
                p2pKeyFromPeer.setCrcKey(p2PKeyVO.getCrcKey());
                p2pKeyFromPeer.setApiLicense(p2PKeyVO.getApiLicense());
            }
        }
    }

    /**
     * Does nothing when no key is cached. A reply with a non-OK code still posts an error and then
     * drops the cache entry, so the next acquire asks for a fresh key; an exception leaves the
     * entry cached.
     */
    private synchronized void releaseP2PKey() {
        if (cache.getP2PKey(displayDeviceId) == null)
            return;
        try {
            Result response = httpRequestExecutor.releaseP2PKey(displayDeviceId).get();
            if (Code.OK != response.getCode()) {
                if (callback != null)
                    thread.submit(this::invokeReleaseP2PKeyError);
            }
            cache.removeP2PKey(displayDeviceId);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the whole report under the display code it currently holds, so it should follow
     * displayOnline, which stores the server-issued code in the report.
     */
    private void reportDisplayInternal(DisplayReportVO displayReport) {
        DisplayReportMessage displayReportMessage = new DisplayReportMessage();
        displayReportMessage.setDisplayReport(displayReport);
        mqttLogic.publish(displayReport.getDisplayDevice().getDisplayCode(), displayReportMessage);
    }

    /**
     * Every outgoing session message is addressed from DISPLAY to CONTROLLER and published under
     * the session's own display code.
     */
    private void sendCastSessionMessage(CastSessionVO cs, CastSessionMessage.SessionAction action, String payload) {
        CastSessionMessage castSessionMessage = new CastSessionMessage(
                YMSMessage.MsgClientType.DISPLAY, YMSMessage.MsgClientType.CONTROLLER);
        castSessionMessage.setCastSession(cs);
        castSessionMessage.setAction(action);
        castSessionMessage.setMediaPayload(payload);
        mqttLogic.publish(cs.getDisplayCode(), castSessionMessage);
    }

    /**
     * Sends the error as JSON in the payload of an ERROR action; an unknown session id is only
     * logged and nothing is sent.
     */
    public void castSessionError(int sessionId, CastError castError) {
        CastSessionVO cs = cache.getCastSession(sessionId);
        if (cs != null) {
            sendCastSessionMessage(cs, CastSessionMessage.SessionAction.ERROR, jsonParser.toJson(castError));
        } else {
            SDKLog.e(TAG, "castSessionError error: this sessionId not created = " + sessionId);
        }
    }

    /**
     * Destroys the sessions one by one, blocking on each. Exceptions are printed and reply codes
     * are not checked, and the cache is cleared whatever happened.
     */
    public synchronized void destroyAllCastSessions() {
        for (CastSessionVO castSession : cache.castSessionValues()) {
            try {
                httpRequestExecutor.destroyCastSession(castSession.getCastSessionId()).get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        cache.clearCastSessions();
    }

    /**
     * Uses DISPLAY_NORMAL_FINISH as the reason. The session leaves the cache once the server
     * replies, even with a non-OK code; if the call throws, the session stays cached.
     */
    public void destroyCastSession(int sessionId) {
        try {
            Result response = httpRequestExecutor.destroyCastSession(sessionId, CastSessionMessage.SessionDestroyReason.DISPLAY_NORMAL_FINISH).get();
            if (Code.OK != response.getCode() && callback != null) {
                thread.submit(this::invokeDestroyCastSessionError);
            }
            cache.removeCastSession(sessionId);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the one-argument form, with the caller's reason passed to the server.
     */
    public void destroyCastSession(int sessionId, CastSessionMessage.SessionDestroyReason destroyReason) {
        try {
            Result response = httpRequestExecutor.destroyCastSession(sessionId, destroyReason).get();
            if (Code.OK != response.getCode() && callback != null) {
                thread.submit(this::invokeDestroyCastSessionFailure);
            }
            cache.removeCastSession(sessionId);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the server accepts, the report is marked offline and published before MQTT
     * disconnects, so the last message on that code shows the display as offline. A non-OK reply
     * returns early and leaves MQTT connected and the report unchanged.
     */
    public void displayOffline() {
        try {
            DisplayReportVO online = cache.getOnlineDisplayByID(displayDeviceId);
            Result response = httpRequestExecutor.displayOffline(online.getDisplayDevice().getDisplayDeviceId()).get();
            if (Code.OK != response.getCode()) {
                if (callback != null)
                    thread.submit(this::invokeDisplayOfflineError);
                return;
            }

            online.setDisplayDeviceOnline(false);
            reportDisplayInternal(online);
            mqttLogic.disconnect(online.getDisplayDevice().getDisplayCode());

            if (callback != null)
                thread.submit(this::invokeDisplayOffline);

            // The report is stored again under display code 0, the same key build() uses, so a
            // later displayOnline starts from the pre-online state.
            cache.clearOnlineDisplay();
            cache.addOnlineDisplay(displayDeviceId, 0, online);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers with the name and network values held in the cached report, so the init and update
     * methods must set these first. A non-OK reply posts an init error and leaves MQTT
     * unconnected.
     */
    public void displayOnline() {
        try {
            DisplayReportVO online = cache.getOnlineDisplayByID(displayDeviceId);
            Result<DisplayOnlineResponse> response = httpRequestExecutor.displayOnline(displayDeviceId,
                    online.getDisplayDevice().getDisplayDeviceName(),
                    online.getDisplayDevice().getIp(),
                    online.getDisplayDevice().getGateway(),
                    online.getDisplayDevice().getMask()).get();
            if (Code.OK != response.getCode()) {
                if (callback != null)
                    thread.submit(this::invokeDisplayOnlineError);
                return;
            }

            // The display code from the server becomes the MQTT address of this display and the
            // key under which incoming sessions are checked in onCastSession.
            online.getDisplayDevice().setDisplayCode(response.getData().getDisplayCode());
            online.getDisplayDevice().setOutIp(response.getData().getOutIp());
            online.setDisplayDeviceOnline(true);
            cache.addOnlineDisplay(displayDeviceId, online.getDisplayDevice().getDisplayCode(), online);

            // Connects before publishing, so the report goes out on the connection just opened.
            // The online callback is only queued, so it may run before or after the publish.
            mqttLogic.connect(online.getDisplayDevice().getDisplayCode());
            if (callback != null)
                thread.submit(() -> this.invokeDisplayOnline(online));
            reportDisplayInternal(online);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * MIX_CAST returns this device's cached key, which is null if acquiring it failed.
     * DISPLAY_MIRROR returns the shared peer key. A non-P2P session is only logged and still
     * follows its cast type; any other type, or an unknown session id, returns null.
     */
    public P2PKeyVO getP2PKey(int sessionId) {
        CastSessionVO cs = cache.getCastSession(sessionId);
        if (cs != null) {
            if (CastProtocol.P2P != cs.getCastProtocol())
                SDKLog.e(TAG, "getP2PKey error: this session protocol is not P2P");
            if (CastType.MIX_CAST == cs.getCastType())
                return cache.getP2PKey(displayDeviceId);
            else if (CastType.DISPLAY_MIRROR == cs.getCastType())
                return p2pKeyFromPeer;
        } else {
            SDKLog.e(TAG, "getP2PKey error: this sessionId not created = " + sessionId);
        }
        return null;
    }

    /**
     * True only when the reply code is OK and the bound-device list is non-empty; a failed call or
     * exception gives false.
     */
    public boolean isBoundByAccount(String bindAccount) {
        try {
            Result response = httpRequestExecutor.getBoundAccount(bindAccount).get();
            if (Code.OK != response.getCode()) {
                return false;
            }
            SDKLog.d(TAG, "isBoundByAccount: " + response);
            return ((AccountBindDeviceResponse) response.getData()).getBoundDisplayDevices().isEmpty() ? false : true;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCastSession(CastSessionVO castSession, CastSessionMessage.SessionAction action, String mediaPayload, CastSessionMessage.SessionDestroyReason destroyReason) {
        // Drops messages whose session belongs to a display code other than the one in the cached
        // online report.
        if (cache.getOnlineDisplayByID(displayDeviceId).getDisplayDevice().getDisplayCode() != castSession.getDisplayCode()) {
            SDKLog.e(TAG, "onCastSession error: session display not equal online display");
            return;
        }
        CastProtocol protocol = castSession.getCastProtocol();
        switch (action) {
            // The session is cached before the key request, and acquireP2PKey blocks this thread
            // until the HTTP call ends. A key error is queued before the create callback, so on
            // the single callback thread the app sees onError first.
            case CREATE:
                cache.addCastSession(castSession.getCastSessionId(), castSession);
                if (CastProtocol.P2P == protocol && CastType.MIX_CAST == castSession.getCastType())
                    acquireP2PKey();
                if (callback != null)
                    thread.submit(() -> this.invokeCastSessionCreate(castSession));
                break;
            // The peer key is refreshed before onReadyToPush is queued, so the app reading
            // getP2PKey inside that callback gets the new values.
            case CONFIG:
                refreshP2PKeyFromMediaPayload(castSession, mediaPayload);
                if (callback != null)
                    thread.submit(() -> this.invokeReadyToPush(castSession, mediaPayload));
                break;
            case START:
                if (callback != null)
                    thread.submit(() -> this.invokeCastSessionPushStart(castSession, mediaPayload));
                break;
            case STOP:
                if (callback != null)
                    thread.submit(() -> this.invokeCastSessionPushEnd(castSession));
                break;
            case DESTROY:
                cache.removeCastSession(castSession.getCastSessionId());
                // This runs only for P2P mixed-cast sessions, the ones that acquire the device's
                // own key. releaseP2PKey returns at once when no key is cached.
                if (CastProtocol.P2P == protocol && CastType.MIX_CAST == castSession.getCastType())
                    releaseP2PKey();
                if (callback != null)
                    thread.submit(() -> this.invokeCastSessionDestroy(castSession, destroyReason));
                break;
            // The payload is parsed later, on the callback thread, inside
            // invokeCastSessionErrorMessage.
            case ERROR:
                if (callback != null)
                    thread.submit(() -> this.invokeCastSessionErrorMessage(mediaPayload));
                break;
            default:
                break;
        }
    }

    /**
     * Unlike every other event, data goes straight to the app on the thread delivering it, so it
     * can run at the same time as queued callbacks.
     */
    @Override
    public void onData(String data) {
        IDisplayCallback callback = this.callback;
        if (callback != null)
            callback.onCastSessionData(data);
    }

    @Override
    public void onMySelfDisconnected(String identifyCode) {
        if (callback != null)
            thread.submit(() -> this.invokeMySelfDisconnected(identifyCode));
    }

    @Override
    public void onServerDied() {
        SDKLog.i(TAG, "onServerDied");
        if (callback != null) {
            thread.submit(this::invokeServerDiedError);
        }
    }

    /**
     * The app's listener. Except for onCastSessionData, every method is called on the manager's
     * single callback thread.
     */
    public interface IDisplayCallback {
        void onCastSessionCreate(CastSessionVO castSession);

        void onCastSessionData(String castData);

        void onCastSessionDestroy(CastSessionVO castSession, CastSessionMessage.SessionDestroyReason destroyReason);

        void onCastSessionPushEnd(CastSessionVO castSession);

        void onCastSessionPushStart(CastSessionVO castSession, String mediaPayload);

        void onDisplayOffline();

        void onDisplayOnline(int displayCode);

        void onError(CastError error);

        void onMySelfDisconnected(String displayCode);

        void onReadyToPush(CastSessionVO castSession, String mediaPayload);
    }

    /**
     * Sends CONFIG to the controller. For a P2P session it carries the key JSON, which the
     * receiving side turns into its peer key through the same CONFIG handling seen in
     * onCastSession.
     */
    public void readyToPush(int sessionId) {
        CastSessionVO cs = cache.getCastSession(sessionId);
        if (cs != null) {
            String mediaPayload = generateMediaPayload(cs);
            sendCastSessionMessage(cs, CastSessionMessage.SessionAction.CONFIG, mediaPayload);
        } else {
            SDKLog.e(TAG, "configCastSession error: this sessionId not created = " + sessionId);
        }
    }

    /**
     * Sends START with the same generated payload as readyToPush, so a key change in between is
     * reflected.
     */
    public void startPush(int sessionId) {
        CastSessionVO cs = cache.getCastSession(sessionId);
        if (cs != null) {
            String mediaPayload = generateMediaPayload(cs);
            sendCastSessionMessage(cs, CastSessionMessage.SessionAction.START, mediaPayload);
        } else {
            SDKLog.e(TAG, "startPush error: this sessionId not created = " + sessionId);
        }
    }

    /**
     * STOP always carries an empty payload; only the session identifies what stops.
     */
    public void stopPush(int sessionId) {
        CastSessionVO cs = cache.getCastSession(sessionId);
        if (cs != null) {
            sendCastSessionMessage(cs, CastSessionMessage.SessionAction.STOP, "");
        } else {
            SDKLog.e(TAG, "stopPush error: this sessionId not created = " + sessionId);
        }
    }

    /**
     * The update methods share the manager's lock with acquire, release and destroyAll. Each
     * changes the cached report in place, stores it again under the current display code and
     * publishes it, so mqttLogic must already be set.
     */
    public synchronized void updateCastEnable(boolean isEnable) {
        DisplayReportVO online = cache.getOnlineDisplayByID(displayDeviceId);
        online.setCastEnable(isEnable);
        cache.addOnlineDisplay(displayDeviceId, online.getDisplayDevice().getDisplayCode(), online);
        reportDisplayInternal(online);
    }

    public synchronized void updateCastExclusive(boolean isExclusive) {
        DisplayReportVO online = cache.getOnlineDisplayByID(displayDeviceId);
        online.setCastExclusive(isExclusive);
        cache.addOnlineDisplay(displayDeviceId, online.getDisplayDevice().getDisplayCode(), online);
        reportDisplayInternal(online);
    }

    /**
     * Updates every slot whose cast type matches, skipping one already equal to the argument; a
     * type with no existing slot is not added. A null slot is ignored.
     */
    public synchronized void updateCastSlot(CastSlot castSlot) {
        if (castSlot == null)
            return;
        DisplayReportVO online = cache.getOnlineDisplayByID(displayDeviceId);
        for (CastSlot cs : online.getCastSlots()) {
            if (cs.getCastType() == castSlot.getCastType()) {
                if (cs.equals(castSlot)) {
                    continue;
                }
                cs.setUsed(castSlot.getUsed());
                cs.setMax(castSlot.getMax());
            }
        }

        cache.addOnlineDisplay(displayDeviceId, online.getDisplayDevice().getDisplayCode(), online);
        reportDisplayInternal(online);
    }

    /**
     * A name that Utils.isHasContent rejects is ignored and nothing is published.
     */
    public synchronized void updateDisplayName(String displayName) {
        if (!Utils.isHasContent(displayName))
            return;
        DisplayReportVO online = cache.getOnlineDisplayByID(displayDeviceId);
        online.getDisplayDevice().setDisplayDeviceName(displayName);
        cache.addOnlineDisplay(displayDeviceId, online.getDisplayDevice().getDisplayCode(), online);
        reportDisplayInternal(online);
    }

    public synchronized void updateDisplaySupportInfo(DisplaySupportVO displaySupportVO) {
        if (displaySupportVO == null)
            return;
        DisplayReportVO online = cache.getOnlineDisplayByID(displayDeviceId);
        // Stores the result of DisplaySupportVO.copy, not the caller's object; initDisplaySupport
        // stores the caller's object itself.
        online.setDisplaySupport(DisplaySupportVO.copy(displaySupportVO));
        cache.addOnlineDisplay(displayDeviceId, online.getDisplayDevice().getDisplayCode(), online);
        reportDisplayInternal(online);
    }

    /**
     * All three values must pass Utils.isHasContent, or nothing changes; partial updates are not
     * possible.
     */
    public synchronized void updateNetwork(String ip, String gateway, String mask) {
        if (!(Utils.isHasContent(ip) && Utils.isHasContent(gateway) && Utils.isHasContent(mask)))
            return;
        DisplayReportVO online = cache.getOnlineDisplayByID(displayDeviceId);
        online.getDisplayDevice().setIp(ip);
        online.getDisplayDevice().setGateway(gateway);
        online.getDisplayDevice().setMask(mask);
        cache.addOnlineDisplay(displayDeviceId, online.getDisplayDevice().getDisplayCode(), online);
        reportDisplayInternal(online);
    }

    /**
     * Every Builder owns one manager and one report, and each setter writes into them at once.
     * initDisplayDeviceId must run before setMQTTClientImpl and build, because both read the id at
     * call time.
     */
    public static class Builder {
        private final DisplayManager manager = new DisplayManager();
        private final DisplayReportVO report = new DisplayReportVO();

        public synchronized DisplayManager build() {
            // Stores the report under the current device id with display code 0; calling build
            // again stores it again and returns the same manager.
            manager.cache.addOnlineDisplay(manager.displayDeviceId, 0, report);
            return manager;
        }

        public synchronized Builder initCastEnable(boolean isEnable) {
            report.setCastEnable(isEnable);
            return this;
        }

        public synchronized Builder initCastExclusive(boolean isExclusive) {
            report.setCastExclusive(isExclusive);
            return this;
        }

        public synchronized Builder initCastSlots(CastSlot[] castSlots) {
            report.setCastSlots(castSlots);
            return this;
        }

        public synchronized Builder initDisplayDeviceId(String deviceId) {
            report.getDisplayDevice().setDisplayDeviceId(deviceId);
            // Changes the id used for cache keys, so calling it after build leaves the stored
            // report under the old id.
            manager.displayDeviceId = deviceId;
            return this;
        }

        public synchronized Builder initDisplayName(String displayName) {
            report.getDisplayDevice().setDisplayDeviceName(displayName);
            return this;
        }

        public synchronized Builder initDisplaySupport(DisplaySupportVO displaySupportVO) {
            report.setDisplaySupport(displaySupportVO);
            return this;
        }

        public synchronized Builder initNetwork(String ip, String gateway, String mask) {
            report.getDisplayDevice().setIp(ip);
            report.getDisplayDevice().setGateway(gateway);
            report.getDisplayDevice().setMask(mask);
            return this;
        }

        /**
         * 设置接收端的监听
         * @param callback 接收端的回调实现
         */
        public synchronized Builder setCallback(IDisplayCallback callback) {
            manager.callback = callback;
            return this;
        }

        /**
         * 设置http网络请求对象，包含真正的请求实现以及http接口的所有配置
         * @param impl 网络请求的真正实现
         * @param config http接口的配置，为null时使用默认配置
         * @param dev 是否为测试环境，会设置到所用的配置上
         */
        public synchronized Builder setHttpRequestImpl(IHttpRequester impl, HTTPConfig config, boolean dev) {
            // A null config is replaced with DefaultHTTPConfig, and the dev flag is applied to
            // whichever config ends up in use.
            manager.httpRequestExecutor.setHttpRequester(impl);
            if (config == null) {
                config = new DefaultHTTPConfig();
            }
            config.setTestEnable(dev);
            manager.httpRequestExecutor.setHttpConfig(config);
            return this;
        }

        /**
         * 设置json解析的实现
         * @param jsonImpl json解析实现
         */
        public synchronized Builder setJsonImpl(IJson jsonImpl) {
            manager.jsonParser.setJsonImpl(jsonImpl);
            return this;
        }

        /**
         * 设置mqtt客户端实现，包含真正的mqtt实现以及mqtt业务逻辑服务的所有配置
         * @param impl mqtt实现接口IMQTTClient的实现类
         * @param config mqtt业务逻辑服务的配置，为null时使用默认配置
         * @param dev 是否为测试环境，会设置到所用的配置上
         */
        public synchronized Builder setMQTTClientImpl(IMQTTClient impl, MQTTConfig config, boolean dev) {
            // The MQTT logic takes the device id at this point. The cast below relies on the
            // factory returning DisplayMQTTImpl for the DISPLAY type.
            manager.mqttLogic = MQTTLogicFactory.create(MQTTLogic.MQTTLogicType.DISPLAY, manager.displayDeviceId);
            if (config == null) {
                config = new DefaultMQTTConfig();
            }
            config.setTestEnable(dev);
            ((DisplayMQTTImpl) manager.mqttLogic).setCallback(manager);
            manager.mqttLogic.setMQTTClientImpl(impl, config);
            // Shares the manager's parser, so setJsonImpl affects HTTP and MQTT alike whether it
            // is called before or after this.
            manager.mqttLogic.setJsonParser(manager.jsonParser);
            return this;
        }

        /**
         * 设置日志打印对象
         * @param logger 日志打印实现类
         */
        public synchronized Builder setSDKLogger(ISDKLogger logger) {
            // Sets the logger through SDKLog's static method, so the choice is shared by every
            // user of SDKLog, not tied to this manager.
            SDKLog.setImpl(logger);
            return this;
        }
    }
}
