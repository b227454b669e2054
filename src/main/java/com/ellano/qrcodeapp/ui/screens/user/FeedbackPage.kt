/*
 * Builds the feedback form: a text box, an image grid and a contact field in one scrolling column,
 * then a submit button. A picked image is inserted just before the add cell and uploaded at once
 * with its list index. The index and URI go into pendingUploads so the result event lands on the
 * right entry even after the list has shifted. imageList, indexState and previewState are shared
 * by the grid and the preview dialog. Submitting needs non-blank text, shows the loading dialog
 * and sends a copy of imageList; the success event hides the dialog, toasts and leaves the page.
 */
package com.ellano.qrcodeapp.ui.screens.user

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.action.MainAction
import app.barcode.event.PageEvent
import app.model.UploadStatusBean
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.ui.components.CustomInputField
import com.ellano.qrcodeapp.ui.widget.dialog.PhotosReviewDialog
import com.ellano.qrcodeapp.ui.widget.dialog.WebDialog
import com.ellano.qrcodeapp.ui.widget.rememberLoadingDialogState
import com.ellano.qrcodeapp.ui.widget.showLoadingDialog
import com.ellano.qrcodeapp.ui.widget.showToast
import com.ellano.qrcodeapp.viewmodel.MineViewModel
import kotlin.math.ceil

/**
 * 客服反馈：反馈内容、选择图片（每张选好后即上传）、联系方式，提交后返回上一页。
 */
@Composable
fun FeedbackPage(navController: NavController) {
    val context = LocalContext.current
    // The same MineViewModel instance is passed to the grid, the contact field and
    // FeedbackEventCollector, so all of them act on one view model.
    val model: MineViewModel = hiltViewModel()
    val keyboard = LocalSoftwareKeyboardController.current
    val loadingState = rememberLoadingDialogState()
    // The add cell stays last in the list.
    val imageList = remember { mutableStateListOf(UploadStatusBean(uri = null, isAdd = true)) }
    // Set by the add cell; the effect below clears it and opens the picker.
    val photoState = remember { mutableStateOf(false) }
    val indexState = remember { mutableIntStateOf(0) }
    val previewState = remember { mutableStateOf(false) }
    // URL and visibility of the WebDialog; both are handed to FeedbackEventCollector.
    val urlState = remember { mutableStateOf("") }
    val webState = remember { mutableStateOf(false) }
    // Four cells a row: the grid is a cell (with its spacing) high for each row.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // The 40 matches the list's 20dp padding on each side; a 360dp screen gives (360 - 40) / 4 + 4
    // = 84.
    val cellState = remember { mutableIntStateOf((screenWidthDp - 40) / 4 + 4) }
    // Starts at 1 because the list holds only the add cell.
    val rowState = remember { mutableIntStateOf(1) }
    // Uploads still waiting for a result, with the index each was sent with.
    val pendingUploads = remember { mutableListOf<Pair<Int, Uri>>() }

    // OpenDocument gives null when the picker is closed without a choice, and then nothing is
    // added.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            // This is the add cell's index, so inserting there keeps the add cell last: [add]
            // becomes [picture, add] and index 0 is sent.
            val index = imageList.lastIndex
            imageList.add(index, UploadStatusBean(uri = uri, status = 0))
            // The count includes the add cell: four pictures plus the add cell make 5, so ceil(5 /
            // 4.0) = 2 rows.
            rowState.intValue = ceil(imageList.size / 4.0).toInt()
            pendingUploads.add(index to uri)
            model.onAction(MainAction.UploadImage(context, uri, index))
        }
    }
    if (photoState.value) {
        // Clearing the flag first takes this effect out of composition, so the next tap on the add
        // cell starts a fresh one.
        LaunchedEffect(Unit) {
            photoState.value = false
            pickImage.launch(arrayOf("image/*"))
        }
    }

    FeedbackEventCollector(model, context, loadingState, urlState, webState)
    // Runs for as long as the page is composed, matching upload results to entries and handling
    // the submit outcome.
    LaunchedEffect(Unit) {
        model.events.collect { event ->
            when (event) {
                is PageEvent.UploadImageStatus -> {
                    // Only the first pending entry with this index is taken and removed.
                    val pending = pendingUploads.firstOrNull { it.first == event.index }
                    if (pending != null) pendingUploads.remove(pending)
                    // A retry from the picture's cell is not in pendingUploads; its index was
                    // current when it was sent.
                    val position = if (pending != null) {
                        // Searches by URI among uploading entries because removing a finished
                        // picture shifts the rest: with A at 0 and B at 1, removing A moves B to
                        // 0, and the result for index 1 still finds B there.
                        imageList.indexOfFirst { it.uri == pending.second && it.status == 0 }
                    } else event.index
                    // indexOfFirst returns -1 when nothing matches, and getOrNull then skips the
                    // update.
                    imageList.getOrNull(position)?.let {
                        // 1 marks success and -1 failure, which the grid cell shows as a retry.
                        imageList[position] = it.copy(status = if (event.isSuccess) 1 else -1)
                    }
                }

                is PageEvent.FeedbackSubmitSuccess -> {
                    loadingState.hide()
                    showToast(context, "提交成功")
                    navController.popBackStack()
                }

                is PageEvent.ShowToast -> loadingState.hide()
                else -> {}
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(colorResource(R.color.white))) {
        Column(modifier = Modifier.fillMaxSize()) {
            BaseTransparentHeader(title = "客服反馈") { navController.popBackStack() }
            LazyColumn(modifier = Modifier.weight(1f).padding(horizontal = 20.dp)) {
                item {
                    Column {
                        Text(
                            text = "反馈内容",
                            style = TextStyle(
                                color = colorResource(R.color.black_1d1d1f),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500
                            )
                        )
                        Spacer(Modifier.height(12.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(160.dp)
                                .background(colorResource(R.color.gray_EFF2F8), RoundedCornerShape(16.dp))
                                .padding(vertical = 12.dp)
                        ) {
                            // The text is held in model.feedbackInput, so it is read from and
                            // written back to the view model rather than kept in this page.
                            CustomInputField(
                                modifier = Modifier.fillMaxSize(),
                                value = model.feedbackInput.content,
                                hint = "请描述您遇到的问题或建议",
                                lines = Int.MAX_VALUE,
                                maxLength = 500,
                                onValueChange = { newValue -> model.updateFeedbackInput { it.copy(content = newValue) } }
                            )
                        }
                    }
                }
                item {
                    Column {
                        // The grid gets the same list and states, so its cells add, retry, remove
                        // and preview entries of imageList directly.
                        FeedbackImageGrid(
                            model, keyboard, context, imageList, photoState, indexState, previewState,
                            cellState, rowState
                        )
                    }
                }
                item { Column { FeedbackContactField(model) } }
                item {
                    Column {
                        Spacer(Modifier.height(44.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp)
                                .background(
                                    Brush.horizontalGradient(
                                        listOf(colorResource(R.color.red_FF2E97), colorResource(R.color.orange_FF6663))
                                    ),
                                    RoundedCornerShape(14.dp)
                                )
                                .clickable {
                                    // Feedback without text is refused before any request.
                                    if (model.feedbackInput.content.isBlank()) {
                                        showToast(context, "请输入反馈内容")
                                    } else {
                                        loadingState.show()
                                        // toList() sends a copy taken at this moment, add cell
                                        // included; later edits to the grid do not change it.
                                        model.onAction(MainAction.SubmitFeedback(context, imageList.toList()))
                                    }
                                }
                        ) {
                            Text(
                                text = "提交",
                                modifier = Modifier.align(Alignment.Center),
                                style = TextStyle(
                                    color = colorResource(R.color.white),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.W500
                                )
                            )
                        }
                        Spacer(Modifier.height(44.dp))
                    }
                }
            }
        }
        // Gets the whole list, add cell included, with the index stored by a tapped picture.
        PhotosReviewDialog(
            visible = previewState.value,
            pictureList = imageList,
            current = indexState.intValue,
            onDismiss = { previewState.value = false }
        )
        if (webState.value) {
            WebDialog(url = urlState.value) { webState.value = false }
        }
        // Shown from submit until FeedbackSubmitSuccess or a ShowToast event hides it.
        showLoadingDialog(loadingState)
    }
}
