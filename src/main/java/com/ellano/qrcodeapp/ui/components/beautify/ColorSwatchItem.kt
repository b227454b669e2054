/*
 * Draws one cell of a colour grid as a rounded square swatch that calls the view model's
 * selectShadowColor with the cell's index when tapped. Whether the swatch is selected is read from
 * the item's isSelected flag, not from the view model. The border is made by stacking two
 * backgrounds: the outer background takes the border colour, then padding is applied, then the
 * swatch colour fills the inner area. Cells at indexes 9 through 17 get 14dp of top padding, which
 * moves that block of cells down.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel

import app.model.BeautifyColorfulBean

/**
 * The index must be valid for colorfulList, or the lookup throws. onDone runs only after
 * selectShadowColor has been called. Remembering the interaction source keeps the same instance
 * across recompositions, and passing a null indication shows no ripple.
 */
@Composable
fun LazyGridItemScope.ColorSwatchItem(
    // 色块数据列表
    colorfulList: SnapshotStateList<BeautifyColorfulBean>,

    // ViewModel：负责处理色块的选中
    viewModel: BeautifyViewModel,

    // 当前 Item 在网格中的索引值（位置）
    index: Int,

    // 色块点击后的回调
    onDone: () -> Unit,
) {

    // -------------------------------------| |-------------------------------------

    // 根据索引判断当前颜色是否在 [9, 18) 的范围之内
    // 如果是，就加 margin（上边距 14dp），否则 margin = 0
    val margin = if (index in 9..<18) 14.dp else 0.dp

    // -------------------------------------| |-------------------------------------

    // 获取当前这一个色块具体的数据模型对象
    val ite = colorfulList[index]
    /**
     * 最外层的色块：就是最外面的单个色块
     *      使用 Box 作为容器，把里面的内容居中放置
     */
    Box(
        modifier = Modifier
            // 佔满水平方向宽度
            .fillMaxWidth()
            .clickable(
                // 使用 remember 来记住同一个对象
                interactionSource = remember { MutableInteractionSource() },
                // 不显示点击水纹
                indication = null,
                // 点击事件：当色块被点击的时候，会调用
                onClick = {
                    viewModel.selectShadowColor(index)
                    onDone()
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // 选中时外框使用灰色，否则使用色块本身的颜色
        val outerColor = if (ite.isSelected) {
            // When selected, the grey outer background shows as a 2dp ring around the colour fill,
            // because of the 2dp padding applied between the two backgrounds.
            colorResource(id = R.color.gray_D9D9D9)
        } else {
            // When not selected, both backgrounds use the same colour and no padding is added, so
            // no ring is visible.
            colorResource(id = ite.color)
        }

        /**
         * 外框内的色块 ：圆角
         */
        Box(
            modifier = Modifier
                // 佔满所属盒子
                .fillMaxSize()
                // 上边距
                .padding(top = margin)
                // 1f 代表 正方形
                .aspectRatio(1f)
                // 外框背景
                .background(outerColor, RoundedCornerShape(4.dp))
                // 选中状态下留出 2.dp 的外框，否则不加 padding
                .then(if (ite.isSelected) Modifier.padding(2.dp) else Modifier)
                // 色块本身的颜色
                .background(colorResource(id = ite.color), RoundedCornerShape(4.dp)),
        )

    }

}
