/*
 * Gson target for the cloud key/value config response. The top-level JSON fields "ret", "data" and
 * "ServerAddr" map onto a result-code object, a list of key/value entries and a server address.
 * Callers read the code through getResult().getCode() and the entries through getData(), where
 * each item exposes only its key and value. The other item fields and serverAddr appear only in
 * toString output for logging.
 */
package app.online;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description Bean实体类（对应云端数据）
 */
public final class OnlineBean {

    /**
     * 返回码
     */
    @SerializedName("ret")
    private RetInfo result;
    /**
     * 配置内容
     */
    @SerializedName("data")
    private List<KeyValueItem> data;

    /**
     * No getter reads this field; Gson fills it and toString prints it.
     */
    @SerializedName("ServerAddr")
    private String serverAddr;

    /**
     * Gson leaves this null when the response has no "data" field, so callers must check before
     * iterating.
     */
    public List<KeyValueItem> getData() {
        return data;
    }

    public RetInfo getResult() {
        return result;
    }


    /**
     * 返回码
     */
    public final class RetInfo {
        /**
         * Both fields stay null if the response omits them, and toString then prints the text
         * null.
         */
        @SerializedName("ret_code")
        private String code; // 返回码
        @SerializedName("ret_msg")
        private String msg; // 返回描述

        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return "Ret{" +
                    "code='" + code + '\'' +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }


    /**
     * 配置内容
     */
    public final class KeyValueItem {
        /**
         * Only key and value have getters; appId, name, kvId and type are reached only through
         * toString.
         */
        @SerializedName("appid")
        private String appId; // 应用ID
        @SerializedName("name")
        private String name; // 名称
        @SerializedName("kvid")
        private String kvId; // 配置ID
        @SerializedName("key")
        private String key; // 配置名称
        @SerializedName("value")
        private String value; // 配置值
        @SerializedName("type")
        private String type; // 配置类型

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "appid='" + appId + '\'' +
                    ", name='" + name + '\'' +
                    ", kvid='" + kvId + '\'' +
                    ", key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", type='" +
                    type + '\'' + '}';
        }
    }
    

    @Override
    public String toString() {
        return "OnlineBean{" +
                "ret=" + result +
                ", data=" + data +
                ", serverAddr='" + serverAddr + '\'' +
                '}';
    }
}
