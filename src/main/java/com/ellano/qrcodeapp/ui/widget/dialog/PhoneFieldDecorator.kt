/*
 * Gives the phone number field the same placeholder decoration: a full-width top-start box shows
 * gray hint text until phoneState holds any character.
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

class PhoneFieldDecorator(phoneState: MutableState<String>) {
    private val phoneState: MutableState<String> = phoneState


    @Composable
    fun decorateInnerField(innerTextField: @Composable (() -> Unit)) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // Any nonempty value hides the hint, even whitespace.
            if (phoneState.value.isEmpty()) {
                Text(
                    text = "请输入手机号", color = Color.Gray, fontSize = 15.sp
                )
            }
            // The editor is drawn last so it stays above the hint.
            innerTextField.invoke()
        }
    }
}
