/*
 * Runs the template search screen: a search bar over either the search history or a refreshable,
 * paged result grid, switched by isSearching. History and results come from TemplateViewModel
 * through intents, and its load effects are collected by SearchEventCollector while the lifecycle
 * allows. searchedWord holds the word the shown results belong to, and refresh and load-more
 * always use it rather than the text in the box. A keyword left in the previous back-stack entry
 * starts a search on entry without being saved to history.
 */
package com.ellano.qrcodeapp.ui.screens.template

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import app.action.TemplateIntent
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.data.db.DbHelper
import com.ellano.qrcodeapp.ui.components.TemplateChildPage
import com.ellano.qrcodeapp.ui.widget.rememberLoadingDialogState
import com.ellano.qrcodeapp.ui.widget.showLoadingDialog
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel
import com.king.ultraswiperefresh.rememberUltraSwipeRefreshState

/**
 * 模板搜索：搜索框、搜索历史标签，搜索后为结果瀑布流（下拉刷新、上拉加载更多）
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TemplateSearchPage(navController: NavController) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val viewModel: TemplateViewModel = hiltViewModel()
    val viewState = viewModel.state.collectAsState()

    val loadingState = rememberLoadingDialogState()
    val refreshState = rememberUltraSwipeRefreshState()
    val listState = rememberLazyStaggeredGridState()
    // Starts true so the first load-more of a search is allowed; typed searches and refreshes set
    // it back to true.
    val hasMoreData = remember { mutableStateOf(true) }
    val page = remember { mutableIntStateOf(1) }
    val keyword = remember { mutableStateOf("") }
    // Starts false, so the history shows until a search begins; clearing the box sets it false
    // again.
    val isSearching = remember { mutableStateOf(false) }
    // 当前结果列表对应的搜索词，刷新和加载更多都用它
    val searchedWord = remember { mutableStateOf("") }

    // Keyed on isSearching, so it runs on each change. Only a change to true copies the trimmed
    // keyword into searchedWord; a change to false keeps the last searched word.
    LaunchedEffect(isSearching.value) {
        if (isSearching.value) searchedWord.value = keyword.value.trim()
    }

    LaunchedEffect(Unit) {
        viewModel.dispatch(TemplateIntent.TemplateSearchHistory)
        // 首页轮播图带来的关键词：直接搜索，不记入搜索历史
        val bannerWord = navController.previousBackStackEntry?.savedStateHandle?.get<String>("keyword").orEmpty()
        // orEmpty turns a missing previous entry, saved state or key into no keyword, which skips
        // the banner search.
        if (bannerWord.isNotEmpty()) {
            TemplateScreenAction(keyboardController, bannerWord, loadingState, viewModel, page, keyword, isSearching).invoke()
        }
        // collect suspends for as long as this effect lives, so it must be the last step.
        // flowWithLifecycle stops collecting while the lifecycle is below STARTED and resumes when
        // it returns.
        viewModel.effects.flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect(SearchEventCollector(loadingState, listState, refreshState, context, viewState, hasMoreData))
    }

    // 输入的词记入搜索历史后搜索
    val search = {
        val word = keyword.value.trim()
        if (word.isNotEmpty()) {
            // Reached only when the input is not blank after trimming. The word is saved to
            // history before the history is requested again.
            DbHelper.addKeyWord(context, word)
            viewModel.dispatch(TemplateIntent.TemplateSearchHistory)
            // Reset so that a new word can load more even if the previous search ran out.
            hasMoreData.value = true
            // Set here as well as in the isSearching effect, because that effect does not run when
            // a new word is searched while results are already showing.
            searchedWord.value = word
            TemplateScreenAction(keyboardController, word, loadingState, viewModel, page, keyword, isSearching).invoke()
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(colorResource(R.color.white))) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 40.dp, end = 16.dp, bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // indication = null with its own interaction source means no ripple is drawn on
                // tap.
                Image(
                    painter = painterResource(R.mipmap.ic_arrow_black_back),
                    contentDescription = "返回",
                    modifier = Modifier.size(20.dp).clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { navController.popBackStack() }
                )
                Spacer(modifier = Modifier.width(12.dp))
                Row(
                    modifier = Modifier.weight(1f).height(36.dp)
                        .background(colorResource(R.color.gray_FAFAFB), RoundedCornerShape(18.dp))
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(painter = painterResource(R.mipmap.ic_template_search), contentDescription = null)
                    Spacer(modifier = Modifier.width(8.dp))
                    BasicTextField(
                        value = keyword.value,
                        onValueChange = {
                            keyword.value = it
                            // 清空后回到搜索历史
                            if (it.isEmpty()) isSearching.value = false
                        },
                        modifier = Modifier.weight(1f),
                        singleLine = true,
                        textStyle = TextStyle(color = colorResource(R.color.black_202020), fontSize = 14.sp),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { search() }),
                        decorationBox = { field ->
                            if (keyword.value.isEmpty()) {
                                // The hint is drawn only while the box is empty, and it comes
                                // before field() so the field sits on top of it.
                                Text("搜索模板", style = TextStyle(color = colorResource(R.color.gray_616161), fontSize = 14.sp))
                            }
                            field()
                        }
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = "搜索",
                    style = TextStyle(color = colorResource(R.color.pink_FF2E97), fontSize = 14.sp),
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { search() }
                )
            }

            if (isSearching.value) {
                // The result list is copied on each recomposition. Refresh resets the page to 1
                // and the more-data flag, then asks again for searchedWord, so edits in the box
                // that were not submitted are ignored.
                TemplateChildPage(
                    navController = navController,
                    data = viewState.value.templateSearchList.toMutableList(),
                    refreshState = refreshState,
                    scrollState = listState,
                    refreshing = hasMoreData.value,
                    onRefresh = {
                        refreshState.isRefreshing = true
                        page.intValue = 1
                        hasMoreData.value = true
                        viewModel.dispatch(TemplateIntent.RefreshSearch(searchedWord.value))
                    },
                    onLoadMore = {
                        if (hasMoreData.value) {
                            refreshState.isLoading = true
                            // The page advances before every load-more request, whatever became of
                            // the last one: from page 1, three load-mores ask for pages 2, 3 and
                            // 4.
                            page.intValue += 1
                            viewModel.dispatch(TemplateIntent.LoadMoreSearch(searchedWord.value, page.intValue))
                        }
                    }
                )
            } else {
                Text(
                    text = "搜索历史",
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                    style = TextStyle(color = colorResource(R.color.black_202020), fontSize = 16.sp)
                )
                // FlowRow wraps the history chips onto new rows, with 10dp gaps in both
                // directions.
                FlowRow(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    with(HistoryChipContent(viewState, keyboardController, loadingState, viewModel, page, keyword, isSearching)) {
                        historyChips()
                    }
                }
            }
        }
        // Drawn after the Column inside the Box, so it sits above the whole page.
        showLoadingDialog(loadingState)
    }
}
