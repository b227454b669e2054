package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope

import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel

import app.model.BackgroundBean
import app.model.BeautifyColorfulBean
import app.model.CodeEyesLocation
import app.model.CodeEyesShape
import app.model.LiveCodeResultBean
import app.model.TemplateBean

import app.action.TemplateEditAction
import config.AppConfig
import app.barcode.event.CodeEvent
import app.state.BeautifyState

import app.paging.BaseListResult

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
    private val apiService: MineRepository by lazy { MineRepository.getInstance() }

    // 美化功能的状态管理，包含所有美化相关的配置（图标、颜色、背景、模板等）
    private val beautifyState: MutableState<BeautifyState> = mutableStateOf(
        BeautifyState()
    )

    // 主颜色选项列表（动态数组，用于渲染UI列表）
    private var primaryColors: SnapshotStateList<BeautifyColorfulBean> = mutableStateListOf()
    // 次要颜色选项列表（动态数组，用于渲染UI列表）
    private var secondaryColors: SnapshotStateList<BeautifyColorfulBean> = mutableStateListOf()
    // 阴影颜色选项列表（动态数组，用于渲染UI列表）
    private var shadowColors: SnapshotStateList<BeautifyColorfulBean> = mutableStateListOf()
    // 边框颜色选项列表（动态数组，用于渲染UI列表）
    private var borderColors: SnapshotStateList<BeautifyColorfulBean> = mutableStateListOf()
    // 二维码眼睛位置样式列表（动态数组，用于渲染UI列表）
    private var frameItems: SnapshotStateList<CodeEyesLocation> = mutableStateListOf()
    // 线条粗细选项列表（动态数组，用于渲染UI列表）
    private var lineSizes: SnapshotStateList<CodeEyesShape> = mutableStateListOf()
    // 字体大小选项列表（动态数组，用于渲染UI列表）
    private var fontSizes: SnapshotStateList<CodeEyesShape> = mutableStateListOf()
    // 背景颜色选项列表（动态数组，用于渲染UI列表）
    private var backgroundColors: SnapshotStateList<BeautifyColorfulBean> = mutableStateListOf()

    // 事件发射 Flow，用于向UI层发射事件（SharedFlow）
    private val eventFlow = MutableSharedFlow<CodeEvent>()
    // 对外暴露的事件流，用于订阅事件
    val events: SharedFlow<CodeEvent> = eventFlow.asSharedFlow()

    /**
     * Construction starts the options load right away, so the first screen gets option data
     * without sending an action.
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
        // This runs before every action, so the option list is reloaded whichever branch follows.
        loadBeautifyOption()
        when (action) {
            is TemplateEditAction.beautifyOption -> {
                loadBeautifyOption()
            }

            is TemplateEditAction.beautifyIconOption -> {
                loadIconOptions()
            }

            is TemplateEditAction.beautifyTemplate -> {
                loadTemplatePage(action.readPage())
            }

            is TemplateEditAction.beautifyColor -> {
                loadColors()
            }

            is TemplateEditAction.beautifyTextColor -> {
                loadShadowColors()
            }

            is TemplateEditAction.beautifyBackground -> {
                loadBackgroundPage(action.readLastId())
            }

            is TemplateEditAction.beautifyCodeEyesLocation -> {
                loadFrames()
            }

            is TemplateEditAction.beautifyCodeEyesShape -> {
                // The eye-shape screen needs line sizes, font sizes and colors together. Each
                // loader skips filling a list that is already populated.
                loadLineSizes()
                loadFontSizes()
                loadColors()
            }

            is TemplateEditAction.StaticCode2LiveCode -> {
                // Expiry is passed through to the result event, so the UI gets the value it asked
                // for alongside the server result.
                searchAndGenerate(
                    action.type,
                    action.readContent(),
                    action.getExpiry(),
                )
            }

            is TemplateEditAction.AddTemplateCount -> {
                loadItemDetail(action.readTid())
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
        // Assigning a new value is what notifies Compose readers of beautifyState. Changing fields
        // inside the current value does not.
        beautifyState.value = state
    }

    /**
     * 获取次要颜色列表
     *
     * @return 返回次要颜色列表的 SnapshotStateList
     */
    fun getSecondaryColors(): SnapshotStateList<BeautifyColorfulBean> {
        return secondaryColors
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
        // On success, the content is recorded first and then the result is emitted. Events go
        // through viewModelScope, so they are dropped once the ViewModel is cleared.
        postRequest<LiveCodeResultBean>(
            requestBlock = { StaticCodeLiveRequest(type, expiry, search, apiService).callRequest() },
            onSuccess = {
                searchMaterials(search)
                viewModelScope.launch { eventFlow.emit(CodeEvent.LiveCodeResult(it, expiry)) }

            },
            onFailure = {
                viewModelScope.launch { eventFlow.emit(CodeEvent.LiveCodeError(it)) }
            },
            showLoading = true
        )
    }

    /**
     * 获取背景颜色列表
     *
     * @return 返回背景颜色列表的 SnapshotStateList
     */
    fun getBackgroundColors(): SnapshotStateList<BeautifyColorfulBean> {
        return backgroundColors
    }

    /**
     * 获取字体大小选项列表
     *
     * @return 返回字体大小列表的 SnapshotStateList
     */
    fun getFontSizes(): SnapshotStateList<CodeEyesShape> {
        return fontSizes
    }

    /**
     * 获取二维码眼睛位置样式列表
     *
     * @return 返回眼睛位置样式列表的 SnapshotStateList
     */
    fun getFrameItems(): SnapshotStateList<CodeEyesLocation> {
        return frameItems
    }

    /**
     * 获取线条粗细选项列表
     *
     * @return 返回线条粗细列表的 SnapshotStateList
     */
    fun getLineSizes(): SnapshotStateList<CodeEyesShape> {
        return lineSizes
    }

    /**
     * 获取主颜色选项列表
     *
     * @return 返回主颜色列表的 SnapshotStateList
     */
    fun getPrimaryColors(): SnapshotStateList<BeautifyColorfulBean> {
        return primaryColors
    }

    /**
     * 获取阴影颜色选项列表
     *
     * @return 返回阴影颜色列表的 SnapshotStateList
     */
    fun getShadowColors(): SnapshotStateList<BeautifyColorfulBean> {
        return shadowColors
    }

    /**
     * 获取当前选中的背景颜色
     *
     * 如果没有选中项，默认返回第二个颜色（索引1）。
     *
     * @return 返回选中的背景颜色值
     */
    fun getSelectedBackgroundColor(): Int {
        backgroundColors.forEach {
            if (it.isSelected) {
                return it.color
            }
        }
        // When nothing is selected, the second entry is the default. The list must hold at least
        // two items or this throws IndexOutOfBoundsException.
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
        // 清除所有选择状态
        getBeautifyState().beautifyBackground.items.forEach {
            // Items are changed in place and beautifyState.value is not reassigned here.
            it.isSelected = false
        }
        // 设置新的选中项
        getBeautifyState().beautifyBackground.items[position].isSelected = true

        // 复制状态（结果未使用）
        getBeautifyState().beautifyBackground.copy(
            items = getBeautifyState().beautifyBackground.items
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
        val originList = getBeautifyState().beautifyIconsOption

        // 清除所有选择状态
        originList.forEach {
            // The same list instance is cleared and then passed into the new state below, so old
            // and new state share these items.
            it.isSelected = false
        }

        // 设置新的选中项
        originList[position].isSelected = true

        // 更新状态
        setBeautifyState(
            getBeautifyState().copy(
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
        // Each item is replaced with a copy instead of having isSelected changed in place. A set()
        // on the SnapshotStateList is what Compose observes, so readers recompose. An out-of-range
        // position leaves every item unselected.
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
            primaryColors.forEachIndexed { index, it ->
                primaryColors[index] = it.copy(isSelected = index == position)
            }
        } else {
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
        shadowColors.forEach {
            if (it.isSelected) {
                return it.color
            }
        }
        // The fallback is index 1, so shadowColors needs at least two entries when none is
        // selected.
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
        fontSizes.forEachIndexed { index, it ->
            if (it.isSelected) {
                // The result is 1-based: selecting the first entry (index 0) returns 1. The
                // default of 2 matches the second entry.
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
        frameItems.forEachIndexed { index, it ->
            if (it.isSelected) {
                // Unlike the size getters, this is 0-based and falls back to the first entry.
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
        lineSizes.forEachIndexed { index, it ->
            if (it.isSelected) {
                // The result is 1-based: index 0 returns 1. The default of 2 matches the second
                // entry.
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
        borderColors.forEach {
            if (it.isSelected) {
                return it.color
            }
        }
        // The fallback is index 1, so borderColors needs at least two entries when none is
        // selected.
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
        shadowColors.forEachIndexed { index, it ->
            shadowColors[index] = it.copy(isSelected = index == position)
        }
    }

    /**
     * 获取边框颜色列表
     *
     * @return 返回边框颜色列表的 SnapshotStateList
     */
    fun getBorderColors(): SnapshotStateList<BeautifyColorfulBean> {
        return borderColors
    }

    /**
     * 标记模板为已购买
     *
     * 将指定模板ID的模板标记为已购买状态。
     *
     * @param tid 要标记为已购买的模板ID
     */
    fun markTemplateBought(tid: Int) {
        getBeautifyState().beautifyTemplate.items.forEach {
            if (it.tid == tid) {
                // Every item with a matching tid is marked, and a tid that matches nothing changes
                // nothing.
                it.isbuy = 1
            }
        }
        // 复制状态（结果未使用）
        getBeautifyState().beautifyTemplate.copy(
            items = getBeautifyState().beautifyTemplate.items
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
        getBeautifyState().beautifyTemplate.items.forEach {
            it.isSelected = false
        }
        // Template flags are changed in place on the shared items, and beautifyState.value is not
        // reassigned.
        getBeautifyState().beautifyTemplate.items[position].isSelected = true

        // 复制状态（结果未使用）
        getBeautifyState().beautifyTemplate.copy(
            items = getBeautifyState().beautifyTemplate.items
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
        // The outcome is reported only through events. Nothing in beautifyState changes here.
        postRequest<TemplateBean>(
            requestBlock = {
                GetTemplateDetails(tid, apiService).callRequest()
            },
            onSuccess = {
                viewModelScope.launch { eventFlow.emit(CodeEvent.TemplateDetails(it)) }
            },
            onFailure = {
                viewModelScope.launch { eventFlow.emit(CodeEvent.TemplateError(it)) }

            }
        )
    }

    /**
     * 设置主颜色列表
     *
     * 用于更新主颜色选项列表。
     *
     * @param colors 新的主颜色列表
     */
    fun setPrimaryColors(colors: SnapshotStateList<BeautifyColorfulBean>) {
        // This swaps the reference. A caller still holding the previous list from getPrimaryColors
        // will not see later selections or loads.
        this.primaryColors = colors
    }

    /**
     * 设置次要颜色列表
     *
     * 用于更新次要颜色选项列表。
     *
     * @param colors 新的次要颜色列表
     */
    fun setSecondaryColors(colors: SnapshotStateList<BeautifyColorfulBean>) {
        this.secondaryColors = colors
    }

    /**
     * 设置阴影颜色列表
     *
     * 用于更新阴影颜色选项列表。
     *
     * @param colors 新的阴影颜色列表
     */
    fun setShadowColors(colors: SnapshotStateList<BeautifyColorfulBean>) {
        this.shadowColors = colors
    }

    /**
     * 设置眼睛位置样式列表
     *
     * 用于更新眼睛位置样式列表。
     *
     * @param frameItems 新的眼睛位置样式列表
     */
    fun setFrameItems(frameItems: SnapshotStateList<CodeEyesLocation>) {
        this.frameItems = frameItems
    }

    /**
     * 设置线条粗细选项列表
     *
     * 用于更新线条粗细选项列表。
     *
     * @param lineSizes 新的线条粗细选项列表
     */
    fun setLineSizes(lineSizes: SnapshotStateList<CodeEyesShape>) {
        this.lineSizes = lineSizes
    }

    /**
     * 设置字体大小选项列表
     *
     * 用于更新字体大小选项列表。
     *
     * @param fontSizes 新的字体大小选项列表
     */
    fun setFontSizes(fontSizes: SnapshotStateList<CodeEyesShape>) {
        this.fontSizes = fontSizes
    }

    /**
     * 设置背景颜色列表
     *
     * 用于更新背景颜色选项列表。
     *
     * @param backgroundColors 新的背景颜色选项列表
     */
    fun setBackgroundColors(backgroundColors: SnapshotStateList<BeautifyColorfulBean>) {
        // This swaps the reference. getSelectedBackgroundColor then reads the new list, which
        // needs two items if none is selected.
        this.backgroundColors = backgroundColors
    }

    /**
     * 设置边框颜色列表
     *
     * 用于更新边框颜色选项列表。
     *
     * @param borderColors 新的边框颜色选项列表
     */
    fun setBorderColors(borderColors: SnapshotStateList<BeautifyColorfulBean>) {
        this.borderColors = borderColors
    }

    /**
     * 获取美化状态
     *
     * 返回当前的美化状态对象，包括选项、模板、背景等数据。
     *
     * @return 返回当前的美化状态
     */
    fun getBeautifyState(): BeautifyState {
        return beautifyState.value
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
        postRequest<BaseListResult<TemplateBean>>(
            requestBlock = { LoadTemplatePage(page, apiService = apiService).callRequest() },
            onSuccess = {
                if (page > 1) {
                    // 追加到现有列表（直接修改当前模板对象的列表）
                    val beautifyTemplate = getBeautifyState().beautifyTemplate
                    // For page 2 and later, results are appended to a new list assigned to the
                    // current template object. Page 1 or lower replaces the whole template value.
                    // For example, page 2 with 10 new items on top of 20 gives 30.
                    beautifyTemplate.items = getBeautifyState().beautifyTemplate.items.toMutableList()
                        .apply { addAll(it.items) }
                    setBeautifyState(
                        getBeautifyState().copy(
                            beautifyTemplate = beautifyTemplate
                        )
                    )
                } else {
                    // 直接替换整个模板列表
                    setBeautifyState(
                        getBeautifyState().copy(
                            beautifyTemplate = it,
                        )
                    )
                }
            },
            onFailure = {
                getBeautifyState().copy(
                    beautifyTemplate = getBeautifyState().beautifyTemplate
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
        // This is fire-and-forget: both callbacks are empty, so the UI gets no result or error.
        postRequest<Any>(
            requestBlock = { AddTemplateCount(tid, apiService = apiService).callRequest() },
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
        postRequest<BaseListResult<BackgroundBean>>(
            requestBlock = { LoadBackgroundItems(page, apiService).callRequest() },
            onSuccess = {
                if (page > 0) {
                    // 追加到现有列表（直接修改当前背景对象的列表）
                    val beautifyBackground = getBeautifyState().beautifyBackground
                    // A fresh mutable list is built and assigned onto the existing background
                    // object, so that object is changed before the new state wraps it.
                    beautifyBackground.items = getBeautifyState().beautifyBackground.items.toMutableList()
                        .apply { addAll(it.items) }
                    setBeautifyState(
                        getBeautifyState().copy(
                            beautifyBackground = beautifyBackground
                        )
                    )
                } else {
                    // 直接替换整个背景列表
                    setBeautifyState(
                        getBeautifyState().copy(
                            beautifyBackground = it,
                        )
                    )
                }
            },
            onFailure = {
                getBeautifyState().copy(
                    beautifyBackground = getBeautifyState().beautifyBackground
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
        load(
            Dispatchers.IO,
            extractor = { LoadBeautifyOption() },
            onSuccess = { optionsList ->
                setBeautifyState(
                    getBeautifyState().copy(
                        beautifyOptions = optionsList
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
        load(
            Dispatchers.IO,
            extractor = { LoadIconOptions() },
            onSuccess = { iconOptionsList ->
                setBeautifyState(
                    getBeautifyState().copy(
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
        load(
            Dispatchers.IO,
            extractor = { LoadColors() },
            onSuccess = { newList ->
                if (primaryColors.isEmpty()) {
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
            extractor = { LoadBorderColors() },
            onSuccess = { newList ->
                if (borderColors.isEmpty()) {
                    // The list is filled once only, and later loads while it is non-empty are
                    // ignored.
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
            extractor = { LoadLineSizes() },
            onSuccess = { newList ->
                if (lineSizes.isEmpty()) {
                    // The list is filled once only, and later loads while it is non-empty are
                    // ignored.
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
            extractor = { LoadFontSizes() },
            onSuccess = { newList ->
                if (fontSizes.isEmpty()) {
                    // The list is filled once only, and later loads while it is non-empty are
                    // ignored.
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
                    // The list is filled once only, and later loads while it is non-empty are
                    // ignored.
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
        // Empty content or no login skips the request entirely, and no event is emitted either
        // way.
        if (search.isEmpty() || !AppConfig.isLogin()) return
        postRequest<Any>(
            requestBlock = { AddLiveCodeMakeHistory(search, apiService).callRequest() },
            onSuccess = {},
            onFailure = {}
        )
    }
}
