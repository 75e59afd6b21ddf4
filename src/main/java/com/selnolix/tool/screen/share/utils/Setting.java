/*
 * Holds the settings as a process-wide singleton, saved as one Gson JSON string under a single
 * SharedPreferences key. init must run first: it stores the context that commit needs and replaces
 * the instance with the saved JSON when that JSON looks like an object. Many setters call commit,
 * which serialises the whole current instance. Others change only memory until some later commit.
 * The cast code, hardware address and name getters make up a value on first read and persist it.
 */
package com.selnolix.tool.screen.share.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class Setting {
    /**
     * Scaled by 1024 * 1024 in ScreenService to get bits per second.
     */
    public static final int DEF_ENCODE_BITRATE = 3;
    private static final Object MUTEX = new Object();
    private static final String TAG = "Setting";
    private static final String KEY_SHARE_SCREEN = "share_screen_settings";
    /**
     * Declared volatile so that the double-checked get() publishes a fully built instance.
     */
    private static volatile Setting instance;
    /**
     * Static, so Gson neither writes nor reads it, and it survives the instance being replaced in
     * init.
     */
    private static Context mContext;
    private boolean userAccept = false;
    private String userToken;
    private String name = null;
    private boolean enableBackground;
    private boolean discoverable = true;
    private boolean dmr = true;
    private String wxAppid;
    private String aliAppid;
    private String productInfo;
    private boolean hwdecode = true;
    private boolean rotate = false;
    private String castCode = null;
    private String hwaddr = null;
    /**
     * Null until the first add or set; the isAccept methods treat null as empty.
     */
    private Set<String> acceptSender;
    private Set<String> acceptReceiver;
    private String mode = "auto";
    private int res = 1080;
    private int fps = 25;
    private String airplayPwd = "";
    private boolean notDisturb = false;
    private int encodeBitrate = DEF_ENCODE_BITRATE;
    private EncodeResolution encodeResolution = EncodeResolution.S1280x720;
    private EncodeAudio encodeAudio = EncodeAudio.OFF;

    private Setting() {
    }

    /**
     * Double-checked locking. Before init, the new instance holds only field defaults.
     */
    public static Setting get() {
        if (instance == null) {
            synchronized (MUTEX) {
                if (instance == null) {
                    instance = new Setting();
                }
            }
        }
        return instance;
    }

    /**
     * Six random bytes with the lowest bit of the first byte cleared, which marks a unicast
     * address; for example, a first byte 0x07 becomes 0x06. Each byte is formatted as two
     * lowercase hex digits, giving 17 characters with the colons.
     */
    private String randomMACAddress() {
        Random rand = new Random();
        byte[] macAddr = new byte[6];
        rand.nextBytes(macAddr);

        macAddr[0] = (byte) (macAddr[0] & (byte) 254);

        StringBuilder sb = new StringBuilder(18);
        for (byte b : macAddr) {
            if (sb.length() > 0)
                sb.append(":");
            sb.append(String.format("%02x", b));
        }
        Log.d(TAG, "hwaddr is: " + sb.toString());
        return sb.toString();
    }

    /**
     * Creates the set on first use. A duplicate device leaves the set unchanged, but commit still
     * runs.
     */
    public void addAcceptReceiver(String device) {
        if (this.acceptReceiver == null) {
            this.acceptReceiver = new HashSet<>();
        }
        this.acceptReceiver.add(device);
        commit();
    }

    public void addAcceptSender(String device) {
        if (this.acceptSender == null) {
            this.acceptSender = new HashSet<>();
        }
        this.acceptSender.add(device);
        commit();
    }

    /**
     * Serialises the static instance rather than this object; the two differ only if a reference
     * obtained before init replaced the instance is used. mContext must be set by init, and apply
     * writes in the background.
     */
    public void commit() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String str = gson.toJson(instance);
        Log.d(TAG, "commit()  " + str);
        editor.putString(KEY_SHARE_SCREEN, str);
        editor.apply();
    }

    public Set<String> getAcceptReceiver() {
        return this.acceptReceiver;
    }

    public Set<String> getAcceptSender() {
        return this.acceptSender;
    }

    public String getAirplayPwd() {
        return this.airplayPwd;
    }

    public void setAirplayPwd(String airplayPwd) {
        this.airplayPwd = airplayPwd;
    }

    public String getAliAppid() {
        return this.aliAppid;
    }

    public void setAliAppid(String aliAppid) {
        this.aliAppid = aliAppid;
    }

    public String getCastCode() {
        if (castCode == null) {
            // nextInt(900000) gives 0 to 899999, so the code is always six digits, from 100000 to
            // 999999; it is persisted on first read.
            int d = new SecureRandom().nextInt(900000) + 100000;
            setCastCode(String.valueOf(d));
        }
        return this.castCode;
    }

    public void setCastCode(String castCode) {
        this.castCode = castCode;
        commit();
    }

    private String brandName() {
        String brand = Build.BRAND;
        // Known brands are matched in lower case and mapped to a Chinese display name; any other
        // brand is returned as Build.BRAND unchanged.
        switch (brand.toLowerCase()) {
            case "huawei":
                brand = "华为";
                break;
            case "xiaomi":
                brand = "小米";
                break;
            case "honor":
                brand = "荣耀";
                break;
            case "samsung":
                brand = "三星";
                break;
            case "realme":
                brand = "真我";
                break;
            case "meizu":
                brand = "魅族";
                break;
            case "coocaa":
                brand = "酷开";
                break;
            case "hisense":
                brand = "海信";
                break;
            case "letv":
                brand = "乐视";
                break;
            case "changhong":
                brand = "长虹";
                break;
            case "smartisan":
                brand = "锤子";
                break;
            case "selnolix":
                brand = "康佳";
                break;
            case "skyworth":
                brand = "创维";
                break;
            case "haier":
                brand = "海尔";
                break;
            default:
        }
        return brand;
    }

    public EncodeAudio getEncodeAudio() {
        return this.encodeAudio;
    }

    public void setEncodeAudio(EncodeAudio encodeAudio) {
        this.encodeAudio = encodeAudio;
        commit();
    }

    public int getEncodeBitrate() {
        return this.encodeBitrate;
    }

    public void setEncodeBitrate(int encodeBitrate) {
        // Values outside 1 to 20, such as 0 or 21, become 5 rather than the default 3.
        if (encodeBitrate < 1 || encodeBitrate > 20) encodeBitrate = 5;
        this.encodeBitrate = encodeBitrate;
        commit();
    }

    public EncodeResolution getEncodeResolution() {
        return this.encodeResolution;
    }

    public void setEncodeResolution(EncodeResolution encodeResolution) {
        this.encodeResolution = encodeResolution;
        commit();
    }

    public int getFps() {
        return this.fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public String getHwaddr() {
        // Generated once and persisted, so the address stays the same across launches.
        if (hwaddr == null) {
            setHwaddr(randomMACAddress());
        }
        return this.hwaddr;
    }

    public void setHwaddr(String hwaddr) {
        this.hwaddr = hwaddr;
        commit();
    }

    public String getMode() {
        return this.mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getName() {
        // The default name joins brandName() and Build.MODEL with a space and is persisted on
        // first read.
        if (name == null) {
            String name = brandName() + " " + Build.MODEL;
            setName(name);
        }
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
        commit();
    }

    public String getProductInfo() {
        return this.productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public int getRes() {
        return this.res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getUserToken() {
        return this.userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
        commit();
    }

    public String getWxAppid() {
        return this.wxAppid;
    }

    public void setWxAppid(String wxAppid) {
        this.wxAppid = wxAppid;
    }

    /**
     * Stored text without a brace leaves the current instance in place. Every init then forces
     * audio to SYSTEM, and that setter commits.
     */
    public void init(Context context) {
        mContext = context;
        Gson gson = new Gson();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String backup = sp.getString(KEY_SHARE_SCREEN, "");
        if (backup.contains("{")) {
            // Gson builds the object through the private no-arg constructor, so keys missing from
            // the saved JSON keep their field defaults.
            instance = gson.fromJson(backup, Setting.class);
        }
        get().setEncodeAudio(Setting.EncodeAudio.SYSTEM);
    }

    public boolean isAcceptReceiver(String device) {
        if (this.acceptReceiver == null) {
            return false;
        }
        return this.acceptReceiver.contains(device);
    }

    public boolean isAcceptSender(String device) {
        if (this.acceptSender == null) {
            return false;
        }
        return this.acceptSender.contains(device);
    }

    public boolean isDiscoverable() {
        return this.discoverable;
    }

    public void setDiscoverable(boolean discoverable) {
        this.discoverable = discoverable;
    }

    public boolean isDmr() {
        return this.dmr;
    }

    public void setDmr(boolean dmr) {
        this.dmr = dmr;
    }

    public boolean isEnableBackground() {
        return this.enableBackground;
    }

    public void setEnableBackground(boolean enableBackground) {
        this.enableBackground = enableBackground;
        commit();
    }

    public boolean isHwdecode() {
        return this.hwdecode;
    }

    public void setHwdecode(boolean hwdecode) {
        this.hwdecode = hwdecode;
    }

    public boolean isNotDisturb() {
        return this.notDisturb;
    }

    public void setNotDisturb(boolean notDisturb) {
        this.notDisturb = notDisturb;
    }

    public boolean isRotate() {
        return this.rotate;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public boolean isUserAccept() {
        return this.userAccept;
    }

    public void setUserAccept(boolean userAccept) {
        this.userAccept = userAccept;
        commit();
    }

    public void setAcceptReceiver(Set<String> acceptReceiver) {
        this.acceptReceiver = acceptReceiver;
        commit();
    }

    public void setAcceptSender(Set<String> acceptSender) {
        this.acceptSender = acceptSender;
        commit();
    }

    /**
     * Covers only name and display or playback fields; tokens, codes and accept sets are left out.
     */
    @Override
    public String toString() {
        return "Setting{" +
                ", name='" + this.name + '\'' +
                ", notDisturb=" + this.notDisturb +
                ", discoverable=" + this.discoverable +
                ", dmr=" + this.dmr +
                ", mode='" + this.mode + '\'' +
                ", res='" + this.res + '\'' +
                ", fps='" + this.fps + '\'' +
                ", rotate='" + this.rotate + '\'' +
                '}';
    }

    /**
     * Gson saves the constant name, so renaming a constant loses the saved value on the next load.
     */
    public enum EncodeAudio {
        OFF,
        SYSTEM,
        MIC,
    }

    /**
     * ScreenService turns each constant into a landscape width and height; any constant it does
     * not list falls back to 1280x720.
     */
    public enum EncodeResolution {
        S1280x720,
        S1920x1080,
        S2340x1080,
        S2560x1440
    }
}
