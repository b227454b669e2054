/*
 * Builds one tappable row for each entry in the view state's option list, showing the option's
 * icon, its title and a trailing arrow. A tap goes to handleOptionClick, which uses the option's
 * key to choose between navigating with the NavController, sending an action to the view model, or
 * calling openMarket or joinQqGroup. The state is read on each composition, so a new option list
 * redraws the rows.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.action.MainAction
import app.model.MineOptionBean
import app.state.MineViewState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.MineViewModel

class MineOptionsContent(
    private val state: State<MineViewState>,
    private val model: MineViewModel,
    private val context: Context,
    private val controller: NavController
) {
    @Composable
    fun ColumnScope.content() {
        // Reading state.value here makes the column recompose whenever the view state changes; an
        // empty list draws no rows.
        for (option in state.value.mineOptionList) {
            // Each row keeps its own interaction source, remembered by its place in the loop, so
            // reordering the list can pair a source with a different option.
            val interactionSource = remember { MutableInteractionSource() }
            // Rows are a fixed 50 dp tall, and the click has no indication, so taps show no
            // ripple.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .padding(start = 12.dp, end = 12.dp)
                    .clickable(interactionSource, indication = null) {
                        handleOptionClick(option, model, controller, context, state)
                    },
                Arrangement.Start,
                Alignment.Top
            ) {
                Image(
                    painterResource(option.icon),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterVertically)
                )
                Text(
                    option.title,
                    Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 20.dp),
                    color = colorResource(R.color.black_3d3d3d),
                    fontSize = 14.sp
                )
                // The weighted spacer takes the leftover width, which pushes the arrow to the end
                // of the row.
                Spacer(Modifier.weight(1f))
                Image(
                    painterResource(R.mipmap.ic_arrow_left_gray),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterVertically)
                )
            }
        }
    }

    // Routes a tapped option by its key; unknown keys do nothing.
    private fun handleOptionClick(
        option: MineOptionBean,
        model: MineViewModel,
        controller: NavController,
        context: Context,
        state: State<MineViewState>
    ) {
        // Keys are matched as exact strings. Most lead to a named navigation route, while "share"
        // sends GetShareConfig to the view model.
        when (option.key) {
            "feedback" -> controller.navigate("feedback")
            "help" -> controller.navigate("help_center")
            "about" -> controller.navigate("about_us")
            "share" -> model.onAction(MainAction.GetShareConfig)
            "evaluate" -> openMarket(context, controller)
            "message" -> controller.navigate("message")
            "2group" -> joinQqGroup(context, state.value)
            "setting" -> controller.navigate("setting")
        }
    }
}
