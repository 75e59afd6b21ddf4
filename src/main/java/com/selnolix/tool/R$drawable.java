/*
 * Holds fixed integer identifiers for drawable resources, with one public static final int per
 * image or background name, so other code can name a drawable instead of writing a literal number.
 * The class has no state and no behaviour. It is final and its only constructor is private, so the
 * constants are read statically and never through an instance. Every field is a compile-time
 * constant, so the Java compiler copies its value into each class that reads it. A changed number
 * therefore reaches a caller only after that caller is recompiled.
 */
package com.selnolix.tool;

/**
 * Fields are listed in alphabetical order of name, and each value is larger than the one before
 * it, so no two drawables share an identifier. The sequence has gaps: anim_mirror_casting is
 * 2131230809 while the next field, app_install_apk_icon, is 2131230811, so an identifier cannot be
 * found by adding one to a neighbour.
 */
public final class R$drawable {
    public static final int anim_mirror_casting = 2131230809;
    public static final int app_install_apk_icon = 2131230811;
    public static final int app_install_folder_icon = 2131230812;
    public static final int app_install_item_bg_selector = 2131230813;
    public static final int app_install_other_icon = 2131230814;
    public static final int app_install_source_bg = 2131230815;
    public static final int app_install_source_btn_bg = 2131230816;
    public static final int app_install_source_item_bg = 2131230817;
    public static final int app_install_source_split = 2131230818;
    public static final int app_install_tips_icon = 2131230819;
    public static final int bg_anchor_point = 2131230823;
    public static final int bg_bottom_dialog = 2131230824;
    /**
     * The seven numbered cast button backgrounds are consecutive, from 2131230827 for bg_cast_btn1
     * to 2131230833 for bg_cast_btn7. Nothing here enforces that, so code that picks one by index
     * should map each index to its named field rather than add the index to bg_cast_btn1.
     */
    public static final int bg_cast_btn1 = 2131230827;
    public static final int bg_cast_btn2 = 2131230828;
    public static final int bg_cast_btn3 = 2131230829;
    public static final int bg_cast_btn4 = 2131230830;
    public static final int bg_cast_btn5 = 2131230831;
    public static final int bg_cast_btn6 = 2131230832;
    public static final int bg_cast_btn7 = 2131230833;
    public static final int bg_control_bar = 2131230837;
    public static final int bg_doc_more = 2131230838;
    public static final int bg_item = 2131230839;
    public static final int bg_item_dir = 2131230840;
    public static final int bg_laser_pen = 2131230842;
    public static final int bg_media_list_dialog = 2131230844;
    public static final int bg_media_list_mask = 2131230845;
    public static final int bg_media_pause_btn = 2131230846;
    public static final int bg_picture_dir = 2131230852;
    public static final int bg_screen_list_mask = 2131230859;
    public static final int bg_toolbar_title = 2131230860;
    public static final int bg_tv = 2131230861;
    public static final int bg_video_duration = 2131230862;
    public static final int divider_photo_bucket = 2131230878;
    public static final int ic_apk = 2131230971;
    public static final int ic_arrow_down = 2131230973;
    public static final int ic_arrow_up = 2131230974;
    public static final int ic_arrowhead = 2131230975;
    public static final int ic_dir_checked = 2131230992;
    public static final int ic_doc_sending = 2131230993;
    public static final int ic_down = 2131230994;
    public static final int ic_excel = 2131230997;
    public static final int ic_exclamation_point = 2131230998;
    public static final int ic_exit_play = 2131230999;
    public static final int ic_fast_forward = 2131231000;
    public static final int ic_folder = 2131231001;
    public static final int ic_html = 2131231002;
    public static final int ic_install_source_bar = 2131231003;
    public static final int ic_item_checked = 2131231004;
    public static final int ic_item_unchecked = 2131231005;
    /**
     * ic_laser_pen and ic_laser_pen_press are separate constants, 2131231007 and 2131231008; any
     * switching between them is left to the code that reads them.
     */
    public static final int ic_laser_pen = 2131231007;
    public static final int ic_laser_pen_press = 2131231008;
    public static final int ic_list = 2131231011;
    public static final int ic_mask = 2131231015;
    public static final int ic_mirror_casting = 2131231020;
    public static final int ic_mirror_clear = 2131231021;
    public static final int ic_mirror_close = 2131231022;
    public static final int ic_mirror_left_bg = 2131231023;
    public static final int ic_mirror_move_bg = 2131231024;
    public static final int ic_mirror_note = 2131231025;
    public static final int ic_mirror_note_end = 2131231026;
    public static final int ic_mirror_right_bg = 2131231027;
    /**
     * ic_mirroring_1 through ic_mirroring_9 run from 2131231028 to 2131231036 with no gap, nine
     * values for nine names. The next field, ic_more, follows at 2131231037, so an off-by-one
     * offset from ic_mirroring_1 would silently land on it instead of failing.
     */
    public static final int ic_mirroring_1 = 2131231028;
    public static final int ic_mirroring_2 = 2131231029;
    public static final int ic_mirroring_3 = 2131231030;
    public static final int ic_mirroring_4 = 2131231031;
    public static final int ic_mirroring_5 = 2131231032;
    public static final int ic_mirroring_6 = 2131231033;
    public static final int ic_mirroring_7 = 2131231034;
    public static final int ic_mirroring_8 = 2131231035;
    public static final int ic_mirroring_9 = 2131231036;
    public static final int ic_more = 2131231037;
    public static final int ic_next = 2131231044;
    public static final int ic_pause = 2131231045;
    public static final int ic_pause_disable = 2131231046;
    public static final int ic_pdf = 2131231047;
    public static final int ic_picture_placeholder = 2131231052;
    public static final int ic_play = 2131231053;
    public static final int ic_player_controller_pause = 2131231054;
    public static final int ic_player_controller_play = 2131231055;
    public static final int ic_ppt = 2131231056;
    public static final int ic_previous = 2131231057;
    public static final int ic_result_success = 2131231071;
    public static final int ic_rewind = 2131231072;
    public static final int ic_screen_finish = 2131231075;
    public static final int ic_screen_loading = 2131231076;
    public static final int ic_screen_start = 2131231077;
    public static final int ic_shutdown = 2131231086;
    public static final int ic_txt = 2131231088;
    public static final int ic_unknow_file = 2131231089;
    public static final int ic_video_placeholder = 2131231090;
    public static final int ic_word = 2131231091;
    public static final int media_seekbar_progress = 2131231111;
    public static final int media_seekbar_thumb = 2131231112;
    public static final int screen_control_ic_back = 2131231141;
    public static final int screen_control_ic_custom = 2131231142;
    public static final int screen_control_ic_exit = 2131231143;
    public static final int screen_control_ic_home = 2131231144;
    public static final int screen_control_ic_menu = 2131231145;
    public static final int screen_control_ic_more = 2131231146;
    public static final int screen_control_ic_vol_minus = 2131231147;
    public static final int screen_control_ic_vol_plus = 2131231148;
    public static final int selector_dir_item = 2131231150;
    public static final int selector_photo_item = 2131231151;
    /**
     * selector_screen_item is the last and largest value, 2131231153. An added drawable has to
     * keep both the rising order and the uniqueness described above.
     */
    public static final int selector_screen_item = 2131231153;

    /**
     * 构造函数
     */
    private R$drawable() {
    }
}
