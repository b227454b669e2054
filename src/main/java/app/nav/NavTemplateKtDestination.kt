/*
 * Destination object for collected templates: as a composable function value, invoke forwards its
 * scope and entry to Content.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.template.TemplateCollectPage

/**
 * Content of the template_collect route: the collected templates.
 */
class NavTemplateKtDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    fun Content(
        scope: AnimatedVisibilityScope,
        currentScopeArg: NavBackStackEntry
    ) {
        // TemplateCollectPage receives just the controller captured at construction; the two
        // parameters are not used by the screen call.
        TemplateCollectPage(navController = controller)
    }

    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        Content(scope, navBackStackEntry)
    }
}
