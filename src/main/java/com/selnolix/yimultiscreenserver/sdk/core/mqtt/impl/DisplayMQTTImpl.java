/*
 * Display-side MQTT client: for one displayCode it subscribes to will, cast and data topics. It
 * forwards cast sessions, data payloads, server wills and its own connection loss to one
 * IDisplayMQTTCallback. Its own will is sent as DISPLAY to ANY, so other clients learn when this
 * display goes away. Unlike the controller client it keeps no account state and reports every
 * connection loss without debouncing. Handlers do nothing until setCallback supplies a listener.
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
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO;

public class DisplayMQTTImpl extends MQTTLogic {

    public interface IDisplayMQTTCallback{
        void onCastSession(CastSessionVO srcCastSession, CastSessionMessage.SessionAction action, String payloadStr, CastSessionMessage.SessionDestroyReason destroyReason);
        void onData(String payloadStr);
        void onServerDied();
        void onMySelfDisconnected(String cause);
    }

    private IDisplayMQTTCallback callback;

    public DisplayMQTTImpl(final String clientId) {
        super(clientId);
    }

    @Override
    public WillMessage createMySelfWill(int displayCode, String clientId) {
        // Will marked as sent by a DISPLAY to every client type, stamped with this client id and
        // the current time; displayCode is not put into the message.
        WillMessage will = new WillMessage(YMSMessage.MsgClientType.DISPLAY, YMSMessage.MsgClientType.ANY);
        will.setSenderClientId(clientId);
        will.setTimestamp(System.currentTimeMillis());
        return will;
    }

    @Override
    public void unsubscribeAllTopics(int displayCode) {
        // Same three topics as subscribeInterestTopic, each prefix with displayCode appended; the
        // two lists must stay in step.
        String[] topics = new String[]{
                YMSMessage.MsgType.WILL.getTopicPrefix() + displayCode,
                YMSMessage.MsgType.CAST.getTopicPrefix() + displayCode,
                YMSMessage.MsgType.DATA.getTopicPrefix() + displayCode,
        };
        if(getClient() == null){
            return;
        }
        getClient().unsubscribe(topics);
    }

    @Override
    public boolean isMessageForMe(YMSMessage message) {
        // Accepts messages addressed to ANY or to displays.
        return (YMSMessage.MsgClientType.ANY == message.getReceiver()
                || YMSMessage.MsgClientType.DISPLAY == message.getReceiver());
    }

    @Override
    public boolean isMessageFromSelf(YMSMessage message) {
        // Checks sender type only, so a message from another display also counts as from self.
        return (YMSMessage.MsgClientType.DISPLAY == message.getSender());
    }

    @Override
    public void onAccountBindDeviceMessageArrived(AccountBindDeviceMessage message) {

    }

    @Override
    public void onCastSessionMessageArrived(CastSessionMessage message) {
        if(null != callback){
            callback.onCastSession(message.getCastSession(), message.getAction(), message.getMediaPayload(),message.getDestroyReason());
        }
    }

    @Override
    public void onConnectionLost(String cause) {
        // Each loss is passed straight on; there is no time window or skip flag here.
        if(null != callback){
            callback.onMySelfDisconnected(cause);
        }
    }

    @Override
    public void onDataMessageArrived(DataMessage message) {
        if(null != callback){
            callback.onData(message.getData());
        }
    }

    @Override
    public void onDisplayReportMessageArrived(DisplayReportMessage message) {

    }

    @Override
    public void onUserHasBeenKickedMessageArrived(UserHasBeenKickedMessage message) {

    }

    @Override
    public void onWillMessageArrived(WillMessage message) {
        // Only server wills are forwarded; wills from controllers or other displays are dropped.
        if(YMSMessage.MsgClientType.SERVER == message.getSender()){
            if(null != callback){
                callback.onServerDied();
            }
        }
    }

    @Override
    public void subscribeInterestTopic(int displayCode) {
        // Topic names are the prefix plus displayCode, e.g. the CAST prefix followed by 1234 for
        // display 1234.
        String[] topics = new String[]{
                YMSMessage.MsgType.WILL.getTopicPrefix() + displayCode,
                YMSMessage.MsgType.CAST.getTopicPrefix() + displayCode,
                YMSMessage.MsgType.DATA.getTopicPrefix() + displayCode,
        };
        if(getClient() == null){
            return;
        }
        getClient().subscribe(topics);
    }

    /**
     * One listener at a time; null disables all forwarding.
     */
    public void setCallback(IDisplayMQTTCallback callback) {
        this.callback = callback;
    }
}
