/*
 * Builds the image section of the feedback form: a label, then a four-column grid of upload items.
 * FeedbackImageGrid sets the grid's size and spacing, and populateImageGrid fills it with one
 * UploadPhotoGridItem per list entry. Each item receives the same shared states, view model and
 * the list itself, so changes an item makes to them are seen by the whole screen. The grid's
 * height comes from two int states supplied by the caller.
 */
package com.ellano.qrcodeapp.ui.screens.user

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.MineViewModel
import app.model.UploadStatusBean

/**
 * Written as a LazyGridScope extension so it can run inside the grid's content block. Items are
 * keyed by id, so ids must be unique in the list, because lazy layouts reject duplicate keys, and
 * each item's composition state moves with it when entries are removed or reordered.
 */
internal fun LazyGridScope.populateImageGrid(
    imageList: SnapshotStateList<UploadStatusBean>,
    controller: SoftwareKeyboardController?,
    photoState: MutableState<Boolean>,
    indexState: MutableIntState,
    flagState: MutableState<Boolean>,
    context: Context,
    model: MineViewModel
) {
    itemsIndexed(
        items = imageList,
        key = { _, item -> item.id },
        itemContent = { _, item ->
            UploadPhotoGridItem(
                item = item,
                controller = controller,
                photoState = photoState,
                indexState = indexState,
                flagState = flagState,
                context = context,
                model = model,
                imageList = imageList
            )
        }
    )
}

/**
 * Emits the spacers, label and grid as siblings, leaving their arrangement to the enclosing
 * layout.
 */
@Composable
internal fun FeedbackImageGrid(
    model: MineViewModel,
    controller: SoftwareKeyboardController?,
    context: Context,
    imageList: SnapshotStateList<UploadStatusBean>,
    photoState: MutableState<Boolean>,
    indexState: MutableIntState,
    flagState: MutableState<Boolean>,
    columnState: MutableIntState,
    rowState: MutableIntState
) {
    Spacer(Modifier.height(16.dp))
    Text(
        text = "选择图片",
        style = TextStyle(
            color = colorResource(R.color.black_1d1d1f),
            fontSize = 14.sp,
            fontWeight = FontWeight.W500
        )
    )
    // The grid height is columnState times rowState in dp; for example, 2 and 80 give 160dp.
    // Because user scrolling is off, items below that height cannot be reached. With four fixed
    // columns and 4dp gaps, a 360dp-wide grid gives cells of (360 − 12) / 4 = 87dp.
    Spacer(Modifier.height(12.dp))
    // Fixed height and no own scrolling, so the grid can sit inside the outer lazy list
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier
            .height((columnState.intValue * rowState.intValue).dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        userScrollEnabled = false,
        content = {
            populateImageGrid(
                imageList = imageList,
                controller = controller,
                photoState = photoState,
                indexState = indexState,
                flagState = flagState,
                context = context,
                model = model
            )
        }
    )
}
