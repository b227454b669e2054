/*
 * Only the side effect of getTmpUploadDir is wanted; its return value is dropped.
 */
package app.storage

import android.content.Context
import com.calnevo.lib_repository.AppFileManager

/**
 * OSS 上传的本地暂存目录：启动时建好缓存目录下的 tmp_upload。
 */
object OssConfig {
    fun createBucket(context: Context) {
        AppFileManager.getTmpUploadDir(context)
    }
}
