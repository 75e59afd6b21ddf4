/*
 * Carries one integer cast session id that starts at -1 before any setter runs. Equality and
 * hashing use only that id, so two instances with the same id are interchangeable as hash keys.
 */
package com.selnolix.yimultiscreenserver.sdk.core.http.response;

import java.util.Objects;

public class CastSessionResponse {
    /**
     * Default value while no id has been set.
     */
    private int castSessionId = -1;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        CastSessionResponse that = (CastSessionResponse) obj;
        return castSessionId == that.castSessionId;
    }

    public int getCastSessionId() {
        return castSessionId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(castSessionId);
    }

    public void setCastSessionId(int castSessionId) {
        this.castSessionId = castSessionId;
    }

    @Override
    public String toString() {
        return "CastSessionResponse{" +
                "castSessionId=" + castSessionId +
                '}';
    }
}
