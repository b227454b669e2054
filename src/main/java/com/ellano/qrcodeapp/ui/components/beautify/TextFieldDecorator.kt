/*
 * Wraps a text field's inner input in a full-width box with 16dp padding on each side. While the
 * shared text state is empty, a gray placeholder is drawn behind the input.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

/**
 * The state is only read here, so the text field that owns it must update it for the placeholder
 * to disappear.
 */
class TextFieldDecorator(private val state: MutableState<TextFieldValue>) {
    @Composable
    fun decorateTextField(innerTextField:@Composable () -> Unit){
        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp),
            contentAlignment = Alignment.CenterStart){
            // Placeholder shown while the field is empty
            if (state.value.text.isEmpty()){
                Text(text = "请填写内容",modifier = Modifier.align(Alignment.CenterStart),
                    colorResource(id = R.color.gray_BDC4CA), fontSize = 14.sp)
            }
            // Drawn after the placeholder so the input sits on top of it in the Box.
            innerTextField()
        }
    }
}
