/*
 * Renders the template details page through the composable (scope, entry) function type, passing
 * the navigation controller and PayViewModel supplied at construction.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.template.TemplateDetailsPage
import com.ellano.qrcodeapp.viewmodel.PayViewModel

class TemplateDestination(
    val controller: NavHostController,
    val model: PayViewModel
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    /**
     * The model goes to the page's payViewModel parameter, whereas the other destinations that
     * carry a model pass it as viewModel; scope and entry are unused.
     */
    @Composable
    fun composeScreen(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        TemplateDetailsPage(
            navController = controller,
            payViewModel = model
        )
    }

    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        composeScreen(scope, navBackStackEntry)
    }

}
