/*
 * Closed set of collect-list messages: a select-all flag, a selection count, toast text, add and
 * remove results with success flags, and data-free load-more, refresh and delete-success signals.
 */
package app.barcode.event

sealed class CollectIntent {

    data class CollectSelectedAll(val isAll: Boolean) : CollectIntent()

    data class CollectSelectCount(val count: Int) : CollectIntent()

    data class CollectShowToast(val message: String) : CollectIntent()

    data class CollectAddSuccess(val isSuccess: Boolean) : CollectIntent()

    data class CollectRemoveSuccess(val isSuccess: Boolean) : CollectIntent()

    data object CollectLoadMore : CollectIntent()

    data object CollectRefresh : CollectIntent()

    data object CollectDeleteSuccess : CollectIntent()

}
