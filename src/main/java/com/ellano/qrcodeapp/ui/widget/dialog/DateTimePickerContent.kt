/*
 * Draws the bottom-anchored body of a date-and-time picker dialog in Compose. Every selection
 * lives in state holders the caller passes to the constructor, so the caller sets the starting
 * values. A tab row flips selectedTab between 0 (date) and 1 (time), which decides which three
 * wheel pickers are shown. Each wheel writes its chosen index straight back into its state.
 * Confirm looks each index up in its list and converts the result to local-time milliseconds. It
 * then either shows a toast, when the time lies before now, or passes the six values to onConfirm;
 * the tab-row date and time texts are only read here, never written.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.WheelPicker

// 日期时间选择弹窗的内容区域
class DateTimePickerContent(
    // 组件参数
    private val scope: BoxScope,
    private val yearList: List<Int>,
    private val monthList: List<Int>,
    private val hourList: List<Int>,
    private val minuteList: List<Int>,
    private val secondList: List<Int>,
    private val context: Context,
    private val onConfirm: (year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) -> Unit,
    // 状态参数
    private val selectedTab: MutableIntState,
    private val selectedDateText: MutableState<String>,
    private val selectedTimeText: MutableState<String>,
    private val yearIndex: MutableIntState,
    private val monthIndex: MutableIntState,
    private val dayList: MutableState<List<Int>>,
    private val dayIndex: MutableIntState,
    private val hourIndex: MutableIntState,
    private val minuteIndex: MutableIntState,
    private val secondIndex: MutableIntState,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Content()
    }

    // 切换选中日期/时间
    private fun selectTimeTab(selectedTab: MutableIntState) {
        // Content reads selectedTab during composition, so writing 1 recomposes it with the hour,
        // minute and second wheels and moves the pink highlight to the time tab.
        selectedTab.intValue = 1
    }

    // 切换选中日期/时间
    private fun selectDateTab(selectedTab: MutableIntState) {
        // Writing 0 brings the year, month and day wheels back and highlights the date tab again.
        selectedTab.intValue = 0
    }

    /** 设置年份 */
    private fun setYearIndex(yearIndex: MutableIntState, index: Int) {
        // These setters only store the index reported by a wheel and clamp nothing, so each index
        // must stay below the size of its matching list for confirmSelection to read it.
        yearIndex.intValue = index
    }

    /** 设置月份 */
    private fun setMonthIndex(monthIndex: MutableIntState, index: Int) {
        monthIndex.intValue = index
    }

    /** 设置日期 */
    private fun setDayIndex(dayIndex: MutableIntState, index: Int) {
        // dayIndex is read against dayList.value, whose contents are supplied from outside this
        // class, so it is valid only while it is below the current size of that list.
        dayIndex.intValue = index
    }

    /** 设置小时 */
    private fun setHourIndex(hourIndex: MutableIntState, index: Int) {
        hourIndex.intValue = index
    }

    /** 设置分钟 */
    private fun setMinuteIndex(minuteIndex: MutableIntState, index: Int) {
        minuteIndex.intValue = index
    }

    /** 设置秒钟 */
    private fun setSecondIndex(secondIndex: MutableIntState, index: Int) {
        secondIndex.intValue = index
    }

    /**
     * The parameters shadow the same-named properties; the confirm click passes those very
     * properties, so both refer to the same lists and state objects.
     */
    private fun confirmSelection(
        yearList: List<Int>,
        monthList: List<Int>,
        hourList: List<Int>,
        minuteList: List<Int>,
        secondList: List<Int>,
        context: Context,
        onConfirm: (year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) -> Unit,
        yearIndex: MutableIntState,
        monthIndex: MutableIntState,
        dayList: MutableState<List<Int>>,
        dayIndex: MutableIntState,
        hourIndex: MutableIntState,
        minuteIndex: MutableIntState,
        secondIndex: MutableIntState,
    ) {
        // Each index picks its value from its list, for example yearIndex 1 in [2024, 2025] gives
        // 2025; month is taken as 1-based because dateTimeToMillisOf subtracts one.
        val selectedTimeMillis = dateTimeToMillisOf(
            year = yearList[yearIndex.intValue],
            month = monthList[monthIndex.intValue],
            day = dayList.value[dayIndex.intValue],
            hour = hourList[hourIndex.intValue],
            minute = minuteList[minuteIndex.intValue],
            second = secondList[secondIndex.intValue]
        )
        // Sampled at tap time, so a choice that was valid when the dialog opened can be rejected
        // if the clock has passed it since.
        val currentTimeMillis = System.currentTimeMillis()
        // The selection always carries 0 milliseconds, so a time inside the current second is
        // usually rejected: now 10:00:00.400 versus chosen 10:00:00.000 gives .000 < .400 and the
        // toast is shown.
        if (selectedTimeMillis < currentTimeMillis) {
            ToastUtils.showToast(context, "有效期不能小于当前时间哦~")
            // Returning here leaves every index untouched and skips onConfirm, so the dialog stays
            // as it is and the user can adjust the wheels.
            return
        }
        // The raw field values are passed rather than the millis, so the callback gets the month
        // as listed in monthList (1 to 12, not Calendar's 0-based form).
        onConfirm(
            yearList[yearIndex.intValue],
            monthList[monthIndex.intValue],
            dayList.value[dayIndex.intValue],
            hourList[hourIndex.intValue],
            minuteList[minuteIndex.intValue],
            secondList[secondIndex.intValue]
        )
    }

    @Composable
    fun Content() {

        // The empty clickable further down consumes taps on this panel, so they do not reach
        // anything drawn behind it.
        Column(
            modifier = scope.run {
                // align is an extension available only on BoxScope, so scope.run brings that
                // receiver in to pin the panel to the bottom centre of the parent Box.
                Modifier
                    .align(Alignment.BottomCenter)
            }
                .fillMaxWidth()
                .background(
                    color = colorResource(R.color.white),
                    shape = RoundedCornerShape(
                        20.dp
                    )
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    // 空点击事件，消费内容区域的点击
                    onClick = {}
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(20.dp))
            Text(
                text = "选择活码有效期至",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = TextStyle(
                    color = colorResource(R.color.black_333335),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500
                )
            )
            Spacer(Modifier.height(20.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) on both tab boxes splits the row width equally; tapping anywhere in a
                // box switches tab, and indication = null shows no ripple.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { selectDateTab(selectedTab) }
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Both texts in this tab pick pink only while selectedTab is 0, so a tab
                        // switch recolours the label and its value together.
                        Text(
                            text = "年月日",
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            style = TextStyle(
                                color = if (selectedTab.intValue == 0)
                                    colorResource(R.color.pink_FF2E97) else
                                    colorResource(R.color.gray_A0A1A2),
                                fontSize = 14.sp
                            )
                        )
                        Text(
                            text = selectedDateText.value,
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            style = TextStyle(
                                color = if (selectedTab.intValue == 0)
                                    colorResource(R.color.pink_FF2E97) else
                                    colorResource(R.color.gray_A0A1A2),
                                fontSize = 14.sp
                            )
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { selectTimeTab(selectedTab) }
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Mirrors the date tab, with the pink condition on selectedTab equal to 1.
                        Text(
                            text = "时分秒",
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            style = TextStyle(
                                color = if (selectedTab.intValue == 1)
                                    colorResource(R.color.pink_FF2E97) else
                                    colorResource(R.color.gray_A0A1A2),
                                fontSize = 14.sp
                            )
                        )
                        Text(
                            text = selectedTimeText.value,
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            style = TextStyle(
                                color = if (selectedTab.intValue == 1)
                                    colorResource(R.color.pink_FF2E97) else
                                    colorResource(R.color.gray_A0A1A2),
                                fontSize = 14.sp
                            )
                        )
                    }
                }
            }
            Spacer(Modifier.height(20.dp))

            // Only one row of wheels is composed at a time, but the indices live in the caller's
            // state, so switching tabs and back shows the same positions.
            if (selectedTab.intValue == 0) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Years are shown as plain numbers, while the other wheels use padStart(2,
                    // '0'), turning 5 into "05" and leaving 12 as "12".
                    WheelPicker(
                        label = "年",
                        items = yearList.map { it.toString() },
                        selectedIndex = yearIndex.intValue,
                    ) { setYearIndex(yearIndex, it) }
                    Spacer(Modifier.width(10.dp))
                    WheelPicker(
                        label = "月",
                        items = monthList.map { it.toString().padStart(2, '0') },
                        selectedIndex = monthIndex.intValue,
                    ) { setMonthIndex(monthIndex, it) }
                    Spacer(Modifier.width(10.dp))
                    // The day items are rebuilt from dayList.value on each recomposition, so when
                    // that state holds a new list the wheel shows the new days.
                    WheelPicker(
                        label = "日",
                        items = dayList.value.map { it.toString().padStart(2, '0') },
                        selectedIndex = dayIndex.intValue,
                    ) { setDayIndex(dayIndex, it) }
                }
            } else {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The time wheels pass an empty label, so only the zero-padded numbers tell
                    // hours, minutes and seconds apart.
                    WheelPicker(
                        label = "",
                        items = hourList.map { it.toString().padStart(2, '0') },
                        selectedIndex = hourIndex.intValue,
                    ) { setHourIndex(hourIndex, it) }
                    Spacer(Modifier.width(10.dp))
                    WheelPicker(
                        label = "",
                        items = minuteList.map { it.toString().padStart(2, '0') },
                        selectedIndex = minuteIndex.intValue,
                    ) { setMinuteIndex(minuteIndex, it) }
                    Spacer(Modifier.width(10.dp))
                    WheelPicker(
                        label = "",
                        items = secondList.map { it.toString().padStart(2, '0') },
                        selectedIndex = secondIndex.intValue,
                    ) { setSecondIndex(secondIndex, it) }
                }
            }
            Spacer(Modifier.height(20.dp))
            // padding comes before background and clickable, so both the grey rounded fill and the
            // tap area are inset 12dp from each side of the full-width row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .padding(horizontal = 12.dp)
                    .background(
                        color = colorResource(R.color.gray_f6f6f6),
                        shape = RoundedCornerShape(10.dp)
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            confirmSelection(
                                yearList,
                                monthList,
                                hourList,
                                minuteList,
                                secondList,
                                context,
                                onConfirm,
                                yearIndex,
                                monthIndex,
                                dayList,
                                dayIndex,
                                hourIndex,
                                minuteIndex,
                                secondIndex
                            )
                        }
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = "确认",
                    modifier = Modifier.align(Alignment.Center),
                    style = TextStyle(
                        color = colorResource(R.color.black_616162),
                        fontSize = 14.sp
                    )
                )
            }
            Spacer(Modifier.height(20.dp))
        }
    }
}

/** 所选年月日时分秒（月份从 1 起）在本机时区的毫秒数 */
private fun dateTimeToMillisOf(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): Long {
    // getInstance starts from the current instant in the device's default time zone, which is why
    // the millisecond field must be cleared after set.
    val calendar = java.util.Calendar.getInstance(java.util.TimeZone.getDefault())
    // Calendar months are 0-based, so month 2 becomes index 1 (February); the calendar is lenient
    // by default, so day 31 with month 4 rolls over to 1 May.
    calendar.set(year, month - 1, day, hour, minute, second)
    // set with six fields leaves milliseconds from the current instant, and zeroing them makes the
    // same selection always give the same result.
    calendar.set(java.util.Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}
