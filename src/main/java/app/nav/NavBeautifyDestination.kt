/*
 * Lets a route be given as a composable lambda: invoke hands both arguments to Content, which
 * shows the crop screen with the stored controller.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.components.beautify.DraggableCropRectangleScreen

/**
 * Content of the draggable_crop_rectangle route: the crop screen with a free aspect ratio box.
 */
class NavBeautifyDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    fun Content(
        scope: AnimatedVisibilityScope,
        currentScopeArg: NavBackStackEntry
    ) {
        // The scope and back stack entry stop here; the screen receives only the controller, so no
        // route arguments are forwarded.
        DraggableCropRectangleScreen(navController = controller)
    }

    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        Content(scope, navBackStackEntry)
    }
}
