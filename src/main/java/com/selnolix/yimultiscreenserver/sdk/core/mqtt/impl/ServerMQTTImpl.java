/*
 * Server-side MQTT client that watches all peers rather than one displayCode. It subscribes to
 * will and report topics under a '#' wildcard and forwards display reports, peer wills and its own
 * connection loss to one IServerMQTTCallback. Its own will announces SERVER to ANY, which the
 * controller and display clients turn into onServerDied. Other message types are ignored, and
 * nothing is forwarded until setCallback is called.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt.impl;

import helper.ComposeLayoutHelper;

import com.selnolix.yimultiscreenserver.sdk.core.mqtt.MQTTLogic;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.AccountBindDeviceMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.DataMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.DisplayReportMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.UserHasBeenKickedMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.WillMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.YMSMessage;
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO;

public class ServerMQTTImpl extends MQTTLogic {

    public interface IServerMQTTCallback{
        void onDisplayReport(DisplayReportVO report);
        /**
         * Receives the will's senderClientId so the listener can tell which display or controller
         * left.
         */
        void onDisplayDied(String senderClientId);
        void onControllerDied(String senderClientId);
        void onMySelfDisconnected(String cause);
    }

    private IServerMQTTCallback callback;

    public ServerMQTTImpl(final String clientId) {
        super(clientId);
    }

    @Override
    public WillMessage createMySelfWill(int displayCode, String clientId) {
        // The display and controller clients react to a will with this SERVER sender type.
        WillMessage will = new WillMessage(YMSMessage.MsgClientType.SERVER, YMSMessage.MsgClientType.ANY);
        will.setSenderClientId(clientId);
        will.setTimestamp(System.currentTimeMillis());
        return will;
    }

    @Override
    public void unsubscribeAllTopics(int displayCode) {
        // Mirrors subscribeInterestTopic; displayCode plays no part because the topics end in '#'
        // rather than a code.
        String[] topics = new String[]{
                ComposeLayoutHelper.joinTopic(YMSMessage.MsgType.WILL.getTopicPrefix(), "#"),
                ComposeLayoutHelper.joinTopic(YMSMessage.MsgType.REPORT.getTopicPrefix(), "#"),
        };
        if(getClient() == null){
            return;
        }
        getClient().unsubscribe(topics);
    }

    @Override
    public boolean isMessageForMe(YMSMessage message) {
        // Accepts messages addressed to ANY or to the server.
        return (YMSMessage.MsgClientType.ANY == message.getReceiver()
                || YMSMessage.MsgClientType.SERVER == message.getReceiver());
    }

    @Override
    public boolean isMessageFromSelf(YMSMessage message) {
        // Matched by sender type alone, not by client id.
        return (YMSMessage.MsgClientType.SERVER == message.getSender());
    }

    @Override
    public void onWillMessageArrived(WillMessage message) {
        // Wills from DISPLAY or CONTROLLER senders are reported with their client id; a will from
        // another server matches neither branch and is ignored.
        if(null != callback){
            if(YMSMessage.MsgClientType.DISPLAY == message.getSender()){
                callback.onDisplayDied(message.getSenderClientId());
            }else if(YMSMessage.MsgClientType.CONTROLLER == message.getSender()){
                callback.onControllerDied(message.getSenderClientId());
            }
        }
    }

    @Override
    public void onUserHasBeenKickedMessageArrived(UserHasBeenKickedMessage message) {

    }

    @Override
    public void onAccountBindDeviceMessageArrived(AccountBindDeviceMessage message) {

    }

    @Override
    public void onDisplayReportMessageArrived(DisplayReportMessage message) {
        if(null != callback){
            callback.onDisplayReport(message.getDisplayReport());
        }
    }

    @Override
    public void onCastSessionMessageArrived(CastSessionMessage message) {

    }

    @Override
    public void onConnectionLost(String cause) {
        // Every loss is passed on unfiltered.
        if(null != callback){
            callback.onMySelfDisconnected(cause);
        }
    }

    @Override
    public void onDataMessageArrived(DataMessage message) {

    }

    @Override
    public void subscribeInterestTopic(int displayCode) {
        // '#' is the MQTT multi-level wildcard, so these subscriptions cover every topic below
        // each prefix instead of one displayCode's topics.
        String[] topics = new String[]{
                ComposeLayoutHelper.joinTopic(YMSMessage.MsgType.WILL.getTopicPrefix(), "#"),
                ComposeLayoutHelper.joinTopic(YMSMessage.MsgType.REPORT.getTopicPrefix(), "#"),
        };
        if(getClient() == null){
            return;
        }
        getClient().subscribe(topics);
    }

    /**
     * Single listener; null drops all events.
     */
    public void setCallback(IServerMQTTCallback callback) {
        this.callback = callback;
    }

}
