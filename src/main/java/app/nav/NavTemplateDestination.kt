/*
 * Destination object for template search: it is itself a composable taking a scope and an entry,
 * and invoke routes both into Content.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.template.TemplateSearchPage

/**
 * Content of the template_search route: the template search page.
 */
class NavTemplateDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    fun Content(
        scope: AnimatedVisibilityScope,
        currentScopeArg: NavBackStackEntry
    ) {
        // Only the controller is given to TemplateSearchPage; any query in the back stack entry is
        // not read here.
        TemplateSearchPage(navController = controller)
    }

    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        Content(scope, navBackStackEntry)
    }
}
