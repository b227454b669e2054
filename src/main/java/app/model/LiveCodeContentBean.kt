/*
 * Describes one content entry: its type and icon, its text, its video and studio uris and paths, a
 * contact, a link and a file url. Every field except type and icon has a default.
 */
package app.model

import com.ellano.qrcodeapp.ui.screens.live.ContentType
import java.io.Serializable

/**
 * Java serialization of an instance fails unless ContentType and LiveCodeContactBean are also
 * serializable. Only tips, checkText and content can be reassigned after construction.
 */
data class LiveCodeContentBean(
        val id: Int = -1,
        val key: Long = 0,
        val type: ContentType,
        val icon: Int,
        val title: String = "",
        var tips: String = "",
        var checkText: String = "",
        var content: String = "",
        val videoUri: String = "",
        val videoPath: String = "",
        val studioUri: String = "",
        val studioPath: String = "",
        val contactBean: LiveCodeContactBean = LiveCodeContactBean(),
        val link: String = "",
        val fileUrl: String = "",
) : Serializable
