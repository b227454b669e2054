/*
 * Renders one option cell in a history detail grid and turns a tap on it into an action chosen by
 * the option's key. An edit goes to the view model, statistics and preview open other screens with
 * their arguments placed in the current back-stack entry's saved state, and remove only sets the
 * shared dialog flag. DetailsItem reads the option at its index and wires the click to
 * handleItemAction. That handler reads viewState when the tap happens, not when the cell is
 * composed.
 */
package com.ellano.qrcodeapp.ui.screens.history

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.model.HistoryDetailsOptionBean
import app.state.HistoryState
import app.action.HistoryAction
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel

class HistoryDetailsItemContent(
    private val list: List<HistoryDetailsOptionBean>,
    private val viewState: State<HistoryState>,
    private val controller: NavController,
    private val model: HistoryViewModel,
    private val context: Context,
    private val deleteDialogVisible: MutableState<Boolean>
) {
    /**
     * Takes as parameters the same values the class holds as fields, and gets its result only from
     * side effects: a dispatched action, a toast, a navigation or a state write.
     */
    private fun handleItemAction(
        list: List<HistoryDetailsOptionBean>,
        index: Int,
        controller: NavController,
        model: HistoryViewModel,
        context: Context,
        viewState: State<HistoryState>,
        deleteDialogVisible: MutableState<Boolean>
    ) {
        // A key that matches none of the four branches makes the tap do nothing.
        when(list[index].key) {
            "edit" -> {
                // Only a details record whose qrtype equals 8 dispatches an edit with its lid; any
                // other type shows a toast and changes nothing.
                if(viewState.value.makeHistoryDetails.qrtype == 8) {
                    model.dispatchAction(HistoryAction.EditHistoryInfo(viewState.value.makeHistoryDetails.lid))
                } else {
                    ToastUtils.showToast(context, "目前只支持自定义活码修改哦~")
                }
            }
            "statistics" -> {
                // The argument is written before navigate because navigating replaces
                // currentBackStackEntry with the new destination. If there is no current entry,
                // the safe calls skip the write but navigation still happens.
                controller.currentBackStackEntry?.savedStateHandle?.set("template_id", viewState.value.makeHistoryDetails.lid)
                controller.navigate("scan_statistics")
            }
            "review" -> {
                if(viewState.value.makeHistoryDetails.content.text.startsWith("http")) {
                    controller.currentBackStackEntry?.savedStateHandle?.set("title", "二维码预览")
                    controller.currentBackStackEntry?.savedStateHandle?.set("url", viewState.value.makeHistoryDetails.content.text)
                    controller.navigate("web_view")
                } else {
                    controller.currentBackStackEntry?.savedStateHandle?.set("title", "二维码预览")
                    controller.currentBackStackEntry?.savedStateHandle?.set("result", viewState.value.makeHistoryDetails.content.text)
                    controller.navigate("qrcode_scan_result")
                }
            }
            "remove" -> {
                // Only shows the confirmation dialog; this class performs no deletion.
                deleteDialogVisible.value = true
            }
        }
    }

    /**
     * Expects index to be within list, since both the click handler and the icon and title read
     * list[index].
     */
    @Composable
    fun DetailsItem(scope: LazyGridItemScope, index: Int) {
        Column(
            modifier = Modifier
                .padding(vertical = 18.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = remember(list, index, viewState, controller, model, context) {
                        {
                            handleItemAction(list, index, controller, model, context, viewState, deleteDialogVisible)
                        }
                    }
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = list[index].icon), contentDescription = null
            )
            Text(
                text = list[index].title,
                modifier = Modifier.padding(top = 4.dp),
                style = TextStyle(
                    color = colorResource(id = com.ellano.qrcodeapp.R.color.black_1d1d1f),
                    fontSize = 14.sp
                )
            )
        }
    }
}
