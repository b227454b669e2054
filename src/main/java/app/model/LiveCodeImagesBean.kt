package app.model

import java.io.Serializable

/**
 * Default imgs is an ArrayList, so a default bean can be serialized like the rest of it.
 */
data class LiveCodeImagesBean(
    val imgs: List<String> = ArrayList(),
    val is_auto: Int = 0,
    val interval_time: Int = 0
) : Serializable
