/*
 * Reacts to each event from the preview flow on the live-code screen by hiding the loading dialog,
 * showing toasts, navigating to the result or web-view route, mirroring upload progress into
 * Compose state, or rebuilding the content list once from edit JSON. The collector is passed to a
 * flow's collect, so emit runs for each event in order. The InitSuccess branch hands the parsed
 * list to EditListToItems, which writes the view model and the shared contact state.
 */
package com.ellano.qrcodeapp.ui.screens.live

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import app.barcode.event.PreviewEvent
import app.model.LiveCodeContactBean
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel
import com.ellano.qrcodeapp.utils.JsonUtils
import config.AppConfig
import app.model.EditLiveCodeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * editListJson is the serialized edit list, and an empty string means there is nothing to restore.
 */
class ActionEventCollector(
    private val loadingState: LoadingDialogState,
    private val context: Context,
    private val navController: NavController,
    private val viewModel: LiveCodeViewModel,
    private val editListJson: String,
    private val liveExpiryState: MutableIntState,
    private val flagState: MutableState<Boolean>,
    private val contactData: MutableState<LiveCodeContactBean>,
    private val currentState: MutableLongState,
    private val totalState: MutableLongState,
    private val uploadingFlag: MutableState<Boolean>
) : FlowCollector<PreviewEvent> {

    /**
     * Because emit suspends, a slow branch such as InitSuccess holds back later events of the same
     * flow.
     */
    override suspend fun emit(value: PreviewEvent) {
        emitEvent(value)
    }

    private suspend fun emitEvent(event: PreviewEvent) {
        when (event) {
            is PreviewEvent.Success -> {
                loadingState.hide()
                // An empty path marks a finished edit rather than a newly made code, so the screen
                // shows a toast and pops back instead of opening the result page.
                if (event.path.isEmpty()) {
                    ToastUtils.showToast(context, "编辑成功")
                    navController.popBackStack()
                    return
                }
                // Only non-VIP users have their free quota refreshed after a new code is made.
                if (!AppConfig.isVip()) {
                    viewModel.refreshFreeTime(context)
                }
                // The results go into the current entry's saved state before navigate is called,
                // because navigating makes the result screen the current entry.
                navController.currentBackStackEntry?.savedStateHandle?.set("result", event.path)
                navController.currentBackStackEntry?.savedStateHandle?.set("live", true)
                navController.currentBackStackEntry?.savedStateHandle?.set("live_expiry", liveExpiryState.intValue)
                navController.currentBackStackEntry?.savedStateHandle?.set("show_audit", true)
                navController.navigate("make_qrcode_result")
            }

            is PreviewEvent.ShowToast -> {
                loadingState.hide()
                ToastUtils.showToast(context, event.message)
            }

            is PreviewEvent.PreviewUrl -> {
                loadingState.hide()
                navController.currentBackStackEntry?.savedStateHandle?.set("title", "二维码预览")
                navController.currentBackStackEntry?.savedStateHandle?.set("url", event.url)
                navController.navigate("web_view")
            }

            is PreviewEvent.UploadProgress -> {
                currentState.longValue = event.current
                totalState.longValue = event.total
                // This branch only ever sets uploadingFlag to true, and no branch here sets it
                // back to false.
                uploadingFlag.value = true
            }

            PreviewEvent.InitSuccess -> {
                // Fill the content list from the edit data only once
                if (editListJson.isNotEmpty() && !flagState.value) {
                    val editList: List<EditLiveCodeBean> =
                        JsonUtils.fromJsonToList(editListJson, EditLiveCodeBean::class.java)
                    // The conversion runs on the main thread because it writes Compose state and
                    // view model items; only the media duration lookups leave it.
                    withContext(Dispatchers.Main) {
                        EditListToItems(editList, viewModel, contactData).convert()
                    }
                    // The flag is set only after the conversion returns, so if parsing or
                    // conversion throws, it stays false and a later InitSuccess tries again.
                    flagState.value = true
                }
            }
        }
    }
}
