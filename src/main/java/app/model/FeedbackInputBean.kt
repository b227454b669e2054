/*
 * Serializable holder for feedback content, images and contact strings, all empty by default.
 */
package app.model

import java.io.Serializable

data class FeedbackInputBean(val content: String = "", val images: String = "", val contact: String = ""): Serializable
