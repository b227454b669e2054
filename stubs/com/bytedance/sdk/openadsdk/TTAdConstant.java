/*
 * Stand-in for the Pangle (CSJ/GroMore) ad SDK (not served on Maven Central): only the members the app
 * calls. Every ad request succeeds: the ad is reported loaded, then shown, then closed, on the main thread.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    /** Portrait ad orientation for AdSlot.Builder.setOrientation. */
    public static final int VERTICAL = 1;

    /** Scene passed when a full-screen video is shown. */
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
