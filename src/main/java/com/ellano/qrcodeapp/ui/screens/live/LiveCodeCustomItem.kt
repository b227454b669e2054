/*
 * Draws a lazy-list item with two equal-width gradient buttons and a notice line under them. The
 * left button asks the view model for a preview, and the right one opens either a dialog or a
 * sheet. Every input arrives through the constructor, and the click handlers read or write the
 * caller's Compose states instead of keeping state of their own. Both click paths first check
 * `model.isContentEmpty()` and stop with a toast when there is nothing to use. A preview hides the
 * keyboard, shows the loading dialog, then dispatches an event built from the current text, auto
 * flag and seconds values.
 */
package com.ellano.qrcodeapp.ui.screens.live

import app.action.LiveCodeEvent
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel
import config.AppConfig

/**
 * Implements the composable function type `(LazyItemScope) -> Unit`, so an instance can be given
 * to a lazy list as item content. The mutable states belong to the caller. `textState`,
 * `autoState` and `secState` are only read here, while `dialogVisible` and `sheetVisible` are only
 * set to true here.
 */
class LiveCodeCustomItem(
    private val model: LiveCodeViewModel,
    private val context: Context,
    private val controller: SoftwareKeyboardController?,
    private val loadingState: LoadingDialogState,
    private val code: String,
    private val textState: MutableState<String>,
    private val autoState: MutableState<Boolean>,
    private val secState: MutableIntState,
    private val dialogVisible: MutableState<Boolean>,
    private val sheetVisible: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        renderPreviewItem()
    }

    @Composable
    private fun renderPreviewItem() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, top = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // `remember` keeps the same interaction source across recompositions. With
                // `indication = null`, the button gives no ripple or other press feedback.
                val previewSource = remember { MutableInteractionSource() }
                // Both buttons use `weight(1f)`, so they split the row width left after the 47dp
                // spacer. For example, a 360dp-wide item minus 32dp of padding leaves 328dp, then
                // minus 47dp leaves 281dp, which gives each button about 140.5dp.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp)
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    colorResource(R.color.red_FD4545),
                                    colorResource(R.color.red_FD4289)
                                ),
                            ),
                            shape = RoundedCornerShape(20.dp),
                            alpha = 1f,
                        )
                        .clickable(
                            interactionSource = previewSource,
                            indication = null,
                            onClick = {
                                submitCode(
                                    model = model,
                                    context = context,
                                    controller = controller,
                                    loadingState = loadingState,
                                    code = code,
                                    textState = textState,
                                    autoState = autoState,
                                    secState = secState,
                                )
                            }
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        "预览扫码效果", modifier = Modifier.align(alignment = Alignment.Center), style = TextStyle(
                            color = colorResource(R.color.white),
                            fontSize = 14.sp,
                        )
                    )
                }
                Spacer(modifier = Modifier.width(47.dp))
                val previewSource1 = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp)
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    colorResource(R.color.red_FD4545),
                                    colorResource(R.color.red_FD4289)
                                ),
                            ),
                            shape = RoundedCornerShape(20.dp),
                            alpha = 1f,
                        )
                        .clickable(
                            interactionSource = previewSource1,
                            indication = null,
                            onClick = {
                                showCodeDialog(
                                    controller = controller,
                                    model = model,
                                    context = context,
                                    dialogVisible = dialogVisible,
                                    sheetVisible = sheetVisible
                                )
                            }
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Chooses the label with the same `code.isEmpty()` test that `submitCode` uses
                    // to pick its event, so the label matches the event the item would send.
                    Text(
                        text = if (code.isEmpty()) {
                            "生成二维码"
                        } else {
                            "编辑二维码"
                        },
                        modifier = Modifier.align(alignment = Alignment.Center),
                        style = TextStyle(
                            color = colorResource(R.color.white),
                            fontSize = 14.sp,
                        ),
                    )
                }
            }

            Text(
                "注：禁止上传含有侵权、诈骗、暴力、博彩、色情等违法违规内容", modifier = Modifier.padding(top = 12.dp, bottom = 32.dp), style = TextStyle(
                    color = colorResource(R.color.gray_a5a5a5),
                    fontSize = 12.sp,
                )
            )
        }
    }

    /**
     * Takes its arguments from the caller rather than reading the fields. It returns after the
     * toast when the content is empty, and otherwise sends exactly one event.
     */
    private fun submitCode(
        model: LiveCodeViewModel,
        context: Context,
        controller: SoftwareKeyboardController?,
        loadingState: LoadingDialogState,
        code: String,
        textState: MutableState<String>,
        autoState: MutableState<Boolean>,
        secState: MutableIntState,
    ) {
        // This check runs before the keyboard is hidden, so on empty content the keyboard stays
        // open. `showCodeDialog` does the opposite and hides the keyboard first.
        if (model.isContentEmpty()) {
            ToastUtils.showToast(context, "您还未添加内容呢~")
            return
        }

        controller?.hide()
        // The loading dialog is shown before the dispatch, and this method never hides it again.
        loadingState.show()
        // An empty `code` sends `PreviewCode`, and a non-empty one sends `PreviewEditCode`. Both
        // events carry the state values as they are at click time, for example ("abc", true, 5)
        // when the states hold those values.
        if (code.isEmpty()) {
            model.dispatchAction(
                LiveCodeEvent.PreviewCode(
                    textState.value,
                    autoState.value,
                    secState.intValue
                )
            )
        } else {
            model.dispatchAction(
                LiveCodeEvent.PreviewEditCode(
                    textState.value,
                    autoState.value,
                    secState.intValue
                )
            )
        }
    }

    /**
     * Opens one of two caller-owned views by setting its flag to true. The flag is never reset
     * here, so a second tap while it is already true changes nothing.
     */
    private fun showCodeDialog(
        controller: SoftwareKeyboardController?,
        model: LiveCodeViewModel,
        context: Context,
        dialogVisible: MutableState<Boolean>,
        sheetVisible: MutableState<Boolean>,
    ) {
        controller?.hide()
        if (model.isContentEmpty()) {
            ToastUtils.showToast(context, "您还未添加内容呢~")
            return
        }

        // `AppConfig.isVip()` decides which flag is set. A true result sets only `dialogVisible`,
        // and a false result sets only `sheetVisible`.
        if (AppConfig.isVip()) {
            dialogVisible.value = true
        } else {
            sheetVisible.value = true
        }
    }
}
