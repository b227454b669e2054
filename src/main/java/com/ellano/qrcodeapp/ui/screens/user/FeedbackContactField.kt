/*
 * Renders the optional contact section of the feedback form as a label followed by a rounded gray
 * box that holds a single-line input. The input reads its text from the view model's
 * feedbackInput.contact and sends every edit back through updateFeedbackInput. The spacers, label
 * and box are emitted as siblings with no container of their own, so the calling layout decides
 * how they are arranged.
 */
package com.ellano.qrcodeapp.ui.screens.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.CustomInputField
import com.ellano.qrcodeapp.viewmodel.MineViewModel

@Composable
internal fun FeedbackContactField(model: MineViewModel) {

    Spacer(Modifier.height(16.dp))
    Text(
        text = "联系方式（选填）",
        style = TextStyle(
            color = colorResource(R.color.black_1d1d1f),
            fontSize = 14.sp,
            fontWeight = FontWeight.W500
        )
    )
    Spacer(Modifier.height(12.dp))
    // The height is applied before the top padding and the background, so the box takes 44dp but
    // the gray rounded area is only 40dp, drawn 4dp below the spacer.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(top = 4.dp)
            .background(
                color = colorResource(R.color.gray_EFF2F8),
                shape = RoundedCornerShape(16.dp)
            ),
    ) {
        // The lambda copies the current feedback input and changes only contact, so the other
        // fields keep their values; the shown text follows the view model's state, not local
        // state.
        CustomInputField(
            modifier = Modifier.fillMaxHeight(),
            value = model.feedbackInput.contact,
            hint = "微信/QQ/手机号",
            hintColor = R.color.gray_bdc4ca,
            lines = 1,
            maxLength = 20,
            onValueChange = { newValue ->
                model.updateFeedbackInput { it.copy(contact = newValue) }
            }
        )
    }
}
