/*
 * Stand-in for the Pangle (CSJ/GroMore) ad SDK (not served on Maven Central): only the members the app
 * calls. Every ad request succeeds: the ad is reported loaded, then shown, then closed, on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final View expressAdView;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context) {
        expressAdView = new View(context);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void uploadDislikeEvent(String event) {
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    /** Interstitial ads: there is no window to show here, so nothing more happens. */
    public void showInteractionExpressAd(Activity activity) {
    }

    private boolean rendered;

    /** Renders the ad once: the listener hears that it rendered and showed. */
    public void render() {
        if (rendered) {
            return;
        }
        rendered = true;
        if (listener != null) {
            // Reports 0 by 0 here, as the view is never laid out; the real SDK reports the
            // rendered size.
            listener.onRenderSuccess(expressAdView, expressAdView.getWidth(), expressAdView.getHeight());
            listener.onAdShow(expressAdView, 0);
        }
    }
}
