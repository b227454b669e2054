/*
 * Shows a modal consent card whose paragraph contains two tappable spans for the user agreement
 * and the privacy policy. Tapping a span shows a loading overlay and sends a MainAction to
 * MineViewModel. The path events the model emits back are collected in a LaunchedEffect; they hide
 * the overlay, store the URL and open a WebDialog over the card. The agree button hides the card
 * and then calls onAgreement, while the refuse button and back press both go to onDismissRequest.
 * Span hit-testing depends on the TextLayoutResult saved by the Text's onTextLayout, so taps
 * before the first layout do nothing.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import app.action.MainAction
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.rememberLoadingDialogState
import com.ellano.qrcodeapp.ui.widget.showLoadingDialog
import com.ellano.qrcodeapp.viewmodel.MineViewModel
import app.barcode.event.PageEvent

/**
 * onAgreement runs only after the dialog has hidden itself. onDismissRequest is used for both back
 * press and the refuse button and leaves the dialog visible, so removing it is up to the caller.
 */
@Composable
fun AgreementDialog(
    onAgreement: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    val context = LocalContext.current

    // hiltViewModel resolves the model from the nearest ViewModelStoreOwner, so other composables
    // under that owner get the same instance and the same events flow.
    val theViewModel: MineViewModel = hiltViewModel()

    // Shown when a span is tapped and hidden when a matching path event arrives. It is drawn by
    // showLoadingDialog as the last child of the dialog content.
    val loadingState = rememberLoadingDialogState()

    // Starts true and is set false only by the agree button. Once it is false the whole Dialog
    // leaves composition, along with any open WebDialog and loading overlay.
    var isDialogShow by remember {
        mutableStateOf(true)
    }

    // Set to true together with url by either path event and reset only by the WebDialog's own
    // dismiss.
    var isWebShow by remember {
        mutableStateOf(value = false)
    }
    // Keeps the last URL after the WebDialog closes and is overwritten by the next path event.
    var url by remember {
        mutableStateOf(value = "")
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // The Unit key starts this collection once for as long as the dialog stays in composition.
    // flowWithLifecycle pauses collection while the lifecycle is below STARTED and restarts it
    // when the lifecycle returns.
    LaunchedEffect(Unit) {
        theViewModel.events
            .flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect { event ->
                when (event) {
                    is PageEvent.ShowToast -> {
                        // Toast events are shown directly and do not touch the loading overlay.
                        ToastUtils.showToast(
                            context,
                            event.message
                        )
                    }

                    is PageEvent.UserAgreementPath -> {
                        // The overlay is hidden before the web view opens so it does not stay over
                        // the loaded page. The privacy branch below follows the same steps.
                        loadingState.hide()
                        url = event.url
                        isWebShow = true
                    }

                    is PageEvent.PrivacyPolicyPath -> {
                        loadingState.hide()
                        url = event.url
                        isWebShow = true
                    }

                    else -> {}
                }
            }
    }

    // The text is rebuilt on every recomposition. The tap handler reads annotations from this
    // value, so the tags here must match the strings in the when below it.
    val annotatedText = buildAnnotatedString {
        append(
            "感谢您信任并使用${stringResource(R.string.app_name)}！我们将通过"
        )
        // The annotation is pushed before the styled span and popped after it, so the AGREEMENT
        // range covers exactly the bracketed title. Only the tag is read in this dialog, not the
        // value.
        pushStringAnnotation("AGREEMENT", "user_agreement")
        withStyle(
            SpanStyle(
                color = colorResource(id = R.color.pink_FF2E97),
                fontWeight = FontWeight.W500
            )
        ) {
            append("《用户协议》")
        }
        // Without this pop the following text, including the second link, would also be tagged
        // AGREEMENT.
        pop()
        append("和")
        // The same push, style and pop pattern applies here. If a tap maps to an index in plain
        // text between the spans, getStringAnnotations returns an empty list and nothing happens.
        pushStringAnnotation("POLICY", "privacy_policy")
        withStyle(
            SpanStyle(
                color = colorResource(id = R.color.pink_FF2E97),
                fontWeight = FontWeight.W500
            )
        ) {
            append("《隐私政策》")
        }
        pop()
        append("帮助您了解我们为您提供的服务，以及我们对您的个人信息的处理方式。\n如果您同意隐私协议，请点击“同意并继续”。")
    }

    // Written by onTextLayout on every layout pass. It stays null until the first layout, and the
    // tap handler skips taps while it is null.
    val layoutResultState = remember { mutableStateOf<TextLayoutResult?>(null) }

    if (isDialogShow) {
        // Outside taps do not close the dialog, and back press routes to onDismissRequest just
        // like the refuse button. Turning off the platform width lets the Surface span the screen
        // and apply its own 20dp margins.
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
            )
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color.Transparent
            ) {
                // Padding comes before background, so the 20dp margin stays outside the white
                // rounded card.
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp, top = 0.dp, bottom = 20.dp)
                        .background(
                            colorResource(id = R.color.white),
                            shape = RoundedCornerShape(20.dp)
                        ),
                ) {
                    Spacer(modifier = Modifier.height(30.dp))
                    Column(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(start = 16.dp, end = 16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // 可点击文本
                        Box(
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(top = 12.dp)
                                .clickable { }
                                .pointerInput(Unit) {
                                    // The pointerInput comes after the padding, so tap offsets are
                                    // measured from the top left of the Text inside the Box. That
                                    // makes them match the layout's coordinates. For example, a
                                    // tap landing on a character inside the policy title maps to
                                    // that character's index, and firstOrNull then yields the
                                    // POLICY annotation.
                                    detectTapGestures { offset ->
                                        layoutResultState.value?.let { layoutResult ->
                                            val position = layoutResult.getOffsetForPosition(offset)
                                            annotatedText
                                                .getStringAnnotations(position, position)
                                                .firstOrNull()
                                                ?.let { annotation ->
                                                    when (annotation.tag) {
                                                        "AGREEMENT" -> {
                                                            // The overlay stays up until the view model emits a
                                                            // UserAgreementPath event. Another tap while it is
                                                            // shown sends the action again.
                                                            loadingState.show()
                                                            theViewModel.onAction(
                                                                MainAction.UserAgreement
                                                            )
                                                        }

                                                        "POLICY" -> {
                                                            loadingState.show()
                                                            theViewModel.onAction(
                                                                MainAction.PrivacyPolicy
                                                            )
                                                        }
                                                    }
                                                }
                                        }
                                    }
                                }
                        ) {
                            Text(
                                text = annotatedText,
                                color = colorResource(id = R.color.black_1d1d1f),
                                fontSize = 15.sp,
                                lineHeight = 20.sp,
                                onTextLayout = { layoutResultState.value = it }
                            )
                        }
                    }
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally)
                            .padding(horizontal = 20.dp, vertical = 20.dp),
                    ) {
                        // Passing a null indication with this source removes the ripple from the
                        // gradient button.
                        val interactionSource = remember {
                            MutableInteractionSource()
                        }
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(44.dp)
                                .background(
                                    brush = Brush.horizontalGradient(
                                        colors = listOf(
                                            colorResource(id = R.color.pink_FF2E97),
                                            colorResource(id = R.color.orange_FF6663)
                                        ),
                                    ),
                                    shape = RoundedCornerShape(14.dp)
                                )
                                .clickable(interactionSource, null) {
                                    // Clearing the flag first takes the card out of composition on
                                    // the next frame, and the callback then runs. The flag only
                                    // lives in this composable's remembered state.
                                    isDialogShow = false
                                    onAgreement()
                                }
                        )
                        {
                            // 按钮文字
                            Text(
                                text = "同意并继续",
                                modifier = Modifier.align(Alignment.Center),
                                style = TextStyle(
                                    color = colorResource(id = R.color.white),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.W500,
                                )
                            )
                        }
                        // The refuse button below also uses its own interaction source with no
                        // ripple.
                        Spacer(modifier = Modifier.height(12.dp))
                        // 退出按钮
                        val interactionSource1 = remember {
                            MutableInteractionSource()
                        }
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(44.dp)
                                .background(
                                    color = colorResource(id = R.color.pink_FFE7EF),
                                    shape = RoundedCornerShape(14.dp)
                                )
                                .clickable(interactionSource1, null) {
                                    // Only the caller's callback runs here, and isDialogShow stays
                                    // true.
                                    onDismissRequest()
                                }
                        ) {
                            // 按钮文字
                            Text(
                                text = "不同意并退出APP",
                                modifier = Modifier.align(Alignment.Center),
                                style = TextStyle(
                                    color = colorResource(id = R.color.orange_D45F00),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.W500,
                                )
                            )
                        }
                    }
                }

                // The web dialog is nested in this dialog's content, so it sits above the card.
                // Its dismiss only clears isWebShow and leaves the card in place.
                if (isWebShow) {
                    WebDialog(
                        url,
                        onDismissRequest = {
                            isWebShow = false
                        }
                    )
                }

                // Composed last, so the loading overlay draws above both the card and any open web
                // dialog.
                showLoadingDialog(loadingState)
            }

        }
    }
}
