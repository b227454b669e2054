/*
 * Renders the editable title row of a lazy list: a 44dp box with a pink-to-white horizontal
 * gradient holding a single-line input field. Text edits flow through the companion's
 * onTitleChanged into the caller's MutableState, and invoke lets an instance be called directly
 * inside a lazy item block.
 */
package com.ellano.qrcodeapp.ui.screens.live

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.CustomInputField

class LiveTitleItem constructor(private val title:String, private val state: MutableState<String>) {
    @Composable
    fun Content(item: LazyItemScope){
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(colorResource(R.color.pink_FF8787), colorResource(R.color.white),
                    )
                ),
                shape = RoundedCornerShape(
                    topStart = 8.dp,
                    topEnd =  8.dp
                )
            ), contentAlignment = Alignment.TopStart,
        ){
            // The field starts from the constructor's title, not state.value; edits land in state,
            // and the caller rebuilds this item with the new title.
            CustomInputField(modifier= Modifier.fillMaxHeight(),
                value = title,
                label = "输入标题（选填）",
                maxLines = 1,
                onValueChange = {
                    onTitleChanged(state, it)
                }
            )
        }

    }
    /**
     * The operator form lets callers write titleItem(this) from a LazyItemScope instead of calling
     * Content.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
         Content(item)
    }

    companion object {
        /**
         * Kept in the companion so the handler needs no instance; the new text is written straight
         * into the given state with no trimming or length check.
         */
        fun onTitleChanged(state: MutableState<String>, it: String) {
            state.value = it
        }
    }

}
