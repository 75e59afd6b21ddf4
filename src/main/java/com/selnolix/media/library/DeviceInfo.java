/*
 * Static helpers that probe hardware video encoders, the network band and the screen size to
 * choose the encode size and frame rate. getHwEncoderInfoAndCapabilities scans the codec list once
 * and caches the AVC and HEVC hardware encoders, their capabilities and high-profile flags in
 * static fields. configEncodeFormat then uses those capabilities and the network band to set the
 * long-side limit and fps, and getVideoInfo scales the real screen size to that limit and rounds
 * it down to multiples of 8. If configEncodeFormat runs before the scan, the capabilities are
 * still null and it falls back to 960 at 25 fps.
 */
package com.selnolix.media.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.selnolix.media.library.capture.KKUtils;

@SuppressWarnings({"unused", "JavaJniMissingFunction"})
public class DeviceInfo {

    /**
     * 2.4G 频段
     */
    public static final int FREQUENCY_BAND_24GHZ = 1;
    /**
     * 5G 频段
     */
    public static final int FREQUENCY_BAND_5GHZ = 2;
    /**
     * 6G 频段
     */
    public static final int FREQUENCY_BAND_6GHZ = 3;

    private static final String TAG = "DeviceInfo";
    // Long-side pixel limit, default 1920; changed by setMaxVideoEncodeFormat and lowered to 1080
    // by getVideoInfo for a system uid.
    private static int mMaxVideoSize = 1920;
    // Frame rate copied into each VideoInfo; default 30.
    private static int mMaxFps = 30;
    // Both high-profile flags are only ever set to true, never reset.
    private static boolean mSupportAvcHighProfile = false;
    private static boolean mSupportHevcHighProfile = false;
    // Cleared once a scan finishes, so later calls return at once.
    private static boolean firstFindHwCodec = true;
    private static MediaCodecInfo mAvcHwEncoderInfo = null;
    private static MediaCodecInfo mHevcHwEncoderInfo = null;
    private static MediaCodecInfo.CodecCapabilities mAvcEncoderCapabilities = null;
    private static MediaCodecInfo.CodecCapabilities mHevcEncoderCapabilities = null;

    // Throws even when reached by reflection, keeping the class static-only.
    private DeviceInfo() {
        throw new IllegalStateException("No DeviceInfo instances for you!");
    }

    // Checks every profile of the given capabilities against both the AVC High and the HEVC Main
    // constants, whichever codec the capabilities belong to.
    private static void checkHighProfileSupport(MediaCodecInfo.CodecCapabilities capabilities) {
        for (MediaCodecInfo.CodecProfileLevel profileLevel : capabilities.profileLevels) {
            if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh) {
                mSupportAvcHighProfile = true;
            }
            if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain) {
                mSupportHevcHighProfile = true;
            }
        }
    }

    /**
     * 根据当前硬件情况自适应视频编码质量
     *
     * @param context          上下文环境
     * @param maxWifiBandwidth 最大的wifi的频段:
     *                         FREQUENCY_BAND_24GHZ: 2.4GHZ,
     *                         FREQUENCY_BAND_5GHZ: 5.0GHZ,
     *                         FREQUENCY_BAND_6GHZ: 6.0GHZ
     * @param useH265          是否使用H265编码
     */
    public static void configEncodeFormat(Context context, int maxWifiBandwidth, boolean useH265) {
        int wifiFrequencyBand = getNetworkFrequencyBand(context);
        // The detected band is capped by the caller's limit: 6 GHz (3) with limit
        // FREQUENCY_BAND_5GHZ (2) gives 2.
        wifiFrequencyBand = Math.min(wifiFrequencyBand, maxWifiBandwidth);
        Log.d(TAG, "wifiBandwidth = " + wifiFrequencyBand);
        Log.d(TAG, "useH265 = " + useH265);
        // 2.4G 频段使用较低帧率
        int maxFps = wifiFrequencyBand > FREQUENCY_BAND_24GHZ ? 30 : 25;
        // Null when the scan found no hardware encoder for the chosen codec or has not run yet.
        MediaCodecInfo.CodecCapabilities capabilities = useH265 ? mHevcEncoderCapabilities : mAvcEncoderCapabilities;
        if (capabilities != null) {
            MediaCodecInfo.VideoCapabilities vCap = capabilities.getVideoCapabilities();
            // Tries 1080p at 30 fps, then 720p at 30 fps; if neither is supported, the previous
            // limits stay as they are.
            if (vCap.areSizeAndRateSupported(1920, 1080, 30)) {
                setMaxVideoEncodeFormat(1920, maxFps);
            } else if (vCap.areSizeAndRateSupported(1280, 720, 30)) {
                setMaxVideoEncodeFormat(1280, maxFps);
            }
        } else {
            // Without hardware capabilities the limit falls to a 960-pixel long side at 25 fps,
            // whatever the band.
            setMaxVideoEncodeFormat(960, 25);
            Log.d(TAG, "can't find a hardware codec");
        }
    }

    public static Display getDisplay(Context activityContext) {
        // Always uses the application context's default display, whatever kind of context is
        // passed.
        return ((WindowManager) activityContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public static void getHwEncoderInfoAndCapabilities() {
        Log.d(TAG, "getHwEncoderInfoAndCapabilities start");
        if (!firstFindHwCodec) {
            return;
        }
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
        // When several encoders match, a later one in the list replaces an earlier one, so the
        // last match is kept.
        for (MediaCodecInfo info : codecInfos) {
            if (!info.isEncoder()) continue;
            if (supportsMimeType(info, "video/avc") && isNormalCodec(info) && isHardwareCodec(info)) {
                Log.d(TAG, "find a avc hardware codec:" + info.getName());
                mAvcHwEncoderInfo = info;
            }
            if (supportsMimeType(info, "video/hevc") && isNormalCodec(info) && isHardwareCodec(info)) {
                Log.d(TAG, "find a hevc hardware codec:" + info.getName());
                mHevcHwEncoderInfo = info;
            }
        }
        // Capabilities and profile flags are read only for encoders found in the loop.
        if (mAvcHwEncoderInfo != null) {
            mAvcEncoderCapabilities = mAvcHwEncoderInfo.getCapabilitiesForType("video/avc");
            checkHighProfileSupport(mAvcEncoderCapabilities);
        }
        if (mHevcHwEncoderInfo != null) {
            mHevcEncoderCapabilities = mHevcHwEncoderInfo.getCapabilitiesForType("video/hevc");
            checkHighProfileSupport(mHevcEncoderCapabilities);
        }
        firstFindHwCodec = false;
        Log.d(TAG, "getHwEncoderInfoAndCapabilities end");
    }

    /**
     * 根据网络配置分析当前的频率
     *
     * @return 频段，如果网络连接异常，默认使用2.4G 频段的分辨率
     */
    public static int getNetworkFrequencyBand(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        @SuppressLint("MissingPermission") NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // No active network counts as the 2.4 GHz band.
        if (networkInfo == null) {
            return FREQUENCY_BAND_24GHZ;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            // Ethernet is treated like the 5 GHz band.
            return FREQUENCY_BAND_5GHZ;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                int frequency = connectionInfo.getFrequency();
                // Frequencies are in MHz: below 2500 gives 2.4 GHz, 5000 to 5899 gives 5 GHz, 5925
                // to 7124 gives 6 GHz.
                if (frequency < 2500) {
                    return FREQUENCY_BAND_24GHZ;
                } else if (frequency >= 5000 && frequency < 5900) {
                    return FREQUENCY_BAND_5GHZ;
                } else if (frequency >= 5925 && frequency < 7125) {
                    return FREQUENCY_BAND_6GHZ;
                }
            }
        } else {
            Log.e(TAG, "unknown network info");
        }
        // Any other frequency, a null connection info or a non-Wi-Fi, non-Ethernet network ends
        // here as 2.4 GHz.
        return FREQUENCY_BAND_24GHZ;
    }

    /**
     * 获取实际的屏幕尺寸信息
     *
     * @return 屏幕信息
     */
    public static ScreenInfo getScreenInfo(Context context) {
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        Point point = new Point();
        // getRealSize gives the full display size, not the area left after system bars.
        getDisplay(context).getRealSize(point);
        return new ScreenInfo(point.x, point.y, displayMetrics.densityDpi);
    }

    /**
     * 获取视频的编码宽高
     *
     * @return 视频编码信息
     */
    public static VideoInfo getVideoInfo(Context context) {
        // Uses whatever mMaxVideoSize holds at the moment of the call.
        return getVideoInfo(context, mMaxVideoSize);
    }

    private static boolean isHardwareCodec(MediaCodecInfo codecInfo) {
        // From API 29 the platform's hardware flag decides; before that a name rule applies: an
        // OMX. prefix, no .secure suffix and no google in the name.
        if (Build.VERSION.SDK_INT >= 29) {
            return codecInfo.isHardwareAccelerated();
        } else {
            String name = codecInfo.getName();
            return name.startsWith("OMX.") && !name.endsWith(".secure") && !name.contains("google");
        }
    }

    private static boolean isNormalCodec(MediaCodecInfo codecInfo) {
        String name = codecInfo.getName().toLowerCase();
        // The lowercased name must end in avc, hevc, encoder or decoder.
        return name.endsWith("avc") || name.endsWith("hevc") || name.endsWith("encoder") || name.endsWith("decoder");
    }

    public static boolean isSupportHevcHardwareEncoder() {
        return mHevcHwEncoderInfo != null;
    }

    /**
     * 设置最大的编码格式
     *
     * @param maxSize  视频的最大宽度
     * @param maxFps   最大支持的刷新率
     */
    public static void setMaxVideoEncodeFormat(int maxSize, int maxFps) {
        Log.d(TAG, "setMaxVideoEncodeFormat to :" + maxSize + " " + maxFps + "hz");
        mMaxVideoSize = maxSize;
        mMaxFps = maxFps;
    }

    private static boolean supportsMimeType(MediaCodecInfo codecInfo, String mimeType) {
        String[] types = codecInfo.getSupportedTypes();
        for (String type : types) {
            // Exact, case-sensitive match against each declared MIME type.
            if (mimeType.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取视频的编码宽高
     *
     * @param maxWidth 视频最大宽度
     * @return 视频编码信息
     */
    public static VideoInfo getVideoInfo(Context context, int maxWidth) {
        ScreenInfo screenInfo = getScreenInfo(context);
        VideoInfo info = new VideoInfo(screenInfo.getWidth(), screenInfo.getHeight(), mMaxFps);
        // A system uid lowers the shared static limit to 1080, which also affects every later
        // call.
        if (KKUtils.isSystemUid(context)) {
            Log.d(TAG, "tv 端编码，长边 < 1080");
            mMaxVideoSize = 1080;
        }
        // The smaller of the caller's limit and the static limit wins.
        maxWidth = Math.min(maxWidth, mMaxVideoSize);
        // The long side is cut to the limit and the other side scaled by the same ratio: 2340x1080
        // with limit 1920 gives ratio 1.21875 and 1920x886; portrait screens are scaled by height,
        // and square ones take the height branch.
        if (info.width > info.height) {
            if (info.width > maxWidth) {
                double originRatio = info.width / (double) maxWidth;
                info.width = maxWidth;
                info.height = (int) (info.height / originRatio);
            }
        } else {
            if (info.height > maxWidth) {
                double originRatio = info.height / (double) maxWidth;
                info.height = maxWidth;
                info.width = (int) (info.width / originRatio);
            }
        }
        Log.i(TAG, "screen size:" + screenInfo.getWidth() + "x" + screenInfo.getHeight() + ", video size:" + info.width + "x" + info.height);
        // 尺寸对齐
        info.width = info.width & (~7);
        info.height = info.height & (~7);
        Log.i(TAG, "after aligned, video size:" + info.width + "x" + info.height);
        return info;
    }

    public static class ScreenInfo {

        private int width;
        private int height;
        private int densityDpi;

        private ScreenInfo(int width, int height, int densityDpi) {
            this.width = width;
            this.height = height;
            this.densityDpi = densityDpi;
        }

        public int getDensityDpi() {
            return densityDpi;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    // Width and height are set only by getVideoInfo; fps is copied from the static frame-rate
    // limit.
    public static class VideoInfo {
        private int width;
        private int height;
        private int fps;

        private VideoInfo(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }

        public int getFps() {
            return fps;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Reads the static flags, so every instance gives the same answer.
         */
        public boolean getSupportHighProfile(boolean useH265) {
            return useH265 ? mSupportHevcHighProfile : mSupportAvcHighProfile;
        }

        public int getWidth() {
            return width;
        }
    }
}
