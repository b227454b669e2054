/*
 * Defines a closed set of immutable action values, each a data class whose constructor fields
 * drive the generated equals, hashCode and copy, so a when over H5QrcodeAction can cover every
 * case without an else branch. Each toString is overridden only to print a name with an H5Qrcode
 * prefix in place of the class name.
 */
package app.action

import android.content.Context
import android.net.Uri

sealed class H5QrcodeAction {

    data class ListQuery(val lastId: Int): H5QrcodeAction() {
        override fun toString(): String {
            return "H5QrcodeList(lastId=$lastId)"
        }
    }

    data class Details(val id: Int): H5QrcodeAction() {
        override fun toString(): String {
            return "H5QrcodeDetails(id=$id)"
        }
    }

    data class Submit(val id: Int, val title: String, val from: String, val to: String, val content: String, val imageUrl: String, val musicUrl: String, val musicId: Int): H5QrcodeAction() {
        override fun toString(): String {
            return "H5QrcodeSubmit(id=$id, title=$title, from=$from, to=$to, content=$content, imageUrl=$imageUrl, musicUrl=$musicUrl, musicId=$musicId)"
        }
    }

    /**
     * Context and Uri take part in the generated equality, so two uploads are equal only when
     * context, uri and index all compare equal.
     */
    data class Upload(val context: Context, val uri: Uri, val index: Int): H5QrcodeAction() {
        override fun toString(): String {
            return "H5QrcodeUpload(context=$context, uri=$uri, index=$index)"
        }
    }

    data class UploadMusic(val context: Context, val uri: Uri): H5QrcodeAction() {
        override fun toString(): String {
            return "H5QrcodeUploadMusic(context=$context, uri=$uri)"
        }
    }

    data class MusicListQuery(val lastId: Int): H5QrcodeAction() {
        override fun toString(): String {
            return "H5QrcodeMusicList(lastId=$lastId)"
        }
    }
}
