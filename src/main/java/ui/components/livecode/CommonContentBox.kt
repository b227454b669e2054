/*
 * Renders one row of a live-code content list from a LiveCodeContentBean, choosing one of three
 * layouts by the item's type and turning taps into callbacks supplied by the caller.
 * showContentItem only forwards its arguments to ContentItemContent, which draws the row. A tap on
 * the Word hint goes through notifyInputVisible. A tap on the trailing action of other rows goes
 * through dispatchItemClick, which picks one callback by type. No state is kept here: every action
 * is left to the callbacks, which default to doing nothing when called through showContentItem.
 */
package ui.components.livecode

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.screens.live.ContentType

import app.model.LiveCodeContentBean

//展示item
@Composable
fun showContentItem(modifier: Modifier,
                     item: LiveCodeContentBean,
                     onInputVisibleChange: (Boolean) -> Unit = {},
                     onPictureDialogShow: () -> Unit = {},
                     onVideoDialogShow: () -> Unit = {},
                     onStudioDialogShow: () -> Unit = {},
                     onContactDialogShow: () -> Unit = {},
                     onLinkDialogShow: () -> Unit = {},
                     onLocationCheck:() -> Unit = {},
                     onFileCheck:() -> Unit = {}){
    // Every callback is passed through unchanged, so a caller that omits one gets this function's
    // no-op default; ContentItemContent itself requires all of them.
    ContentItemContent(
        modifier = modifier, item = item, onInputVisibleChange = onInputVisibleChange, onPictureDialogShow = onPictureDialogShow,
        onVideoDialogShow = onVideoDialogShow, onStudioDialogShow = onStudioDialogShow, onContactDialogShow = onContactDialogShow,
        onLinkDialogShow = onLinkDialogShow, onLocationCheck = onLocationCheck, onFileCheck = onFileCheck
    )

}

//带勾子的行布局
@Composable
fun ContentItemContent(
    modifier: Modifier = Modifier,
    item: LiveCodeContentBean,
    onInputVisibleChange: (Boolean) -> Unit,
    onPictureDialogShow: () -> Unit,
    onVideoDialogShow: () -> Unit,
    onStudioDialogShow: () -> Unit,
    onContactDialogShow: () -> Unit,
    onLinkDialogShow: () -> Unit,
    onLocationCheck: () -> Unit,
    onFileCheck: () -> Unit,
) {
    // The caller's modifier is applied only to this outer Row; inner elements build their own
    // modifiers from scratch, so the caller's size or padding does not reach the icon or the text.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // Add and Word get their own layouts; every other type falls through to the generic layout
        // with a trailing action, including types that dispatchItemClick ignores.
        when(item.type){
            //添加单元默认展示
            ContentType.Add ->{
                // The Add icon is drawn bare at 48dp, without the gradient tile used by the other
                // two branches.
                Image(painter = painterResource(id = item.icon), contentDescription = null, modifier = Modifier.size(48.dp))

                // weight(1f) lets the text column take the width left after the 48dp icon and the
                // 16dp gap; this branch has no click handler, so tapping an Add row does nothing
                // here.
                Column(
                    modifier = Modifier.align(Alignment.CenterVertically).padding(start = 16.dp).weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = item.title,
                        color = colorResource(R.color.black_333335),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500
                    )
                    Text(
                        text = item.tips,
                        modifier = Modifier.padding(top = 4.dp),
                        color = colorResource(R.color.gray_8e8e8e),
                        fontSize = 12.sp
                    )
                }

            }
            //文字单元特殊显示
            ContentType.Word ->{


                // A 48dp tile with a vertical gradient between two pink resources and 6.6dp
                // corners frames the icon; the generic branch repeats the same tile.
                Box(
                    modifier = Modifier.size(48.dp).background(
                        brush = Brush.verticalGradient(
                            listOf(
                                colorResource(R.color.pink_FFD8EF),
                                colorResource(R.color.pink_FFE9E9)
                            )
                        ),RoundedCornerShape(6.6.dp)
                    ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // fillMaxSize plus 5dp padding on each side leaves the icon 38dp square inside
                    // the 48dp tile (48 - 2 × 5).
                    Image(
                        painter = painterResource(id = item.icon), contentDescription = null, modifier = Modifier.fillMaxSize().padding(5.dp)
                    )
                }


                // Only this hint text is clickable in a Word row, and it has no weight, so the tap
                // area is only as wide as the text; the 16dp start padding comes before clickable,
                // so it lies outside that area.
                Text(modifier = Modifier.align(Alignment.CenterVertically).padding(start = 16.dp).clickable {
                    // Requests that the input be shown; nothing in this file passes false, so
                    // hiding it again is left to the caller.
                    notifyInputVisible(onInputVisibleChange)
                },
                    text = item.tips,
                    style = TextStyle(
                        color = colorResource(if(item.tips.isEmpty()) R.color.gray_8e8e8e else R.color.gray_8e8e8f),
                        fontSize = 12.sp
                    )
                )


            }
            //正常单元展示
            else ->{
                Box(
                    modifier = Modifier.size(48.dp).background(
                        brush = Brush.verticalGradient(
                            listOf(
                                colorResource(R.color.pink_FFD8EF),
                                colorResource(R.color.pink_FFE9E9)
                            )
                        ),RoundedCornerShape(6.6.dp)
                    ),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(id = item.icon), contentDescription = null, modifier = Modifier.fillMaxSize().padding(5.dp)
                    )
                }



                // weight(1f) fills the space between the icon and the trailing action, which keeps
                // the action Row at the right edge whatever the title length.
                Column(
                    modifier = Modifier.align(Alignment.CenterVertically).padding(start = 16.dp).weight(1f).wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = item.title,
                        color = colorResource(R.color.black_333335),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500
                    )
                    // The tips line is dropped when empty, so a row without tips shows only the
                    // title, centred vertically beside the icon.
                    if (!item.tips.isNullOrEmpty()){
                        Text(
                            text = item.tips,
                            modifier = Modifier.padding(top = 4.dp),
                            color = colorResource(R.color.gray_8e8e8e),
                            fontSize = 12.sp
                        )
                    }
                }

                // In the generic layout only this trailing label and arrow react to taps; the 16dp
                // end padding comes before clickable, so it lies outside the tap area.
                Row(
                    modifier = Modifier.align(Alignment.CenterVertically).padding(end = 16.dp).clickable {
                        // Arguments are passed by position and must match dispatchItemClick's
                        // parameter order, where onLocationCheck comes before onLinkDialogShow;
                        // swapping two lambdas of the same type would still compile but call the
                        // wrong one.
                        dispatchItemClick(item, onPictureDialogShow, onVideoDialogShow, onStudioDialogShow, onContactDialogShow, onLocationCheck, onLinkDialogShow,onFileCheck
                        )
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(text = item.checkText,modifier = Modifier.padding(end = 4.dp), style = TextStyle(colorResource(R.color.gray_8e8e8f),
                        fontSize = 12.sp))
                    Image(painter = painterResource(id = R.mipmap.ic_arrow_right_gray), contentDescription = null)
                }
            }
        }



    }



}


/**
 * 展开输入框
 */
private fun notifyInputVisible(onInputVisibleChange: (Boolean) -> Unit) {
    // Always passes true, so this helper can only request showing the input, never hiding it.
    onInputVisibleChange(true)
}


/**
 * 其他item点击弹出弹框
 */
private fun dispatchItemClick(
    item: LiveCodeContentBean,
    onPictureDialogShow: () -> Unit,
    onVideoDialogShow: () -> Unit,
    onStudioDialogShow: () -> Unit,
    onContactDialogShow: () -> Unit,
    onLocationCheck: () -> Unit,
    onLinkDialogShow: () -> Unit,
    onFileCheck: () -> Unit,
) {
    // Each of the seven listed types maps to exactly one callback. Any other type reaching here
    // falls to else, and the tap does nothing. Add and Word never arrive here, because their
    // layouts do not call this function.
    when(item.type){
        ContentType.Picture ->{
            onPictureDialogShow()
        }
        ContentType.Video ->{
            onVideoDialogShow()
        }
        ContentType.Studio ->{
            onStudioDialogShow()
        }
        ContentType.Contact ->{
            onContactDialogShow()
        }
        ContentType.Link ->{
            onLinkDialogShow()
        }
        ContentType.Location ->{
            onLocationCheck()
        }
        ContentType.File ->{
            onFileCheck()
        }

        else -> Unit
    }
}
