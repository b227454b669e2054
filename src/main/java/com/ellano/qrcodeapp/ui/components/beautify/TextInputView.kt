/*
 * Shows the add-text panel: a one-line text box, a single "文字颜色" heading and a nine-column grid of
 * color swatches. Typing writes both to a local TextFieldValue and to the caller's text state.
 * Tapping a swatch copies the view model's selected shadow color into textColor.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.action.TemplateEditAction
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel

/**
 * 添加文字：输入码下方的文字，再选文字颜色（颜色资源）。
 */
@Composable
fun TextInputView(viewModel: BeautifyViewModel, text: MutableState<String>, textColor: MutableIntState) {
    // Seeded once from text.value and not re-keyed, so outside changes to text after the first
    // composition don't reach the field. TextFieldValue also keeps the cursor and selection.
    val field = remember { mutableStateOf(TextFieldValue(text.value)) }
    // Dispatched once per entry into composition, not on recomposition.
    LaunchedEffect(Unit) {
        viewModel.handleAction(TemplateEditAction.beautifyTextColor)
    }
    Column(modifier = Modifier.background(Color.White)) {
        // singleLine with a fixed 44 dp height keeps the input on one line.
        BasicTextField(
            value = field.value,
            onValueChange = {
                field.value = it
                text.value = it.text
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 16.dp, end = 20.dp)
                .height(44.dp)
                .background(colorResource(R.color.gray_F4F5F6), RoundedCornerShape(6.dp)),
            textStyle = TextStyle(color = colorResource(R.color.black_1d1d1f), fontSize = 14.sp),
            singleLine = true,
            decorationBox = { TextFieldDecorator(field).decorateTextField(it) }
        )
        // A single always-selected tab with a no-op click, so this row acts as a heading, not a
        // switch.
        TabRow(
            selectedTabIndex = 0,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            indicator = TextInputViewSingletons.lambda1,
            divider = TextInputViewSingletons.lambda2
        ) {
            Tab(selected = true, onClick = {}) {
                Box(modifier = Modifier.height(44.dp), contentAlignment = Alignment.Center) {
                    Text(text = "文字颜色", color = colorResource(R.color.pink_FF2E97), fontSize = 16.sp)
                }
            }
        }
        // The 40 dp bottom padding leaves room below the last row of swatches.
        LazyVerticalGrid(
            columns = GridCells.Fixed(9),
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 40.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            items(viewModel.shadowColors.size) { i ->
                ColorSwatchItem(viewModel.shadowColors, viewModel, i) {
                    textColor.intValue = viewModel.getSelectedShadowColor()
                }
            }
        }
    }
}
