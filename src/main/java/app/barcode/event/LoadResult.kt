package app.barcode.event

/**
 * Closed set of load outcomes; only ShowToast carries data.
 */
sealed class LoadResult {

    data object RefreshSuccess : LoadResult()

    data object LoadMoreSuccess : LoadResult()

    data class ShowToast(val message: String) : LoadResult()
}
