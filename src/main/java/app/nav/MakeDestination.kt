/*
 * Renders the static QR code maker through the composable (scope, entry) function type, using only
 * the navigation controller given at construction.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.make.MakeStaticQrcode

class MakeDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    fun composeScreen(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        MakeStaticQrcode(
            navController = controller
        )
    }

    /**
     * Runs when the instance is called as a function; scope and entry pass to composeScreen, which
     * leaves them unread.
     */
    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        composeScreen(scope, navBackStackEntry)
    }

}
