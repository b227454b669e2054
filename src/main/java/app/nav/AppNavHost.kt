package app.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable
import com.ellano.qrcodeapp.ui.screens.WebViewPage
import com.ellano.qrcodeapp.ui.screens.live.LiveCodeScreen
import com.ellano.qrcodeapp.viewmodel.PayViewModel

@Composable
fun AppNavHost(
    navController: NavHostController,
    viewModel: PayViewModel
) {
    // Width is converted from dp to whole pixels once per composition, because slide offsets are
    // in pixels. Example: 360dp at density 3.0 gives 1080px, so each slide covers the full screen
    // width.
    val screenWidth = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.toPx().toInt() }
    val easing = FastOutSlowInEasing
    // Milliseconds for each slide; all four transitions share this value and the easing, so enter
    // and exit stay in step.
    val duration = 150

    AnimatedNavHost(
        navController = navController,
        startDestination = Route.HomeRoute.instance.route,
        modifier = Modifier.fillMaxSize(),
        enterTransition = { enterSlideFromRight(duration, easing, screenWidth) },
        exitTransition = { exitSlideToLeft(duration, easing, screenWidth) },
        popEnterTransition = { enterSlideFromLeft(duration, easing, screenWidth) },
        popExitTransition = { exitSlideToRight(duration, easing, screenWidth) }
    ) {
        // The graph is built through a separate function with the host's builder passed in, so
        // every route below is registered on this host and shares its default transitions.
        buildNavGraph(navController, viewModel, this)
    }
}

/**
 * Forward navigation: the new screen starts one screen width to the right (positive offset) and
 * slides to zero.
 */
private fun AnimatedContentTransitionScope<*>.enterSlideFromRight(
    duration: Int, easing: Easing, screenWidth: Int
): EnterTransition {
    val w = screenWidth
    return slideInHorizontally(animationSpec = tween(duration, easing = easing), initialOffsetX = { w })
}

/**
 * Forward navigation: the old screen leaves toward negative x, so it moves in step with the
 * entering screen and no gap shows.
 */
private fun AnimatedContentTransitionScope<*>.exitSlideToLeft(
    duration: Int, easing: Easing, screenWidth: Int
): ExitTransition {
    val w = screenWidth
    return slideOutHorizontally(animationSpec = tween(duration, easing = easing), targetOffsetX = { -w })
}

/**
 * Back navigation: the returning screen starts at negative x, mirroring exitSlideToLeft so a pop
 * reverses the forward motion.
 */
private fun AnimatedContentTransitionScope<*>.enterSlideFromLeft(
    duration: Int, easing: Easing, screenWidth: Int
): EnterTransition {
    val w = screenWidth
    return slideInHorizontally(animationSpec = tween(duration, easing = easing), initialOffsetX = { -w })
}

/**
 * Back navigation: the popped screen leaves toward positive x, the reverse of enterSlideFromRight.
 */
private fun AnimatedContentTransitionScope<*>.exitSlideToRight(
    duration: Int, easing: Easing, screenWidth: Int
): ExitTransition {
    val w = screenWidth
    return slideOutHorizontally(animationSpec = tween(duration, easing = easing), targetOffsetX = { w })
}

/**
 * Each route string can be registered only once in one graph, so a new screen needs its own Route
 * entry rather than reusing one.
 */
private fun buildNavGraph(
    navController: NavHostController,
    viewModel: PayViewModel,
    builder: androidx.navigation.NavGraphBuilder
) {
    // The route string here must match startDestination above; otherwise the host has no start
    // screen to show.
    builder.composable(Route.HomeRoute.instance.route) {
        // `it` is the back stack entry for this route; destinations that read arguments or scoped
        // state get it from here.
        NavMenuDestination(navController).Content(this, currentScopeArg = it)
    }
    builder.composable(Route.BeautifyCreateRoute.instance.route) {
        CodeToolRouteContent(navController).content(this, it)
    }
    builder.composable(Route.QrcodeScanPageRoute.instance.route) { ScanDestination(navController).composeScreen(this, it) }
    builder.composable(Route.QrcodeScanResultRoute.instance.route) { ScanResultDestination(navController).composeScreen(this, it) }
    builder.composable(Route.MakeStaticQrcodeRoute.instance.route) { MakeDestination(navController).composeScreen(this, it) }
    // The destinations given viewModel share the one PayViewModel instance passed into AppNavHost
    // rather than each creating their own.
    builder.composable(Route.MakeQrcodeResultRoute.instance.route) { MakeEditDestination(navController, viewModel).composeScreen(this, it) }
    builder.composable(Route.DraggableCropImageRoute.instance.route) { BeautifyDestination(navController).composeScreen(this, it) }
    builder.composable(Route.DraggableCropRectangleRoute.instance.route) { NavBeautifyDestination(navController).Content(this, it) }
    builder.composable(Route.LiveCodeCheckRoute.instance.route) { NavLiveDestination(navController).Content(this, it) }
    // These screens take only the controller and receive neither the scope nor the back stack
    // entry, so they cannot read route arguments through this call.
    builder.composable(Route.LiveCodeCustomRoute.instance.route) { LiveCodeScreen(navController) }
    builder.composable(Route.WebViewRoute.instance.route) { WebViewPage(navController) }
    builder.composable(Route.VipCenterRoute.instance.route) { UserDestination(navController, viewModel).composeScreen(this, it) }
    builder.composable(Route.TemplateDetailsRoute.instance.route) { TemplateDestination(navController, viewModel).composeScreen(this, it) }
    builder.composable(Route.ScanBeautyRoute.instance.route) { ScanSettingsDestination(navController).composeScreen(this, it) }
    builder.composable(Route.H5QrcodePageRoute.instance.route) { H5CodeDestination(navController).composeScreen(this, it) }
    builder.composable(Route.H5QrcodeDetailsRoute.instance.route) { H5DetailsDestination(navController).composeScreen(this, it) }
    builder.composable(Route.H5QrcodeEditRoute.instance.route) { H5EditDestination(navController).composeScreen(this, it) }
    builder.composable(Route.H5QrcodeMusicRoute.instance.route) { H5MusicDestination(navController).composeScreen(this, it) }

    builder.composable(Route.TemplateSearchRoute.instance.route) { NavTemplateDestination(navController).Content(this, it) }
    builder.composable(Route.TemplateCollectRoute.instance.route) { NavTemplateKtDestination(navController).Content(this, it) }
    builder.composable(Route.HistoryMakeRoute.instance.route) { NavHistoryDestination(navController).Content(this, it) }
    builder.composable(Route.HistoryScanRoute.instance.route) { NavHistoryListDestination(navController).Content(this, it) }
    builder.composable(Route.HistoryDetailsRoute.instance.route) { NavHistoryDetailDestination(navController).Content(this, it) }
    builder.composable(Route.HelpCenterRoute.instance.route) { NavUserDestination(navController).Content(this, it) }
    builder.composable(Route.FeedbackRoute.instance.route) { NavUserProfileDestination(navController).Content(this, it) }
    builder.composable(Route.MessageRoute.instance.route) { NavUserSettingsDestination(navController).Content(this, it) }
    builder.composable(Route.MessageDetailsRoute.instance.route) { NavUserLoginDestination(navController).Content(this, it) }
    builder.composable(Route.SettingRoute.instance.route) { NavUserAccountDestination(navController).Content(this, it) }
    builder.composable(Route.AboutUsRoute.instance.route) { NavUserPrivacyDestination(navController).Content(this, it) }

    builder.composable(Route.TemplateOptionRoute.instance.route) { TemplateRouteContent(navController).content(this, it) }
    builder.composable(Route.MakePosterRoute.instance.route) { MakeRouteContent(navController).content(this, it) }
    builder.composable(Route.MakePosterPreviewRoute.instance.route) { MakeOptionRouteContent(navController).content(this, it) }
    builder.composable(Route.ScanStatisticsRoute.instance.route) { HistoryRouteContent(navController).content(this, it) }

    builder.composable(Route.BarCodeInputRoute.instance.route) { com.ellano.qrcodeapp.ui.screens.barcode.BarCodeInputPage(navController) }
    builder.composable(Route.BarCodeBeautyRoute.instance.route) { BarcodeDestination(navController, viewModel).composeScreen(this, it) }
    builder.composable(Route.BarCodeRecordDetailsRoute.instance.route) { HistoryDestination(navController).composeScreen(this, it) }
}
