package com.ellano.qrcodeapp.ui.components

import androidx.annotation.ColorRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

/**
 * Plain text field with a hint shown while it is empty. height is the most lines it shows (1 keeps
 * it on one line) and count the most characters it takes; longer input is cut to count.
 */
@Composable
fun CustomInputField(
    modifier: Modifier = Modifier,
    value: String,
    placeholderText: String = "",
    @ColorRes colorHintText: Int = R.color.gray_bdc4ca,
    height: Int = 1,
    count: Int = Int.MAX_VALUE,
    onValueChange: (String) -> Unit
) {
    BasicTextField(
        value = value,
        onValueChange = { onValueChange(it.take(count)) },
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp),
        textStyle = TextStyle(color = colorResource(R.color.black_1d1d1f), fontSize = 14.sp),
        singleLine = height == 1,
        maxLines = height,
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterStart) {
                if (value.isEmpty()) {
                    Text(text = placeholderText, color = colorResource(colorHintText), fontSize = 14.sp)
                }
                innerTextField()
            }
        }
    )
}
