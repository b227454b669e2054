/*
 * Builds a 400x300 bitmap whose colours encode pixel positions and saves it to cache. It hosts the
 * crop route in a NavHost that starts at "icon", navigates to the crop route with the picture's
 * uri, taps 完成, and loads the uri the crop screen leaves behind. The expected square is then
 * recomputed from the display metrics and checked by size and by its two corner pixels.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.nav.BeautifyDestination
import app.nav.Route
import com.ellano.qrcodeapp.utils.BitmapUtils
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The crop route (draggable_crop_image) that the icon picker opens with a picture. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun doneReturnsTheSquareUnderTheCentredCropBox() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // every pixel tells where it came from
        val picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        // Red is x % 256 and blue is 0 left of x = 256 and 100 from there on; for example, x =
        // 300, y = 10 gives rgb(44, 10, 100).
        for (x in 0 until 400) for (y in 0 until 300) picture.setPixel(x, y, Color.rgb(x % 256, y, x / 256 * 100))
        val uri = BitmapUtils.saveBitmapToCache(context, picture)

        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, "icon") {
                composable("icon") {}
                composable(Route.DraggableCropImageRoute.route) { BeautifyDestination(nav).composeScreen(this, it) }
            }
        }
        compose.runOnIdle { navigateToCrop(nav, uri) }
        compose.waitForIdle()
        compose.onNodeWithText("完成").performClick()
        compose.waitForIdle()

        // After 完成 the crop entry is gone, so the result is read from the entry now on top, the
        // "icon" route, under the key "crop_image".
        val result = nav.currentBackStackEntry!!.savedStateHandle.get<Uri>("crop_image")!!
        val crop = BitmapUtils.loadBitmapFromUri(context, result)!!
        // the picture fills the screen's width; the 200dp box starts centred on it
        val metrics = context.resources.displayMetrics
        // Worked example, for a 320px-wide screen at density 1: scale is 1.25, box 200, side 250,
        // left (320 - 200) / 2 * 1.25 = 75, and top (240 - 200) / 2 * 1.25 = 25. The crop is then
        // 250x250, taken from (75, 25) of the picture.
        val scale = 400f / metrics.widthPixels
        val box = 200 * metrics.density
        val side = (box * scale).toInt()
        val left = ((metrics.widthPixels - box) / 2 * scale).toInt()
        val top = ((300 / scale - box) / 2 * scale).toInt()
        assertEquals(side, crop.width)
        assertEquals(side, crop.height)
        assertEquals(picture.getPixel(left, top), crop.getPixel(0, 0))
        assertEquals(picture.getPixel(left + side - 1, top + side - 1), crop.getPixel(side - 1, side - 1))
    }
}
