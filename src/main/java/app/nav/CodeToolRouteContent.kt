/*
 * Adapts a NavHostController into a composable function object that takes an
 * AnimatedVisibilityScope and a NavBackStackEntry, so it can be passed wherever such a content
 * lambda is expected.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ui.screens.beauty.BeautifyCreate

/** AppNavHost 中一条路由的页面内容，交给美化创建页显示 */
class CodeToolRouteContent(
    private val navController: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    override operator fun invoke(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Only the controller captured at construction reaches BeautifyCreate; the scope and entry
        // are not passed on.
        BeautifyCreate(navController)
    }
}
