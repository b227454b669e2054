package model

import java.io.Serializable

//消息
data class MessageBean(
    val id: Int = 0,//消息ID
    val type: Int = 0,//消息类型
    val title: String = "",//消息标题
    val content: String = "",//消息内容
    val send_time: Long = 0,//发送时间
    val is_see: Int = 0,//是否已读
) : Serializable
