/*
 * Shows a titled, single-line input box of fixed height that reads model.input.to and writes each
 * edit back to it. Edits flow from onValueChange to the private updateNickname extension, which
 * hands updateInput a lambda that copies the bean with only the to field changed. Input is capped
 * at 20 characters by maxLength.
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

// Lazy list item with the title and input field for the recipient's nickname.
class NicknameFieldItem(private val model: H5QrCodeViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(12.dp))
        Text(
            text = "Ta\u7684\u79f0\u547c",
            style = TextStyle(
                color = colorResource(R.color.black_1d1d1f),
                fontSize = 14.sp,
                fontWeight = FontWeight.W500
            )
        )
        // The fixed 44 dp height is set before the 4 dp top padding, so the gray rounded area is
        // 40 dp tall and starts just below the title.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .padding(top = 4.dp)
                .background(colorResource(R.color.gray_EFF2F8), RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // fillMaxHeight stretches the field over the full 40 dp gray area.
            CustomInputField(
                modifier = Modifier.fillMaxHeight(),
                value = model.input.to,
                hint = "\u8bf7\u8f93\u5165TA\u7684\u540d\u79f0",
                onValueChange = { model.updateNickname(it) },
                hintColor = R.color.gray_bdc4ca,
                maxLines = 1,
                maxLength = 20
            )
        }
    }

    /**
     * Only the to field changes here; the copy keeps every other field of the input bean.
     */
    private fun H5QrCodeViewModel.updateNickname(value: String) {
        this.updateInput { copy(to = value) }
    }

}
