/*
 * Lays out the body of the hold-time dialog: a heading, the explanation text passed in, four
 * duration rows and a cancel row. The constructor values are kept as private fields and read only
 * by Content(). Each duration row's click goes through a private helper that passes a fixed code
 * from 1 to 4 to onChecked. The cancel row goes through a helper that calls onDismiss. Choosing a
 * duration does not close the dialog by itself, so closing after a choice is left to the onChecked
 * handler. Only the 3-day label depends on the context, through TrialManager.getTrialCount.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.utils.TrialManager

/**
 * 活码有效期与保存时长选择的弹框内容
 */
open class HoldTimeDialogContent(
    private val string: AnnotatedString,
    private val onChecked: (Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val context: Context
) {
    /**
     * Content is final and the helpers are private, so a subclass such as the anonymous one in
     * HoldTimeDialog cannot change the layout or the codes sent.
     */
    @Composable
    fun Content() {
        // imePadding adds bottom space while the soft keyboard is shown, which keeps the rows
        // above it.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .imePadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With the top padding and the spacer below, the heading sits 20 dp below the column's
            // own padding and 14 dp above the explanation.
            Text(
                text = "活码有效期须知:",
                modifier = Modifier.padding(top = 20.dp, bottom = 4.dp),
                style = TextStyle(
                    color = colorResource(R.color.black_333335),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500
                )
            )
            // This spacer adds 10 dp to the heading's 4 dp bottom padding.
            Spacer(modifier = Modifier.height(10.dp))
            // The gray 12 sp style here is the base for the spans built by the caller. Only the
            // bold phrases override the color and weight.
            Text(
                text = string,
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = colorResource(R.color.gray_767676),
                    fontSize = 12.sp,
                    lineHeight = 20.sp
                )
            )
            // Each row's Box fills the width and takes the click, so the whole row is tappable,
            // not only the centered label.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .clickable(
                        onClick = { selectFirstOption(onChecked) },
                    )
            ) {
                // getTrialCount is called twice when positive, once for the test and once for the
                // label. For example, a count of 2 gives "保存3天（免费2次）", while 0 or a negative count
                // shows the VIP label. The row sends code 1 whatever the count, so any free-use
                // checks are up to the onChecked handler.
                Text(
                    text = if (TrialManager.getTrialCount(context) > 0) "保存3天（免费" + TrialManager.getTrialCount(context) + "次）" else "保存3天（VIP）",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .height(40.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    style = TextStyle(
                        color = colorResource(R.color.black_333335),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            // This is the 7-day row, which sends code 2.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 12.dp)
                    .clickable(
                        onClick = { selectSecondOption(onChecked) },
                    )
            ) {
                // The 40 dp height with centered wrapContentHeight gives each label a taller tap
                // area while keeping the text vertically centered.
                Text(
                    text = "保存7天（VIP）",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .height(40.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    style = TextStyle(
                        color = colorResource(R.color.black_333335),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            // This is the 30-day row, which sends code 3.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 12.dp)
                    .clickable(
                        onClick = { selectThirdOption(onChecked) },
                    )
            ) {
                // The label is fixed, with no trial variant.
                Text(
                    text = "保存30天（VIP）",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .height(40.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    style = TextStyle(
                        color = colorResource(R.color.black_333335),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            // This is the permanent row, which sends code 4.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 12.dp)
                    .clickable(
                        onClick = { selectFourthOption(onChecked) },
                    )
            ) {
                // The label is fixed, with no trial variant.
                Text(
                    text = "永久保存（VIP）",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .height(40.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    style = TextStyle(
                        color = colorResource(R.color.black_333335),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            // The cancel row has 16 dp of top padding, against 12 dp for the duration rows, which
            // sets it apart from the choices.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .clickable(
                        onClick = { dismissDialog(onDismiss) },
                    )
            ) {
                // This text fills the width and centers itself with textAlign. The duration labels
                // instead use a wrapped width centered by the Box.
                Text(
                    text = "取消",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .align(Alignment.Center)
                        .wrapContentHeight(Alignment.CenterVertically),
                    style = TextStyle(
                        color = colorResource(R.color.gray_767676),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }

    // 选择保存3天的处理逻辑
    private fun selectFirstOption(onChecked: (Int) -> Unit) {
        // Code 1 is the 3-day choice. The codes follow the order the rows appear in, from 1 to 4.
        onChecked(1)
    }

    // 选择保存7天的处理逻辑
    private fun selectSecondOption(onChecked: (Int) -> Unit) {
        // Code 2 is the 7-day choice.
        onChecked(2)
    }

    // 选择保存30天的处理逻辑
    private fun selectThirdOption(onChecked: (Int) -> Unit) {
        // Code 3 is the 30-day choice.
        onChecked(3)
    }

    // 选择永久保存的处理逻辑
    private fun selectFourthOption(onChecked: (Int) -> Unit) {
        // Code 4 is the permanent choice.
        onChecked(4)
    }

    // 关闭弹框的处理逻辑
    private fun dismissDialog(onDismiss: () -> Unit) {
        // This only forwards to the callback and is the sole path from this content to onDismiss.
        onDismiss()
    }
}
