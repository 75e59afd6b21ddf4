package upgrade;

/**
 * The "upgradeInfo" value of the remote config: the newest published version and where to get it.
 */
public final class UpgradeInfo {
    private String versionName;
    private int versionCode;
    private String url;
    private String description;
    /** A forced update: the update dialog can't be dismissed. */
    private boolean forced;

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForced() {
        return forced;
    }
}
