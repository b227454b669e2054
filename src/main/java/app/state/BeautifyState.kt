/*
 * Holds the Compose-observable data for the beautify screen: options, templates, colors, icons,
 * backgrounds and code-eye positions.
 */
package app.state

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.model.BackgroundBean
import app.model.BeautifyColorfulBean
import app.model.BeautifyIconBean
import app.model.BeautifyItemBean
import model.CodeEyesLocationBean as CodeEyesLocation
import app.model.TemplateBean
import app.paging.BaseListResult
import java.io.Serializable

/**
 * Templates and backgrounds are wrapped in BaseListResult, built from an empty list and 0, 1, 20,
 * while the other fields are plain lists; each default is a new list for every instance.
 */
data class BeautifyState(
    val beautifyOption: SnapshotStateList<BeautifyItemBean> = SnapshotStateList(),
    // 模板
    val beautifyTemplate: BaseListResult<TemplateBean> = BaseListResult(SnapshotStateList(), 0, 1, 20),
    // 颜色
    val beautifyColors: SnapshotStateList<BeautifyColorfulBean> = SnapshotStateList(),
    // 图标
    val beautifyIconsOption: SnapshotStateList<BeautifyIconBean> = SnapshotStateList(),
    // 背景
    val beautifyBackground: BaseListResult<BackgroundBean> = BaseListResult(SnapshotStateList(), 0, 1, 20),
    // 码眼
    val beautifyCodeEyesLocation: SnapshotStateList<CodeEyesLocation> = SnapshotStateList(),
): Serializable
