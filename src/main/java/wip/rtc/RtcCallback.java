// wip placeholder, removed at merge (NERTC is not served; the cloud helper writes its stand-in).
package rtc;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public interface RtcCallback extends NERtcCallbackEx {
}
