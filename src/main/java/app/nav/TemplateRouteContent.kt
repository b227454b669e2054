/*
 * Stores a NavHostController inside an object that implements the composable function type over an
 * AnimatedVisibilityScope and a NavBackStackEntry, making it usable as a route content lambda.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.template.TemplateOptionPage

/** AppNavHost 中一条路由的页面内容，交给模板选项页显示 */
class TemplateRouteContent(
    private val navController: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    override operator fun invoke(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // TemplateOptionPage is given only the stored controller, so neither the scope nor the
        // entry reaches it.
        TemplateOptionPage(navController)
    }
}
