/*
 * Destination object for the settings screen: invoke, the composable lambda body, passes its
 * arguments to Content, which draws SettingPage.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.user.SettingPage

/**
 * Content of the setting route: save path, log in or out, cancel the account.
 */
class NavUserAccountDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    fun Content(
        scope: AnimatedVisibilityScope,
        currentScopeArg: NavBackStackEntry
    ) {
        // SettingPage is called with the controller alone; neither the scope nor the back stack
        // entry is forwarded.
        SettingPage(navController = controller)
    }

    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        Content(scope, navBackStackEntry)
    }
}
