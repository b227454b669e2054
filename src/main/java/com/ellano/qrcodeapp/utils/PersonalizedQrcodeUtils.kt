/*
 * Encodes text into a ZXing QR BitMatrix, optionally trimmed to its dark area, and paints it into
 * a bitmap where finder corners and dark modules are drawn with caller-supplied images instead of
 * squares. createPersonalizedQrcode runs the steps in order: collectModules records dark modules
 * outside the three finder squares, sortBeansByType splits the beans' images by type and takes the
 * eye image, getPoints removes points claimed by art groups and fills drawPoints, and
 * drawDecorations paints everything. The steps pass data only through instance fields, so calls on
 * one instance must not overlap.
 */
package com.ellano.qrcodeapp.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.SparseArray
import androidx.collection.ArrayMap
import androidx.core.graphics.scale
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.leo.libqrcode.chf.ArtQrcodeBean
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

class PersonalizedQrcodeUtils {

    /**
     * Side of the matrix in modules, set by collectModules; createPersonalizedQrcode divides the
     * requested pixel size by it.
     */
    private var moduleSize = 0

    private var matrix: BitMatrix? = null

    private var hasType23 = false
    private var hasType32 = false

    private var hasType41 = false
    private var hasType14 = false

    private var hasType22 = false
    private var hasType31 = false
    private var hasType13 = false

    private var hasType21 = false
    /**
     * True after sortBeansByType meets a bean of type 12; reset at the start of every sort.
     */
    var hasType12: Boolean = false

    /**
     * Eye image from the first bean, drawn over all three finder corners.
     */
    private var logoBitmap: Bitmap? = null

    private var beans: List<ArtQrcodeBean>? = null

    private var anchorOne: GridPoint? = null
    private var anchorTwo: GridPoint? = null
    private var anchorThree: GridPoint? = null
    private var anchorFour: GridPoint? = null
    private var anchorFive: GridPoint? = null
    private var anchorSix: GridPoint? = null

    private var pointW: GridPoint? = null
    private var pointX: GridPoint? = null
    private var pointY: GridPoint? = null
    private var pointZ: GridPoint? = null

    /**
     * Finder areas in module coordinates, filled by collectModules and read by drawDecorations to
     * place the eye image.
     */
    private val rectTopLeft = RectF()
    private val rectTopRight = RectF()
    private val rectBottomLeft = RectF()

    // 用 SparseArray 保存二维码中所有有效点，key = col * size + row
    private val pointsByIndex = SparseArray<GridPoint>()

    // 用 List 保存二维码中所有这些点，用于判断是否某个点在容器中
    private val allPoints: ArrayList<GridPoint> = ArrayList()

    // 需要绘制图片的点
    private val drawPoints: ArrayList<GridPoint> = ArrayList()

    // 需要从 pointsByIndex 中删除的点
    private val excludedPoints = SparseArray<GridPoint>()

    // key：type  value：该类型的点
    private val groupsByType = ArrayMap<Int, SparseArray<GridPoint>>()

    /**
     * Pixels per module; drawDecorations reads this field for module images, so it is assigned
     * before that call.
     */
    private var scale = 1

    private val bitmapsOfType23: ArrayList<Bitmap> = ArrayList()
    private val bitmapsOfType32: ArrayList<Bitmap> = ArrayList()
    private val bitmapsOfType41: ArrayList<Bitmap> = ArrayList()
    private val bitmapsOfType14: ArrayList<Bitmap> = ArrayList()
    private val bitmapsOfType22: ArrayList<Bitmap> = ArrayList()
    private val bitmapsOfType31: ArrayList<Bitmap> = ArrayList()
    private val bitmapsOfType13: ArrayList<Bitmap> = ArrayList()
    private val bitmapsOfType21: ArrayList<Bitmap> = ArrayList()
    private val bitmapsOfType12: ArrayList<Bitmap> = ArrayList()
    private val bitmapsOfType11: ArrayList<Bitmap> = ArrayList()

    /**
     * Groups keyed by type: getPoints excludes their points from single-module drawing and
     * drawDecorations looks them up per type.
     */
    private val artGroups = ArrayMap<Int, ArtGroup>()

    // 将分组中的点记入 excludedPoints
    private fun excludeGroupPoints(group: ArtGroup) {
        // Each group point is matched against pointsByIndex by equality in a linear scan, and the
        // key of the first match is recorded so getPoints can drop it.
        group.points.forEach {  point ->
            (0 until pointsByIndex.size()).firstOrNull { pointsByIndex.valueAt(it) == point }?.let { index ->
                excludedPoints.put(pointsByIndex.keyAt(index), pointsByIndex.valueAt(index))
            }
        }
    }

    /**
     * 创建二维码
     */
    fun createPersonalizedQrcode(
        contents: String,             // 二维码内容
        size: Int,                    // 简单理解为二维码的大小(二维码大小=px*px)
        cornerId: Boolean,            // 是否要取消二维码的白边
        ecLevel: ErrorCorrectionLevel?, // 二维码的纠错等级
        beans: List<ArtQrcodeBean>,  // 艺术化二维码数据
        isDarkTheme: Boolean          //是否黑暗主题
    ): Bitmap? {

        // 二维码参数
        val hints = HashMap<EncodeHintType, Any>()
        // Without a level ZXing uses its own default; the charset hint makes the text encode as
        // UTF-8.
        if (ecLevel != null) {
            hints[EncodeHintType.ERROR_CORRECTION] = ecLevel
        }
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        matrix = null
        // 生成二维码时仅当没有已编码的矩阵时执行
        if (matrix == null) {
            // Width and height 0 ask ZXing for its natural size, one cell per module plus the
            // quiet zone.
            val encodeMatrix =
                QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, 0, 0, hints)
            matrix = if (!cornerId) encodeMatrix else cropToContent(encodeMatrix)
        }
        return matrix?.run {
            // 从BitMatrix中计算将要绘制的信息
            if (!collectModules(this)) {
                // A non-square or too small matrix ends the call with no bitmap.
                return null
            }
            // Stored before sortBeansByType, which reads this field.
            this@PersonalizedQrcodeUtils.beans = beans
            // 填充beans到二维码中

            // 1. 计算模块大小和预生成艺术化二维码的大小
            var sizeNew =
                size
            // The cell size is rounded up so the canvas is a whole number of cells: 500 px over 25
            // modules gives 20 px, while 510 px gives 21 px cells and a 525 px canvas.
            var scaleNew =
                sizeNew / moduleSize
            if (sizeNew % moduleSize > 0) {
                scaleNew++
                sizeNew = scaleNew * moduleSize
            }

            // 2. 接收点
            sortBeansByType()
            groupCount
            // sortBeansByType must run first, since its reset clears drawPoints before getPoints
            // refills it.
            getPoints()
            val config = Bitmap.Config.ARGB_4444
            val bitmap = Bitmap.createBitmap(sizeNew, sizeNew, config)
            Canvas(bitmap).apply {
                val paint = Paint().apply {
                    // Dark theme leaves the background transparent; otherwise it is filled white.
                    color = if (isDarkTheme) Color.TRANSPARENT else Color.WHITE
                }

                // 填充背景
                drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
                this@PersonalizedQrcodeUtils.scale = scaleNew
                // 二维码细节的颜色
                paint.color = Color.WHITE
                drawDecorations(this, paint, scaleNew)
            }

            // 裁剪白色边框
            Bitmap.createBitmap(
                bitmap.width - scaleNew,
                bitmap.height - scaleNew,
                config
            ).also {
                // Copying into a bitmap one cell smaller drops the last module column and row: a
                // 525 px canvas with 21 px cells becomes 504 px.
                Canvas(it).drawBitmap(bitmap, 0f, 0f, null)
            }
        }
    }

    /**
     * True only for a non-null point that is not selected and is among the dark modules found by
     * collectModules.
     */
    private fun isPointAvailable(point: GridPoint?): Boolean {
        return point?.run { !isSelected && allPoints.contains(this) } == true
    }

    // 准备数据，清理
    private fun resetBitmaps() {
        // Called at the start of every sort so images and flags from an earlier call do not carry
        // over.
        logoBitmap = null
        hasType23 = false
        hasType32 = false
        hasType41 = false
        hasType14 = false
        hasType22 = false
        hasType31 = false
        hasType13 = false
        hasType21 = false
        hasType12 = false
        drawPoints.clear()
        bitmapsOfType11.clear()
        bitmapsOfType12.clear()
        bitmapsOfType13.clear()
        bitmapsOfType14.clear()
        bitmapsOfType31.clear()
        bitmapsOfType32.clear()
        bitmapsOfType21.clear()
        bitmapsOfType22.clear()
        bitmapsOfType23.clear()
        bitmapsOfType41.clear()
    }

    /**
     * Matrix without margin to bitmap
     */
    private fun cropToContent(b: BitMatrix): BitMatrix {
        // 确定边界，left, top, width, height
        val margin = b.enclosingRectangle
        // enclosingRectangle gives the left, top, width and height of the set bits, or null when
        // none are set, in which case the matrix is returned unchanged.
        return if (margin != null) {
            // One extra column and row beyond the dark area are kept; for example [4, 4, 21, 21]
            // yields a 22 by 22 matrix copied from x and y 4 through 25.
            val newWidth = margin[2] + 1
            val newHeight = margin[3] + 1
            val newMatrix =
                BitMatrix(newWidth, newHeight)
            val y1 =
                margin[1] // Top of margin
            val x1 =
                margin[0] // Left of margin
            for (i in 0 until newWidth) {
                for (j in 0 until newHeight) {
                    if (b[i + x1, j + y1]) {
                        // Kotlin turns this index assignment into set(i, j), marking the module at
                        // x i, y j.
                        newMatrix[i] = j
                    }
                }
            }
            newMatrix
        } else {
            b
        }
    }

    /**
     * 在二维码的定位角处绘制艺术图片
     */
    private fun drawDecorations(canvas: Canvas, paint: Paint, cellSize: Int) { //左上角的图案
        logoBitmap?.let {
            // The eye image is scaled to 7 by 7 cells and drawn at each finder rect's left and top
            // times the cell size.
            val top = Bitmap.createScaledBitmap(
                it, MODULE_SCALE * cellSize,
                MODULE_SCALE * cellSize, true
            )
            // 定位检测块的左上角
            canvas.drawBitmap(
                top,
                cellSize * rectTopLeft.left,
                cellSize * rectTopLeft.top, paint
            )
            // 右上角的图案
            canvas.drawBitmap(
                top,
                cellSize * rectTopRight.left,
                cellSize * rectTopRight.top, paint
            )
            // 左下角的图案
            canvas.drawBitmap(
                top,
                cellSize * rectBottomLeft.left,
                cellSize * rectBottomLeft.top, paint
            )
        }

        // 使用一个随机数随机每个样式的绘制
        val selector = Random()
        for (i in 0 until groupsByType.size) {
            val type = groupsByType.keyAt(i)
            val points = groupsByType.valueAt(i)
            val artGroup = artGroups[type]
            if (artGroup != null && artGroup.bitmaps.isEmpty()) {
                val pointsCount = points?.size() ?: 0
                val codeBitmaps = mutableListOf<Bitmap>()
                for (bitmap in artGroup.bitmaps) {
                    // Group images are scaled to the group's width and height in modules times the
                    // cell size.
                    codeBitmaps.add(
                        bitmap.scale(
                            artGroup.width * scale,
                            artGroup.height * scale
                        )
                    )
                }
                var i = 0
                for (j in 0 until pointsCount) {
                    val point = points!!.valueAt(j)
                    if (point != null) {
                        // With several images each point picks one at random; with exactly one,
                        // the index stays 0.
                        if (codeBitmaps.size > 1) {
                            i = selector.nextInt(codeBitmaps.size)
                        }
                        // The image's top-left corner sits at the point's col and row times the
                        // cell size.
                        canvas.drawBitmap(
                            codeBitmaps[i],
                            (point.col * scale).toFloat(),
                            (point.row * scale).toFloat(),
                            paint
                        )
                    }
                }
                codeBitmaps.forEachIndexed { index, bitmap ->
                    // recycle
                    codeBitmaps[index].recycle()
                }
            }
        }

        // 绘制多样式的类型图
        if (bitmapsOfType11.isEmpty() || drawPoints.isEmpty()) {
            // Nothing more is drawn without type-11 images or free points.
            return
        }
        val codeBitmaps = mutableListOf<Bitmap>()
        // 按照要求生成数量的样式图
        for (i in 0 until bitmapsOfType11.size) {
            // Type-11 images are scaled to exactly one cell each.
            val bmp = bitmapsOfType11[i]
            codeBitmaps.add(
                bmp.scale(scale, scale)
            )
        }

        // 确保有数据可绘制
        if (codeBitmaps.size == 0) {
            return
        }

        var index = 0
        for (point in drawPoints) {
            if (codeBitmaps.size > 1) {
                // A random pick per point as above, so neighbouring modules can show different
                // images.
                index = selector.nextInt(codeBitmaps.size)
            }
            // 绘图
            canvas.drawBitmap(
                codeBitmaps[index],
                (point.col * scale).toFloat(),
                (point.row * scale).toFloat(),
                paint
            )
        }

        // scale can return the source bitmap itself when the size already matches, so only new
        // copies are recycled and the caller's images stay usable.
        codeBitmaps.forEachIndexed { index, bitmap ->
            // recycle
            if (bitmap !in bitmapsOfType11) codeBitmaps[index].recycle()
        }
    }

    /**
     * 能参与二维码计算不是容器，且落在生成区域
     */
    private fun collectModules(b: BitMatrix): Boolean {
        val size = b.width
        // MODULE_SCALE * 2 + 2 is 16, so the smallest accepted square is 17 modules.
        if (size != b.height || size <= MODULE_SCALE * 2 + 2) {  // 长宽不一致或尺寸过小时，返回false
            return false
        }
        // 模块像素
        moduleSize = size
        // Both point stores are cleared so a new matrix does not inherit points from the last one.
        pointsByIndex.clear()
        allPoints.clear()

        // 3个定位图的位置信息，方便后续判断该资源属于什么区域容器
        rectTopLeft[0f, 0f, MODULE_SCALE.toFloat()] = MODULE_SCALE.toFloat()
        // The right and bottom finder rects are offset by one module.
        rectTopRight.set(
            (size - MODULE_SCALE - 1).toFloat(),
            0f,
            size.toFloat(),
            MODULE_SCALE.toFloat()
        )
        // RectF.contains excludes the right and bottom edges, so the top-left rect covers modules
        // 0 to 6; with size 29 the top-right rect covers x 21 to 28, eight columns, and this one y
        // 21 to 28.
        rectBottomLeft.set(
            0f,
            (size - MODULE_SCALE - 1).toFloat(),
            MODULE_SCALE.toFloat(),
            size.toFloat()
        )
        for (i in 0 until size) {
            // 遍历
            for (j in 0 until size) {
                // 当二维码b对应点是黑色，不是位于3个定位图内，那么当前点有效，保存下来
                if (!b[i, j]) {
                    continue
                }

                // 当前点
                val codePoint =
                    GridPoint(i, j)

                // Dark modules inside any finder area are left out; the finder corners are painted
                // with the eye image instead.
                if (isInRect(rectTopLeft, codePoint)
                    || isInRect(rectTopRight, codePoint)
                    || isInRect(rectBottomLeft, codePoint)
                )
                {
                    continue
                }
                // 有效点
                pointsByIndex.put(i * size + j, codePoint)
                // The key is x * size + y, so x 3, y 10 in a 25-module matrix gives 85; allPoints
                // keeps the same points for membership checks.
                allPoints.add(codePoint)
            }
        }
        return true
    }

    private fun isInRect(rect: RectF, point: GridPoint): Boolean {
        return rect.contains(point.col.toFloat(), point.row.toFloat())
    }

    // 然后根据类型绘图

    /**
     * 按类型把 beans 的图片分组
     */
    private fun sortBeansByType() {
        // The per-type lists and the hasType flags are cleared on every call.
        resetBitmaps()

        beans?.let {

            for ((index, value) in it.withIndex()) {
                if (index == 0) {
                    // Only the first bean supplies the eye image.
                    logoBitmap = value.codeEyeBitmap
                }

                // Type 11 sets no flag, and types outside the listed codes are ignored.
                when (value.type) {
                    11 -> bitmapsOfType11.add(value.bitmap)
                    12 -> {
                        bitmapsOfType12.add(value.bitmap)
                        hasType12 = true
                    }

                    13 -> {
                        bitmapsOfType13.add(value.bitmap)
                        hasType13 = true
                    }

                    14 -> {
                        bitmapsOfType14.add(value.bitmap)
                        hasType14 = true
                    }

                    21 -> {
                        bitmapsOfType21.add(value.bitmap)
                        hasType21 = true
                    }

                    22 -> {
                        bitmapsOfType22.add(value.bitmap)
                        hasType22 = true
                    }

                    23 -> {
                        bitmapsOfType23.add(value.bitmap)
                        hasType23 = true
                    }

                    31 -> {
                        bitmapsOfType31.add(value.bitmap)
                        hasType31 = true
                    }

                    32 -> {
                        bitmapsOfType32.add(value.bitmap)
                        hasType32 = true
                    }

                    41 -> {
                        bitmapsOfType41.add(value.bitmap)
                        hasType41 = true
                    }

                }
            }
        }
    }


    /**
     * 检测艺术图标是否可以在二维码中贴近
     */
    private fun getPoints() {
        // 排除不能处理的点
        artGroups.values.filter { group ->
            !(group.width == 0 || group.height == 0)
        }.forEach { group ->
            excludeGroupPoints(group)
        }
        //检测点是否可以存贮图片
        for (i in pointsByIndex.size() - 1 downTo 0) {
            // Walking keys from the end keeps the indices not yet visited valid while entries are
            // removed.
            val key = pointsByIndex.keyAt(i)
            if (excludedPoints[key] != null) pointsByIndex.remove(key)
        }
        // The surviving points are appended to drawPoints in key order and are later drawn with
        // type-11 images.
        for (i in 0 until pointsByIndex.size()) drawPoints.add(pointsByIndex.valueAt(i))
    }

    /**
     * 分组数量
     */
    val groupCount: Int
        get() {
            return groupsByType.size
        }

    companion object {
        const val TAG: String = "PersonalityQrcodeUtil"

        // 定位图案的模块数（7x7）
        const val MODULE_SCALE: Int = 7
    }
}
