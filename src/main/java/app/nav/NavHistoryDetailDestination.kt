/*
 * Used where navigation wants a composable taking a scope and an entry; invoke simply calls
 * Content, which renders HistoryDetailsPage.
 */
package app.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ellano.qrcodeapp.ui.screens.history.HistoryDetailsPage

/**
 * Content of a history route: 一条二维码制作记录的详情.
 */
class NavHistoryDetailDestination(
    val controller: NavHostController
) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {

    @Composable
    fun Content(
        scope: AnimatedVisibilityScope,
        currentScopeArg: NavBackStackEntry
    ) {
        // The entry's arguments are not read here, so which record to show is not passed by this
        // class.
        HistoryDetailsPage(navController = controller)
    }

    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        Content(scope, navBackStackEntry)
    }
}
