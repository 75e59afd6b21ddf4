// wip placeholder, removed at merge (NERTC is not served; the cloud helper writes its stand-in).
package alvolia;

public abstract class AlvoLiaBase {
    public static final class InstanceHolder {
        private static final AlvoLiaManager INSTANCE = new AlvoLiaManager();
        public static AlvoLiaManager getInstance() { return INSTANCE; }
    }
}
