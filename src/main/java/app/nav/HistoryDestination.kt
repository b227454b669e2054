/*
 * Renders the barcode record details page through the composable (scope, entry) function type,
 * passing it the navigation controller supplied at construction.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.history.BarCodeRecordDetailsPage

class HistoryDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    /**
     * No data is taken from the entry, so the page is built with the controller alone.
     */
    @Composable
    fun composeScreen(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        BarCodeRecordDetailsPage(
            navController = controller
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
