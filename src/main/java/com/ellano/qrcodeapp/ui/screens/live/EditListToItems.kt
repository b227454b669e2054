/*
 * Turns a list of saved edit entries into LiveCodeContentBean items in the view model. The numeric
 * type of each entry chooses the content type, icon, title, tips and payload. convert walks the
 * list in order and adds an item only when no item with the same id is already in
 * viewModel.dataList, so running it twice adds nothing new. Type 6 also replaces the shared
 * contact state, and types 4 and 5 suspend to read a media duration on the IO dispatcher. Entries
 * of any other type are skipped.
 */
package com.ellano.qrcodeapp.ui.screens.live

import androidx.compose.runtime.MutableState
import app.model.EditLiveCodeBean
import app.model.LiveCodeContactBean
import app.model.LiveCodeContentBean
import app.model.LiveCodeImagesBean
import com.google.gson.Gson
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.utils.DateFormatter
import com.ellano.qrcodeapp.utils.FileUtils
import com.ellano.qrcodeapp.utils.JsonUtils
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * convert writes only to the view model and to contactData; the edit list is only read.
 */
class EditListToItems(
    private val editList: List<EditLiveCodeBean>,
    private val viewModel: LiveCodeViewModel,
    private val contactData: MutableState<LiveCodeContactBean>
) {
    /**
     * Wraps a string in double quotes and escapes each slash, so a/b.png becomes "a\/b.png"; only
     * the type 3 image array uses it.
     */
    private fun String.quoted() = "\"" + replace("/", "\\/") + "\""

    // Reading a remote video's or recording's duration goes over the network, so it runs on the IO
    // dispatcher and the items are still added on the caller's thread.
    suspend fun convert() {
        // Each key is the current time plus the index, and since the clock never goes back, keys
        // from one pass strictly increase. For example, entries 0 and 1 built at time 1000 get
        // keys 1000 and 1001.
        editList.forEachIndexed { index, edit ->
            when (edit.type) {
                1 -> {
                    val item = LiveCodeContentBean(
                        id = edit.id,
                        key = System.currentTimeMillis() + index,
                        type = ContentType.Word,
                        icon = R.mipmap.ic_live_code_content_word,
                        title = "文字",
                        tips = "${edit.content}",
                    )
                    // An entry whose id is already listed is skipped, so on a repeated conversion,
                    // or with a duplicate id in editList, the first item stays.
                    if (!viewModel.dataList.any { it.id == item.id }) {
                        viewModel.updateContent(item)
                    }
                }

                2 -> {
                    // A single URL is stored as a one-element array string, so x.jpg gives
                    // ["x.jpg"], the same shape that type 3 builds for many images.
                    val imgs = "[\"${edit.content}\"]"
                    val item = LiveCodeContentBean(
                        id = edit.id,
                        key = System.currentTimeMillis() + index,
                        type = ContentType.Picture,
                        icon = R.mipmap.ic_live_code_content_picture,
                        title = "图片内容",
                        tips = "共1张",
                        checkText = "查看/修改",
                        content = imgs,
                    )
                    if (!viewModel.dataList.any { it.id == item.id }) {
                        viewModel.updateContent(item)
                    }
                }

                3 -> {
                    // The content is re-serialized with Gson and parsed again as
                    // LiveCodeImagesBean, so type 3 content must be an object holding an imgs
                    // list. For example, imgs [a, b] gives content ["a","b"] and a tips count of
                    // 2.
                    val liveCodeImagesBean = JsonUtils.fromJson(
                        Gson().toJson(edit.content), LiveCodeImagesBean::class.java
                    )
                    val imgs =
                        "[${liveCodeImagesBean.imgs.joinToString(",") { it.quoted() }}]"
                    val item = LiveCodeContentBean(
                        id = edit.id,
                        key = System.currentTimeMillis() + index,
                        type = ContentType.Picture,
                        icon = R.mipmap.ic_live_code_content_picture,
                        title = "图片内容",
                        tips = "共${liveCodeImagesBean.imgs.size}张",
                        checkText = "查看/修改",
                        content = imgs,
                    )
                    if (!viewModel.dataList.any { it.id == item.id }) {
                        viewModel.updateContent(item)
                    }
                }

                4 -> {
                    val imgs = "[\"${edit.content}\"]"
                    // The duration is read from the URL on the IO dispatcher, and the item is
                    // built only after that call resumes on the caller's dispatcher, so each video
                    // costs one network lookup.
                    val item = LiveCodeContentBean(
                        id = edit.id,
                        key = System.currentTimeMillis() + index,
                        type = ContentType.Video,
                        icon = R.mipmap.ic_live_code_content_video,
                        title = "视频内容",
                        tips = DateFormatter.formatHms(withContext(Dispatchers.IO) { FileUtils.getUrlDuration("${edit.content}") }),
                        checkText = "查看/修改",
                        content = imgs,
                        videoPath = "${edit.content}",
                    )
                    if (!viewModel.dataList.any { it.id == item.id }) {
                        viewModel.updateContent(item)
                    }
                }

                5 -> {
                    val imgs = "[\"${edit.content}\"]"
                    // Recordings use the same duration lookup as videos, but they carry the URL in
                    // studioPath rather than videoPath.
                    val item = LiveCodeContentBean(
                        id = edit.id,
                        key = System.currentTimeMillis() + index,
                        type = ContentType.Studio,
                        icon = R.mipmap.ic_live_code_content_studio,
                        title = "录音内容",
                        tips = DateFormatter.formatHms(withContext(Dispatchers.IO) { FileUtils.getUrlDuration("${edit.content}") }),
                        checkText = "修改",
                        content = imgs,
                        studioPath = "${edit.content}"
                    )
                    if (!viewModel.dataList.any { it.id == item.id }) {
                        viewModel.updateContent(item)
                    }
                }

                6 -> {
                    // The contact state is replaced before the duplicate check, so it takes this
                    // entry's values even when the item itself is skipped.
                    contactData.value =
                        JsonUtils.fromJson(edit.content.toString(), LiveCodeContactBean::class.java)
                    val contact = contactData.value
                    // The tips join title and mobile with two spaces, so title A with mobile 123
                    // gives "A  123".
                    val name = contact.title
                    val surname = contact.mobile
                    // The content field holds the raw content's string form wrapped as an array,
                    // while the parsed contact travels separately in contactBean.
                    val imgs = "[\"${edit.content}\"]"
                    val item = LiveCodeContentBean(
                        id = edit.id,
                        key = System.currentTimeMillis() + index,
                        type = ContentType.Contact,
                        icon = R.mipmap.ic_live_code_content_contact,
                        title = "联系方式",
                        tips = "$name  $surname",
                        checkText = "查看/修改",
                        content = imgs,
                        contactBean = contact
                    )
                    if (!viewModel.dataList.any { it.id == item.id }) {
                        viewModel.updateContent(item)
                    }
                }

                7 -> {
                    // The link text serves both as the visible tips and as the link field.
                    val imgs = "[\"${edit.content}\"]"
                    val item = LiveCodeContentBean(
                        id = edit.id,
                        key = System.currentTimeMillis() + index,
                        type = ContentType.Link,
                        icon = R.mipmap.ic_live_code_content_link,
                        title = "链接地址",
                        tips = "${edit.content}",
                        checkText = "查看/修改",
                        content = imgs,
                        link = "${edit.content}",
                    )
                    if (!viewModel.dataList.any { it.id == item.id }) {
                        viewModel.updateContent(item)
                    }
                }

                8 -> {
                    // File entries show the URL itself as tips and also keep it in fileUrl.
                    val imgs = "[\"${edit.content}\"]"
                    val item = LiveCodeContentBean(
                        id = edit.id,
                        key = System.currentTimeMillis() + index,
                        type = ContentType.File,
                        icon = R.mipmap.ic_live_code_content_file,
                        title = "文件内容",
                        tips = "${edit.content}",
                        checkText = "修改",
                        content = imgs,
                        fileUrl = "${edit.content}"
                    )
                    if (!viewModel.dataList.any { it.id == item.id }) {
                        viewModel.updateContent(item)
                    }
                }
            }
        }
    }
}
