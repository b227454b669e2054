package com.ellano.qrcodeapp.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import app.qrscan.ImageConverter
import app.qrscan.QrDecoder
import com.ellano.chflibrary.bean.EventBusBean
import com.ellano.qrcodeapp.contract.LuBanCompressorImp
import com.ellano.qrcodeapp.waitFor
import com.github.sumimakito.awesomeqr.RenderResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import qrcode.QrBitmapRenderer
import java.io.File
import java.util.Random

/**
 * The shared QR pieces the older screens draw and read codes with, and the upload helpers.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibSharedPiecesTest {
    private val events = mutableListOf<Any?>()

    @Subscribe
    fun onEvent(event: EventBusBean<Any>) {
        if (event.tag == BackGroundQrcodeUtils.RESULT_RenderResult) events += event.t
    }

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    private fun decode(bitmap: Bitmap): String? =
        QrDecoder.decodeGray(ImageConverter.bitmapToYuv(bitmap), bitmap.width, bitmap.height)

    @Test
    fun builtCodeWithCaptionReadsBack() {
        val bitmap = QrBitmapRenderer.Builder.create("https://example.org/码", 400)
            .setWithoutMargin(false)
            .setForegroundColor(Color.BLUE)
            .setBackgroundColor(Color.WHITE)
            .setCaption("扫一扫", Color.BLACK)
            .build()
        // 标题留边 70px 后，左上定位图形为前景色
        assertEquals(Color.BLUE, bitmap.getPixel(125, 125))
        assertEquals("https://example.org/码", decode(bitmap))
    }

    @Test
    fun albumScanReadsAnInvertedCodeAfterReversingColours() {
        val light = QrBitmapRenderer.Builder.create("album-scan", 300).setWithoutMargin(false).build()
        val inverted = ImageHelper.colorReversal(light)
        assertEquals(null, decode(inverted))
        assertEquals("album-scan", ScanQRCodeUtil.readToString(inverted, ""))
    }

    @Test
    fun stillBackgroundCodeKeepsColoursAndShowsPicture() {
        val picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        BackGroundQrcodeUtils.createQrcode("hello", picture, null)
        waitFor { events.isNotEmpty() }
        val result = events.single() as RenderResult
        assertEquals(RenderResult.OutputType.Still, result.type)
        val bitmap = result.bitmap!!
        // 边框透明，左上定位图形的外框为深色
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(5, 5))
        assertEquals(Color.BLACK, bitmap.getPixel(22, 22))
        // 数据模块缩小后，模块之间露出背景图
        val reds = (20 until 780 step 3).count { x -> bitmap.getPixel(x, 400) == Color.RED }
        assertTrue("red pixels $reds", reds > 50)
    }

    @Test
    fun largePictureIsCompressedIntoTheUseFolder() {
        val random = Random(1)
        val noisy = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)
        for (y in 0 until 800) for (x in 0 until 800) noisy.setPixel(x, y, random.nextInt() or 0xFF000000.toInt())
        val source = File.createTempFile("big", ".png")
        source.outputStream().use { noisy.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(source.length() > 100 * 1024)

        var out: File? = null
        LuBanCompressor().compress(source, object : LuBanCompressorImp {
            override fun success(file: File) { out = file }
            override fun error(file: File) { out = File("failed") }
        })
        waitFor { out != null }
        assertNotEquals(source, out)
        assertEquals(File(FileUtil.defaultPathWithUse()), out!!.parentFile)
        assertTrue(out!!.length() < source.length())
        val bytes = out!!.readBytes()
        assertEquals(800, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).width)
    }

    @Test
    fun uploadTypeFollowsTheSuffix() {
        assertEquals("image/jpeg", MimeTypesTools.getMIMEType(File("/x/Photo.JPG")))
        assertEquals("video/mp4", MimeTypesTools.getMIMEType(File("clip.mp4")))
        assertEquals("*/*", MimeTypesTools.getMIMEType(File("noext")))
    }
}
