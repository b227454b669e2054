/*
 * Room row for table vip_cache, keyed by productId, holding that product's purchaseToken and
 * orderId strings.
 */
package app.storage3

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.Keep
import java.io.Serializable

@Entity(tableName = "vip_cache")
@Keep
class BriroMexEntry : Serializable{
    @PrimaryKey
    var productId : String = ""

    var purchaseToken: String = ""

    var orderId: String = ""
}
