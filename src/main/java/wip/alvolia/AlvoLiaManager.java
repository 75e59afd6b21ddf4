// wip placeholder, removed at merge (NERTC is not served; the cloud helper writes its stand-in).
package alvolia;

import android.content.Context;

public class AlvoLiaManager extends AlvoLiaBase {
    public boolean initialized;
    public void init2(Context context) {}
    public int setCallback(AlvoLiaCallback2 callback) { return -1; }
}
