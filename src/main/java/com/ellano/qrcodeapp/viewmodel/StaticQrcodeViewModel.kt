/*
 * Records made QR codes. handleAction sends AddMakeHistory to addMakeHistory, which uses
 * reflection to turn the bean into a map of its non-empty properties, adds user params and sends
 * the map through the repository, ignoring both result and error. makeHistoryByType separately
 * keeps the latest input per QrcodeType in memory.
 */
package com.ellano.qrcodeapp.viewmodel

import app.action.HistoryAction
import app.model.HistoryAddBean
import app.model.InputData
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.ui.components.QrcodeType
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

class StaticQrcodeViewModel : BaseViewModel() {
    private val api: MineRepository by lazy { MineRepository.create() }

    val makeHistoryByType = mutableMapOf<QrcodeType, InputData>()

    private fun addMakeHistory(bean: HistoryAddBean) {
        launchRequest({
            // 将 bean 中的非空字段转换为键值对
            val beanToMap = HashMap<String, Any>()
            try {
                // If toFieldMap throws, putAll never runs, and the record is still sent with only
                // the user params.
                beanToMap.putAll(bean.toFieldMap())
            } catch (e: Exception) {
                "反射出了问题=>${e.localizedMessage}"
            }

            api.addQrMakeRecord(RequestParamsUtils.addUserParams(beanToMap))
        }, {
        }, {
        })
    }

    fun handleAction(action: HistoryAction) {
        when (action) {
            is HistoryAction.AddMakeHistory -> addMakeHistory(action.bean)
            else -> {}
        }
    }

    /**
     * Properties whose getter fails are logged and skipped. Null values and "" are left out, while
     * values such as 0 or false are kept.
     */
    fun Any.toFieldMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()

        // 反射拿到对象运行时类型的 KClass
        val kClass = this::class

        // 遍历成员属性
        kClass.memberProperties.forEach { property ->
            try {
                // 让 private 字段也能访问
                property.isAccessible = true

                // 获取字段值
                val value = property.getter.call(this)

                // 过滤 null 和 空字符串
                if (value == null || value == "") {
                    return@forEach // 跳过空值
                }

                map[property.name] = value
            } catch (e: Exception) {
                println("无法访问字段: ${property.name}，原因: ${e.message}")
            }
        }

        return map
    }

    fun putMakeHistory(type: QrcodeType, data: InputData) {
        // Writes only when the stored input is not equal to the new one.
        if (makeHistoryByType[type] != data) {
            makeHistoryByType[type] = data
        }
    }
}
