/*
 * Converts between JSON strings and typed message objects through one shared instance. parse reads
 * the "msgType" field, looks the type up in a fixed table of message classes and asks the injected
 * JsonParser to build that class; toJson serialises the other way. setJsonParser must be called
 * before parse or toJson, since both use the jsonParser field directly.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt.parser;

import com.selnolix.yimultiscreenserver.sdk.core.json.JsonParser;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.AccountBindDeviceMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.DataMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.DisplayReportMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.UserHasBeenKickedMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.WillMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.YMSMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.YMSMessage.MsgType;
import com.selnolix.yimultiscreenserver.sdk.util.SDKLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息解析器
 */
public class MessageParser {
    private static final String TAG = "MessageParser";

    /**
     * Created on first use in getInstance; the method is synchronized so two first callers cannot
     * each create an instance.
     */
    private static MessageParser sInstance;
    /**
     * Filled once in the constructor and only read after that; a MsgType with no entry here makes
     * parse return null.
     */
    private final Map<MsgType, Class<? extends YMSMessage>> msgMap = new HashMap<>();

    /**
     * Stays null until setJsonParser is called.
     */
    private JsonParser jsonParser;

    private MessageParser(){
        msgMap.put(MsgType.WILL, WillMessage.class);
        msgMap.put(MsgType.REPORT, DisplayReportMessage.class);
        msgMap.put(MsgType.CAST, CastSessionMessage.class);
        msgMap.put(MsgType.DATA, DataMessage.class);
        msgMap.put(MsgType.ACCOUNT, UserHasBeenKickedMessage.class);
        msgMap.put(MsgType.BIND_DEVICE, AccountBindDeviceMessage.class);
    }

    public static synchronized MessageParser getInstance(){
        if (sInstance == null){
            sInstance = new MessageParser();
        }
        return sInstance;
    }

    /**
     * 将json转换为消息对象
     */
    public YMSMessage parse(String strMsg){
        try {
            // A missing or unreadable field gives a name that valueOf rejects; the exception is
            // caught below and parse returns null.
            String msgTypeStr = jsonParser.getJsonImpl().getStringValue(strMsg, "msgType");
            MsgType msgType = MsgType.valueOf(msgTypeStr);
            // A valid enum value with no class in msgMap also falls through to the null return.
            if (msgMap.containsKey(msgType)){
                YMSMessage message = (YMSMessage) jsonParser.fromJson(strMsg, msgMap.get(msgType));
                SDKLog.i(TAG, message.toString());
                return message;
            }
        } catch (Exception e) {
            // Failures are printed, not rethrown, so every caller has to handle a null result.
            e.printStackTrace();
        }
        return null;
    }

    public void setJsonParser(JsonParser jsonParser) {
        this.jsonParser = jsonParser;
    }

    public String toJson(YMSMessage msg){
        // A null msg gives an empty string, which is still logged and returned.
        String jsonStr = "";
        if (msg != null){
            jsonStr = jsonParser.toJson(msg);
        }
        SDKLog.i(TAG, jsonStr);
        return jsonStr;
    }
}
