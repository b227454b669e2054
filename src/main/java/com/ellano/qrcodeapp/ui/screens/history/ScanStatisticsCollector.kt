/*
 * Collects BarCodeEvent values and, on ScanStatisticsList, replaces the caller-owned points state
 * with one (xaxis, yaxis) pair per item, keeping list order; other events are ignored.
 */
package com.ellano.qrcodeapp.ui.screens.history

import androidx.compose.runtime.MutableState
import app.barcode.event.BarCodeEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集扫码统计数据，转换为 (x, y) 坐标点后交由外部保存
 */
class ScanStatisticsCollector(
    private val points: MutableState<List<Pair<Int, Int>>>
) : FlowCollector<BarCodeEvent> {

    override suspend fun emit(value: BarCodeEvent) {
        handleStatistics(value)
    }

    private fun handleStatistics(value: BarCodeEvent) {
        when (value) {
            is BarCodeEvent.ScanStatisticsList -> {
                val list = value.list
                // An empty list yields empty points, clearing any earlier points instead of
                // keeping them.
                val newPoints = list.map { data ->
                    Pair(data.xaxis, data.yaxis)
                }
                setPoints(points, newPoints)
            }

            else -> {}
        }
    }

}

private fun setPoints(state: MutableState<List<Pair<Int, Int>>>, points: List<Pair<Int, Int>>) {
    state.value = points
}
