/*
 * Cloneable, serializable holder of a database version number that defaults to 2.
 */
package app.storage3

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class DbInfo : Cloneable, Serializable {
    //db版本
    var version = 2

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): DbInfo {
        // With only an Int field, each copy is independent of the original.
        return super.clone() as DbInfo
    }
}
