/*
 * Holds the barcode screen's Compose-observable lists of beautify options, templates and
 * backgrounds, with a count beside the template and background lists, plus pay settings.
 */
package app.state

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.model.BackgroundBean
import app.model.BarCodeTemplateBean as BarCodeTemplate
import app.model.BeautifyItemBean
import app.model.TemplatePayBean
import java.io.Serializable

/**
 * The totals are separate counters that nothing here keeps equal to the list sizes.
 */
data class BarCodeState(
    val beautifyOption: SnapshotStateList<BeautifyItemBean> = SnapshotStateList(),
    // 模板
    val barCodeTemplate: SnapshotStateList<BarCodeTemplate> = SnapshotStateList(),
    var barCodeTemplateTotal: Int = 0,
    // 背景
    var barCodeBackground: SnapshotStateList<BackgroundBean> = SnapshotStateList(),
    var barCodeBackgroundTotal: Int = 0,
    val templatePayConfig: TemplatePayBean = TemplatePayBean()
): Serializable
