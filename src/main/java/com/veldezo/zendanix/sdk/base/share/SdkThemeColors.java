package com.veldezo.zendanix.sdk.base.share;

/**
 * The SDK's colour theme: 0 orange (default), 1 blue, 2 teal.
 */
public class SdkThemeColors {
    public static int typeThemeColors = 0;

    /** Fill colour of the theme's buttons. */
    public static int getViewBgColor() {
        if (typeThemeColors == 1) {
            return 0xFF5AA6E4;
        } else if (typeThemeColors == 2) {
            return 0xFF66CDCC;
        }
        return 0xFFEE751A;
    }
}
