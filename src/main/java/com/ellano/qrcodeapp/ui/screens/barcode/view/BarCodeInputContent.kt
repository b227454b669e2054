/*
 * Collects barcode content for the chosen format and, only when every code passes an encode check,
 * hands the codes to the bar_code_beauty route. The format lives in BarCodeViewModel:
 * initBarCodeType runs once on entry, the type row opens BarCodeTypeCheckDialog, and a pick goes
 * through selectBarCodeType. The text lives in two local states, one per pager page, and the
 * pager's current page at click time decides which is used. On success the codes, format and
 * templateId go into the current entry's savedStateHandle before navigate, so the next page reads
 * them from its previous entry.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.dialog.BarCodeTypeCheckDialog
import com.ellano.qrcodeapp.utils.barcode.BarCodeFormatMapper
import com.ellano.qrcodeapp.viewmodel.BarCodeViewModel
import com.google.zxing.BarcodeFormat
import kotlinx.coroutines.launch

/**
 * The input page's body: the code type, a single code (page 0) or one code a line (page 1), and the
 * button that checks the codes against the type and opens bar_code_beauty with them.
 */
@Composable
fun BarCodeInputContent(navController: NavController, templateId: Int, pagerState: PagerState) {
    val viewModel: BarCodeViewModel = viewModel()
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // The single and batch texts are kept apart, so switching pager pages keeps what was typed on
    // each.
    val single = remember { mutableStateOf("") }
    val batch = remember { mutableStateOf("") }
    val typeDialogVisible = remember { mutableStateOf(false) }
    // The Unit key makes this run once when the content enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.initBarCodeType()
    }
    // This is read on every composition. title is shown in the type row, and content is the rule
    // text shown below it and reused in the refusal toast.
    val type = viewModel.selectedBarCodeType
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .clickable(remember { MutableInteractionSource() }, null) { typeDialogVisible.value = true }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "条码类型", color = colorResource(R.color.black_202020), fontSize = 15.sp)
                Spacer(modifier = Modifier.weight(1f))
                Text(text = type.title, color = colorResource(R.color.pink_FF2E97), fontSize = 15.sp, fontWeight = FontWeight.W500)
            }
            Text(
                text = type.content,
                modifier = Modifier.padding(vertical = 8.dp),
                color = colorResource(R.color.gray_8e8e8f),
                fontSize = 12.sp
            )
            // Page 0 is the single-line field, and every other page index renders the batch view.
            // The page count comes from the pagerState the caller created.
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().height(240.dp)) { page ->
                if (page == 0) {
                    Column {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color.White, RoundedCornerShape(10.dp))
                                .padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(modifier = Modifier.weight(1f)) {
                                BasicTextField(
                                    value = single.value,
                                    onValueChange = { single.value = it },
                                    singleLine = true,
                                    modifier = Modifier.fillMaxWidth(),
                                    textStyle = TextStyle(color = colorResource(R.color.black_202020), fontSize = 15.sp),
                                )
                                // The hint is drawn in the same Box over the field and is shown
                                // only while the text is empty.
                                if (single.value.isEmpty()) {
                                    Text(text = "请输入条形码内容", color = colorResource(R.color.gray_8e8e8f), fontSize = 15.sp)
                                }
                            }
                            // The clear icon appears only when there is text, and tapping it
                            // empties the single field.
                            if (single.value.isNotEmpty()) {
                                Image(
                                    painter = painterResource(R.mipmap.ic_bar_code_input_clear),
                                    contentDescription = "清空",
                                    modifier = Modifier.clickable { single.value = "" }
                                )
                            }
                        }
                        // animateScrollToPage suspends, so it is launched in the remembered scope.
                        // It moves the pager to the batch page.
                        Text(
                            text = "批量生成",
                            modifier = Modifier
                                .align(Alignment.End)
                                .padding(top = 12.dp)
                                .clickable { coroutineScope.launch { pagerState.animateScrollToPage(1) } },
                            color = colorResource(R.color.pink_FF2E97),
                            fontSize = 14.sp
                        )
                    }
                } else {
                    BathBarCodeInputView(batch.value) { batch.value = it }
                }
            }
            Spacer(modifier = Modifier.height(30.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(R.color.pink_FF2E97), RoundedCornerShape(24.dp))
                    .clickable(remember { MutableInteractionSource() }, null) {
                        // valueOf throws IllegalArgumentException when type.type is not a
                        // BarcodeFormat constant name. The name comes from the view model's
                        // selected type.
                        val format = BarcodeFormat.valueOf(type.type)
                        // The single page gives one code; the batch page one code a line, blank
                        // lines left out.
                        val codes = if (pagerState.currentPage == 0) listOf(single.value.trim())
                        else batch.value.lines().map { it.trim() }.filter { it.isNotEmpty() }
                        // Two cases reach the toast. On the single page, blank or spaces-only
                        // input trims to "", so codes[0] is empty. On the batch page, input with
                        // only blank lines, e.g. "  \n\n", filters down to an empty list.
                        if (codes.isEmpty() || codes[0].isEmpty()) {
                            ToastUtils.showToast(context, "请输入条形码内容")
                        } else if (checkCodes(context, codes, format, type.title, type.content)) {
                            // The data is written to the current entry because, after navigate,
                            // that entry becomes the previous entry of bar_code_beauty. The codes
                            // are joined by newlines, e.g. ["123", "456"] becomes "123\n456".
                            navController.currentBackStackEntry?.savedStateHandle?.set("bar_code_data", codes.joinToString("\n"))
                            navController.currentBackStackEntry?.savedStateHandle?.set("bar_code_format", format)
                            navController.currentBackStackEntry?.savedStateHandle?.set("template_id", templateId)
                            navController.navigate("bar_code_beauty")
                        }
                    }
                    .padding(vertical = 14.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "生成", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
        // The dialog sits after the Column in the outer Box, so it draws over the form. Both
        // dismissing and picking a type hide it.
        BarCodeTypeCheckDialog(
            visible = typeDialogVisible.value,
            data = viewModel.barCodeTypes,
            onDismiss = { typeDialogVisible.value = false },
            onChecked = {
                viewModel.selectBarCodeType(it)
                typeDialogVisible.value = false
            }
        )
    }
}

/**
 * Each code must be one the format can write (its digits, length and check digit); the first that
 * is refused is named in a toast.
 */
private fun checkCodes(context: Context, codes: List<String>, format: BarcodeFormat, title: String, rule: String): Boolean {
    // Codes are checked in list order, and the check stops at the first refusal, so at most one
    // toast is shown. A null from createSimpleBarCode at 600 by 200 is taken as the refusal.
    codes.forEachIndexed { index, code ->
        if (BarCodeFormatMapper.createSimpleBarCode(context, code, format, 600, 200) == null) {
            // The line prefix is added only when there is more than one code. index is 0-based and
            // counts only the kept non-blank codes, so the second kept code is named 第2行.
            val line = if (codes.size > 1) "第${index + 1}行" else ""
            ToastUtils.showToast(context, "${line}内容不符合${title}格式：$rule")
            return false
        }
    }
    return true
}
