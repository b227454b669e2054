/*
 * Holds the state of a QR code beautify screen and the actions that change it. handleAction is the
 * entry point: every action first reloads the fixed option list, then starts one or more loads
 * through postRequest (network calls through MineRepository) or load (local lists built on
 * Dispatchers.IO). Template, background, option and icon data live in one BeautifyState held in
 * Compose state and replaced through setBeautifyState. Colour, size and frame choices live in
 * separate SnapshotStateLists that the select methods edit element by element. One-off results for
 * the UI, such as a template to apply or a toast message, go out as events through eventFlow.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope

import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel

import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import app.model.BackgroundBean
import app.model.BeautifyItemBean
import app.model.BeautifyColorfulBean
import model.CodeEyesLocationBean as CodeEyesLocation
import model.CodeEyesShapeBean as CodeEyesShape
import app.model.SingleLiveCodeResultBean as LiveCodeResultBean
import app.model.TemplateBean

import app.action.TemplateEditAction
import config.AppConfig
import app.barcode.event.CodeEvent
import app.state.BeautifyState

import app.paging.BaseListResult
import network.ApiError
import network.ApiResult

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * 美化功能 ViewModel
 *
 * 负责处理二维码美化相关的业务逻辑，包括：
 * - 美化选项加载（颜色、图标、背景、模板等）
 * - 主要颜色和背景颜色管理
 * - 图标选择和样式配置
 * - 模板加载和已购买标记
 * - 静态码转活码请求
 * - 事件发射和状态管理
 */
class BeautifyViewModel : BaseViewModel() {
    // API 服务实例，用于网络请求
    val apiService: MineRepository by lazy { MineRepository.getInstance() }

    // 美化功能的状态管理，包含所有美化相关的配置（图标、颜色、背景、模板等）
    private val beautifyStateHolder: MutableState<BeautifyState> = mutableStateOf(
        BeautifyState()
    )
    /**
     * Read-only view of the holder. A composable that reads it is recomposed when setBeautifyState
     * stores a different state, so every change to this state goes through setBeautifyState.
     */
    val beautifyState: BeautifyState get() = beautifyStateHolder.value

    // 主颜色选项列表（动态数组，用于渲染UI列表）
    var primaryColors: SnapshotStateList<BeautifyColorfulBean> = mutableStateListOf()
    // 次要颜色选项列表（动态数组，用于渲染UI列表）
    var secondaryColors: SnapshotStateList<BeautifyColorfulBean> = mutableStateListOf()
    // 阴影颜色选项列表（动态数组，用于渲染UI列表）
    var shadowColors: SnapshotStateList<BeautifyColorfulBean> = mutableStateListOf()
    // 边框颜色选项列表（动态数组，用于渲染UI列表）
    var borderColors: SnapshotStateList<BeautifyColorfulBean> = mutableStateListOf()
    // 二维码眼睛位置样式列表（动态数组，用于渲染UI列表）
    var frameItems: SnapshotStateList<CodeEyesLocation> = mutableStateListOf()
    // 线条粗细选项列表（动态数组，用于渲染UI列表）
    var lineSizes: SnapshotStateList<CodeEyesShape> = mutableStateListOf()
    // 字体大小选项列表（动态数组，用于渲染UI列表）
    var fontSizes: SnapshotStateList<CodeEyesShape> = mutableStateListOf()
    // 背景颜色选项列表（动态数组，用于渲染UI列表）
    var backgroundColors: SnapshotStateList<BeautifyColorfulBean> = mutableStateListOf()

    // 事件发射 Flow，用于向UI层发射事件（SharedFlow）
    val eventFlow = MutableSharedFlow<CodeEvent>()
    // 对外暴露的事件流，用于订阅事件
    val events: SharedFlow<CodeEvent> = eventFlow.asSharedFlow()

    /**
     * Runs on construction, so the option list starts loading as soon as the ViewModel exists.
     * handleAction also loads that list first, so two loads of the same fixed list start here.
     */
    init {
        // 初始化时处理默认动作（美化选项）
        handleAction(TemplateEditAction.beautifyOption)
    }

    /**
     * 处理动作方法
     *
     * 先加载美化选项，再根据不同的动作类型执行相应的操作：
     * - 美化选项：加载美化选项
     * - 图标选项：加载图标样式选项
     * - 模板：加载模板数据
     * - 颜色：加载颜色列表
     * - 文字颜色：加载阴影颜色列表
     * - 背景：加载背景列表
     * - 眼睛位置：加载眼睛位置样式
     * - 眼睛形状：加载线条粗细、字体大小和颜色
     * - 静态码转活码：提交转换请求
     * - 模板计数：提交模板ID请求
     * - 自定义模板文字颜色：加载边框颜色
     */
    fun handleAction(action: TemplateEditAction) {
        // Runs before the branch for every action, so any action also refreshes beautifyOption in
        // the state.
        loadBeautifyOption()
        when (action) {
            is TemplateEditAction.beautifyOption -> {
                loadBeautifyOption()
            }

            is TemplateEditAction.beautifyIconOption -> {
                loadIconOptions()
            }

            is TemplateEditAction.beautifyTemplate -> {
                // A page of 1 or lower replaces the template list, and higher pages append to it;
                // see loadTemplatePage.
                loadTemplatePage(action.page)
            }

            is TemplateEditAction.beautifyColor -> {
                loadColors()
            }

            is TemplateEditAction.beautifyTextColor -> {
                loadShadowColors()
            }

            is TemplateEditAction.beautifyBackground -> {
                // The action's lastId is passed as the page argument. A value of 0 replaces the
                // background list, and any larger value appends to it.
                loadBackgroundPage(action.lastId)
            }

            is TemplateEditAction.beautifyCodeEyesLocation -> {
                loadFrames()
            }

            is TemplateEditAction.beautifyCodeEyesShape -> {
                // The three loads run as separate launches with no order between them. Each one
                // fills its list only if that list is still empty.
                loadLineSizes()
                loadFontSizes()
                loadColors()
            }

            is TemplateEditAction.StaticCode2LiveCode -> {
                // The arguments are passed as type, content, expiry. StaticCodeLiveRequest below
                // takes the same values as type, expiry, content.
                searchAndGenerate(
                    action.type,
                    action.content,
                    action.expiry,
                )
            }

            is TemplateEditAction.AddTemplateCount -> {
                // This only sends the usage count request for the template id and ignores the
                // reply.
                loadItemDetail(action.tid)
            }

            is TemplateEditAction.CustomTemplateTextColor -> {
                loadBorderColors()
            }
        }
    }

    /**
     * 设置美化状态
     *
     * 将新的美化状态赋值给 beautifyState，触发UI重组。
     *
     * @param state 新的美化状态对象
     */
    fun setBeautifyState(state: BeautifyState) {
        // mutableStateOf uses structural equality by default, so storing a state equal to the
        // current one notifies no reader. Callers therefore build a changed copy before passing it
        // here.
        beautifyStateHolder.value = state
    }


    /**
     * 静态码转活码
     *
     * 提交转换请求；成功后提交内容并发射结果事件，失败后发射错误事件。
     *
     * @param type 二维码类型
     * @param search 二维码内容
     * @param expiry 过期时间
     */
    fun searchAndGenerate(type: Int, search: String, expiry: Int) {
        // This is the only request here that shows loading. On success the content is first
        // recorded by searchMaterials, then the result and expiry are emitted. onSuccess and
        // onFailure are plain functions, so the suspending emits are launched in viewModelScope.
        postRequest<LiveCodeResultBean>(
            requestBlock = { StaticCodeLiveRequest(type, expiry, search, this@BeautifyViewModel) },
            onSuccess = {
                searchMaterials(search)
                viewModelScope.launch { EmitLiveCodeResult(this@BeautifyViewModel, it, expiry) }

            },
            onFailure = {
                viewModelScope.launch { EmitErrorResult(this@BeautifyViewModel, it) }
            },
            showLoading = true
        )
    }







    /**
     * 获取当前选中的背景颜色
     *
     * 如果没有选中项，默认返回第二个颜色（索引1）。
     *
     * @return 返回选中的背景颜色值
     */
    fun getSelectedBackgroundColor(): Int {
        // forEach with an early return gives the first selected entry; any later selected entries
        // are ignored.
        backgroundColors.forEach {
            if (it.isSelected) {
                return it.color
            }
        }
        // With nothing selected the second entry is used. The list must therefore hold at least
        // two entries, for example after loadColors has filled it, or indexing throws
        // IndexOutOfBoundsException.
        return backgroundColors[1].color
    }

    /**
     * 选择背景
     *
     * 将指定背景设置为选中状态，并清除其他选中项。
     *
     * @param position 要设置为选中状态的背景索引
     */
    fun selectBackground(position: Int) {
        // Items are replaced by copies, not changed in place, so the new state differs from the
        // old one and the state holder tells its readers.
        val items = beautifyState.beautifyBackground.items
            .mapIndexed { index, item -> item.copy(isSelected = index == position) }

        // 复制状态并更新
        setBeautifyState(
            beautifyState.copy(
                beautifyBackground = beautifyState.beautifyBackground.copy(items = items)
            )
        )

    }

    /**
     * 选择图标选项
     *
     * 选中指定位置的图标配置样式，并清除之前的选择状态。
     *
     * @param position 要选中的图标配置索引
     */
    fun selectIconOption(position: Int) {
        // This is the list object held by the current state, and its elements' flags are changed
        // in place rather than copied.
        val originList = beautifyState.beautifyIconsOption

        // 清除所有选择状态
        originList.forEach {
            // Every flag is cleared before the new one is set. An out-of-range position then
            // throws IndexOutOfBoundsException with all flags already cleared.
            it.isSelected = false
        }

        // 设置新的选中项
        originList[position].isSelected = true

        // 更新状态
        setBeautifyState(
            beautifyState.copy(
                beautifyIconsOption = originList
            )
        )
    }

    /**
     * 选择背景颜色
     *
     * 选中指定位置的背景颜色，并清除之前的选择状态。
     *
     * @param position 要选中的颜色索引
     */
    fun selectBackgroundColor(position: Int) {
        // Each index is replaced by a copy, which the SnapshotStateList reports to its readers.
        // The entry at position becomes selected and all others unselected, and a position outside
        // 0 until size leaves none selected.
        backgroundColors.forEachIndexed { index, it ->
            backgroundColors[index] = it.copy(isSelected = index == position)
        }
    }

    /**
     * 选择颜色方法
     *
     * 根据 isPrimary 参数选择主颜色或次要颜色。
     *
     * @param position 要选中的颜色索引
     * @param isPrimary 是否为主颜色（true为主颜色，false为次要颜色）
     */
    fun selectColor(position: Int, isPrimary: Boolean = true) {
        if (isPrimary) {
            // Uses the same copy-per-index selection as selectBackgroundColor, applied to
            // primaryColors; the default isPrimary is true.
            primaryColors.forEachIndexed { index, it ->
                primaryColors[index] = it.copy(isSelected = index == position)
            }
        } else {
            // Same selection applied to secondaryColors; because it writes copies, primaryColors
            // keeps its own choice.
            secondaryColors.forEachIndexed { index, it ->
                secondaryColors[index] = it.copy(isSelected = index == position)
            }
        }
    }

    /**
     * 获取选中的阴影颜色
     *
     * 遍历阴影颜色列表，返回第一个被选中的颜色。
     * 如果没有找到选中的颜色，返回默认颜色（索引1）。
     *
     * @return 返回选中的阴影颜色值
     */
    fun getSelectedShadowColor(): Int {
        // The first selected entry wins. If none is selected, the entry at index 1 is returned,
        // which needs at least two shadow colours.
        shadowColors.forEach {
            if (it.isSelected) {
                return it.color
            }
        }
        return shadowColors[1].color
    }

    /**
     * 选择指定位置的边框颜色
     *
     * 选中指定位置的边框颜色，并清除之前的选择状态。
     *
     * @param position 要选中的颜色索引
     */
    fun selectBorderColor(position: Int) {
        // Copy-per-index selection over borderColors; a position outside the list clears every
        // selection.
        borderColors.forEachIndexed { index, it ->
            borderColors[index] = it.copy(isSelected = index == position)
        }
    }

    /**
     * 获取选中的字体大小
     *
     * 遍历字体大小列表，返回第一个被选中的大小序号（从1开始）。
     * 如果没有找到选中的大小，返回默认值2。
     *
     * @return 返回选中的字体大小序号（从1开始）
     */
    fun getSelectedFontSize(): Int {
        // Returns a 1-based number, so the third entry selected gives 3. With nothing selected it
        // returns 2, the same number the second entry would give.
        fontSizes.forEachIndexed { index, it ->
            if (it.isSelected) {
                return index + 1
            }
        }
        return 2
    }

    /**
     * 选择指定位置的字体大小
     *
     * 选中指定位置的字体大小，并清除之前的选择状态。
     *
     * @param position 要选中的字号索引
     */
    fun selectFontSize(position: Int) {
        // Same copy-per-index selection; getSelectedFontSize reports the result 1-based.
        fontSizes.forEachIndexed { index, it ->
            fontSizes[index] = it.copy(isSelected = index == position)
        }
    }

    /**
     * 获取选中的二维码眼睛位置样式索引
     *
     * 遍历眼睛位置样式列表，返回第一个被选中的索引。
     * 如果没有找到选中的样式，返回默认值0。
     *
     * @return 返回选中的眼睛位置样式索引（从0开始）
     */
    fun getSelectedFrameIndex(): Int {
        // This getter is 0-based, unlike the size getters. Its default of 0 is also the entry
        // LoadCodeEyesLocation creates with true as its last argument.
        frameItems.forEachIndexed { index, it ->
            if (it.isSelected) {
                return index
            }
        }
        return 0
    }

    /**
     * 选择二维码眼睛位置样式
     *
     * 选中指定位置的眼睛样式，并清除之前的选择状态。
     *
     * @param position 要选中的眼睛样式索引
     */
    fun selectFrame(position: Int) {
        // Copy-per-index selection over frameItems. A position outside the list leaves none
        // selected, and the getter then falls back to 0.
        frameItems.forEachIndexed { index, it ->
            frameItems[index] = it.copy(isSelected = index == position)
        }
    }

    /**
     * 获取选中的线条粗细
     *
     * 遍历线条粗细列表，返回第一个被选中的粗细序号（从1开始）。
     * 如果没有找到选中的粗细，返回默认值2。
     *
     * @return 返回选中的线条粗细序号（从1开始）
     */
    fun getSelectedLineSize(): Int {
        // 1-based like getSelectedFontSize: the first entry gives 1, and with nothing selected the
        // result is 2.
        lineSizes.forEachIndexed { index, it ->
            if (it.isSelected) {
                return index + 1
            }
        }
        return 2
    }

    /**
     * 选择指定位置的线条粗细
     *
     * 选中指定位置的线条粗细，并清除之前的选择状态。
     *
     * @param position 要选中的线条粗细索引
     */
    fun selectLineSize(position: Int) {
        // Copy-per-index selection over lineSizes; getSelectedLineSize reads the result 1-based.
        lineSizes.forEachIndexed { index, it ->
            lineSizes[index] = it.copy(isSelected = index == position)
        }
    }

    /**
     * 获取选中的边框颜色
     *
     * 遍历边框颜色列表，返回第一个被选中的颜色。
     * 如果没有找到选中的颜色，返回默认颜色（索引1）。
     *
     * @return 返回选中的边框颜色值
     */
    fun getSelectedBorderColor(): Int {
        // The first selected entry wins, else index 1, so the list needs at least two entries once
        // loadBorderColors has filled it.
        borderColors.forEach {
            if (it.isSelected) {
                return it.color
            }
        }
        return borderColors[1].color
    }

    /**
     * 选择指定位置的阴影颜色
     *
     * 选中指定位置的阴影颜色，并清除之前的选择状态。
     *
     * @param position 要选中的颜色索引
     */
    fun selectShadowColor(position: Int) {
        // Copy-per-index selection over shadowColors; getSelectedShadowColor reads the result.
        shadowColors.forEachIndexed { index, it ->
            shadowColors[index] = it.copy(isSelected = index == position)
        }
    }


    /**
     * 标记模板为已购买
     *
     * 将指定模板ID的模板标记为已购买状态。
     *
     * @param tid 要标记为已购买的模板ID
     */
    fun markTemplateBought(tid: Int) {
        // Changes the held template items in place. Every item whose tid matches is marked, so
        // duplicate ids are all marked, and setBeautifyState is not called here.
        beautifyState.beautifyTemplate.items.forEach {
            if (it.tid == tid) {
                it.isbuy = 1
            }
        }
        // 复制状态（结果未使用）
        beautifyState.beautifyTemplate.copy(
            items = beautifyState.beautifyTemplate.items
        )
    }

    /**
     * 选择模板
     *
     * 选中指定位置的模板，并清除之前的选择状态。
     *
     * @param position 要选中的模板索引
     */
    fun selectTemplate(position: Int) {
        // Items are replaced by copies, not changed in place, so the new state differs from the
        // old one and the state holder tells its readers.
        val items = beautifyState.beautifyTemplate.items
            .mapIndexed { index, item -> item.copy(isSelected = index == position) }

        // 复制状态并更新
        setBeautifyState(
            beautifyState.copy(
                beautifyTemplate = beautifyState.beautifyTemplate.copy(items = items)
            )
        )
    }

    /**
     * 请求模板数据
     *
     * 成功后通过事件流发射模板数据，失败后发射错误事件。
     *
     * @param tid 模板ID
     */
    fun purchaseTemplate(tid: Int) {
        // The loading dialog stays off through the showLoading default. A null template on success
        // emits nothing, and a failure emits a toast carrying the error message. Both emits are
        // launched because the callbacks do not suspend.
        postRequest<TemplateBean>(
            requestBlock = {
                getTemplateDetails(tid)
            },
            onSuccess = {
                viewModelScope.launch { emitTemplateDetails(it) }
            },
            onFailure = {
                viewModelScope.launch { emitTemplateError(it) }

            }
        )
    }










    // ==================== 数据加载方法 ====================

    /**
     * 加载模板分页数据
     *
     * 根据页码加载对应的模板数据。
     *
     * @param page 要加载的页码，大于1时追加到现有列表
     */
    fun loadTemplatePage(page: Int) {
        // A page of 1 or lower replaces beautifyTemplate with the response, dropping any pages
        // appended earlier. Higher pages append the response items to the current list.
        postRequest<BaseListResult<TemplateBean>>(
            requestBlock = { loadHotTemplate(page) },
            onSuccess = {
                if (page > 1) {
                    // 追加到现有列表（直接修改当前模板对象的列表）
                    val beautifyTemplate = beautifyState.beautifyTemplate
                    // The combined list keeps order with the old items first, so 20 shown plus a
                    // 20-item page gives 40. The list is set on the current template object, which
                    // the new state copy then holds.
                    beautifyTemplate.items = beautifyState.beautifyTemplate.items.toMutableList()
                        .apply { addAll(it.items) }
                    setBeautifyState(
                        beautifyState.copy(
                            beautifyTemplate = beautifyTemplate
                        )
                    )
                } else {
                    // 直接替换整个模板列表
                    setBeautifyState(
                        beautifyState.copy(
                            beautifyTemplate = it,
                        )
                    )
                }
            },
            onFailure = {
                beautifyState.copy(
                    beautifyTemplate = beautifyState.beautifyTemplate
                )
            }
        )
    }

    /**
     * 提交模板ID请求
     *
     * 结果不做处理。
     *
     * @param tid 模板ID
     */
    fun loadItemDetail(tid: Int) {
        // Both callbacks are empty, so neither success nor failure reaches the UI.
        postRequest<Any>(
            requestBlock = { addTemplateCount(tid) },
            onSuccess = {},
            onFailure = {}
        )
    }

    /**
     * 加载背景分页数据
     *
     * @param page 分页参数，大于0时追加到现有列表
     */
    fun loadBackgroundPage(page: Int) {
        // The argument is sent as lastid. A value of 0 replaces the list, while a positive id
        // appends the returned items after those already held.
        postRequest<BaseListResult<BackgroundBean>>(
            requestBlock = { loadBackgroundItems(page) },
            onSuccess = {
                if (page > 0) {
                    // 追加到现有列表（直接修改当前背景对象的列表）
                    val beautifyBackground = beautifyState.beautifyBackground
                    // The old items come first, then the new ones, set on the current background
                    // object before the state copy is made.
                    beautifyBackground.items = beautifyState.beautifyBackground.items.toMutableList()
                        .apply { addAll(it.items) }
                    setBeautifyState(
                        beautifyState.copy(
                            beautifyBackground = beautifyBackground
                        )
                    )
                } else {
                    // 直接替换整个背景列表
                    setBeautifyState(
                        beautifyState.copy(
                            beautifyBackground = it,
                        )
                    )
                }
            },
            onFailure = {
                beautifyState.copy(
                    beautifyBackground = beautifyState.beautifyBackground
                )
            }
        )
    }

    /**
     * 加载美化选项数据
     *
     * 获取美化功能的主要选项列表。
     */
    fun loadBeautifyOption() {
        // The list is built on Dispatchers.IO, and the last positional argument is showLoading,
        // passed as false.
        load(
            Dispatchers.IO,
            extractor = { LoadBeautifyOption() },
            onSuccess = { optionsList ->
                setBeautifyState(
                    beautifyState.copy(
                        beautifyOption = optionsList
                    )
                )
            },
            false
        )
    }

    /**
     * 加载图标选项数据
     *
     * 获取二维码图标的样式选项列表。
     */
    fun loadIconOptions() {
        // Unlike the colour and size loads, this has no empty check, so each call replaces
        // beautifyIconsOption in the state with whatever loadIconsOption returns.
        load(
            Dispatchers.IO,
            extractor = { loadIconsOption() },
            onSuccess = { iconOptionsList ->
                setBeautifyState(
                    beautifyState.copy(
                        beautifyIconsOption = iconOptionsList
                    )
                )
            },
            false
        )
    }

    /**
     * 加载眼睛位置样式数据
     *
     * 获取二维码眼睛（定位点）的位置样式选项列表。
     */
    fun loadFrames() {
        load(
            Dispatchers.IO,
            extractor = { LoadCodeEyesLocation() },
            onSuccess = { frameList ->
                if (frameItems.isEmpty()) {
                    // Filled only while empty, so repeat calls neither duplicate entries nor reset
                    // a choice made with selectFrame.
                    frameItems.addAll(frameList)
                }
            },
            false
        )
    }

    /**
     * 加载二维码元素颜色数据
     *
     * 获取主颜色、次要颜色和背景颜色的选项列表。
     */
    fun loadColors() {
        // One list result fills the primary, secondary and background colour lists. Each list is
        // filled only while empty, so a list that already holds entries keeps both its entries and
        // its selection.
        load(
            Dispatchers.IO,
            extractor = { loadColorsRes() },
            onSuccess = { newList ->
                if (primaryColors.isEmpty()) {
                    // The three lists start with the same element objects. The select methods
                    // replace entries with copies, so a choice made in one list leaves the others
                    // unchanged.
                    primaryColors.addAll(newList)
                }
                if (secondaryColors.isEmpty()) {
                    secondaryColors.addAll(newList)
                }
                if (backgroundColors.isEmpty()) {
                    backgroundColors.addAll(newList)
                }
            },
            false
        )
    }

    /**
     * 加载边框颜色数据
     *
     * 获取二维码边框的颜色选项列表。
     */
    fun loadBorderColors() {
        load(
            Dispatchers.IO,
            extractor = { loadCustomTemplateTextColors() },
            onSuccess = { newList ->
                if (borderColors.isEmpty()) {
                    // Filled only while empty, so a border colour chosen with selectBorderColor
                    // survives later CustomTemplateTextColor actions.
                    borderColors.addAll(newList)
                }
            },
            false
        )
    }

    /**
     * 加载线条粗细选项数据
     *
     * 获取线条粗细的选项列表。
     */
    fun loadLineSizes() {
        load(
            Dispatchers.IO,
            extractor = { loadOutEyesShape() },
            onSuccess = { newList ->
                if (lineSizes.isEmpty()) {
                    // Filled once; later beautifyCodeEyesShape actions keep the list and its
                    // selection.
                    lineSizes.addAll(newList)
                }
            },
            false
        )
    }

    /**
     * 加载字体大小选项数据
     *
     * 获取字体大小的选项列表。
     */
    fun loadFontSizes() {
        load(
            Dispatchers.IO,
            extractor = { loadInsideEyesShape() },
            onSuccess = { newList ->
                if (fontSizes.isEmpty()) {
                    // Same empty check as lineSizes, so the font size choice survives repeated
                    // loads.
                    fontSizes.addAll(newList)
                }
            },
            false
        )
    }

    /**
     * 加载阴影颜色选项数据
     *
     * 获取阴影的颜色选项列表。
     */
    fun loadShadowColors() {
        load(
            Dispatchers.IO,
            extractor = { TextColorsLoader() },
            onSuccess = { newList ->
                if (shadowColors.isEmpty()) {
                    // Filled once; repeated beautifyTextColor actions keep the current shadow
                    // colour choice.
                    shadowColors.addAll(newList)
                }
            },
            false
        )
    }

    /**
     * 提交内容
     *
     * 内容为空或 AppConfig.isLogin() 为 false 时直接返回，否则提交请求，结果不做处理。
     *
     * @param search 要提交的内容
     */
    fun searchMaterials(search: String) {
        // Returns before any request when the content is empty or the user is not logged in, so an
        // empty string sends nothing.
        if (search.isEmpty() || !AppConfig.isLogin()) return
        postRequest<Any>(
            requestBlock = { addLiveCodeMakeHistory(search) },
            onSuccess = {},
            onFailure = {}
        )
    }

    /**
     * Requests background items using the caller's lastid, a limit of 20 and a fixed classify
     * value. These are merged with the user parameters by RequestParamsUtils.addUserParams.
     */
    suspend fun loadBackgroundItems(lastId: Int): ApiResult<BaseListResult<BackgroundBean>> {
        return apiService.getQrBgimgList(
            RequestParamsUtils.addUserParams(
                HashMap<String, Any>().apply {
                    put("lastid", lastId)
                    put("limit", 20)
                    put("classify", 1)
                }
            )
        )
    }

    /**
     * Besides the user parameters, the request map carries only tid.
     */
    suspend fun getTemplateDetails(id: Int): ApiResult<TemplateBean> {
        return apiService.getQrTplDetail(
            RequestParamsUtils.addUserParams(
                HashMap<String, Any>().apply {
                    put("tid", id)
                }
            )
        )
    }

    /**
     * Null results are dropped. eventFlow is a MutableSharedFlow with no replay or buffer, so emit
     * suspends until every current subscriber has taken the event, and an event sent while nobody
     * collects is lost.
     */
    suspend fun emitTemplateDetails(it: TemplateBean?) {
        it?.let { eventFlow.emit(CodeEvent.SetTemplate(it)) }
    }

    /**
     * The toast text is a fixed prefix followed by the server's errMsg.
     */
    suspend fun emitTemplateError(it: ApiError) {
        eventFlow.emit(CodeEvent.ShowToast("模板设置失败，${it.errMsg}"))
    }

    /**
     * The reply body is typed Any, and loadItemDetail ignores it.
     */
    suspend fun addTemplateCount(tid:Int): ApiResult<Any> {
        return apiService.getQrTemplateUsageCount(
            RequestParamsUtils.addUserParams(
                HashMap<String, Any>().apply {
                    put("tid", tid)
                }
            )
        )
    }

    /**
     * Sends the content as text along with a fixed qrtype value; searchMaterials decides whether
     * this runs at all.
     */
    suspend fun addLiveCodeMakeHistory(content: String): ApiResult<Any> {
        return apiService.addQrMakeRecord(
            RequestParamsUtils.addUserParams(
                HashMap<String, Any>().apply {
                    put("qrtype", 8)
                    put("text", content)
                }
            )
        )
    }

    /**
     * Does no I/O and builds a fixed list of six label-and-icon entries. The order of the add
     * calls is the order of the list.
     */
    suspend fun LoadBeautifyOption():SnapshotStateList<BeautifyItemBean>{
        return mutableStateListOf<BeautifyItemBean>().apply {
           add(BeautifyItemBean("模板",R.mipmap.ic_beautify_moudel))
           add(BeautifyItemBean("颜色",R.mipmap.ic_beautify_color))
           add(BeautifyItemBean("文字",R.mipmap.ic_beautify_text))
           add(BeautifyItemBean("图标",R.mipmap.ic_beautify_icon))
           add(BeautifyItemBean("背景",R.mipmap.ic_beautify_background))
           add(BeautifyItemBean("码眼",R.mipmap.ic_beautify_eyes))
       }
    }
    /**
     * Builds four fixed entries, and only the first gets true as its last argument. This matches
     * the 0 default of getSelectedFrameIndex.
     */
    suspend fun LoadCodeEyesLocation():SnapshotStateList<CodeEyesLocation>{
        return mutableStateListOf<CodeEyesLocation>().apply {
            add(CodeEyesLocation("左上角",R.mipmap.ic_code_eyes_location_left_top_normal,R.mipmap.ic_code_eyes_location_left_top_selected,true))
            add(CodeEyesLocation("右上角",R.mipmap.ic_code_eyes_location_right_top_normal,R.mipmap.ic_code_eyes_location_right_top_selected,false))
            add(CodeEyesLocation("左下角",R.mipmap.ic_code_eyes_location_left_bottom_normal,R.mipmap.ic_code_eyes_location_left_bottom_selected,false))
            add(CodeEyesLocation("全部",R.mipmap.ic_code_eyes_location_all_normal,R.mipmap.ic_code_eyes_location_all_selected,false))
        }
    }

    // postRequest / load 即 BaseViewModel 的 launchRequest / launchLocal
    private fun <T> postRequest(
        requestBlock: suspend CoroutineScope.() -> ApiResult<T>,
        onSuccess: (T) -> Unit,
        onFailure: (ApiError) -> Unit,
        showLoading: Boolean = false
    ) = launchRequest(requestBlock, onSuccess, onFailure, isShowDialog = showLoading)

    /**
     * A thin wrapper over launchLocal that keeps the dispatcher explicit at each call site.
     */
    private fun <T> load(
        dispatcher: CoroutineDispatcher,
        extractor: suspend () -> T,
        onSuccess: (T) -> Unit,
        showLoading: Boolean
    ) = launchLocal(dispatcher, extractor, onSuccess, showLoading)
}
