/*
 * Draws a row of three equal tappable shortcuts on the profile menu: collection, make history and
 * scan history. Each shortcut is an icon over a 12sp label. Thin vertical dividers sit between the
 * shortcuts. Tapping one navigates the held NavController to a fixed route string. The class is a
 * composable function object, so it can be handed to a card as its ColumnScope content.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R

class MineScreenShortcuts(private val controller: NavController) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(cardScope: ColumnScope) {
        Row(modifier = Modifier, horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            // Each column has weight(1f), so they share the width left after the two 1dp dividers.
            // For example, a 301dp row leaves 299dp, which gives each column about 99.67dp. The
            // first column has a 5dp start padding and the last has a 5dp end padding, which
            // insets the row evenly at both edges.
            Column(modifier = Modifier
                .weight(1f)
                .padding(start = 5.dp, top = 12.dp, bottom = 14.dp)
                .clickable(
                    indication = null,
                    interactionSource = remember {
                        MutableInteractionSource()
                    }
                ) {
                    // The route must match a destination in the navigation graph. If it does not,
                    // navigate throws IllegalArgumentException on tap.
                    controller.navigate("template_collect")
                }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // align(CenterHorizontally) centres the icon and label, overriding the column's
                // Start alignment.
                Image(painter = painterResource(id = R.mipmap.ic_mine_collect),
                    contentDescription = null,
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally))
                Text(text = "我的收藏", color = colorResource(id = R.color.black_333335), modifier = Modifier.align(alignment = Alignment.CenterHorizontally).padding(top = 4.dp), fontSize = 12.sp)
            }
            // This spacer acts as a 1dp by 40dp divider. Its colour is the label colour at 10%
            // alpha, and it is centred vertically against the columns.
            Spacer(modifier = Modifier.size(width = 1.dp, height = 40.dp).background(colorResource(id = R.color.black_333335).copy(alpha = 0.1f)).align(alignment = Alignment.CenterVertically))
            // The middle column has no start or end padding, only the shared top and bottom
            // padding.
            Column(modifier = Modifier
                .weight(1f)
                .padding(top = 12.dp, bottom = 14.dp)
                .clickable(
                    indication = null,
                    interactionSource = remember {
                        MutableInteractionSource()
                    }
                ) {
                    // Opens the make-history destination. It relies on the same route-matching
                    // rule as the collection shortcut.
                    controller.navigate("history_make")
                }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Image(painter = painterResource(id = R.mipmap.ic_mine_make_history),
                    contentDescription = null,
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally))
                Text(text = "制作历史", color = colorResource(id = R.color.black_333335), modifier = Modifier.align(alignment = Alignment.CenterHorizontally).padding(top = 4.dp), fontSize = 12.sp)
            }
            Spacer(modifier = Modifier.size(width = 1.dp, height = 40.dp).background(colorResource(id = R.color.black_333335).copy(alpha = 0.1f)).align(alignment = Alignment.CenterVertically))
            // The end padding here mirrors the first column's start padding.
            Column(modifier = Modifier
                .weight(1f)
                .padding(top = 12.dp, end = 5.dp, bottom = 14.dp)
                .clickable(
                    indication = null,
                    interactionSource = remember {
                        MutableInteractionSource()
                    }
                ) {
                    // Opens the scan-history destination.
                    controller.navigate("history_scan")
                }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Image(painter = painterResource(id = R.mipmap.ic_mine_scan_history),
                    contentDescription = null,
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally))
                Text(text = "扫描历史", color = colorResource(id = R.color.black_333335), modifier = Modifier.align(alignment = Alignment.CenterHorizontally).padding(top = 4.dp), fontSize = 12.sp)
            }

        }

    }
}
