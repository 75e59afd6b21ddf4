/*
 * Shared MQTT behaviour for the server, display and controller roles: a subclass supplies its last
 * will, topic subscriptions, message filters and per-type handlers, while this class connects,
 * publishes and routes incoming messages. Callers first install a client with setMQTTClientImpl,
 * then call connect with a display code; that code is kept so connectComplete can resubscribe
 * after a reconnect. Incoming JSON is parsed and dropped if it came from this client, was not
 * meant for it, or is not newer than the last message from the same sender on the same topic;
 * otherwise it is dispatched by message type.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt;


import com.selnolix.yimultiscreenserver.sdk.config.DefaultMQTTConfig;
import com.selnolix.yimultiscreenserver.sdk.config.MQTTConfig;
import com.selnolix.yimultiscreenserver.sdk.core.json.JsonParser;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.AccountBindDeviceMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.DataMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.DisplayReportMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.UserHasBeenKickedMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.WillMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.YMSMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.parser.MessageParser;
import com.selnolix.yimultiscreenserver.sdk.util.SDKLog;

import java.util.HashMap;
import java.util.Map;

public abstract class MQTTLogic implements IMQTTCallback {
    protected static final String TAG = "MQTTLogic";

    /**
     * Maps topic to sender client id to the newest timestamp accepted from that sender; only
     * isMessageExpired reads and updates it, and no entry is ever removed.
     */
    private final Map<String, Map<String, Long>> messageTimestampOfSenderUnderTopics = new HashMap<>();
    private final MessageParser parser;
    private final String clientId;
    private IMQTTClient client;
    private MQTTConfig config;
    /**
     * Stays -1 until connect stores the code; connectComplete reuses it to resubscribe on
     * reconnect.
     */
    private int displayCode;
    /**
     * Set true when connectWithOptions returns or connectComplete fires, false on disconnect or
     * connectionLost.
     */
    private boolean isConnected;


    public MQTTLogic(String clientId) {
        this.parser = MessageParser.getInstance();
        this.clientId = clientId;
        this.displayCode = -1;
        this.isConnected = false;
    }

    public void setJsonParser(JsonParser parser) {
        this.parser.setJsonParser(parser);
    }

    /**
     * Must run before connect, since connect reads the config; a null client is ignored and leaves
     * any earlier client and config in place, and a null config falls back to DefaultMQTTConfig.
     */
    public void setMQTTClientImpl(IMQTTClient iMQTTClient, MQTTConfig config) {
        if (iMQTTClient == null) {
            return;
        }

        this.client = iMQTTClient;
        this.config = config == null ? new DefaultMQTTConfig() : config;
        this.client.init(getConfig().getBroker(), clientId);
    }

    /**
     * Order: options from the config, then this client's last will, then connect, then the
     * subclass subscribes for this display code.
     */
    public void connect(int displayCode) {
        SDKLog.d("测试打印-MQTTLogic-connect-displayCode:", displayCode + " ");
        this.displayCode = displayCode;


        MQTTConnectOption connectOption = createMqttOptions();
        WillMessage willMessage = createMySelfWill(displayCode, clientId);

        // Codes of 0 or below use the bare WILL prefix. Other codes combine the prefix and the
        // code, the same way publish builds its topic.
        connectOption.setWillTopic(displayCode <= 0 ?
                YMSMessage.MsgType.WILL.getTopicPrefix()
                : YMSMessage.MsgType.WILL.getTopicPrefix() + displayCode);

        // The will is serialized by the same parser that publish uses, so receivers can parse it
        // like any other message.
        connectOption.setWillMessage(parser.toJson(willMessage));
        connectOption.setWillQoS(willMessage.getQoS());
        connectOption.setWillRetained(willMessage.isRetained());

        connectWithOptions(connectOption);

        subscribeInterestTopic(displayCode);
    }

    public void disconnect(int displayCode) {
        SDKLog.d("测试打印-disconnect-displayCode:", displayCode + "---" + String.valueOf(config));


        if (this.client == null) {
            return;
        }

        // The flag is cleared first, then the subclass unsubscribes before the client disconnects.
        this.isConnected = false;

        unsubscribeAllTopics(displayCode);

        client.disconnect();
    }

    /**
     * Stamps the send time and this client id on the message, which a receiving MQTTLogic keys and
     * compares on in isMessageExpired. The topic is the type's prefix plus the code, so code 5
     * gives the prefix followed by 5, with no bare-prefix case for codes of 0 or below as the will
     * topic has.
     */
    public void publish(int displayCode, YMSMessage msg) {
        if (client == null) {
            return;
        }

        msg.setTimestamp(System.currentTimeMillis());
        msg.setSenderClientId(clientId);

        this.client.publish(
                msg.getMsgType().getTopicPrefix() + displayCode,
                parser.toJson(msg),
                msg.getQoS(),
                msg.isRetained());
    }

    @Override
    public void connectionLost(String cause) {
        // Marks disconnected before the hook runs, so isConnected already reports false inside
        // onConnectionLost.
        this.isConnected = false;
        onConnectionLost(cause);
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // The first subscription is made by connect itself, so only a reconnect resubscribes here,
        // using the display code connect saved.
        this.isConnected = true;
        if (reconnect) {
            subscribeInterestTopic(this.displayCode);
        }
    }

    @Override
    public void messageArrived(String topic, String messageJson) {
        SDKLog.i(TAG, "topic = " + topic);

        YMSMessage abstractMsg = this.parser.parse(messageJson);
        // A null parse result drops the message with no further handling.
        if (abstractMsg == null) {
            return;
        }

        if (isMessageFromSelf(abstractMsg)) {
            return;
        }

        // The self and addressee checks run before the expiry check, so rejected messages never
        // advance the stored timestamps.
        if (!isMessageForMe(abstractMsg)) {
            return;
        }

        if (isMessageExpired(topic, abstractMsg)) {
            return;
        }

        // Each case casts to the class matching its type, relying on the parser to build that
        // class for that type; any other type is ignored.
        switch (abstractMsg.getMsgType()) {
            case CAST:
                onCastSessionMessageArrived((CastSessionMessage) abstractMsg);
                break;
            case DATA:
                onDataMessageArrived((DataMessage) abstractMsg);
                break;
            case REPORT:
                onDisplayReportMessageArrived((DisplayReportMessage) abstractMsg);
                break;
            case WILL:
                onWillMessageArrived((WillMessage) abstractMsg);
                break;
            case ACCOUNT:
                onUserHasBeenKickedMessageArrived((UserHasBeenKickedMessage) abstractMsg);
                break;
            case BIND_DEVICE:
                onAccountBindDeviceMessageArrived((AccountBindDeviceMessage) abstractMsg);
                break;
            default:
                return;
        }
    }

    private boolean isMessageExpired(String topic, YMSMessage abstractMsg) {
        SDKLog.i(TAG, "messageTimestampOfSenderUnderTopics size = " + messageTimestampOfSenderUnderTopics.size());

        // Will messages skip the check and are never recorded, so every will that passes the
        // filters is delivered.
        if (YMSMessage.MsgType.WILL == abstractMsg.getMsgType()) {
            return false;
        }

        if (messageTimestampOfSenderUnderTopics.isEmpty()
                || !messageTimestampOfSenderUnderTopics.containsKey(topic)) {
            Map<String, Long> entry = new HashMap<>();
            messageTimestampOfSenderUnderTopics.put(topic, entry);
        }

        Map<String, Long> messageTimestampFromSender = messageTimestampOfSenderUnderTopics.get(topic);
        if (messageTimestampFromSender.isEmpty()
                || !messageTimestampFromSender.containsKey(abstractMsg.getSenderClientId())) {
            messageTimestampFromSender.put(abstractMsg.getSenderClientId(), 0L);
        }

        // A sender's first message is compared against the seeded 0: a timestamp of 1000 passes
        // and is stored, then 1000 or 900 from that sender on that topic counts as expired while
        // 1001 passes.
        long lastReceivedMessageTimestamp = messageTimestampFromSender.get(abstractMsg.getSenderClientId());
        boolean isMessageExpired = abstractMsg.getTimestamp() <= lastReceivedMessageTimestamp;

        if (!isMessageExpired) { // cache it if it's a received new one.
            long timestamp = abstractMsg.getTimestamp();
            messageTimestampFromSender.put(abstractMsg.getSenderClientId(), timestamp);
            messageTimestampOfSenderUnderTopics.put(topic, messageTimestampFromSender);
        }
        return isMessageExpired;
    }

    /**
     * Subclass hooks: the will to register, topic subscription and unsubscription for a display
     * code, the two filters used by messageArrived, and one handler per dispatched message type.
     */
    public abstract WillMessage createMySelfWill(int displayCode, String displayClientId);

    public abstract void onConnectionLost(String cause);

    public abstract void subscribeInterestTopic(int displayCode);

    public abstract void unsubscribeAllTopics(int displayCode);

    public abstract void onWillMessageArrived(WillMessage msg);

    public abstract void onDisplayReportMessageArrived(DisplayReportMessage msg);

    public abstract void onCastSessionMessageArrived(CastSessionMessage msg);

    public abstract void onDataMessageArrived(DataMessage msg);

    public abstract void onUserHasBeenKickedMessageArrived(UserHasBeenKickedMessage message);

    public abstract void onAccountBindDeviceMessageArrived(AccountBindDeviceMessage message);

    public abstract boolean isMessageFromSelf(YMSMessage abstractMsg);

    public abstract boolean isMessageForMe(YMSMessage abstractMsg);

    /**
     * Reports the local flag, which connectWithOptions sets right after client.connect returns
     * rather than waiting for connectComplete.
     */
    public boolean isConnected() {
        SDKLog.d("测试打印-isConnected-config", String.valueOf(config));
        return this.isConnected;
    }

    public IMQTTClient getClient() {
        return client;
    }

    public MQTTConfig getConfig() {
        return config;
    }

    public void connectWithOptions(MQTTConnectOption options) {
        if (client == null) {
            return;
        }

        // The callback is registered after connect; config is non-null here because
        // setMQTTClientImpl sets it together with the client.
        client.connect(options);
        client.setCallback(this);

        SDKLog.d("测试打印-MQTTLogic-connectWithOptions-config:", config.toString());

        this.isConnected = true;
    }

    public MQTTConnectOption createMqttOptions() {
        // Will fields stay at their defaults here; connect fills them in.
        MQTTConnectOption options = new MQTTConnectOption();

        options.setUserName(getConfig().getUserName());
        options.setPassword(getConfig().getPassWord());
        options.setCleanSession(getConfig().isCleanSession());
        options.setConnectionTimeout(getConfig().getConnectTimeout());
        options.setKeepAliveInterval(getConfig().getKeepAlive());

        return options;
    }

    /**
     * Roles that MQTTLogicFactory maps to implementation classes.
     */
    public enum MQTTLogicType {
        SERVER, DISPLAY, CONTROLLER
    }
}
