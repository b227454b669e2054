/*
 * Immutable state holding option, template and banner lists plus a template count.
 */
package app.state

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.model.BannerBean
import model.MakeOptionBean as MakeOption
import app.model.TemplateBean
import java.io.Serializable

data class MakeViewState(
    val  makeOptionList : SnapshotStateList<MakeOption> = SnapshotStateList(),
    val makeHotTemplateList : List<TemplateBean> = SnapshotStateList(),
    val makeHotTemplateTotal : Int = 0,
    val bannerList : List<BannerBean> = SnapshotStateList(),
): Serializable
