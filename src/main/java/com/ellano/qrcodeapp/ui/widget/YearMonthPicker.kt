/*
 * Shows a year wheel and a month wheel side by side, both starting at today's year and month, and
 * reports the chosen year and month together whenever either wheel changes. Each wheel's selected
 * index is kept in remembered state, and each callback combines its own new index with the other
 * wheel's current one.
 */
package com.ellano.qrcodeapp.ui.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDate

@Composable
fun YearMonthPicker(
    startYear: Int = 2000,
    endYear: Int = 2030,
    onDateSelected: (Int, Int) -> Unit
) {
    val years = (startYear..endYear).toList()
    val months = (1..12).toList()

    var selectedYearIndex by remember {
        // For a current year inside startYear..endYear the index is year minus startYear; remember
        // without keys computes it only on first composition.
        mutableIntStateOf(years.indexOf(LocalDate.now().year))
    }
    var selectedMonthIndex by remember {
        // monthValue runs 1 to 12, so subtracting 1 gives a 0-based index into months, e.g. March
        // (3) gives index 2.
        mutableIntStateOf(LocalDate.now().monthValue - 1)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        WheelPicker(
            items = years.map { it.toString() },
            selectedIndex = selectedYearIndex,
            onItemSelected = { index ->
                selectedYearIndex = index
                onDateSelected(years[index], months[selectedMonthIndex])
            }
        )

        Spacer(modifier = Modifier.width(24.dp))

        WheelPicker(
            items = months.map { it.toString().padStart(2, '0') },
            selectedIndex = selectedMonthIndex,
            onItemSelected = { index ->
                selectedMonthIndex = index
                onDateSelected(years[selectedYearIndex], months[index])
            }
        )
    }
}
