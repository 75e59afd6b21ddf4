/*
 * Drives the controller side of a cast session. It assembles a manager from pluggable HTTP, MQTT,
 * JSON and logger implementations, then runs account, binding, display-connection and cast-session
 * operations as blocking HTTP requests whose results land in a per-manager GlobalCache keyed by
 * the controller guid. Session control messages and private data go to the connected display over
 * MQTT, and the MQTT layer calls back into the overridden callback methods here, which check the
 * cache and forward events. Every listener notification is submitted to one single-thread
 * executor, so notifications run off the caller's thread and in submission order. In the Builder,
 * the controller id must be set before the MQTT client, and build() must run before any method
 * that reads the controller device from the cache.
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
import com.selnolix.yimultiscreenserver.sdk.core.http.response.CastSessionResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.Code;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.ConnectDisplayResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.LoginUserResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.Result;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.VerifyCodeResponse;
import com.selnolix.yimultiscreenserver.sdk.core.json.IJson;
import com.selnolix.yimultiscreenserver.sdk.core.json.JsonParser;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.IMQTTClient;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.MQTTLogic;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.MQTTLogicFactory;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.impl.ControllerMQTTImpl;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.AccountBindDeviceMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.DataMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.YMSMessage;
import com.selnolix.yimultiscreenserver.sdk.util.CastError;
import com.selnolix.yimultiscreenserver.sdk.util.ISDKLogger;
import com.selnolix.yimultiscreenserver.sdk.util.SDKLog;
import com.selnolix.yimultiscreenserver.sdk.util.SDKThreadPool;
import com.selnolix.yimultiscreenserver.sdk.vo.account.AccountBindDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.account.LoginUserVO;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType;
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceType;
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.p2p.P2PKeyVO;
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * Registered as the MQTT callback target of its own ControllerMQTTImpl in
 * Builder.setMQTTClientImpl, so inbound display, session and account events arrive through the
 * overridden methods further down.
 */
public class ControllerManager implements ControllerMQTTImpl.IControllerMQTTCallback {
    /**
     * Used as the log tag and also passed to createSingleThreadPool when the callback executor is
     * made.
     */
    private static final String TAG = ControllerManager.class.getSimpleName();

    /**
     * Assigned only by Builder.setMQTTClientImpl. The connect, publish, subscribe and disconnect
     * paths dereference it, so they need that builder step to have run.
     */
    private MQTTLogic mqttLogic;
    /**
     * The listener may stay null. Every notification site checks for null before submitting work.
     */
    private IControllerCallback callback;

    /**
     * The single worker runs every listener call, which keeps them in the order they were
     * submitted and off the thread that made the request or delivered the MQTT message.
     */
    private final ExecutorService thread = SDKThreadPool.createSingleThreadPool(TAG);

    /**
     * Key for the controller device, the connected display and the server-assigned P2P key in the
     * cache. Incoming session guids are also compared against it.
     */
    private String guid;

    /*
     * 请注意：p2pKey有两个来源
     * 1. 由服务器分配下来，用于P2P镜像，在创建session后向服务器获取，在destroy session的时候release
     * 2. 由对端通过Media Payload传递，用于P2P混播
     */
    private final P2PKeyVO p2pKeyFromPeer = new P2PKeyVO();
    /**
     * A new GlobalCache per manager. It holds the controller device, the connected and online
     * displays, the cast sessions and the server-assigned P2P key.
     */
    private final GlobalCache cache = new GlobalCache();
    /**
     * Every call on this executor returns a future that the methods here wait on with get(), so
     * each request method blocks its caller until the server answers or the future fails.
     */
    private final IHttpRequestExecutor httpRequestExecutor = HttpRequesterFactory.create();
    /**
     * One parser object is shared by the HTTP executor, the MQTT logic and the payload encoding in
     * this class, so setJsonImpl on the builder reaches all three.
     */
    private final JsonParser jsonParser = new JsonParser();

    /**
     * Private, so instances come only from Builder. Wiring the parser here works even if
     * setJsonImpl runs later, because that setter updates this same parser object. guid keeps the
     * fixed default below until Builder.initControllerDeviceId replaces it.
     */
    private ControllerManager() {
        httpRequestExecutor.setJsonParser(jsonParser);
        guid = "fake-guid";
    }

    /**
     * Fetches the server-assigned key for P2P mirror sessions and caches it under guid. It is
     * synchronized on the manager, like releaseP2PKey, so a fetch and a release never interleave.
     */
    private synchronized void acquireP2PKey() {
        // A key that is already cached means nothing needs fetching, so repeated mirror CREATE
        // messages share one key until releaseP2PKey drops it.
        if (null != cache.getP2PKey(guid)) {
            return;
        }
        try {
            // Blocks the current thread until the server answers. When reached from onCastSession,
            // that is the thread delivering the MQTT message.
            final Result<P2PKeyVO> result = this.httpRequestExecutor
                    .acquireP2PKey(guid)
                    .get();

            final int successCode = Code.OK;

            // Any code other than OK leaves the cache without a key and reports MAIN_VERIFY_FAIL
            // with SUB_P2P_KEY_VERIFY_ACQUIRE_FAIL, so the next mirror CREATE tries again.
            if (successCode != result.getCode()) {
                if (null != this.callback) {
                    this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_VERIFY_FAIL, CastError.Code.SUB_P2P_KEY_VERIFY_ACQUIRE_FAIL)));

                }
                return;
            }
            // Copies the five key fields into a fresh P2PKeyVO, so the cache holds its own object
            // rather than the response data object.
            P2PKeyVO p2pKeyVO = new P2PKeyVO();
            p2pKeyVO.setInitAppString(result.getData().getInitAppString());
            p2pKeyVO.setDid(result.getData().getDid());
            p2pKeyVO.setP2pKey(result.getData().getP2pKey());
            p2pKeyVO.setCrcKey(result.getData().getCrcKey());
            p2pKeyVO.setApiLicense(result.getData().getApiLicense());

            // Stored under guid, where getP2PKey reads it for DISPLAY_MIRROR sessions and
            // releaseP2PKey checks it before contacting the server.
            cache.addP2PKey(guid, p2pKeyVO);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // further up can still see the interruption. The listener then gets the same error as
            // for a rejected response.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            if (null != this.callback) {
                this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_VERIFY_FAIL, CastError.Code.SUB_P2P_KEY_VERIFY_ACQUIRE_FAIL)));
            }
        }
    }

    /**
     * Collects configuration into one ControllerManager and one ControllerDeviceVO, both created
     * eagerly. Each setter mutates them directly, and build() hands out that same manager
     * instance.
     */
    public static class Builder {
        private final ControllerManager controllerManager;
        private final ControllerDeviceVO componentController;

        public Builder() {
            this.controllerManager = new ControllerManager();
            this.componentController = new ControllerDeviceVO();
        }

        /**
         * Sets both the device VO guid and the manager guid. It must precede setMQTTClientImpl and
         * build(), which read controllerManager.guid at the moment they are called.
         */
        public synchronized Builder initControllerDeviceId(String controllerDeviceId) {
            this.componentController.setGuid(controllerDeviceId);
            this.controllerManager.guid = controllerDeviceId;
            return this;
        }

        /**
         * Stored on the device VO, which is later sent to the server by connectDisplay and
         * disconnectDisplay.
         */
        public synchronized Builder initNetwork(String ip, String gateway, String mask) {
            this.componentController.setIp(ip);
            this.componentController.setGateway(gateway);
            this.componentController.setMask(mask);
            return this;
        }

        /**
         * login later reads this type from the cached device. After build(), updateControllerType
         * changes it.
         */
        public synchronized Builder initControllerType(ControllerDeviceType controllerDeviceType) {
            this.componentController.setControllerDeviceType(controllerDeviceType);
            return this;
        }

        /**
         * Creates the CONTROLLER MQTT logic bound to the guid known at this moment, registers the
         * manager as its callback, and hands it the client, the config and the shared parser.
         * Calling this again replaces the previous logic object.
         */
        public synchronized Builder setMQTTClientImpl(IMQTTClient impl, MQTTConfig iotConfig, boolean isTestEnable) {
            // Both the cast below and the casts in the account-topic helpers rely on the factory
            // returning a ControllerMQTTImpl for the CONTROLLER type.
            this.controllerManager.mqttLogic = MQTTLogicFactory.create(MQTTLogic.MQTTLogicType.CONTROLLER, controllerManager.guid);

            // A null config falls back to DefaultMQTTConfig. The test flag is then written onto
            // whichever config is used, so a caller-supplied config object is modified.
            if (null == iotConfig) {
                iotConfig = new DefaultMQTTConfig();
            }

            iotConfig.setTestEnable(isTestEnable);

            ((ControllerMQTTImpl) this.controllerManager.mqttLogic).setCallback(this.controllerManager);

            this.controllerManager.mqttLogic.setMQTTClientImpl(impl, iotConfig);

            // The shared parser lets MQTT messages and HTTP responses use the same IJson
            // implementation.
            this.controllerManager.mqttLogic.setJsonParser(this.controllerManager.jsonParser);
            return this;
        }

        /**
         * Follows the MQTT setter's pattern: a null config becomes DefaultHTTPConfig, and the test
         * flag is set on the config before the executor receives it.
         */
        public synchronized Builder setHttpRequestImpl(IHttpRequester impl, HTTPConfig httpConfig, boolean isTestEnable) {
            this.controllerManager.httpRequestExecutor.setHttpRequester(impl);
            if (null == httpConfig) {
                httpConfig = new DefaultHTTPConfig();
            }
            httpConfig.setTestEnable(isTestEnable);
            this.controllerManager.httpRequestExecutor.setHttpConfig(httpConfig);
            return this;
        }

        /**
         * Installs the implementation into the single shared parser, so this setter works in any
         * order relative to the HTTP and MQTT setters.
         */
        public synchronized Builder setJsonImpl(IJson impl) {
            this.controllerManager.jsonParser.setJsonImpl(impl);
            return this;
        }

        /**
         * A null listener is allowed; all notifications are then skipped.
         */
        public synchronized Builder setCallback(IControllerCallback callback) {
            this.controllerManager.callback = callback;
            return this;
        }

        /**
         * SDKLog.setImpl is a static call, so the logger applies to every SDKLog use, not only
         * this manager's.
         */
        public synchronized Builder setSDKLogger(ISDKLogger impl) {
            SDKLog.setImpl(impl);
            return this;
        }

        /**
         * Registers the device VO under the current guid. login, connectDisplay, updateNetwork and
         * the session sends read it back by guid, so build() has to follow initControllerDeviceId.
         * Repeated calls re-register and return the same manager.
         */
        public synchronized ControllerManager build() {
            this.controllerManager.cache.addControllerDevice(this.controllerManager.guid, this.componentController);

            return this.controllerManager;
        }
    }

    /**
     * Applies a key the display sent in a CONFIG payload. Only P2P sessions are handled; other
     * protocols leave the peer key untouched.
     */
    private void refreshP2PKeyFromMediaPayload(CastSessionVO castSessionVO, String mediaPayload) {
        if (CastProtocol.P2P == castSessionVO.getCastProtocol()) {
            // Locking the final peer-key object keeps the five field writes together against
            // concurrent refreshes. The object is mutated in place, so a reference already
            // returned by getP2PKey for a MIX_CAST session sees the new values.
            synchronized (this.p2pKeyFromPeer) {
                final P2PKeyVO p2pKeyVO = jsonParser.fromJson(mediaPayload, P2PKeyVO.class);
                // A payload the parser cannot turn into a key leaves the previous peer key in
                // place.
                if (null == p2pKeyVO) {
                    SDKLog.e(TAG, "refreshP2PKeyFromMediaPayload error: media payload is not a key");
                    return;
                }
                this.p2pKeyFromPeer.setInitAppString(p2pKeyVO.getInitAppString());
                this.p2pKeyFromPeer.setDid(p2pKeyVO.getDid());
                this.p2pKeyFromPeer.setP2pKey(p2pKeyVO.getP2pKey());
                this.p2pKeyFromPeer.setCrcKey(p2pKeyVO.getCrcKey());
                this.p2pKeyFromPeer.setApiLicense(p2pKeyVO.getApiLicense());
            }
        }
    }

    /**
     * Changes the type on the cached controller device and stores it back. The device is
     * dereferenced without a check, so build() must have registered it.
     */
    public synchronized ControllerManager updateControllerType(ControllerDeviceType controllerDeviceType) {
        final ControllerDeviceVO controllerDeviceVO = this.cache.getControllerDevice(guid);
        controllerDeviceVO.setControllerDeviceType(controllerDeviceType);
        this.cache.addControllerDevice(guid, controllerDeviceVO);
        return this;
    }

    /**
     * update controller network
     *
     * @param ip      ip
     * @param gateway gateway
     * @param mask    mask
     * @return controller manager
     */
    public synchronized ControllerManager updateNetwork(String ip, String gateway, String mask) {
        // Replaces the network fields on the cached device. Later connectDisplay and
        // disconnectDisplay requests send these values, because both pass the cached device.
        final ControllerDeviceVO controllerDeviceVO = this.cache.getControllerDevice(guid);
        controllerDeviceVO.setIp(ip);
        controllerDeviceVO.setGateway(gateway);
        controllerDeviceVO.setMask(mask);
        this.cache.addControllerDevice(guid, controllerDeviceVO);
        return this;
    }

    /**
     * request a verification code
     *
     * @param phoneNum phone number of the account
     * @return true if SMS is successfully sent
     */
    public boolean requestVerifyCode(String phoneNum) {
        // Returns true only when the server answers OK and its VerifyCodeResponse reports the SMS
        // as sent. Non-OK codes, interrupts and execution failures all return false.
        try {
            final Result result = this.httpRequestExecutor
                    .requireVerifyCode(phoneNum)
                    .get();

            final int successCode = Code.OK;

            // Every non-OK code reaches the listener as MAIN_ACCOUNT_FAIL. The sub code is chosen
            // by whether the server returned ERR_SMS_REACH_TODAY_COUNT.
            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    if (Code.ERR_SMS_REACH_TODAY_COUNT != result.getCode()) {
                        this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_SEND_SMS_REACH_TODAY_COUNT_FAIL)));
                    } else {
                        this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_SEND_SMS_FAIL)));
                    }
                }
                return false;
            }

            SDKLog.d(TAG, "requestVerifyCode: " + result);
            // The cast relies on an OK verify-code result carrying a VerifyCodeResponse as its
            // data.
            return ((VerifyCodeResponse) result.getData()).isSMSSuccessSend();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Login with account & password
     *
     * @param userName login user name
     * @param password login password
     * @return the logged user info
     */
    public LoginUserVO login(String userName, String password) {
        // Sends the credentials together with the cached controller type and guid. On OK it
        // returns the user and subscribes to that account's MQTT topic; on any failure it returns
        // null.
        try {
            final Result result = this.httpRequestExecutor
                    .login(userName, password, cache.getControllerDevice(guid).getControllerDeviceType(), guid, "verifyCode")
                    .get();

            final int successCode = Code.OK;

            // Only ERR_AUTH_INVALID_VERIFY_CODE is reported to the listener. Other non-OK codes
            // just return null.
            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    if (Code.ERR_AUTH_INVALID_VERIFY_CODE == result.getCode()) {
                        // 数据上报
                        this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_USER_TOKEN_INVALID_FAIL)));
                    }
                }
                return null;
            }

            SDKLog.d(TAG, "login: " + result);

            final LoginUserVO loginUserVO = ((LoginUserResponse) result.getData()).getUser();
            // Needs the mqttLogic from setMQTTClientImpl. The topic is keyed on the returned
            // user's account id.
            this.subscribeAccountTopic(loginUserVO);
            return loginUserVO;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Log out from the account
     *
     * @param loginUserVO user logged in
     */
    public void logout(LoginUserVO loginUserVO) {
        // Needs a non-null user for its access token. On OK the account topic is unsubscribed; a
        // rejected logout keeps the subscription.
        try {
            final Result result = this.httpRequestExecutor
                    .logout(loginUserVO.getAccessToken())
                    .get();

            final int successCode = Code.OK;

            // An invalid token and every other code map to two different account sub codes. An
            // interrupt or execution failure produces no listener call.
            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    if (Code.ERR_AUTH_INVALID_TOKEN == result.getCode()) {
                        // 数据上报
                        this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_USER_TOKEN_INVALID_FAIL)));
                    } else {
                        // 数据上报
                        this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_ACCOUNT_NOT_EXIST_FAIL)));
                    }
                }
                return;
            }
            SDKLog.d(TAG, "logout: " + result);
            this.unsubscribeAccountTopic(loginUserVO);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

    }

    /**
     * refresh
     * @param refreshToken refresh token
     * @return logged user info
     */
    public LoginUserVO refresh(String refreshToken) {
        // Exchanges a refresh token, sent with guid, for a fresh user. Like login, it subscribes
        // the account topic again on success and returns null on any failure.
        try {
            final Result result = this.httpRequestExecutor
                    .refresh(guid, refreshToken)
                    .get();

            final int successCode = Code.OK;

            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    if (Code.ERR_AUTH_INVALID_TOKEN == result.getCode()) {
                        // 数据上报
                        this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_USER_TOKEN_INVALID_FAIL)));
                    } else {
                        // 数据上报
                        this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_ACCOUNT_NOT_EXIST_FAIL)));
                    }
                }
                return null;
            }

            SDKLog.d(TAG, "refresh: " + result);
            final LoginUserVO loginUserVO = ((LoginUserResponse) result.getData()).getUser();
            this.subscribeAccountTopic(loginUserVO);
            return loginUserVO;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * unregister the account
     *
     * @param loginUserVO user logged in
     */
    public void unRegister(LoginUserVO loginUserVO) {
        // Uses the user's access token. On OK it drops the account topic subscription like logout
        // does; failures leave the subscription in place.
        try {
            final Result result = this.httpRequestExecutor
                    .unRegister(loginUserVO.getAccessToken())
                    .get();

            final int successCode = Code.OK;

            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    if (Code.ERR_AUTH_INVALID_TOKEN == result.getCode()) {
                        this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_USER_TOKEN_INVALID_FAIL)));
                    } else {
                        this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_ACCOUNT_NOT_EXIST_FAIL)));
                    }
                }
                return;
            }
            SDKLog.d(TAG, "unRegister: " + result);
            this.unsubscribeAccountTopic(loginUserVO);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * bind a display to an account
     *
     * @param displayCode display code to bind to the account
     * @param alias       alias
     * @param loginUserVO user logged to call this remote
     * @return bound device info
     */
    public AccountBindDeviceVO bindDisplay(String displayCode, String alias, LoginUserVO loginUserVO) {
        // Binds a display by its code and returns the first entry of the response's bound-device
        // list, or null on any failure.
        try {
            final Result result = this.httpRequestExecutor
                    .bindDisplay(displayCode, alias, loginUserVO.getAccessToken())
                    .get();

            final int successCode = Code.OK;

            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    // There are three outcomes: an invalid token, a display that is already bound,
                    // and every remaining code, which is reported with the display-not-exist sub
                    // code.
                    int logout = Code.ERR_AUTH_INVALID_TOKEN;
                    int onlyOneDisplay = Code.ERR_DEVICE_ALREADY_BOUND;
                    if (logout == result.getCode()) {
                        CastError castError = new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_USER_TOKEN_INVALID_FAIL);
                        this.thread.submit(() -> callback.onError(castError));
                    } else if (onlyOneDisplay == result.getCode()) {
                        CastError castError = new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_BIND_DISPLAY_ALREADY_BOUND_FAIL);
                        this.thread.submit(() -> callback.onError(castError));
                    } else {
                        CastError castError = new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_BIND_DISPLAY_NOT_EXIST_FAIL);
                        this.thread.submit(() -> callback.onError(castError));
                    }
                }
                return null;
            }

            SDKLog.d(TAG, "bindDisplay: " + result);
            AccountBindDeviceResponse bindDeviceResponse = (AccountBindDeviceResponse) result.getData();
            return bindDeviceResponse.getBoundDisplayDevices().get(0);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * unbind display device from the account
     *
     * @param displayCode display's code to unbind
     * @param loginUserVO current user logged in
     */
    public void unBindDisplay(String displayCode, LoginUserVO loginUserVO) {
        // Returns nothing on success, so failures are visible only through the listener.
        try {
            final Result result = this.httpRequestExecutor
                    .unBindDisplay(displayCode, loginUserVO.getAccessToken())
                    .get();

            final int successCode = Code.OK;

            // An invalid token, ERR_DEVICE_NOT_EXIST and all remaining codes produce three
            // distinct sub codes. Interrupts and execution failures produce no listener call.
            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    int logout = Code.ERR_AUTH_INVALID_TOKEN;
                    int notAdmin = Code.ERR_DEVICE_NOT_EXIST;
                    if (logout == result.getCode()) {
                        CastError castError = new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_USER_TOKEN_INVALID_FAIL);
                        this.thread.submit(() -> callback.onError(castError));
                    } else if (notAdmin == result.getCode()) {
                        CastError castError = new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_BIND_DISPLAY_NOT_EXIST_FAIL);
                        this.thread.submit(() -> callback.onError(castError));
                    } else {
                        CastError castError = new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_BIND_DISPLAY_NOT_BOUND_FAIL);
                        this.thread.submit(() -> callback.onError(castError));
                    }
                }
                return;
            }
            SDKLog.d(TAG, "unBindDisplay: " + result);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }


    /**
     * update the bound display's alias in the account
     *
     * @param displayCode display's code to set
     * @param alias       display's alias to replace
     * @param loginUserVO current user logged in
     * @return new bound info
     */
    public AccountBindDeviceVO updateBindDisplayAlias(String displayCode, String alias, LoginUserVO loginUserVO) {
        try {
            // Uses the same error mapping as unBindDisplay. On success, the first entry of the
            // response's bound list is taken as the updated binding.
            final Result result = this.httpRequestExecutor
                    .updateBindDisplayAlias(displayCode, alias, loginUserVO.getAccessToken())
                    .get();

            final int successCode = Code.OK;

            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    int logout = Code.ERR_AUTH_INVALID_TOKEN;
                    int notAdmin = Code.ERR_DEVICE_NOT_EXIST;
                    if (logout == result.getCode()) {
                        CastError castError = new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_USER_TOKEN_INVALID_FAIL);
                        this.thread.submit(() -> callback.onError(castError));
                    } else if (notAdmin == result.getCode()) {
                        CastError castError = new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_BIND_DISPLAY_NOT_EXIST_FAIL);
                        this.thread.submit(() -> callback.onError(castError));
                    } else {
                        CastError castError = new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_BIND_DISPLAY_NOT_BOUND_FAIL);
                        this.thread.submit(() -> callback.onError(castError));
                    }
                }
                return null;
            }

            SDKLog.d(TAG, "updateBindDisplayAlias: " + result);

            final AccountBindDeviceResponse accountBindDeviceResponse = (AccountBindDeviceResponse) result.getData();
            return accountBindDeviceResponse.getBoundDisplayDevices().get(0);

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get all displays bound to the current account
     *
     * @param loginUserVO the current logged user
     * @return all bound devices' info
     */
    public List<AccountBindDeviceVO> getAllBoundDevices(LoginUserVO loginUserVO) {
        // Failures and exceptions yield a new empty ArrayList instead of null. Only an invalid
        // token is reported to the listener.
        try {
            final Result result = this.httpRequestExecutor
                    .getAllBoundDevices(loginUserVO.getAccessToken())
                    .get();

            final int successCode = Code.OK;

            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    int logout = Code.ERR_AUTH_INVALID_TOKEN;
                    if (logout == result.getCode()) {
                        this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_ACCOUNT_FAIL, CastError.Code.SUB_USER_TOKEN_INVALID_FAIL)));
                    }
                }
                return new ArrayList<>();
            }

            SDKLog.d(TAG, "getAllBoundDevices: " + result);
            final AccountBindDeviceResponse accountBindDeviceResponse = (AccountBindDeviceResponse) result.getData();

            // The response's list is returned as is, not copied.
            return accountBindDeviceResponse.getBoundDisplayDevices();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Create a connection between controller and display device
     *
     * @param displayDeviceId the display to connect
     */
    public void connectDisplay(int displayDeviceId) {
        // Connects over HTTP first, then records the display, updates the out IP, opens the MQTT
        // link to the display code and finally notifies the listener. A non-OK answer stops before
        // the cache or MQTT is touched.
        try {
            final ControllerDeviceVO controllerDeviceVO = this.cache.getControllerDevice(guid);
            // The cached device VO is sent with the request and then modified below, so that same
            // object ends up holding the server-reported out IP.
            final Result<ConnectDisplayResponse> result = this.httpRequestExecutor
                    .connectDisplay(displayDeviceId, controllerDeviceVO)
                    .get();

            final int successCode = Code.OK;

            // Any non-OK code is reported as MAIN_CONNECT_FAIL with SUB_WAN_CONNECT_FAIL. An
            // exception produces no listener call.
            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_CONNECT_FAIL, CastError.Code.SUB_WAN_CONNECT_FAIL)));
                }
                return;
            }

            // A copy of the report is cached under both guid and display code. Session and data
            // sends look it up by guid, and onDisplayReport looks it up by code.
            final DisplayReportVO connectedDisplayReportVO = DisplayReportVO.copy(result.getData().getDisplayReport());
            // The display is cached before mqttLogic.connect, so a report arriving on the new MQTT
            // link already finds it in onDisplayReport's lookup.
            this.cache.addConnectedDisplay(guid, connectedDisplayReportVO.getDisplayDevice().getDisplayCode(), connectedDisplayReportVO);

            // update the controller's out IP from the response
            controllerDeviceVO.setOutIp(result.getData().getOutIp());
            this.cache.addControllerDevice(guid, controllerDeviceVO);

            // after the http connect succeeds, do the mqtt connect
            mqttLogic.connect(connectedDisplayReportVO.getDisplayDevice().getDisplayCode());

            // onDisplayConnected is submitted before onDisplayReport, and the single worker
            // delivers them in that order. The controller device passed along is read from the
            // cache when the task runs, not now.
            if (null != this.callback) {
                final DisplayDeviceVO myself = connectedDisplayReportVO.getDisplayDevice();
                this.thread.submit(() -> callback.onDisplayConnected(myself, cache.getControllerDevice(guid)));
                this.thread.submit(() -> callback.onDisplayReport(connectedDisplayReportVO));
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * disconnect between controller and display device
     *
     * @param displayDeviceId the display to disconnect
     */
    public void disconnectDisplay(int displayDeviceId) {
        // Asks the server to disconnect. On OK it closes the MQTT link, notifies with the cached
        // display and then drops the cache entry. A rejected request leaves both MQTT and the
        // cache untouched.
        try {
            final Result result = this.httpRequestExecutor
                    .disconnectDisplay(displayDeviceId, cache.getControllerDevice(guid))
                    .get();

            final int successCode = Code.OK;

            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_DISCONNECT_FAIL, CastError.Code.MAIN_DISCONNECT_FAIL)));
                }
                return;
            }

            // disconnect mqtt
            this.mqttLogic.disconnect(displayDeviceId);

            if (null != this.callback) {
                // Read before removeConnectedDisplay below, because once the entry is removed the
                // report would no longer be available for the notification.
                final DisplayReportVO connectedDisplayReportVO = cache.getConnectedDisplayByID(guid);
                if (null != connectedDisplayReportVO) {
                    this.thread.submit(() -> callback.onDisplayDisconnected(connectedDisplayReportVO.getDisplayDevice()));
                } else {
                    SDKLog.e(TAG, "disconnectDisplay error: " + displayDeviceId + " not in cache");
                }
            }
            // Removal happens whether or not a listener is set, so the manager forgets the display
            // in both cases.
            this.cache.removeConnectedDisplay(guid, displayDeviceId);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * create a cast session to display
     *
     * @param castType     cast type
     * @param castProtocol cast protocol
     * @return cast session
     */
    public CastSessionVO createCastSession(CastType castType, CastProtocol castProtocol) {
        // Needs a connected display in the cache. The server supplies the session id, and the rest
        // of the session is filled in locally from the arguments, the guid and the connected
        // display's code.
        try {
            DisplayReportVO displayReportVO = this.cache.getConnectedDisplayByID(guid);
            if (null == displayReportVO) {
                // not connected to any display, no need to send
                SDKLog.e(TAG, "createCastSession error: controller not connect to any display");
                return null;
            }

            // The request names the connected display by code. A non-OK answer reports
            // SUB_WAN_TRANSMIT_SESSION_CREATE_FAIL and caches nothing.
            final Result<CastSessionResponse> result = this.httpRequestExecutor
                    .createCastSession(displayReportVO.getDisplayDevice().getDisplayCode(), guid, castType, castProtocol)
                    .get();

            final int successCode = Code.OK;

            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_TRANSMIT_FAIL, CastError.Code.SUB_WAN_TRANSMIT_SESSION_CREATE_FAIL)));
                }
                return null;
            }

            // 根据服务端返回的sessionId构建session
            final CastSessionVO castSessionVO = new CastSessionVO();
            // Example: server id 7 with MIX_CAST over P2P yields a cached session 7 that
            // readyToPush, startPush and getP2PKey can later find by that id.
            castSessionVO.setCastSessionId(result.getData().getCastSessionId());
            castSessionVO.setCastType(castType);
            castSessionVO.setCastProtocol(castProtocol);
            castSessionVO.setGuid(guid);
            castSessionVO.setDisplayCode(displayReportVO.getDisplayDevice().getDisplayCode());

            // 正式在自己cache创建
            this.cache.addCastSession(castSessionVO.getCastSessionId(), castSessionVO);

            // Returns the instance read back from the cache, which is the one later sends mutate
            // when they attach the controller device.
            return this.cache.getCastSession(castSessionVO.getCastSessionId());
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * destroy a cast session
     *
     * @param sessionId the session you are to destroy
     */
    public void destroyCastSession(int sessionId) {
        // Destroys with reason CONTROLLER_NORMAL_FINISH. The local session is removed even when
        // the server refuses, but not when the future fails or is interrupted.
        try {
            final Result result = this.httpRequestExecutor
                    .destroyCastSession(sessionId, CastSessionMessage.SessionDestroyReason.CONTROLLER_NORMAL_FINISH)
                    .get();

            final int successCode = Code.OK;

            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_TRANSMIT_FAIL, CastError.Code.SUB_WAN_TRANSMIT_SESSION_DESTROY_FAIL)));
                }
                // fall down code
            }
            this.cache.removeCastSession(sessionId);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * destroy a cast session with the given reason
     *
     * @param sessionId     the session you are to destroy
     * @param destroyReason the reason of destroying
     */
    public void destroyCastSession(int sessionId, CastSessionMessage.SessionDestroyReason destroyReason) {
        // Behaves like the overload above but with a reason chosen by the caller. It too removes
        // the session after a non-OK answer but not after an exception.
        try {
            final Result result = this.httpRequestExecutor
                    .destroyCastSession(sessionId, destroyReason)
                    .get();

            final int successCode = Code.OK;

            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_TRANSMIT_FAIL, CastError.Code.SUB_WAN_TRANSMIT_SESSION_DESTROY_FAIL)));
                }
                // fall down code
            }
            this.cache.removeCastSession(sessionId);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * destroy all cast sessions
     */
    public synchronized void destroyAllCastSessions() {
        // Asks the server to destroy each cached session and reports each failure separately. It
        // is synchronized like the key fetch and release, so it cannot overlap them.
        for (CastSessionVO castSessionVO : this.cache.castSessionValues()) {
            try {
                final Result result = this.httpRequestExecutor
                        .destroyCastSession(castSessionVO.getCastSessionId())
                        .get();

                final int successCode = Code.OK;

                if (successCode != result.getCode()) {
                    // 数据上报
                    if (null != this.callback) {
                        this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_TRANSMIT_FAIL, CastError.Code.SUB_WAN_TRANSMIT_SESSION_DESTROY_FAIL)));
                    }
                    // fall down code
                }

            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        // All sessions are cleared once after the loop, whatever the server answered, so the
        // values being iterated are not changed during the loop.
        this.cache.clearCastSessions();
    }

    /**
     * config for pushing
     *
     * @param sessionId cast session id
     */
    public void readyToPush(int sessionId) {
        // Sends CONFIG for a known session with a payload derived from its protocol. An unknown id
        // is only logged.
        CastSessionVO castSessionVO = this.cache.getCastSession(sessionId);
        if (null != castSessionVO) {
            // The empty argument matters only for HTTP, where generateMediaPayload passes it
            // through, so an HTTP CONFIG carries an empty payload.
            final String mediaPayload = this.generateMediaPayload(castSessionVO, "");
            this.sendCastSessionMessage(castSessionVO, CastSessionMessage.SessionAction.CONFIG, mediaPayload);
        } else {
            SDKLog.e(TAG, "configCastSession error: this sessionId not created = " + sessionId);
        }
    }

    /**
     * Start pushing
     *
     * @param sessionId    cast session id
     * @param mediaPayload additional push info
     */
    public void startPush(int sessionId, String mediaPayload) {
        // START carries the result of generateMediaPayload, which replaces the caller's string
        // unless the protocol is HTTP. For an NRTC session 12, the display receives "12" whatever
        // mediaPayload was given.
        CastSessionVO castSessionVO = this.cache.getCastSession(sessionId);
        if (null != castSessionVO) {
            this.sendCastSessionMessage(
                    castSessionVO,
                    CastSessionMessage.SessionAction.START,
                    generateMediaPayload(castSessionVO, mediaPayload)
            );
        } else {
            SDKLog.e(TAG, "startPush error: this sessionId not created = " + sessionId);
        }
    }

    /**
     * Stop pushing
     *
     * @param sessionId cast session id
     */
    public void stopPush(int sessionId) {
        // STOP always carries an empty payload, whatever the protocol.
        CastSessionVO castSessionVO = this.cache.getCastSession(sessionId);
        if (null != castSessionVO) {
            this.sendCastSessionMessage(castSessionVO, CastSessionMessage.SessionAction.STOP, "");
        } else {
            SDKLog.e(TAG, "stopPush error: this sessionId not created = " + sessionId);
        }
    }

    /**
     * report an error of a cast session to the display
     *
     * @param sessionId cast session id
     * @param castError the error to send
     */
    public void castSessionError(int sessionId, CastError castError) {
        // The error is serialized with the shared parser, the same form onCastSession decodes from
        // the ERROR payloads it receives.
        CastSessionVO castSessionVO = this.cache.getCastSession(sessionId);
        if (null != castSessionVO) {
            this.sendCastSessionMessage(castSessionVO, CastSessionMessage.SessionAction.ERROR, this.jsonParser.toJson(castError));
        } else {
            SDKLog.e(TAG, "castSessionError error: this sessionId not created = " + sessionId);
        }
    }

    /**
     * get the P2P key of a cast session
     *
     * @param sessionId cast session id
     * @return the key from the peer for mixed cast, the server assigned key for mirror, else null
     */
    public P2PKeyVO getP2PKey(int sessionId) {
        // Chooses by cast type. MIX_CAST returns the live peer-key object. DISPLAY_MIRROR returns
        // the server key cached under guid, which is null until acquireP2PKey succeeds and again
        // after releaseP2PKey. Other types and unknown ids return null.
        CastSessionVO castSessionVO = this.cache.getCastSession(sessionId);
        if (null != castSessionVO) {
            if (CastProtocol.P2P != castSessionVO.getCastProtocol()) {
                SDKLog.e(TAG, "getP2PKey error: this session protocol is not P2P");
            }
            if (CastType.MIX_CAST == castSessionVO.getCastType()) {
                return this.p2pKeyFromPeer;
            }
            if (CastType.DISPLAY_MIRROR == castSessionVO.getCastType()) {
                return this.cache.getP2PKey(guid);
            }
        } else {
            SDKLog.e(TAG, "getP2PKey error: this sessionId not created = " + sessionId);
        }
        return null;
    }

    /**
     * Builds the payload for CONFIG and START. P2P sends the JSON of getP2PKey's result, NRTC
     * sends the session id as text, HTTP passes the given payload through, and any other protocol
     * sends an empty string.
     */
    private String generateMediaPayload(CastSessionVO castSessionVO, String payload) {
        if (CastProtocol.P2P == castSessionVO.getCastProtocol()) {
            final P2PKeyVO p2PKeyVO = this.getP2PKey(castSessionVO.getCastSessionId());
            payload = this.jsonParser.toJson(p2PKeyVO);
        } else if (CastProtocol.NRTC == castSessionVO.getCastProtocol()) {
            // Example: session id 305 becomes the payload "305".
            payload = "" + castSessionVO.getCastSessionId();
        } else if (CastProtocol.HTTP == castSessionVO.getCastProtocol()) {
            // HTTP keeps the given payload
        } else {
            payload = "";
        }
        return payload;
    }

    /**
     * Turns account device status pushes into listener calls. The action is tested inside the
     * worker task, and actions other than online and offline produce no call.
     */
    @Override
    public void onAccountBindDevice(AccountBindDeviceVO accountBindDeviceVO, AccountBindDeviceMessage.BindDeviceAction action) {
        SDKLog.i(TAG, "onAccountBindDevice: " + accountBindDeviceVO + ", action: " + action);
        // callback user of the device online/offline action
        if (null != this.callback) {
            this.thread.submit(() -> {
                if (AccountBindDeviceMessage.BindDeviceAction.DEVICE_ONLINE == action) {
                    callback.onAccountBindDeviceOnline(accountBindDeviceVO);
                } else if (AccountBindDeviceMessage.BindDeviceAction.DEVICE_OFFLINE == action) {
                    callback.onAccountBindDeviceOffline(accountBindDeviceVO);
                }
            });
        }
    }

    /**
     * Handles session messages from the display. It drops a message that is for another guid, that
     * arrives with no display connected, or whose display code differs from the connected
     * display's; otherwise it updates the cache and key state for the action before notifying.
     */
    @Override
    public void onCastSession(CastSessionVO castSessionVO, CastSessionMessage.SessionAction action, String mediaPayload, CastSessionMessage.SessionDestroyReason destroyReason) {
        // The comparison uses the field guid. A session whose guid is null fails equals and is
        // dropped.
        if (!guid.equals(castSessionVO.getGuid())) {
            // not the same controller, but we should not invoke here
            SDKLog.e(TAG, "onCastSession error: guid not equal, except: " + guid + ", actual: " + castSessionVO.getGuid());
            return;
        }

        // ensure 1v1 relation
        if (null == this.cache.getConnectedDisplayByID(guid)) {
            SDKLog.e(TAG, "onCastSession error: we have not connected to any display");
            return;
        }
        if (this.cache.getConnectedDisplayByID(guid).getDisplayDevice().getDisplayCode() != castSessionVO.getDisplayCode()) {
            SDKLog.e(TAG, "onCastSession error: session display not equal connected display");
            return;
        }

        // The protocol is read once here for the CREATE and DESTROY key handling.
        CastProtocol protocol = castSessionVO.getCastProtocol();
        switch (action) {
            // CREATE caches the session before any key fetch, so later CONFIG, START and getP2PKey
            // calls can find it by id. For P2P mirror sessions the fetch blocks this thread before
            // onCastSessionCreate is queued.
            case CREATE:
                // PUT TO CACHE FIRST

                this.cache.addCastSession(castSessionVO.getCastSessionId(), castSessionVO);

                if (CastProtocol.P2P == protocol) {
                    if (CastType.DISPLAY_MIRROR == castSessionVO.getCastType()) {
                        // fetch key if p2p mirror
                        this.acquireP2PKey();
                    }
                }
                if (null != callback) {
                    thread.submit(() -> callback.onCastSessionCreate(castSessionVO));
                }

                break;
            case CONFIG:
                // The refresh runs for every cast type, since it checks only the protocol, so a
                // CONFIG for a P2P document or mirror session can also replace the peer key.
                refreshP2PKeyFromMediaPayload(castSessionVO, mediaPayload);
                switch (castSessionVO.getCastType()) {
                    // MIX_CAST falls through to DOCUMENT, so both notify onReadyToPush with the
                    // raw payload. Mirror and other types get no notification.
                    case MIX_CAST:
                        // mixed cast
                    case DOCUMENT:
                        // mixed document
                        if (null != callback) {
                            this.thread.submit(() -> callback.onReadyToPush(castSessionVO, mediaPayload));
                        }
                        break;
                    case DISPLAY_MIRROR:
                    default:
                        // other cast types, we do nothing
                        break;
                }
                break;
            // START and STOP are forwarded without touching the cache.
            case START:
                if (null != callback) {
                    this.thread.submit(() -> callback.onCastSessionPushStart(castSessionVO, mediaPayload));
                }
                break;
            case STOP:
                if (null != callback) {
                    this.thread.submit(() -> callback.onCastSessionPushEnd(castSessionVO));
                }
                break;
            // DESTROY removes the session, then releases the server key for any P2P session.
            // releaseP2PKey returns at once when no key is cached.
            case DESTROY:
                // REMOVE FROM CACHE FIRST

                this.cache.removeCastSession(castSessionVO.getCastSessionId());

                if (CastProtocol.P2P == protocol) {
                    this.releaseP2PKey();
                }
                if (null != callback) {
                    this.thread.submit(() -> callback.onCastSessionDestroy(castSessionVO, destroyReason));
                }
                break;
            // Decoding runs in the worker task, not on the delivering thread. An unparseable
            // payload becomes a CastError with UNKNOWN_FAIL and sub code 0.
            case ERROR:
                if (null != callback) {
                    this.thread.submit(() -> {
                        final CastError castError = jsonParser.fromJson(mediaPayload, CastError.class);
                        // fall back to a default error when the payload can not be parsed
                        callback.onError(Objects.requireNonNullElseGet(castError, () -> new CastError(CastError.Code.UNKNOWN_FAIL, 0)));
                    });
                }
                break;

            default:
                // not going to support
                break;
        }
    }

    /**
     * Gives the server key back and forgets it locally. With no cached key it returns without
     * making a request.
     */
    private synchronized void releaseP2PKey() {
        if (null == cache.getP2PKey(guid)) {
            return;
        }
        try {
            final Result result = this.httpRequestExecutor
                    .releaseP2PKey(guid)
                    .get();

            final int successCode = Code.OK;

            if (successCode != result.getCode()) {
                // 数据上报
                if (null != this.callback) {
                    this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_VERIFY_FAIL, CastError.Code.SUB_P2P_KEY_VERIFY_RELEASE_FAIL)));
                }
                // fall down code
            }

            // The key is removed even after a non-OK answer, so the next mirror CREATE fetches a
            // fresh one. Only an exception leaves the cached key in place.
            cache.removeP2PKey(guid);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a session action in a message addressed from controller to display and publishes it on
     * the connected display's code. Without a connected display, nothing is sent.
     */
    private void sendCastSessionMessage(CastSessionVO castSessionVO, CastSessionMessage.SessionAction action, String mediaPayload) {
        if (null == cache.getConnectedDisplayByID(guid)) {
            // not connected to any display, no need to send
            SDKLog.e(TAG, "sendCastSessionMessage error: we have not connect display in cache");
            return;
        }

        // Sender and receiver types are fixed: this manager always speaks as the controller to a
        // display.
        CastSessionMessage castSessionMessage = new CastSessionMessage(YMSMessage.MsgClientType.CONTROLLER, YMSMessage.MsgClientType.DISPLAY);

        final ControllerDeviceVO controllerDeviceVO = this.cache.getControllerDevice(guid);

        // Attaches the current cached controller device to the session object itself, so the
        // cached session carries this device after any send.
        castSessionVO.setControllerDevice(controllerDeviceVO);
        castSessionMessage.setCastSession(castSessionVO);

        castSessionMessage.setAction(action);
        castSessionMessage.setMediaPayload(mediaPayload);
        // The topic is the connected display's code, looked up by guid again just as the check at
        // the start did.
        this.mqttLogic.publish(this.cache.getConnectedDisplayByID(guid).getDisplayDevice().getDisplayCode(), castSessionMessage);
    }

    /**
     * Forwards a kick for the logged-in user. No account state or subscription changes here.
     */
    @Override
    public void onUserHasBeenKicked(LoginUserVO loginUserVO) {
        SDKLog.i(TAG, "onUserHasBeenKicked: " + loginUserVO);

        if (null != this.callback) {
            this.thread.submit(() -> callback.onUserHasBeenKicked(loginUserVO));
        }
    }

    /**
     * Both account-topic helpers key on the user's account id and need the ControllerMQTTImpl
     * created by setMQTTClientImpl.
     */
    private void subscribeAccountTopic(LoginUserVO loginUserVO) {
        ((ControllerMQTTImpl) this.mqttLogic).subscribeAccountTopic(loginUserVO.getAccount().getAccountId());
    }

    private void unsubscribeAccountTopic(LoginUserVO loginUserVO) {
        ((ControllerMQTTImpl) this.mqttLogic).unsubscribeAccountTopic(loginUserVO.getAccount().getAccountId());
    }

    /**
     * Treats a dead connected display as gone: it drops the display from the online and connected
     * entries and reports onDisplayOffline, but sends no HTTP or MQTT disconnect.
     */
    @Override
    public void onDisplayDied() {
        SDKLog.i(TAG, "onDisplayDied");
        // Only the display connected under guid is considered. With none connected, the event is
        // logged and ignored.
        DisplayReportVO displayReportVO = cache.getConnectedDisplayByID(guid);
        if (null != displayReportVO) {
            // remove from online
            this.cache.removeOnlineDisplay(displayReportVO.getDisplayDevice().getDisplayDeviceId(), displayReportVO.getDisplayDevice().getDisplayCode());
            // now the display died, the connection has broken
            this.cache.removeConnectedDisplay(guid, displayReportVO.getDisplayDevice().getDisplayCode());

            // 数据上报
            if (null != this.callback) {
                this.thread.submit(() -> callback.onDisplayOffline(displayReportVO.getDisplayDevice()));
            }
        } else {
            // we have not connected to any display, no need to disconnect
            SDKLog.e(TAG, "onDisplayDied error: we have not connected to this display");
        }
    }

    /**
     * Accepts reports only for the connected display, looked up by code. It caches a copy as the
     * online state and notifies, adding an offline notice when the display switches from online to
     * offline.
     */
    @Override
    public void onDisplayReport(DisplayReportVO displayReportVO) {
        SDKLog.i(TAG, "onDisplayReport: " + displayReportVO);
        // 这里从缓存的连接状态来判断，只有处于连接状态，才回调给调用层
        DisplayReportVO report = this.cache.getConnectedDisplayByCode(displayReportVO.getDisplayDevice().getDisplayCode());
        // Reports for displays that are not the connected one are logged and dropped.
        if (null != report) {
            // Read before the cache is updated so the transition can be detected. For example,
            // previous true and new false gives onDisplayReport then onDisplayOffline, while false
            // then false gives onDisplayReport only.
            boolean previousIsOnline = report.isDisplayDeviceOnline();
            // The cache stores a copy, so later changes to the incoming object do not reach it.
            DisplayReportVO displayReport = DisplayReportVO.copy(displayReportVO);
            // update the display report in the cache
            this.cache.addOnlineDisplay(displayReport.getDisplayDevice().getDisplayDeviceId(), displayReport.getDisplayDevice().getDisplayCode(), displayReport);

            // 数据上报
            if (null != this.callback) {
                // The listener receives the incoming object, not the cached copy.
                this.thread.submit(() -> callback.onDisplayReport(displayReportVO));
            }

            if (previousIsOnline && !displayReport.isDisplayDeviceOnline()) {
                // one display is changing from online to offline
                SDKLog.d(TAG, "onDisplayReport, display device call displayOffline: " + displayReportVO);

                // 数据上报

                if (null != this.callback) {
                    this.thread.submit(() -> callback.onDisplayOffline(displayReportVO.getDisplayDevice()));
                }
            }
        } else {
            SDKLog.e(TAG, "onDisplayReport error: we have not connected to this display");
        }
    }

    /**
     * Server loss is reported as MAIN_CONNECT_PEER_OFFLINE with SUB_WAN_CONNECT_SERVER_OFFLINE.
     * The cache and sessions are left as they are.
     */
    @Override
    public void onServerDied() {
        SDKLog.i(TAG, "onServerDied");

        // 数据上报

        if (null != this.callback) {
            this.thread.submit(() -> callback.onError(new CastError(CastError.Code.MAIN_CONNECT_PEER_OFFLINE, CastError.Code.SUB_WAN_CONNECT_SERVER_OFFLINE)));
        }
    }

    /**
     * The parameter shadows the field, so the listener receives the guid carried by the
     * notification rather than this manager's own.
     */
    @Override
    public void onMySelfDisconnected(String guid) {
        // 数据上报

        if (null != this.callback) {
            this.thread.submit(() -> callback.onMySelfDisconnected(guid));
        }
    }

    /**
     * Publishes arbitrary text as a DataMessage to the connected display's code. With no connected
     * display, it only logs.
     */
    public void sendPrivateData(String msg) {
        final DisplayReportVO connectedDisplay = this.cache.getConnectedDisplayByID(guid);
        if (null == connectedDisplay) {
            SDKLog.e(TAG, "sendPrivateData error: we have not connect display in cache");
            return;
        }

        final DataMessage dataMessage = new DataMessage(YMSMessage.MsgClientType.CONTROLLER, YMSMessage.MsgClientType.DISPLAY);
        dataMessage.setData(msg);
        this.mqttLogic.publish(connectedDisplay.getDisplayDevice().getDisplayCode(), dataMessage);
    }

    /**
     * callback interface
     */
    public interface IControllerCallback {
        /**
         * called when a request fails or an error is reported
         *
         * @param castError castError
         */
        void onError(CastError castError);

        /**
         * called when the logged in user has been kicked
         *
         * @param user logged in user
         */
        void onUserHasBeenKicked(LoginUserVO user);

        /**
         * called when controller success connect to a display
         *
         * @param displayDevice    the device controller connected to
         * @param controllerDevice the self device's detail
         */
        void onDisplayConnected(DisplayDeviceVO displayDevice, ControllerDeviceVO controllerDevice);

        /**
         * called when controller success disconnect to a display
         *
         * @param displayVO the device controller disconnected to
         */
        void onDisplayDisconnected(DisplayDeviceVO displayVO);

        /**
         * called when the server notifies that this controller has been disconnected
         *
         * @param guid myself guid
         */
        void onMySelfDisconnected(String guid);

        /**
         * called when the connected display reports its state
         *
         * @param displayReportVO display detail
         */
        void onDisplayReport(DisplayReportVO displayReportVO);

        /**
         * called when the connected display goes offline
         *
         * @param displayDeviceVO connected display's base info
         */
        void onDisplayOffline(DisplayDeviceVO displayDeviceVO);

        /**
         * called when a device bound to the account goes online
         *
         * @param accountBindDeviceVO account bound device info
         */
        void onAccountBindDeviceOnline(AccountBindDeviceVO accountBindDeviceVO);

        /**
         * called when a device bound to the account goes offline
         *
         * @param accountBindDeviceVO account bound device info
         */
        void onAccountBindDeviceOffline(AccountBindDeviceVO accountBindDeviceVO);

        /**
         * called when the display reports a created cast session
         *
         * @param castSessionVO castSessionVO
         */
        void onCastSessionCreate(CastSessionVO castSessionVO);

        /**
         * called when display sends the config of a mixed cast or document session
         *
         * @param castSessionVO castSessionVO
         * @param mediaPayload  the message send by display inside MediaPayload
         */
        void onReadyToPush(CastSessionVO castSessionVO, String mediaPayload);

        /**
         * called when display sends start push
         *
         * @param castSessionVO castSessionVO
         * @param mediaPayload  the message send by display inside MediaPayload
         */
        void onCastSessionPushStart(CastSessionVO castSessionVO, String mediaPayload);

        /**
         * called when display sends stop push
         *
         * @param castSessionVO castSessionVO
         */
        void onCastSessionPushEnd(CastSessionVO castSessionVO);

        /**
         * called when display destroys a cast session
         *
         * @param castSessionVO the destroyed session
         * @param destroyReason the reason of destroying
         */
        void onCastSessionDestroy(CastSessionVO castSessionVO, CastSessionMessage.SessionDestroyReason destroyReason);
    }
}
