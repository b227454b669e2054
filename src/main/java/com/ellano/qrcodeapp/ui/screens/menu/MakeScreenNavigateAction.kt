/*
 * Wraps a fixed menu index as a no-argument callback that opens the matching route, so it can be
 * passed wherever a () -> Unit is expected.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import androidx.navigation.NavController

class MakeScreenNavigateAction(
    private val index: Int,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navigate()
    }

    fun navigate() {
        // Indexes outside 0 to 4 navigate nowhere.
        when (index) {
            0 -> navController.navigate("make_static_qrcode")
            1 -> navController.navigate("scan_beauty")
            2 -> navController.navigate("live_code_check")
            3 -> navController.navigate("bar_code_input")
            4 -> navController.navigate("h5qrcode_page")
        }
    }
}
