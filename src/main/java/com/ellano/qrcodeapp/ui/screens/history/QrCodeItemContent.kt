/*
 * Draws one history entry as a square card: a shadow image fills the card, and a padded white
 * rounded box inside it shows a QR code made from the current history details. DrawQrItem reads
 * state.value.makeHistoryDetails while composing, so a new HistoryState makes Compose redraw the
 * card with the new data. The item's qrtype picks which content fields are joined into the encoded
 * string. QrBitmapRenderer turns that string into a bitmap, and the bitmap is passed to Coil's
 * AsyncImage as the request data.
 */
package com.ellano.qrcodeapp.ui.screens.history

import android.graphics.Color
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.ellano.qrcodeapp.R
import qrcode.QrBitmapRenderer
import app.state.HistoryState

/**
 * Holds only the State reference; its value is read inside DrawQrItem, so each composition sees
 * the latest HistoryState.
 */
class QrCodeItemContent(
    private val state: State<HistoryState>
) {

    @Composable
    fun DrawQrItem(scope: LazyItemScope) {
        // Height follows width through aspectRatio(1f), so the card stays square at any row width;
        // the horizontal padding is applied inside that square.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .padding(horizontal = 6.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Drawn first, so it sits behind the inner white box.
            Image(
                painter = painterResource(id = R.mipmap.ic_history_details_shadow),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f),
                contentScale = ContentScale.FillWidth
            )
            // Inset from the shadow by uneven padding, then painted white with 20dp corners;
            // background comes after padding in the chain, so only the inset area is white.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .padding(start = 30.dp, top = 24.dp, end = 30.dp, bottom = 38.dp)
                    .background(
                        colorResource(id = R.color.white),
                        RoundedCornerShape(20.dp),
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                val item = state.value.makeHistoryDetails
                // Build the text encoded into the QR code from the history type
                var data = ""
                // Types 1, 2 and 6 and any unmatched value all encode item.content.text unchanged;
                // only 3 and 4 join several fields.
                when (item.qrtype) {
                    1, 2 -> data = item.content.text
                    3 -> {
                        val qrCodeText = buildString {
                            append(item.content.c_name)
                            append("")
                            append(item.content.c_phone)
                            // Optional fields are appended only when non-empty, e.g. a blank
                            // c_company adds nothing, while a c_mailbox of a@b adds a new line
                            // reading Email:a@b.
                            if (item.content.c_company.isNotEmpty()) {
                                append("")
                                append(item.content.c_company)
                            }
                            if (item.content.c_station.isNotEmpty()) {
                                append("")
                                append(item.content.c_station)
                            }
                            if (item.content.c_mailbox.isNotEmpty()) {
                                append("\nEmail:")
                                append(item.content.c_mailbox)
                            }
                            if (item.content.c_address.isNotEmpty()) {
                                append("")
                                append(item.content.c_address)
                            }
                        }
                        data = qrCodeText
                    }
                    4 -> {
                        // Every field here is appended without a check, so an empty w_password
                        // still keeps its place, and w_type always follows a line break.
                        val qrCodeWifi = buildString {
                            append("")
                            append(item.content.w_account)
                            append("")
                            append(item.content.w_password)
                            append("\n")
                            append(item.content.w_type)
                        }
                        data = qrCodeWifi
                    }
                    6 -> data = item.content.text
                    else -> data = item.content.text
                }

                // Built during composition from the string chosen above, in black on white, with
                // the margin turned off by setWithoutMargin(true).
                val bitmap = QrBitmapRenderer.Builder.create(data, 512)
                    .setWithoutMargin(true)
                    .setForegroundColor(Color.BLACK)
                    .setBackgroundColor(Color.WHITE)
                    .build()
                // Coil takes the in-memory bitmap as the request data, shows ic_image_loading
                // until it is ready and ic_image_failed if the request fails, and crossfades
                // between them.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current).data(bitmap).crossfade(true).memoryCachePolicy(CachePolicy.ENABLED).decoderFactory(
                        GifDecoder.Factory()).build(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                        .padding(24.dp),
                    placeholder = painterResource(id = R.mipmap.ic_image_loading),
                    error = painterResource(id = R.mipmap.ic_image_failed),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }
}
