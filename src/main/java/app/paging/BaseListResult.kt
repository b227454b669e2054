/*
 * Serializable page of items with total count, page number and page size.
 */
package app.paging

import java.io.Serializable

data class BaseListResult<T>(
    var items: List<T>,
    val total: Int,
    val page: Int,
    val perpage: Int
) : Serializable
