/*
 * Draws the name row of the H5 edit form: a 12dp gap, a bold label, and a rounded gray box holding
 * a single-line input field. The field shows model.input.from and sends every change through
 * updateName. Nothing is stored locally, so the text on screen always comes from the view model's
 * input. This means the view model must publish the new value for an edit to appear.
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

class NameFieldItem(private val model: H5QrCodeViewModel) {
    @Composable
    fun renderNameField(item: LazyItemScope) {
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "你的称呼",
            style = TextStyle(
                color = colorResource(R.color.black_1d1d1f),
                fontSize = 14.sp,
                fontWeight = FontWeight.W500
            )
        )
        // Padding comes before background, so the gray rounded fill is drawn inside it. From the
        // 44dp height and 4dp top padding, the fill is 40dp tall and starts 4dp down.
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
            // The one-line and 20-character limits are passed to CustomInputField, which applies
            // them. Every change goes straight to the view model.
            CustomInputField(
                modifier = Modifier.fillMaxHeight(),
                value = model.input.from,
                hint = "请输入名称",
                hintColor = R.color.gray_bdc4ca,
                maxLines = 1,
                maxLength = 20,
                onValueChange = { updateName(model, it) }
            )
        }
    }

    private companion object {
        /**
         * updateInput receives a lambda whose receiver is the current input. copy replaces only
         * from and leaves title, image and the other fields as they are.
         */
        fun updateName(model: H5QrCodeViewModel, from: String): Unit {
            model.updateInput { copy(from = from) }
        }
    }
}
