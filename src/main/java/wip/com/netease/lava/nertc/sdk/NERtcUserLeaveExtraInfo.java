// wip placeholder, removed at merge (NERTC is not served; the cloud helper writes its stand-in).
package com.netease.lava.nertc.sdk;

public class NERtcUserLeaveExtraInfo {
}
