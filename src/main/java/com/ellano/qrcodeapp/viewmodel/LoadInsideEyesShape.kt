/*
 * Builds three inner eye shape options as CodeEyesShape entries, each holding a normal and a
 * selected drawable id plus a flag. Only the first, round, entry starts with the flag true, so a
 * fresh list always begins with that flag set on index 0.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ellano.qrcodeapp.R
import model.CodeEyesShapeBean as CodeEyesShape

suspend fun BeautifyViewModel.loadInsideEyesShape(): SnapshotStateList<CodeEyesShape> {
    val insideEyesShapeList = mutableStateListOf<CodeEyesShape>()
    insideEyesShapeList.add(CodeEyesShape(R.drawable.shape_code_eyes_inside_round_normal,
        R.drawable.shape_code_eyes_inside_round_selected,true))
    insideEyesShapeList.add(
        CodeEyesShape(
        R.drawable.shape_code_eyes_inside_rectangle_normal,
        R.drawable.shape_code_eyes_inside_rectangle_selected,false))
    insideEyesShapeList.add(CodeEyesShape(
        R.drawable.shape_code_eyes_inside_circle_normal,
        R.drawable.shape_code_eyes_inside_circle_selected,false))
    return insideEyesShapeList
}
