/*
 * Renders a row of two action buttons for one history detail item inside a lazy list and sends
 * their taps to functions in the companion object. Both actions read
 * state.value.makeHistoryDetails.content.text when the tap happens, so they use the latest
 * HistoryState and not the value seen during composition. The left button passes that text to the
 * "make_qrcode_result" route through the saved state handle. The right button draws a
 * black-on-white QR bitmap of the same text and hands it to BitmapUtils.saveBitmapToGallery with
 * an ExpiryUpdateCallback built from dialogState and context.
 */
package com.ellano.qrcodeapp.ui.screens.history

import android.content.Context
import android.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.utils.BitmapUtils
import qrcode.QrBitmapRenderer
import app.state.HistoryState

/**
 * Stores the navigation controller, history state, context and dialog flag once, so the composable
 * and its tap handlers need nothing beyond the lazy item scope.
 */
class HistoryDetailsActionsContent(
    private val controller: NavController,
    private val state:State<HistoryState>,
    private val context: Context,
    private val dialogState:MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.ActionButtons() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 36.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .background(
                        color = colorResource(R.color.black_19191B),
                        shape = RoundedCornerShape(14.dp)
                    )
                    // no press indication on the button
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        saveResultAndNavigate(controller,state)
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    "二维码美化",
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                    style = TextStyle(
                        color = colorResource(R.color.white),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }

            // Takes all the width left in the full-width row, which pushes the second button to
            // the right edge while the first stays at the start.
            Spacer(modifier = Modifier.weight(1f))

            Box(
                modifier = Modifier
                    .background(
                        color = colorResource(R.color.black_19191B),
                        shape = RoundedCornerShape(14.dp)
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        generateAndSaveQrCode(context,state,dialogState)
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    "保存到相册",
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                    style = TextStyle(
                        color = colorResource(R.color.white),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    }

    @Composable
    operator fun invoke(item: LazyItemScope) {
        item.ActionButtons()
    }

    companion object{
        /**
         * Stores the text under the key "result" on the entry now on top of the back stack, then
         * navigates. The order matters because after navigate the current entry is the new
         * destination, so the value ends up on the entry just beneath it.
         */
        fun saveResultAndNavigate(controller:NavController,state: State<HistoryState>){
            controller.currentBackStackEntry?.savedStateHandle?.set("result", state.value.makeHistoryDetails.content.text)
            controller.navigate("make_qrcode_result")
        }

        /**
         * Called directly from the click lambda, so the bitmap is built on the thread that
         * delivers the tap.
         */
        private fun generateAndSaveQrCode(context: Context ,state: State<HistoryState>,dialogState: MutableState<Boolean>) {
            val text = state.value.makeHistoryDetails.content.text
            // Draws the code with no margin, an explicit black foreground and a white background;
            // create receives the text and 512.
            val bitmapOrigin = QrBitmapRenderer.Builder.create(text, 512)
                .setWithoutMargin(true)
                .setForegroundColor(Color.BLACK)
                .setBackgroundColor(Color.WHITE).build()

            // If build returned null, the !! throws a NullPointerException before any save begins.
            BitmapUtils.saveBitmapToGallery(
                context,
                bitmapOrigin!!,
                callback = ExpiryUpdateCallback(dialogState,context)
            )
        }
    }
}
