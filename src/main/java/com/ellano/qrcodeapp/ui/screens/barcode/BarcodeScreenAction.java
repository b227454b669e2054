/*
 * Captures the state the barcode beauty page needs and, when invoked, passes it unchanged to
 * BarCodeBeautyPageKt.generateBarCodeBeauty and returns that call's result. The MutableState and
 * MutableIntState fields hold the same holder objects the page passed in, not copies of their
 * values.
 */
package com.ellano.qrcodeapp.ui.screens.barcode;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.navigation.NavController;

import ca.a_2;

import com.ellano.qrcodeapp.viewmodel.BitmapViewModel;

/** Callback that generates the beautified barcode from the captured page state. */
public final class BarcodeScreenAction implements a_2 {
    public final NavController navController;
    public final BitmapViewModel viewModel;
    public final MutableState loadingState$delegate;
    public final MutableIntState selectedIndex$delegate;
    public final Context context;
    public final com.google.zxing.a_2 barcodeEncoder;
    /**
     * width and height are plain ints fixed at construction, so a later size change needs a new
     * instance.
     */
    public final int width;
    public final int height;
    public final MutableState bitmapState$delegate;
    public final MutableState errorState$delegate;

    /**
     * The parameter order must match generateBarCodeBeauty's, since invoke passes the fields by
     * position in this same sequence.
     */
    public BarcodeScreenAction(NavController navController, BitmapViewModel viewModel, MutableState loadingState, MutableIntState selectedIndex, Context context, com.google.zxing.a_2 barcodeEncoder, int width, int height, MutableState bitmapState, MutableState errorState) {
      this.navController = navController;
      this.viewModel = viewModel;
      this.loadingState$delegate = loadingState;
      this.selectedIndex$delegate = selectedIndex;
      this.context = context;
      this.barcodeEncoder = barcodeEncoder;
      this.width = width;
      this.height = height;
      this.bitmapState$delegate = bitmapState;
      this.errorState$delegate = errorState;
   }

   @Override
   public final Object invoke() {
      return BarCodeBeautyPageKt.generateBarCodeBeauty(this.navController, this.viewModel, this.loadingState$delegate, this.selectedIndex$delegate, this.context, this.barcodeEncoder, this.width, this.height, this.bitmapState$delegate, this.errorState$delegate);
   }
}
