/*
 * Builds a new Compose snapshot list of 45 text-color choices on each call. Each entry holds a
 * color resource id, not a resolved color value. The entries run in five groups of nine, and each
 * group follows the same hue order: two neutrals, red, orange, yellow, green, two blues, then
 * purple. Nothing in the body suspends, and the list stays mutable after it is returned.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.model.BeautifyColorfulBean
import com.ellano.qrcodeapp.R

/**
 * Loads the list of text colors for the beautify screen.
 *
 */
suspend fun TextColorsLoader(): SnapshotStateList<BeautifyColorfulBean> =
    mutableStateListOf<BeautifyColorfulBean>().apply {
        // First group of nine, opening with white and black at indexes 0 and 1. Inserting or
        // removing any line shifts the index of every later color, which matters to anything that
        // picks a color by position.
        add(BeautifyColorfulBean(R.color.white))
        add(BeautifyColorfulBean(R.color.black))
        add(BeautifyColorfulBean(R.color.red))
        add(BeautifyColorfulBean(R.color.orange))
        add(BeautifyColorfulBean(R.color.yellow))
        add(BeautifyColorfulBean(R.color.green))
        add(BeautifyColorfulBean(R.color.blue_light))
        add(BeautifyColorfulBean(R.color.blue_4275FD))
        add(BeautifyColorfulBean(R.color.purple))
        // Second group starts at index 9, with two grays before the hue sequence from red through
        // purple.
        add(BeautifyColorfulBean(R.color.gray_ececec))
        add(BeautifyColorfulBean(R.color.gray_a7a7a7))
        add(BeautifyColorfulBean(R.color.red_FFC5C5))
        add(BeautifyColorfulBean(R.color.orange_FFDF9F))
        add(BeautifyColorfulBean(R.color.yellow_FFEFC8))
        add(BeautifyColorfulBean(R.color.green_CEFF9F))
        add(BeautifyColorfulBean(R.color.blue_BFE9FF))
        add(BeautifyColorfulBean(R.color.blue_C7C6FF))
        add(BeautifyColorfulBean(R.color.purple_FFE4FE))
        // Third group starts at index 18, so for each k from 0 to 8, entries k, 9+k and 18+k share
        // a hue family.
        add(BeautifyColorfulBean(R.color.gray_D8D8D8))
        add(BeautifyColorfulBean(R.color.gray_767676))
        add(BeautifyColorfulBean(R.color.red_F39494))
        add(BeautifyColorfulBean(R.color.orange_FFCC93))
        add(BeautifyColorfulBean(R.color.yellow_FFE5A3))
        add(BeautifyColorfulBean(R.color.green_B1E26E))
        add(BeautifyColorfulBean(R.color.blue_94DAFF))
        add(BeautifyColorfulBean(R.color.blue_A0AEFF))
        add(BeautifyColorfulBean(R.color.purple_FFE4FE))
        // Fourth group starts at index 27 and opens with a gray and a black-named entry instead of
        // two grays.
        add(BeautifyColorfulBean(R.color.gray_B9B9B9))
        add(BeautifyColorfulBean(R.color.black_535353))
        add(BeautifyColorfulBean(R.color.red_EB4D4D))
        add(BeautifyColorfulBean(R.color.orange_FB8C00))
        add(BeautifyColorfulBean(R.color.yellow_FFD367))
        add(BeautifyColorfulBean(R.color.green_89C439))
        add(BeautifyColorfulBean(R.color.blue_4DC1FF))
        add(BeautifyColorfulBean(R.color.blue_608BFF))
        add(BeautifyColorfulBean(R.color.purple_CF43E0))
        // Fifth and last group starts at index 36, so the purple on the final line sits at index
        // 44, the end of the list.
        add(BeautifyColorfulBean(R.color.gray_A3A3A3))
        add(BeautifyColorfulBean(R.color.black_383838))
        add(BeautifyColorfulBean(R.color.red_BD1616))
        add(BeautifyColorfulBean(R.color.orange_D45F00))
        add(BeautifyColorfulBean(R.color.yellow_FFC025))
        add(BeautifyColorfulBean(R.color.green_738400))
        add(BeautifyColorfulBean(R.color.blue_00A6FF))
        add(BeautifyColorfulBean(R.color.blue_2941B3))
        add(BeautifyColorfulBean(R.color.purple_A21AD7))
    }
