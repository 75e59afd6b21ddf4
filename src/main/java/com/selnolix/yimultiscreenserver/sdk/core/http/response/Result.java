package com.selnolix.yimultiscreenserver.sdk.core.http.response;

/**
 * The cloud's answer: {@code {code, msg, data}}; a new one is a success until told otherwise.
 */
public class Result<T> {
    private int code = Code.OK;
    private String msg = Msg.SUCCESS;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
