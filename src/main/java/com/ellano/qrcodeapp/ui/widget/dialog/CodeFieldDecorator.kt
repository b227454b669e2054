/*
 * Wraps a text field's inner editor in a full-width box and shows a gray placeholder over it while
 * the bound code state is empty.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

class CodeFieldDecorator(codeState: MutableState<String>) {
    private val codeState: MutableState<String> = codeState

    @Composable
    fun decorateInnerField(innerTextField: @Composable (() -> Unit)) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // Reading codeState.value here makes the placeholder disappear on recomposition once
            // the first character is typed.
            if (codeState.value.isEmpty()) {
                Text(
                    text = "请输入验证码", color = Color.Gray, fontSize = 15.sp
                )
            }
            // The editor is drawn after the placeholder, so it sits on top at the same top-start
            // corner.
            innerTextField.invoke()
        }
    }
}
