/*
 * Draws a full-width background image with a three-column grid of tappable tiles laid over it, one
 * tile per entry in the view model's beautifyState.beautifyOption list. Each tile shows that
 * entry's icon and title. Tapping a tile passes a BeautifyOption to onOptionCheck, and for some
 * tiles also sends a TemplateEditAction to the view model. The option is chosen by the tile's
 * position, not by the list entry, so the list order must match the index mapping in the click
 * handler.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import app.action.TemplateEditAction
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel

@Composable
fun OptionView(
    viewModel: BeautifyViewModel,
    onOptionCheck: (BeautifyOption) -> Unit
) {
    Box(
        modifier = Modifier.fillMaxWidth()
    ) {
        // 背景图
        Image(
            painter = painterResource(R.mipmap.ic_beautify_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        // Box stacks its children in order, so the grid is drawn on top of the background image;
        // the side and top padding keep the tiles inset from its edges.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3), modifier = Modifier
                .fillMaxWidth()
                .padding(start = 35.dp, end = 35.dp, top = 20.dp)
        ) {
            // The tile count follows the list size, but only indices 0 to 5 have click branches; a
            // tile at index 6 or higher would still draw, and tapping it would do nothing.
            items(viewModel.beautifyState.beautifyOption.size) {
                // Each tile is square: its width comes from one grid cell, and aspectRatio(1f)
                // sets the height to match. The null indication removes the press ripple.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // `it` is the grid index. For example, the third tile (index 2)
                            // selects TextInput.
                            when (it) {
                                // For Template, the callback runs first and the view model action
                                // with argument 1 is sent after it.
                                0 -> {
                                    onOptionCheck(BeautifyOption.Template)
                                    viewModel.handleAction(TemplateEditAction.beautifyTemplate(1))
                                }

                                1 -> onOptionCheck(BeautifyOption.Colorful)
                                2 -> onOptionCheck(BeautifyOption.TextInput)
                                3 -> {
                                    onOptionCheck(BeautifyOption.IconInput)
                                    viewModel.handleAction(TemplateEditAction.beautifyIconOption)
                                }

                                // The Background tile reports its option and then sends
                                // beautifyBackground with argument 0.
                                4 -> {
                                    onOptionCheck(BeautifyOption.Background)
                                    viewModel.handleAction(TemplateEditAction.beautifyBackground(0))
                                }

                                5 -> onOptionCheck(BeautifyOption.CodeEyes)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The icon is read as a drawable resource id from the same list entry that
                        // supplies the title below.
                        Image(
                            painter = painterResource(viewModel.beautifyState.beautifyOption[it].icon),
                            contentDescription = null,
                            modifier = Modifier.size(64.dp)
                        )
                        Text(
                            text = viewModel.beautifyState.beautifyOption[it].title, modifier = Modifier.padding(
                                top = 4.dp
                            ), color = colorResource(R.color.black_333335),
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }

    }
}
