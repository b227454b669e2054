/*
 * Shows a titled, rounded gray input box whose text is read from model.input.content and written
 * back on each edit. CustomInputField reports the new text through onValueChange, which goes to
 * the private extension updateMessage, which hands updateInput a lambda that copies the input bean
 * with only content replaced. The field is capped at 20 characters by maxLength.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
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

// Lazy list item with the title and input field for the message text.
class MessageFieldItem(private val model: H5QrCodeViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(12.dp))
        Text(
            text = "\u4f60\u60f3\u5bf9Ta\u8bf4\u7684\u8bdd",
            style = TextStyle(
                color = colorResource(R.color.black_1d1d1f),
                fontSize = 14.sp,
                fontWeight = FontWeight.W500
            )
        )
        // Modifiers apply in order, so the 4 dp top padding comes before the background: the gray
        // fill starts 4 dp below the title and is at least 176 dp tall (180 minus 4).
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 180.dp)
                .padding(top = 4.dp)
                .background(colorResource(R.color.gray_EFF2F8), RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // The field's 11 dp vertical padding sits inside its own 160 dp minimum, so it needs
            // at least 160 dp and fits in the 176 dp gray area.
            CustomInputField(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .heightIn(min = 160.dp)
                    .padding(vertical = 11.dp),
                value = model.input.content,
                hint = "\u8bf7\u8f93\u5165\u60f3\u8bf4\u7684\u8bdd",
                onValueChange = { model.updateMessage(it) },
                hintColor = R.color.gray_bdc4ca,
                contentAlignment = Alignment.TopStart,
                maxLines = 1,
                maxLength = 20
            )
        }
    }
    /**
     * The lambda runs with the current input bean as its receiver, so copy keeps every field
     * except content.
     */
    private fun H5QrCodeViewModel.updateMessage(value: String) {
        this.updateInput { copy(content = value) }
    }
}
