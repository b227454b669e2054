package app.model

import java.io.Serializable

//官方公众号
data class OfficialAccountBean(
    val content: String = ""
) : Serializable
