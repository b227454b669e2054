/*
 * Search submit callback. invoke hands the keyboard controller, query, loading dialog state, view
 * model, selected index and both focus holders to HistoryChipContent.Companion.submitSearch. It
 * then returns Unit, because that call gives back no result to pass on.
 */
package com.ellano.qrcodeapp.ui.screens.template;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlin.jvm.functions.Function0;

import com.ellano.qrcodeapp.ui.widget.LoadingDialogState;
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel;

/** Callback that submits the search query on the template screen. */
public final class TemplateScreenAction implements Function0<Object> {
    public final SoftwareKeyboardController $keyboardController;
    /**
     * The query is a String fixed when the action is created, so text typed afterwards is not part
     * of this submission.
     */
    public final String $query;
    public final LoadingDialogState $loadingState;
    public final TemplateViewModel $viewModel;
    public final MutableIntState $selectedIndex;
    /**
     * Both focus values are passed as their MutableState holders, not as the booleans they hold.
     */
    public final MutableState $focusRequested$delegate;
    public final MutableState $hasFocus$delegate;

    public TemplateScreenAction(SoftwareKeyboardController keyboardController, String query, LoadingDialogState loadingState, TemplateViewModel viewModel, MutableIntState selectedIndex, MutableState focusRequested, MutableState hasFocus) {
      this.$keyboardController = keyboardController;
      this.$query = query;
      this.$loadingState = loadingState;
      this.$viewModel = viewModel;
      this.$selectedIndex = selectedIndex;
      this.$focusRequested$delegate = focusRequested;
      this.$hasFocus$delegate = hasFocus;
   }

   @Override
   public final Object invoke() {
      HistoryChipContent.Companion.submitSearch(this.$keyboardController, this.$query, this.$loadingState, this.$viewModel, this.$selectedIndex, this.$focusRequested$delegate, this.$hasFocus$delegate);
      return kotlin.Unit.INSTANCE;
   }
}
