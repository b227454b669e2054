/*
 * Shows the signed-in user's message list in pages, with pull-to-refresh, load-more,
 * swipe-to-delete and tap-to-open details. The composable sends MainAction.GetMessageList requests
 * with a local page counter to MineViewModel and draws rows from the view model's state flow. It
 * reacts to one-shot PageEvents to stop the header or footer spinner, decide whether more pages
 * remain and switch to an empty placeholder. The page, hasMoreData and isEmptyData values are
 * remembered only in this composition, and pull-to-refresh resets them.
 */
package com.ellano.qrcodeapp.ui.screens.user

import app.action.MainAction
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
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
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.ui.components.SwipeToDeleteMessageItem
import com.ellano.qrcodeapp.ui.widget.showToast
import com.ellano.qrcodeapp.utils.DateFormatter
import com.ellano.qrcodeapp.viewmodel.MineViewModel
import config.AppConfig
import app.barcode.event.PageEvent
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

@Composable
fun MessagePage(navController: NavController) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // hiltViewModel resolves the view model from the current ViewModelStoreOwner, so the list
    // state outlives recompositions of this screen.
    val viewModel: MineViewModel = hiltViewModel()
    // collectAsState recomposes on each new state, and because viewStates is a delegated read, the
    // event handlers below also see the latest list, not the one from the first composition.
    val viewStates by viewModel.state.collectAsState()
    val refreshState = rememberUltraSwipeRefreshState()

    // 状态变量
    var hasMoreData by remember { mutableStateOf(true) }
    // Next page number to request, starting at 1. It is advanced in onLoadMore before the request
    // is sent, whatever the response turns out to be.
    var page by remember { mutableIntStateOf(1) }
    val view = LocalView.current
    val lazyListState = rememberLazyListState()
    // Items are not reordered, so moves are ignored
    val reorderableLazyListState = rememberReorderableLazyListState(lazyListState) { _, _ -> }
    // Drives the switch between the placeholder and the refreshable list. While it is true,
    // UltraSwipeRefresh is not composed, so no refresh or load-more can start from this screen
    // until an event sets it back to false.
    var isEmptyData by remember { mutableStateOf(false) }

    // Keyed on Unit, so the first page request and the event collector start once when the screen
    // enters composition and are cancelled when it leaves.
    LaunchedEffect(Unit) {
        // A signed-out user gets no request at all; the placeholder is shown at once.
        if (AppConfig.isLoggedIn()) {
            viewModel.onAction(MainAction.GetMessageList(page))
        } else {
            isEmptyData = true
        }
        // flowWithLifecycle collects only while the lifecycle is at least STARTED and restarts
        // collection when it returns there.
        viewModel.events.flowWithLifecycle(lifecycleOwner.lifecycle).collect { event ->
            when (event) {
                is PageEvent.ShowToast -> showToast(context, event.message)
                is PageEvent.MessageRefresh -> {
                    refreshState.isRefreshing = false
                    // Decided from the list as it stands when the event arrives, so a refresh that
                    // returns zero messages swaps the list for the placeholder.
                    isEmptyData = viewStates.messageList.isEmpty()
                }
                is PageEvent.MessageLoadMore -> {
                    // More pages remain while the laid-out item count is below the server total.
                    // For example, 40 items against messageTotal 45 keeps load-more on, while 45
                    // against 45 turns it off and the footer shows the end text.
                    hasMoreData = lazyListState.layoutInfo.totalItemsCount < viewStates.messageTotal
                    refreshState.isLoading = false
                    isEmptyData = viewStates.messageList.isEmpty()
                }
                else -> {}
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.white))
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // 头部
            BaseTransparentHeader(
                title = "消息",
                onBackClick = { navController.popBackStack() }
            )

            // Empty state: a centred image and hint fill the space below the header.
            if (isEmptyData) {
                Box(modifier = Modifier.fillMaxSize()) {
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_message_empty),
                            contentDescription = null
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        Text(
                            text = "您还没有消息~",
                            style = TextStyle(
                                color = colorResource(R.color.black_616162),
                                fontSize = 14.sp
                            )
                        )
                    }
                }
            } else {
                // weight(1f) lets the refresh container take all of the column's height left under
                // the header.
                UltraSwipeRefresh(
                    state = refreshState,
                    onRefresh = {
                        refreshState.isRefreshing = true
                        page = 1
                        hasMoreData = true
                        viewModel.onAction(MainAction.GetMessageList(page))
                    },
                    onLoadMore = {
                        if (hasMoreData) {
                            // The request goes out only while hasMoreData is true. Otherwise the
                            // callback does nothing and the footer shows the end-of-data text, not
                            // a spinner. Example: page 2 becomes 3 and page 3 is requested.
                            refreshState.isLoading = true
                            page++
                            viewModel.onAction(MainAction.GetMessageList(page))
                        }
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                    headerScrollMode = NestedScrollMode.Translate,
                    footerScrollMode = NestedScrollMode.Translate,
                    refreshEnabled = true,
                    headerIndicator = {
                        LottieRefreshIndicator(
                            it,
                            spec = LottieCompositionSpec.RawRes(R.raw.refreshing)
                        )
                    },
                    footerIndicator = {
                        if (hasMoreData) {
                            // The same Lottie animation serves both header and footer while more
                            // data can load.
                            LottieRefreshIndicator(
                                it,
                                spec = LottieCompositionSpec.RawRes(R.raw.refreshing)
                            )
                        } else {
                            Text(
                                text = "已加载全部数据",
                                modifier = Modifier.padding(vertical = 16.dp),
                                color = Color(0xFF999999),
                                fontSize = 14.sp
                            )
                        }
                    }
                ) {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = 10.dp)
                            .background(colorResource(R.color.white), RoundedCornerShape(8.dp)),
                        state = lazyListState,
                        verticalArrangement = Arrangement.spacedBy(0.dp)
                    ) {
                        // Keys must be unique within the LazyColumn, because Compose rejects
                        // duplicate keys. The same id also keys ReorderableItem, so both stay tied
                        // to one message across reloads and deletions.
                        items(viewStates.messageList, key = { it.id }) { message ->
                            ReorderableItem(reorderableLazyListState, key = message.id) { isDragging ->
                                val elevation by animateDpAsState(if (isDragging) 4.dp else 0.dp)
                                // The second argument sends a delete request for this message's
                                // id. Removing the row depends on the view model updating
                                // messageList.
                                SwipeToDeleteMessageItem(
                                    message,
                                    { viewModel.onAction(MainAction.MessageDelete(message.id)) }
                                ) {
                                    // The elevation is 0 dp at rest and animates to 4 dp only
                                    // while the item reports dragging.
                                    Surface(shadowElevation = elevation) {
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .background(colorResource(R.color.white))
                                                .padding(horizontal = 20.dp, vertical = 12.dp)
                                                .clickable(
                                                    interactionSource = remember { MutableInteractionSource() },
                                                    indication = null
                                                ) {
                                                    // The id is stored on the current entry before
                                                    // navigating, because after navigate the current
                                                    // entry is the details destination, which reads it
                                                    // as its previous entry. If there is no current
                                                    // entry, the safe calls skip storing it but
                                                    // navigation still happens.
                                                    navController.currentBackStackEntry?.savedStateHandle
                                                        ?.set("message_id", message.id)
                                                    navController.navigate("message_details")
                                                }
                                        ) {
                                            // FillWidth scales the icon to the 48 dp width. Any
                                            // height beyond the box is cropped or left empty.
                                            Image(
                                                painter = painterResource(R.mipmap.ic_message),
                                                contentDescription = null,
                                                modifier = Modifier.size(48.dp),
                                                contentScale = ContentScale.FillWidth
                                            )
                                            Spacer(modifier = Modifier.width(16.dp))
                                            // weight(1f) gives the title and preview the width
                                            // left between the icon and the time, so the time text
                                            // is never pushed off screen.
                                            Column(
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .align(Alignment.CenterVertically)
                                            ) {
                                                Text(
                                                    text = message.title,
                                                    style = TextStyle(
                                                        color = colorResource(R.color.black_333335),
                                                        fontSize = 16.sp,
                                                        fontWeight = FontWeight.W500
                                                    )
                                                )
                                                Spacer(modifier = Modifier.height(8.dp))
                                                // The preview is cut to one line with an ellipsis so
                                                // every row keeps the same height.
                                                Text(
                                                    text = message.content,
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 1,
                                                    style = TextStyle(
                                                        color = colorResource(R.color.gray_A0A1A2),
                                                        fontSize = 12.sp
                                                    )
                                                )
                                            }
                                            // The raw send_time is passed as is. How it is shown
                                            // is decided entirely by
                                            // DateFormatter.formatMessageTime.
                                            Text(
                                                text = DateFormatter.formatMessageTime(message.send_time),
                                                modifier = Modifier.align(Alignment.CenterVertically),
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
                }
            }
        }
    }
}
