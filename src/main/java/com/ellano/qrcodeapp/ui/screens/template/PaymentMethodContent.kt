/*
 * Renders the payment-method choice of a card as up to two tappable rows, driven by a config state
 * and one shared boolean. The boolean encodes the selection: true means the Alipay row is chosen
 * and false means the WeChat row is chosen. Tapping a row writes that boolean, and each row's
 * trailing icon is derived from it, so both check-marks always move together. The composable must
 * be called inside a Column, because it extends ColumnScope.
 */
package com.ellano.qrcodeapp.ui.screens.template

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import app.model.PayConfigBean

/**
 * Payment-method section of the card: two clickable rows (Alipay / WeChat) with
 * a check-mark on the currently selected method. A row is only shown when its
 * config `show` flag is 1; when the WeChat row is hidden an 8 dp gap is emitted
 * instead to keep the bottom spacing of the card.
 */
class PaymentMethodContent(
    private val payConfigState: MutableState<PayConfigBean>,
    private val pendingState: MutableState<Boolean>,
) {

    /**
     * Reads both MutableState values while composing, so a change to the config or to the
     * selection recomposes this section.
     */
    @Composable
    fun ColumnScope.PaymentMethodOptions() {
        // Any `show` value other than 1 hides the row.
        if (payConfigState.value.alipay.show == 1) {
            // The 40 dp height includes the padding, so the 8 dp top inset leaves 32 dp for the
            // icon and text.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        // Tapping only ever sets the flag to true, so tapping the selected row
                        // again keeps it selected and there is no way to deselect.
                        pendingState.value = true
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_payment_ali),
                    contentDescription = null,
                )
                Spacer(modifier = Modifier.width(8.dp))
                // With weight 1f the title takes all width left after the icon and 8 dp spacer,
                // which pushes the check-mark to the row's right edge.
                Text(
                    text = payConfigState.value.alipay.title,
                    style = TextStyle(
                        color = colorResource(R.color.black_354264),
                        fontSize = 14.sp,
                    ),
                    modifier = Modifier.weight(1f),
                )
                // The selected icon is shown when the flag is true.
                Image(
                    painter = painterResource(
                        if (pendingState.value) R.mipmap.ic_template_pay_selected
                        else R.mipmap.ic_template_pay_normal
                    ),
                    contentDescription = null,
                )
            }
        }
        if (payConfigState.value.wechat.show == 1) {
            // The padding mirrors the Alipay row: the inset is at the bottom instead of the top,
            // giving 32 dp of content in 40 dp.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .padding(start = 12.dp, end = 12.dp, bottom = 8.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        // Writing false moves the selection to WeChat and, through the shared
                        // flag, clears the Alipay check-mark on the next recomposition.
                        pendingState.value = false
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_payment_wechat),
                    contentDescription = null,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = payConfigState.value.wechat.title,
                    style = TextStyle(
                        color = colorResource(R.color.black_354264),
                        fontSize = 14.sp,
                    ),
                    modifier = Modifier.weight(1f),
                )
                // The resource order is the reverse of the Alipay row's, so when both rows are
                // visible exactly one of them shows the selected icon.
                Image(
                    painter = painterResource(
                        if (pendingState.value) R.mipmap.ic_template_pay_normal
                        else R.mipmap.ic_template_pay_selected
                    ),
                    contentDescription = null,
                )
            }
        } else {
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}
