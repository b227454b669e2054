/*
 * Shows a full-screen dialog for choosing a date and time, with every picker starting at the
 * current moment. Six remembered indices (year, month, day, hour, minute, second) hold the
 * selection, and two effects turn them into display strings. The month/year effect also rebuilds
 * the day list for the month's length. All lists, indices and strings go to DateTimePickerContent,
 * which receives the onDateTimeSelected callback. A tap on the backdrop or the back button calls
 * onDismissRequest.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.time.LocalDate
import java.time.LocalTime
import java.util.Calendar

@Composable
fun DateTimePickerDialog(
    startYear: Int = 2000,
    endYear: Int = 2100,
    onDateTimeSelected: (year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) -> Unit,
    onDismissRequest: () -> Unit
) {
    val context = LocalContext.current
    val years = (startYear..endYear).toList()
    val months = (1..12).toList()
    val dayList = remember { mutableStateOf((1..30).toList()) }
    val hours = (0..23).toList()
    val minutes = (0..59).toList()
    val seconds = (0..59).toList()
    val selectedYearIndex = remember {
        // The current year must lie within startYear..endYear, since indexOf returns -1 for a
        // value not in the list.
        mutableIntStateOf(years.indexOf(LocalDate.now().year))
    }
    val selectedMonthIndex = remember { mutableIntStateOf(LocalDate.now().monthValue - 1) }
    // The day list starts as 1..30, so on the 31st this index is 30 until the month effect widens
    // the list to 31 days.
    val selectedDayIndex = remember { mutableIntStateOf(LocalDate.now().dayOfMonth - 1) }
    val selectedHourIndex = remember { mutableIntStateOf(hours.indexOf(LocalTime.now().hour)) }
    val selectedMinuteIndex = remember { mutableIntStateOf(minutes.indexOf(LocalTime.now().minute)) }
    val selectedSecondIndex = remember { mutableIntStateOf(seconds.indexOf(LocalTime.now().second)) }
    val selectedIndex = remember { mutableIntStateOf(0) }
    // coerceAtMost keeps the first string in range before the effect runs. On the 31st, index 30
    // is clamped to lastIndex 29, so the string shows day 30.
    val selectedDate = remember { mutableStateOf("${years[selectedYearIndex.intValue]}年${months[selectedMonthIndex.intValue]}月${dayList.value[selectedDayIndex.intValue.coerceAtMost(dayList.value.lastIndex)]}日") }
    // Only seconds are zero-padded, so 9:05:07 is shown as 9:5:07.
    val selectedTime = remember { mutableStateOf("${hours[selectedHourIndex.intValue]}:${minutes[selectedMinuteIndex.intValue]}:${seconds[selectedSecondIndex.intValue].toString().padStart(2,'0')}") }
    
    // Builds epoch milliseconds for the given fields in the device's default time zone.
    fun dateTimeToMillis(
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int,
        second: Int
    ): Long {
        val calendar = Calendar.getInstance(java.util.TimeZone.getDefault())
        calendar.set(year, month - 1, day, hour, minute, second) // 月份从0开始
        calendar.set(Calendar.MILLISECOND, 0) // 清除毫秒
        return calendar.timeInMillis
    }
    
    // 判断是否是闰年
    fun isLeapYear(year: Int): Boolean {
        // 2000 is divisible by 400, so it is a leap year. 1900 is divisible by 100 but not by 400,
        // so it is not.
        return if (year % 4 == 0) {
            (year % 100 != 0) || (year % 400 == 0)
        } else {
            false
        }
    }
    
    // Restarts whenever the month, year or day index changes, recomputing the day list before the
    // date string.
    LaunchedEffect(key1 = selectedMonthIndex.intValue,selectedYearIndex.intValue,selectedDayIndex.intValue) {
        when(months[selectedMonthIndex.intValue]) {
            1,3,5,7,8,10,12->{
                dayList.value = (1..31).toList()
            }
            2->{
                if(
                    isLeapYear(years[selectedYearIndex.intValue])
                ) {
                    dayList.value = (1..29).toList()
                } else {
                    dayList.value = (1..28).toList()
                }
            }
            4,6,9,11->{
                dayList.value = (1..30).toList()
            }
            else->{
                dayList.value = (1..30).toList()
            }
        }
        //防止日期越界问题
        val day = if(selectedDayIndex.intValue > dayList.value.size - 1) {
            dayList.value.last()
        } else {
            dayList.value[selectedDayIndex.intValue]
        }
        selectedDate.value = "${years[selectedYearIndex.intValue]}年${months[selectedMonthIndex.intValue]}月${day}日"
    }
    LaunchedEffect(key1 =  selectedHourIndex.intValue,selectedMinuteIndex.intValue,selectedSecondIndex.intValue) {
        selectedTime.value = "${hours[selectedHourIndex.intValue]}:${minutes[selectedMinuteIndex.intValue]}:${seconds[selectedSecondIndex.intValue].toString().padStart(2,'0')}"
    }
    // usePlatformDefaultWidth = false lets the content use the full window width instead of the
    // platform's dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // The Box covers the whole dialog window, and its ripple-free click handler makes a tap on
        // the backdrop dismiss the dialog.
        Box(
            modifier = Modifier.fillMaxSize().clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) {
                onDismissRequest.invoke()
            },
            contentAlignment = Alignment.Center
        ) {
           // The transparent Surface adds no background of its own. It insets the picker 20dp on
           // each side and 40dp from the bottom.
           Surface(
               modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(start = 20.dp, end = 20.dp, bottom = 40.dp),
               color = Color.Transparent
           ) {
               // this@Box passes the enclosing BoxScope, and the value returned by
               // DateTimePickerContent is invoked immediately.
               DateTimePickerContent(this@Box, years, months, hours, minutes, seconds, context, onDateTimeSelected, selectedIndex, selectedDate, selectedTime, selectedYearIndex, selectedMonthIndex, dayList, selectedDayIndex, selectedHourIndex, selectedMinuteIndex, selectedSecondIndex).invoke()
           }
        }
    }
}
