package com.ellano.qrcodeapp.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import java.io.File
import java.io.FileOutputStream

/**
 * 位图工具：读入（Uri、资源）、写入缓存目录、保存到系统相册（MediaStore，PNG）
 */
object BitmapUtils {

    /** 把位图写成缓存目录下的 PNG，返回它的 Uri（裁剪结果等页面间传递用） */
    fun saveBitmapToCache(context: Context, bitmap: Bitmap): Uri {
        val file = File(context.cacheDir, "bitmap_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** 读取 Uri 指向的图片；读不到时为 null */
    fun loadBitmapFromUri(context: Context, uri: Uri): Bitmap? = try {
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }

    /** 下载网络图片（在 IO 线程调用）；下载或解码失败时为 null */
    fun loadBitmapFromUrl(url: String): Bitmap? = try {
        java.net.URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }

    /** 把资源图片（图标）画成位图 */
    fun drawableToBitmap(context: Context, resId: Int): Bitmap =
        ContextCompat.getDrawable(context, resId)!!.toBitmap()

    /** 以 PNG 存入相册（Pictures），成功或失败通过 callback 告知 */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, callback: ActionCallback) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "qrcode_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val saved = uri != null && try {
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
        } catch (e: Exception) {
            false
        }
        if (saved) callback.onSuccess() else callback.onFailure()
    }
}
