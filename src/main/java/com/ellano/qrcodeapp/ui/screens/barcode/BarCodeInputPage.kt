/*
 * Builds the barcode input screen, with a top bar above BarCodeInputContent, and both share one
 * two-page pager state. A snapshotFlow on the pager's current page keeps isBath true exactly while
 * page 1 is shown. That flag sets the title colour and decides whether the right end of the bar
 * shows an image or an empty box. The template id comes from the previous back stack entry's saved
 * state and is forwarded unchanged to the content.
 */
package com.ellano.qrcodeapp.ui.screens.barcode

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.screens.barcode.view.BarCodeInputContent
import kotlinx.coroutines.launch

@Composable
fun BarCodeInputPage(
    navController: NavController
) {
    // Remembered across recompositions, so once the back tap sets it to true it stays true for as
    // long as this composable remains in the composition.
    var getIsBath = remember { mutableStateOf(false)}
    // Written by the page collector and by the title click. It only feeds the title colour and the
    // right-hand slot.
    var isBath = remember { mutableStateOf(false)}
    // The lambda gives the page count, so the valid pages are 0 and 1.
    val pagerState = rememberPagerState { 2 }
    val coroutineScope = rememberCoroutineScope()
    // If there is no previous entry, no saved state handle, or no "template_id" key, the value
    // falls back to 0. For example, opening this screen as the first destination yields 0.
    val options =  navController.previousBackStackEntry?.savedStateHandle?.get<Int>("template_id") ?: 0
    // Keyed on pagerState, so the collector starts once and restarts only if a different pager
    // state is supplied. Swiping from page 0 to page 1 emits 1 and sets isBath to true, and
    // swiping back emits 0 and sets it to false.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            isBath.value = page==1
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        colorResource(R.color.blue_E9FCFE),
                        colorResource(R.color.blue_E9FCFE),
                        colorResource(R.color.yellow_FFF8E4)

                    ),
                )
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(90.dp)
                    .padding(top = 40.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon stays visible after the first tap, but later taps are ignored because
                // getIsBath is never reset here.
                IconButton(
                    // Only the first tap pops the back stack
                    onClick = {
                        if (!getIsBath.value) {
                            navController.popBackStack()
                            getIsBath.value = true
                        }
                    }
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.ic_arrow_left),
                        contentDescription = "Back",
                        tint = Color.Black
                    )
                }
                // This spacer and the one after the title have equal weight, so they split the
                // free width evenly on either side of the title.
                Spacer(modifier = Modifier.weight(1f))
                // The click clears isBath at once, before the animation ends, so the title darkens
                // immediately. The collector then writes false again once currentPage reaches 0. A
                // null indication means the title shows no ripple when tapped.
                Column(
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                isBath.value  = false
                                coroutineScope.launch {
                                    // animateScrollToPage suspends, so it runs in the
                                    // composition's scope. That scope is cancelled if this screen
                                    // leaves the composition mid-animation.
                                    pagerState.animateScrollToPage(0)
                                }
                            }
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        modifier = Modifier.wrapContentWidth(Alignment.CenterHorizontally),
                        text = "生成条形码",
                        color = if (isBath.value) colorResource(R.color.gray_8e8e8f) else colorResource(
                            R.color.black_202020
                        ),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500,
                    )
                }
                Spacer(modifier = Modifier.weight(1f))
                // When the flag is false, an empty 50 dp box takes the right slot instead of the
                // image.
                if (isBath.value) {
                    Box(
                        modifier = Modifier.padding(end = 23.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_bar_code_top_right),
                            contentDescription = null,
                            modifier = Modifier.padding(5.dp),
                        )
                    }
                } else {
                    Box(modifier = Modifier.width(50.dp))
                }
            }
            // Passing the same pagerState lets page changes made inside the content update the top
            // bar through the collector above.
            BarCodeInputContent(navController,options,pagerState)
        }
    }
}
