/*
 * Builds the fixed list of options for the mine page, each with a key, a display label and an icon
 * resource.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.model.MineOptionBean
import com.ellano.qrcodeapp.R

internal suspend fun loadMineOptionListCoroutine(): SnapshotStateList<MineOptionBean> {
    // A SnapshotStateList lets Compose recompose on later changes; entries keep the order they are
    // added in, eight in all.
    val list = SnapshotStateList<MineOptionBean>()
    list.add(MineOptionBean("share", "分享给好友", R.mipmap.ic_mine_share))
    list.add(MineOptionBean("evaluate", "赏个好评", R.mipmap.ic_mine_evaluate))
    list.add(MineOptionBean("2group", "一键加群", R.mipmap.ic_mine_2group))
    list.add(MineOptionBean("help", "帮助中心", R.mipmap.ic_mine_help_center))
    list.add(MineOptionBean("feedback", "客服反馈", R.mipmap.ic_mine_feedback))
    list.add(MineOptionBean("message", "我的消息", R.mipmap.ic_mine_message))
    list.add(MineOptionBean("setting", "设置", R.mipmap.ic_mine_setting))
    list.add(MineOptionBean("about", "关于我们", R.mipmap.ic_mine_about_us))
    return list
}
