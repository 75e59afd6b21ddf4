/*
 * Runs the server side of multi-screen casting. It keeps a GlobalCache of online displays,
 * controllers and which controller is connected to which display, publishes cast-session and
 * account messages through MQTTLogic, and reacts to events from ServerMQTTImpl. Public mutators
 * and onDisplayReport are synchronized on the manager so cache updates do not interleave. The
 * death and disconnect handlers hand user notification to a single worker thread, so
 * ICloudServerCallback runs off the MQTT thread and in submission order. Instances come only from
 * Builder, and setMQTTClientImpl must be called before build because build connects mqttLogic.
 */
package com.selnolix.yimultiscreenserver.sdk.manager;

import com.selnolix.yimultiscreenserver.sdk.config.DefaultMQTTConfig;
import com.selnolix.yimultiscreenserver.sdk.config.MQTTConfig;
import com.selnolix.yimultiscreenserver.sdk.core.GlobalCache;
import com.selnolix.yimultiscreenserver.sdk.core.json.IJson;
import com.selnolix.yimultiscreenserver.sdk.core.json.JsonParser;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.IMQTTClient;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.MQTTLogic;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.MQTTLogicFactory;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.impl.ServerMQTTImpl;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.AccountBindDeviceMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.UserHasBeenKickedMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.YMSMessage;
import com.selnolix.yimultiscreenserver.sdk.util.ISDKLogger;
import com.selnolix.yimultiscreenserver.sdk.util.SDKLog;
import com.selnolix.yimultiscreenserver.sdk.util.SDKThreadPool;
import com.selnolix.yimultiscreenserver.sdk.vo.account.AccountBindDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.account.LoginUserVO;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO;
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO;

import java.util.concurrent.ExecutorService;

/**
 * 作为server端运行的管理者
 */
public class CloudServerManager implements ServerMQTTImpl.IServerMQTTCallback {
    private static final String TAG = "CloudServerManager";

    /**
     * Read when setMQTTClientImpl creates mqttLogic, so initServerId must be called first;
     * otherwise the factory receives null.
     */
    private String id;
    /**
     * Entries are keyed both by device id or guid and by display code, so add and remove calls
     * pass both keys.
     */
    private final GlobalCache cache = new GlobalCache();
    /**
     * Null until Builder.setMQTTClientImpl; every publish method and build use it without a check.
     */
    private MQTTLogic mqttLogic;
    /**
     * The same instance is handed to mqttLogic, so the JSON implementation set on the builder also
     * applies to MQTT traffic.
     */
    private final JsonParser parser = new JsonParser();
    /**
     * May stay null; the handlers check it before submitting work, but the notify helpers assume
     * it is set.
     */
    private ICloudServerCallback callback;

    /**
     * Single worker, so callbacks run one at a time in the order they were submitted.
     */
    private final ExecutorService thread = SDKThreadPool.createSingleThreadPool("CloudServerManager");

    /**
     * Only Builder creates instances.
     */
    private CloudServerManager(){
    }

    /**
     * Methods are invoked on the worker thread, never on the thread that delivered the MQTT event.
     */
    public interface ICloudServerCallback {
        /**
         * 显示设备掉线回调
         */
        void onDisplayDied(DisplayDeviceVO deviceVO);

        /**
         * 遥控器设备掉线回调
         */
        void onControllerDied(String guid, DisplayDeviceVO deviceVO);

        /**
         * server端自己掉线回调
         */
        void onMySelfDisconnected(String guid);
    }

    /**
     * Reached only from tasks submitted after a non-null callback check.
     */
    private void notifyDisplayDied(DisplayReportVO vo){
        callback.onDisplayDied(vo.getDisplayDevice());
    }

    private void notifyControllerDied(String guid, DisplayReportVO vo){
        callback.onControllerDied(guid, vo.getDisplayDevice());
    }

    private void notifyMySelfDisconnected(String guid){
        callback.onMySelfDisconnected(guid);
    }

    /**
     * 控制设备连接到某个显示设备 调用此方法将更新缓存列表
     */
    public synchronized void controllerConnectDisplay(String guid, ControllerDeviceVO controller, int code){
        SDKLog.i(TAG, "connect display: " + code);
        cache.addControllerDevice(guid, controller);
        // getOnlineDisplay never returns null: for a display code not yet online it returns a
        // placeholder carrying only that code, so the connection is still recorded.
        DisplayReportVO report = getOnlineDisplay(code);
        cache.addConnectedDisplay(guid, code, report);
        SDKLog.i(TAG, "cache size =  " + cache.size());
    }

    /**
     * 控制设备断开某个显示设备 调用此方法将更新缓存列表
     */
    public synchronized void controllerDisconnectDisplay(String guid, int code){
        SDKLog.i(TAG, "disconnect display: " + code);
        // The controller record is dropped together with its connection.
        cache.removeControllerDevice(guid);
        cache.removeConnectedDisplay(guid, code);
        SDKLog.i(TAG, "cache size =  " + cache.size());
    }

    /**
     * 创建投屏会话
     */
    public synchronized void createCastSession(CastSessionVO sessionVO){
        SDKLog.i(TAG, "create cast session: " + sessionVO);
        CastSessionMessage msg = new CastSessionMessage(YMSMessage.MsgClientType.SERVER, YMSMessage.MsgClientType.ANY);
        // Attaches whatever the cache holds for the session's guid, so the display receives the
        // controller that started the session.
        sessionVO.setControllerDevice(cache.getControllerDevice(sessionVO.getGuid()));
        msg.setCastSession(sessionVO);
        msg.setAction(CastSessionMessage.SessionAction.CREATE);
        // Addressed by the session's display code.
        mqttLogic.publish(sessionVO.getDisplayCode(), msg);
    }

    /**
     * 销毁投屏会话
     */
    public synchronized void destroyCastSession(CastSessionVO sessionVO){
        SDKLog.i(TAG, "destroy cast session: " + sessionVO);
        CastSessionMessage msg = new CastSessionMessage(YMSMessage.MsgClientType.SERVER, YMSMessage.MsgClientType.ANY);
        sessionVO.setControllerDevice(cache.getControllerDevice(sessionVO.getGuid()));
        msg.setCastSession(sessionVO);
        msg.setAction(CastSessionMessage.SessionAction.DESTROY);
        // This overload always sends reason NONE; the overload below lets the caller choose.
        msg.setDestroyReason(CastSessionMessage.SessionDestroyReason.NONE);
        mqttLogic.publish(sessionVO.getDisplayCode(), msg);
    }

    /**
     * 销毁投屏会话
     */
    public synchronized void destroyCastSession(CastSessionVO sessionVO, CastSessionMessage.SessionDestroyReason reason){
        SDKLog.i(TAG, "destroy cast session: " + sessionVO + ", with reason:" + reason);
        CastSessionMessage msg = new CastSessionMessage(YMSMessage.MsgClientType.SERVER, YMSMessage.MsgClientType.ANY);
        sessionVO.setControllerDevice(cache.getControllerDevice(sessionVO.getGuid()));
        msg.setCastSession(sessionVO);
        msg.setAction(CastSessionMessage.SessionAction.DESTROY);
        msg.setDestroyReason(reason);
        mqttLogic.publish(sessionVO.getDisplayCode(), msg);
    }

    /**
     * 显示设备掉线调用此方法，更新缓存列表
     */
    public synchronized void displayOffline(String displayDeviceId, int displayCode){
        SDKLog.i(TAG, "display offline: " + displayDeviceId);
        cache.removeOnlineDisplay(displayDeviceId, displayCode);
        SDKLog.i(TAG, "cache size =  " + cache.size());
    }

    /**
     * 显示设备上线调用此方法，更新缓存列表
     */
    public synchronized void displayOnline(String displayDeviceId, int displayCode, DisplayDeviceVO displayDevice){
        SDKLog.i(TAG, "display online: " + displayDeviceId);
        // The new report holds only the device; status fields are filled in later by
        // onDisplayReport.
        DisplayReportVO report = new DisplayReportVO();
        report.setDisplayDevice(displayDevice);
        cache.addOnlineDisplay(displayDeviceId, displayCode, report);
        SDKLog.i(TAG, "cache size =  " + cache.size());
    }

    /**
     * 获取某个显示设备在服务端的最新状态
     */
    public synchronized DisplayReportVO getOnlineDisplay(int displayCode){
        if (null != cache.getOnlineDisplayByCode(displayCode)){
            return cache.getOnlineDisplayByCode(displayCode);
        }
        DisplayReportVO emptyReportVO = new DisplayReportVO();
        // Example: displayCode 5 with no cache entry gives a fresh report whose device has code 5
        // and nothing else set; this relies on a new DisplayReportVO already holding a device
        // object.
        emptyReportVO.getDisplayDevice().setDisplayCode(displayCode);
        return emptyReportVO;
    }

    /**
     * 通知账号显示设备已下线
     */
    public synchronized void notifyDisplayOfflineToAccount(AccountBindDeviceVO bindDeviceVO){
        SDKLog.i(TAG, "notify display offline to account: " + bindDeviceVO);
        AccountBindDeviceMessage message = new AccountBindDeviceMessage();
        message.setAccountBindDevice(bindDeviceVO);
        message.setBindDeviceAction(AccountBindDeviceMessage.BindDeviceAction.DEVICE_OFFLINE);
        // Addressed by the bound account's id, not by a display code.
        mqttLogic.publish(bindDeviceVO.getAccountId(), message);
    }

    /**
     * 通知账号显示设备已上线
     */
    public synchronized void notifyDisplayOnlineToAccount(AccountBindDeviceVO bindDeviceVO){
        SDKLog.i(TAG, "notify display online to account: " + bindDeviceVO);
        AccountBindDeviceMessage message = new AccountBindDeviceMessage();
        message.setAccountBindDevice(bindDeviceVO);
        message.setBindDeviceAction(AccountBindDeviceMessage.BindDeviceAction.DEVICE_ONLINE);
        mqttLogic.publish(bindDeviceVO.getAccountId(), message);
    }

    /**
     * 通知被挤下线的用户该终端已经被踢下线
     */
    public synchronized void notifyUserHasBeenKickedOut(LoginUserVO user){
        SDKLog.i(TAG, "notify user has been kicked off: " + user);
        UserHasBeenKickedMessage message = new UserHasBeenKickedMessage();
        message.setUser(user);
        // Sent to the kicked user's own account id.
        mqttLogic.publish(user.getAccount().getAccountId(), message);
    }

    /**
     * 遥控设备掉线回调
     */
    @Override
    public void onControllerDied(String guid) {
        SDKLog.i(TAG, "onControllerDied: " + guid);
        // The lookup runs outside the manager lock; only the removal below takes it. The report is
        // captured first, so the worker still knows the display after the cache entry is gone.
        DisplayReportVO report = cache.getConnectedDisplayByID(guid);
        if (report != null){
            controllerDisconnectDisplay(guid, report.getDisplayDevice().getDisplayCode());
            if (callback != null) {
                thread.submit(new Runnable() {
                    @Override
                    public void run() {
                        notifyControllerDied(guid, report);
                    }
                });
            }
        } else {
            SDKLog.e(TAG, "this guid not connected to online display in cache");
        }
    }

    /**
     * 显示设备掉线回调
     */
    @Override
    public void onDisplayDied(String displayDeviceId) {
        SDKLog.i(TAG, "onDisplayDied: " + displayDeviceId);
        // Captured before removal so the callback can still report which display died.
        DisplayReportVO reportVO = cache.getOnlineDisplayByID(displayDeviceId);
        if (reportVO != null){
            displayOffline(displayDeviceId, reportVO.getDisplayDevice().getDisplayCode());
            if (callback != null) {
                thread.submit(new Runnable() {
                    @Override
                    public void run() {
                        notifyDisplayDied(reportVO);
                    }
                });
            }
        } else {
            SDKLog.e(TAG, "this displayDeviceId not in online display cache");
        }
    }

    /**
     * 服务端收到显示设备上报时回调
     */
    @Override
    public synchronized void onDisplayReport(DisplayReportVO report) {
        SDKLog.i(TAG, "onDisplayReport: " + report);
        DisplayReportVO vo;
        // Reports from displays not yet marked online are logged and dropped. Known displays have
        // their entry replaced by a copy, so the cache does not hold the caller's object.
        if (cache.getOnlineDisplayByID(report.getDisplayDevice().getDisplayDeviceId()) != null){
            vo = DisplayReportVO.copy(report);
            cache.addOnlineDisplay(vo.getDisplayDevice().getDisplayDeviceId(), vo.getDisplayDevice().getDisplayCode(), vo);
        } else {
            SDKLog.e(TAG, "this report display not in online display cache");
        }
    }

    /**
     * server断开连接回调
     */
    @Override
    public void onMySelfDisconnected(String userId) {
        // No cache change here; the event is only forwarded to the callback.
        SDKLog.i(TAG, "onMySelfDisconnected: " + userId);
        if (callback != null) {
            thread.submit(new Runnable() {
                @Override
                public void run() {
                    notifyMySelfDisconnected(userId);
                }
            });
        }
    }

    /**
     * Typical order: initServerId, setJsonImpl, setMQTTClientImpl, then setCallback, then build.
     * setCallback may come last because the callback field is only read when an event arrives.
     */
    public static class Builder{
        private final CloudServerManager manager;

        public Builder(){
            manager = new CloudServerManager();
        }

        public Builder initServerId(String id){
            manager.id = id;
            return this;
        }

        public synchronized Builder setJsonImpl(IJson jsonImpl){
            manager.parser.setJsonImpl(jsonImpl);
            return this;
        }

        public synchronized Builder setMQTTClientImpl(IMQTTClient mqttClient, MQTTConfig config, boolean testEnable) {
            // Assumes the factory returns a ServerMQTTImpl for the SERVER type, because the next
            // lines cast the result to it.
            manager.mqttLogic = MQTTLogicFactory.create(MQTTLogic.MQTTLogicType.SERVER, manager.id);
            // A null config is replaced by DefaultMQTTConfig; testEnable is applied in both cases.
            if (config == null) {
                config = new DefaultMQTTConfig();
            }
            config.setTestEnable(testEnable);
            ((ServerMQTTImpl)manager.mqttLogic).setCallback(manager);
            manager.mqttLogic.setMQTTClientImpl(mqttClient, config);
            manager.mqttLogic.setJsonParser(manager.parser);
            return this;
        }

        public synchronized Builder setSDKLogger(ISDKLogger impl){
            SDKLog.setImpl(impl);
            return this;
        }

        public synchronized Builder setCallback(ICloudServerCallback callback){
            // Passing null keeps the previous callback instead of clearing it.
            if (callback != null){
                manager.callback = callback;
            }
            return this;
        }

        public CloudServerManager build(){
            // Starts the MQTT connection; this throws NullPointerException if setMQTTClientImpl
            // was never called.
            manager.mqttLogic.connect(0);
            return manager;
        }
    }
}
