package app.model

import java.io.Serializable

/**
 * Both fields default to empty strings, so missing values never produce null.
 */
data class HelpBean(
        //标题
        val title: String = "",
        //内容
        val content: String = ""
): Serializable
