/*
 * Adapts the QR code scan page to the composable (scope, entry) function shape, giving it only the
 * navigation controller from the constructor.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.scan.QrcodeScanPage

class ScanDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    fun composeScreen(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        QrcodeScanPage(
            navController = controller
        )
    }

    /**
     * Called through function syntax; it hands both arguments to composeScreen, where neither is
     * read.
     */
    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        composeScreen(scope, navBackStackEntry)
    }

}
