/*
 * Turns Android views and bitmaps into image data and writes that data out. Bitmaps come from a
 * view's drawing cache, from drawing a laid-out view onto a canvas, or from an ImageView's
 * BitmapDrawable. They are then reshaped with a Matrix (scale, mirror, rotate), a centre crop or
 * an overlay, and none of these changes the input bitmap's pixels. The results are compressed into
 * files, a byte array or the Downloads collection. saveLayoutAsBitmap picks the MediaStore route
 * on Android Q and later and a plain file path before that, and App and ToastUtils supply
 * media-scan broadcasts and user feedback.
 */
package com.ellano.qrcodeapp.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView

import com.ellano.chflibrary.utlis.ToastUtils
import com.ellano.qrcodeapp.App

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * bitmap生产工具
 */
object BitmapMakeUtil {

    /**
     * 保存bitmap到私有空间
     * @param context
     * @param bitmap 要保存的bitmap
     * @return
     */
    fun saveBitmapToInternalStorage(context: Context, bitmap: Bitmap): File? {
        // The name has one-second resolution, so two saves within the same second produce the same
        // name and the later one overwrites the earlier file.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "IMG_$timeStamp.jpg"

        // This is the app-specific pictures directory on external storage, which is removed along
        // with the app.
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val imageFile = File(storageDir, imageFileName)

        try {
            // use closes the stream even if compress throws. The file is returned whenever no
            // IOException escapes, and the Boolean returned by compress is not consulted.
            FileOutputStream(imageFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                Log.d("BitmapUtils", "Bitmap saved to: ${imageFile.absolutePath}")
            }
            return imageFile
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("BitmapUtils", "Failed to save bitmap: ${e.message}")
            return null
        }
    }

    /**
     * 保存bitmap
     * @param name 保存的名字
     * @param bm   要保存的bitmap
     * @param format jpeg,png等格式
     * @return true 保存成功
     */
    fun saveBitmap(
        name: String,
        bm: Bitmap,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    ): Boolean {
        var saveSuccess = false
        // This is the shared public Pictures directory, unlike the app-specific directory used by
        // saveBitmapToInternalStorage.
        val pathHead =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
        Log.d("BitmapUtil", "Save Bitmap Save Path=$pathHead")
        // If FileUtils.fileIsExist rejects the directory, the method returns false before any file
        // is opened.
        if (!FileUtils.fileIsExist(pathHead)) {
            Log.d("BitmapUtil", "Save Bitmap TargetPath isn't exist")
            return false
        }
        val targetFile = File(pathHead, name)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(targetFile)
            // Quality 80 affects JPEG output, while PNG and other lossless formats ignore it.
            bm.compress(format, 80, fos)
            // The media-scanner broadcast asks the system to index the new file so gallery apps
            // can list it.
            App.getInstance().sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(targetFile)
                )
            )
            Log.d("BitmapUtil", "Save Bitmap The picture is save to your phone!")
            // The result becomes true once opening, compressing and broadcasting have thrown
            // nothing, and the return value of compress is not checked.
            saveSuccess = true
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Flush and close run on every path, and any error they raise is printed without
            // changing the returned flag.
            try {
                if (fos != null) {
                    fos.flush()
                    fos.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return saveSuccess
    }

    /**
     * 保存bitmap
     * @param name 保存的名字
     * @param bm   要保存的bitmap
     * @return true 保存成功
     */
    fun saveBitmapPng(
        name: String,
        bm: Bitmap
    ): Boolean {
        var saveSuccess = false
        Log.d("BitmapUtil", "Save Bitmap Ready to save picture")
        // Unlike saveBitmap, the target directory comes from FileUtils.getCacheExternalFilePath
        // rather than the public Pictures directory.
        val pathHead = FileUtils.getCacheExternalFilePath()
        Log.d("BitmapUtil", "Save Bitmap Save Path=$pathHead")
        if (!FileUtils.fileIsExist(pathHead)) {
            Log.d("BitmapUtil", "Save Bitmap TargetPath isn't exist")
            return false
        }
        val targetFile = File(pathHead, name)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(targetFile)
            // PNG is lossless, so the quality argument of 80 has no effect here.
            bm.compress(Bitmap.CompressFormat.PNG, 80, fos)
            App.getInstance().sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(targetFile)
                )
            )
            Log.d("BitmapUtil", "Save Bitmap The picture is save to your phone!")
            saveSuccess = true
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                if (fos != null) {
                    fos.flush()
                    fos.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return saveSuccess
    }

    /**
     * 保存bitmap
     * @param targetFilePath 将文件保存至哪个目录
     * @param name           以什么名字保存文件
     * @param bm             将传递进来的bitmap对象以JPEG格式保存
     * @return
     */
    fun saveBitmap(targetFilePath: String, name: String, bm: Bitmap): Boolean {
        var isSave = false
        Log.d("BitmapUtil", "Save Bitmap Ready to save picture")
        Log.d("BitmapUtil", "Save Bitmap Save Path=$targetFilePath")
        // The caller supplies the directory, and if FileUtils.fileIsExist rejects it the method
        // returns false without writing.
        if (!FileUtils.fileIsExist(targetFilePath)) {
            Log.d("BitmapUtil", "Save Bitmap TargetPath isn't exist")
            return false
        }
        val targetFile = File(targetFilePath, name)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(targetFile)
            // The output is always JPEG at quality 80, whatever extension the given name carries.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos)
            App.getInstance().sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(targetFile)
                )
            )
            Log.d("BitmapUtil", "Save Bitmap The picture is save to your phone!")
            isSave = true
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                if (fos != null) {
                    fos.flush()
                    fos.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return isSave
    }

    //生成bitmap
    fun xml2Bitmap(view: View): Bitmap? {
        var bitmap: Bitmap? = null

        // 确保此视图及其所有后代上的任何焦点突出处于非焦点状态。
        view.clearFocus()
        //删除按下的状态
        view.isPressed = false
        // 判断视图在构建时是否启用了绘图缓存
        // 始终为true，除非该视图明确地将willNotcachedraw设置为true，并且它没有设置backgroundld符以外的backgroundld
        val willNotCache = view.willNotCacheDrawing()
        // The cache is forced on temporarily, and the original flag is restored after the copy is
        // taken.
        view.setWillNotCacheDrawing(false)
        //返回当前绘图缓存背景颜色
        val color = view.drawingCacheBackgroundColor
        // A background colour of 0 leaves the cache transparent. If a colour was set, the old
        // cache is dropped so it is rebuilt without that background.
        view.setDrawingCacheBackgroundColor(0)
        if (color != 0) {
            view.destroyDrawingCache()
        }
        view.buildDrawingCache()
        val cacheBitmap: Bitmap? = view.getDrawingCache()
        // getDrawingCache can return null, for example when the view has zero size because it has
        // not been laid out yet.
        if (cacheBitmap == null) {
            return null
        }
        // The pixels are copied into an independent bitmap because destroyDrawingCache below frees
        // the cache bitmap.
        bitmap = Bitmap.createBitmap(cacheBitmap)

        //清除视图的绘制缓存
        view.destroyDrawingCache()
        //设置是否在构建视图时启用绘图缓存
        view.setWillNotCacheDrawing(willNotCache)
        // The background colour is restored last, so the view ends up with its original cache
        // settings.
        view.setDrawingCacheBackgroundColor(color)
        return bitmap
    }


    /**
     * 生成bitmap
     * @param view
     * @param radio 缩放比例 0~1
     * @return
     */
    fun getScrollViewBitmap(view: View, radio: Float = 1.0f): Bitmap {

        // 创建对应大小的bitmap
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        //将bitmap作为画布
        val canvas = Canvas(bitmap)
        // 画出view内容
        view.draw(canvas)
        // The result is exactly view.width by view.height pixels. Bitmap.createBitmap above throws
        // IllegalArgumentException when either dimension is zero, as happens before layout.
        return bitmap
    }

    //矩阵堆压缩bitmap
    fun compressMatrix(bm: Bitmap, scale: Float = 1.0f): Bitmap {
        // Scaling is uniform, so a 400x300 bitmap with scale 0.5f becomes 200x150. Filtering is
        // enabled to smooth the resampled pixels.
        val matrix = Matrix()
        matrix.setScale(scale, scale) //设置缩放比例
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true)
    }


    // 将Bitmap转换成字节流
    fun bitmap2Bytes(bm: Bitmap?): ByteArray {
        // A null bitmap writes nothing to the stream, so the caller receives an empty array rather
        // than null.
        var bs = ByteArray(0)
        val baos = ByteArrayOutputStream()
        try {
            // The bytes are always JPEG at quality 80, so any alpha channel is lost.
            bm?.compress(Bitmap.CompressFormat.JPEG, 80, baos)
            bs = baos.toByteArray()
        } catch (e: Exception) {
        } finally {
            try {
                baos.flush()
                baos.close()
            } catch (e: Exception) {
            }
        }
        return bs
    }

    /**
     * 反转一个imageview
     */
    fun mirrorImageView(iv: ImageView) {
        // Only images backed by a BitmapDrawable can be mirrored. For any other drawable the
        // ImageView is left unchanged.
        val bitmap = imageView2Bitmap(iv)
        bitmap?.let {
            // A new left-right mirrored bitmap replaces the displayed one, and the previous bitmap
            // is not recycled here.
            iv.setImageBitmap(mirrorBitmap(it, horizontal = true))
        }
    }

    /**
     * imageview 转bitmap
     */
    fun imageView2Bitmap(iv: ImageView): Bitmap? {
        val drawable = iv.drawable
        // A null drawable or one that is not a BitmapDrawable gives a null result.
        return (drawable as? BitmapDrawable)?.bitmap
    }

    /**
     * 镜像反转bitmap
     * @param bm
     * @return
     */
    fun mirrorBitmap(
        bm: Bitmap,
        // 上下翻转
        vertical: Boolean = false,
        // 左右反转
        horizontal: Boolean = false,
        //旋转角度
        degrees: Float = 0f
    ): Bitmap {
        val w = bm.width
        val h = bm.height
        val matrix = Matrix()
        // Transforms are post-applied in a fixed order: vertical flip, then horizontal flip, then
        // rotation. Enabling both flips gives the same image as a 180-degree rotation.
        if (vertical) matrix.postScale(1f, -1f)   //镜像垂直翻转
        if (horizontal) matrix.postScale(-1f, 1f)   //镜像水平翻转
        // Rotation is about the origin, and createBitmap shifts the result so the rotated content
        // fits. For example, 100x50 rotated by 90 degrees yields 50x100.
        matrix.postRotate(degrees) //旋转角度
        return Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true)
    }


    //回收防止OOM
    fun recycle(bitmap: Bitmap?) {
        // The isRecycled check lets this be called repeatedly or with null without error.
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    /**
     * 在bitmap上画图
     */
    fun drawBitmapToBitmap(
        bitmap: Bitmap,
        markBitmap: Bitmap,
        size: Size? = null
    ): Bitmap {
        // Canvas needs a mutable bitmap, so the source is copied. If the source has no config,
        // ARGB_8888 is used for the copy.
        val mutableBitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(mutableBitmap)
        // The mark is drawn at its own pixel size at the top-left corner and covers the copy
        // wherever the two overlap.
        canvas.drawBitmap(markBitmap, 0f, 0f, Paint())
        return mutableBitmap
    }

    /**
     * 裁切
     */
    fun cropBitmap(bitmap: Bitmap, size: Size): Bitmap {
        // 计算中心点
        val centerX = bitmap.width / 2f
        val centerY = bitmap.height / 2f

        // 计算裁剪的宽度和高度
        var cropWidth = bitmap.width.toFloat()
        var cropHeight = bitmap.height.toFloat()

        var x = 0
        var y = 0

        val maxWidth = size.width
        val maxHeight = size.height

        // Cross-multiplying compares the target aspect ratio size.width/size.height with the
        // source aspect ratio without dividing.
        if (maxWidth * cropHeight >= maxHeight * cropWidth) {
            cropHeight = size.height * cropWidth / size.width
            // Target at least as wide, for its height, as the source: keep the full width and cut
            // a centred band of height width*size.height/size.width, e.g. 1000x1000 with size 16x9
            // gives a 1000x562 crop starting at y=219.
            y = (centerY - cropHeight / 2).toInt()
        } else {
            // Target narrower, for its height, than the source: keep the full height and cut a
            // centred column instead, e.g. a square out of a wide source.
            cropWidth = size.width * cropHeight / size.height
            // For example, a 1600x900 source with size 1x1 gives cropWidth 900 and x = 800 - 450 =
            // 350.
            x = (centerX - cropWidth / 2).toInt()
        }
        // toInt truncates, so a fractional crop such as 562.5 becomes 562 pixels.
        return Bitmap.createBitmap(bitmap, x, y, cropWidth.toInt(), cropHeight.toInt())
    }

    /**
     * Both branches write a PNG named qrcode_ followed by the epoch milliseconds into the
     * Downloads folder, and success or failure is reported with a toast.
     */
    fun saveLayoutAsBitmap(activity: Activity, bitmap: Bitmap) {
        // 保存图片到下载目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveBitmapToDownloadAboveAndroidQ(
                activity,
                bitmap,
                "qrcode_" + System.currentTimeMillis() + ".png"
            )
        } else {
            saveBitmapToDownloadBelowAndroidQ(bitmap, "qrcode_" + System.currentTimeMillis() + ".png")
        }
    }

    private fun saveBitmapToDownloadAboveAndroidQ(
        activity: Activity,
        bitmap: Bitmap,
        fileName: String
    ) {
        val contentResolver: ContentResolver = activity.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }

        // insert creates a new Downloads row under the relative path, and it returns null if the
        // row cannot be created.
        val uri: Uri? = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
        try {
            // A failed insert yields a null uri and the !! throws a NullPointerException, which
            // the handler below catches and reports as a failure.
            val outputStream: OutputStream? = contentResolver.openOutputStream(uri!!)
            // PNG ignores the quality of 100. A null output stream makes the !! throw, and that
            // failure is reported through the catch below.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream!!)
            // The stream is closed only when compress returns, because an exception skips straight
            // to the handler.
            outputStream?.close()
            ToastUtils.showToast("保存成功")
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast("保存失败:${e.message}")
        }
    }

    private fun saveBitmapToDownloadBelowAndroidQ(bitmap: Bitmap, fileName: String) {
        // This is the public Downloads directory, which on these older releases is written
        // directly through the file system.
        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .toString()
        val file = File(directory, fileName)
        try {
            val outputStream: OutputStream = FileOutputStream(file)
            // The PNG output is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.close()
            ToastUtils.showToast("保存成功")
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtils.showToast("保存失败:${e.message}")
        }
    }
}
