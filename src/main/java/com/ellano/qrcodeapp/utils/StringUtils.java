/*
 * Formats byte counts as short readable sizes using 1024-based units.
 */
package com.ellano.qrcodeapp.utils;

import java.text.DecimalFormat;

public class StringUtils {

    //byte<==>MB<==>KB<==>T<==>G
    private static final long K = 1024;
    private static final long M = K * K;
    private static final long G = M * K;
    private static final long T = G * K;

    /**
     * Uses the largest unit whose divider does not exceed size. For example, 1536 gives 1536 /
     * 1024 = 1.5, formatted as "1.5 KB"; 1023 stays "1023 B"; anything below 1 returns "0 B".
     */
    public static String bytesToHuman(long size) {
        long[] dividers = new long[]{T, G, M, K, 1};
        String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        if(size < 1)
            return "0 " + units[units.length - 1];
        String result = null;
        for(int i = 0; i < dividers.length; i++){
            long divider = dividers[i];
            if(size >= divider){
                result = format(size, divider, units[i]);
                break;
            }
        }
        return result;
    }

    private static String format(long value, long divider, String unit){
        double result =
                divider > 1 ? (double) value / (double) divider : (double) value;
        return new DecimalFormat("#.##").format(result) + " " + unit;
    }

}
