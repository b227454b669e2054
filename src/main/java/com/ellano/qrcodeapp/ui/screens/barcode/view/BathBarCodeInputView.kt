package com.ellano.qrcodeapp.ui.screens.barcode.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

/**
 * Batch input: one code per line. The caller reads the lines of the text.
 */
@Composable
fun BathBarCodeInputView(text: String, onTextChange: (String) -> Unit){


    // The box fills all space its parent gives it; the field inside takes several lines.
    Box(modifier = Modifier.fillMaxSize().background(Color.White, RoundedCornerShape(10.dp)).padding(16.dp)) {
        BasicTextField(
            value = text,
            onValueChange = onTextChange,
            modifier = Modifier.fillMaxSize(),
            textStyle = TextStyle(color = colorResource(R.color.black_202020), fontSize = 15.sp),
        )
        if (text.isEmpty()) {
            Text(text = "每行输入一个条形码内容", color = colorResource(R.color.gray_8e8e8f), fontSize = 15.sp)
        }
    }

}
