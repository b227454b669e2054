/*
 * Opens the make_poster route directly with a black 100×100 code PNG and a blue 720×1280 poster
 * PNG, presses 完成 and checks both the composited image handed back and the one gallery insert that
 * 保存 makes. picture writes each PNG to the cache and returns a file Uri; the test stores the Uris
 * on the current back-stack entry under qrcode_uri and poster_uri before navigating, and reads
 * poster_image from the previous entry afterwards. NATIVE graphics mode gives real bitmap pixels
 * so getPixel can check colours.
 */
package com.ellano.qrcodeapp.ui.screens.make

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.navControllerOf
import com.ellano.qrcodeapp.showHomeTop
import com.ellano.qrcodeapp.utils.BitmapUtils
import com.ellano.qrcodeapp.waitFor
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The poster pages, opened the way their caller does: the code and the poster as Uris on its entry. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MakePosterTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Fills one ARGB_8888 bitmap with a single colour and writes it as PNG at quality 100 (ignored
     * for PNG), overwriting any file of that name.
     */
    private fun picture(context: Context, name: String, width: Int, height: Int, color: Int): Uri {
        val file = File(context.cacheDir, name)
        file.outputStream().use {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return Uri.fromFile(file)
    }

    @Test
    fun posterWithTheCodePlacedOnItSavesOneImage() {
        StandIn.server
        AppConfig.init()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val code = picture(context, "code.png", 100, 100, Color.BLACK)
        val poster = picture(context, "poster.png", 720, 1280, Color.BLUE)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.showHomeTop("H5二维码")
            var nav: NavController? = null
            scenario.onActivity {
                nav = navControllerOf(it)
                // The Uris go on the current entry before navigate, so after navigation it is the
                // poster page's previous entry, where poster_image is read back.
                nav!!.currentBackStackEntry!!.savedStateHandle["qrcode_uri"] = code
                nav!!.currentBackStackEntry!!.savedStateHandle["poster_uri"] = poster
                nav!!.navigate("make_poster")
            }
            // The 二维码 content description marks the code image as drawn before 完成 is pressed.
            compose.waitUntil(20_000) { compose.onAllNodesWithContentDescription("二维码").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("完成").performClick()
            compose.waitUntil(20_000) { compose.onAllNodesWithText("保存").fetchSemanticsNodes().isNotEmpty() }
            // the poster page handed its picture on: the poster at the screen's width, the code at its top left
            val made = BitmapUtils.loadBitmapFromUri(context, nav!!.previousBackStackEntry!!.savedStateHandle["poster_image"]!!)!!
            // At mdpi 360dp is 360 px: the 720×1280 poster is scaled by one half to 360×640.
            assertEquals(360, made.width)
            assertEquals(Color.BLACK, made.getPixel(50, 50))
            // The code keeps its 100×100 size at the top left, so (50, 50) is black; (200, 400)
            // lies outside the code but inside the poster.
            assertEquals(Color.BLUE, made.getPixel(200, 400))
            compose.onNodeWithText("保存").performClick()
            waitFor(20_000) { compose.onAllNodesWithText("已保存到相册").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("知道了").performClick()
            waitFor(20_000) { compose.onAllNodesWithText("H5二维码").fetchSemanticsNodes().isNotEmpty() }
            // Robolectric records each ContentResolver insert; exactly one, into the external
            // images table, means 保存 wrote one image.
            val inserts = shadowOf(context.contentResolver).insertStatements
            assertEquals(1, inserts.size)
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts[0].uri)
        }
    }
}
