/*
 * Keeps the activation state in two places: a boolean in a private SharedPreferences file that
 * survives restarts, and a static field for the current process. setActivateDevice writes both,
 * while setActivated writes only the field. isActivateDevice reads the preference and isActivated
 * reads the field, so the two can disagree until setActivateDevice runs in a process. It also
 * offers a connectivity check, a lookup of the Channel meta-data, and the hardware address of
 * wlan0 or eth0.
 */
package com.selnolix.media.library.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.selnolix.media.library.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class AuthUtils {

    private final static String TAG = "Auth";
    /**
     * SharedPreferences file name
     */
    private final static String DEFAULT_DATA_NAME = "kk_media_data_key";
    /**
     * Is the authorization authentication successful?
     */
    private final static String IS_ACTIVATED = "is_activated";
    /**
     * Is the device authenticated?
     */
    private static boolean isActivated = false;

    /**
     * Cached across calls: it starts as "unknown", each successful lookup overwrites it, possibly
     * with null, and a failed lookup returns the previous value.
     */
    private static String mChannelName = "unknown";
    /**
     * Get APP authorization data
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(DEFAULT_DATA_NAME, Context.MODE_PRIVATE);
    }

    /**
     * * Determine whether the network is connected
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which counts as not
        // connected.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return mNetworkInfo != null && mNetworkInfo.isConnected();
    }

    /**
     * Has the device been authorized for authentication?
     */
    public static boolean isActivateDevice(Context context) {
        return getSharedPreferences(context).getBoolean(IS_ACTIVATED, false);
    }

    /**
     * Set device authorization status
     */
    public static void setActivateDevice(Context context, boolean isActivate) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(IS_ACTIVATED, isActivate);
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // isActivateDevice sees the new value immediately.
        editor.apply();
        setActivated(isActivate);
    }



    /**
     * @param isActivated 是否已鉴权
     */
    public static void setActivated(boolean isActivated) {
        AuthUtils.isActivated = isActivated;
    }

    /**
     * 获取设备的鉴权状态
     * @return true-代表已鉴权
     */
    public static boolean isActivated() {
        return isActivated;
    }

    private AuthUtils() {
    }

    /**
     * Reads the Channel meta-data value
     */
    public static String getChannelName(Context context){
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle b = appInfo.metaData;
            // With no meta-data bundle the cached value is kept.
            if(b!=null) {
                // Bundle.getString returns null for an absent key, so the cache can become null.
                String channelName = b.getString("Channel");
                mChannelName = channelName;
            }
            Log.d(TAG, "getChannelID: " + mChannelName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getChannelID: " + e.getMessage());
        }
        return mChannelName;
    }

    /**
     * Hardware address of the first wlan0 or eth0 interface, as XX:XX:...
     */
    public static String getWiredMac()
    {
        try
        {
            // If getNetworkInterfaces returns null, Collections.list throws; the catch below turns
            // that into a null result.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces)
            {
                // The first interface with either name in enumeration order is used; wlan0 is not
                // preferred over eth0.
                if (networkInterface.getName().equalsIgnoreCase("wlan0") ||networkInterface.getName().equalsIgnoreCase("eth0"))
                {
                    byte[] addrBytes;
                    addrBytes = networkInterface.getHardwareAddress();
                    // A null address returns at once without trying the other interface name.
                    if (addrBytes == null) {
                        return null;
                    }
                    StringBuilder addrStr = new StringBuilder();
                    for (byte b : addrBytes)
                    {
                        // %02X formats a negative byte as its unsigned value; bytes 0x0A and 0xFF
                        // give "0A:FF:", and the trailing colon is removed below to give "0A:FF".
                        addrStr.append(String.format("%02X:", b));
                    }

                    // An empty address array yields an empty string rather than null.
                    if (addrStr.length() > 0)
                    {
                        addrStr.deleteCharAt(addrStr.length() - 1);
                    }
                    return addrStr.toString();
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getWiredMac: " + e.getMessage());
        }
        return null;
    }

}
