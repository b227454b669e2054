/*
 * An immutable option entry; every field is required, since none has a default.
 */
package model

import java.io.Serializable

data class MakeOptionBean(
    val title: String,/*标题*/
    val content: String,/*内容*/
    val color: Int,/*颜色*/
    val item: Int
):Serializable
