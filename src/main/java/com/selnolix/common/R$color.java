/*
 * Holds int ids for 21 color resources as compile-time constants. They run consecutively from
 * 0x7f060000 for BgColor1 to 0x7f060014 for TextColor8, in declaration order. Code that reads
 * these fields gets the values inlined when it is compiled.
 */
package com.selnolix.common;

public final class R$color {
    public static final int BgColor1 = 0x7f060000;
    public static final int BgColor2 = 0x7f060001;
    public static final int BgColor3 = 0x7f060002;
    public static final int BgColor4 = 0x7f060003;
    public static final int BgColor5 = 0x7f060004;
    public static final int BrandColor1 = 0x7f060005;
    public static final int BrandColor2 = 0x7f060006;
    public static final int BrandColor3 = 0x7f060007;
    public static final int CoverColor1 = 0x7f060008;
    public static final int CoverColor2 = 0x7f060009;
    public static final int IconColor1 = 0x7f06000a;
    public static final int IconColor2 = 0x7f06000b;
    public static final int LineColor1 = 0x7f06000c;
    public static final int TextColor1 = 0x7f06000d;
    public static final int TextColor2 = 0x7f06000e;
    public static final int TextColor3 = 0x7f06000f;
    public static final int TextColor4 = 0x7f060010;
    public static final int TextColor5 = 0x7f060011;
    public static final int TextColor6 = 0x7f060012;
    public static final int TextColor7_Error = 0x7f060013;
    public static final int TextColor8 = 0x7f060014;

    /**
     * The private constructor keeps the class from being instantiated; it is used only for its
     * constants.
     */
    private R$color() {}
}
