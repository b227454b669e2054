/*
 * Builds one square grid cell for a live-code option, taking its icon and title from the view
 * model's UI state at the given index. The navigation controller and the menu, dialog and
 * dialog-flow state are given at construction and passed on to onLiveOptionClicked when the cell
 * is tapped. Callers draw a cell by invoking the factory with the grid item scope and an index, so
 * one factory instance serves every cell in the grid.
 */
package com.ellano.qrcodeapp.ui.screens.live

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel

class LiveCodeItemFactory(
    private val navController: NavController,
    private val dialogVisibleFlow: MutableIntState,
    private val isShowMenu: MutableState<Boolean>,
    private val isShowDialog: MutableState<Boolean>,
    private val model: LiveCodeViewModel
) {
    // Grid cell for one live-code option: icon above its title, tapping opens the option
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // remember keeps a single interaction source for this cell across recompositions; because
        // the clickable below sets indication to null, taps show no ripple or pressed highlight.
        val interactionSource = remember { MutableInteractionSource() }
        // fillMaxWidth followed by aspectRatio(1.0f) makes the height equal to the column width,
        // so a 100 dp wide column gives a 100 dp square. The background is a top-to-bottom
        // gradient between the two pink colours, drawn inside 6 dp rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.0f)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            colorResource(R.color.pink_FFF2F2),
                            colorResource(R.color.pink_F7F1EA)
                        )
                    ),
                    RoundedCornerShape(6.dp)
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    // The index goes through unchanged, so it matches the liveCodeOption position
                    // that supplies this cell's icon and title.
                    onLiveOptionClicked(navController, dialogVisibleFlow, isShowMenu, isShowDialog, index)
                },
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // index must lie within liveCodeOption; reading a list outside its bounds throws.
                // The image and title read the same entry, so they always belong to one option.
                Image(
                    painter = painterResource(model.uiState.liveCodeOption[index].icon),
                    contentDescription = null
                )
                Text(
                    text = model.uiState.liveCodeOption[index].title,
                    modifier = Modifier.padding(top = 4.dp),
                    color = colorResource(R.color.black_1d1d1f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W500
                )
            }
        }
    }
}
