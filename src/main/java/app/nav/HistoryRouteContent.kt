package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.history.HistoryPage

/** AppNavHost 中一条路由的页面内容，交给历史页显示 */
class HistoryRouteContent(
    private val navController: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    /**
     * Acts as the composable destination lambda, so NavHost recomposes this whenever the history
     * route is shown.
     */
    @Composable
    override operator fun invoke(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Only navController is forwarded; scope and backStackEntry stay unused, so history
        // receives no route arguments.
        HistoryPage(navController)
    }
}
