package com.selnolix.yimultiscreenserver.sdk.core.json;

import java.lang.reflect.Type;

/**
 * The client should implement the interface that provides the int/string json parser tool.
 */
public interface IJson {

    /**
     * json string be transform to object by spec type.
     */
    public <T> T fromJson(String json, Type valueType);

    /**
     * get number value by key from json string.
     */
    public int getIntValue(String json, String key);

    /**
     * JsonParser passes the value returned for "data" straight to fromJson, so it must come back
     * as parseable JSON text.
     */
    public String getObject(String json, String key);


    /**
     * get string value by key from json string.
     */
    public String getStringValue(String json, String key);

    /**
     * transform obj to Json string.
     */
    public String toJson(Object object);

}
