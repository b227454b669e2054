/*
 * Shows a music list screen that loads tracks from H5QrCodeViewModel, with pull-to-refresh and
 * paging keyed by the last row's mid. It lets the user preview any row through one shared
 * MediaPlayer, pick a row, or upload a local audio file when AppConfig.isVip() is true. Whichever
 * way a result is produced, it is written into the previous back stack entry's savedStateHandle
 * before the page pops. A single LaunchedEffect sends the first query and collects view model
 * events, which clear the refresh and loading flags, show toasts and finish uploads. The player is
 * released when the page leaves composition.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import android.media.AudioManager
import android.media.MediaPlayer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.NestedScrollMode
import com.king.ultraswiperefresh.UltraSwipeRefresh
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshIndicator
import com.king.ultraswiperefresh.rememberUltraSwipeRefreshState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseHeader
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.rememberLoadingDialogState
import com.ellano.qrcodeapp.ui.widget.showLoadingDialog
import com.ellano.qrcodeapp.utils.FileUtils
import com.ellano.qrcodeapp.viewmodel.H5QrCodeViewModel
import app.action.H5QrcodeAction
import app.barcode.event.UploadEvent
import config.AppConfig

@Composable
fun H5QrcodeMusicPage(
    navController: NavController
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val viewModel: H5QrCodeViewModel = hiltViewModel()
    //自定义
    val loadingDialogState = rememberLoadingDialogState()
    // viewState is kept as a State and read through .value inside callbacks and event handlers, so
    // each read sees the latest list and total rather than a value captured when the lambda was
    // built.
    val viewState = viewModel.state.collectAsState()
    val swipeRefreshState = rememberUltraSwipeRefreshState()//刷新控制器

    //加载更多控制
    val hasMoreData = remember { mutableStateOf(true) }
    // lastId is the paging cursor sent with every MusicListQuery; 0 asks for the first page, as on
    // the first query and on refresh.
    var lastId = remember { mutableIntStateOf(0) }//最后一条记录的id
    var isPlaying by remember { mutableStateOf(false) }
    // playingId holds the row's position in the list, not its mid, so the play/pause icon and the
    // toggle logic compare it against the items index.
    var playingId by remember { mutableIntStateOf(-1) }// 当前正在播放的索引
    var isPreparing by remember { mutableStateOf(false) }
    // A single player is remembered for the whole time the page is composed and reused for every
    // track; playMusic resets it before each new source, and the DisposableEffect below releases
    // it.
    val musicPlayer = remember {
        MediaPlayer().apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
        }
    }
    var uploadMusicName by remember { mutableStateOf("") }
    // OpenDocument hands back a null uri when the picker is cancelled, and in that case nothing is
    // shown or uploaded.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            // The loading dialog stays up until the UploadMusicStatus event hides it, whether the
            // upload succeeds or fails.
            loadingDialogState.show()
            // The display name is kept in state so the success handler can return it as the title
            // together with the uploaded URL.
            uploadMusicName = FileUtils.getDisplayName(context, uri).toString()
            viewModel.handleAction(H5QrcodeAction.UploadMusic(context = context, uri = uri))
        }
    }


    // Keyed on Unit, this runs once each time the page enters composition. It requests the first
    // page with lastId 0 and then collects events. flowWithLifecycle pauses collection while the
    // lifecycle is below STARTED and resumes it afterwards.
    LaunchedEffect(Unit) {
        viewModel.handleAction(H5QrcodeAction.MusicListQuery(lastId.value))
        //事件收集
        viewModel.events
            .flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect { event ->

                when (event) {
                    is UploadEvent.UploadStatus -> {
                    }

                    is UploadEvent.ShowToast -> {
                        ToastUtils.showToast(context, event.message)
                    }


                    is UploadEvent.OnRefreshSuccess -> {
                        // Clearing isRefreshing hides the header indicator; hasMoreData was
                        // already reset to true in onRefresh.
                        swipeRefreshState.isRefreshing = false
                    }

                    is UploadEvent.LoadMoreSuccess -> {
                        // For example, 40 rows loaded of a total of 40 gives false, so the footer
                        // shows the all-loaded text and onLoadMore stops sending queries. 20 rows
                        // of 40 gives true.
                        hasMoreData.value = viewState.value.h5qrcodeMusicList.size < viewState.value.h5qrcodeMusicTotal
                        swipeRefreshState.isLoading = false
                    }

                    is UploadEvent.OnSubmitSuccess -> {
                    }

                    is UploadEvent.UploadMusicStatus -> {
                        // The dialog is hidden on failure too; after a failure the page stays open
                        // and no result is written.
                        loadingDialogState.hide()
                        if (event.isSuccess) {
                            //上传成功
                            navController.previousBackStackEntry?.savedStateHandle?.set("title", uploadMusicName)
                            navController.previousBackStackEntry?.savedStateHandle?.set("musicUrl", viewState.value.h5qrcodeMusicUploadUrl)
                            navController.popBackStack()
                        }
                    }
                }
            }
    }


    // Releasing here frees the player once the page leaves composition, including after either
    // result path pops the page.
    DisposableEffect(Unit) {
        onDispose {
            musicPlayer.release()
        }
    }

    fun navigateBack() {
        navController.popBackStack()
    }

    // The cursor and hasMoreData are reset before the query, so a list that had reached its end
    // can page again once it has been refreshed.
    fun onRefresh() {
        swipeRefreshState.isRefreshing = true
        lastId.intValue = 0
        hasMoreData.value = true
        viewModel.handleAction(H5QrcodeAction.MusicListQuery(lastId.value))
    }

    fun onLoadMore() {
        // If hasMoreData is false or the list is empty, nothing is sent and isLoading is left
        // unchanged.
        if (hasMoreData.value && viewState.value.h5qrcodeMusicList.isNotEmpty()) {
            swipeRefreshState.isLoading = true
            // lastId is taken from the mid of the last loaded row, so the next page is keyed by id
            // rather than by an offset. Nothing is requested while the list is empty, since
            // lastIndex would be -1 and the lookup would throw.
            lastId.intValue =
                viewState.value.h5qrcodeMusicList[viewState.value.h5qrcodeMusicList.lastIndex].mid
            viewModel.handleAction(H5QrcodeAction.MusicListQuery(lastId.value))
        }
    }

    // 播放音乐的方法
    fun playMusic(url: String) {
        // reset() returns the player to its idle state from playing, paused, preparing or
        // completed, so setDataSource can take the new URL. Any exception, such as one from an
        // unusable URL, is only printed.
        try {
            musicPlayer.reset()
            musicPlayer.setDataSource(url)
            // isPreparing is true from here until the prepared callback runs. While it is set, the
            // resume branch in the row's click handler is skipped.
            isPreparing = true
            // prepareAsync returns at once; playback begins only in the prepared listener, which
            // also sets isPlaying so the pause icon appears.
            musicPlayer.prepareAsync()
            musicPlayer.setOnPreparedListener {
                isPreparing = false
                it.start()
                isPlaying = true

            }
            // On completion only isPlaying is cleared and playingId keeps the row. A later tap on
            // that row then calls start(), which plays the finished track again from its
            // beginning.
            musicPlayer.setOnCompletionListener {
                isPlaying = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // The Box stacks the header and list column first and the loading dialog last, so the dialog
    // is drawn above the list.
    Box(
        modifier = Modifier.background(color = colorResource(R.color.white)),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The back arrow only pops the page and writes nothing to the previous entry.
            BaseHeader(
                Modifier,
                title = "选择音乐",
                onBackClick = { navigateBack() })
            // Refresh and load-more gestures call the local functions above; the indicators are
            // shown while swipeRefreshState.isRefreshing or isLoading is true.
            UltraSwipeRefresh(
                state = swipeRefreshState,
                onRefresh = { onRefresh() },
                onLoadMore = { onLoadMore() },
                headerScrollMode = NestedScrollMode.Translate,
                footerScrollMode = NestedScrollMode.Translate,
                refreshEnabled = true,
                headerIndicator = {
                    LottieRefreshIndicator(it, spec = LottieCompositionSpec.RawRes(R.raw.refreshing))//自定义加载动画
                },
                footerIndicator = {
                    if (hasMoreData.value.not()) {
                        // This text replaces the footer animation once hasMoreData is false, which
                        // only the LoadMoreSuccess event sets.
                        Text(
                            text = "已加载全部数据",
                            color = Color(0xFF999999),
                            fontSize = 14.sp,
                            modifier = Modifier.padding(vertical = 16.dp)
                        )
                    }else{
                        LottieRefreshIndicator(it, spec = LottieCompositionSpec.RawRes(R.raw.refreshing))//自定义加载动画
                    }
                }) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 21.dp, vertical = 0.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp)
                ) {


                    // The first list item is the upload banner; the spacer inside it adds top
                    // space before the first row.
                    item {
                        Spacer(modifier = Modifier.height(20.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // VIP status is checked at tap time. Non-VIP users are sent to
                                    // the "vip_center" route instead of opening the picker, and
                                    // the picker accepts only audio MIME types.
                                    if (AppConfig.isVip()) {
                                        launcher.launch(
                                            arrayOf("audio/*")
                                        )
                                    } else {
                                        navController.navigate("vip_center")
                                    }
                                },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            Image(
                                painter = painterResource(R.mipmap.ic_h5qrcode_music_header),
                                modifier = Modifier.fillMaxWidth(),
                                contentDescription = null,
                                contentScale = ContentScale.FillWidth
                            )
                            Text(
                                "可以上传本地音乐哦！",
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(top = 45.dp, end = 16.dp), style = TextStyle(
                                    color = colorResource(R.color.black_1d1d1f), fontSize = 16.sp, fontWeight = FontWeight.W500
                                )
                            )
                            Image(
                                painter = painterResource(R.mipmap.ic_template_vip_tag), contentDescription = null, modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(8.dp)
                            )
                        }
                    }

                    // The rows are built by index over the current list, and that index is what
                    // playingId is compared against.
                    items(viewState.value.h5qrcodeMusicList.size) { index ->
                        val item = viewState.value.h5qrcodeMusicList[index]
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                ) {
                                    // Picking a row returns its name and mid and pops the page;
                                    // the player is not stopped here, and playback ends when the
                                    // DisposableEffect releases it.
                                    navController.previousBackStackEntry?.savedStateHandle?.set("title", item.m_name)
                                    navController.previousBackStackEntry?.savedStateHandle?.set("music", item.mid)
                                    navController.popBackStack()
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Image(
                                painter = painterResource(R.mipmap.ic_h5qrcode_music_icon),
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .aspectRatio(1f)
                            )
                            Column(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .weight(1f)
                                    .padding(horizontal = 12.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = item.m_name, style = TextStyle(
                                        color = colorResource(R.color.black_616162), fontSize = 16.sp, fontWeight = FontWeight.W500
                                    ), modifier = Modifier
                                        .fillMaxWidth()
                                        .weight(1f)
                                )
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .weight(1f),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    Text(
                                        text = item.singer,
                                        style = TextStyle(
                                            color = colorResource(R.color.gray_A4A4A5),
                                            fontSize = 12.sp
                                        ),
                                        modifier = Modifier
                                            .fillMaxHeight()
                                            .weight(1f)
                                    )
                                    Text(
                                        text = item.duration,
                                        style = TextStyle(
                                            color = colorResource(R.color.gray_A4A4A5),
                                            fontSize = 12.sp
                                        ),
                                        modifier = Modifier
                                            .fillMaxHeight()
                                            .weight(1f)
                                    )
                                }
                            }
                            // The pause icon shows only when this row is playingId and isPlaying
                            // is true. While a track is still preparing, isPlaying is false, so
                            // the row keeps showing the preview icon.
                            Image(
                                painter = painterResource(if (playingId == index && isPlaying) R.mipmap.ic_h5qrcode_music_pause else R.mipmap.ic_h5qrcode_music_audition),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.CenterVertically)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                    ) {
                                        // Both values are copied first because the branches below
                                        // change isPlaying, and the decision must follow the state
                                        // from before the tap.
                                        val currentPlaying = isPlaying
                                        val currentId = playingId

                                        // Example: row 2 is playing and row 2 is tapped, so the
                                        // player pauses and playingId stays 2. Tapping row 2 again
                                        // resumes it with start(). Tapping row 5 instead calls
                                        // playMusic, the row 2 icon goes back to the preview icon,
                                        // and playingId becomes 5.
                                        when {
                                            // 如果当前正在播放
                                            currentPlaying -> {
                                                if (currentId == index) {
                                                    // 点击的是正在播放的同一首歌，暂停播放
                                                    musicPlayer.pause()
                                                    isPlaying = false
                                                } else {
                                                    // 点击的是不同的歌，切换播放
                                                    playMusic(item.url)
                                                }
                                            }
                                            // 如果暂停了
                                            else -> {
                                                // If the same row is still preparing, start() is not
                                                // called on an unprepared player; playMusic restarts
                                                // the preparation instead.
                                                if (currentId == index && !isPreparing) {
                                                    // 点击的是刚暂停的同一首歌，继续播放
                                                    musicPlayer.start()
                                                    isPlaying = true
                                                } else {
                                                    // 点击的是其他歌，重新播放
                                                    playMusic(item.url)
                                                }
                                            }
                                        }

                                        // 更新当前播放的索引
                                        playingId = index
                                    }
                            )
                        }
                    }
                    item {
                        // The trailing spacer keeps the last row clear of the footer indicator.
                        Spacer(Modifier.height(30.dp))
                    }

                }
            }
        }

        // showLoadingDialog draws the dialog according to loadingDialogState, which the upload
        // launcher shows and the UploadMusicStatus event hides.
        showLoadingDialog(loadingDialogState)
    }
}
