/*
 * Read-only holder for one recommended app. Only getters exist, so nothing in this class sets the
 * fields; left unset, the strings and the list are null and the ints are 0.
 */
package model;

import java.util.List;

/**
 * One recommended app of the remote config's "installAppInfo" list.
 */
public final class AppInfo {
    private String appId;
    private String name;
    private String packageName;
    private String iconUrl;
    private String url;
    private String versionName;
    private int versionCode;
    /**
     * Kept as a raw int, and this class gives its bits no meaning.
     */
    private int flags;
    private List<String> platform;

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getFlags() {
        return flags;
    }

    public List<String> getPlatform() {
        // Returns the held list itself, so changes a caller makes reach this object; it may be
        // null.
        return platform;
    }
}
