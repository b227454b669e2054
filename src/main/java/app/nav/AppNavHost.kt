/*
 * Sets up the app's animated navigation host and its route table. The screen width is measured in
 * pixels on each composition. That width, a shared 150 ms tween and the FastOutSlowIn easing go to
 * four slide helpers that build the forward and back transitions. buildNavGraph then registers
 * each listed route against the same NavHostController, and some routes also get the shared
 * PayViewModel. Going forward, the new screen slides in from the right while the old one leaves to
 * the left; popping reverses both directions.
 */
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
    // Slide offsets are in pixels, so screenWidthDp is converted with the current density. For
    // example, 360 dp at density 3.0 gives 1080 px, so each slide covers exactly one screen width;
    // toInt drops any fraction.
    val screenWidth = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.toPx().toInt() }
    val easing = FastOutSlowInEasing
    // Milliseconds for every tween built below, so changing it retimes all four transition kinds
    // at once.
    val duration = 150

    // The home route is the start destination, so it is the first screen shown and the bottom of
    // the back stack.
    AnimatedNavHost(
        navController = navController,
        startDestination = Route.HomeRoute.route,
        modifier = Modifier.fillMaxSize(),
        enterTransition = { enterSlideFromRight(duration, easing, screenWidth) },
        exitTransition = { exitSlideToLeft(duration, easing, screenWidth) },
        popEnterTransition = { enterSlideFromLeft(duration, easing, screenWidth) },
        popExitTransition = { exitSlideToRight(duration, easing, screenWidth) }
    ) {
        // Here this is the NavGraphBuilder receiver of the host's trailing lambda, passed on so
        // the graph can be built outside the composable.
        buildNavGraph(navController, viewModel, this)
    }
}

/**
 * Used for forward navigation: the entering screen starts at +w, one full width to the right, and
 * slides to 0. Each helper copies screenWidth into w, which its offset lambda captures.
 */
private fun AnimatedContentTransitionScope<*>.enterSlideFromRight(
    duration: Int, easing: Easing, screenWidth: Int
): EnterTransition {
    val w = screenWidth
    return slideInHorizontally(animationSpec = tween(duration, easing = easing), initialOffsetX = { w })
}

/**
 * The outgoing screen on forward navigation moves from 0 to -w. Paired with enterSlideFromRight,
 * both screens move left together over the same duration.
 */
private fun AnimatedContentTransitionScope<*>.exitSlideToLeft(
    duration: Int, easing: Easing, screenWidth: Int
): ExitTransition {
    val w = screenWidth
    return slideOutHorizontally(animationSpec = tween(duration, easing = easing), targetOffsetX = { -w })
}

/**
 * Used on pop: the returning screen starts at -w and slides to 0, mirroring exitSlideToLeft so
 * that going back undoes the forward motion.
 */
private fun AnimatedContentTransitionScope<*>.enterSlideFromLeft(
    duration: Int, easing: Easing, screenWidth: Int
): EnterTransition {
    val w = screenWidth
    return slideInHorizontally(animationSpec = tween(duration, easing = easing), initialOffsetX = { -w })
}

/**
 * Used on pop: the screen being removed moves from 0 to +w and leaves to the right.
 */
private fun AnimatedContentTransitionScope<*>.exitSlideToRight(
    duration: Int, easing: Easing, screenWidth: Int
): ExitTransition {
    val w = screenWidth
    return slideOutHorizontally(animationSpec = tween(duration, easing = easing), targetOffsetX = { w })
}

/**
 * Each call maps a Route string to a lambda whose receiver (this) is the animated visibility scope
 * and whose argument (it) is the back stack entry. Most wrappers are built fresh inside the lambda
 * and receive both values.
 */
private fun buildNavGraph(
    navController: NavHostController,
    viewModel: PayViewModel,
    builder: androidx.navigation.NavGraphBuilder
) {
    builder.composable(Route.HomeRoute.route) {
        NavMenuDestination(navController).Content(this, currentScopeArg = it)
    }
    builder.composable(Route.BeautifyCreateRoute.route) {
        // The wrapper object is called directly as a function with the scope and the back stack
        // entry, rather than through a named method.
        CodeToolRouteContent(navController)(this, it)
    }
    builder.composable(Route.MakeStaticQrcodeRoute.route) { MakeDestination(navController).composeScreen(this, it) }
    builder.composable(Route.QrcodeScanPageRoute.route) { ScanDestination(navController).composeScreen(this, it) }
    builder.composable(Route.QrcodeScanResultRoute.route) { ScanResultDestination(navController).composeScreen(this, it) }
    // These screens take the PayViewModel handed to AppNavHost, so they all share that one
    // instance.
    builder.composable(Route.MakeQrcodeResultRoute.route) { MakeEditDestination(navController, viewModel).composeScreen(this, it) }
    builder.composable(Route.DraggableCropImageRoute.route) { BeautifyDestination(navController).composeScreen(this, it) }
    builder.composable(Route.DraggableCropRectangleRoute.route) { NavBeautifyDestination(navController).Content(this, it) }
    builder.composable(Route.LiveCodeCheckRoute.route) { NavLiveDestination(navController).Content(this, it) }
    // These two screens get only the controller, not the scope or the back stack entry.
    builder.composable(Route.LiveCodeCustomRoute.route) { LiveCodeScreen(navController) }
    builder.composable(Route.WebViewRoute.route) { WebViewPage(navController) }
    builder.composable(Route.VipCenterRoute.route) { UserDestination(navController, viewModel).composeScreen(this, it) }
    builder.composable(Route.TemplateDetailsRoute.route) { TemplateDestination(navController, viewModel).composeScreen(this, it) }
    builder.composable(Route.ScanBeautyRoute.route) { ScanSettingsDestination(navController).composeScreen(this, it) }
    builder.composable(Route.H5QrcodePageRoute.route) { H5CodeDestination(navController).composeScreen(this, it) }
    builder.composable(Route.H5QrcodeDetailsRoute.route) { H5DetailsDestination(navController).composeScreen(this, it) }
    builder.composable(Route.H5QrcodeEditRoute.route) { H5EditDestination(navController).composeScreen(this, it) }
    builder.composable(Route.H5QrcodeMusicRoute.route) { H5MusicDestination(navController).composeScreen(this, it) }

    builder.composable(Route.HistoryMakeRoute.route) { NavHistoryDestination(navController).Content(this, it) }
    builder.composable(Route.HistoryScanRoute.route) { NavHistoryListDestination(navController).Content(this, it) }
    builder.composable(Route.TemplateSearchRoute.route) { NavTemplateDestination(navController).Content(this, it) }
    builder.composable(Route.TemplateCollectRoute.route) { NavTemplateKtDestination(navController).Content(this, it) }
    builder.composable(Route.HistoryDetailsRoute.route) { NavHistoryDetailDestination(navController).Content(this, it) }
    builder.composable(Route.HelpCenterRoute.route) { NavUserDestination(navController).Content(this, it) }
    builder.composable(Route.FeedbackRoute.route) { NavUserProfileDestination(navController).Content(this, it) }
    builder.composable(Route.MessageRoute.route) { NavUserSettingsDestination(navController).Content(this, it) }
    builder.composable(Route.MessageDetailsRoute.route) { NavUserLoginDestination(navController).Content(this, it) }
    builder.composable(Route.AboutUsRoute.route) { NavUserPrivacyDestination(navController).Content(this, it) }
    builder.composable(Route.SettingRoute.route) { NavUserAccountDestination(navController).Content(this, it) }

    // invoke is written out explicitly here; it is the same call form as the wrapper call above.
    builder.composable(Route.ScanStatisticsRoute.route) { HistoryRouteContent(navController).invoke(this, it) }
    builder.composable(Route.MakePosterRoute.route) { MakeRouteContent(navController).invoke(this, it) }
    builder.composable(Route.MakePosterPreviewRoute.route) { MakeOptionRouteContent(navController).invoke(this, it) }
    builder.composable(Route.TemplateOptionRoute.route) { TemplateRouteContent(navController).invoke(this, it) }

    // Referenced by its fully qualified name instead of an import, and given only the controller.
    builder.composable(Route.BarCodeInputRoute.route) { com.ellano.qrcodeapp.ui.screens.barcode.BarCodeInputPage(navController) }
    builder.composable(Route.BarCodeBeautyRoute.route) { BarcodeDestination(navController, viewModel).composeScreen(this, it) }
    builder.composable(Route.BarCodeRecordDetailsRoute.route) { HistoryDestination(navController).composeScreen(this, it) }
}
