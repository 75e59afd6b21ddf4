// wip placeholder, removed at merge (NERTC is not served; the cloud helper writes its stand-in).
package alvolia;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public interface AlvoLiaCallback2 extends NERtcCallbackEx {
}
