/*
 * Wraps Android Resources lookups in one singleton so callers can fetch colors, drawables,
 * strings, arrays and raw or asset text without holding a Context. Every method goes through the
 * resources getter, which reads ContextHelper.context on each call, so that context must be ready
 * before any method runs. The two text readers join lines with their line breaks dropped.
 */
package app.resources

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.annotation.ArrayRes
import app.context.ContextHelper
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object ResourceHelper {

    /**
     * 获取颜色
     */
    fun getColor2(colorId: Int): Int {
        return resources.getColor(colorId)
    }

    /**
     * 获取图片
     */
    fun getDrawable2(drawableId: Int): Drawable {
        return resources.getDrawable(drawableId)
    }

    /**
     * 获取assets文件內容
     */
     fun readAssetText(fileName: String): String? {
        // An empty name returns null before the assets are opened.
        if (TextUtils.isEmpty(fileName)) {
            return null
        }
        val stringBuilder = StringBuilder()
        try {
            val inputStreamReader = InputStreamReader(resources.getAssets().open(fileName))
            val bufferedReader = BufferedReader(inputStreamReader)
            var line: String? = null
            // readLine strips line terminators, so a file holding "a\nb" yields "ab".
            while (bufferedReader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            return stringBuilder.toString()
        } catch (e: Exception) {
            // Any exception, including a missing asset, is printed and then falls through to the
            // null return.
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取raw文件內容
     */
     fun readRawText(rawFileId: Int): String? {
        val stringBuilder = StringBuilder()
        try {
            val inputStreamReader =
                InputStreamReader(resources.openRawResource(rawFileId))
            val bufferedReader = BufferedReader(inputStreamReader)
            var line: String? = null
            // Same line joining as readAssetText: line breaks are not kept.
            while (bufferedReader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            return stringBuilder.toString()
        } catch (e: IOException) {
            // Only IOException is caught here, so an unknown id's Resources.NotFoundException, a
            // RuntimeException, reaches the caller.
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取int数组
     */
    fun getIntArray2(@ArrayRes arrayResId: Int): IntArray {
        return resources.getIntArray(arrayResId)
    }

    /**
     * 获取String字符串
     */
    fun getString2(stringId: Int): String {
        return resources.getString(stringId)
    }

    /**
     * 格式化String字符串
     */
     fun getFormattedString(stringId: Int, vararg formatArgs: Any): String {
        // The args are spread into the resource's format string, so "%1$d items" with 3 gives "3
        // items".
        return resources.getString(stringId, *formatArgs)
    }

    /**
     * 获取String数组
     */
    fun getStringArray2(@ArrayRes arrayResId: Int): Array<String> {
        return resources.getStringArray(arrayResId)
    }

    /**
     * @return 获取sources对象
     */
    val resources: Resources
        get() = ContextHelper.context.resources
}
