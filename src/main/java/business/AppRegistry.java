/*
 * Holds the app list in one static ArrayList that every caller shares and edits directly, and
 * checks whether a package name is listed; AppInfo is each entry's plain record.
 */
package business;

import java.util.ArrayList;

public final class AppRegistry {
    /**
     * 应用列表数据
     */
    public static final ArrayList<AppInfo> apps = new ArrayList<>();

    /**
     * 是否包含应用
     * @param packageName 包名
     * @return true: 包含, false: 不包含
     */
    public static boolean containsPackage(String packageName) {
        // Linear scan where the first exact, case-sensitive match wins; equals is called on each
        // entry's packageName, so a null one there throws NullPointerException.
        for (AppInfo app : apps) {
            if (app.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
    
    public static final class AppInfo {
        public String appName;
        public String packageName;
        public String icon;
        public String versionName;
        public String versionCode;
        public String openType;
        @Override
        public final String toString() {
            return "APPInfo{" +
                    "appName='" + appName + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", icon='" + icon + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", openType='" + openType + '\'' +
                    '}';
        }
    }
}
