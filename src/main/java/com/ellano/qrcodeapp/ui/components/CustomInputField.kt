/*
 * A text field that keeps a local copy of its text, shows a hint while empty and passes each
 * accepted edit to onValueChange.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

/** 输入框：为空时显示 hint（或 label）；超过 maxLength 的输入不收。 */
@Composable
fun CustomInputField(
    modifier: Modifier = Modifier,
    value: String,
    hint: String = "",
    hintColor: Int = R.color.gray_bdc4ca,
    label: String = "",
    lines: Int = 1,
    maxLines: Int = lines,
    maxLength: Int = Int.MAX_VALUE,
    contentAlignment: Alignment = Alignment.CenterStart,
    cursorColor: Int = R.color.black,
    onValueChange: (String) -> Unit,
) {
    // 输入框自己保存输入的文字，调用方传入新的 value 时以它为准
    var text by remember(value) { mutableStateOf(value) }
    // The hint is drawn first, so the text field sits on top of it inside the padded Box.
    Box(modifier.padding(horizontal = 8.dp, vertical = 10.dp), contentAlignment = contentAlignment) {
        if (text.isEmpty()) {
            // The hint shows only while text is empty; when hint is empty the label is shown in
            // its place.
            Text(hint.ifEmpty { label }, color = colorResource(hintColor), fontSize = 14.sp)
        }
        BasicTextField(
            value = text,
            onValueChange = {
                if (it.length <= maxLength) {
                    // Over-long edits are dropped whole, not cut: with maxLength 5, pasting to
                    // turn "abc" into "abcdefg" leaves "abc" and skips the callback.
                    text = it
                    // The callback runs only for accepted text, and only after the local copy has
                    // changed.
                    onValueChange(it)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(color = colorResource(R.color.black_333335), fontSize = 14.sp),
            maxLines = maxOf(lines, maxLines),
            cursorBrush = SolidColor(colorResource(cursorColor)),
        )
    }
}
