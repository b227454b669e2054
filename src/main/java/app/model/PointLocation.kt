/*
 * Serializable 2D point with float x and y, both defaulting to zero.
 */
package app.model

import java.io.Serializable

data class PointLocation(val x: Float = 0f, val y: Float = 0f): Serializable
