/*
 * Gathers the Compose pieces for the history details screen: a 16.dp spacer lambda for lazy-list
 * items, plus three functions that call QrCodeItemContent, HistoryDetailsActionsContent and
 * HistoryDetailsItem with their arguments in the same order. Each function adds no logic of its
 * own. The dialog flags, the header height and the bottom background height are passed as mutable
 * state holders rather than plain values. The called content therefore receives the same state
 * objects that the caller owns.
 */
package com.ellano.qrcodeapp.ui.screens.history

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.model.HistoryDetailsOptionBean
import app.state.HistoryState
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel

/**
 * As a Kotlin object, its lambda property is created once and shared by every caller.
 */
internal object HistoryDetailsComposables {

    /**
     * Lazy-item content that adds a fixed 16.dp vertical gap; held in a val so every use gets the
     * same lambda instance.
     */
    val detailsSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    /** 详情页的二维码 */
    fun drawQrcodeContent(state: State<HistoryState>) = QrCodeItemContent(state)

    /** “二维码美化”“保存到相册”两个按钮 */
    fun buildActionButtons(
        navController: NavController, state: State<HistoryState>, context: Context, saveDialog: MutableState<Boolean>
    ) = HistoryDetailsActionsContent(navController, state, context, saveDialog)

    /** 操作格子与活码的统计、有效期、备注 */
    fun HistoryDetailsItemContent(
        density: Density, configuration: Configuration, headerHeight: MutableIntState,
        fullOptions: List<HistoryDetailsOptionBean>, simpleOptions: List<HistoryDetailsOptionBean>,
        state: State<HistoryState>, navController: NavController, viewModel: HistoryViewModel, context: Context,
        deleteDialog: MutableState<Boolean>, bottomBgHeight: MutableState<Dp>,
        expiryDialog: MutableState<Boolean>, renameDialog: MutableState<Boolean>
    ) = HistoryDetailsItem(
        density, configuration, headerHeight, fullOptions, simpleOptions, state, navController, viewModel,
        context, deleteDialog, bottomBgHeight, expiryDialog, renameDialog
    )
}
