package com.ellano.qrcodeapp

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.app.SplashActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): does the host's part of starting the app the way Android does.
 * It starts the stand-in server, launches the launcher activity, accepts the agreement, follows the
 * activity the app starts, waits for the home screen, then writes a screenshot and prints the texts
 * on screen. Not a test of its own: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    /**
     * An empty rule, because the activities come from ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        println("stand-in server: ${StandIn.server.url}")
        ActivityScenario.launch(SplashActivity::class.java).use {
            // Accepts the agreement so the splash goes on to the home screen.
            compose.onNodeWithText("同意并继续").performClick()
            val next = nextStartedActivity()
            ActivityScenario.launch<MainActivity>(next).use { main ->
                compose.showHomeTop("扫一扫")
                main.onActivity { activity ->
                    val view = activity.window.decorView
                    // The bitmap takes the decor view's size. NATIVE graphics mode gives real
                    // pixels to copy.
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    // PixelCopy posts its result to the main handler; the idle below runs it
                    // before the file is written.
                    PixelCopy.request(activity.window, bitmap, {}, Handler(Looper.getMainLooper()))
                    shadowOf(Looper.getMainLooper()).idle()
                    // screenshot.dir sets the folder; the default is target/screenshots.
                    val file = File(System.getProperty("screenshot.dir") ?: "target/screenshots", "home.png")
                    file.parentFile.mkdirs()
                    // PNG is lossless, so the quality value has no effect.
                    file.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
                    println("screenshot: ${file.absolutePath}")
                }
                val texts = compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
                    generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
                }.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
                println("texts on screen: ${texts.joinToString(" | ")}")
            }
        }
    }
}
