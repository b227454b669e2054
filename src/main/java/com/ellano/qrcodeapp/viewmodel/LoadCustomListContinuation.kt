/*
 * Builds a fresh snapshot list for the custom content editor that holds exactly one entry, the Add
 * row, so the editor starts with only its add-content item.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.screens.live.ContentType
import app.model.LiveCodeContentBean

suspend fun LiveCodeViewModel.loadCustomList(): SnapshotStateList<LiveCodeContentBean> =
    SnapshotStateList<LiveCodeContentBean>().apply {
        // The seed entry uses key 0L and ContentType.Add, and it carries the add icon with its
        // title and tips strings.
        add(
            LiveCodeContentBean(
                key = 0L,
                type = ContentType.Add,
                icon = R.mipmap.ic_live_code_content_add,
                title = "+增加内容",
                tips = "左滑可删除 长按可移动"
            )
        )
    }
