// wip placeholder, removed at merge (NERTC is not served; the cloud helper writes its stand-in).
package rtc;

public class RtcController {
    private static final RtcController INSTANCE = new RtcController();
    public boolean joined;
    public static RtcController getInstance() { return INSTANCE; }
    public void setCallback(RtcCallback callback) {}
}
