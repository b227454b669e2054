/*
 * Builds a new snapshot list of six option tiles for live codes, each pairing a label with its
 * mipmap icon, in a fixed order.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ellano.qrcodeapp.R
import app.model.BeautifyItemBean

suspend fun LiveCodeViewModel.loadLiveOptions(): SnapshotStateList<BeautifyItemBean> =
    SnapshotStateList<BeautifyItemBean>().apply {
        // Insertion order fixes each option's index in the returned list, with the custom option
        // at index 0 and the file option last.
        add(BeautifyItemBean("自定义", R.mipmap.ic_live_code_option_custom))
        add(BeautifyItemBean("图片", R.mipmap.ic_live_code_option_image))
        add(BeautifyItemBean("视频", R.mipmap.ic_live_code_option_video))
        add(BeautifyItemBean("录音", R.mipmap.ic_live_code_option_studio))
        add(BeautifyItemBean("文字", R.mipmap.ic_live_code_option_text))
        add(BeautifyItemBean("文件", R.mipmap.ic_live_code_option_file))
    }
