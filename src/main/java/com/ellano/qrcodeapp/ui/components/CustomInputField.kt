package com.ellano.qrcodeapp.ui.components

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

/** 输入框：内容为空时显示提示文字，超过 maxLength 的字符不录入 */
@Composable
fun CustomInputField(
    modifier: Modifier = Modifier,
    value: String,
    placeholder: String,
    placeholderColorResId: Int,
    contentAlignment: Alignment = Alignment.CenterStart,
    maxLines: Int = 1,
    maxLength: Int = Int.MAX_VALUE,
    onValueChange: (String) -> Unit,
) {
    Box(modifier.fillMaxWidth().padding(horizontal = 12.dp), contentAlignment = contentAlignment) {
        if (value.isEmpty()) {
            Text(placeholder, style = TextStyle(color = colorResource(placeholderColorResId), fontSize = 14.sp))
        }
        BasicTextField(
            value = value,
            onValueChange = { onValueChange(it.take(maxLength)) },
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(color = colorResource(R.color.black_1d1d1f), fontSize = 14.sp),
            singleLine = maxLines == 1,
            maxLines = maxLines,
        )
    }
}
