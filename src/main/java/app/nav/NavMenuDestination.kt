/*
 * A function-typed destination for the home screen: the route calls invoke, which delegates to
 * Content to draw HomeScreen.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.menu.HomeScreen

/**
 * Content of the home route: the pager with the make, template and mine tabs.
 */
class NavMenuDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    fun Content(
        scope: AnimatedVisibilityScope,
        currentScopeArg: NavBackStackEntry
    ) {
        // HomeScreen gets the same controller on every recomposition, since it is fixed when this
        // object is constructed.
        HomeScreen(navController = controller)
    }

    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        Content(scope, navBackStackEntry)
    }
}
