/*
 * Click handler for one history row. It stores the row's selection mode, item and index with the
 * view model and nav controller, and invoke forwards all five to onItemClickBridge and returns its
 * result.
 */
package com.ellano.qrcodeapp.ui.screens.history;

import androidx.navigation.NavController;

import ca.a_2;

import com.ellano.qrcodeapp.viewmodel.HistoryViewModel;

import app.model.MakeHistoryBean;

/** Click callback of a single history item. */
public final class HistoryScreenAction implements a_2 {
    /**
     * Captured at construction, so a click sees the selection mode from when this instance was
     * built.
     */
    public final boolean $isSelectionMode;
    public final HistoryViewModel $viewModel;
    public final MakeHistoryBean $item;
    public final int $index;
    public final NavController $navController;

    public HistoryScreenAction(boolean isSelectionMode, HistoryViewModel viewModel, MakeHistoryBean item, int index, NavController navController) {
      this.$isSelectionMode = isSelectionMode;
      this.$viewModel = viewModel;
      this.$item = item;
      this.$index = index;
      this.$navController = navController;
   }

   @Override
   public final Object invoke() {
      return HistoryPageKt.HistoryList.HistoryItemContent.onItemClickBridge(this.$isSelectionMode, this.$viewModel, this.$item, this.$index, this.$navController);
   }
}
