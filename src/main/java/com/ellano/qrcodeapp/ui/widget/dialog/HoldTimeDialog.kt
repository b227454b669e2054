/*
 * Shows a bottom sheet-style dialog for choosing how long a live code is kept, over a dimmed mask
 * that can be tapped to close it. When the composable first enters composition it sends one
 * LiveCodeDialogList action to LiveCodeViewModel. It then builds the explanation text with bold
 * spans and defines the slide and fade animations. Showing and hiding follow the caller's visible
 * flag, and both layers animate on that same flag. The body is handed to an anonymous
 * HoldTimeDialogContent, which reports the choice through onChecked or a cancel through onDismiss.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.action.LiveCodeEvent
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel

/**
 * 保存时长弹框（Compose 版本）
 *
 * @param visible 是否显示弹框
 * @param onDismiss 关闭弹框回调
 * @param onChecked 选中保存时长后回调（1=保存3天，2=保存7天，3=保存30天，4=永久保存）
 * @param modifier 可选：Compose 修饰符
 */
@Composable
fun HoldTimeDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    onChecked: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // viewModel() returns the instance owned by the nearest ViewModelStoreOwner, so the event
    // below reaches a view model that other screens under the same owner may share.
    val liveCodeViewModel: LiveCodeViewModel = viewModel()
    // Passed down so the content can read the trial count for the 3-day label.
    val context = LocalContext.current

    // 动画时长
    val animDuration = 300
    // The fades use the shorter duration, so the sheet is fully opaque halfway through its 300 ms
    // slide.
    val animFastDuration = 150

    // 进入时向 ViewModel 发送事件
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the effect runs once per entry into composition, even while visible is
        // false. It does not run again each time visible turns true.
        liveCodeViewModel.dispatchAction(LiveCodeEvent.LiveCodeDialogList)
    }

    // 构建富文本
    val spannableBuilder = AnnotatedString.Builder()
    // The text is rebuilt on every recomposition because colorResource is composable and must be
    // read during composition.
    spannableBuilder.append("有效期一到，则活码直接失效，无法再查看内容。\n有效期选择")
    // Each highlighted phrase uses the same dark color at W500 weight. The surrounding text takes
    // the gray base style that the content's Text applies.
    spannableBuilder.withStyle(
        style = SpanStyle(
            color = colorResource(R.color.black_333335),
            fontWeight = FontWeight.W500
        )
    ) {
        append("永久保存")
    }
    spannableBuilder.append("则表示，在")
    spannableBuilder.withStyle(
        style = SpanStyle(
            color = colorResource(R.color.black_333335),
            fontWeight = FontWeight.W500
        )
    ) {
        append("会员有效期内")
    }
    spannableBuilder.append("，活码始终存在，但如果会员到期，用户没有及时续费，则我们会将活码持续保存")
    spannableBuilder.withStyle(
        style = SpanStyle(
            color = colorResource(R.color.black_333335),
            fontWeight = FontWeight.W500
        )
    ) {
        append("7天")
    }
    spannableBuilder.append("，如果7天内用户还是没有续费为会员，则活码将")
    spannableBuilder.withStyle(
        style = SpanStyle(
            color = colorResource(R.color.black_333335),
            fontWeight = FontWeight.W500
        )
    ) {
        append("彻底失效")
    }
    spannableBuilder.append("。")
    // This is the immutable text handed to the content. Later changes to the builder would not
    // reach it.
    val spannableChache = spannableBuilder.toAnnotatedString()

    // 弹框动画定义（底部弹起）
    val dialogEnter = slideInVertically(
        initialOffsetY = { it },
        animationSpec = tween(durationMillis = animDuration)
    ) + fadeIn(animationSpec = tween(durationMillis = animFastDuration))

    // The offset lambdas return the sheet's full height, so the sheet slides between fully below
    // its resting place and its resting place.
    val dialogExit = slideOutVertically(
        targetOffsetY = { it },
        animationSpec = tween(durationMillis = 250) // 退出略快于进入
    ) + fadeOut(animationSpec = tween(durationMillis = animFastDuration))

    // 背景蒙版动画
    val maskEnter = fadeIn(animationSpec = tween(durationMillis = animDuration))
    // The mask fades over the full 300 ms on both enter and exit, so it lingers slightly after the
    // 250 ms slide-out.
    val maskExit = fadeOut(animationSpec = tween(durationMillis = animDuration))

    // 弹框主体
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.BottomCenter)
    ) {
        // 1. 背景蒙版
        AnimatedVisibility(
            visible = visible,
            enter = maskEnter,
            exit = maskExit
        ) {
            // The mask is declared first, so the sheet draws on top of it. indication = null
            // removes the ripple on tap. The remembered interaction source keeps the same instance
            // across recompositions.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.Black.copy(alpha = 0.5f)) // 50% 不透明度
                    .clickable(
                        onClick = { onDismiss() },
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() }
                    ) // 点击蒙版关闭弹框
            )
        }

        // 2. 弹框内容（底部弹起）
        AnimatedVisibility(
            visible = visible,
            enter = dialogEnter,
            exit = dialogExit,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        ) {
            // The caller's modifier is applied here, on the sheet surface, not on the outer
            // full-screen Box.
            Surface(
                modifier = modifier
                    .fillMaxWidth()
                    // 边距：左右 16dp、底部 20dp
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 20.dp),
                shape = RoundedCornerShape(20.dp),
                color = Color.White
            ) {

                // A new anonymous subclass is created on each recomposition of this scope, and its
                // Content() is called at once to emit the body.
                object : HoldTimeDialogContent(
                    string = spannableChache,
                    onChecked = onChecked,
                    onDismiss = onDismiss,
                    context = context
                ) {}.Content()
            }
        }
    }
}
