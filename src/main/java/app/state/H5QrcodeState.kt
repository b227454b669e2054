/*
 * Groups the H5 QR code screen's data into one value: code and music lists with their totals, the
 * selected code's details, photo and upload URLs, and the submit result.
 */
package app.state

import androidx.compose.runtime.mutableStateListOf
import app.model.H5QrcodeBean
import app.model.H5QrcodeMusicBean
import app.model.H5QrcodeResultBean

/**
 * Every field has a default, so an empty state needs no arguments: lists start empty, totals at
 * zero and strings empty.
 */
data class H5QrcodeState(
    val h5QrcodeList: List<H5QrcodeBean> = mutableStateListOf(),
    val h5QrcodeTotal: Int = 0,
    val h5QrcodeDetails: H5QrcodeBean = H5QrcodeBean(),
    val h5QrcodePhotoUrl: String = "",
    val h5qrcodeMusicList: List<H5QrcodeMusicBean> = mutableStateListOf(),
    val h5qrcodeMusicTotal: Int = 0,
    val h5qrcodeMusicUploadUrl: String = "",
    val h5qrcodeSubmitResult: H5QrcodeResultBean = H5QrcodeResultBean(),
) : java.io.Serializable
