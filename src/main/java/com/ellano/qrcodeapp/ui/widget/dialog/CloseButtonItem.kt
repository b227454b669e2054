/*
 * Draws a full-width clickable row with the dialog's close icon at its left and passes every tap
 * to the onDismiss callback given at construction. The class holds no other state, so building a
 * new instance on each composition behaves the same.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.ellano.qrcodeapp.R

class CloseButtonItem(
    private val onDismiss: () -> Unit
) {

    @Composable
    fun Content() {
        val modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .wrapContentHeight()

        Box(
            modifier = modifier
                .clickable {
                    // A tap anywhere on the padded row, not only on the icon, triggers dismissal.
                    invokeDismiss()
                },
            contentAlignment = Alignment.CenterStart,
        ) {
            // The 10dp start padding sits inside the 30dp size, which leaves the image at most
            // 20dp wide and 30dp tall.
            Image(
                painter = painterResource(id = R.mipmap.ic_dialog_close),
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .padding(start = 10.dp)
            )
        }
    }

    private fun invokeDismiss()  {
        onDismiss.invoke()
    }
}
