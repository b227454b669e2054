/*
 * Adapts the scan result screen to the composable (scope, entry) function shape, supplying only
 * the navigation controller held by the instance.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.scan.QrcodeScanResult

class ScanResultDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    /**
     * Unlike the other destinations, this page's parameter is named controller rather than
     * navController, and scope and entry are not passed on.
     */
    @Composable
    fun composeScreen(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        // the second parameter keeps its default value
        QrcodeScanResult(
            controller = controller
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
