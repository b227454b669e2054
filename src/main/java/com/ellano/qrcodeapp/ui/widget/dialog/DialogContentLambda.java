/*
 * Each instance freezes the fourteen arguments of one PictureEditDialog call. invoke adds the
 * composer and change flags it receives and calls PictureEditDialog again, returning whatever that
 * call returns.
 */
package com.ellano.qrcodeapp.ui.widget.dialog;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import ca.a_2;
import ca.l_2;
import ca.p_2;

import java.util.List;

/** Recomposition callback that renders the picture edit dialog again with the captured arguments. */
public final class DialogContentLambda implements p_2 {
    /**
     * All fields are final and set once, so each re-run draws the dialog with the values from the
     * call that built this object.
     */
    public final boolean visible;
    public final List options;
    public final a_2 onSelect;
    public final l_2 onDismiss;
    public final a_2 onConfirm;
    public final l_2 onOptionChange;
    public final Modifier modifier;
    public final boolean enabled;
    public final int selectedOption;
    public final l_2 onItemClick;
    public final l_2 onLongPress;
    public final int minHeight;
    public final int maxHeight;
    public final int maxWidth;

    public DialogContentLambda(boolean visible, List options, a_2 onSelect, l_2 onDismiss, a_2 onConfirm, l_2 onOptionChange, Modifier modifier, boolean enabled, int selectedOption, l_2 onItemClick, l_2 onLongPress, int minHeight, int maxHeight, int maxWidth) {
      this.visible = visible;
      this.options = options;
      this.onSelect = onSelect;
      this.onDismiss = onDismiss;
      this.onConfirm = onConfirm;
      this.onOptionChange = onOptionChange;
      this.modifier = modifier;
      this.enabled = enabled;
      this.selectedOption = selectedOption;
      this.onItemClick = onItemClick;
      this.onLongPress = onLongPress;
      this.minHeight = minHeight;
      this.maxHeight = maxHeight;
      this.maxWidth = maxWidth;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // The second argument is cast to Integer and the first to Composer, so an argument of
      // another type throws ClassCastException here, before the dialog code runs.
      return PictureEditDialogKt.PictureEditDialog(this.visible, this.options, this.onSelect, this.onDismiss, this.onConfirm, this.onOptionChange, this.modifier, this.enabled, this.selectedOption, this.onItemClick, this.onLongPress, this.minHeight, this.maxHeight, this.maxWidth, (Composer)composer, (Integer)changed);
   }
}
