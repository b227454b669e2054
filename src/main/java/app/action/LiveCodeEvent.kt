/*
 * Closed set of live-code events that a `when` can match exhaustively. Preview events carry
 * display settings only. Submit events also carry an expiry, and the edit submit adds the codeId.
 * The other events carry the key or content they act on, or nothing.
 */
package app.action

sealed class LiveCodeEvent {
    data class PreviewCode(
        val title: String,
        val isAuto: Boolean = false, // 是否自动播放
        val autoSec: Int = 4, // 自动播放间隔
    ) : LiveCodeEvent()

    data class SubmitMakeCode(
        val title: String,
        val expiry: Int,
        val isAuto: Boolean,
        val autoSec: Int,
    ) : LiveCodeEvent()

    /**
     * Same fields as SubmitMakeCode plus codeId, which is the only data that tells an edit apart
     * from a new submission.
     */
    data class SubmitEditPreview(
        val title: String,
        val expiry: Int,
        val isAuto: Boolean,
        val autoSec: Int,
        val codeId: Int,
    ) : LiveCodeEvent()   //编辑提交内容

    data object LiveCodeContentList : LiveCodeEvent()//活码内容列表

    data object LiveCodeDialogList : LiveCodeEvent()//活码内容弹框

    data class AddImage2LiveCode(val key:Long,val uri:String) : LiveCodeEvent()//为活码添加图片
    data class AddText2LiveCode(val key:Long,val content:String) : LiveCodeEvent()//为活码添加文本

    data class AddLiveCodeHistory(val content:String,val lid:String) : LiveCodeEvent()//活码历史记录
    data object LiveCodeOption : LiveCodeEvent()//查看活码全部配置

    /**
     * Same fields and defaults as PreviewCode; only the type tells the two previews apart.
     */
    data class PreviewEditCode(
        val title: String,
        val isAuto: Boolean = false, // 是否自动播放
        val autoSec: Int = 4, // 自动播放间隔
    ) : LiveCodeEvent()

}
