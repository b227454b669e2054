package app.barcode.event

/**
 * Closed set of load outcomes; only LoadShowToast carries data.
 */
sealed class LoadResult {

    data object RefreshSuccess : LoadResult()

    data object LoadMoreSuccess : LoadResult()

    data class LoadShowToast(val message: String) : LoadResult()
}
