/*
 * Renders a help screen whose FAQ entries come from HelpViewModel's uiState, requested once
 * through a LocalHelpAction when the page first composes. The root composable keeps two pieces of
 * screen-local state: an index for the single open FAQ entry and a flag for the tutorial card. It
 * passes them to small private helpers that read or flip them, and any write recomposes the parts
 * that read them. Navigation leaves through the NavController to a web view for the tutorial
 * video, to a feedback route, or back by popping the stack.
 */
package com.ellano.qrcodeapp.ui.screens.user

import app.action.LocalHelpAction
import android.content.Context
import androidx.compose.animation.animateContentSize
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.viewmodel.HelpViewModel
import app.model.HelpBean
import app.state.HelpState

/**
 * 帮助中心页面
 * Box + Image 作为背景容器，内部包含整个 Column 页面
 */
@Composable
fun HelpCenterPage(navController: NavController) {
    val context: Context = LocalContext.current
    // hiltViewModel returns the instance held by the nearest ViewModelStoreOwner, so the same view
    // model survives recomposition instead of being rebuilt on every pass.
    val viewModel: HelpViewModel = hiltViewModel()
    // The flow is collected into Compose State and handed down as State rather than as its value,
    // so the list builder reads the latest HelpState inside the lazy item lambdas.
    val uiState = viewModel.uiState.collectAsState()

    // 控制 FAQ 展开/收起
    val expandedIndex = remember { mutableIntStateOf(-1) }
    
    // 控制教学视频展开/收起 - 默认展开
    val isTutorialExpanded = remember { mutableStateOf(true) }

    // 加载本地 FAQ 数据
    LaunchedEffect(Unit) {
        // Keyed on Unit, this effect runs once when the page enters composition, not on each
        // recomposition; leaving composition and coming back fires it again.
        viewModel.onAction(LocalHelpAction.LocalHelpInfo)
    }


    // Children of this Box draw in order, so the header image sits beneath the Column and the
    // transparent header and texts draw over it; the image fills the width and its height follows
    // its aspect ratio.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxSize()
    ) {
        // 背景图片作为容器底层
        Image(
            painter = painterResource(id = R.mipmap.ic_help_center_header),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The back arrow pops the navigation stack through navigateBack.
            BaseTransparentHeader(
                modifier = Modifier,
                title = "帮助",
                onBackClick = { navigateBack(navController) }
            )
            
            Spacer(modifier = Modifier.height(26.dp))

            // 标题
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // The outer Box centers this Column as a whole, so the greeting aligned Start
                // lines up with the left edge of the wider subtitle rather than with the screen
                // edge.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "哈喽！",
                        style = TextStyle(
                            color = colorResource(R.color.pink_FE8180),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        modifier = Modifier.align(Alignment.Start)
                    )
                    
                    Text(
                        text = "有什么我们能够帮助到您",
                        style = TextStyle(
                            color = colorResource(R.color.black_333335),
                            fontSize = 28.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                }

            }

            Spacer(modifier = Modifier.height(32.dp))

            // 教学视频卡片 - Box + border + background 圆角
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .background(
                        color = colorResource(R.color.gray_ececec),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .padding(1.dp)
                    .background(
                        color = colorResource(R.color.white),
                        shape = RoundedCornerShape(16.dp)
                    ),
            ) {
                // The Box behind this Column draws a gray rounded fill, insets 1dp, then draws
                // white over it, which leaves a 1dp gray outline. Both clickable modifiers here
                // route to helpers that invert isTutorialExpanded, with no ripple.
                // animateContentSize animates the height change when the link block below is added
                // or removed.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // 点击整行切换展开状态
                            onTutorialRowClick(isTutorialExpanded)
                        }
                        .animateContentSize()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // 切换展开状态
                            onTutorialHeaderClick(isTutorialExpanded)
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 标题行
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 20.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // weight(1f) gives the title all remaining width and pushes the arrow to
                        // the right end; the arrow points up while expanded and down while
                        // collapsed.
                        Text(
                            text = "二维码制作教程",
                            style = TextStyle(
                                color = colorResource(R.color.black_4A4A4B),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500
                            ),
                            modifier = Modifier.weight(1f)
                        )
                        
                        // 箭头
                        Image(
                            painter = painterResource(
                                id = if (isExpanded(isTutorialExpanded)) R.mipmap.ic_help_up else R.mipmap.ic_help_down
                            ),
                            contentDescription = null
                        )
                    }
                    
                    // 展开的内容
                    if (isExpanded(isTutorialExpanded)) {
                        // This block is composed only while the flag is true, and the flag starts
                        // true, so the link shows on first display.
                        Spacer(modifier = Modifier.height(8.dp))
                        
                        // 视频链接
                        Text(
                            text = "二维码制作教程 >",
                            style = TextStyle(
                                color = colorResource(R.color.orange_FF6663),
                                fontSize = 14.sp,
                                lineHeight = 20.sp
                            ),
                            modifier = Modifier
                                .padding(horizontal = 20.dp)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    // Tapping the link sends the tutorial title and video address
                                    // to the web view route.
                                    openTutorialVideo(navController)
                                }
                        )
                        
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // FAQ 列表
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .background(
                        color = colorResource(R.color.gray_ececec),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .padding(1.dp)
                    .background(
                        color = colorResource(R.color.white),
                        shape = RoundedCornerShape(16.dp)
                    ),
            ) {
                // The LazyListScope is passed explicitly as this, so the helper outside the DSL
                // lambda can add items to this list.
                buildHelpInfoList(uiState, expandedIndex, this)
            }

            Spacer(modifier = Modifier.height(44.dp))

            // 客服反馈按钮 - Box 封装，渐变背景（圆角）
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(horizontal = 20.dp)
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                colorResource(R.color.red_FF2E97),
                                colorResource(R.color.orange_FF6663)
                            )
                        ),
                        shape = RoundedCornerShape(14.dp)
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Padding comes before background and clickable, so the gradient and the
                        // tap area are both inset 20dp on each side, and the 48dp height contains
                        // no vertical padding.
                        openFeedback(navController)
                    },
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = "客服反馈",
                    style = TextStyle(
                        color = colorResource(R.color.white),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500
                    ),
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            Spacer(modifier = Modifier.height(44.dp))
        }

    }
}

/**
 * Unwraps the collected state; it is called while items compose, so each read sees the current
 * HelpState.
 */
private fun getHelpUiState(helpState: State<HelpState>): HelpState = helpState.value

/**
 * Reads the FAQ expansion index, where -1 means no entry is open.
 */
private fun getIntStateValue(state: MutableIntState): Int = state.intValue

/**
 * Writing intValue recomposes every row that read the old index, so the previously open entry
 * collapses in the same pass as the new one opens.
 */
private fun setIntStateValue(state: MutableIntState, value: Int) {
    state.intValue = value
}

/**
 * Inverts the tutorial card's flag; for example, true becomes false, which removes the link block
 * and turns the arrow down.
 */
private fun onTutorialRowClick(isTutorialExpanded: MutableState<Boolean>) {
    setExpanded(isTutorialExpanded, !isExpanded(isTutorialExpanded))
}

/**
 * Performs the same inversion as onTutorialRowClick, for the card's second clickable modifier.
 */
private fun onTutorialHeaderClick(isTutorialExpanded: MutableState<Boolean>) {
    setExpanded(isTutorialExpanded, !isExpanded(isTutorialExpanded))
}

/**
 * Passes a title and a video address to the next screen through the saved state of the entry that
 * is current before navigating.
 */
private fun openTutorialVideo(navController: NavController) {
    // These writes must come before navigate, while this page is still the current entry; if the
    // entry or its handle is null, the ?. calls skip the write and navigation still happens.
    navController.currentBackStackEntry?.savedStateHandle?.set("title", "二维码制作教程")
    navController.currentBackStackEntry?.savedStateHandle?.set(
        "url",
        "http://videos.example/jiaocheng/video.mp4"
    )
    // This route string, like "feedback" below, must match a destination registered in the nav
    // graph, otherwise navigate throws.
    navController.navigate("web_view")
}

/**
 * Adds a top spacer, one clickable row per HelpBean and a bottom spacer to the lazy list; at most
 * one row is open, the one whose index equals expandedIndex.
 */
private fun buildHelpInfoList(
    uiState: State<HelpState>,
    expandedIndex: MutableIntState,
    lazyListScope: LazyListScope
) {
    // 顶部间距
    lazyListScope.item {
        Spacer(modifier = Modifier.height(8.dp))
    }
    // The list is read once per build; an empty list yields only the two spacers.
    val localHelpInfo: List<HelpBean> = getHelpUiState(uiState).localHelpInfo
    // Items built from a count supply only positions, so each row fetches its bean by index. For
    // example, with expandedIndex at 1, row 1 shows its answer, and tapping row 2 sets the index
    // to 2, which closes row 1.
    lazyListScope.items(
        count = localHelpInfo.size,
        itemContent = { index ->
            val helpBean = localHelpInfo[index]
            val isItemExpanded = getIntStateValue(expandedIndex) == index
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // 再次点击已展开的条目则收起
                        setIntStateValue(expandedIndex, if (isItemExpanded) -1 else index)
                    }
                    .padding(horizontal = 20.dp, vertical = 12.dp)
            ) {
                Text(
                    text = helpBean.question,
                    style = TextStyle(
                        color = colorResource(R.color.black_4A4A4B),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500
                    )
                )
                // The answer and the gap above it are composed only for the open row, so closed
                // rows take only the height of their question.
                if (isItemExpanded) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = helpBean.answer,
                        style = TextStyle(
                            color = colorResource(R.color.black_333335),
                            fontSize = 14.sp
                        )
                    )
                }
            }
            // 条目之间的分隔线
            if (index < getHelpUiState(uiState).localHelpInfo.size - 1) {
                // Dividers go only between rows: with three questions, rows 0 and 1 each get one
                // and the last row gets none.
                HorizontalDivider(color = colorResource(R.color.gray_ececec))
            }
        }
    )
    // 底部间距
    lazyListScope.item {
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/**
 * Opens the feedback destination and keeps this page on the back stack.
 */
private fun openFeedback(navController: NavController) {
    navController.navigate("feedback")
}

/**
 * popBackStack returns false when nothing can be popped; the result is ignored here.
 */
private fun navigateBack(navController: NavController) {
    navController.popBackStack()
}

/**
 * Reads the flag during composition, so the card recomposes whenever it changes.
 */
private fun isExpanded(isTutorialExpanded: MutableState<Boolean>): Boolean = isTutorialExpanded.value

/**
 * Writes the flag; each caller passes the negation of its current value.
 */
private fun setExpanded(isTutorialExpanded: MutableState<Boolean>, value: Boolean) {
    isTutorialExpanded.value = value
}
