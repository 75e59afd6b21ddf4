/*
 * Wraps a single string and no other data. The no-argument constructor sets it to the empty
 * string, while the one-argument constructor stores whatever it receives, including null. getMsg
 * and setMsg read and write that same field, and equality and hashing depend on it alone.
 */
package com.selnolix.yimultiscreenserver.sdk.core.http.response;

import java.util.Objects;

/**
 * response without data
 */
public class EmptyResponse {
    private String empty;

    public EmptyResponse() {
        this.empty = "";
    }

    public EmptyResponse(String empty) {
        this.empty = empty;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        EmptyResponse that = (EmptyResponse) obj;
        return Objects.equals(empty, that.empty);
    }

    public String getMsg() {
        return empty;
    }

    @Override
    public int hashCode() {
        return Objects.hash(empty);
    }

    public void setMsg(String empty) {
        this.empty = empty;
    }

    @Override
    public String toString() {
        return "EmptyResponse{" +
                "empty='" + empty + '\'' +
                '}';
    }
}
