/*
 * Process-wide holder for remote configuration kept in the "online_config" private
 * SharedPreferences file. initConfig copies the saved upgradeInfo, stateInfo and installAppInfo
 * strings into public fields. getApps parses installAppInfo as a JSON array of AppInfo, and
 * containsKey searches that list by app ID. Listeners implementing onChanged are kept in a shared
 * list.
 */
package app.online;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import model.AppInfo;

/**
 * 远程配置
 */
public final class OnlineConfig {

    public SharedPreferences prefs;
    public String upgradeInfo = "";//升级配置
    public String stateInfo = "";//状态配置
    public String installAppInfo = "";//安装第三方应用列表
    public final ArrayList<Listener> listeners = new ArrayList<>();

    /**
     * INSTANCE is built when SingletonHolder is first accessed; OnlineInitTask reaches the config
     * through it.
     */
    public static final class SingletonHolder {
        public static final OnlineConfig INSTANCE = new OnlineConfig();
    }

    /**
     * 初始化配置，只覆盖非空的已保存值
     */
    public void initConfig(Context context) {
        String upgrade = getPref(context, "upgradeInfo");
        String state = getPref(context, "stateInfo");
        String installApp = getPref(context, "installAppInfo");

        Log.d("OnlineConfig", "initConfig >> upgrade=" + upgrade + " state=" + state + " installApp=" + installApp);
        // A missing key comes back from getPref as "", so an absent saved value leaves the current
        // field value in place.
        if (!TextUtils.isEmpty(upgrade)) {
            upgradeInfo = upgrade;
        }
        if (!TextUtils.isEmpty(state)) {
            stateInfo = state;
        }
        if (!TextUtils.isEmpty(installApp)) {
            installAppInfo = installApp;
        }
    }

    public boolean containsKey(String key) {
        // The list is parsed afresh on every call; a null result, as Gson gives for an empty
        // string, counts as no match.
        List<AppInfo> apps = getApps();
        if (apps == null) {
            return false;
        }
        for (AppInfo app : apps) {
            if (app.getAppId().equals(key)) {
                return true;
            }
        }
        return false;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public List<AppInfo> getApps() {
        Gson gson = new Gson();
        return gson.fromJson(installAppInfo, new AppListTypeToken().getType());
    }

    public String getPref(Context context, String key) {
        // The handle is fetched with the first Context passed in and reused by every later call.
        if (prefs == null) {
            prefs = context.getSharedPreferences("online_config", Context.MODE_PRIVATE);
        }
        return prefs.getString(key, "");
    }

    public interface Listener {
        void onChanged();
    }
}
