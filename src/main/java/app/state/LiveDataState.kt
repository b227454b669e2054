/*
 * Bundles three observable Compose snapshot lists into one serializable state value; each default
 * creates its own empty list.
 */
package app.state

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.model.BeautifyItemBean
import app.model.LiveCodeContentBean
import java.io.Serializable

/**
 * The generated copy() keeps the same list objects.
 */
data class LiveDataState(
    val liveCodeOption : SnapshotStateList<BeautifyItemBean> =  SnapshotStateList(),
    val liveCodeDialogList : SnapshotStateList<LiveCodeContentBean> =  SnapshotStateList(),
    val optionList : SnapshotStateList<LiveCodeContentBean> =  SnapshotStateList()
): Serializable
