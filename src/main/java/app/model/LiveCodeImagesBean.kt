package app.model

import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.Serializable

/**
 * Default imgs is a Compose SnapshotStateList, so Compose can observe changes to a default list
 * after a downcast.
 */
data class LiveCodeImagesBean(
    val imgs: List<String> = SnapshotStateList(),
    val is_auto: Int = 0,
    val interval_time: Int = 0
) : Serializable
