/*
 * A bottom-sheet dialog in Compose that lets the user pick between two payment options and then
 * confirm. The `visible` flag drives two AnimatedVisibility blocks at the same time: a dimmed
 * backdrop that fades and calls onDismiss when tapped, and a white card that slides up from the
 * bottom edge. The card shows price text from currentPay and one row for each payConfig entry
 * whose show equals 1. A remembered Boolean `type` holds the choice, true for the alipay row and
 * false for the wechat row, and the confirm button passes it to onChecked. Neither callback hides
 * the dialog, so the caller must set visible to false itself.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import config.AppConfig
import app.model.CurrentPayBean
import app.model.PayConfigBean
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel

/**
 * 选择支付方式
 */
@Composable
fun PayCheckDialog(visible: Boolean, onDismiss: () -> Unit, onChecked: (Boolean) -> Unit, currentPay: CurrentPayBean = CurrentPayBean(), payConfig: PayConfigBean = PayConfigBean(), @SuppressLint("ModifierParameter") modifier: Modifier = Modifier) {
    val appViewModel: LiveCodeViewModel = viewModel()
    // One base duration feeds all the animations. Entering uses a 300 ms slide with a 150 ms fade.
    // Exiting uses a 250 ms slide (300 / 2 + 100) with a 150 ms fade, so the card leaves a little
    // faster than it arrives.
    val animDuration = 300
    // This spec is used only by the backdrop fade. The card builds its own tween values from
    // animDuration.
    val expandSpec = tween<Float>(durationMillis = animDuration)

    // The selection starts as true, so the alipay row shows the selected icon first. It is kept
    // with remember across recompositions. Because the function stays in composition while visible
    // is false, the last choice carries over to the next time the dialog opens.
    var type by remember { mutableStateOf(true) }
    LaunchedEffect(Unit) {
    }

    // 根布局
    Box(modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.BottomCenter)) {
        // 动画背景
        AnimatedVisibility(visible = visible, enter = fadeIn(animationSpec = expandSpec), exit = fadeOut(animationSpec = expandSpec)) {
            // The backdrop covers the whole screen at 50% black. The dialog card is declared after
            // it in the same Box, so the card is drawn over the backdrop. Only taps outside the
            // card land here and dismiss the dialog.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },//避免出现点击水波纹
                        indication = null,
                        onClick = {
                            onDismiss()
                        }
                    )
            )
        }
        // 对话框
        AnimatedVisibility(
            modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter),
            visible = visible,
            enter = slideInVertically(
                animationSpec = tween(animDuration),
                initialOffsetY = { it } //自底滑入原点显示
            ) + fadeIn(tween(animDuration / 2)),
            exit = slideOutVertically(
                animationSpec = tween(animDuration / 2 + 100),
                targetOffsetY = { it } //从原点拉出的目标地点（自底部消失）
            ) + fadeOut(tween(animDuration / 2))
        ) {
            // The same 20 dp value sets both the corner radius and the bottom padding, so the
            // rounded card floats 20 dp above the screen edge.
            val cornerDp = 20f
            Surface(
                modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = cornerDp.dp),
                shape = RoundedCornerShape(cornerDp.dp),
                color = Color.White
            ) {
                // The Box stacks the decorative background image under the Column. The image
                // scales to the full width, and all the text and rows are drawn on top of it.
                Box {
                    // 背景
                    Image(painter = painterResource(id = R.mipmap.ic_pay_dialog_bg), contentDescription = null, contentScale = ContentScale.FillWidth, modifier = Modifier.fillMaxWidth())

                    Column {
                        Spacer(modifier = Modifier.height(18.dp))
                        Text(text = "选择支付方式", modifier = Modifier.align(Alignment.CenterHorizontally), style = TextStyle(color = colorResource(R.color.black_333335), fontSize = 16.sp, fontWeight = FontWeight.W500))

                        // 预售价格
                        val pierewithdp = 20f
                        Spacer(modifier = Modifier.height(pierewithdp.dp))
                        // The price background image fills the width and sets the block's height.
                        // The price line is pinned to the top-left and the original price to the
                        // bottom-left, each 12 dp in from the edge.
                        Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                            Image(painter = painterResource(id = R.mipmap.ic_pay_price_bg), contentDescription = null, contentScale = ContentScale.FillWidth, modifier = Modifier.fillMaxWidth())
                            Row(modifier = Modifier.align(Alignment.TopStart).padding(12.dp), verticalAlignment = Alignment.Top) {
                                // The prefix shows currentPay.type followed by the currency sign.
                                // It is drawn smaller than the money figure next to it, and both
                                // are centred vertically in the Row.
                                Text(text = "${currentPay.type} ￥", modifier = Modifier.align(Alignment.CenterVertically), style = TextStyle(color = colorResource(R.color.brownness_643535), fontSize = 16.sp, fontWeight = FontWeight.W500))
                                Text(text = currentPay.money, modifier = Modifier.align(Alignment.CenterVertically), style = TextStyle(color = colorResource(R.color.pink_FF2E97), fontSize = 24.sp, fontWeight = FontWeight.Bold))
                            }
                            Text(text = "原价 ¥ ${currentPay.const}", modifier = Modifier.align(Alignment.BottomStart).padding(12.dp), style = TextStyle(color = colorResource(R.color.pink_E2A1A1), fontSize = 12.sp))
                        }
                        // 支付方式选择
                        if (payConfig.alipay.show == 1) {
                            // Height is applied before padding, so the 24 dp top padding comes out
                            // of the 40 dp height and leaves 16 dp for the icon and text.
                            // Clickable comes after the padding, so only that inner area reacts to
                            // taps.
                            Row(
                                modifier = Modifier.fillMaxWidth().height(40.dp).padding(start = pierewithdp.dp, top = 24.dp, end = pierewithdp.dp).clickable(
                                    interactionSource = remember { MutableInteractionSource() },//避免出现点击水波纹
                                    indication = null,
                                    onClick = { type = true }
                                ),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(painter = painterResource(id = R.mipmap.ic_payment_ali), contentDescription = null)
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(text = payConfig.alipay.title, modifier = Modifier.weight(1f), style = TextStyle(color = colorResource(R.color.black_354264), fontSize = 14.sp))
                                // This indicator shows the selected icon while type is true and
                                // the normal icon otherwise.
                                Image(painter = painterResource(id = if (type == true) R.mipmap.ic_template_pay_selected else R.mipmap.ic_template_pay_normal), contentDescription = null)
                            }
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                        if (payConfig.wechat.show == 1) {
                            // This row uses the same height-then-padding order with a 20 dp top
                            // padding, which leaves 20 dp of content height (40 − 20). Tapping it
                            // sets type to false.
                            Row(
                                modifier = Modifier.fillMaxWidth().height(40.dp).padding(start = pierewithdp.dp, top = pierewithdp.dp, end = pierewithdp.dp).clickable(
                                    interactionSource = remember { MutableInteractionSource() },//避免出现点击水波纹
                                    indication = null,
                                    onClick = { type = false }
                                ),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(painter = painterResource(id = R.mipmap.ic_payment_wechat), contentDescription = null)
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(text = payConfig.wechat.title, modifier = Modifier.weight(1f), style = TextStyle(color = colorResource(R.color.black_354264), fontSize = 14.sp))
                                // This indicator is the mirror of the alipay one: it is selected
                                // while type is false.
                                Image(painter = painterResource(id = if (type == false) R.mipmap.ic_template_pay_selected else R.mipmap.ic_template_pay_normal), contentDescription = null)
                            }
                        }
                        Spacer(modifier = Modifier.height(24.dp))
                        // The 36 dp side padding is applied before clickable, so taps on the side
                        // margins do nothing. A tap anywhere on the button image reports the
                        // current type through onChecked.
                        Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp).clickable(
                            interactionSource = remember { MutableInteractionSource() },//避免出现点击水波纹
                            indication = null,
                            onClick = {
                                onChecked(type)
                            }
                        )) {
                            // The button image fills the width and sets the button's height. The
                            // label is centred over it and reads "renew now" when
                            // AppConfig.isVip() is true, otherwise "activate now".
                            Image(painter = painterResource(id = R.mipmap.ic_vip_btn_bg), contentDescription = null, modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
                            //"立即开通"/"立即续费"
                            Text(text = if (AppConfig.isVip()) "立即续费" else "立即开通", modifier = Modifier.fillMaxWidth().align(Alignment.Center), style = TextStyle(color = colorResource(R.color.white), fontSize = 16.sp, fontWeight = FontWeight.Bold), textAlign = TextAlign.Center)
                        }
                        // This final gap adds to the card's 20 dp bottom padding, so the button
                        // sits 20 dp above the card's lower edge.
                        Spacer(modifier = Modifier.height(pierewithdp.dp))
                    }
                }
            }
        }
    }
}
