/*
 * Groups stateless helpers for content URIs and cache files: size and duration checks against
 * limits from AppConfig or fixed byte caps, metadata lookups (display name, MIME category, path,
 * duration), and copying or downloading content into the app's cache directory. Every size check
 * queries the OpenableColumns.SIZE column and leaves the size at -1 when no row comes back. Every
 * duration lookup reads METADATA_KEY_DURATION through a MediaMetadataRetriever, releases it in
 * finally, and falls back to 0 on any failure. The copy and download helpers catch exceptions,
 * print the stack trace and return null. No state is kept between calls, so the helpers can be
 * called in any order.
 */
package com.ellano.qrcodeapp.utils

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import app.context.ContextHelper
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap

object FileUtils {
    /**
     * Compares the provider-reported byte size with file_size megabytes from AppConfig; for
     * example, a file_size of 10 allows up to 10,485,760 bytes. If the provider returns no row,
     * size stays -1 and the check passes.
     */
    fun isFileSizeWithinLimit(context: Context, uri: Uri): Boolean {
        val cursor = context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
        var size: Long = -1
        cursor?.use {
            if (it.moveToFirst()) {
                val sizeIndex = it.getColumnIndexOrThrow(OpenableColumns.SIZE)
                size = it.getLong(sizeIndex)
            }
        }
        return size <= AppConfig.getConfig().file_size * 1024 * 1024
    }

    /**
     * Uses the same size lookup as isFileSizeWithinLimit, but against a fixed cap of 524,288,000
     * bytes; an unreported size also passes.
     */
    fun isWithinMaxSize(context: Context, uri: Uri): Boolean {
        val cursor: Cursor? = context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
        var size = -1L

        cursor?.use {
            if (it.moveToFirst()) {
                val sizeIndex = it.getColumnIndexOrThrow(OpenableColumns.SIZE)
                size = it.getLong(sizeIndex)
            }
        }

        val maxSize = 500 * 1024 * 1024 // 500 MB in bytes
        return size <= maxSize
    }

    fun isAudioDurationValid(context: Context, uri: Uri): Boolean {
        // A configured limit of 0 turns the check off, so the retriever is never created.
        if (AppConfig.getConfig().audio_time == 0){
            return true
        }
        val mediaMetadataRetriever = MediaMetadataRetriever()
        var durationMs: Long = 0

        try {
            mediaMetadataRetriever.setDataSource(context, uri)
            val durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            durationStr?.let {
                durationMs = it.toLongOrNull() ?: 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mediaMetadataRetriever.release()
        }

        // Duration is floored to whole minutes before the comparison: 179,000 ms gives 179 s and
        // then 2 min, so a 2:59 clip passes a limit of 2. A duration that can't be read counts as
        // 0 and passes.
        val durationS = durationMs / 1000L
        val durationM = durationS / 60L
        return durationM <= AppConfig.getConfig().audio_time
    }

    /**
     * Works like isAudioDurationValid but compares against video_time; 0 again means no limit.
     */
    fun isVideoDurationValid(context: Context, uri: Uri): Boolean {
        if (AppConfig.getConfig().video_time == 0){
            return true
        }
        val mediaMetadataRetriever = MediaMetadataRetriever()
        var durationMs: Long = 0

        try {
            mediaMetadataRetriever.setDataSource(context, uri)
            val durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            durationStr?.let {
                durationMs = it.toLongOrNull() ?: 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mediaMetadataRetriever.release()
        }

        val durationS = durationMs / 1000L
        val durationM = durationS / 60L
        return durationM <= AppConfig.getConfig().video_time
    }

    /**
     * Compares the provider-reported size with video_size megabytes; an unreported size of -1
     * passes.
     */
    fun isVideoSizeValid(context: Context, uri: Uri): Boolean {
        val cursor: Cursor? = context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
        var size = -1L

        cursor?.use {
            if (it.moveToFirst()) {
                val sizeIndex = it.getColumnIndexOrThrow(OpenableColumns.SIZE)
                size = it.getLong(sizeIndex)
            }
        }

        val maxSize = AppConfig.getConfig().video_size * 1024 * 1024 // 将MB转换为字节
        return size <= maxSize
    }

    /**
     * Copies the stream into a timestamped .gif file in cacheDir and returns its absolute path, or
     * null if the stream can't be opened or the copy fails.
     */
    fun copyGifToCache(context: Context, uri: Uri): String? {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            val outputFile = File(context.cacheDir, "copied_file_${System.currentTimeMillis()}.gif")
            FileOutputStream(outputFile).use { output ->
                inputStream.copyTo(output)
            }
            outputFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Runs the blocking HTTP request and the copy on Dispatchers.IO; any response other than 200
     * returns null before a file is created.
     */
    suspend fun downloadGifToCache(context: Context, gifUrl: String): Uri? = withContext(Dispatchers.IO) {
        try {
            val url = URL(gifUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.connect()

            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return@withContext null
            }

            val file = File(context.cacheDir, "IMG_${System.currentTimeMillis()}.gif")

            BufferedInputStream(connection.inputStream).use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }

            connection.disconnect()
            // FileProvider.getUriForFile throws unless a provider with this authority exposes the
            // cache directory; the catch below turns that into null, and the downloaded file stays
            // in the cache.
            val authority = "${context.packageName}.provider" // FileProvider的authority
            val uri =  FileProvider.getUriForFile(context, authority, file)
            uri
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }



    fun fileIsExist(path: String): Boolean {
        return File(path).exists()
    }

    /**
     * 应用外部缓存目录（不可用时为内部缓存目录）
     */
    fun getCacheExternalFilePath(): String {
        // Prefers externalCacheDir, which can be null when external storage is unavailable, and
        // falls back to the internal cacheDir.
        val context = ContextHelper.context
        return (context.externalCacheDir ?: context.cacheDir).absolutePath
    }

    /**
     * Creates any missing directories but not the file itself, so the returned File may not exist
     * yet.
     */
    fun getFileInDirectory(directoryPath: String,fileName: String): File {
        val directory = File(directoryPath)
        if (!directory.exists()) {
            directory.mkdirs()  // 如果目录不存在，创建目录
        }

        var file: File = File(directoryPath,fileName)   // 创建文件

        return file
    }


    /**
     * Returns the DISPLAY_NAME value from the first row, or null when the query itself returns
     * null.
     */
    fun getDisplayName(context: Context, uri: Uri): String? {
        var displayName: String? = null
        val cursor = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        cursor?.use {
            it.moveToFirst()
            val columnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            displayName = it.getString(columnIndex)
        }
        return displayName
    }

    fun getMediaType(context: Context, uri: Uri): String {
        var mediaType = "file"
        val type = context.contentResolver.getType(uri)
        type?.let {
            mediaType = when {
                it.startsWith("image/") -> "image"
                it.startsWith("video/") -> "video"
                it == "application/pdf" -> "pdf"
                it == "application/msword" -> "file"
                it == "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> "file"
                else -> "file"
            }
        }
        return mediaType
    }


    /**
     * Reads the duration in milliseconds from a URL, sending empty request headers; returns 0 when
     * the source can't be opened or reports no duration.
     */
    fun getUrlDuration(url: String): Long {
        var duration = 0L
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(url, HashMap<String, String>())
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            durationStr?.let {
                duration = it.toLongOrNull() ?: 0L
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return duration
    }


    /**
     * For file URIs, returns the path directly. For content URIs, returns the MediaStore DATA
     * column, or null when there is no row or the provider lacks that column.
     */
    fun getFilePathFromUri(context: Context, uri: Uri): String? {
        return when (uri.scheme) {
            "file" -> uri.path
            "content" -> {
                // 尝试从 MediaStore 获取路径
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        // This return exits the whole function from inside use, and the cursor is
                        // closed on the way out.
                        if (columnIndex >= 0) return cursor.getString(columnIndex)
                    }
                }
                null
            }
            else -> null
        }
    }

    /**
     * Takes the text after the last dot, so archive.tar.gz gives gz; a name with no dot, or one
     * ending in a dot, gives an empty string.
     */
    fun getFileExtension(fileName: String): String {
        if (fileName.contains('.') && !fileName.endsWith(".")) {
            return fileName.substringAfterLast('.')
        }
        return ""
    }



    /**
     * Returns the raw duration in milliseconds, or 0 when the retriever can't read it.
     */
    fun getDurationMs(context: Context, uri: Uri): Long {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        var durationMs: Long = 0

        try {
            mediaMetadataRetriever.setDataSource(context, uri)
            val durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            durationStr?.let {
                durationMs = it.toLongOrNull() ?: 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mediaMetadataRetriever.release()
        }
        return durationMs
    }

    /**
     * True only when the reported size exceeds 31,457,280 bytes; an unreported size of -1 counts
     * as not larger.
     */
    fun isLargerThan30Mb(context: Context, uri: Uri): Boolean {
        val cursor: Cursor? =
            context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
        var size = -1L

        cursor?.use {
            if (it.moveToFirst()) {
                val sizeIndex = it.getColumnIndexOrThrow(OpenableColumns.SIZE)
                size = it.getLong(sizeIndex)
            }
        }
        val maxSize = 30 * 1024 * 1024 // 30 MB in bytes
        return size > maxSize
    }

    /**
     * Copies the URI's content into cacheDir and returns the File, or null when the stream can't
     * be opened or the copy fails.
     */
    fun copyUriToCache(context: Context, uri: Uri, localName: String = ""): File? {
        val contentResolver: ContentResolver = context.contentResolver
        try {
            // 获取输入流
            val inputStream = contentResolver.openInputStream(uri) ?: return null

            // 获取 MIME 类型并确定文件扩展名
            var extension =
                MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))
                    ?: "tmp"
            // When the MIME type maps to no extension, the URL's own extension is tried next, then
            // bin; a URI with no type and no suffix becomes upload_<nanoTime>.bin.
            if (extension == "tmp") {
                extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                if (extension.isNullOrEmpty()) {
                    extension = "bin"
                }
            }

            val fileName: String;
            //如果上层没有指定名字就随机一个
            if (localName.isEmpty()) {
                fileName = "upload_${System.nanoTime()}.$extension"
            }else{
                // A name from the caller is used as given: the derived extension is ignored, and
                // an existing cache file with that name is overwritten.
                fileName = localName
            }

            // 创建目标文件
            val file = File(context.cacheDir, fileName)

            // 复制流
            val outputStream = FileOutputStream(file)
            outputStream.use { output ->
                inputStream.copyTo(output)
            }
            return file
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

}
