/*
 * Adapts the QR code result screen to the composable (scope, entry) function shape. It hands the
 * screen both the navigation controller and the PayViewModel held by the instance.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.make.MakeQrcodeResult
import com.ellano.qrcodeapp.viewmodel.PayViewModel

class MakeEditDestination(
    val controller: NavHostController,
    val model: PayViewModel
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    /**
     * Every render hands the page the same PayViewModel held here; scope and entry stay unused.
     */
    @Composable
    fun composeScreen(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        MakeQrcodeResult(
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
