/*
 * Shows one live code's daily scan counts for a chosen month. The code id is read from
 * "template_id" in the previous entry's savedStateHandle, or 0 when absent. The month string
 * starts at the current year and month and is replaced from YearMonthPicker. Each new month
 * dispatches ScanStatisticsList, and ScanStatisticsCollector writes the reply into points, which
 * both the total line and the chart read.
 */
package com.ellano.qrcodeapp.ui.screens.history

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import app.action.HistoryAction
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.ui.widget.YearMonthPicker
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel
import java.time.LocalDate

/**
 * 活码扫码统计：选一个月份（YearMonthPicker），按天显示这个活码当月的扫码次数。
 * 活码 id 由详情页放在上一页的 savedStateHandle 的 "template_id" 中。
 */
@Composable
fun ScanStatisticsPage(navController: NavController) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val viewModel: HistoryViewModel = hiltViewModel()
    val lid = navController.previousBackStackEntry?.savedStateHandle?.get<Int>("template_id") ?: 0
    // (day of month, scans on that day)
    val points = remember { mutableStateOf(listOf<Pair<Int, Int>>()) }
    // "%d-%02d" pads the month to two digits, so year Y and month 3 give "Y-03". The picker
    // callback writes the same format.
    val month = remember { mutableStateOf(LocalDate.now().let { "%d-%02d".format(it.year, it.monthValue) }) }

    LaunchedEffect(Unit) {
        viewModel.events.flowWithLifecycle(lifecycleOwner.lifecycle).collect(ScanStatisticsCollector(points))
    }
    // The effect is keyed on the month string, so it reruns only when the string changes. Picking
    // the same month again sends nothing.
    LaunchedEffect(month.value) {
        viewModel.dispatchAction(HistoryAction.ScanStatisticsList(lid, month.value))
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.blue_D2E0FB))
    ) {
        BaseTransparentHeader(Modifier, title = "扫码统计", onBackClick = { navController.popBackStack() })
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .background(colorResource(R.color.white), RoundedCornerShape(16.dp))
                .padding(16.dp)
        ) {
            // The total is the sum of the per-day counts and is 0 for an empty list.
            Text("${month.value} 扫码 ${points.value.sumOf { it.second }} 次", color = colorResource(R.color.black_1d1d1f), fontSize = 16.sp)
            ScanStatisticsChart(points.value)
        }
        YearMonthPicker(endYear = LocalDate.now().year) { year, monthValue ->
            month.value = "%d-%02d".format(year, monthValue)
        }
    }
}

/** 柱状图：每天一根柱子，高度按当月最多的一天折算，有扫码的一天在柱子上方标出次数 */
@Composable
private fun ScanStatisticsChart(points: List<Pair<Int, Int>>) {
    // max is the largest count but at least 1, so the division below never divides by zero. An
    // empty list gives 1.
    val max = points.maxOfOrNull { it.second }?.coerceAtLeast(1) ?: 1
    Row(
        Modifier
            .fillMaxWidth()
            .height(180.dp)
            .padding(top = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(1.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        // One column is drawn per point, in list order. Days missing from the list get no column.
        for ((day, count) in points) {
            Column(Modifier.weight(1f).fillMaxHeight(), verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.CenterHorizontally) {
                if (count > 0) Text("${count}次", color = colorResource(R.color.pink_FF2E97), fontSize = 8.sp)
                Box(
                    Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.8f * count / max)
                        .background(colorResource(R.color.pink_FF2E97))
                )
                // Only day 1 and multiples of 5 get a day label, e.g. 1, 5, 10, …, 30.
                Text(if (day == 1 || day % 5 == 0) "$day" else "", color = colorResource(R.color.gray_999999), fontSize = 8.sp)
            }
        }
    }
}
