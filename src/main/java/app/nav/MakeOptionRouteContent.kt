/*
 * Turns a NavHostController into a composable function object over an AnimatedVisibilityScope and
 * a NavBackStackEntry, letting it be supplied where a route's content lambda of that shape is
 * required.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.make.MakePosterPreviewPage

/** AppNavHost 中一条路由的页面内容，交给海报预览页显示 */
class MakeOptionRouteContent(
    private val navController: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    override operator fun invoke(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Each invocation renders MakePosterPreviewPage with the constructor's controller only;
        // neither parameter is forwarded.
        MakePosterPreviewPage(navController)
    }
}
