/*
 * Reads a string meta-data value from the app's own manifest entry, returning null when the value
 * is absent or the lookup fails.
 */
package app.resources

import android.content.pm.PackageManager
import app.context.ContextHelper

object MetaDataReader {
    /**
     * 获取meta-data的数据，如果你没填，就会返回null
     *
     * @return String
     */
    fun getMetaData(metaKey: String): String? {
        try {
            val applicationInfo = ContextHelper.context.packageManager.getApplicationInfo(
                ContextHelper.context.packageName, PackageManager.GET_META_DATA
            )
            // metaData is null when the manifest declares none; the resulting exception is printed
            // and null is returned.
            return applicationInfo.metaData.getString(metaKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
