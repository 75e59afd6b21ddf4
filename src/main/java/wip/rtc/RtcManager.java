// wip placeholder, removed at merge (NERTC is not served; the cloud helper writes its stand-in).
package rtc;

import android.content.Context;

public class RtcManager {
    public static RtcManager INSTANCE;
    public void init(Context context) {}
    public void setCallback(RtcCallback callback) {}
}
