package com.selnolix.yimultiscreenserver.sdk.core.json;

import com.selnolix.yimultiscreenserver.sdk.core.http.response.Code;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.Result;
import com.selnolix.yimultiscreenserver.sdk.util.SDKLog;
import com.selnolix.yimultiscreenserver.sdk.util.Utils;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * json parser by client interface implements.
 */
public class JsonParser {
    private final static String TAG = "JsonParser";

    /**
     * client side json impl.
     */
    private IJson jsonImpl;

    /**
     * json string parsed by spec type.
     *
     * @return result as spec type, for failed parse is null.
     */
    public <T> T fromJson(String json, Type type) {
        // Stays null for empty input, for no impl set and for a thrown parse error alike.
        T result = null;
        if (!Utils.isHasContent(json)) {
            return null;
        }

        if (jsonImpl != null) {
            try {
                result = jsonImpl.fromJson(json, type);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * json string parsed by spec type and package to {@link com.selnolix.yimultiscreenserver.sdk.core.http.response.Result}.<br>
     * the method is used for http request response package.
     *
     * @return result holding code, msg and the data as spec type.
     */
    public <T> Result<T> fromJsonToHttpResult(String json, Type type) {
        Result<T> httpResult = new Result<T>();

        // no server response when connection problem
        if (!Utils.isHasContent(json)) {
            // An empty body becomes ERR_UNKNOWN (90000) instead of an exception, so callers always
            // receive a Result.
            httpResult.setCode(Code.ERR_UNKNOWN);
            httpResult.setMsg("server not response");
            SDKLog.d(TAG, httpResult.toString());
            return httpResult;
        }

        // parse response json string to spec obj.
        if (jsonImpl != null) {
            try {
                SDKLog.i(TAG, json);
                int code = jsonImpl.getIntValue(json, "code");
                String msg = jsonImpl.getStringValue(json, "msg");

                httpResult.setCode(code);
                httpResult.setMsg(msg);

                // Any code other than OK (10000) returns at once with data unset; data is parsed
                // only on success.
                if (Code.OK != code) {
                    SDKLog.d(TAG, httpResult.toString());
                    return httpResult;
                }

                String data = jsonImpl.getObject(json, "data");
                T dataTypeObj = jsonImpl.fromJson(data, type);

                httpResult.setData(dataTypeObj);
            } catch (Throwable e) {
                e.printStackTrace();
                // set unknown to parse error
                httpResult.setCode(Code.ERR_UNKNOWN);
                httpResult.setMsg("server response parse error");
            }

        }

        SDKLog.i(TAG, httpResult.toString());
        return httpResult;
    }

    /**
     * get the client side json impl.
     */
    public IJson getJsonImpl() {
        return jsonImpl;
    }

    /**
     * json string transform from a map.
     */
    public String mapToJson(Map<String, String> map) {
        // With no impl set, the result is an empty string, never null.
        String jsonRes = "";

        if (jsonImpl != null) {
            jsonRes = jsonImpl.toJson(map);
        }

        SDKLog.i(TAG, jsonRes);
        return jsonRes;
    }

    /**
     * set the client json implement obj.
     */
    public void setJsonImpl(IJson jsonImpl) {
        // A null impl is ignored, so this method can never clear an impl once one is set.
        if (jsonImpl == null) {
            return;
        }
        this.jsonImpl = jsonImpl;
    }

    /**
     * spec obj transform to json string.
     */
    public String toJson(Object object) {
        String jsonRes = "";

        if (jsonImpl != null) {
            jsonRes = jsonImpl.toJson(object);
        }

        SDKLog.i(TAG, jsonRes);
        return jsonRes;

    }

}
