/*
 * Draws the dialog card as a white column with 20dp rounded corners: a title, an optional grey
 * message, an optional orange link, then a row with a bordered cancel button and a gradient
 * confirm button. The class only holds the values it was built with, and each callback runs solely
 * from a tap on its own element. An empty message or reminder drops both the text and the 10dp
 * spacer above it, so the card shrinks with no leftover gap.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

/**
 * CommonDialogContent
 * 作为通用弹窗内容主体类，统一提供白色卡片、文本、按钮等渲染逻辑。
 * 对外通过 RenderContent 暴露组合函数。
 */
class CommonDialogContent(
    private val title: String,
    private val message: String,
    private val reminder: String,
    private val onViewReminder: () -> Unit,
    private val onCancel: () -> Unit,
    private val onConfirm: () -> Unit

) {
    @Composable
    fun RenderContent() {
        // The empty clickable consumes taps on the card so they do not fall through to the
        // backdrop in CommonDialogBody. Without it, that backdrop handler would dismiss the dialog
        // on any tap inside the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.white), RoundedCornerShape(20.dp))
                .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) {}
        ) {
            // The vertical spacing is fixed: 35dp on top, 10dp before each optional text, 30dp
            // before the buttons and 20dp at the bottom. With an empty message and reminder, the
            // card is 35 + 30 + 40 + 20 = 125dp plus the title's height.
            Spacer(modifier = Modifier.height(35.dp))
            // 标题
            Text(
                text = title,
                style = TextStyle(
                    color = colorResource(R.color.black_333335),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(horizontal = 20.dp)
            )
            // 内容
            if (message.isNotEmpty()) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = message,
                    style = TextStyle(
                        color = colorResource(R.color.gray_999999),
                        fontSize = 14.sp
                    ),
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(horizontal = 20.dp)
                )
            }
            // 注销提醒
            if (reminder.isNotEmpty()) {
                Spacer(modifier = Modifier.height(10.dp))
                // The label is fixed. The reminder string itself is never displayed here; it is
                // only tested for emptiness to decide whether the link appears.
                Text(
                    text = "点击查看注销提醒 >",
                    style = TextStyle(
                        color = colorResource(R.color.orange_FF6663),
                        fontSize = 14.sp
                    ),
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(horizontal = 20.dp)
                        .clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() }
                        ) { onViewReminder.invoke() }
                )
            }
            Spacer(modifier = Modifier.height(30.dp))
            // The Row places its children from the left and does not stretch them. Each button is
            // therefore only as wide as its text plus 30dp of padding per side, and any spare
            // width is left empty at the right end.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 30.dp),

                ) {
                // 取消按钮
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .background(
                            colorResource(R.color.gray_E3E3E3),
                            RoundedCornerShape(14.dp)
                        )
                        .padding(1.dp)
                        .background(colorResource(R.color.white), RoundedCornerShape(13.dp))
                        .clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() }
                        ) { onCancel.invoke() },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The cancel box paints grey with 14dp corners, insets 1dp, then paints white
                    // with 13dp corners, which leaves an even 1dp grey outline. align(Center)
                    // overrides the box's TopStart content alignment, and the 5dp vertical padding
                    // does not change the fixed 40dp height.
                    Text(
                        text = "取消",
                        style = TextStyle(
                            color = colorResource(R.color.gray_8e8e8f),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W500
                        ),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(horizontal = 30.dp, vertical = 5.dp)
                    )
                }
                Spacer(modifier = Modifier.width(24.dp))
                // 确认按钮（带渐变背景）
                val gradient = Brush.horizontalGradient(
                    listOf(
                        colorResource(R.color.pink_FF2E97),
                        colorResource(R.color.orange_FF6663)
                    )
                )
                // The confirm button has no outline, so its box is 2dp narrower than the cancel
                // box when the two labels are equally wide. The horizontal gradient runs from pink
                // to orange across this box's own width.
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .background(gradient, RoundedCornerShape(14.dp))
                        .clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() }
                        ) { onConfirm() },
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "确认",
                        style = TextStyle(
                            color = colorResource(R.color.white),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W500
                        ),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(horizontal = 30.dp, vertical = 5.dp)
                    )
                }
            }
            // This bottom margin stays inside the white background, so it adds to the card's
            // height rather than to the space below it.
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}
