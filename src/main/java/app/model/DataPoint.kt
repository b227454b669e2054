/*
 * Pairs a date string with a float value, and is Serializable.
 */
package app.model

import java.io.Serializable

data class DataPoint(
    val date: String,
    val value: Float
) : Serializable
