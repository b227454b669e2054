/*
 * Loads a QR code image and a poster image from URIs that the previous back stack entry left in
 * its saved state, then shows them in DraggablePoster, whose gesture callback copies the QR code's
 * position, scale and rotation into this screen's local state. When the header option is tapped,
 * createPosterBitmap uses that state to draw the QR code onto a screen-width copy of the poster.
 * The result is passed through BitmapUtils.saveBitmapToCache, stored under "poster_image" on the
 * previous entry, and the app navigates to the preview route. A spinner stands in until both
 * bitmaps have loaded.
 */
package com.ellano.qrcodeapp.ui.screens.make

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.core.graphics.createBitmap
import androidx.navigation.NavController
import com.ellano.qrcodeapp.ui.components.BaseOptionHeader
import com.ellano.qrcodeapp.utils.BitmapUtils

/**
 * Composable screen; it reads its inputs from the previous back stack entry, so it depends on that
 * entry having set "qrcode_uri" and "poster_uri" before navigating here.
 */
@SuppressLint("UnusedBoxWithConstraintsScope", "AutoboxingStateCreation")
@Composable
fun MakePosterPage(navController: NavController) {
    // Used both to decode the two URIs and to write the composed result to the cache.
    val context = LocalContext.current
    // 从前一个页面获取传递的二维码URI
    val qrcodeUri = navController.previousBackStackEntry?.savedStateHandle?.get<Uri>("qrcode_uri")
    // 从前一个页面获取传递的海报URI
    val posterUri = navController.previousBackStackEntry?.savedStateHandle?.get<Uri>("poster_uri")
    
    // 存储二维码位图的状态
    var qrcodeBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // 存储海报位图的状态
    var posterBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // 存储二维码拖拽偏移量的状态
    var offset by remember { mutableStateOf(Offset.Zero) }
    // These fields only mirror the latest values from DraggablePoster's callback;
    // createPosterBitmap reads them when it builds the output.
    var scale by remember { mutableFloatStateOf(1f) }
    var rotation by remember { mutableFloatStateOf(0f) }
    // A value of exactly 0 here makes createPosterBitmap use the raw gesture offset instead of the
    // range-mapped one.
    var offsetXValue by remember { mutableFloatStateOf(0f) } // offsetX
    var offsetYValue by remember { mutableFloatStateOf(0f) } // offsetY
    var bottomPadding by remember { mutableStateOf(0f) } // bottomPadding

    // 从Compose Configuration获取屏幕宽度（以dp为单位）
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current

    // 将dp转换为px
    val screenWidth = with(density) { configuration.screenWidthDp.dp.toPx() }
    // Screen size in pixels sets the output bitmap width and the output range of the Y mapping.
    val screenHeight = with(density) { configuration.screenHeightDp.dp.toPx() }

    val spacerHeight = 80.dp
    val spacerHeightPx = with(density) { spacerHeight.toPx() }
    // Height left below the fixed top spacer; at density 2 on a 1600 px screen, the 80 dp spacer
    // is 160 px, which leaves 1440 px.
    val availableHeight = screenHeight - spacerHeightPx

    // 当URI改变时加载二维码和海报图片
    LaunchedEffect(qrcodeUri, posterUri) {
        // This block reruns whenever either URI changes; a null URI yields a null bitmap, so the
        // spinner stays.
        qrcodeBitmap = qrcodeUri?.let {
            BitmapUtils.loadBitmapFromUri(context, it)
        }
        posterBitmap = posterUri?.let {
            BitmapUtils.loadBitmapFromUri(context, it)
        }
    }

    /**
     * 通过将二维码绘制到海报背景上来创建最终海报位图。
     * 该函数使用二维码的偏移量、缩放比例和旋转角度，
     * 将其准确无误地定位到海报背景的相应位置。
     */
    fun createPosterBitmap(
        posterBitmap: Bitmap,
        qrcodeBitmap: Bitmap,
        offset: Offset,
        scale: Float,
        rotation: Float
    ): Bitmap {
        // 适应屏幕的比例（高度根据图片比例）
        val targetHeight = (screenWidth / (posterBitmap.width.toFloat() / posterBitmap.height)).toInt()
        // 创建一个与海报背景大小相同的位图
        val resultBitmap = createBitmap(screenWidth.toInt(), targetHeight)
        // Everything drawn through this canvas lands in resultBitmap, which has screen width and
        // the poster's aspect ratio.
        val canvas = Canvas(resultBitmap)

        // Anti-aliasing smooths the edges of the scaled poster and of the rotated QR code.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // 绘制海报背景
        val posterMatrix = Matrix()

        // 按屏幕宽度比例缩放
        val widthScale = screenWidth / posterBitmap.width
        // Uniform scaling keeps the aspect ratio; for a 540×960 poster on a 1080 px screen,
        // widthScale is 2 and the height fills the 1920 px targetHeight.
        posterMatrix.postScale(widthScale, widthScale)

        // The poster is drawn first so the QR code is painted on top of it.
        canvas.drawBitmap(posterBitmap, posterMatrix, paint)

        // 设置二维码变换：缩放、旋转和位置
        val matrix = Matrix()

        // 移动至中心为旋转和缩放的轴心
        matrix.postTranslate(-qrcodeBitmap.width / 2f, -qrcodeBitmap.height / 2f)

        // 应用来自用户手势的旋转
        matrix.postRotate(rotation)

        // 应用来自用户手势的缩放
        matrix.postScale(scale, scale)

        // 取缩放后的用于居中定位 = 原始宽度 * 缩放后的倍数 / 2
        val offsetOfCenter = (qrcodeBitmap.width * scale) / 2f

        // Picks between a direct placement that only shifts Y by offsetYValue and a placement that
        // rescales both axes with mapRange.
        if (offsetXValue == 0f) {
            // Subtracting offsetYValue moves the gesture Y into the poster area's own coordinates.
            val rawOffsetY = (offset.y - offsetYValue)

            matrix.postTranslate(
                // 二维码原始居中位置偏移 + 二维码手势改变后的位置
                offsetOfCenter + offset.x,
                offsetOfCenter + rawOffsetY
            )
        } else {
            // 在 x 轴上映射手指可以溢出的区域
            val mappedOffsetX = mapRange(
                offset.x,  // 手指在 x 轴上移动的距离
                offsetXValue,  // 原点
                (screenWidth - offsetXValue - bottomPadding), // 终点
                0f,
                (screenWidth - qrcodeBitmap.width)
            )

            // Y轴逻辑
            val displayAreaHeightValue = screenHeight
            // Maps offset.y from 0..availableHeight onto 0..screenHeight; with 1440 and 1600, an
            // offset.y of 720 becomes 800.
            val mappedOffsetY = mapRange(
                offset.y, // 移动y轴的距离
                0f, // 原点
                availableHeight, // 终点
                0f,
                displayAreaHeightValue
            )

            // The same half scaled width is added on both axes, after the earlier centering,
            // rotation and scaling.
            matrix.postTranslate(
                offsetOfCenter + mappedOffsetX,
                offsetOfCenter + mappedOffsetY
            )
        }

        // 将变换后的二维码位图绘制到画布上
        canvas.drawBitmap(qrcodeBitmap, matrix, paint)

        // The output has screen-width resolution, not the poster's original pixel size.
        return resultBitmap
    }

    // The header is declared after the column, so it is drawn over the top spacer area.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // 创建一个高度确定的Spacer
            Spacer(modifier = Modifier.height(spacerHeight))

            // 使用独立的Box来填充剩余空间，并对齐到顶部
            Box(
                modifier = Modifier
                    .fillMaxWidth() // 填充Column的全部宽度
                    .weight(1f) // 填充Column中剩余的所有垂直空间
                    .background(Color(0xFFFFFFFF)), // 将背景色应用于这个区域
                contentAlignment = Alignment.TopStart // 将子内容定位在此Box的左上角
            ) {
                // Delegated state cannot be smart-cast, so the non-null values are copied into
                // locals with !! after this check.
                if (qrcodeBitmap != null && posterBitmap != null) {
                    val currentPosterBitmap = posterBitmap!!
                    val currentQrcodeBitmap = qrcodeBitmap!!

                    // Every gesture update overwrites all six mirrored values at once.
                    DraggablePoster(
                        posterBitmap = currentPosterBitmap,
                        qrcodeBitmap = currentQrcodeBitmap,
                        onGestureUpdate = { newOffset, newScale, newRotation, newOffsetX, newOffsetY, newBottomPadding ->
                            offset = newOffset
                            scale = newScale
                            rotation = newRotation
                            offsetXValue = newOffsetX
                            offsetYValue = newOffsetY
                            bottomPadding = newBottomPadding
                        }
                    )
                } else {
                    // 如果图片未加载，显示加载指示器
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // Shown while either bitmap is null, including when a URI was never
                        // provided.
                        CircularProgressIndicator()
                    }
                }
            }
        }

        // Base option header
        BaseOptionHeader(
            controller = navController,
            title = "生成海报",
            option = "完成",
            onCancelCheck = { navController.popBackStack() },
            // 通过合成海报和二维码并保存到缓存中来生成新海报
            onOptionCheck = remember(screenWidth, screenHeight, availableHeight, navController, context) {
                {
                    // The lambda reads the state holders when it runs, so it uses the latest
                    // bitmaps and gesture values even though they are not remember keys.
                    val currentPosterBitmap = posterBitmap!!
                    val currentQrcodeBitmap = qrcodeBitmap!!

                    val resultBitmap = createPosterBitmap(
                        posterBitmap = currentPosterBitmap,
                        qrcodeBitmap = currentQrcodeBitmap,
                        offset = offset,
                        scale = scale,
                        rotation = rotation
                    )

                    // The cached result is handed back through the entry below this screen, where
                    // the next screen can read it.
                    navController.previousBackStackEntry?.savedStateHandle?.set("poster_image", BitmapUtils.saveBitmapToCache(context, resultBitmap))
                    // popUpTo with inclusive removes "make_poster" itself, so pressing back from
                    // the preview skips this editor.
                    navController.navigate("make_poster_preview") {
                        popUpTo("make_poster") {
                            inclusive = true
                        }
                    }
                }
            }
        )
    }
}

/**
 * 将一个数字从一个范围映射到另一个范围。
 * @param x 要映射的输入值。
 * @param inMin 输入范围的最小值。
 * @param inMax 输入范围的最大值。
 * @param outMin 输出范围的最小值。
 * @param outMax 输出范围的最大值。
 * @return 映射到输出范围的值。
 */
private fun mapRange(x: Float, inMin: Float, inMax: Float, outMin: Float, outMax: Float): Float {
    // Linear interpolation: mapRange(50, 0, 100, 0, 200) gives 0.5 × 200 + 0 = 100; if inMin
    // equals inMax, the float division yields infinity or NaN rather than throwing.
    return (x - inMin) / (inMax - inMin) * (outMax - outMin) + outMin
}
