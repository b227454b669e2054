/*
 * Renders one row of the scan history list and decides what a tap on it does. In edit mode the tap
 * asks the view model to toggle that row's selection. Otherwise it opens the scanned text in a web
 * view or a result screen, passing a title and the text through the current back-stack entry's
 * saved state. ScanItem reads the row from viewState by index and hands the click to
 * handleItemClick.
 */
package com.ellano.qrcodeapp.ui.screens.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import app.model.ScanHistoryBean
import app.action.HistoryAction
import app.state.HistoryState
import com.ellano.qrcodeapp.ui.components.HistoryItem
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel

class ScanHistoryItemContent(
    private val model: HistoryViewModel,
    private val controller: NavController,
    private val viewState: State<HistoryState>,
    private val editModeState: MutableState<Boolean>
) {
    private fun handleItemClick(
        model: HistoryViewModel,
        item: ScanHistoryBean,
        index: Int,
        controller: NavController,
        editModeState: MutableState<Boolean>
    ) {
        // editModeState is read through .value at tap time, so the current mode decides the branch
        // even though it is not a remember key.
        if(editModeState.value) {
            // Sends the inverse of the row's current isSelected, so each tap flips the selection.
            model.dispatchAction(HistoryAction.HistorySelected(1, !item.isSelected, index))
        } else {
            // This is a prefix test, so both http and https links, and any text beginning with
            // "http", open in the web view.
            if (item.text.startsWith("http")) {
                controller.currentBackStackEntry?.savedStateHandle?.set("title", "扫描记录")
                controller.currentBackStackEntry?.savedStateHandle?.set("url", item.text)
                controller.navigate("web_view")
            } else {
                controller.currentBackStackEntry?.savedStateHandle?.set("title", "查看扫描记录")
                controller.currentBackStackEntry?.savedStateHandle?.set("result", item.text)
                controller.navigate("qrcode_scan_result")
            }
        }
    }

    @Composable
    fun ScanItem(scope: LazyItemScope, index: Int) {
        // index must be within scanHistoryList, or this lookup throws.
        val item = viewState.value.scanHistoryList[index]
        val icon = com.ellano.qrcodeapp.R.mipmap.ic_history_live
        val tag = item.time
        // The click lambda is remembered with item among its keys, so when the row's item changes,
        // for example after its isSelected flips, the click uses the fresh item.
        HistoryItem(icon,
            tag,
            "", "", -1,
            selectMode = editModeState.value,
            selected = item.isSelected,
            onCardClick = remember(index, model, item, controller) {
                {
                    handleItemClick(model, item, index, controller, editModeState)
                }
            },
            onChangeName = remember {
                {

                }
            })
    }
}
