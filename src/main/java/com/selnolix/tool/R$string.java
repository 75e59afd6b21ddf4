/*
 * Holds fixed integer identifiers for text resources, such as labels, button captions, tips,
 * permission notices and failure messages, each as a public static final int named after its text.
 * Like the drawable identifiers, the class is final with a private constructor, so it is never
 * instantiated and its fields are read statically. Every field is a compile-time constant that the
 * compiler inlines into the classes that read it. Renumbering one here therefore does not reach a
 * caller until that caller is rebuilt.
 */
package com.selnolix.tool;

/**
 * Names are in alphabetical order and the values rise strictly with them, so each identifier is
 * unique. Gaps are common: cancel is 2131755077 while the next field, close_current_only_feature,
 * is 2131755086, a gap of nine.
 */
public final class R$string {
    public static final int all_picture = 2131755049;
    public static final int all_video = 2131755050;
    /**
     * The app_install group runs without a gap from app_install at 2131755061 to app_installing at
     * 2131755072, twelve values in all. It covers captions, a dialog title, result states and
     * source choices.
     */
    public static final int app_install = 2131755061;
    public static final int app_install_btn_background_execute = 2131755062;
    public static final int app_install_btn_got_it = 2131755063;
    public static final int app_install_btn_open_app = 2131755064;
    public static final int app_install_dialog_tips_title = 2131755065;
    public static final int app_install_result_failure = 2131755066;
    public static final int app_install_result_loading = 2131755067;
    public static final int app_install_result_success = 2131755068;
    public static final int app_install_source_from_filemanager = 2131755069;
    public static final int app_install_source_from_other = 2131755070;
    public static final int app_installed = 2131755071;
    public static final int app_installing = 2131755072;
    public static final int cancel = 2131755077;
    public static final int close_current_only_feature = 2131755086;
    public static final int coming_soon = 2131755091;
    public static final int confirm = 2131755092;
    public static final int device_disconnected_please_reconnect = 2131755103;
    public static final int device_unable_to_share = 2131755108;
    public static final int document_parse_failed = 2131755116;
    public static final int document_share_failed = 2131755117;
    public static final int document_size_below = 2131755118;
    public static final int document_size_exceed = 2131755119;
    public static final int install_app_confirm = 2131755190;
    public static final int internal_storage = 2131755192;
    public static final int item = 2131755195;
    public static final int limit_tip_image = 2131755197;
    public static final int limit_tip_video = 2131755198;
    public static final int media_control_pause = 2131755244;
    public static final int media_default_time = 2131755245;
    public static final int mirror_clear = 2131755253;
    public static final int mirror_close = 2131755254;
    public static final int mirror_connect_ble = 2131755255;
    public static final int mirror_note = 2131755256;
    public static final int mirror_note_end = 2131755257;
    public static final int mirror_recording = 2131755258;
    public static final int mirror_service = 2131755259;
    /**
     * The msg_ fields form one unbroken block of thirty-one values, from msg_account_fail at
     * 2131755261 to msg_verify_token_fail at 2131755291. Their order follows the alphabet, and
     * nothing in this class links them to any error code, so code that turns a failure into text
     * must choose each name explicitly.
     */
    public static final int msg_account_fail = 2131755261;
    public static final int msg_already_start_screen_record_fail = 2131755262;
    public static final int msg_avcodec_fail = 2131755263;
    public static final int msg_connect_abort = 2131755264;
    public static final int msg_connect_fail = 2131755265;
    public static final int msg_connect_peer_offline = 2131755266;
    public static final int msg_current_under_multi_window_fail = 2131755267;
    public static final int msg_discover_fail = 2131755268;
    public static final int msg_document_online_render_fail = 2131755269;
    public static final int msg_function_fail = 2131755270;
    public static final int msg_init_fail = 2131755271;
    public static final int msg_no_screen_record_permission_fail = 2131755272;
    /**
     * The msg_reason_ entries separate limit, reject and time-over cases. For reject and
     * time-over, mirroring to the device and mirroring to the phone each get their own text, while
     * msg_reason_time_over_tips stands apart from both directions.
     */
    public static final int msg_reason_limit_mirror_to_device = 2131755273;
    public static final int msg_reason_reject_mirror_to_device = 2131755274;
    public static final int msg_reason_reject_mirror_to_phone = 2131755275;
    public static final int msg_reason_time_over_mirror_to_device = 2131755276;
    public static final int msg_reason_time_over_mirror_to_phone = 2131755277;
    public static final int msg_reason_time_over_tips = 2131755278;
    public static final int msg_too_often_function_call_fail = 2131755279;
    public static final int msg_transmit_apk_fail = 2131755280;
    public static final int msg_transmit_av_data_fail = 2131755281;
    public static final int msg_transmit_document_fail = 2131755282;
    public static final int msg_transmit_fail = 2131755283;
    public static final int msg_transmit_image_fail = 2131755284;
    public static final int msg_transmit_video_fail = 2131755285;
    public static final int msg_unknown_fail = 2131755286;
    public static final int msg_verify_fail = 2131755287;
    public static final int msg_verify_in_exclusive_mode_fail = 2131755288;
    public static final int msg_verify_p2p_key_fail = 2131755289;
    public static final int msg_verify_reject_current_source_fail = 2131755290;
    public static final int msg_verify_token_fail = 2131755291;
    public static final int only_current_cast = 2131755337;
    public static final int only_current_device_cast = 2131755338;
    public static final int permission_file_disagree_tips = 2131755344;
    public static final int permission_overlay_disagree_tips = 2131755345;
    public static final int permission_storage_disagree_tips = 2131755346;
    public static final int play_error = 2131755350;
    public static final int remote_cast_enable = 2131755370;
    public static final int remote_cast_limit = 2131755371;
    public static final int remote_device_disconnected = 2131755375;
    public static final int remote_device_offline = 2131755376;
    public static final int resource_load_failure = 2131755377;
    public static final int root_directory = 2131755378;
    public static final int screen_image_share = 2131755379;
    public static final int screen_limit = 2131755380;
    public static final int screen_limit_later = 2131755381;
    public static final int screen_start = 2131755383;
    public static final int screen_stop = 2131755384;
    public static final int screen_video_share = 2131755385;
    public static final int screen_week_net = 2131755386;
    public static final int select_dir_confirm = 2131755389;
    public static final int share_app = 2131755391;
    public static final int share_doc = 2131755392;
    public static final int share_interrupt = 2131755394;
    public static final int share_screen_empty = 2131755395;
    public static final int share_screen_float_stop = 2131755396;
    public static final int share_screen_start = 2131755397;
    public static final int share_screen_start_title = 2131755398;
    public static final int share_screen_stop = 2131755399;
    public static final int share_screen_stop_title = 2131755400;
    public static final int sharing_content_to_big_screen = 2131755402;
    /**
     * Nine shot_screen_ texts sit together from 2131755403 to 2131755411, covering the fail,
     * in-progress, saving, save-result and retry states of a screenshot.
     */
    public static final int shot_screen_fail = 2131755403;
    public static final int shot_screen_in_progress = 2131755404;
    public static final int shot_screen_save_fail = 2131755405;
    public static final int shot_screen_save_success = 2131755406;
    public static final int shot_screen_save_to_phone = 2131755407;
    public static final int shot_screen_saving = 2131755408;
    public static final int shot_screen_shot_again = 2131755409;
    public static final int shot_screen_success = 2131755410;
    public static final int shot_screen_title = 2131755411;
    public static final int state_connecting = 2131755412;
    public static final int state_not_connected_toast = 2131755413;
    public static final int toolbar_title = 2131755418;
    /**
     * tv_screen_mirroring_switch_off is the last and largest value, 2131755419, one more than
     * toolbar_title at 2131755418. Any added text needs a value no other field here uses, or two
     * names would share one identifier.
     */
    public static final int tv_screen_mirroring_switch_off = 2131755419;

    /**
     * 构造函数
     */
    private R$string() {
    }
}
