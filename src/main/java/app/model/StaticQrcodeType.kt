package app.model

import com.ellano.qrcodeapp.ui.components.QrcodeType
import java.io.Serializable

/**
 * 静态二维码分类
 */
data class StaticQrcodeType(
    val title: String,
    val icon: Int,
    val selectedIcon: Int,
    val type: QrcodeType,
    var isSelected: Boolean = false
) : Serializable
