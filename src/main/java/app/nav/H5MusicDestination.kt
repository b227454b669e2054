/*
 * Wraps the H5 QR code music page in the composable (scope, entry) function type. The page is
 * drawn with only the navigation controller held by the instance.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.h5code.H5QrcodeMusicPage

class H5MusicDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    fun composeScreen(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        H5QrcodeMusicPage(
            navController = controller
        )
    }

    /**
     * Entry point for function-call syntax; it forwards both arguments unchanged to composeScreen.
     */
    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        composeScreen(scope, navBackStackEntry)
    }

}
