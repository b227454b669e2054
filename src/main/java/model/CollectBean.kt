package model

import java.io.Serializable

//是否收藏
data class CollectBean(
    val flag: Boolean = false, // 是否收藏
) : Serializable
