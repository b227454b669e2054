package app.storage3

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class UserSettings : Cloneable, Serializable {
    var isAutoUnlock: Boolean = false

    var briroMexList = ArrayList<BriroMexEntry>()

    public override fun clone(): UserSettings {
        // Shallow copy: the clone shares the same briroMexList object, so changes to the list show
        // in both.
        return super.clone() as UserSettings
    }
}
