/*
 * Stand-in for the Tencent QQ open SDK (not served on Maven Central): only the members the app calls.
 * Keeps whether the user has agreed to the privacy terms; QQ sign-in itself goes through the
 * U-Share stand-in, which reports it as not available.
 */
package com.tencent.tauth;

public class Tencent {
    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
