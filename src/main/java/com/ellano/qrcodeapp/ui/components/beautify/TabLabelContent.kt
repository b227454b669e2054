/*
 * Draws a tab label 44dp high whose text turns pink while the pager's current page equals this
 * tab's index, and gray otherwise. The same label can be drawn through a ColumnScope extension or
 * through a method that takes the scope as an argument.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

/**
 * All three properties are var, so one instance can be pointed at another label, pager or index.
 */
class TabLabelContent(var label:String,var pagerState: PagerState,var index:Int){

    @Composable
    fun ColumnScope.renderTabLabel(){
        // The fixed height and centered alignment keep each label vertically centered at the same
        // tab height.
        Box(modifier = Modifier.height(44.dp),
            contentAlignment = Alignment.Center
        ){
            // The selected tab's label is highlighted
            Text(text = label,
                color =if(pagerState.currentPage==index) colorResource(id = R.color.pink_FF2E97)
                else colorResource(id = R.color.gray_767676),
                fontSize = 16.sp)
        }
    }

    @Composable
    fun drawLabel(tab: ColumnScope) {
        Box(
            modifier = Modifier.height(44.dp),
            contentAlignment = Alignment.Center
        ) {
            // The color reads pagerState.currentPage during composition, so the label recomposes
            // as the pager moves. For example, the tab with index 1 turns pink once currentPage
            // becomes 1.
            Text(
                text = label,
                color = if (pagerState.currentPage == index) colorResource(R.color.pink_FF2E97) else colorResource(
                    R.color.gray_767676
                ),
                fontSize = 16.sp,
            )
        }
    }
}
