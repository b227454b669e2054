/*
 * Decides where private, per-user and shared files live under the app's filesDir and cacheDir, and
 * hashes files. Each directory getter builds its File and creates the directory when it is
 * missing, so callers get a path they can write into at once. getDataDbFile goes through
 * getUserDir, so asking for a user's database path also creates that user's folder. md5 streams a
 * file through MessageDigest and returns lowercase hex.
 */
package com.calnevo.lib_repository

import android.content.Context
import okhttp3.internal.and
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

//文件存储规则 filesdir存储用于私有文件 cacheDir存储不能用于被删除，以及共有的文件
object AppFileManager {
    //用户设置
    private const val userSettingsFileName = "userSettings.json"

    //共有资源目录
    private const val resourceDirName = "resource"

    //同步文件
    private const val syncFileName = "sync.json"

    //用户信息
    private const val userInfoFileName = "user_info.json"

    //数据库文件 dir+user_id
    const val dataDbFileName = "data.db"

    //数据库的配置信息
    const val dbInfoFileName = "db_info.json"

     /**
      * Any failure, such as a missing or unreadable file, comes out as a RuntimeException that
      * wraps the cause.
      */
     fun md5(file: File): String {
        //文件MD5
        try {
            val bufferSize = 8192
            val size = bufferSize
            val buffer = ByteArray(size)
            val mdInstance = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) {
                        break
                    }
                    mdInstance.update(buffer, 0, read)
                }
            }
            val md5bytes = mdInstance.digest()
            val result = StringBuilder(md5bytes.size * 2)
            for (b in md5bytes) {
                // Bytes are signed, so and(255) maps each one to 0..255, and values below 16 get a
                // leading zero to keep two digits: 0x0a becomes "0a", and -1 becomes 255, giving
                // "ff".
                if (b.and(255) < 0x10) result.append("0")
                result.append(Integer.toHexString(b.and(255)))
            }
            return result.toString()
        } catch (e: Throwable) {
            throw RuntimeException("无法转md5", e)
        }
    }

     fun getDataDbFile(context: Context, userId: Long) = File(getUserDir(context,userId), dataDbFileName)

      fun getDeveloperDir(context: Context) = File(context.filesDir, "developer").also { if(!it.exists()) it.mkdirs() }
      fun getTmpUploadDir(context: Context) = File(context.cacheDir, "tmp_upload").also { if(!it.exists()) it.mkdirs() }
      fun getCacheDeveloperDir(context: Context) = File(context.cacheDir, "developer").also { if(!it.exists()) it.mkdirs() }
      fun getMediaDir(context: Context) = File(context.cacheDir, "media").also { if(!it.exists()) it.mkdirs() }

    // user id -1 (guest) is stored in the "_default" directory
    fun getUserDir(context:Context,userId:Long,createDir:Boolean = true) = File(context.filesDir,"user/${if(userId == -1L) "_default" else userId}/").also {
        // The folder is made only when createDir is true, so callers can get the path without
        // touching disk; mkdirs also creates the parent user folder.
        if (createDir && !it.exists()) it.mkdirs()
    }
}
