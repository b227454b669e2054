/*
 * Describes one option by key, title and icon Int; message defaults to 0.
 */
package app.model

import java.io.Serializable

data class MineOptionBean(
    val key: String,
    val title: String,
    val icon: Int,
    val message: Int = 0
) : Serializable
