/*
 * An eye-position option with a label, normal and selected icons, and a mutable isSelected flag.
 */
package model

import java.io.Serializable

data class CodeEyesLocationBean(
    val location: String,/*位置*/
    val normalIcon: Int,/*正常图标*/
    val selectedIcon: Int,/*选中图标*/
    var isSelected: Boolean = false/*是否选中*/
):Serializable
