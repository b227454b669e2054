/*
 * Builds a header bar in three parts: a tappable icon on the left, a centred title, and a rounded
 * pill button on the right. Every part switches on BeautifyOption. With Default, the left tap pops
 * the NavController back stack and the right tap calls onSaveCheck. With any other option, the
 * left tap calls onCancelCheck and the right tap calls onFinishCheck. The branching sits in two
 * private click helpers, and getOptionLabel supplies the title text, so the icon, button text and
 * callback always agree for a given option.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R

/**
 * Only one callback of each pair is used for a given option: Default never triggers onCancelCheck
 * or onFinishCheck, and other options never trigger onSaveCheck or navigate.
 */
@Composable
fun HeaderView(
    navController: NavController,
    beautifyOption: BeautifyOption,
    onCancelCheck:()->Unit,
    onFinishCheck:()->Unit,
    onSaveCheck:()->Unit
) {
    // The 80dp height minus 32dp top padding leaves 48dp of content height, which fits the 44dp
    // left tap box. The start padding is 0 while the icon carries its own 20dp start inset, so the
    // left tap area reaches the screen edge. The right button gets its 20dp gap from the end
    // padding.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(80.dp)
        .padding(top = 32.dp,start = 0.dp,end = 20.dp),
        contentAlignment = Alignment.TopStart,
        content = {
            val interactionSource1 = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .height(44.dp)
                    .clickable(
                        onClick = { onBackClick(beautifyOption,navController,onCancelCheck) },
                        interactionSource = interactionSource1,
                        indication = null,
                    ),
                contentAlignment = Alignment.TopStart,
                content = {
                    Box(
                        modifier = Modifier
                            .padding(start = 20.dp, top = 5.dp)
                            .align(Alignment.CenterStart),
                        contentAlignment = Alignment.TopStart,
                        content = {
                            val image =
                                if(beautifyOption == BeautifyOption.Default)painterResource(R.mipmap.ic_arrow_black_back)else
                                    painterResource(R.mipmap.ic_beautify_cancel)
                            Image(
                                painter = image,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    )
                }
            )

            Text(
                text = getOptionLabel(beautifyOption),
                modifier = Modifier
                    .wrapContentWidth(Alignment.CenterHorizontally)
                    .align(Alignment.Center),
                color = colorResource(id = R.color.black_202020),
                fontSize = 16.sp,
                fontWeight = FontWeight.W500
            )

            val interactionSource2 = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .width(52.dp)
                    .height(28.dp)
                    .align(Alignment.CenterEnd)
                    .background(
                        colorResource(id = R.color.black_19191B),
                        shape = RoundedCornerShape(14.dp)
                    )
                    .clickable(
                        onClick = { onActionClick(beautifyOption,onSaveCheck,onFinishCheck) },
                        interactionSource = interactionSource2,
                        indication = null,
                    ),
                contentAlignment = Alignment.TopStart,
                content = {
                    Text(
                        text = if(beautifyOption == BeautifyOption.Default)"保存"else "完成",
                        modifier = Modifier
                            .align(Alignment.Center),
                        color = colorResource(id = R.color.white),
                        fontSize = 14.sp
                    )
                }
            )

        }
    )

}

/**
 * Handles the right pill: Default saves, and every other option finishes. The pill's text uses the
 * same Default test, so its label matches the callback that runs.
 */
private fun onActionClick(
    beautifyOption: BeautifyOption,
    onSaveCheck: () -> Unit,
    onFinishCheck: () -> Unit
) {
    if(beautifyOption == BeautifyOption.Default) onSaveCheck()
    else onFinishCheck()
}

/**
 * Handles the left icon: Default leaves the screen through navController.popBackStack() and
 * ignores its Boolean result. Other options call onCancelCheck without navigating, which matches
 * the cancel icon drawn in that case.
 */
private fun onBackClick(
    beautifyOption: BeautifyOption,
    navController: NavController,
    onCancelCheck:()->Unit
) {
    if(beautifyOption == BeautifyOption.Default)navController.popBackStack()
    else onCancelCheck()
}

/**
 * Maps each option to its title. The when is used as an expression with no else branch, so it must
 * cover every BeautifyOption value, and a newly added option will not compile until it gets a
 * label here.
 */
fun getOptionLabel(beautifyOption: BeautifyOption):String{
    return when(beautifyOption){
        // This label is the title shown whenever the header is in Default mode, the mode with the
        // back arrow and the save button.
        BeautifyOption.Default -> "美化二维码"
        BeautifyOption.Template -> "模板"
        BeautifyOption.Colorful -> "颜色"
        BeautifyOption.TextInput -> "添加文字"
        BeautifyOption.IconInput -> "图标"
        BeautifyOption.Background -> "背景"
        BeautifyOption.CodeEyes -> "码眼"
        BeautifyOption.CustomTemplate -> "自定义模板"
    }
}
