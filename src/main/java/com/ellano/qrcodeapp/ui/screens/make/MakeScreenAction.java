/*
 * Bundles the poster editor's state for a later generate call: invoke passes all thirteen captured
 * values, in constructor order, to MakePosterPageKt.generatePoster and returns its result.
 */
package com.ellano.qrcodeapp.ui.screens.make;

import android.content.Context;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.navigation.NavController;

import ca.a_2;

/** Callback that generates the poster from the current editor state. */
public final class MakeScreenAction implements a_2 {
    public final NavController navController;
    public final Context context;
    /**
     * Colour, logo and bitmap values are kept as state holders, so generatePoster receives the
     * holders themselves and sees their values at the time of the call.
     */
    public final MutableState foregroundColor$delegate;
    public final MutableState backgroundColor$delegate;
    public final MutableState logoUri$delegate;
    public final MutableFloatState logoScale$delegate;
    public final MutableFloatState logoRotation$delegate;
    /**
     * cornerRadius, borderWidth and padding are copied floats, unlike the MutableFloatState
     * fields, so edits made after construction do not reach the call.
     */
    public final float cornerRadius;
    public final float borderWidth;
    public final float padding;
    public final MutableFloatState logoOpacity$delegate;
    public final MutableFloatState shadowIntensity$delegate;
    public final MutableState qrBitmap$delegate;

    /**
     * Order matters: invoke forwards fields by position, so swapping two floats such as
     * borderWidth and padding would still compile but shift the values.
     */
    public MakeScreenAction(NavController navController, Context context, MutableState foregroundColor, MutableState backgroundColor, MutableState logoUri, MutableFloatState logoScale, MutableFloatState logoRotation, float cornerRadius, float borderWidth, float padding, MutableFloatState logoOpacity, MutableFloatState shadowIntensity, MutableState qrBitmap) {
      this.navController = navController;
      this.context = context;
      this.foregroundColor$delegate = foregroundColor;
      this.backgroundColor$delegate = backgroundColor;
      this.logoUri$delegate = logoUri;
      this.logoScale$delegate = logoScale;
      this.logoRotation$delegate = logoRotation;
      this.cornerRadius = cornerRadius;
      this.borderWidth = borderWidth;
      this.padding = padding;
      this.logoOpacity$delegate = logoOpacity;
      this.shadowIntensity$delegate = shadowIntensity;
      this.qrBitmap$delegate = qrBitmap;
   }

   @Override
   public final Object invoke() {
      return MakePosterPageKt.generatePoster(this.navController, this.context, this.foregroundColor$delegate, this.backgroundColor$delegate, this.logoUri$delegate, this.logoScale$delegate, this.logoRotation$delegate, this.cornerRadius, this.borderWidth, this.padding, this.logoOpacity$delegate, this.shadowIntensity$delegate, this.qrBitmap$delegate);
   }
}
