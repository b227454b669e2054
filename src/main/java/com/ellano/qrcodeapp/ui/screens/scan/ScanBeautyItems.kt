/*
 * Two cells for the scan-beautify page: a fixed-height entry button and a recommended-template
 * cell built on TemplateCard. Both only report taps. The template cell passes the template's tid
 * and shows its full name, which TemplateCard ellipsizes to one line.
 */
package com.ellano.qrcodeapp.ui.screens.scan

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.TemplateBean
import com.ellano.qrcodeapp.ui.screens.menu.TemplateCard

/**
 * 扫描美化页的一个美化入口：图标与名称，与旁边的“扫码修复二维码”格子同高。
 */
@Composable
fun DecorateBtn(title: String, painter: Painter, modifier: Modifier, onClick: () -> Unit) {
    // The 6dp padding comes before the background and the tap area, so it forms a gap between
    // neighbouring buttons that does not respond to taps.
    Column(
        modifier = modifier
            .height(96.dp)
            .padding(horizontal = 6.dp)
            .background(Color.White, RoundedCornerShape(4.dp))
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painter, contentDescription = null, modifier = Modifier.size(40.dp))
        Text(text = title, modifier = Modifier.padding(top = 8.dp), fontSize = 12.sp, color = Color.Black)
    }
}

/**
 * 推荐模板的一格：模板图与名称；点一下把模板 id 交给调用方。
 */
@Composable
fun HotRecommendTemplateItem(item: TemplateBean, modifier: Modifier, onClick: (Int) -> Unit) =
    TemplateCard(item, item.t_name, modifier) { onClick(item.tid) }
