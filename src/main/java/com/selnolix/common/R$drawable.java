/*
 * Holds int ids for 11 drawable resources as compile-time constants. The values ascend in
 * declaration order but with gaps, e.g. 0x7f08006a to 0x7f080074.
 */
package com.selnolix.common;

public final class R$drawable {
    public static final int bg_btn_blue_selector = 0x7f080069;
    public static final int bg_btn_grey_selector = 0x7f08006a;
    public static final int bg_connect_fail_dialog = 0x7f080074;
    public static final int bg_landscape_fail_dialog = 0x7f080079;
    public static final int ic_back_arrow_black = 0x7f080100;
    public static final int ic_back_arrow_white = 0x7f080101;
    public static final int ic_enter_arrow = 0x7f080114;
    public static final int ic_progress_blue = 0x7f080156;
    public static final int ic_progress_normal = 0x7f080157;
    public static final int ic_result_fail = 0x7f08015e;
    public static final int text_black_selector = 0x7f0801b6;

    /**
     * Private, so no instance can be made.
     */
    private R$drawable() {}
}
