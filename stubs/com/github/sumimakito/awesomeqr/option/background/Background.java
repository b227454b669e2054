/*
 * Stand-in for AwesomeQRCode (com.github.sumimakito.awesomeqr, served only on JitPack): a picture
 * drawn under the code: the part inside clippingRect (all of it when null) at the given alpha.
 */
package com.github.sumimakito.awesomeqr.option.background;

import android.graphics.Rect;

public abstract class Background {
    private Rect clippingRect;
    private float alpha = 0.6f;

    public Rect getClippingRect() {
        return clippingRect;
    }

    public void setClippingRect(Rect clippingRect) {
        this.clippingRect = clippingRect;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
