/*
 * Holds template screen data as one immutable value whose defaults are all empty, so updates come
 * through copy() with changed fields.
 */
package app.state

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.model.TemplateBean
import app.model.TemplatePayBean
import java.io.Serializable

/**
 * The search, collect and option lists default to Compose SnapshotStateList instances, but each is
 * exposed only as a read-only List.
 */
data class TemplateState(
    val pageData: Map<Int, List<TemplateBean>> = emptyMap(),
    val pageTotal: Int = 0,
    val templateDetails: TemplateBean = TemplateBean(),
    val templateSearchHistory: List<String> = emptyList(),
    val templateSearchList: List<TemplateBean> = SnapshotStateList(),
    val templateSearchTotal: Int = 0,
    val templateCollectList: List<TemplateBean> = SnapshotStateList(),
    val templateCollectTotal: Int = 0,
    val templatePayConfig: TemplatePayBean = TemplatePayBean(),
    val templateOptionList: List<Int> = SnapshotStateList()
) : Serializable
