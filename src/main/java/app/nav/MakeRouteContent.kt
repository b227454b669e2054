/*
 * Wraps a NavHostController in an object of composable function type taking an
 * AnimatedVisibilityScope and a NavBackStackEntry, so it can serve as a route's content lambda.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.make.MakePosterPage

/** AppNavHost 中一条路由的页面内容，交给制作海报页显示 */
class MakeRouteContent(
    private val navController: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    override operator fun invoke(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // MakePosterPage gets only the controller held since construction; the scope and
        // back-stack entry are not passed along.
        MakePosterPage(navController)
    }
}
