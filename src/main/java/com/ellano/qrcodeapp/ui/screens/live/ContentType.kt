/*
 * Declaration order fixes each constant's ordinal, with Add at 0.
 */
package com.ellano.qrcodeapp.ui.screens.live

/** 活码内容的种类：Add 为列表末尾的“点击添加内容”项，其余为可填写的内容。 */
enum class ContentType {
    Add, Word, Picture, Video, Studio, Contact, Location, Link, File
}
