/*
 * Builds a new Compose snapshot list holding three template option mipmap ids; each call returns a
 * separate list.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ellano.qrcodeapp.R

/**
 * 声明模板选项需要的资源列表。
 */
internal class OptionListProvider {
    suspend fun execute(): SnapshotStateList<Int> {
        return SnapshotStateList<Int>().apply {
            // Insertion order is list order, so this id sits at index 0 and the next two at 1 and
            // 2.
            add(R.mipmap.ic_template_option_make_beauty)
            add(R.mipmap.ic_template_option_scan_beauty)
            add(R.mipmap.ic_template_option_h5)
        }
    }
}
