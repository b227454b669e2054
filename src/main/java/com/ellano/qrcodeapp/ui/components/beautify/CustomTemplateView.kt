/*
 * Lets the user customise a template by replacing its background or adding text. Tapping the
 * background row opens the system photo picker for images only. A picked image's Uri and a fixed
 * size of 300 are stored on the current back stack entry, and the app then navigates to the
 * "draggable_crop_image" route. When this view is shown again, any Uri found under "crop_image" on
 * its entry is passed once to onBgCheck and then cleared. The text row calls onTextCheck directly
 * and involves no navigation.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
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
import androidx.compose.runtime.getValue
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

@Composable
fun CustomTemplateView(
    navController: NavController,
    onBgCheck: (uri: Uri) -> Unit,
    onTextCheck: () -> Unit
) {
    // The launcher is remembered across recompositions. Its callback gets a null Uri when the user
    // closes the picker without choosing, and navigateToSizedCrop checks for that.
    val launcher =
        rememberLauncherForActivityResult(contract = androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia()) { selectedImageUri ->
            navigateToSizedCrop(navController, selectedImageUri)
        }
    // Reading the back stack entry as Compose state makes this view recompose when navigation
    // changes the current entry. That is what lets the next line pick up a result once the user
    // comes back.
    val backStackEntry by navController.currentBackStackEntryAsState()
    // This reads the saved state directly during composition and is not itself observed. A value
    // written under "crop_image" is seen only on the next recomposition, for example when the
    // entry changes.
    val backResult = backStackEntry?.savedStateHandle?.get<Uri>("crop_image")
    // The effect is keyed on backResult, so it restarts only when the read value changes. A new
    // Uri leads to one onBgCheck call, and a null result does nothing.
    LaunchedEffect(backResult) {
        backResult?.let {
            onBgCheck(it)
            // Clearing the key after delivery means later reads on this entry return null. Without
            // this, the same Uri could reach onBgCheck again after the view leaves and re-enters
            // composition.
            backStackEntry?.savedStateHandle?.remove<Uri>("crop_image")
        }
    }
    // This outer panel rounds only its top corners, 30dp each.
    Box(
        Modifier
            .fillMaxWidth()
            .background(
                colorResource(R.color.white),
                shape = RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp)
            )
    ) {
        Column {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 21.dp, top = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_custom_template_title),
                    contentDescription = null
                )
                Text(
                    "自定义模板",
                    Modifier.padding(start = 4.dp),
                    style = TextStyle(
                        color = colorResource(R.color.black_1d1d1f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700
                    )
                )
            }
            Spacer(modifier = Modifier.height(30.dp))
            //更换背景
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .background(
                        colorResource(R.color.purple_F4F4FF), shape = RoundedCornerShape(10.dp)
                    )
            ) {
                // The remembered interaction source, together with the null indication passed to
                // clickable, removes the tap ripple while keeping the whole row clickable. The
                // add-text row below uses the same pattern.
                val interactionSource = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(interactionSource, null) {
                            // Tapping here only starts the picker. Everything after that happens
                            // in the launcher callback and then in the crop route.
                            launchImagePicker(launcher)
                        }
                ) {
                    Row(
                        Modifier
                            .align(Alignment.Center)
                            .padding(vertical = 21.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_custom_template_add_bg),
                            contentDescription = null
                        )
                        Text(
                            "替换背景",
                            Modifier.padding(start = 12.dp),
                            style = TextStyle(
                                color = colorResource(R.color.black_1d1d1f),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500
                            )
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            //添加文字
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .background(
                        colorResource(R.color.blue_E5F8FD), shape = RoundedCornerShape(10.dp)
                    )
            ) {
                // This is a separate interaction source for the add-text row, so its press state
                // stays independent of the background row.
                val interactionSource = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(interactionSource, null) {
                            // The text action is forwarded straight to the caller, with no picker
                            // or navigation.
                            invokeCallback(onTextCheck)
                        }
                ) {
                    Row(
                        Modifier
                            .align(Alignment.Center)
                            .padding(vertical = 21.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_custom_template_add_text),
                            contentDescription = null
                        )
                        Text(
                            "添加文字",
                            Modifier.padding(start = 12.dp),
                            style = TextStyle(
                                color = colorResource(R.color.black_1d1d1f),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500
                            )
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}

private fun invokeCallback(onTextCheck: () -> Unit) {
    onTextCheck.invoke()
}

/**
 * Passing ImageOnly limits the picker to still images, so videos cannot be chosen.
 */
private fun launchImagePicker(launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>) {
    launcher.launch(
        PickVisualMediaRequest(
            androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly
        )
    )
}

/**
 * This runs inside the picker callback and does nothing when the Uri is null, so cancelling the
 * picker leaves navigation unchanged.
 */
private fun navigateToSizedCrop(navController: NavController, selectedImageUri: Uri?) {
    if (selectedImageUri != null) {
        // The values are written before navigate is called, so they sit on the entry that is
        // current at that moment, which is the one showing this view. "uri" holds the picked
        // image.
        navController.currentBackStackEntry?.savedStateHandle?.set("uri", selectedImageUri)
        // A fixed 300 is stored under "size" next to the Uri on every pick.
        navController.currentBackStackEntry?.savedStateHandle?.set("size", 300)
        navController.navigate("draggable_crop_image")
    }
}
