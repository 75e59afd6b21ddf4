package app.online;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import upgrade.UpgradeInfo;

/**
 * Answers from the remote config (is there a newer version, must it be installed) and from the
 * phone's network state.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /** The served upgrade info, or null when there is none or it can't be read. */
    public static UpgradeInfo getUpgradeInfo() {
        String json = OnlineConfig.SingletonHolder.INSTANCE.upgradeInfo;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UpgradeInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** A newer version than this one is served. */
    public static boolean hasUpdate(Context context) {
        UpgradeInfo info = getUpgradeInfo();
        return info != null && info.getVersionCode() > versionCode(context);
    }

    /** The update dialog is due at start. */
    public static boolean shouldShowAbout(Context context) {
        return hasUpdate(context);
    }

    /** A newer version is served and must be installed. */
    public static boolean isForced(Context context) {
        UpgradeInfo info = getUpgradeInfo();
        return info != null && info.getForced() && info.getVersionCode() > versionCode(context);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    private static long versionCode(Context context) {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
