/*
 * Adapts LiveCodeCheck to the function type a nav route expects; invoke is the entry point and
 * Content holds the actual screen call.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.live.LiveCodeCheck

/**
 * Content of the live_code_check route: the grid of live code types.
 */
class NavLiveDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    fun Content(
        scope: AnimatedVisibilityScope,
        currentScopeArg: NavBackStackEntry
    ) {
        // The screen receives only the controller; the scope and entry go no further than this
        // class.
        LiveCodeCheck(navController = controller)
    }

    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        Content(scope, navBackStackEntry)
    }
}
