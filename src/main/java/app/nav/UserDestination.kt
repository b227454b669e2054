/*
 * Renders the VIP center page through the composable (scope, entry) function type, passing it the
 * navigation controller and PayViewModel held by the instance.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.user.VipCenterPage
import com.ellano.qrcodeapp.viewmodel.PayViewModel

class UserDestination(
    val controller: NavHostController,
    val model: PayViewModel
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    fun composeScreen(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        VipCenterPage(
            navController = controller,
            viewModel = model
        )
    }

    /**
     * Calling the instance as a function runs this override; both arguments pass to composeScreen,
     * which draws the page from the constructor values alone.
     */
    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        composeScreen(scope, navBackStackEntry)
    }

}
