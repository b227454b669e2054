/*
 * Route content for the creation history: the class itself is the composable lambda a nav graph
 * takes, and invoke forwards both arguments to Content.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.history.HistoryPage

/**
 * Content of a history route: 制作历史：二维码与条形码的制作记录.
 */
class NavHistoryDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    fun Content(
        scope: AnimatedVisibilityScope,
        currentScopeArg: NavBackStackEntry
    ) {
        // Only the controller reaches HistoryPage; the animation scope and the back stack entry
        // are not passed on.
        HistoryPage(navController = controller)
    }

    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        Content(scope, navBackStackEntry)
    }
}
