/*
 * Draws a tappable 40 dp row in a lazy list that shows the chosen music title, or a fixed prompt
 * when the title is empty, and opens the music picker when tapped. The title is a shared mutable
 * state, so whatever sets it elsewhere updates this label on the next recomposition. Navigation
 * goes through the NavController passed in, using the route held in the companion.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R

class MusicPickerItem(
    private val controller: NavController,
    private val title: MutableState<String>,
) {

    @Composable
    fun LazyItemScope.musicPickerRow() {
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clickable { navigateToMusicPicker(controller) },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only an empty string falls back to the prompt, so a title made only of spaces is
            // still shown as it is.
            Text(
                text = if (title.value.isEmpty()) "选择音乐" else title.value,
                style = TextStyle(
                    color = colorResource(R.color.black_1d1d1f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500
                )
            )
            // The weighted spacer takes all the leftover width and pushes the arrow icon to the
            // row's right edge.
            Spacer(Modifier.weight(1f))
            Image(painterResource(R.mipmap.ic_arrow_right_gray), contentDescription = null)
        }
    }

    companion object {
        /**
         * The route must match a destination in the controller's navigation graph, because
         * NavController.navigate throws when no destination matches.
         */
        private fun navigateToMusicPicker(controller: NavController) {
            controller.navigate("h5qrcode_music")
        }
    }
}
