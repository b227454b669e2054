/*
 * Shows a bottom-anchored modal sheet with two wheel pickers, one for a year and one for a month,
 * and reports the chosen pair through onDateSelected. The two index states start at today's year
 * and month, change when either wheel reports a new selection, and are converted back to real
 * values only when the confirm box is tapped. Taps on the dimmed area outside the panel call
 * onDismissRequest, while taps inside the panel are swallowed. Confirming does not close the
 * dialog, so the caller must hide it.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.WheelPicker
import java.time.LocalDate

/**
 * 自定义日期选择 Dialog
 *
 * 支持选择年份和月份
 */
@Composable
fun DatePickerDialog(
    startYear: Int = 2000,
    endYear: Int = 2030,
    onDateSelected: (year: Int, month: Int) -> Unit,
    onDismissRequest: () -> Unit,
) {
    val context = LocalContext.current
    // The year range is inclusive, so the defaults 2000..2030 give 31 entries and index i means
    // startYear + i. If the current year lies outside the range, indexOf returns -1 and the
    // initial index is clamped to 0, which selects startYear.
    val yearList = (startYear..endYear).toList()
    // Month index i means month i + 1, so the list covers indices 0..11.
    val monthList = (1..12).toList()

    // 当前选中的索引
    var yearIndexState by remember { mutableIntStateOf(yearList.indexOf(LocalDate.now().year).coerceAtLeast(0)) }
    // LocalDate months are 1-based, so March (3) becomes index 2. Both states are remembered once,
    // so later changes to startYear or endYear do not reset them.
    var monthIndexState by remember { mutableIntStateOf(LocalDate.now().monthValue - 1) }

    // Turning off the platform default width lets the content fill the whole window, which the
    // outer scrim Box needs in order to catch outside taps.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false, dismissOnBackPress = true, dismissOnClickOutside = true
        )
    ) {
        // The full-screen Box acts as the scrim, and a tap anywhere on it dismisses the dialog. A
        // null indication means no ripple is drawn over the screen.
        val dismissInteractionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = dismissInteractionSource,
                    indication = null,
                ) { onDismissRequest() },
            contentAlignment = Alignment.Center,
        ) {
            // The transparent Surface only adds side and bottom padding, and the Column inside
            // aligns itself to the bottom of it.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 20.dp, end = 20.dp, bottom = 40.dp),
                color = Color.Transparent,
            ) {
                val contentInteractionSource = remember { MutableInteractionSource() }
                // The empty click handler consumes taps on the panel's blank areas. Without it,
                // those taps would reach the scrim Box and dismiss the dialog.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .background(
                            colorResource(R.color.white), RoundedCornerShape(20.dp)
                        )
                        .clickable(
                            interactionSource = contentInteractionSource,
                            indication = null
                        ) { /* 防止点击穿透 */ }, verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Spacer(Modifier.height(35.dp))

                    // Each wheel writes its new index into state, which recomposes the wheel with
                    // that selectedIndex. Month labels are zero-padded for display only.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(180.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        // 年份选择器
                        WheelPicker(
                            items = yearList.map { it.toString() },
                            selectedIndex = yearIndexState,
                            onItemSelected = { yearIndexState = it },
                            unit = "年"
                        )

                        Spacer(Modifier.width(24.dp))

                        // 月份选择器
                        WheelPicker(
                            items = monthList.map { it.toString().padStart(2, '0') },
                            selectedIndex = monthIndexState,
                            onItemSelected = { monthIndexState = it },
                            unit = "月"
                        )
                    }

                    Spacer(Modifier.height(20.dp))

                    // 确认按钮
                    val confirmInteractionSource = remember { MutableInteractionSource() }
                    // Tapping maps the indices back to values. With the default range, year index
                    // 24 and month index 2 become 2024 and 3. This box does not call
                    // onDismissRequest.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .padding(horizontal = 12.dp)
                            .background(
                                colorResource(R.color.gray_f6f6f6), RoundedCornerShape(10.dp)
                            )
                            .clickable(
                                interactionSource = confirmInteractionSource,
                                indication = null,
                            ) {
                                // The month is passed as a plain Int from 1 to 12, not as the
                                // padded label.
                                onDateSelected(
                                    yearList[yearIndexState], monthList[monthIndexState]
                                )
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The Text aligns itself to the center, overriding the box's TopStart
                        // content alignment.
                        Text(
                            text = "确认", modifier = Modifier.align(Alignment.Center), style = TextStyle(color = colorResource(R.color.black_616162), fontSize = 14.sp)
                        )
                    }
                    Spacer(Modifier.height(20.dp))
                }
            }
        }
    }
}
