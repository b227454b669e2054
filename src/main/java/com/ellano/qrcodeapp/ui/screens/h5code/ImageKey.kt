/*
 * Turns the captured list into index-to-value functions: ImageKey passes an index and its item to
 * keyOf, and ImageContentType returns the item's isAdd. An index outside the list throws.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import app.model.UploadStatusBean

/** 图片格子的键：由 keyOf 按位置和图片给出 */
class ImageKey(
    private val keyOf: (Int, UploadStatusBean) -> Any,
    private val list: List<UploadStatusBean>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyOf(index, list[index])
}

/** 图片格子的类型：添加格与图片格分开复用 */
class ImageContentType(private val list: List<UploadStatusBean>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = list[index].isAdd
}
