/*
 * Stand-in for the Pangle (CSJ/GroMore) ad SDK (not served on Maven Central): only the members the app
 * calls. Every ad request succeeds: the ad is reported loaded, then shown, then closed, on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    /** Plays the whole video at once: there is nothing to show, so it is over as soon as it starts. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String scenario) {
    }
}
