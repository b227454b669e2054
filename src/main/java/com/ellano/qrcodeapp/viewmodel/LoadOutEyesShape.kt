/*
 * Builds three outer eye shape options in the same order as loadInsideEyesShape: round, rectangle,
 * circle, each with normal and selected drawable ids. Only index 0 has its flag true, and each
 * call returns a new list, so calling again gives that starting state back.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ellano.qrcodeapp.R
import model.CodeEyesShapeBean as CodeEyesShape

suspend fun BeautifyViewModel.loadOutEyesShape(): SnapshotStateList<CodeEyesShape> {
    val outEyesShapeList = mutableStateListOf<CodeEyesShape>()
    outEyesShapeList.add(CodeEyesShape(R.drawable.shape_code_eyes_out_round_normal,
        R.drawable.shape_code_eyes_out_round_selected,true))
    outEyesShapeList.add(
        CodeEyesShape(
        R.drawable.shape_code_eyes_out_rectangle_normal,
        R.drawable.shape_code_eyes_out_rectangle_selected,false))
    outEyesShapeList.add(CodeEyesShape(
        R.drawable.shape_code_eyes_out_circle_normal,
        R.drawable.shape_code_eyes_out_circle_selected,false))
    return outEyesShapeList
}
