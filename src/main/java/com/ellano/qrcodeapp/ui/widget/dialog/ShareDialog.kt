/*
 * Shows a dialog with three share targets for a link: WeChat chat, WeChat Moments, and the
 * clipboard. Both WeChat targets go through shareToWechat, which sends a webpage message built
 * from the url, the title and the text, and they differ only in the scene constant. Every target,
 * and also cancel, ends by calling onDismiss, whether or not the share went through. shareToWechat
 * checks that WeChat is installed before it builds a request.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 分享弹窗：把分享链接（标题、文案）发给微信好友、朋友圈，或复制链接。
 */
@Composable
fun ShareDialog(url: String, shareTitle: String, content: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.white), RoundedCornerShape(15.dp))
                .padding(vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("分享到", color = colorResource(id = R.color.black_1d1d1f), fontSize = 16.sp)
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                Text("微信好友", Modifier.clickable {
                    // The dialog closes right after the request is handed to the SDK; this code
                    // gets no result from WeChat.
                    shareToWechat(context, url, shareTitle, content, SendMessageToWX.Req.WXSceneSession)
                    onDismiss()
                }, fontSize = 14.sp)
                Text("朋友圈", Modifier.clickable {
                    shareToWechat(context, url, shareTitle, content, SendMessageToWX.Req.WXSceneTimeline)
                    onDismiss()
                }, fontSize = 14.sp)
                Text("复制链接", Modifier.clickable {
                    // Only the url is copied, and shareTitle becomes the clip's label; the content
                    // text is not copied.
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(shareTitle, url))
                    ToastUtils.showToast(context, "复制成功")
                    onDismiss()
                }, fontSize = 14.sp)
            }
            Text("取消", Modifier.clickable { onDismiss() }, color = colorResource(id = R.color.gray_8e8e8f), fontSize = 14.sp)
        }
    }
}

// 以网页消息分享到微信；scene 为好友或朋友圈。AppId 由 AppRegister 在启动时向微信注册
private fun shareToWechat(context: Context, url: String, title: String, content: String, scene: Int) {
    // A new API object is created on each share.
    val api = WXAPIFactory.createWXAPI(context, null)
    // Without WeChat, a toast is shown and nothing is sent, but the caller still closes the dialog
    // afterwards.
    if (!api.isWXAppInstalled) {
        ToastUtils.showToast(context, "未安装微信")
        return
    }
    // The link goes in as a webpage object, and the title and description fields carry what the
    // chat card shows.
    val message = WXMediaMessage(WXWebpageObject(url)).apply {
        this.title = title
        description = content
    }
    api.sendReq(SendMessageToWX.Req().apply {
        // The current millisecond time keeps each request's transaction string distinct, e.g.
        // "webpage" followed by the epoch millis, so a reply can be matched to its request.
        transaction = "webpage" + System.currentTimeMillis()
        this.message = message
        // The scene is passed through unchanged: WXSceneSession for a chat, WXSceneTimeline for
        // Moments.
        this.scene = scene
    })
}
