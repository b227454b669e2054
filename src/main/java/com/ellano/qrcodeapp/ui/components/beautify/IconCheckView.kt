/*
 * Renders the icon section of the beautify screen: a titled header and a four-column grid of icon
 * options taken from the view model's beautify state. Each choice is reported through onIconCheck
 * as an index plus an optional bitmap. A custom image takes a longer route. The photo picker
 * returns a Uri, navigateToCrop stores it under "uri" and opens the crop route, and when a
 * "crop_image" Uri later appears in this entry's saved state, the LaunchedEffect loads it, reports
 * it as index 1 and removes the key. Nothing here sets isSelected, which drives the highlight, so
 * it must be updated by whoever handles onIconCheck.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import app.model.BeautifyIconBean
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.utils.BitmapUtils
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel

@Composable
fun IconCheckView(
    navController: NavController,
    viewModel: BeautifyViewModel,
    qrcodeResult: String,
    onIconCheck: (index: Int, bitmap: Bitmap?) -> Unit
) {
    val context = LocalContext.current
    // Recomposing when the current entry changes, such as on return from the crop screen, is what
    // makes the "crop_image" read below run again.
    val navBackStack = navController.currentBackStackEntryAsState()
    // Image returned by the crop screen, if any
    val uri = navBackStack.value?.savedStateHandle?.get<Uri?>("crop_image")

    // The picker yields null when the user cancels; navigateToCrop ignores null, so cancelling
    // leaves the icon unchanged.
    val launcher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.PickVisualMedia()) { uri ->
            navigateToCrop(navController, uri)
        }

    // Keyed on uri, so each new cropped Uri is loaded once; the early return covers the null seen
    // after the key has been removed.
    LaunchedEffect(uri) {
        if (uri == null) return@LaunchedEffect
        val bitmap = BitmapUtils.loadBitmapFromUri(context, uri)
        // Index 1 matches the gallery entry in handleItemClick, so the cropped image is reported
        // as that option.
        onIconCheck(1, bitmap)
        // Clearing the key means a later recomposition reads null and does not apply the same
        // image again.
        navBackStack.value?.savedStateHandle?.remove<Uri>("crop_image")
    }

    Box(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.background(Color.White)) {
            Box(
                modifier = Modifier.background(
                    Brush.horizontalGradient(
                        listOf(
                            colorResource(id = R.color.gray_F9FBFF),
                            colorResource(id = R.color.white)
                        )
                    )
                )
            ) {
                Row(modifier = Modifier
                    .height(44.dp)
                    .fillMaxWidth()
                    .padding(start = 20.dp)) {
                    Box(
                        modifier = Modifier
                            .size(width = 5.dp, height = 16.dp)
                            .background(
                                colorResource(id = R.color.pink_FF2E97), RoundedCornerShape(1.dp)
                            )
                            .align(Alignment.CenterVertically)
                    )
                    Text(
                        "图标",
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .align(Alignment.CenterVertically),
                        color = colorResource(R.color.black_1d1d1f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // With four columns and 24dp gaps, each cell is (width − 40dp padding − 72dp gaps) / 4
            // wide, then made square by aspectRatio in addIconItems.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp, bottom = 11.dp),
                verticalArrangement = Arrangement.spacedBy(32.dp),
                horizontalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                // Passing the grid's receiver as scope lets a plain, non-extension function add
                // the items.
                addIconItems(viewModel, onIconCheck, launcher, context, this)
            }
        }
    }
}

/**
 * Does nothing for a null Uri; otherwise the Uri is saved on the entry that is current before
 * navigating, then the "draggable_crop_image" route is opened.
 */
fun navigateToCrop(controller: NavController, imageUri: Uri?) {
    imageUri?.let {
        controller.currentBackStackEntry?.savedStateHandle?.set("uri", imageUri)
        controller.navigate("draggable_crop_image")
    }
}

/**
 * Adds one cell per entry in beautifyIconsOption, and the list position becomes the index passed
 * on, so the first two entries must be the clear and gallery options for handleItemClick's mapping
 * to hold.
 */
fun addIconItems(
    model: BeautifyViewModel,
    onIconCheck: (index: Int, bitmap: Bitmap?) -> Unit,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    context: Context,
    scope: LazyGridScope
) {
    scope.items(model.beautifyState.beautifyIconsOption.size) { index ->
        val iconItem = model.beautifyState.beautifyIconsOption[index]
        // Remembered per item so the click keeps a stable source; with indication null, taps draw
        // no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        // Two backgrounds separated by 2dp padding form a border: pink when selected and light
        // gray otherwise, around a white inner square.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(
                    color = colorResource(if (iconItem.isSelected) R.color.pink_FF2E97 else R.color.gray_f1f1f1),
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(2.dp)
                .background(
                    color = colorResource(R.color.white),
                    shape = RoundedCornerShape(4.dp)
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    handleItemClick(index, onIconCheck, launcher, context, iconItem)
                }, contentAlignment = Alignment.Center
        ) {
            // iconItem.color is used as a drawable resource id, both here and when it is converted
            // to a bitmap in handleItemClick.
            Image(painter = painterResource(id = iconItem.color), contentDescription = null)
        }
    }
}

// Index 0 clears the icon, index 1 picks an image from the gallery, others use the built-in icon
private fun handleItemClick(
    index: Int,
    onIconCheck: (index: Int, bitmap: Bitmap?) -> Unit,
    launcher: androidx.activity.compose.ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    context: Context,
    iconItem: BeautifyIconBean
) {
    // For example, tapping the third cell (index 2) converts its drawable to a bitmap and reports
    // it at once, while index 1 reports nothing until the LaunchedEffect sees the cropped result.
    when (index) {
        0 -> onIconCheck(index, null)
        1 -> launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        else -> onIconCheck(index, BitmapUtils.drawableToBitmap(context, iconItem.color))
    }
}
