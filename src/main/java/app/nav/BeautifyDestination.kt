/*
 * Adapts the draggable crop image screen to the composable (scope, entry) function shape, passing
 * along only the navigation controller given at construction.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.components.beautify.DraggableCropImageScreen

class BeautifyDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    fun composeScreen(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        DraggableCropImageScreen(
            navController = controller
        )
    }

    /**
     * Calling the instance as a function lands here and forwards both arguments to composeScreen,
     * which ignores them.
     */
    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        composeScreen(scope, navBackStackEntry)
    }

}
