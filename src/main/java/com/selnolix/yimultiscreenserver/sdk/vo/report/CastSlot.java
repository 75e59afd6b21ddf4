/*
 * Holds one cast type's slot usage for a report: how many casts of that type are in use and the
 * maximum allowed. A no-arg instance is MIX_CAST with 0 used out of 0, and equals and hashCode
 * both cover all three fields.
 */
package com.selnolix.yimultiscreenserver.sdk.vo.report;

import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType;

import java.util.Objects;

public class CastSlot {
    private CastType castType = CastType.MIX_CAST;
    private int max = 0;
    private int used= 0;

    public CastSlot(){}
    /**
     * Arguments run type, used, max, while the fields are declared max before used; nothing here
     * checks that used stays within 0..max or that max is non-negative.
     */
    public CastSlot(CastType castType,int used,int max){
        this.castType = castType;
        this.used = used;
        this.max = max;
    }

    public CastType getCastType() {
        return castType;
    }

    public int getMax() {
        return max;
    }

    public int getUsed() {
        return used;
    }

    public void setCastType(CastType castType) {
        this.castType = castType;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    @Override
    public String toString() {
        return "CastSlot{" +
                "castType=" + castType +
                ", max=" + max +
                ", used=" + used +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CastSlot castSlot = (CastSlot) o;
        return max == castSlot.max &&
                used == castSlot.used &&
                castType == castSlot.castType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(castType, max, used);
    }
}
