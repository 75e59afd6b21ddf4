/* Stand-in for the NetEase RTC SDK (NERTC, com.netease.lava.*, not served): called members only. See nertc/NERtcRooms. */
package com.netease.lava.nertc.sdk;

public class NERtcUserJoinExtraInfo {
    public String customInfo;

    @Override
    public String toString() {
        return "NERtcUserJoinExtraInfo{customInfo=" + customInfo + "}";
    }
}
