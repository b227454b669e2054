/*
 * A View overlay that keeps its own copy of a list of result points and draws each one as a yellow
 * dot.
 */
package com.ellano.qrcodeapp.ui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.google.zxing.ResultPoint

/**
 * 扫码时在相机画面上标出解码器找到的可能的码点（坐标为预览画面的像素）
 */
class BarcodeResultPointOverlay(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.YELLOW }
    private var points: List<ResultPoint> = emptyList()

    fun setPoints(points: List<ResultPoint>) {
        // The list is copied so later changes to the caller's list don't change the drawing;
        // postInvalidate lets a background thread call this.
        this.points = points.toList()
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius is 4 dp in pixels, e.g. 12 px at density 3. Points are drawn at their raw
        // coordinates with no mapping.
        val radius = 4 * resources.displayMetrics.density
        for (point in points) {
            canvas.drawCircle(point.x, point.y, radius, paint)
        }
    }
}
