/*
 * Shows a poster image handed over through the previous back-stack entry's saved state under the
 * key "poster_image", with a save button that loads it as a bitmap and writes it to the gallery.
 * One remembered MutableState<Boolean> is shared by the composable, savePoster and
 * PosterSaveCallback. The callback sets it to true on success, which makes the composable show
 * SaveSuccessDialog. Dismissing the dialog resets it and pops the page. setSavingFlag is the
 * internal entry point the callback uses, because setSaving is private to this file.
 */
package com.ellano.qrcodeapp.ui.screens.make

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.ui.widget.dialog.SaveSuccessDialog
import com.ellano.qrcodeapp.utils.BitmapUtils

/**
 * 生成海报：预览
 */
@Composable
fun MakePosterPreviewPage(navController: NavController) {
    val context = LocalContext.current

    // 获取传递的海报URI
    val posterUri = navController.previousBackStackEntry?.savedStateHandle?.get<Uri>("poster_image")
    // remember keeps the flag across recompositions, and the same instance is passed down to
    // PosterSaveCallback so a later success can show the dialog.
    val isLoadingDialogShow = remember {
        mutableStateOf(false)
    }

    LaunchedEffect(Unit) {
        "生成的uri=>$posterUri"
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {

            BaseTransparentHeader(
                title = "海报预览",
                onBackClick = { popBackToPrevious(navController) }
            )

            // weight(1f) gives the image all the height left after the header and the button area;
            // ContentScale.Inside scales large posters down but never enlarges small ones.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(posterUri)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                placeholder = painterResource(R.mipmap.ic_image_loading),
                error = painterResource(R.mipmap.ic_image_failed),
                contentScale = ContentScale.Inside
            )


            Column(modifier = Modifier.fillMaxWidth()) {
                Spacer(modifier = Modifier.height(20.dp))

                // Padding comes before background, so the gradient and click area sit inside it:
                // 48dp height minus 5dp top gives a 43dp visible button. indication = null removes
                // the press ripple.
                Box(
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp, top = 5.dp)
                        .background(
                            brush = Brush.horizontalGradient(
                                colors = listOf(
                                    colorResource(R.color.pink_FF2E97),
                                    colorResource(R.color.orange_FF6663)
                                )
                            ),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { savePoster(posterUri, context, navController, isLoadingDialogShow) }) {
                    Text(
                        text = "保存",
                        modifier = Modifier.align(Alignment.Center),
                        style = TextStyle(
                            color = colorResource(R.color.white),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500
                        )
                    )
                }

                Spacer(modifier = Modifier.height(30.dp))
            }
        }

        // Reading the state's value here subscribes the composition, so the callback setting it to
        // true triggers a recomposition that shows the dialog.
        if (isSaving(isLoadingDialogShow)) {
            // Dismissing clears the flag and leaves the page; the poster is not saved again.
            SaveSuccessDialog {
                dismissLoadingDialog(isLoadingDialogShow)
                popBackToPrevious(navController)
            }
        }
    }
}

private fun isSaving(state: MutableState<Boolean> ): Boolean {
    return state.value
}


/**
 * Called straight from the click handler. Nothing happens and no message is shown when the URI is
 * null or loading the bitmap returns null; only the gallery save reports back through the
 * callback.
 */
private fun savePoster(
    posterUri: Uri?,
    context: Context,
    navController: NavController,
    isLoadingDialogShow: MutableState<Boolean>
) {
    posterUri?.let { uri ->
        val bitmap = BitmapUtils.loadBitmapFromUri(context, uri)
        bitmap?.let {
            BitmapUtils.saveBitmapToGallery(
                context, it, callback =
                PosterSaveCallback(isLoadingDialogShow, context)
            )
            // The page stays open until the success dialog is dismissed.
        }
    }
}

private fun popBackToPrevious(navController: NavController) {
    navController.popBackStack()
}

private fun dismissLoadingDialog(state: MutableState<Boolean>) {
    setSaving(state, false)
}

/**
 * Lets PosterSaveCallback, which lives in another file of this package, change the flag without
 * exposing setSaving.
 */
internal fun setSavingFlag(state: MutableState<Boolean>, flag: Boolean) {
    setSaving(state, flag)
}

private fun setSaving(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}
