/*
 * Wraps the list of help entries in one serializable state value, empty by default.
 */
package app.state

import androidx.compose.runtime.mutableStateListOf
import app.model.HelpBean

data class HelpState(
    val localHelpInfo: List<HelpBean> = mutableStateListOf(),
) : java.io.Serializable
