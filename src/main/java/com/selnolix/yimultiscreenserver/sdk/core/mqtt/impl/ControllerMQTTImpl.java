/*
 * Controller-side MQTT client: it subscribes per display to will, report and cast topics, and per
 * account to account and bind-device topics. It turns arriving messages into calls on one
 * IControllerMQTTCallback. accountId is state shared by connect, disconnect and the account
 * subscribe methods, so account topics are restored after a reconnect or a display disconnect.
 * Connection-loss events are filtered twice: a loss within 500 ms of the last handled one is
 * dropped, and one loss caused by connect's own forced reconnect is skipped. Every handler does
 * nothing while callback is null, so setCallback should come before events arrive.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt.impl;


import com.selnolix.yimultiscreenserver.sdk.core.mqtt.MQTTLogic;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.AccountBindDeviceMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.DataMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.DisplayReportMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.UserHasBeenKickedMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.WillMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.YMSMessage;
import com.selnolix.yimultiscreenserver.sdk.util.SDKLog;
import com.selnolix.yimultiscreenserver.sdk.vo.account.AccountBindDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.account.LoginUserVO;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO;
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO;

public class ControllerMQTTImpl extends MQTTLogic {

    /**
     * Each method matches one handler below; will messages are split into onServerDied or
     * onDisplayDied by sender type.
     */
    public interface IControllerMQTTCallback{
        void onDisplayReport(DisplayReportVO report);
        void onAccountBindDevice(AccountBindDeviceVO accountBindDevice, AccountBindDeviceMessage.BindDeviceAction action);
        void onUserHasBeenKicked(LoginUserVO user);
        void onServerDied();
        void onDisplayDied();
        void onCastSession(CastSessionVO srcCastSession, CastSessionMessage.SessionAction action, String payloadStr, CastSessionMessage.SessionDestroyReason destroyReason);
        void onMySelfDisconnected(String cause);
    }

    /**
     * Window used by onConnectionLost: a loss arriving at most this many milliseconds after the
     * last recorded one is dropped.
     */
    private static final int MYSELF_DISCONNECT_CALLBACK_GAP_MS = 500;

    private IControllerMQTTCallback callback;

    /**
     * Account whose topics are subscribed, or -1 for none; connect and disconnect read it to
     * decide whether to resubscribe.
     */
    private int accountId = -1;

    /**
     * 已连接时再次connect会先断开再重连, 使用该属性标记
     * 一次置为true, 则下次断开回调时需要忽略并重置为false
     */
    private boolean isSkipDisconnectCallbackOnce = false;

    /**
     * 断开短时间内只处理一个断开回调,  去掉剩余其他断开回调
     */
    private long lastDisconnectTime = 0;

    public ControllerMQTTImpl(String clientId) {
        super(clientId);
    }

    /**
     * 连接displayCode
     * @param displayCode displayCode
     */
    @Override
    public void connect(int displayCode) {
        SDKLog.d("测试打印-ControllerMQTTImpl-connect-displayCode:", displayCode+" ");
        if(super.isConnected()){
            SDKLog.d("测试打印-ControllerMQTTImpl-connect-isSkipDisconnectCallbackOnce 1:", isSkipDisconnectCallbackOnce+" ");
            isSkipDisconnectCallbackOnce = true;
            // Runs while still connected, because unsubscribeAccountTopic does nothing on a closed
            // connection. It resets accountId to -1, so the value is kept and put back afterwards.
            int restoreAccountId = accountId;
            unsubscribeAccountTopic(accountId);
            accountId = restoreAccountId;
            // accountId has been put back by now, so the check after super.connect sees the same
            // account and subscribes its topics again on the new connection.
            super.disconnect(displayCode);
        }
        super.connect(displayCode);
        SDKLog.d("测试打印-ControllerMQTTImpl-connect-isSkipDisconnectCallbackOnce 2:", isSkipDisconnectCallbackOnce+" ");
        // subscribeAccountTopic also reconnects with fresh options if the connection is not up,
        // then subscribes the account and bind-device topics.
        if(-1 != accountId){
            subscribeAccountTopic(accountId);
        }
    }

    @Override
    public WillMessage createMySelfWill(int displayCode, String clientId) {
        WillMessage will = new WillMessage(YMSMessage.MsgClientType.CONTROLLER, YMSMessage.MsgClientType.ANY);
        will.setSenderClientId(clientId);
        will.setTimestamp(System.currentTimeMillis());
        return will;
    }

    @Override
    public void unsubscribeAllTopics(int displayCode) {
        // Must list the same topics as subscribeInterestTopic; each prefix gets displayCode
        // appended, e.g. 1234 for display 1234.
        String[] topics = new String[]{
                YMSMessage.MsgType.WILL.getTopicPrefix() + displayCode,
                YMSMessage.MsgType.REPORT.getTopicPrefix() + displayCode,
                YMSMessage.MsgType.CAST.getTopicPrefix() + displayCode,
        };
        // Without a client there is nothing to unsubscribe from, so the method returns silently.
        if(getClient() == null){
            return;
        }
        getClient().unsubscribe(topics);
    }

    @Override
    public void disconnect(int displayCode) {
        super.disconnect(displayCode);
        // After leaving a display, account topics are subscribed again. If the superclass left the
        // client disconnected, subscribeAccountTopic reconnects, so account and bind-device
        // messages keep arriving with no display attached.
        if(-1 != accountId){
            subscribeAccountTopic(accountId);
        }
    }


    @Override
    public boolean isMessageForMe(YMSMessage message) {
        // Accepts messages addressed to any client type or to controllers; everything else is
        // filtered out.
        return (YMSMessage.MsgClientType.ANY == message.getReceiver()
                || YMSMessage.MsgClientType.CONTROLLER == message.getReceiver());
    }

    @Override
    public boolean isMessageFromSelf(YMSMessage message) {
        // Matches on sender type only, so a message from any controller counts as from self, not
        // just one from this client id.
        return (YMSMessage.MsgClientType.CONTROLLER == message.getSender());
    }

    @Override
    public void onAccountBindDeviceMessageArrived(AccountBindDeviceMessage message) {
        if(null != callback){
            callback.onAccountBindDevice(message.getAccountBindDevice(), message.getBindDeviceAction());
        }
    }

    @Override
    public void onCastSessionMessageArrived(CastSessionMessage message) {
        if(null != callback){
            callback.onCastSession(message.getCastSession(), message.getAction(), message.getMediaPayload(), message.getDestroyReason());
        }
    }

    @Override
    public void onConnectionLost(String cause) {
        long currentTime = System.currentTimeMillis();
        // Example: a loss at 10,000 ms is handled and recorded; one at 10,400 ms (gap 400) is
        // dropped; one at 10,600 ms (gap 600) is handled. Dropped losses do not move the
        // timestamp, and the timestamp is set before the skip check, so a skipped loss also opens
        // the window.
        if(currentTime - lastDisconnectTime <= MYSELF_DISCONNECT_CALLBACK_GAP_MS){
            SDKLog.d(TAG, "一定时长内连续触发connectionLost回调,跳过");
            return;
        }
        lastDisconnectTime = currentTime;
        if(isSkipDisconnectCallbackOnce){
            SDKLog.d(TAG, "先登录再connect display,sdk主动触发一次重连,跳过这次回调");
            isSkipDisconnectCallbackOnce = false;
            return;
        }
        if(null != callback){
            callback.onMySelfDisconnected(cause);
        }
    }

    @Override
    public void onDataMessageArrived(DataMessage message) {

    }

    @Override
    public void onDisplayReportMessageArrived(DisplayReportMessage message) {
        if(null != callback){
            callback.onDisplayReport(message.getDisplayReport());
        }
    }

    @Override
    public void onUserHasBeenKickedMessageArrived(UserHasBeenKickedMessage message) {
        if(null != callback){
            callback.onUserHasBeenKicked(message.getUser());
        }
    }

    @Override
    public void onWillMessageArrived(WillMessage message) {
        // A will from a display or the server means that peer has gone; wills from other sender
        // types, such as other controllers, are ignored.
        if(YMSMessage.MsgClientType.DISPLAY == message.getSender()){
            if(null != callback){
                callback.onDisplayDied();
            }
        } else if(YMSMessage.MsgClientType.SERVER == message.getSender()){
            if(null != callback){
                callback.onServerDied();
            }
        }
    }

    @Override
    public void subscribeInterestTopic(int displayCode) {
        // Per-display topic names are the type prefix followed by displayCode.
        String[] topics = new String[]{
                YMSMessage.MsgType.WILL.getTopicPrefix() + displayCode,
                YMSMessage.MsgType.REPORT.getTopicPrefix() + displayCode,
                YMSMessage.MsgType.CAST.getTopicPrefix() + displayCode,
        };
        if(getClient() == null){
            return;
        }
        getClient().subscribe(topics);
    }

    /**
     * Stores accountId first, so the id is kept for later connect calls even when no client exists
     * yet. If not connected, it connects using createMqttOptions, then subscribes both topics for
     * that id.
     */
    public void subscribeAccountTopic(int accountId) {
        this.accountId = accountId;

        if(!super.isConnected()){
            super.connectWithOptions(super.createMqttOptions());
        }

        String[] topics = new String[]{
                YMSMessage.MsgType.ACCOUNT.getTopicPrefix() + accountId,
                YMSMessage.MsgType.BIND_DEVICE.getTopicPrefix() + accountId,
        };
        if(getClient() == null){
            return;
        }
        getClient().subscribe(topics);
    }

    /**
     * Clears accountId first, even when disconnected, so later connect and disconnect calls will
     * not resubscribe. Topics are only removed on a live connection, and the parameter, not the
     * field, builds the names.
     */
    public void unsubscribeAccountTopic(int accountId){
        this.accountId = -1;

        if(!super.isConnected()){
            return;
        }

        String[] topics = new String[]{
                YMSMessage.MsgType.ACCOUNT.getTopicPrefix() + accountId,
                YMSMessage.MsgType.BIND_DEVICE.getTopicPrefix() + accountId,
        };

        if(getClient() == null){
            return;
        }
        getClient().unsubscribe(topics);
    }

    /**
     * Replaces the single listener; null silences every callback.
     */
    public void setCallback(IControllerMQTTCallback callback) {
        this.callback = callback;
    }
}
