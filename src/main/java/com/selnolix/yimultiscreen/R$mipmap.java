/*
 * Holds the mipmap resource ids for the launcher icon variants; like R$drawable, these int
 * constants are inlined into the code that reads them.
 */
package com.selnolix.yimultiscreen;

public final class R$mipmap {
  public static final int ic_launcher = 0x7f0e0000;

  public static final int ic_launcher_channel = 0x7f0e0001;

  public static final int ic_launcher_foreground = 0x7f0e0002;

  public static final int ic_launcher_logo = 0x7f0e0003;

  public static final int ic_launcher_round = 0x7f0e0004;

  private R$mipmap() {
  }
}
