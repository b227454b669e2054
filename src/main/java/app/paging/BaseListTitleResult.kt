/*
 * Serializable list of items paired with a single title string.
 */
package app.paging

import java.io.Serializable

data class BaseListTitleResult<T>(
    var items: List<T>,
    val title: String
) : Serializable
