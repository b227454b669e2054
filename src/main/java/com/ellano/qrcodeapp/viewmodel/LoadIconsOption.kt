/*
 * Builds a Compose snapshot state list of 12 BeautifyIconBean entries, each a mipmap resource id
 * paired with false, in the fixed order written. Every call returns a new list with no entry set
 * to true, so any change to that flag has to be made on the result by the caller.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ellano.qrcodeapp.R
import app.model.BeautifyIconBean

suspend fun BeautifyViewModel.loadIconsOption(): SnapshotStateList<BeautifyIconBean> {
    val iconList = mutableStateListOf<BeautifyIconBean>()
    // Index 0 is the delete icon and index 1 the add icon; the other ten follow.
    iconList.add(BeautifyIconBean(R.mipmap.ic_beautify_icon_delete, false))
    iconList.add(BeautifyIconBean(R.mipmap.ic_beautify_icon_add, false))
    iconList.add(BeautifyIconBean(R.mipmap.ic_beautify_icon_weibo, false))
    iconList.add(BeautifyIconBean(R.mipmap.ic_beautify_icon_wechat, false))
    iconList.add(BeautifyIconBean(R.mipmap.ic_beautify_icon_alipay, false))
    iconList.add(BeautifyIconBean(R.mipmap.ic_beautify_icon_taobao, false))
    iconList.add(BeautifyIconBean(R.mipmap.ic_beautify_icon_dingtalk, false))
    iconList.add(BeautifyIconBean(R.mipmap.ic_beautify_icon_dazong, false))
    iconList.add(BeautifyIconBean(R.mipmap.ic_beautify_icon_rednote, false))
    iconList.add(BeautifyIconBean(R.mipmap.ic_beautify_icon_wangyi, false))
    iconList.add(BeautifyIconBean(R.mipmap.ic_beautify_icon_tieba, false))
    iconList.add(BeautifyIconBean(R.mipmap.ic_beautify_icon_md, false))
    return iconList
}
