/*
 * Shows the banner carousel as a staggered-grid item on the make screen, and only when the view
 * state holds banners. Each time the banner is laid out, its pixel height is written into the
 * shared bannerHeight state. Banner taps are routed by type, and types 2 and 4 store their
 * arguments in the current back stack entry's saved state so the next screen can read them. The
 * scan action launches the camera only when permission is already recorded; otherwise it raises
 * the permission-dialog flag.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import android.Manifest
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.core.net.toUri
import androidx.navigation.NavController
import com.ellano.qrcodeapp.ui.components.Banner
import app.model.BannerBean
import app.state.MakeViewState

@Composable
fun LazyStaggeredGridItemScope.MakeScreenBannerContent(
    navController: NavController,
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<String, Boolean>,
    viewState: State<MakeViewState>,
    bannerHeight: MutableFloatState,
    hasCameraPermission: MutableState<Boolean>,
    permissionDialogShown: MutableState<Boolean>
) {
    // With an empty list nothing is drawn and bannerHeight keeps whatever value it last had.
    if (viewState.value.bannerList.isNotEmpty()) {
        val bannerUpdateModifier = Modifier.onGloballyPositioned { coordinates ->
            bannerHeight.floatValue = coordinates.size.height.toFloat()
        }
        Banner(
            modifier = bannerUpdateModifier,
            list = viewState.value.bannerList,
            onClick = { item: BannerBean ->
                // 1: VIP center, 2: template search, 3: external link, 4: in-app web page
                when (item.type) {
                    1 -> navController.navigate("vip_center")
                    2 -> {
                        // Arguments must be set before navigate, because after navigating the
                        // current back stack entry becomes the new destination.
                        navController.currentBackStackEntry?.savedStateHandle?.apply {
                            set("keyword", item.keywords)
                        }
                        navController.navigate("template_search")
                    }
                    // Hands the url to whatever app handles ACTION_VIEW, outside the nav graph.
                    3 -> context.startActivity(Intent(Intent.ACTION_VIEW, item.url.toUri()))
                    4 -> {
                        navController.currentBackStackEntry?.savedStateHandle?.set("title", item.title)
                        navController.currentBackStackEntry?.savedStateHandle?.set("url", item.url)
                        navController.navigate("web_view")
                    }
                }
            },
            onScan = {
                if (hasCameraPermission.value) {
                    // A type value not listed in the when above does nothing on tap.
                    cameraLauncher.launch(Manifest.permission.CAMERA)
                } else {
                    permissionDialogShown.value = true
                }
            }
        )
    }
}
