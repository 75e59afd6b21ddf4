/*
 * Holds the drawable resource identifiers that code uses to refer to images, backgrounds, icons
 * and splash graphics; each constant is an int id, not the image itself, and is resolved through
 * the platform's Resources.
 */
package com.selnolix.yimultiscreen;

/**
 * Only static constants live here, and the class is final with a private constructor, so it is
 * read but never instantiated or subclassed.
 */
public final class R$drawable {
  /**
   * As static final int fields with constant initializers, these values are inlined at compile
   * time into every class that reads them, so changing one here without recompiling those classes
   * leaves them using the old id. Values rise in declaration order but with gaps, as between
   * app_description and app_name, so no id can be derived from a neighbour.
   */
  public static final int app_description = 0x7f08005a;

  public static final int app_name = 0x7f080064;

  public static final int bg_clear_data_btn = 0x7f080072;

  public static final int bg_connect = 0x7f080073;

  public static final int bg_main = 0x7f08007b;

  public static final int bg_mirror_cast = 0x7f08007f;

  /**
   * The plain and _phone variants and their _disenabled counterparts are four separate ids, so
   * code picks one of the four rather than altering a single drawable.
   */
  public static final int bg_mirror_cast_disenabled = 0x7f080080;

  public static final int bg_mirror_cast_phone = 0x7f080081;

  public static final int bg_mirror_cast_phone_disenabled = 0x7f080082;

  public static final int bg_normal_item = 0x7f080083;

  public static final int bg_privacy_cancel_btn = 0x7f080085;

  public static final int bg_privacy_confirm_btn = 0x7f080086;

  public static final int bg_privacy_dialog = 0x7f080087;

  public static final int bg_privacy_mask = 0x7f080088;

  public static final int bg_red_point = 0x7f080089;

  public static final int bg_remote_assist = 0x7f08008a;

  /**
   * The dpad group holds six separate ids, default, down, left, ok, right and up, each a distinct
   * value.
   */
  public static final int dpad_default = 0x7f08009f;

  public static final int dpad_down = 0x7f0800a0;

  public static final int dpad_left = 0x7f0800a1;

  public static final int dpad_ok = 0x7f0800a2;

  public static final int dpad_right = 0x7f0800a3;

  public static final int dpad_up = 0x7f0800a4;

  /**
   * Although guide_controller_2 and the guide_home ids happen to be consecutive, code should name
   * each constant rather than add an offset to an id, since gaps appear elsewhere in this list.
   */
  public static final int guide_controller_1 = 0x7f0800f4;

  public static final int guide_controller_2 = 0x7f0800f5;

  public static final int guide_home_1 = 0x7f0800f6;

  public static final int guide_home_2 = 0x7f0800f7;

  public static final int guide_home_3 = 0x7f0800f8;

  public static final int guide_home_4 = 0x7f0800f9;

  public static final int guide_home_5 = 0x7f0800fa;

  public static final int ic_arrow = 0x7f0800fc;

  public static final int ic_clip_screen = 0x7f080102;

  public static final int ic_clip_screen_black = 0x7f080103;

  public static final int ic_close = 0x7f080105;

  public static final int ic_controller_back = 0x7f080106;

  public static final int ic_controller_custom = 0x7f080107;

  public static final int ic_controller_entry = 0x7f080108;

  public static final int ic_controller_entry_black = 0x7f080109;

  public static final int ic_controller_entry_overseas = 0x7f08010a;

  public static final int ic_controller_home = 0x7f08010b;

  public static final int ic_controller_menu = 0x7f08010c;

  public static final int ic_controller_source = 0x7f08010d;

  public static final int ic_controller_vol_minus = 0x7f08010e;

  public static final int ic_controller_vol_plus = 0x7f08010f;

  public static final int ic_dpad_controller = 0x7f080113;

  public static final int ic_launcher_background = 0x7f080121;

  public static final int ic_left_side_controller = 0x7f080122;

  public static final int ic_mirror_cast = 0x7f080128;

  public static final int ic_mirror_cast_black = 0x7f080129;

  public static final int ic_mirror_cast_phone = 0x7f08012a;

  public static final int ic_mirror_cast_phone_black = 0x7f08012b;

  public static final int ic_mouse = 0x7f08013e;

  public static final int ic_mouse_controller = 0x7f08013f;

  public static final int ic_person_about = 0x7f080148;

  public static final int ic_person_question = 0x7f080149;

  public static final int ic_person_update = 0x7f08014a;

  public static final int ic_personal = 0x7f08014b;

  public static final int ic_privacy_bubble = 0x7f080152;

  public static final int ic_privacy_select = 0x7f080153;

  public static final int ic_privacy_tip = 0x7f080154;

  public static final int ic_privacy_unselect = 0x7f080155;

  public static final int ic_question_arrow = 0x7f080158;

  public static final int ic_refresh = 0x7f080159;

  public static final int ic_remote = 0x7f08015a;

  public static final int ic_remote_assist = 0x7f08015b;

  public static final int ic_remote_loading = 0x7f08015c;

  public static final int ic_remote_superscript = 0x7f08015d;

  public static final int ic_right_side_controller = 0x7f080161;

  public static final int ic_scan_code = 0x7f080162;

  public static final int ic_share_app = 0x7f080166;

  public static final int ic_share_app_black = 0x7f080167;

  public static final int ic_share_doc = 0x7f080168;

  public static final int ic_share_doc_black = 0x7f080169;

  public static final int ic_share_image = 0x7f08016a;

  public static final int ic_share_image_black = 0x7f08016b;

  public static final int ic_share_video = 0x7f08016c;

  public static final int ic_share_video_black = 0x7f08016d;

  public static final int ic_tv = 0x7f08016f;

  public static final int pic_empty_search = 0x7f0801a0;

  public static final int pic_no_wifi = 0x7f0801a1;

  public static final int question_background = 0x7f0801a2;

  public static final int question_background2 = 0x7f0801a3;

  public static final int question_background3 = 0x7f0801a4;

  public static final int scrollbar_vertical_thumb = 0x7f0801ad;

  public static final int selector_privacy = 0x7f0801b0;

  public static final int splash = 0x7f0801b2;

  public static final int splash_bottom = 0x7f0801b3;

  /**
   * The private constructor blocks instantiation; the class exists only as a namespace for its
   * constants.
   */
  private R$drawable() {
  }
}
