/*
 * Shows a bottom-anchored picker with three rows: a dimmed backdrop and a white rounded card, both
 * animated in and out by the same visible flag. Tapping the backdrop or the cancel row calls
 * onDismiss, the shooting row calls onChecked(true) and the album row calls onChecked(false). None
 * of these taps hides the dialog by itself; the caller must flip visible to false. On first
 * composition the dialog obtains a LiveCodeViewModel from the nearest ViewModelStoreOwner and
 * dispatches one LiveCodeDialogList event to it.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.action.LiveCodeEvent
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel

/**
 * 属于弹窗组合式函数，管理弹窗的显示和事件
 * 弹窗内容（拍摄、从相册选择、取消）直接写在 Surface 里面
 */
@Composable
fun PictureCheckDialog(
    // 创建一个布尔参数 visible，用于控制弹窗的显示和隐藏。
    visible: Boolean,
    // 创建一个无参、无返回值的lambda表达式 onDismiss，用于处理弹窗的关闭事件。
    onDismiss: () -> Unit,
    // 创建一个接收布尔值参数的无返回值的lambda表达式 onChecked，用于处理选中状态的变化事件。
    onChecked: (Boolean) -> Unit,
    // 一个修饰符，默认为空
    modifier: Modifier = Modifier
) {

    // 创建了一个名为 viewModel 的变量，通过 viewModel() 函数获取了 LiveCodeViewModel 的实例。

    val viewModel = viewModel<LiveCodeViewModel>()
    // Keyed on Unit, so this runs once each time the composable enters composition, not each time
    // visible changes. If the caller keeps the dialog composed and only toggles visible, the event
    // is not sent again on later openings.
    LaunchedEffect(key1 = Unit) {
        //首次进入时发送一次 LiveCodeDialogList 事件
        viewModel.dispatchAction(LiveCodeEvent.LiveCodeDialogList)
    }



        // fillMaxSize forces the full available area, and wrapContentSize then measures children
        // freely and places them at the bottom centre of that area. Children are stacked in
        // declaration order, so the card declared second is drawn above the backdrop. When visible
        // is false, both AnimatedVisibility blocks finish their exit animations and leave nothing
        // on screen.
        Box(
            // .wrapContentSize(Alignment.BottomCenter) Box的尺寸根据其内容而定，而不是占据整个可用空间。
            // Alignment.BottomCenter 内部的元素将会居中对齐在其底部
            modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.BottomCenter)
        ) {


            //半透明灰色背景部分
            //AnimatedVisibility 这是一个Composable函数，用于在 visible 参数变化时动画显示或隐藏内容。
            AnimatedVisibility(
                visible = visible,
                // fadeIn 和 fadeOut 定义了内容显示和隐藏时的渐变动画，设置动画持续时间为 300 毫秒
                enter = fadeIn(animationSpec = tween(300)),
                exit = fadeOut(animationSpec = tween(300))
            ) {
                // 设置点击事件，点击出发 onDismiss() 整个灰色背景区域都可以触发。
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onDismiss() })
                )
            }

            //弹框内容部分
            AnimatedVisibility(
                visible = visible,
                // 修饰符确保AnimatedVisibility Composable填满父容器的宽度，并通过align函数将其对齐到BottomCenter，即底部居中。
                modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter),
                // 入场动画（显示动画）：
                // 从下方滑入：
                // 通过同时使用 slideInVertically 和 fadeIn，实现了一个从底部滑入并淡入的动画效果。
                // slideInVertically(animationSpec = tween(300)) { it } 表示内容从底部滑入，持续时间为300毫秒。
                // fadeIn(animationSpec = tween(150)) 是一个淡入动画，持续时间为150毫秒。
                enter = slideInVertically(animationSpec = tween(300)) { it } + fadeIn(
                    animationSpec = tween(
                        150
                    )
                ),
                // 出场动画（隐藏动画）：
                // 向下滑出：
                // 同样，通过同时使用 slideOutVertically 和 fadeOut，实现了一个向下滑出并淡出的动画效果。
                // slideOutVertically(animationSpec = tween(250)) { it } 表示内容向底部滑出，持续时间为250毫秒。
                // fadeOut(animationSpec = tween(150)) 是一个淡出动画，持续时间为150毫秒。
                exit = slideOutVertically(animationSpec = tween(250)) { it } + fadeOut(
                    animationSpec = tween(
                        150
                    )
                )
            ) {
                // The caller's modifier applies to this card, not to the outer Box. fillMaxWidth
                // comes before the paddings, so the card is the screen width minus 32dp: on a
                // 360dp-wide screen the card is 328dp wide, with 16dp on each side. The bottom
                // padding keeps it 20dp above the bottom edge.
                Surface(
                    // 设置大小、边距等样式，这里是下和左右
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 20.dp),
                    // 设置弹窗圆角
                    shape = RoundedCornerShape(20.dp),
                    // 设置弹窗背景色
                    color = Color.White
                ) {
                    // 用户点击选项时通过 onChecked / onDismiss 回调通知父组件。
                    Column(
                        modifier = Modifier
                            .padding(top = 20.dp, bottom = 20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The shooting row reports true. indication = null suppresses the press
                        // ripple. remember keeps the same MutableInteractionSource across
                        // recompositions, so an in-progress press is not lost when the dialog
                        // recomposes. The dialog stays open after the tap until the parent changes
                        // visible.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = {
                                        onChecked(true)
                                    })
                        ) {
                            // Each option's text is a fixed 40dp tall, and
                            // wrapContentHeight(CenterVertically) centres the single text line
                            // inside that height. Together with fillMaxWidth, the full-width 40dp
                            // strip is the visible tap area of the row.
                            Text(
                                text = "拍摄",
                                style = TextStyle(
                                    color = colorResource(id = R.color.red_F93F69),
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center,
                                    fontWeight = FontWeight.W500
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp)
                                    .align(Alignment.Center)
                                    .wrapContentHeight(Alignment.CenterVertically)
                            )
                        }
                        // The album row reports false, so callers tell the two sources apart only
                        // by this Boolean. The 12dp top padding comes before clickable in the
                        // modifier chain, so the gap above the row is not part of its tap target.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 12.dp)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = {
                                        onChecked(false)
                                    })
                        ) {
                            // Uses the same style as the shooting label, so the two choices look
                            // equal, and only the cancel label below differs in colour.
                            Text(
                                text = "从相册选择",
                                style = TextStyle(
                                    color = colorResource(id = R.color.red_F93F69),
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center,
                                    fontWeight = FontWeight.W500
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp)
                                    .align(Alignment.Center)
                                    .wrapContentHeight(Alignment.CenterVertically)
                            )
                        }

                        // Unlike the two option rows, this uses the default clickable overload, so
                        // a press shows the theme's default indication. It calls the same
                        // onDismiss as the backdrop, so the parent handles both ways of closing
                        // alike. The 16dp gap above it is not tappable.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp)
                                .clickable(onClick = {
                                    onDismiss()
                                })
                        ) {
                            // The gray colour resource sets cancel apart from the two red option
                            // labels. Size, weight and the 40dp centred layout are otherwise
                            // identical.
                            Text(
                                text = "取消",
                                style = TextStyle(
                                    color = colorResource(id = R.color.gray_767676),
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center,
                                    fontWeight = FontWeight.W500
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp)
                                    .align(Alignment.Center)
                                    .wrapContentHeight(Alignment.CenterVertically)
                            )
                        }
                    }
                }
            }
        }

}
