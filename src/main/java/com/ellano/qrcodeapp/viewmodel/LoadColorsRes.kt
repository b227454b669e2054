/*
 * Produces a fixed palette of 45 colour resource ids, each wrapped in a BeautifyColorfulBean and
 * collected in a Compose snapshot state list. The function is an extension on BeautifyViewModel
 * but reads none of its state, and it finishes without suspending, so every call gives the same
 * entries in the same order. Each call allocates a fresh list, so two callers never share or
 * mutate the same instance.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ellano.qrcodeapp.R
import app.model.BeautifyColorfulBean

/**
 * The returned list keeps insertion order, so an entry's position here is its index for any caller
 * that picks a colour by position.
 */
suspend fun BeautifyViewModel.loadColorsRes(): SnapshotStateList<BeautifyColorfulBean> {
    // A snapshot state list rather than a plain list means later add, remove or replace calls on
    // the result are observed by Compose readers and trigger recomposition.
    val colorList = mutableStateListOf<BeautifyColorfulBean>()
    // Only a resource id is stored in each bean; no colour value is resolved at this point.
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
    // Last of the 45 entries; appending after it extends the palette, while inserting earlier
    // shifts every later index by one.
    colorList.add(BeautifyColorfulBean(R.color.purple_A21AD7))
    return colorList
}
