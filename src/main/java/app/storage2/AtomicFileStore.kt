/*
 * Replaces a text file without losing the last good copy. A write renames the current file to a
 * backup, writes the new text to a temp file, renames that file into place and then deletes the
 * backup. A read falls back to the backup when the main file is missing. For result.json the side
 * files are result.json.bkp and result.json.tmp.
 */
package app.storage2

import java.io.File
import java.io.IOException
import java.io.InputStream
import okio.buffer
import okio.sink

/**
 * 原子文件存储工具
 * 用法：
 * AtomicFileStore.writeFileAtomically(context.filesDir, "result.json", content)
 * val si = AtomicFileStore.openFileStream(context.filesDir, "result.json")
 */
object AtomicFileStore {
    fun primaryFileOf(dir: File, fileName: String): File = File(dir, fileName)
    fun backupFileOf(dir: File, fileName: String): File = File(dir, "$fileName.bkp")
    fun tempFileOf(dir: File, fileName: String): File = File(dir, "$fileName.tmp")

    fun openFileStream(dir: File, fileName: String): InputStream? {
        val p = primaryFileOf(dir, fileName)
        // If a write stopped after the primary was moved away, the backup still holds the previous
        // content; null means that neither file exists.
        if (p.exists()) return p.inputStream()
        val b = backupFileOf(dir, fileName)
        if (b.exists()) return b.inputStream()
        return null
    }

    fun writeFileAtomically(dir: File, fileName: String, content: String) {
        val primary = primaryFileOf(dir, fileName)
        val backup = backupFileOf(dir, fileName)

        if (primary.exists()) {
            moveFile(primary, backup, deleteTarget = true)
        }

        val temp = tempFileOf(dir, fileName)
        // 写入内容并刷新
        temp.sink().buffer().use { sink ->
            sink.writeUtf8(content)
            sink.flush()
        }

        // 原子替换：将 temp 移动为 primary
        moveFile(temp, primary, deleteTarget = false)
        // 清理备份
        backup.delete()
    }

    fun deleteIfExists(file: File) {
        if (file.exists() && !file.delete()) {
            throw IOException()
        }
    }

    fun moveFile(source: File, target: File, deleteTarget: Boolean) {
        if (deleteTarget) {
            target.takeIf { it.exists() }?.let { deleteIfExists(it) }
        }
        if (!source.renameTo(target)) {
            throw IOException()
        }
    }
}
