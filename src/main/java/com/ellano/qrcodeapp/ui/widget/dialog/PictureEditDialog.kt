/*
 * Shows a bottom-sheet style panel for editing a list of up to nine pictures, along with carousel
 * settings. The caller owns the picture list and the visible flag. The panel copies the list into
 * local state, appends an add tile while there are fewer than nine entries, and reports each tap
 * through callbacks instead of changing the list itself. A dimmed backdrop and the card animate in
 * and out together whenever visible changes. The carousel switch and the interval counter keep
 * their own local state, seeded from parameters, and report each change as soon as it happens.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ellano.qrcodeapp.R

/**
 * visible drives both animated layers. Each pictureList entry is handed straight to the image
 * loader as its data, so it must be something that loader can fetch, such as a URI string. Indices
 * sent to onChecked and onRemove are positions in pictureList. autoCheck and interval only set the
 * starting values of the switch and the counter.
 */
@Composable
fun PictureEditDialog(
    visible: Boolean,
    pictureList: List<String>,
    onDismiss: () -> Unit,
    onChecked: (index: Int) -> Unit,
    onAdd: () -> Unit,
    onRemove: (index: Int) -> Unit,
    modifier: Modifier = Modifier,
    autoCheck: Boolean = false,
    interval: Int = 4,
    onAutoCheck: (flag: Boolean) -> Unit,
    onAutoTimeChange: (time: Int) -> Unit
) {

    // Used only to build the package-scoped resource URI for the add tile.
    val context = LocalContext.current

    // Displayed list: the caller's entries plus at most one trailing add tile. It starts empty, so
    // the grid shows no tiles until the effect below has run once.
    val pictures = remember {
        mutableStateOf<MutableList<String>>(mutableListOf())
    }
    // Switch state, seeded once from autoCheck by remember. Tapping flips it locally, so the icon
    // updates without a round trip through the caller.
    val autoCheckFlag = remember {
        mutableStateOf(autoCheck)
    }
    // Counter state, seeded once from interval. The caller learns of changes only through
    // onAutoTimeChange.
    val intervalValue = remember {
        mutableIntStateOf(interval)
    }

    // Runs again whenever pictureList changes. It rebuilds the displayed list from a fresh copy,
    // so the caller's list is never modified. Example: 3 pictures give 4 tiles, with the fourth as
    // the add tile; 9 pictures give exactly 9 tiles and no add tile.
    LaunchedEffect(pictureList) {
        pictures.value = pictureList.toMutableList()
        // Append the "add picture" tile while there is still room
        if (pictures.value.size < 9) {
            // An android.resource URI pointing at the app's own mipmap, so the add tile is loaded
            // through the same image loader as the real pictures.
            val uri = Uri.parse("android.resource://${context.packageName}/mipmap/ic_picture_add")
            pictures.value.add(uri.toString())
        }
    }

    // Full-screen container that stacks the backdrop under the card; the card is pinned to the
    // bottom centre.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.BottomCenter),
        contentAlignment = Alignment.TopStart
    ) {

        // Dimmed backdrop, faded over 300 ms in both directions.
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(
                animationSpec = tween(300)
            ),
            exit = fadeOut(
                animationSpec = tween(300)
            )
        ) {
            // Covers the whole screen behind the card and consumes taps, so content under the
            // dialog does not receive them. A tap here calls onDismiss, and indication = null
            // removes the ripple.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable(
                        indication = null,
                        interactionSource = remember {
                            MutableInteractionSource()
                        },
                        onClick = {
                            onDismiss()
                        }
                    )
            )
        }
        // On enter, the card slides up from one full height below (the offset lambda returns the
        // measured height) over 300 ms while fading in over 150 ms. On exit it slides down more
        // quickly, over 250 ms.
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            enter = slideInVertically(
                initialOffsetY = { it },
                animationSpec = tween(300)
            ) +
                    fadeIn(
                        animationSpec = tween(150)
                    ),
            exit = slideOutVertically(
                targetOffsetY = { it },
                animationSpec = tween(250)
            ) +
                    fadeOut(
                        animationSpec = tween(150)
                    )
        ) {
            // The caller's modifier is applied here, then 16 dp side margins and a 20 dp gap at
            // the bottom.
            Surface(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 20.dp),
                shape = RoundedCornerShape(20.dp),
                color = Color.White
            ) {
                // imePadding lifts the content above the soft keyboard while it is open.
                Column(
                    modifier = Modifier
                        .padding(start = 12.dp, top = 20.dp, end = 12.dp, bottom = 20.dp)
                        .imePadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Three fixed columns, so nine tiles fill exactly three rows.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, end = 12.dp, bottom = 40.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // One item per displayed entry, including the add tile. The lambda
                        // parameter it is the index into pictures.
                        items(
                            count = pictures.value.size
                        ) {
                            // aspectRatio 1 makes each tile a square as wide as its column.
                            Box(
                                modifier = Modifier
                                    .aspectRatio(1.0f)
                            ) {

                                // A new request is built on each composition of the tile;
                                // crossfade fades the picture in once it has loaded.
                                val imageRequest = ImageRequest.Builder(LocalContext.current)
                                    .data(pictures.value[it])
                                    .crossfade(true)
                                    .build()

                                AsyncImage(
                                    model = imageRequest,
                                    modifier = modifier
                                        .fillMaxSize()
                                        .clickable {
                                            // The last tile is the "add" tile only while the
                                            // caller's list is under 9. Example: with 8 pictures
                                            // plus the tile, index 8 calls onAdd. With 9 pictures
                                            // there is no tile, and index 8 is reported through
                                            // onChecked.
                                            if (pictureList.size < 9 && it == pictures.value.lastIndex) {
                                                onAdd()
                                            } else {
                                                onChecked(it)
                                            }
                                        },
                                    contentDescription = null,
                                    contentScale = ContentScale.Crop
                                )
                                // The remove badge appears on every real picture and is hidden
                                // only on the add tile, using the same test as the click handler
                                // above. Because the add tile comes after all of the caller's
                                // entries, the index passed to onRemove matches the same position
                                // in pictureList.
                                if (pictureList.size >= 9 || it != pictures.value.lastIndex) {
                                    Box(
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .padding(4.dp)
                                            .clickable {
                                                // Only reports the index. The tile disappears only
                                                // after the caller passes in a new pictureList,
                                                // which reruns the effect above.
                                                onRemove(it)
                                            }
                                    ) {
                                        Image(
                                            painter = painterResource(id = R.mipmap.ic_picture_remove),
                                            contentDescription = null,
                                            modifier = Modifier.size(16.dp)
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Row with the label and the carousel on/off switch; the spacer pushes the
                    // switch icon to the right edge.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .padding(start = 12.dp, top = 16.dp, end = 12.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "轮播展示",
                            modifier = Modifier
                                .align(Alignment.CenterVertically),
                            style = TextStyle(
                                color = colorResource(id = R.color.gray_616161),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500
                            )
                        )
                        Spacer(modifier = Modifier.weight(1.0f))
                        // The icon follows the local flag rather than the autoCheck parameter, so
                        // it changes on the tap itself.
                        Image(
                            painter = painterResource(id = if (autoCheckFlag.value) R.mipmap.ic_switch_on else R.mipmap.ic_switch_off),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .clickable {
                                    // The flag is flipped first and then reported, so onAutoCheck
                                    // receives the new value, not the old one.
                                    autoCheckFlag.value = !autoCheckFlag.value
                                    onAutoCheck(autoCheckFlag.value)
                                }
                        )
                    }

                    // Row for the carousel interval: label, minus icon, current value and plus
                    // icon, in that order, pushed right by the spacer.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .padding(start = 12.dp, top = 16.dp, end = 12.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "轮播间隔（秒）",
                            modifier = Modifier
                                .align(Alignment.CenterVertically),
                            style = TextStyle(
                                color = colorResource(id = R.color.gray_616161),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500
                            )
                        )
                        Spacer(modifier = Modifier.weight(1.0f))
                        Image(
                            painter = painterResource(id = R.mipmap.ic_reduce),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .clickable {
                                    // Each tap lowers the counter by one and reports the result at
                                    // once. Example: starting from the default 4, one tap shows 3
                                    // and calls onAutoTimeChange(3). This code applies no limit.
                                    intervalValue.value--
                                    onAutoTimeChange(intervalValue.value)
                                }
                        )
                        Box(
                            modifier = Modifier
                                .size(40.dp, 20.dp)
                                .align(Alignment.CenterVertically)
                                .padding(horizontal = 4.dp)
                                .background(
                                    color = colorResource(id = R.color.gray_f6f6f6),
                                    shape = RoundedCornerShape(8.dp)
                                )
                        ) {
                            // Shows the local counter, so the number changes on the tap itself
                            // rather than after the caller responds.
                            Text(
                                text = intervalValue.value.toString(),
                                modifier = Modifier
                                    .align(Alignment.Center),
                                style = TextStyle(
                                    color = colorResource(id = R.color.gray_767676),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.W500
                                )
                            )
                        }
                        Image(
                            painter = painterResource(id = R.mipmap.ic_add),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .clickable {
                                    // Each tap raises the counter by one and reports the new
                                    // value. Example: from 4, one tap shows 5 and calls
                                    // onAutoTimeChange(5).
                                    intervalValue.value++
                                    onAutoTimeChange(intervalValue.value)
                                }
                        )
                    }

                    // The confirm button sends nothing new. It only calls onDismiss, like the
                    // backdrop, because every switch and interval change was already reported when
                    // it happened.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp)
                            .background(
                                color = colorResource(id = R.color.gray_f6f6f6),
                                shape = RoundedCornerShape(10.dp)
                            )
                            .clickable { onDismiss() }
                    ) {
                        Text(
                            text = "确定",
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp)
                                .align(Alignment.Center)
                                .wrapContentHeight(Alignment.CenterVertically),
                            style = TextStyle(
                                color = colorResource(id = R.color.gray_767676),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            }
        }
    }
}
