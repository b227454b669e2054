/*
 * Tracks one item by optional Uri, url, status and add flag; each new instance gets a random UUID
 * id unless one is passed, and copy() keeps the existing id.
 */
package app.model

import android.net.Uri
import java.util.UUID

data class UploadStatusBean(
    val uri: Uri?,
    val url: String = "",
    var status: Int = 1,
    var isAdd: Boolean = false,
    /**
     * ID使用val不可变属性，可以生成随机id，赋值给当前变量id
     */
    val id: String = UUID.randomUUID().toString() // 唯一标识
)
