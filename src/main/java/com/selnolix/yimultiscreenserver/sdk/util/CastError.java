/*
 * Immutable pair of integer error codes, a main category and a sub detail, plus a nested table of
 * named code constants. In the table each main code ends in 0x00 and its sub codes count up from
 * it in the low byte, such as MAIN_CONNECT_FAIL 0x13100 with SUB_LAN_CONNECT_FAIL 0x13101. The
 * constructor does not check that main and sub belong to the same group, so any two ints are
 * accepted and stored as given.
 */
package com.selnolix.yimultiscreenserver.sdk.util;

public final class CastError {

    /**
     * Category code; public and final, so callers read it directly and it cannot change after
     * construction.
     */
    public final int main;

    /**
     * Detail code within the category; nothing ties it to main, so 0 or any other int is kept
     * unchanged.
     */
    public final int sub;

    public CastError(int main, int sub) {
        this.main = main;
        this.sub = sub;
    }

    @Override
    public String toString() {
        // %x prints lowercase hex without padding, and the 0x prefix comes from the format text,
        // so new CastError(0x15100, 0x1510A) gives CastError{main=0x15100, sub=0x1510a}.
        return String.format("CastError{main=0x%x, sub=0x%x}", main, sub);
    }

    /**
     * Holds only int constants grouped by main code, and each SUB_ value shares the upper digits
     * of the MAIN_ value above it. Clearing the low byte of a sub code therefore gives its group,
     * e.g. 0x13203 & ~0xFF is 0x13200, MAIN_CONNECT_ABORT.
     */
    public static final class Code {
        /**
         * Lies outside the 0x1xxxx range used by every other constant here, so it falls in no
         * group.
         */
        public static final int UNKNOWN_FAIL = 0x90000;

        public static final int MAIN_INIT_FAIL = 0x11100;

        public static final int SUB_LAN_SERVER_INIT_FAIL = 0x11101;

        public static final int SUB_THIRD_PARTY_SDK_INIT_FAIL = 0x11102;

        public static final int SUB_SELNOLIX_CAST_SDK_INIT_FAIL = 0x11103;

        public static final int SUB_SELNOLIX_CAST_SDK_AUTH_FAIL = 0x11104;

        public static final int SUB_SELNOLIX_MEDIA_SDK_INIT_FAIL = 0x11105;

        public static final int SUB_SELNOLIX_MEDIA_SDK_AUTH_FAIL = 0x11106;

        public static final int SUB_WAN_SERVER_INIT_FAIL = 0x11107;


        public static final int MAIN_DISCOVER_FAIL = 0x12100;

        public static final int SUB_LAN_DISCOVER_FAIL = 0x12101;

        public static final int SUB_WAN_DISCOVER_FAIL = 0x12102;


        public static final int MAIN_CONNECT_FAIL = 0x13100;

        public static final int SUB_LAN_CONNECT_FAIL = 0x13101;

        public static final int SUB_WAN_CONNECT_FAIL = 0x13102;

        public static final int SUB_THIRD_PARTY_SDK_CONNECT_FAIL = 0x13103;

        public static final int SUB_SELNOLIX_CAST_SDK_CONNECT_FAIL = 0x13104;

        public static final int SUB_SELNOLIX_MEDIA_SDK_CONNECT_FAIL = 0x13105;


        /**
         * Shares the 0x13 prefix with the connect failure codes but uses the 0x200 slot, so abort
         * and failure codes differ only in the third hex digit.
         */
        public static final int MAIN_CONNECT_ABORT = 0x13200;

        public static final int SUB_LAN_CONNECT_ABORT = 0x13201;

        public static final int SUB_WAN_CONNECT_ABORT = 0x13202;

        public static final int SUB_THIRD_PARTY_SDK_CONNECT_ABORT = 0x13203;

        public static final int SUB_SELNOLIX_CAST_SDK_CONNECT_ABORT = 0x13204;

        public static final int SUB_SELNOLIX_MEDIA_SDK_CONNECT_ABORT = 0x13205;


        public static final int MAIN_CONNECT_PEER_OFFLINE = 0x13300;

        public static final int SUB_LAN_CONNECT_PEER_OFFLINE = 0x13301;

        public static final int SUB_WAN_CONNECT_PEER_OFFLINE = 0x13302;

        public static final int SUB_WAN_CONNECT_SERVER_OFFLINE = 0x13303;

        public static final int SUB_THIRD_PARTY_SDK_CONNECT_PEER_OFFLINE = 0x13304;

        public static final int SUB_SELNOLIX_CAST_SDK_CONNECT_PEER_OFFLINE = 0x13305;

        public static final int SUB_SELNOLIX_MEDIA_SDK_CONNECT_PEER_OFFLINE = 0x13306;


        /**
         * No sub codes follow it in this table, so a pair built with it carries whatever sub value
         * the caller passes.
         */
        public static final int MAIN_DISCONNECT_FAIL = 0x13400;

        public static final int MAIN_VERIFY_FAIL = 0x14100;

        public static final int SUB_THIRD_PARTY_SDK_VERIFY_TOKEN_FAIL = 0x14101;

        public static final int SUB_SINK_DEVICE_VERIFY_REJECT_CURRENT_SOURCE_FAIL = 0x14102;

        public static final int SUB_SINK_DEVICE_VERIFY_IN_EXCLUSIVE_MODE_FAIL = 0x14103;

        public static final int SUB_P2P_KEY_VERIFY_ACQUIRE_FAIL = 0x14104;

        public static final int SUB_P2P_KEY_VERIFY_RELEASE_FAIL = 0x14105;


        public static final int MAIN_TRANSMIT_FAIL = 0x15100;

        public static final int SUB_LAN_TRANSMIT_AV_DATA_FAIL = 0x15101;

        public static final int SUB_WAN_TRANSMIT_AV_DATA_FAIL = 0x15102;

        public static final int SUB_THIRD_PARTY_SDK_TRANSMIT_AV_DATA_FAIL = 0x15103;

        public static final int SUB_SELNOLIX_CAST_SDK_TRANSMIT_AV_DATA_FAIL = 0x15104;

        public static final int SUB_SELNOLIX_MEDIA_SDK_TRANSMIT_AV_DATA_FAIL = 0x15105;


        /**
         * Continues the 0x151xx numbering after the AV data codes, running 0x15106 through 0x1510F
         * across LAN and WAN cases in the same group.
         */
        public static final int SUB_LAN_TRANSMIT_IMAGE_FAIL = 0x15106;

        public static final int SUB_LAN_TRANSMIT_VIDEO_FAIL = 0x15107;

        public static final int SUB_LAN_TRANSMIT_APK_FAIL = 0x15108;

        public static final int SUB_LAN_TRANSMIT_DOCUMENT_FAIL = 0x15109;


        public static final int SUB_WAN_TRANSMIT_IMAGE_FAIL = 0x1510A;

        public static final int SUB_WAN_TRANSMIT_VIDEO_FAIL = 0x1510B;

        public static final int SUB_WAN_TRANSMIT_APK_FAIL = 0x1510C;

        public static final int SUB_WAN_TRANSMIT_DOCUMENT_FAIL = 0x1510D;

        public static final int SUB_WAN_TRANSMIT_SESSION_CREATE_FAIL = 0x1510E;

        public static final int SUB_WAN_TRANSMIT_SESSION_DESTROY_FAIL = 0x1510F;


        public static final int MAIN_AVCODEC_FAIL = 0x15200;

        public static final int SUB_AVCODEC_AUDIO_DECODE_FAIL = 0x15201;

        public static final int SUB_AVCODEC_VIDEO_DECODE_FAIL = 0x15202;

        public static final int SUB_AVCODEC_AUDIO_ENCODE_FAIL = 0x15203;

        public static final int SUB_AVCODEC_VIDEO_ENCODE_FAIL = 0x15204;


        public static final int MAIN_FUNCTION_FAIL = 0x16100;

        public static final int SUB_TOO_OFTEN_FUNCTION_CALL_FAIL = 0x16101;

        public static final int SUB_CURRENT_UNDER_MULTI_WINDOW_FAIL = 0x16102;

        public static final int SUB_ALREADY_START_SCREEN_RECORD_FAIL = 0x16103;

        public static final int SUB_NO_SCREEN_RECORD_PERMISSION_FAIL = 0x16104;

        public static final int SUB_DOCUMENT_ONLINE_RENDER_FAIL = 0x16105;


        public static final int MAIN_ACCOUNT_FAIL = 0x17100;

        public static final int SUB_SEND_SMS_FAIL = 0x17101;

        public static final int SUB_SEND_SMS_REACH_TODAY_COUNT_FAIL = 0x17102;

        public static final int SUB_ACCOUNT_EXISTED_FAIL = 0x17103;

        public static final int SUB_ACCOUNT_NOT_EXIST_FAIL = 0x17104;

        public static final int SUB_ACCOUNT_PASSWORD_WRONG_FAIL = 0x17105;

        public static final int SUB_VERIFY_CODE_INVALID_FAIL = 0x17106;

        public static final int SUB_USER_TOKEN_INVALID_FAIL = 0x17107;

        public static final int SUB_BIND_DISPLAY_NOT_EXIST_FAIL = 0x17108;

        public static final int SUB_BIND_DISPLAY_NOT_BOUND_FAIL = 0x17109;

        public static final int SUB_BIND_DISPLAY_ALREADY_BOUND_FAIL = 0x1710A;
    }
}
