/*
 * Supplies the help screen's question-and-answer list to the UI. onAction routes the local-help
 * action to localHelpInfo, which builds a fixed list of HelpBean entries and copies it into the
 * HelpState exposed through uiState. getHelpInfo sends a remote help request through a repository
 * that is created only on first use. A read-only SharedFlow of AccountEvent is exposed alongside
 * the state.
 */
package com.ellano.qrcodeapp.viewmodel

import app.action.LocalHelpAction
import androidx.compose.runtime.mutableStateListOf
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel
import app.barcode.event.AccountEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.model.HelpBean
import app.state.HelpState

class HelpViewModel : BaseViewModel() {

    /**
     * api delegates to this Lazy, so createApi runs only on the first read of api, and that same
     * instance is reused afterwards.
     */
    private val apiService: Lazy<MineRepository> = lazy { createApi() }
    private val api: MineRepository by apiService

    /**
     * The mutable flow stays private and callers see only the read-only uiState view; writes go
     * through update, so each change copies the current HelpState.
     */
    private val mutableUiState = MutableStateFlow(HelpState())
    val uiState: StateFlow<HelpState> = mutableUiState.asStateFlow()

    /**
     * Created with default settings, so there is no replay and a collector that subscribes late
     * misses earlier events.
     */
    private val mutableEvents = MutableSharedFlow<AccountEvent>()
    val events: SharedFlow<AccountEvent> = mutableEvents.asSharedFlow()

    fun onAction(action: LocalHelpAction) {
        when (action) {
            LocalHelpAction.LocalHelpInfo -> {
                localHelpInfo()
            }
        }
    }

    /**
     * 加载帮助信息
     */
    fun getHelpInfo() {
        launchRequest(
            {
                // The request starts from an empty map that is passed through
                // RequestParamsUtils.addUserParams, and the result is sent to getHelpIndex.
                api.getHelpIndex(RequestParamsUtils.addUserParams(hashMapOf()))
            },
            { _ ->

            },
            { _ ->

            }
        )
    }

    fun localHelpInfo() {
        // The first lambda builds the list on Dispatchers.Main, and the second stores it with
        // update, replacing only localHelpInfo through copy while the other HelpState fields keep
        // their values.
        launchLocal(
            Dispatchers.Main,
            {
                // A Compose snapshot list whose entries keep the order written here, and that
                // order is the order placed into the state.
                mutableStateListOf(
                    HelpBean(
                        question = "二维码是什么？",
                        answer = "您可以将二维码理解为只有机器能读懂的一串文字。这串文字越多，二维码约密集。"
                    ),
                    HelpBean(
                        question = "二维码是否永久有效？",
                        answer = "普通二维码信息保存在二维码图片中，不存放在服务器，所以永久有效。\n\n" +
                                "活码默认有效期为3天，会员用户可设置活码有效期为永久有效。"
                    ),
                    HelpBean(
                        question = "制作的二维码是否有扫描次数限制？",
                        answer = "普通二维码（文字、名片、网址）是没有扫描次数限制的。"
                    ),
                    HelpBean(
                        question = "生成后的二维码为什么扫描不了？",
                        answer = "前景色与背景色差异过大，导致扫描设备识别不出来；也可能二维码信息里面包含了广告词，个人隐私等敏感词，导致设备限制过滤了。"
                    ),
                    HelpBean(
                        question = "如何制作漂亮的二维码？",
                        answer = "在二维码制作完成后，选择有趣的背景；文字；logo等，来对自己的二维码进行修饰；或者直接从发现页面中找到漂亮的模板生成二维码。"
                    ),
                    HelpBean(
                        question = "退款须知",
                        answer = "本产品为功能性消费产品，不支持退款，请根据个人需求酌情购买。"
                    ),
                    HelpBean(
                        question = "活码过期须知",
                        answer = "二维码过期后，平台将额外保存7天。7天后内容将永久删除，无法找回。可在7天内通过开通会员来延长二维码的有效期。\n\n" +
                                "如：会员到期前一天，生成的二维码，将在会员过期后显示失效，但内容额外保存7天，7天到期后永久删除无法找回。"
                    ),
                    HelpBean(
                        question = "联系客服",
                        answer = "请添加QQ客服：123456789"
                    )
                )
            },
            { list ->
                mutableUiState.update { it.copy(localHelpInfo = list) }
            },
            false
        )
    }

    /**这个方法，在真正开始第一次请求时触发，才初始化Api实例化*/
    private fun createApi(): MineRepository = MineRepository.getInstance()
}
