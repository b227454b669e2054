/*
 * Adapts the barcode beauty page to the composable (scope, entry) function shape. It hands the
 * page the navigation controller and PayViewModel supplied at construction.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.barcode.BarCodeBeautyPage
import com.ellano.qrcodeapp.viewmodel.PayViewModel

class BarcodeDestination(
    val controller: NavHostController,
    val model: PayViewModel
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    /**
     * Scope and entry are accepted but never read, so the page receives only the constructor's
     * controller and model.
     */
    @Composable
    fun composeScreen(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        BarCodeBeautyPage(
            navController = controller,
            viewModel = model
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
