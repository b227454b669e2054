/*
 * Renders PermissionQueryDialog alone and counts its callbacks: tapping 允许 must call onConfirm
 * once without calling onDismissRequest, and tapping 不允许 afterwards adds exactly one dismiss.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionQueryDialogButtonsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun allowConfirmsAndDenyDismisses() {
        var confirmed = 0
        var dismissed = 0
        rule.setContent {
            PermissionQueryDialog(title = "需要相机权限", onDismissRequest = { dismissed++ }, onConfirm = { confirmed++ })
        }
        rule.onNodeWithText("需要相机权限").assertExists()
        rule.onNodeWithText("允许").performClick()
        // Comparing both counters at once also proves 允许 did not dismiss.
        assertEquals(1 to 0, confirmed to dismissed)
        rule.onNodeWithText("不允许").performClick()
        assertEquals(1 to 1, confirmed to dismissed)
    }
}
