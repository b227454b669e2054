/*
 * Draws one tab's label as text centred in a box. When the tab is selected, a background image
 * sits behind the text, and the text colour switches between two colour resources based on the
 * selected flag.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

/**
 * Tab 标签项
 */
class TabLabel(
    val selected: Boolean,
    val text: String
) {


    /**
     * This is an extension on ColumnScope, so it can only be called inside a Column's content. The
     * body uses nothing from that scope.
     */
    @Composable
    fun ColumnScope.TabContent() {
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            // The image is emitted before the Text, so the text is drawn on top of it.
            if (selected) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_tab_selected_bg),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            // The 4dp bottom padding is part of the centred node, so the text sits about 2dp above
            // the image's centre.
            Text(
                text = text,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(bottom = 4.dp)
                    .wrapContentWidth(),
                color = colorResource(id = if (selected) R.color.black_333335 else R.color.gray_A4A4A5),
                fontSize = 16.sp,
                fontWeight = FontWeight.W500
            )
        }
    }
}
