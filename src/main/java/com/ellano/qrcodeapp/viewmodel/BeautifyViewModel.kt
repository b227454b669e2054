package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import app.barcode.event.CodeEvent
import app.model.BackgroundBean
import app.model.BeautifyItemBean
import app.model.CodeEyesLocation
import app.model.TemplateBean
import network.ApiError
import network.ApiResult
import app.paging.BaseListResult

class BeautifyViewModel : BaseViewModel() {
    suspend fun loadBackgroundItems(lastId: Int): ApiResult<BaseListResult<BackgroundBean>> {
        return apiService.getBackgroundList(
            RequestParamsUtils.RequestUtilsInstance.addUserParams(
                HashMap<String, Any>().apply {
                    // Paging is by last id rather than page number: pass the last id of the
                    // previous page to get up to 20 more items.
                    put("lastid", lastId)
                    put("limit", 20)
                    // classify is fixed at 1, so this method only ever requests that one
                    // background category.
                    put("classify", 1)
                }
            )
        )
    }

    suspend fun getTemplateDetails(id: Int): ApiResult<TemplateBean> {
        return apiService.getTemplateDetails(
            RequestParamsUtils.RequestUtilsInstance.addUserParams(
                HashMap<String, Any>().apply {
                    put("tid", id)
                }
            )
        )
    }

    /**
     * A null template is passed on as is inside SetTemplate, not dropped.
     */
    suspend fun emitTemplateDetails(it: TemplateBean?) {
        eventFlow.emit(CodeEvent.SetTemplate(it))
    }

    suspend fun emitTemplateError(it: ApiError) {
        // The toast text reads "template setting failed" followed by the server's error message.
        eventFlow.emit(CodeEvent.ShowToast("模板设置失败，${it.errMsg}"))
    }

    suspend fun addTemplateCount(tid:Int): ApiResult<Any> {
        return apiService.addTemplateCount(
            RequestParamsUtils.RequestUtilsInstance.addUserParams(
                HashMap<String, Any>().apply {
                    put("tid", tid)
                }
            )
        )
    }

    suspend fun addLiveCodeMakeHistory(content: String): ApiResult<Any> {
        return apiService.addMakeHistory(
            RequestParamsUtils.RequestUtilsInstance.addUserParams(
                HashMap<String, Any>().apply {
                    // qrtype is fixed at 8, so every history entry this method writes is recorded
                    // under that one type, whatever the content.
                    put("qrtype", 8)
                    put("text", content)
                }
            )
        )
    }

    suspend fun loadBeautifyOption():SnapshotStateList<BeautifyItemBean>{
        return mutableStateListOf<BeautifyItemBean>().apply {
           // Order here is the order the options are built in; the labels read template, color,
           // text, icon, background and eyes.
           add(BeautifyItemBean("模板",R.mipmap.ic_beautify_moudel))
           add(BeautifyItemBean("颜色",R.mipmap.ic_beautify_color))
           add(BeautifyItemBean("文字",R.mipmap.ic_beautify_text))
           add(BeautifyItemBean("图标",R.mipmap.ic_beautify_icon))
           add(BeautifyItemBean("背景",R.mipmap.ic_beautify_background))
           add(BeautifyItemBean("码眼",R.mipmap.ic_beautify_eyes))
       }
    }
    suspend fun loadCodeEyesLocation():SnapshotStateList<CodeEyesLocation>{
        return mutableStateListOf<CodeEyesLocation>().apply {
            // Only the top-left entry starts selected (last argument true), so the eye-location
            // picker opens with top-left chosen; the other three start false.
            add(CodeEyesLocation("左上角",R.mipmap.ic_code_eyes_location_left_top_normal,R.mipmap.ic_code_eyes_location_left_top_selected,true))
            add(CodeEyesLocation("右上角",R.mipmap.ic_code_eyes_location_right_top_normal,R.mipmap.ic_code_eyes_location_right_top_selected,false))
            add(CodeEyesLocation("左下角",R.mipmap.ic_code_eyes_location_left_bottom_normal,R.mipmap.ic_code_eyes_location_left_bottom_selected,false))
            add(CodeEyesLocation("全部",R.mipmap.ic_code_eyes_location_all_normal,R.mipmap.ic_code_eyes_location_all_selected,false))
        }
    }

}
