/*
 * Stand-in for the Pangle (CSJ/GroMore) ad SDK (not served on Maven Central): only the members the app
 * calls. Every ad request succeeds: the ad is reported loaded, then shown, then closed, on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** The older splash ad: shown once a listener is set, then its countdown ends. */
public class TTSplashAd {
    /** Interaction type of an ad that opens a page (4 would be a download ad). */
    static final int INTERACTION_BROWSER = 2;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View splashView;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTSplashAd(Context context) {
        splashView = new View(context);
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        main.post(() -> listener.onAdShow(splashView, INTERACTION_BROWSER));
        main.post(listener::onAdTimeOver);
    }

    public int getInteractionType() {
        return INTERACTION_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
