/*
 * Draws a white panel with rounded top corners, holding a title row and two tappable cards: one
 * replaces the background, the other adds text. The background card opens the system photo picker.
 * The chosen image's Uri goes into the current back stack entry's savedStateHandle with a width of
 * 335 and a height of 260, and then the app navigates to the "draggable_crop_rectangle" route.
 * When this entry becomes current again and its savedStateHandle holds a "crop_image" Uri, an
 * effect hands that Uri to onBgCheck and removes the key. The text card only calls onTextCheck.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.ellano.qrcodeapp.R

/**
 * Both callbacks are supplied by the caller. The screen behind "draggable_crop_rectangle" must
 * write its result under "crop_image" into this screen's back stack entry, or onBgCheck is never
 * called.
 */
@Composable
fun BarCodeCustomTemplateView(navController: NavController, onBgCheck :(Uri) -> Unit, onTextCheck :() -> Unit) {
    // 1. 注册相册选择器
    val launcher = androidx.activity.compose.rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        uri?.let {
            // These values are written before navigate, while this screen's entry is still
            // current, so all three keys land on this entry and not on the crop destination. If
            // the picker is dismissed, it returns a null Uri and nothing is stored or navigated.
            navController.currentBackStackEntry?.savedStateHandle?.set("uri", it)
            // The crop size is stored as plain Int values under "width" and "height", so whatever
            // reads them must ask for Int.
            navController.currentBackStackEntry?.savedStateHandle?.set("width", 335)
            navController.currentBackStackEntry?.savedStateHandle?.set("height", 260)
            navController.navigate("draggable_crop_rectangle")
        }
    }
    // Observing the back stack as state makes this composable recompose whenever the top entry
    // changes, for example when the crop screen is popped. That recomposition is what re-reads the
    // savedStateHandle on the next line.
    val backStackEntry = navController.currentBackStackEntryAsState()
    // A plain get is not observable on its own. The value is only picked up when something else,
    // such as the back stack change, causes a recomposition. While the key is absent, this reads
    // null.
    val croppedUri = backStackEntry.value?.savedStateHandle?.get<Uri>("crop_image")
    // 返回后获取剪裁好的图片地址
    LaunchedEffect(croppedUri) {
        croppedUri?.let {
            // 处理剪裁后的图片 URI
            onBgCheck.invoke(it)
            // Removing the key keeps the same crop from reaching onBgCheck a second time on a
            // later recomposition. The next read then returns null, so the effect restarts with
            // nothing to deliver.
            backStackEntry.value?.savedStateHandle?.remove<Uri>("crop_image")
        }
    }
    // Each clickable card keeps its own remembered interaction source. Together with indication =
    // null, taps on the cards show no ripple.
    val iSource1 = remember { MutableInteractionSource() }
    val iSource2 = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier.fillMaxWidth().background(
            color = colorResource(R.color.white),
            shape = RoundedCornerShape(
                topStart = 30.dp,
                topEnd = 30.dp,
            )
        )
    ) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding(start = 21.dp, top = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_custom_template_title),
                    contentDescription = null
                )
                Text(
                    text = "自定义模板",
                    modifier = Modifier.padding(start = 4.dp),
                    style = TextStyle(
                        color = colorResource(id = R.color.black_1d1d1f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            Spacer(modifier = Modifier.height(30.dp))
            Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)
                .background(
                    color = colorResource(R.color.purple_F4F4FF),
                    shape = RoundedCornerShape(10.dp)
                )) {
                // The whole card width is the tap target. A tap launches the picker limited to
                // images only, and the result comes back through the launcher callback above.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = iSource1,
                            indication = null,
                            onClick = {
                                launcher.launch(
                                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                )
                            }
                        )
                ) {
                    Row(
                        modifier = Modifier.align(Alignment.Center).padding(vertical = 21.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_custom_template_add_bg),
                            contentDescription = null
                        )
                        Text(
                            text = "替换背景",
                            modifier = Modifier.padding(start = 12.dp),
                            style = TextStyle(
                                color = colorResource(id = R.color.black_1d1d1f),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500
                            )
                        )
                    }

                }

            }

            Spacer(modifier = Modifier.height(12.dp))
            Box(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)
                    .background(
                        color = colorResource(R.color.blue_E5F8FD),
                        shape = RoundedCornerShape(10.dp)
                    )
            ) {
                // This card has no picker or navigation of its own. A tap simply calls
                // onTextCheck, and the caller decides what happens.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = iSource2,
                            indication = null,
                            onClick = {
                                onTextCheck.invoke()
                            }
                        )
                ) {
                    Row(
                        modifier = Modifier.align(Alignment.Center).padding(vertical = 21.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_custom_template_add_text),
                            contentDescription = null
                        )
                        Text(
                            text = "添加文字",
                            modifier = Modifier.padding(start = 12.dp),
                            style = TextStyle(
                                color = colorResource(id = R.color.black_1d1d1f),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500
                            )
                        )
                    }
                }
            }
            // This adds space below the second card, so the panel ends 30 dp under it.
            Spacer(modifier = Modifier.height(30.dp))
        }

    }

    }
