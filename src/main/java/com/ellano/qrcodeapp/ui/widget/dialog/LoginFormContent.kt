/*
 * Draws a phone-number login form with Jetpack Compose: a background, a cancel link, a header,
 * phone and code fields, a verification-code button, a gradient login button and an agreement row.
 * The class keeps no state of its own apart from `remember` calls. All values come in as State or
 * MutableState objects owned by the caller, and the click and edit handlers write to them so the
 * form recomposes. Edits to the two fields keep `phoneHasText` and `loginEnabled` in step. The
 * code button calls `startCountdown` and dispatches `GetVerifyCode` through `viewModel.element`.
 * The login button dispatches `LoginVerifyCode` only when both `loginEnabled` and `agreed` are
 * true. After the form, the error tip dialog and the loading dialog are emitted.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.showLoadingDialog
import com.ellano.qrcodeapp.viewmodel.LoginViewModel
import com.ellano.qrcodeapp.viewmodel.MineViewModel
import app.action.AccountAction
import kotlin.jvm.internal.Ref

/**
 * Holds references to caller-owned state and reads or writes it only inside `Content`, so the same
 * instances must live across recompositions. `viewModel` is a `Ref.ObjectRef`, so each click reads
 * whatever `element` holds at that moment, not a value copied at construction. `density` is used
 * only to turn the measured button width from pixels into Dp.
 */
internal class LoginFormContent(
    private val loadingState: LoadingDialogState,
    private val onDismiss: () -> Unit,
    private val offsetAnim: Animatable<Float, AnimationVector1D>,
    private val phone: MutableState<String>,
    private val phoneHasText: MutableState<Boolean>,
    private val code: MutableState<String>,
    private val loginEnabled: MutableState<Boolean>,
    private val countdown: State<Int>,
    private val viewModel: Ref.ObjectRef<LoginViewModel>,
    private val density: Density,
    private val fieldWidth: MutableState<Dp?>,
    private val widthMeasured: MutableState<Boolean>,
    private val context: Context,
    private val agreed: MutableState<Boolean>,
    private val agreementWarned: MutableState<Boolean>,
    private val agreementText: AnnotatedString,
    private val mineViewModel: MineViewModel,
    private val agreementLayout: MutableState<TextLayoutResult?>,
    private val errorTipVisible: MutableState<Boolean>,
    private val errorTipText: MutableState<String>,
) {
    /**
     * Must be called from a composition. It emits the background Image and the form Column as
     * siblings in the caller's layout, then the optional dialogs.
     */
    @Composable
    fun Content() {
        // FillWidth scales the picture to the full width and keeps its aspect ratio, so its height
        // follows the image.
        Image(
            painter = painterResource(id = R.mipmap.ic_login_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillWidth
        )
        // `padding()` with no arguments uses zero on every side, so it adds no space.
        Column(modifier = Modifier.padding(), horizontalAlignment = Alignment.CenterHorizontally) {
            // Remembered so the same source survives recomposition; with `indication = null` the
            // cancel tap shows no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            // `align(Alignment.End)` places the cancel link at the right edge of the centred
            // column.
            Box(
                modifier = Modifier
                    .align(Alignment.End)
                    .clickable(interactionSource = interactionSource, indication = null, onClick = { onDismiss() })
            ) {
                // The 40dp height includes the 12dp top padding, and `wrapContentHeight` centres
                // the text in what remains.
                Text(
                    "取消",
                    modifier = Modifier
                        .height(40.dp)
                        .align(Alignment.CenterEnd)
                        .padding(top = 12.dp, end = 20.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    style = TextStyle(
                        color = colorResource(id = R.color.black_333335),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center
                    )
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp, top = 56.dp, bottom = 34.dp)
            ) {
                Image(painter = painterResource(id = R.mipmap.ic_login_logo), contentDescription = null)
                Column(modifier = Modifier.align(Alignment.CenterVertically).padding(start = 12.dp)) {
                    Text(
                        "手机号登录",
                        style = TextStyle(
                            color = colorResource(id = R.color.black_333335),
                            fontSize = 28.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Text(
                        "有你的加入，每一个“码”都更精彩",
                        modifier = Modifier.padding(top = 4.dp),
                        style = TextStyle(color = colorResource(id = R.color.gray_8e8e8f), fontSize = 14.sp)
                    )
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp)
                    .padding(horizontal = 12.dp)
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_login_input_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter),
                    contentScale = ContentScale.FillWidth
                )
                Column(modifier = Modifier.align(Alignment.TopStart)) {
                    BasicTextField(
                        value = phone.value,
                        onValueChange = {
                            if (it.length <= 11) {
                                phone.value = it
                                // `phoneHasText` gates both the colour of the code button and
                                // whether its click does anything.
                                phoneHasText.value = phone.value.isNotEmpty()
                                // Recomputed on every accepted phone edit. For example, phone
                                // "138" with an empty code gives false, and adding code "5" makes
                                // it true.
                                loginEnabled.value = phone.value.isNotEmpty() && code.value.isNotEmpty()
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .padding(start = 36.dp, end = 36.dp, top = 14.dp, bottom = 8.dp),
                        textStyle = LocalTextStyle.current.copy(color = Color.Black, fontSize = 16.sp),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        decorationBox = { innerTextField ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Image(painter = painterResource(id = R.mipmap.ic_login_phone), contentDescription = null)
                                Spacer(modifier = Modifier.width(9.dp))
                                // The placeholder sits in the same Row before `innerTextField`, so
                                // it shows only while the value is empty.
                                if (phone.value.isEmpty()) {
                                    Text(
                                        text = "请输入有效手机号",
                                        style = TextStyle(color = colorResource(id = R.color.black_30333335), fontSize = 16.sp)
                                    )
                                }
                                innerTextField()
                            }
                        }
                    )
                    // Padding comes before background in the chain, so the 1dp divider is drawn
                    // inset 34dp from each side.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .padding(horizontal = 34.dp)
                            .background(color = colorResource(id = R.color.black_10000000))
                    )
                    Row(modifier = Modifier.fillMaxWidth().weight(1f).padding(horizontal = 12.dp)) {
                        BasicTextField(
                            value = code.value,
                            onValueChange = {
                                // Only digits are taken, as the number keyboard offers, so a pasted
                                // or typed letter never reaches the login below.
                                val digits = it.filter(Char::isDigit)
                                if (digits.length <= 4) {
                                    // For example, pasting "12a34" filters to "1234" and is
                                    // accepted, while "12345" is over four digits and is dropped,
                                    // keeping the old code.
                                    code.value = digits
                                    // Same rule as the phone field, so either edit can turn the
                                    // login button on or off.
                                    loginEnabled.value = phone.value.isNotEmpty() && code.value.isNotEmpty()
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = 24.dp, end = 36.dp, top = 12.dp, bottom = 10.dp),
                            textStyle = LocalTextStyle.current.copy(color = Color.Black, fontSize = 16.sp),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            decorationBox = { innerTextField ->
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Image(painter = painterResource(id = R.mipmap.ic_login_code), contentDescription = null)
                                    Spacer(modifier = Modifier.width(9.dp))
                                    if (code.value.isEmpty()) {
                                        Text(
                                            text = "请输入验证码",
                                            style = TextStyle(color = colorResource(id = R.color.black_30333335), fontSize = 16.sp)
                                        )
                                    }
                                    innerTextField()
                                }
                            }
                        )
                        val source = remember { MutableInteractionSource() }
                        // The click is enabled whenever the countdown is zero, even with an empty
                        // phone. The handler's own `phoneHasText` check then makes such a tap do
                        // nothing, while the grey colour already shows that state.
                        val enabled = countdown.value == 0
                        Box(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(end = 16.dp)
                                .background(
                                    color = colorResource(
                                        id = if (countdown.value != 0 || !phoneHasText.value) R.color.gray_E4E4E4
                                        else R.color.black_1d1d1f
                                    ),
                                    shape = RoundedCornerShape(18.dp)
                                )
                                .clickable(
                                    interactionSource = source,
                                    indication = null,
                                    enabled = enabled,
                                    onClick = {
                                        if (countdown.value == 0 && phoneHasText.value) {
                                            // `startCountdown` runs before the request is
                                            // dispatched, and the request uses the phone value
                                            // current at tap time.
                                            viewModel.element.startCountdown()
                                            viewModel.element.dispatch(
                                                action = AccountAction.GetVerifyCode(mobile = phone.value)
                                            )
                                        }
                                    }
                                )
                        ) {
                            // The label shows the remaining seconds while `countdown` is non-zero.
                            // For example, 45 renders as "45s后获取", and 0 brings back "获取验证码".
                            Text(
                                text = if (countdown.value == 0) "获取验证码" else "${countdown.value}s后获取",
                                modifier = Modifier
                                    .then(fieldWidth.value?.let { Modifier.width(it) } ?: Modifier)
                                    // 首次测量后固定按钮宽度
                                    .onSizeChanged { size ->
                                        if (!widthMeasured.value) {
                                            // Converts with the screen density. For example, 200px
                                            // at density 2.0 becomes 100dp.
                                            fieldWidth.value = with(density) { size.width.toDp() }
                                            widthMeasured.value = true
                                        }
                                    }
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                                style = TextStyle(
                                    color = colorResource(
                                        id = if (countdown.value != 0 || !phoneHasText.value) R.color.gray_A4A4A5
                                        else R.color.white
                                    ),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.W500
                                )
                            )
                        }
                    }
                    Spacer(modifier = Modifier.fillMaxWidth().height(12.dp))
                }
            }
            Spacer(modifier = Modifier.fillMaxWidth().height(28.dp))
            // 渐变色
            val gradientColor = if (loginEnabled.value) listOf(
                colorResource(id = R.color.red_FF2E97),
                colorResource(id = R.color.orange_FF6663)
            ) else listOf(
                colorResource(id = R.color.red_F8D0E7),
                colorResource(id = R.color.orange_FACFD4)
            )
            val loginSource = remember { MutableInteractionSource() }
            // The click is never disabled at the Modifier level. All gating happens inside
            // `onClick`, so a tap while `loginEnabled` is false does nothing at all.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .padding(horizontal = 20.dp)
                    .background(brush = Brush.horizontalGradient(gradientColor), shape = RoundedCornerShape(36.dp))
                    .clickable(
                        interactionSource = loginSource,
                        indication = null,
                        onClick = {
                            if (loginEnabled.value) {
                                // Only the agreement state decides between logging in and warning.
                                // The phone length is not checked here beyond being non-empty.
                                if (agreed.value) {
                                    // code.value.toInt() runs only when the code field is
                                    // non-empty, because loginEnabled is true only when both
                                    // fields have text, and the field takes digits only.
                                    viewModel.element.dispatch(
                                        action = AccountAction.LoginVerifyCode(
                                            mobile = phone.value,
                                            code = code.value.toInt()
                                        )
                                    )
                                } else {
                                    ToastUtils.showToast(context, "请先同意用户协议和隐私政策")
                                    // Within this class `agreementWarned` is only set to true.
                                    // Resetting it, and any reaction to it, is left to the
                                    // caller's state.
                                    agreementWarned.value = true
                                }
                            }
                        }
                    )
            ) {
                Text(
                    "登录",
                    modifier = Modifier.align(Alignment.Center),
                    style = TextStyle(color = colorResource(id = R.color.white), fontSize = 16.sp, fontWeight = FontWeight.W500)
                )
            }
            Spacer(modifier = Modifier.width(15.dp))
            val agreementSource = remember { MutableInteractionSource() }
            // Reading `offsetAnim.value` during composition makes the row follow the animatable as
            // it runs. The offset moves only the drawing position and does not shift other
            // children of the column.
            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally).offset(x = offsetAnim.value.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each tap flips `agreed`, and the icon below switches between the selected and
                // normal images to match.
                Box(modifier = Modifier.clickable(interactionSource = agreementSource, indication = null, onClick = { agreed.value = !agreed.value })) {
                    Image(
                        painter = painterResource(id = if (agreed.value) R.mipmap.ic_collect_all_selected else R.mipmap.ic_template_edit_normal),
                        contentDescription = null,
                        modifier = Modifier.padding(8.dp)
                    )
                }
                // The empty `clickable {}` marks the text as clickable but does nothing by itself.
                // Taps are handled by the `pointerInput` block.
                Box(
                    modifier = Modifier
                        .clickable {}
                        .pointerInput(Unit, remember(agreementText, loadingState, mineViewModel) {
                            // The handler gets the `agreementLayout` state object rather than its
                            // current value, so at tap time it can read the layout most recently
                            // stored by `onTextLayout`.
                            AgreementTapHandler(agreementLayout, agreementText, loadingState, mineViewModel)
                        }::handle)
                ) {
                    Text(
                        text = agreementText,
                        color = colorResource(id = R.color.gray_8A9096),
                        fontSize = 12.sp,
                        onTextLayout = { agreementLayout.value = it }
                    )
                }
            }
            // The weighted spacer takes the column's leftover height, which keeps the form packed
            // toward the top.
            Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
        }
        if (errorTipVisible.value) {
            // The dialog shows the current `errorTipText`, and its dismiss callback only hides it,
            // leaving the text in place for the next time it is shown.
            WebDialog(errorTipText.value) { errorTipVisible.value = false }
        }
        // Called on every composition with the shared `loadingState`, which decides whether the
        // loading dialog appears.
        showLoadingDialog(loadingState)
    }
}
