/*
 * Draws the title row of the H5 edit form: a 32dp gap that sets it apart from what comes before, a
 * bold label, and a rounded gray box holding a single-line input. The field shows
 * model.input.title and sends each change through updateTitle. No text is kept locally, so what is
 * shown is always the view model's current title, and an edit appears only once the view model
 * publishes it.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.CustomInputField
import com.ellano.qrcodeapp.viewmodel.H5QrCodeViewModel

class TitleFieldItem(private val model: H5QrCodeViewModel) {
    @Composable
    fun renderTitleField(item: LazyItemScope) {
        Spacer(modifier = Modifier.height(32.dp))
        Text(
            text = "标题",
            style = TextStyle(
                color = colorResource(R.color.black_1d1d1f),
                fontSize = 14.sp,
                fontWeight = FontWeight.W500
            )
        )
        // Because padding is applied before background, the rounded fill sits inside it. Of the
        // 44dp height, 4dp is top padding, leaving a 40dp fill.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .padding(top = 4.dp)
                .background(
                    colorResource(R.color.gray_EFF2F8),
                    RoundedCornerShape(16.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // CustomInputField receives the one-line and 20-character limits. Each change is
            // passed to the view model without filtering here.
            CustomInputField(
                modifier = Modifier.fillMaxHeight(),
                value = model.input.title,
                hint = "请输入标题",
                hintColor = R.color.gray_bdc4ca,
                maxLines = 1,
                maxLength = 20,
                onValueChange = { updateTitle(model, it) }
            )
        }
    }

    private companion object {
        /**
         * copy on the receiver passed to updateInput changes only title and keeps from, image and
         * the rest.
         */
        fun updateTitle(model: H5QrCodeViewModel, title: String): Unit {
            model.updateInput { copy(title = title) }
        }
    }
}
