/*
 * Holds a NavHostController and implements the composable two-argument function type, so an
 * instance can stand in for a navigation content lambda taking a scope and a back-stack entry.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.history.ScanStatisticsPage

/** AppNavHost 中扫码统计路由的页面内容，交给扫码统计页显示 */
class HistoryRouteContent(
    private val navController: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    override operator fun invoke(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // ScanStatisticsPage receives the stored controller on each call, while the scope and
        // entry are not forwarded.
        ScanStatisticsPage(navController)
    }
}
