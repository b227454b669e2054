/*
 * Shows the static code input form for one type, followed by a generate button. The form edits a
 * local copy of InputData that is keyed by qrcodeType. Each edit builds a new copy with one field
 * changed, stores it locally and passes the whole object to onInputChange. InputField is a
 * stateless text box: it shows the value it is given and draws a hint while that value is empty.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.InputData
import com.ellano.qrcodeapp.R

/**
 * 静态二维码输入页：按类型显示输入框，每次输入都把整份 [InputData] 交给 onInputChange，
 * 点击按钮时调用 onGenerateClick（内容由调用方从保存的输入中取）。
 */
@Composable
fun QrcodeInputPage(
    qrcodeType: QrcodeType,
    inputData: InputData,
    onInputChange: (InputData) -> Unit,
    onGenerateClick: () -> Unit
) {
    // Keyed on qrcodeType: switching type reseeds from inputData. A new inputData for the same
    // type is ignored, so the local copy wins until the type changes.
    var data by remember(qrcodeType) { mutableStateOf(inputData) }
    // Stores locally first, so the edited field recomposes with the new text even if the caller
    // never passes inputData back.
    val update: (InputData) -> Unit = {
        data = it
        onInputChange(it)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        when (qrcodeType) {
            // The text field is 160 dp tall so longer text fits; every other field uses the 48 dp
            // default.
            QrcodeType.TextInput -> InputField("请输入文本内容", data.text, 160) { update(data.copy(text = it)) }
            QrcodeType.NetInput -> InputField("请输入网址", data.net) { update(data.copy(net = it)) }
            QrcodeType.OfficialAccounts -> InputField("请输入公众号名称", data.officialAccounts) { update(data.copy(officialAccounts = it)) }
            // The six card fields all edit one InputData. After a type switch they come back only
            // if the caller's inputData still holds them.
            QrcodeType.BusinessCard -> {
                InputField("姓名", data.name) { update(data.copy(name = it)) }
                InputField("电话", data.phone) { update(data.copy(phone = it)) }
                InputField("公司", data.company) { update(data.copy(company = it)) }
                InputField("职位", data.position) { update(data.copy(position = it)) }
                InputField("Email", data.email) { update(data.copy(email = it)) }
                InputField("地址", data.address) { update(data.copy(address = it)) }
            }
            QrcodeType.Wifi -> {
                InputField("Wi-Fi账号", data.wifiAccount) { update(data.copy(wifiAccount = it)) }
                InputField("Wi-Fi密码", data.wifiPassword) { update(data.copy(wifiPassword = it)) }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The list index is the stored value, 0 for WPA/WPA2 and 1 for WEP. background
                    // comes before clickable and padding, so both the pink fill and the tap area
                    // cover the padding.
                    listOf("WPA/WPA2", "WEP").forEachIndexed { index, label ->
                        Text(
                            text = label,
                            modifier = Modifier
                                .background(
                                    colorResource(if (data.selectedWifiType == index) R.color.pink_FF2E97 else R.color.white),
                                    RoundedCornerShape(8.dp)
                                )
                                .clickable { update(data.copy(selectedWifiType = index)) }
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            color = colorResource(if (data.selectedWifiType == index) R.color.white else R.color.black_333335),
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }
        // The button is shown for every type. Nothing here checks the fields, so a click with all
        // fields empty still calls onGenerateClick.
        Button(
            onClick = onGenerateClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.pink_FF2E97)),
            content = StaticQrcodeInputPageSingletons.lambda1
        )
    }
}

/**
 * Stateless: typed text appears only when the caller passes the new value back, which update does
 * through data.
 */
@Composable
private fun InputField(hint: String, value: String, height: Int = 48, onValueChange: (String) -> Unit) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        textStyle = TextStyle(color = colorResource(R.color.black_202020), fontSize = 14.sp),
        modifier = Modifier
            .fillMaxWidth()
            .height(height.dp)
            .background(colorResource(R.color.white), RoundedCornerShape(8.dp)),
        decorationBox = { inner ->
            Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp), contentAlignment = Alignment.TopStart) {
                // The hint and the text share the padded TopStart box, so both start at the top of
                // the tall text field. The hint shows only while value is empty and is drawn under
                // inner().
                if (value.isEmpty()) Text(text = hint, color = colorResource(R.color.gray_BDC4CA), fontSize = 14.sp)
                inner()
            }
        }
    )
}
