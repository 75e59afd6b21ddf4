/*
 * Decides whether the app counts as activated and reports the result through IActivateCallBack
 * with a localized message, which is also kept in sVerifyMessage. activateDevice reports success
 * at once when the package or channel is exempt or the stored flag is already set. Otherwise it
 * checks connectivity and a usable hardware address, then reads License, Channel, AppKey and
 * AppSecret from the manifest meta-data. remoteActivation runs the SdkAuth exchange on a new
 * thread, validates the JSON reply, and persists success through AuthUtils.setActivateDevice.
 */
package com.selnolix.media.library.auth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selnolix.media.library.Log;
import com.selnolix.media.library.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ActivateDeviceUtils {

    private static final String TAG = "ActivateDeviceUtils";
    public static final String META_DATA_LICENSE = "License";
    //判断字符串
    public static final String VERIFY_STRING = "persist.product.flavor";
    /**
     * Success needs both values: the reply code must be 10000 and msg must equal this text
     * exactly.
     */
    private static final String SUCCESS_MSG = "操作成功！";
    private static final int SUCCESS_CODE = 10000;
    /**
     * Matched as a substring of the server msg, and checked before the license comparison.
     */
    public static final String NO_ENOUGH_DEVICES = "没有可用的授权数量";
    /**
     * Compared case-insensitively against the Channel meta-data by isNoNeedActivate, so "kktv"
     * matches "KKTV".
     */
    private static final List<String> whitelist = new ArrayList<>(Arrays.asList("KKTV", "0001", "0003", "0005", "0009","0010", "0011"));
    /**
     * Holds the last message sent to a callback; written both from the caller's thread and from
     * the background activation thread.
     */
    private static String sVerifyMessage;
    private ActivateDeviceUtils() {
    }

    /**
     * Each synchronous branch reports through callback before returning; the remote path reports
     * later from another thread.
     */
    public static void activateDevice(Context context, IActivateCallBack callback) {
        /*
         * 首选判断当前设备是否为康佳手机平台或者是否为白名单内的渠道包
         */
        if (!isNoNeedActivate(context) && !AuthUtils.isActivateDevice(context)) {
            // Connectivity is checked before the hardware address, so an offline device gets the
            // activate-online message even when its address is unusable.
            if (!AuthUtils.isNetworkConnected(context)) {
                Log.w(TAG, "activateDevice: 鉴权失败，未联网！");
                sVerifyMessage = context.getString(R.string.device_unactivated_activate_online);
                callback.activateResult(false, sVerifyMessage);

                return;
            }
            String macAddress = AuthUtils.getWiredMac();
            // Rejects a missing, all-zero or all-ones address; getWiredMac formats in uppercase,
            // and equalsIgnoreCase accepts either case of the all-ones form.
            if (macAddress == null || macAddress.equals("00:00:00:00:00:00") || macAddress.equalsIgnoreCase("ff:ff:ff:ff:ff:ff")) {
                sVerifyMessage = context.getString(R.string.device_unactivated_cannot_obtain_information);
                callback.activateResult(false, sVerifyMessage);
                Log.w(TAG, "activateDevice: macAddress 获取异常，该设备不可用！");
                return;
            }
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                // b is used without a null check, so the manifest must declare meta-data here.
                Bundle b = appInfo.metaData;
                // Absent keys default to "", so the isEmpty test below also covers a License entry
                // that is missing.
                String license = b.getString("License", "");
                String channel = b.getString("Channel", "");
                String appKey = b.getString("AppKey", "");
                String appSecret = b.getString("AppSecret", "");
                Log.d(TAG, "activateDevice: license ,channel ,appKey " + license
                        + channel + appKey);
                // 校验License与机器字符串，通过后走远程接口
                if (!license.isEmpty()) {
                    android.util.Log.d("SystemProperties", "get propertypersist.product.flavor");
                    if (license.equals(null)) {
                        remoteActivation(context, callback, macAddress, license, appKey, appSecret, channel);
                        return;
                    }

                }
                // Any path out of the license block that does not return ends here with the
                // wrong-user message.
                sVerifyMessage = context.getString(R.string.device_unactivated_wrong_user);
                callback.activateResult(false, sVerifyMessage);
                Log.w(TAG, "activateDevice: 检验机器的字符串失败！");
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "activateDevice: NameNotFoundException!");
                sVerifyMessage = context.getString(R.string.device_activated_authentication_fail);
                callback.activateResult(false, sVerifyMessage);
            }
            return;
        }
        /*
         * 设备已经鉴过权了，直接返回鉴权成功
         */
        AuthUtils.setActivateDevice(context, true);
        // The flag is persisted just above even for exempt apps, so isActivateDevice and
        // isActivated report true on later calls.
        sVerifyMessage = context.getString(R.string.device_activated_certified_customer);
        callback.activateResult(true, sVerifyMessage);
        Log.d(TAG, "activateDevice: 已经鉴权成功，无需鉴权！");
    }

    /**
     * 初始化激活标志，主要用于康佳设备以及特定渠道
     */
    public static void initActivateDevice(Context context) {
        // For non-exempt apps nothing is written, so isActivated() stays false until
        // activateDevice or setActivated sets it.
        if (isNoNeedActivate(context)) {
            AuthUtils.setActivateDevice(context, true);
            sVerifyMessage = context.getString(R.string.device_activated_certified_customer);
        }

    }

    /**
     * 包名含 selnolix 或渠道在白名单内时无需激活
     */
    public static boolean isNoNeedActivate(Context context) {
        // This is a substring test, so any package name containing "selnolix" in any case is exempt.
        if (context.getPackageName().toLowerCase().contains("selnolix")) {
            return true;
        }
        // getChannelName can return null or "unknown"; equalsIgnoreCase(null) is false, so a
        // missing channel is never exempt.
        String channel = AuthUtils.getChannelName(context);
        for (String str : whitelist) {
            if (str.equalsIgnoreCase(channel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The callback runs on the new "activateDevice" thread, not the caller's, so UI work inside it
     * must be posted to the main thread.
     */
    private static void remoteActivation(Context context, IActivateCallBack callback, String macAddress
            , final String license, final String appKey, final String appSecret
            , final String channel) {

        final String mac = macAddress;
        new Thread(() -> {
            try {
                String responseStr = SdkAuth.sdkHttpPost(channel, appKey, appSecret, mac);
                Log.d(TAG, "activateDevice: response: " + responseStr);
                // sdkHttpPost returns "" for any non-200 status, so HTTP errors end up in this
                // branch.
                if (responseStr == null || responseStr.isEmpty()) {
                    Log.w(TAG, "run: 鉴权返回的消息为空！");
                    sVerifyMessage ="remote register response is null!";
                    callback.activateResult(false, sVerifyMessage);
                    return;
                }
                // Missing code, msg, obj or license keys throw JSONException, which the catch
                // below reports as authentication failure.
                JSONObject jsonObject = new JSONObject(responseStr);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                Log.d(TAG, "code: " + code);
                Log.d(TAG, "msg: " + msg);

                //no enough 授权数量
                if (msg.contains(NO_ENOUGH_DEVICES)) {
                    sVerifyMessage = context.getString(R.string.device_unactivated_no_number_of_authorizations);
                    callback.activateResult(false, sVerifyMessage);
                    return;
                }

                //判断返回的License是否与本地一致
                JSONObject objData = jsonObject.getJSONObject("obj");
                String tmpLicense = objData.getString("license");
                // The server's license must equal the local License exactly, including case; a
                // mismatch fails even when the code signals success.
                if (tmpLicense == null ||tmpLicense.isEmpty() || !tmpLicense.equals(license)) {
                    sVerifyMessage = context.getString(R.string.device_unactivated_configuration_not_match);
                    callback.activateResult(false, sVerifyMessage);
                    Log.w(TAG, "run: 鉴权两边的License匹配不上！");
                    return;
                }
                // Example: code 10000 with any msg other than SUCCESS_MSG takes the failure
                // branch. The callback fires before the flag is persisted, so code inside the
                // callback that reads isActivated() may still see false.
                if (SUCCESS_CODE == code && SUCCESS_MSG.equals(msg)) {
                    sVerifyMessage = context.getString(R.string.device_activated_certified_customer);
                    callback.activateResult(true, sVerifyMessage);
                    Log.d(TAG, "run: 请求网络激活成功！");
                    AuthUtils.setActivateDevice(context, true);
                } else {
                    Log.w(TAG, "run: 请求网络激活失败！");
                    sVerifyMessage = context.getString(R.string.device_activated_authentication_fail);
                    callback.activateResult(false, sVerifyMessage);
                }

            } catch (Exception e) {
                Log.e(TAG, "remoteActivation: get json error!");
                sVerifyMessage = context.getString(R.string.device_activated_authentication_fail);
                callback.activateResult(false, sVerifyMessage);
            }
        }, "activateDevice").start();
    }
}
