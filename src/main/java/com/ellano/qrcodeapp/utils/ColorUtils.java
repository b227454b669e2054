package com.ellano.qrcodeapp.utils;

/**
 * 颜色值转文字
 */
public class ColorUtils {

    /**
     * Opaque colours read as #RRGGBB, others as #AARRGGBB, e.g. 0xFFFF8000 gives "#FF8000".
     */
    public static String colorHex(int color) {
        // The unsigned shift reads alpha as 0 to 255. A signed shift would give -1 for 0xFF and
        // never match.
        if ((color >>> 24) == 0xFF) {
            return String.format("#%06X", color & 0xFFFFFF);
        }
        // %X prints a negative int as its unsigned hex, so 0x80FF0000 gives "#80FF0000".
        return String.format("#%08X", color);
    }
}
