/*
 * Holds the state behind a barcode-making screen: barcode symbologies, beautify options, frame
 * colors, paged background images and paged templates, plus image uploads and usage reports. UI
 * calls arrive through onAction, which routes each BarCodeAction to a loader or selector. Fixed
 * local lists are built on Dispatchers.IO via launchLocal and passed to a fill method. Server data
 * comes from launchRequest calls to MineRepository, with user parameters added by
 * RequestParamsUtils. Results land in the barCodeTypes and frameColors snapshot lists, in the
 * uiState flow, or as one-off TemplateEvent values on eventFlow.
 */
package com.ellano.qrcodeapp.viewmodel

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.viewModelScope
import app.action.BarCodeAction
import app.barcode.event.TemplateEvent
import app.model.BarCodeAddSingleRecordBean
import app.model.BarCodeTypeBean
import app.model.BeautifyColorfulBean
import app.model.BeautifyItemBean
import app.state.BarCodeState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.utils.FileUtils
import com.ellano.qrcodeapp.utils.JsonUtils
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

class BarCodeViewModel : BaseViewModel() {
    /**
     * The repository instance is looked up on the first access of apiService, not when the view
     * model is created.
     */
    private val apiLazy = lazy { createApiService() }

    private val apiService: MineRepository
        get() = apiLazy.value

    private fun createApiService(): MineRepository {
        return MineRepository.getInstance()
    }

    // 条码类型列表
    var barCodeTypes = mutableStateListOf<BarCodeTypeBean>()
    /**
     * Builds the fixed symbology list off the main thread. Each bean carries a display name, an
     * input hint and a format key string. The first entry is the preselected default and uses the
     * same "CODE_128" key as the second entry.
     */
    fun initBarCodeType() {
        launchLocal(
            dispatcher = Dispatchers.IO,
            block = {
                val barCodeTypes = mutableStateListOf<BarCodeTypeBean>()
                barCodeTypes.add(
                    BarCodeTypeBean(
                        "通用",
                        "没特殊需求，用这个就可以，输入常见字母和符号！", "CODE_128", true
                    )
                )
                barCodeTypes.add(BarCodeTypeBean("CODE-128", "字母，无特殊字符","CODE_128"))
                barCodeTypes.add(BarCodeTypeBean("PDF417", "字母、数字，无特殊字符","PDF_417"))
                barCodeTypes.add(BarCodeTypeBean("ITF", "偶数位数字","ITF"))
                barCodeTypes.add(BarCodeTypeBean("EAN-8", "7位数字和1位校验数字","EAN_8"))
                barCodeTypes.add(BarCodeTypeBean("EAN-13", "12位数字和1位校验数字","EAN_13"))
                barCodeTypes.add(BarCodeTypeBean("UPC-A", "11位数字和1位校验数字","UPC_A"))
                barCodeTypes.add(BarCodeTypeBean("UPC-E", "7位数字和1位校验数字","UPC_E"))
                barCodeTypes.add(
                    BarCodeTypeBean(
                        "CODABAR", "仅数字、-、＄、：、/、+。并且应以A、B、C、D中的一个开头和结尾。","CODABAR"
                    )
                )
                barCodeTypes.add(
                    BarCodeTypeBean(
                        "CODE 39", "仅A-Z、数字、一、…、空格、＄、人+、%","CODE_39"
                    )
                )
                barCodeTypes.add(
                    BarCodeTypeBean(
                        "CODE 93", "仅A-Z、数字、一、…、空格、＄、人+、%","CODE_93"
                    )
                )
                barCodeTypes.add(
                    BarCodeTypeBean(
                        "Data Matrix", "字母、数字，无特殊字符","DATA_MATRIX"
                    )
                )
                barCodeTypes
            },
            onSuccess = { remember ->
                fillBarCodeTypes(this@BarCodeViewModel, remember)
            }
        )
    }

    // 美化选项
    fun loadBeautifyOption() {
        // Builds the six beautify tabs with their icon resources and stores them in
        // uiState.beautifyOption. Unlike the type and color lists, a repeat call replaces the
        // stored list instead of being ignored.
        launchLocal(
            dispatcher = Dispatchers.IO,
            block = {
                val beautifyOptions = mutableStateListOf<BeautifyItemBean>()
                beautifyOptions.add(BeautifyItemBean("模板", R.mipmap.ic_beautify_moudel))
                beautifyOptions.add(BeautifyItemBean("颜色", R.mipmap.ic_beautify_color))
                beautifyOptions.add(BeautifyItemBean("文字", R.mipmap.ic_beautify_text))
                beautifyOptions.add(BeautifyItemBean("内嵌内容", R.mipmap.ic_beautify_embed))
                beautifyOptions.add(BeautifyItemBean("边框", R.mipmap.ic_beautify_frame))
                beautifyOptions.add(BeautifyItemBean("背景", R.mipmap.ic_beautify_background))
                beautifyOptions
            },
            onSuccess = { remember ->
                applyBeautifyOptions(this@BarCodeViewModel, remember)
            }
        )
    }

    var isFirstLoad = true

    // 颜色列表
    var frameColors = mutableStateListOf<BeautifyColorfulBean>()
    /**
     * Builds the frame color palette in rows of related shades. Index 1 is black, which
     * selectedFrameColor uses when no entry is selected.
     */
    fun loadFrameColors() {
        launchLocal(
            dispatcher = Dispatchers.IO,
            block = {
                val colorSeries = mutableStateListOf<BeautifyColorfulBean>()
                colorSeries.add(BeautifyColorfulBean(R.color.white))
                colorSeries.add(BeautifyColorfulBean(R.color.black))
                colorSeries.add(BeautifyColorfulBean(R.color.red))
                colorSeries.add(BeautifyColorfulBean(R.color.orange))
                colorSeries.add(BeautifyColorfulBean(R.color.yellow))
                colorSeries.add(BeautifyColorfulBean(R.color.green))
                colorSeries.add(BeautifyColorfulBean(R.color.blue_light))
                colorSeries.add(BeautifyColorfulBean(R.color.blue_4275FD))
                colorSeries.add(BeautifyColorfulBean(R.color.purple))
                colorSeries.add(BeautifyColorfulBean(R.color.gray_ececec))
                colorSeries.add(BeautifyColorfulBean(R.color.gray_a7a7a7))

                colorSeries.add(BeautifyColorfulBean(R.color.red_FFC5C5))
                colorSeries.add(BeautifyColorfulBean(R.color.orange_FFDF9F))
                colorSeries.add(BeautifyColorfulBean(R.color.yellow_FFEFC8))
                colorSeries.add(BeautifyColorfulBean(R.color.green_CEFF9F))
                colorSeries.add(BeautifyColorfulBean(R.color.blue_BFE9FF))
                colorSeries.add(BeautifyColorfulBean(R.color.blue_C7C6FF))
                colorSeries.add(BeautifyColorfulBean(R.color.purple_FFE4FE))
                colorSeries.add(BeautifyColorfulBean(R.color.gray_D8D8D8))
                colorSeries.add(BeautifyColorfulBean(R.color.gray_767676))

                colorSeries.add(BeautifyColorfulBean(R.color.red_F39494))
                colorSeries.add(BeautifyColorfulBean(R.color.orange_FFCC93))
                colorSeries.add(BeautifyColorfulBean(R.color.yellow_FFE5A3))
                colorSeries.add(BeautifyColorfulBean(R.color.green_B1E26E))
                colorSeries.add(BeautifyColorfulBean(R.color.blue_94DAFF))
                colorSeries.add(BeautifyColorfulBean(R.color.blue_A0AEFF))
                colorSeries.add(BeautifyColorfulBean(R.color.purple_FFE4FE))
                colorSeries.add(BeautifyColorfulBean(R.color.gray_B9B9B9))
                colorSeries.add(BeautifyColorfulBean(R.color.black_535353))

                colorSeries.add(BeautifyColorfulBean(R.color.red_EB4D4D))
                colorSeries.add(BeautifyColorfulBean(R.color.orange_FB8C00))
                colorSeries.add(BeautifyColorfulBean(R.color.yellow_FFD367))
                colorSeries.add(BeautifyColorfulBean(R.color.green_89C439))
                colorSeries.add(BeautifyColorfulBean(R.color.blue_4DC1FF))
                colorSeries.add(BeautifyColorfulBean(R.color.blue_608BFF))
                colorSeries.add(BeautifyColorfulBean(R.color.purple_CF43E0))
                colorSeries.add(BeautifyColorfulBean(R.color.gray_A3A3A3))
                colorSeries.add(BeautifyColorfulBean(R.color.black_383838))

                colorSeries.add(BeautifyColorfulBean(R.color.red_BD1616))
                colorSeries.add(BeautifyColorfulBean(R.color.orange_D45F00))
                colorSeries.add(BeautifyColorfulBean(R.color.yellow_FFC025))
                colorSeries.add(BeautifyColorfulBean(R.color.green_738400))
                colorSeries.add(BeautifyColorfulBean(R.color.blue_00A6FF))
                colorSeries.add(BeautifyColorfulBean(R.color.blue_2941B3))
                colorSeries.add(BeautifyColorfulBean(R.color.purple_A21AD7))
                colorSeries
            },
            onSuccess = { remember ->
                fillFrameColors(this@BarCodeViewModel, remember)
            }
        )
    }

    /**
     * Holds background, template, beautify option and pay config data. Every change goes through
     * update with copy, so collectors of uiStateFlow receive a new state object.
     */
    private val uiState = MutableStateFlow(BarCodeState())
    /**
     * Read-only view of uiState for the UI; writes stay inside the view model.
     */
    val uiStateFlow = uiState.asStateFlow()

    /**
     * Replaces the beautify option list in uiState on every call, with no emptiness check.
     */
    private fun applyBeautifyOptions(
        model: BarCodeViewModel,
        remember: SnapshotStateList<BeautifyItemBean>,
    ) {
        model.uiState.update {
            it.copy(beautifyOption = remember)
        }
    }
    /**
     * Only fills an empty list, so calling initBarCodeType again keeps the existing entries and
     * any selection instead of doubling them.
     */
    private fun fillBarCodeTypes(
        model: BarCodeViewModel,
        remember: SnapshotStateList<BarCodeTypeBean>,
    ) {
        if (model.barCodeTypes.isEmpty()) {
            model.barCodeTypes.addAll(remember)
        }
    }

    /**
     * Uses the same guard as fillBarCodeTypes: a second loadFrameColors call leaves the current
     * palette and its selection unchanged.
     */
    private fun fillFrameColors(
        model: BarCodeViewModel,
        remember: SnapshotStateList<BeautifyColorfulBean>,
    ) {
        if (model.frameColors.isEmpty()) {
            model.frameColors.addAll(remember)
        }
    }

    /**
     * Turns any object into a name-to-value map by reading each member property through Kotlin
     * reflection, after making private ones accessible. Null values and empty strings are left
     * out, so an object holding name = "" and count = 3 yields only count -> 3. A property whose
     * read throws is printed and skipped, and the remaining properties are still collected.
     * Because it is declared inside the view model, it can only be called with the view model in
     * scope.
     */
    fun Any.toFieldMap(): Map<String, Any> {
        val result = mutableMapOf<String, Any>()
        this::class.memberProperties.forEach { property ->
            try {
                // 允许访问私有属性
                property.isAccessible = true
                // 获取属性值
                val value = property.getter.call(this)
                // 过滤空值和空字符串
                if (value != null && value != "") {
                    result[property.name] = value
                }
            } catch (e: Exception) {
                // 忽略无法访问的属性
                println("无法访问字段: ${property.name}，原因: ${e.message}")
            }
        }
        return result
    }

    /**
     * Marks only the background at index as selected and clears all others; an index outside the
     * list leaves none selected. The list is rebuilt from copies, so the new state is a different
     * object from the old one.
     */
    fun selectBackground(index: Int) {
        uiState.update {
            it.copy(
                barCodeBackground = it.barCodeBackground.mapIndexed { i, bean ->
                    bean.copy(isSelected = i == index)
                }.toMutableStateList()
            )
        }
    }
    /**
     * Writes a new copy into every slot rather than changing beans in place, so the snapshot list
     * records a change for each item. With index 3, the ITF entry becomes the only selected entry
     * and the default first entry is cleared.
     */
    fun selectBarCodeType(index: Int) {
        barCodeTypes.forEachIndexed { i, item ->
            barCodeTypes[i] = item.copy(isSelected = i == index)
        }
    }

    /**
     * Follows the same pattern for the palette: exactly one color ends up selected when index is
     * in range, and none otherwise.
     */
    fun selectFrameColor(index: Int) {
        frameColors.forEachIndexed { i, item ->
            frameColors[i] = item.copy(isSelected = i == index)
        }
    }

    /**
     * Carries one-off results such as upload outcomes and loaded template details. It has no
     * replay buffer, so an event emitted while nothing collects eventFlow is dropped rather than
     * held.
     */
    private val events = MutableSharedFlow<TemplateEvent>()
    val eventFlow = events.asSharedFlow()

    /**
     * Sets isbuy to 1 on every template whose tid matches and leaves the other templates as they
     * are. An unknown tid produces a list equal to the old one.
     */
    fun markTemplateById(tid: Int) {
        uiState.update { state ->
            state.copy(
                barCodeTemplate = state.barCodeTemplate.map { item ->
                    if (item.tid == tid) {
                        item.copy(isbuy = 1)
                    } else {
                        item
                    }
                }.toMutableStateList()
            )
        }
    }


    fun uploadCustomBackground(context: Context, uri: Uri) {
        launchRequest(block = {
            val params = hashMapOf<String, Any>()
            val imageFile = FileUtils.copyUriToCache(context, uri)
            val requestParams: HashMap<String, Any> = RequestParamsUtils.addUserParams(params)
            apiService.uploadFile(requestParams,imageFile!!,"image/*")
        }, success = { result ->
            viewModelScope.launch {
                // emit suspends, so it runs in its own coroutine on viewModelScope.
                events.emit(TemplateEvent.UploadBackgroundSuccess(result.url))
            }
        }, error = { error ->
            viewModelScope.launch {
                events.emit(TemplateEvent.UploadFailed)
            }
        }, isShowDialog = true, isShowErrorToast = false)
    }
    /**
     * Follows the same upload path as uploadCustomBackground. Only the success event differs:
     * UploadTemplateSuccess lets collectors tell a template image from a background.
     */
    fun uploadCustomTemplate(context: Context, uri: Uri) {
        launchRequest(block = {
            val params = hashMapOf<String, Any>()
            val imageFile = FileUtils.copyUriToCache(context, uri)
            val requestParams: HashMap<String, Any> = RequestParamsUtils.addUserParams(params)
            apiService.uploadFile(requestParams,imageFile!!,"image/*")
        }, success = { result ->
            viewModelScope.launch {
                events.emit(TemplateEvent.UploadTemplateSuccess(result.url))
            }
        }, error = { error ->
            viewModelScope.launch {
                events.emit(TemplateEvent.UploadFailed)
            }
        }, isShowDialog = true, isShowErrorToast = false)
    }

    /**
     * Sends the record's non-empty fields, gathered with toFieldMap, together with user
     * parameters. If reflection throws as a whole, the request still goes out with only the user
     * parameters. Neither the response nor any error is used.
     */
    fun addBarCodeSingleRecord(barCodeAddSingleRecordBean: BarCodeAddSingleRecordBean) {
        launchRequest(block = {
            val params = hashMapOf<String, Any>()
            try {
                params.putAll(barCodeAddSingleRecordBean.toFieldMap())
            } catch (e: Exception) {
                // 反射失败时忽略
            }
            val requestParams: HashMap<String, Any> = RequestParamsUtils.addUserParams(params)
            apiService.addBarMakeRecord(requestParams)
        }, { result ->
        }, { error ->
        })
    }

    /**
     * Acts as the single entry point for the screen. Each action goes to one method along with its
     * payload, such as lastId, page, tid, index, or the upload context and uri.
     */
    fun onAction(action: BarCodeAction) {
        when (action) {
            is BarCodeAction.BeautifyOption -> loadBeautifyOption()
            is BarCodeAction.BarCodeBackground -> getBackgroundData(action.lastId)
            is BarCodeAction.BarCodeTemplate -> getBarCodeTemplate(action.page)
            is BarCodeAction.BarCodeTemplateDetails -> getBarCodeTemplateDetails(action.tid)
            is BarCodeAction.BarCodeTemplateCheck -> selectTemplate(action.index)
            is BarCodeAction.BarCodeTemplateCount -> addTemplateCount(action.tid)
            is BarCodeAction.BarCodeAddSingleRecord -> addBarCodeSingleRecord(action.record)
            is BarCodeAction.TemplatePayConfig -> getTemplatePayConfig()

            is BarCodeAction.UploadCustomBackground -> uploadCustomBackground(
                action.context,
                action.uri
            )

            is BarCodeAction.UploadCustomTemplate -> uploadCustomTemplate(
                action.context,
                action.uri
            )
        }
    }

    /**
     * Loads background images keyed by lastId. A value of 0 starts over, and any other value
     * appends to the list already held.
     */
    fun getBackgroundData(lastId: Int) {
        // 获取背景图数据
        launchRequest(block = {
            val params = hashMapOf<String, Any>()
            params["lastid"] = lastId
            val requestParams: HashMap<String, Any> = RequestParamsUtils.addUserParams(params)
            apiService.getBarBgimgList(requestParams)
        }, { result ->
            val json = JsonUtils.toJson2(result)
            uiState.update {
                // With lastId 0 the fetched items replace the list; otherwise they are appended,
                // so 20 held plus 20 fetched gives 40. The server's total is stored alongside.
                it.copy(barCodeBackground = (if (lastId == 0) result.items else it.barCodeBackground + result.items).toMutableStateList(), barCodeBackgroundTotal = result.total)
            }
        }, { error ->
            // 失败时以已有数据数量作为总数
            uiState.update {
                // On failure the list is kept and the total is set to the count already held, so
                // 40 held gives a total of 40.
                it.copy(barCodeBackground = it.barCodeBackground, barCodeBackgroundTotal = it.barCodeBackground.size)
            }
        })
    }

    /**
     * Loads templates in pages of 20, where page 1 is the first page.
     */
    fun getBarCodeTemplate(page: Int) {
        launchRequest(block = {
            val params = hashMapOf<String, Any>()
            params["page"] = page
            params["limit"] = 20
            val requestParams: HashMap<String, Any> = RequestParamsUtils.addUserParams(params)
            apiService.getBarTplList(requestParams)
        }, { result ->
            uiState.update {
                // Page 1 replaces the template list and later pages append to it. Requesting page
                // 1 again therefore discards any local selection and isbuy changes made to the
                // previous items.
                it.copy(
                    barCodeTemplate = (if (page == 1) result.items else it.barCodeTemplate + result.items).toMutableStateList(),
                    barCodeTemplateTotal = result.total
                )
            }
        }, { error ->
            // 失败时以已有数据数量作为总数
            uiState.update {
                // As with backgrounds, a failed page keeps the list and sets the total to its
                // current size.
                it.copy(
                    barCodeTemplate = it.barCodeTemplate,
                    barCodeTemplateTotal = it.barCodeTemplate.size
                )
            }
        })
    }

    /**
     * Fetches one template's detail and passes it on as AutoLoadTemplate through eventFlow instead
     * of storing it in uiState, so only a collector active at that moment receives it. Nothing is
     * emitted on error.
     */
    fun getBarCodeTemplateDetails(tid: Int) {
        launchRequest(block = {
            val params = hashMapOf<String, Any>()
            params["tid"] = tid
            val requestParams: HashMap<String, Any> = RequestParamsUtils.addUserParams(params)
            apiService.getBarTplDetail(requestParams)
        }, { result ->
            viewModelScope.launch {
                events.emit(
                    TemplateEvent.AutoLoadTemplate(
                        result
                    )
                )
            }
        }, { error ->
        }, isShowDialog = true, isShowErrorToast = false)
    }

    /**
     * Reached only through BarCodeTemplateCheck. It selects by list position, not by tid, so the
     * index must match the current order of barCodeTemplate.
     */
    private fun selectTemplate(index: Int) {
        uiState.update {
            it.copy(
                barCodeTemplate = it.barCodeTemplate.mapIndexed { i, bean ->
                    bean.copy(isSelected = i == index)
                }.toMutableStateList()
            )
        }
    }
    /**
     * Reports one use of template tid to the server; the reply is not kept.
     */
    private fun addTemplateCount(tid: Int) {
        launchRequest(block = {
            val params = hashMapOf<String, Any>()
            params["tid"] = tid
            val requestParams: HashMap<String, Any> = RequestParamsUtils.addUserParams(params)
            apiService.getBarTemplateUsageCount(requestParams)
        }, { result ->
        }, { error ->
        })
    }

    /**
     * Returns the color resource of the selected frame color. When none is selected, it returns
     * the second palette entry, which is black in the order loadFrameColors adds them.
     */
    val selectedFrameColor: Int
        get() = frameColors.find { it.isSelected }?.color ?: frameColors[1].color


    /**
     * Before initBarCodeType has filled the list, returns a bean equal to that list's default
     * first entry, so callers get the same CODE_128 default either way. Afterwards it returns the
     * selected entry, or the first entry if none is selected.
     */
    val selectedBarCodeType: BarCodeTypeBean
        get() = when {
            barCodeTypes.isEmpty() -> BarCodeTypeBean("通用", "没特殊需求，用这个就可以，输入常见字母和符号！", "CODE_128", true)
            else -> barCodeTypes.find { it.isSelected } ?: barCodeTypes[0]
        }

    /**
     * Fetches the pay configuration using only user parameters and stores it in
     * uiState.templatePayConfig. An error leaves the previous value in place.
     */
    fun getTemplatePayConfig() {
        launchRequest(block = {
            val map = hashMapOf<String, Any>()
            val requestParams: HashMap<String, Any> = RequestParamsUtils.addUserParams(map)
            apiService.getSingleTpl(requestParams)
        }, success = { result ->
            uiState.update {
                it.copy(templatePayConfig = result)
            }
        }, error = { error ->
        },)
    }
}
