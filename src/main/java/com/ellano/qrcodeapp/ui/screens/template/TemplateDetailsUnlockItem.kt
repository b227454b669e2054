/*
 * Shows a template's action area inside a lazy list, as either paid unlock buttons or a single
 * generate button. ItemContent decides the mode from the template state and the VIP check, and
 * writes that decision into needVipFlag. In unlock mode it shows a payment-method card that shares
 * wechatSelected with onUnlockClick, so the row checked there picks which pay-config intent is
 * sent. The companion functions take every state explicitly, so they run as click handlers without
 * touching the instance. Each route-changing handler stores the template id under "template_id" in
 * the current back stack entry's savedStateHandle before calling navigate.
 */
package com.ellano.qrcodeapp.ui.screens.template

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.PayViewModel

import app.model.PayConfigBean

import config.AppConfig

import app.action.PayIntent

import app.state.TemplateState

/**
 * All states are created and owned by the caller; the class only holds references, so writes to
 * needVipFlag and sentFlag are seen by anyone else holding the same MutableState objects.
 */
class TemplateDetailsUnlockItem(
    private val templateState: State<TemplateState>,
    private val navController: NavController,
    private val needVipFlag: MutableState<Boolean>,
    private val payConfigState: MutableState<PayConfigBean>,
    private val wechatSelected: MutableState<Boolean>,
    private val payViewModel: PayViewModel,
    private val context: Context,
    private val sentFlag: MutableState<Boolean>
) {

    /**
     * The template state is read during composition, so a change to it recomposes the item and
     * recomputes the unlock mode.
     */
    @Composable
    fun LazyItemScope.ItemContent() {
        // 计算需要VIP标志
        var needVip by needVipFlag
        // The flag is true only when all three checks pass. For example, need_vip = 1 with isbuy =
        // 1 gives false because the template is already bought, and a VIP user always gets false.
        // The value is written on every recomposition, so it follows the latest template state.
        needVip = readTemplateViewState(templateState).templateDetails.need_vip == 1 && !AppConfig.isVip() && readTemplateViewState(templateState).templateDetails.isbuy == 0
        // The two branches differ only in layout and in which handler the clicks call; needVipFlag
        // is the single source for the choice.
        if (needVip) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp, top = 16.dp)
                    .shadow(
                        elevation = 4.dp,
                        shape = RoundedCornerShape(8.dp),
                        ambientColor = Color(0xFFC4AA89),
                        spotColor = Color(0xFFC4AA89)
                    ),
                colors = CardDefaults.cardColors(
                    containerColor = Color.White, // 背景色
                ),
                shape = RoundedCornerShape(8.dp)
            ) {
                // PaymentMethodOptions receives the same wechatSelected instance that
                // onUnlockClick later reads, so the choice made in this card drives the pay
                // intent.
                with(PaymentMethodContent(payConfigState, wechatSelected)) { PaymentMethodOptions() }
            }
            // The fixed gap pushes the button row below the card; the else branch uses 160dp in
            // place of the card plus this spacing.
            Spacer(modifier = Modifier.height(78.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 解锁素材按钮
                val interactionSource = remember { MutableInteractionSource() }
                // Two stacked backgrounds with 1dp padding between them draw a gradient outline.
                // The outer gradient uses 15dp corners, and the white fill inset by 1dp uses 14dp,
                // so only a 1dp gradient ring shows. indication = null removes the press ripple.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp)
                        .background(
                            brush = Brush.horizontalGradient(
                                colors = listOf(
                                    colorResource(id = R.color.purple_D34BB3),
                                    colorResource(id = R.color.pink_FF2E97)
                                ),
                            ),
                            shape = RoundedCornerShape(15.dp)
                        )
                        .padding(1.dp)
                        .background(
                            colorResource(id = R.color.white),
                            RoundedCornerShape(14.dp)
                        )
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        )
                        {
                            // The click only dispatches an intent or sets a flag; nothing here
                            // waits for the result.
                            onUnlockClick(payViewModel, wechatSelected,templateState,sentFlag)
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The label is the title from templatePayConfig followed by a fixed suffix, so
                    // an empty title leaves just the suffix.
                    Text(
                        text = readTemplateViewState(templateState).templatePayConfig.title+"解锁此素材",
                        modifier = Modifier
                            .align(Alignment.Center),
                        style = TextStyle(
                            color = colorResource(id = R.color.pink_FF2E97),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500
                        )
                    )
                }
                // Both buttons use weight(1f), so they split the row's width equally after this
                // 39dp gap and the 20dp side padding.
                Spacer(modifier = Modifier.width(39.dp))
                // 免费解锁按钮
                val interactionSource1 = remember { MutableInteractionSource() }
                // Unlike the first button, this one is filled with the gradient and has no white
                // inner layer.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp)
                        .background(
                            brush = Brush.horizontalGradient(
                                colors = listOf(
                                    colorResource(id = R.color.pink_FF2E97),
                                    colorResource(id = R.color.pink_FF6663)
                                )
                            ),
                            shape = RoundedCornerShape(14.dp)
                        )
                        .clickable(
                            interactionSource = interactionSource1,
                            indication = null
                        )
                        {
                            // Whether this leads to the VIP screen or only a toast is decided
                            // inside onVipClick from the pay config.
                            onVipClick(context, navController, templateState)
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "免费解锁素材",
                        modifier = Modifier
                            .align(Alignment.Center),
                        style = TextStyle(
                            color = colorResource(id = R.color.white),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500
                        )
                    )
                }
            }
            // Bottom gap for the unlock mode.
            Spacer(modifier = Modifier.height(40.dp))
        } else {
            // Without the card and button row, this spacer keeps the single button lower on the
            // screen.
            Spacer(modifier = Modifier.height(160.dp))
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .height(48.dp)
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                colorResource(id = R.color.pink_FF2E97),
                                colorResource(id = R.color.orange_FF6663)
                            )
                        ),
                        shape = RoundedCornerShape(14.dp) // 圆角形状，可调整数值
                    )
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    )
                    {
                        // The route chosen here follows the same type test as the label below, so
                        // the text always matches the destination.
                        navigateByTemplateType(navController, templateState)
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // Type 0 is labelled for QR codes; any other value, not just 1, gets the barcode
                // label.
                Text(
                    text = if (readTemplateViewState(templateState).templateDetails.type == 0) "生成二维码" else "生成条形码",
                    modifier = Modifier
                        .align(Alignment.Center),
                    style = TextStyle(
                        color = colorResource(id = R.color.white),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500
                    )
                )
            }
        }
    }

    /**
     * These functions read state through the arguments they are given rather than through instance
     * fields.
     */
    companion object {
        /**
         * The template id is set on the entry being left before navigate runs. If
         * currentBackStackEntry is null, the safe calls skip the write but the navigation still
         * happens.
         */
        fun navigateByTemplateType(
            navController: NavController,
            templateState: State<TemplateState>
        ): Unit {
            // Type 0 goes to "template_option" and every other type goes to "bar_code_input"; both
            // branches store the same id.
            if (readTemplateViewState(templateState).templateDetails.type == 0) {
                navController.currentBackStackEntry?.savedStateHandle?.set(
                    "template_id",
                    readTemplateViewState(templateState).templateDetails.tid
                )
                navController.navigate("template_option")
            } else {
                navController.currentBackStackEntry?.savedStateHandle?.set(
                    "template_id",
                    readTemplateViewState(templateState).templateDetails.tid
                )
                navController.navigate("bar_code_input")

            }
            // Explicit return of Unit; the function has no other result.
            return Unit
        }

        /**
         * A logged-in user gets a pay-config request for the chosen method. Otherwise only
         * sentFlag is set to true, and what follows is left to whoever observes it.
         */
        fun onUnlockClick(
            payViewModel: PayViewModel,
            wechatSelected: MutableState<Boolean>,
            templateState: State<TemplateState>,
            sentFlag: MutableState<Boolean>
        ): Unit {
            // The login check comes first, so no pay intent is dispatched for a logged-out user.
            if (AppConfig.isLogin()) {
                // The flag is true while the Alipay row is checked (PaymentMethodContent), false
                // for WeChat. Both intents carry the same source and template id.
                if (!readPendingFlag(wechatSelected)) {
                    payViewModel.dispatchAction(
                        PayIntent.GetWechatPayConfig(
                            payType = 10, // 10表示从模板详情页面进入
                            tid = readTemplateViewState(templateState).templateDetails.tid
                        )
                    )
                } else {
                    payViewModel.dispatchAction(
                        PayIntent.GetAliPayConfig(
                            payType = 10, // 10表示从模板详情页面进入
                            tid = readTemplateViewState(templateState).templateDetails.tid
                        )
                    )
                }
            } else {
                // Only true is ever written here; resetting the flag is up to its other holders.
                sentFlag.writeSentFlag(true)
            }
            return Unit
        }

        /**
         * A paytype of 0 blocks purchase with a toast; any other value stores the template id and
         * opens "vip_center".
         */
        fun onVipClick(
            context: Context,
            navController: NavController,
            templateState: State<TemplateState>
        ): Unit {
            // Only the paytype value from templatePayConfig is checked; login state is not checked
            // on this path.
            if (readTemplateViewState(templateState).templatePayConfig.paytype == 0) {
                ToastUtils.showToast(context, "暂时无法购买，请稍后尝试")
            } else {
                // The id is stored the same way as in navigateByTemplateType, under the same key.
                navController.currentBackStackEntry?.savedStateHandle?.set(
                    "template_id",
                    readTemplateViewState(templateState).templateDetails.tid
                )
                navController.navigate("vip_center")
            }
            return Unit
        }
    }

    /**
     * Shows the item in a LazyColumn item: the item scope arrives as p1 and is forwarded to
     * ItemContent.
     */
    @Composable
    operator fun invoke(
        p1: LazyItemScope
    ) = p1.ItemContent()
}
