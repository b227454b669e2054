/*
 * An eye-shape option with normal and selected icons plus a mutable selection flag.
 */
package model

import java.io.Serializable

data class CodeEyesShapeBean(
    val normalIcon: Int,/*正常图标*/
    val selectedIcon: Int,/*选中图标*/
    var isSelected: Boolean = false/*是否选中*/
):Serializable
