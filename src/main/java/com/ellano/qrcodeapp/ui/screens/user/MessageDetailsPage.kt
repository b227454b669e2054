/*
 * Shows the details of one message. It reads a message id that the previous screen left in its
 * saved state and asks MineViewModel once to load that message. It then renders the title, body
 * and formatted send time from the view model's collected state. Because the layout reads
 * state.value, it recomposes whenever messageDetails changes, so it shows whatever that holds
 * before the load finishes.
 */
package com.ellano.qrcodeapp.ui.screens.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.action.MainAction
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.utils.DateFormatter
import com.ellano.qrcodeapp.viewmodel.MineViewModel

/**
 * 消息详情页
 */
@Composable
fun MessageDetailsPage(controller: NavController) {
    val context = LocalContext.current
    
    // 使用hiltViewModel获取ViewModel实例
    val viewModel: MineViewModel = hiltViewModel()
    
    // 收集UI状态
    val state = viewModel.state.collectAsState()
    
    // 获取传递过来的消息ID
    val messageId = controller.previousBackStackEntry?.savedStateHandle?.get<Int>("message_id") ?: 0

    // Keyed on Unit, this effect runs once when the page enters composition, not on each
    // recomposition, so state updates do not send the request again.
    LaunchedEffect(Unit) {
        // A missing id falls back to 0 and skips the request, which leaves the screen showing the
        // view model's existing messageDetails.
        if (messageId > 0) {
            viewModel.onAction(MainAction.GetMessageDetails(messageId))
        }
    }

    Box(
        modifier = Modifier.fillMaxSize()
            .background(color = colorResource(R.color.white))
    ) {

        Column(modifier = Modifier) {

            // The header's back action pops this entry from the navigation stack.
            BaseTransparentHeader(title = state.value.messageDetails.title) {
                controller.popBackStack()
            }

            LazyColumn(
                modifier = Modifier.fillMaxWidth()
                    .padding(horizontal = 20.dp),
            ) {
                item {
                    Spacer(Modifier.height(20.dp))

                    Text(
                        text = state.value.messageDetails.content,
                        style = TextStyle(
                            color = colorResource(R.color.black_48494B),
                            fontSize = 14.sp
                        )
                    )
                }

                item {
                    Spacer(Modifier.height(24.dp))

                    // The full-width Box lets CenterEnd push the send time to the right edge. A
                    // bare Text in the column would sit at the start instead.
                    Box(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            modifier = Modifier.align(alignment = Alignment.CenterEnd),
                            text = DateFormatter.formatDateTime(state.value.messageDetails.send_time),
                            style = TextStyle(
                                color = colorResource(R.color.gray_A0A1A2),
                                fontSize = 12.sp
                            )
                        )
                    }
                }
            }
        }
    }
}
