/*
 * Builds a Compose snapshot state list of 45 BeautifyColorfulBean entries, one per colour resource
 * id. The ids and their order match loadColorsRes entry for entry, yet the list is built
 * separately, so editing one palette neither changes the other nor keeps them in step. Nothing is
 * awaited and no view model state is read.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ellano.qrcodeapp.R
import app.model.BeautifyColorfulBean

/**
 * Each call returns a new list, so a caller holding an earlier result keeps its own copy and sees
 * no edits made to a later one.
 */
suspend fun BeautifyViewModel.loadCustomTemplateTextColors(): SnapshotStateList<BeautifyColorfulBean> {
    // Because this is snapshot state, structural changes made to the returned list after this
    // function ends are seen by Compose code reading it.
    val colorList = mutableStateListOf<BeautifyColorfulBean>()
    // Index 0 is white and index 1 black, the same first two as loadColorsRes, so while both keep
    // this order a position picked in one list names the same resource in the other.
    colorList.add(BeautifyColorfulBean(R.color.white))
    colorList.add(BeautifyColorfulBean(R.color.black))
    colorList.add(BeautifyColorfulBean(R.color.red))
    colorList.add(BeautifyColorfulBean(R.color.orange))
    colorList.add(BeautifyColorfulBean(R.color.yellow))
    colorList.add(BeautifyColorfulBean(R.color.green))
    colorList.add(BeautifyColorfulBean(R.color.blue_light))
    colorList.add(BeautifyColorfulBean(R.color.blue_4275FD))
    colorList.add(BeautifyColorfulBean(R.color.purple))
    colorList.add(BeautifyColorfulBean(R.color.gray_ececec))
    colorList.add(BeautifyColorfulBean(R.color.gray_a7a7a7))
    colorList.add(BeautifyColorfulBean(R.color.red_FFC5C5))
    colorList.add(BeautifyColorfulBean(R.color.orange_FFDF9F))
    colorList.add(BeautifyColorfulBean(R.color.yellow_FFEFC8))
    colorList.add(BeautifyColorfulBean(R.color.green_CEFF9F))
    colorList.add(BeautifyColorfulBean(R.color.blue_BFE9FF))
    colorList.add(BeautifyColorfulBean(R.color.blue_C7C6FF))
    colorList.add(BeautifyColorfulBean(R.color.purple_FFE4FE))
    colorList.add(BeautifyColorfulBean(R.color.gray_D8D8D8))
    colorList.add(BeautifyColorfulBean(R.color.gray_767676))
    colorList.add(BeautifyColorfulBean(R.color.red_F39494))
    colorList.add(BeautifyColorfulBean(R.color.orange_FFCC93))
    colorList.add(BeautifyColorfulBean(R.color.yellow_FFE5A3))
    colorList.add(BeautifyColorfulBean(R.color.green_B1E26E))
    colorList.add(BeautifyColorfulBean(R.color.blue_94DAFF))
    colorList.add(BeautifyColorfulBean(R.color.blue_A0AEFF))
    colorList.add(BeautifyColorfulBean(R.color.purple_FFE4FE))
    colorList.add(BeautifyColorfulBean(R.color.gray_B9B9B9))
    colorList.add(BeautifyColorfulBean(R.color.black_535353))
    colorList.add(BeautifyColorfulBean(R.color.red_EB4D4D))
    colorList.add(BeautifyColorfulBean(R.color.orange_FB8C00))
    colorList.add(BeautifyColorfulBean(R.color.yellow_FFD367))
    colorList.add(BeautifyColorfulBean(R.color.green_89C439))
    colorList.add(BeautifyColorfulBean(R.color.blue_4DC1FF))
    colorList.add(BeautifyColorfulBean(R.color.blue_608BFF))
    colorList.add(BeautifyColorfulBean(R.color.purple_CF43E0))
    colorList.add(BeautifyColorfulBean(R.color.gray_A3A3A3))
    colorList.add(BeautifyColorfulBean(R.color.black_383838))
    colorList.add(BeautifyColorfulBean(R.color.red_BD1616))
    colorList.add(BeautifyColorfulBean(R.color.orange_D45F00))
    colorList.add(BeautifyColorfulBean(R.color.yellow_FFC025))
    colorList.add(BeautifyColorfulBean(R.color.green_738400))
    colorList.add(BeautifyColorfulBean(R.color.blue_00A6FF))
    colorList.add(BeautifyColorfulBean(R.color.blue_2941B3))
    // Adding a colour here only grows this list; loadColorsRes has to be changed separately if the
    // two are to stay identical.
    colorList.add(BeautifyColorfulBean(R.color.purple_A21AD7))
    return colorList
}
