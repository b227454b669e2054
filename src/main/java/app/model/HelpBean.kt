/*
 * Serializable question-and-answer pair; both texts default to empty strings.
 */
package app.model

import java.io.Serializable

data class HelpBean(
        //标题
        val question: String = "",
        //内容
        val answer: String = ""
): Serializable
