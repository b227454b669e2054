/*
 * Builds the screen for making a static QR code. It has a pager with one input page per type, a
 * bottom tab row that switches between the pages, and a top bar with a back button. Input edits
 * are stored per type in StaticQrcodeViewModel. On generate, the stored data becomes a content
 * string and a numeric type code, which openResultPage writes to the current back stack entry
 * before navigating to the result route. Official-account input instead goes to MakeViewModel as
 * an action, and its result page opens only when the collected event flow delivers an
 * OfficialAccount event.
 */
package com.ellano.qrcodeapp.ui.screens.make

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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.QrcodeInputPage
import com.ellano.qrcodeapp.ui.components.QrcodeType
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.MakeViewModel
import com.ellano.qrcodeapp.viewmodel.StaticQrcodeViewModel
import app.action.TemplateAction
import app.barcode.event.ContentEvent
import app.model.InputData
import app.model.StaticQrcodeType
import kotlinx.coroutines.launch

@Composable
fun MakeStaticQrcode(navController: NavController) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Read from the previous back stack entry's saved state; it is 0 when there is no previous
    // entry or nothing was stored under "template_id".
    var templateId = navController.previousBackStackEntry?.savedStateHandle?.get<Int>("template_id") ?: 0

    // The pager maps each page index to QrcodeType.entries, and the tabs use the same index into
    // this list, so this list must stay in the enum's declaration order for a tab and its page to
    // describe the same type.
    val typeList = listOf(
        StaticQrcodeType(title = "文本", icon = R.mipmap.ic_qrcode_type_text, selectedIcon = R.mipmap.ic_qrcode_type_text_selected, type = QrcodeType.TextInput, isSelected = true),
        StaticQrcodeType(title = "网址", icon = R.mipmap.ic_qrcode_type_net, selectedIcon = R.mipmap.ic_qrcode_type_net_selected, type = QrcodeType.NetInput),
        StaticQrcodeType(title = "公众号", icon = R.mipmap.ic_qrcode_type_official_accounts, selectedIcon = R.mipmap.ic_qrcode_type_official_accounts_selected, type = QrcodeType.OfficialAccounts),
        StaticQrcodeType(title = "名片", icon = R.mipmap.ic_qrcode_type_business_card, selectedIcon = R.mipmap.ic_qrcode_type_business_card_selected, type = QrcodeType.BusinessCard),
        StaticQrcodeType(title = "Wi-Fi", icon = R.mipmap.ic_qrcode_type_wifi, selectedIcon = R.mipmap.ic_qrcode_type_wifi_selected, type = QrcodeType.Wifi)
    )
    // The page count follows typeList, so there are five pages, and each page index must also be a
    // valid index into QrcodeType.entries.
    val pagerState = rememberPagerState(pageCount = { typeList.size })
    val coroutineScope = rememberCoroutineScope()

    val staticQrcodeViewModel: StaticQrcodeViewModel = hiltViewModel()
    val makeViewModel: MakeViewModel = hiltViewModel()

    // Remembered guard so repeated taps of the back button pop the back stack only once while this
    // screen stays composed.
    var hasHandledBackFromSubPage by remember { mutableStateOf(false) }

    // 本地跟踪当前选中的二维码类型，用于在跳转结果页时传递
    var currentSelectedType by remember { mutableIntStateOf(1) }

    val onBackClick = {
        if (!hasHandledBackFromSubPage) {
            navController.popBackStack()
            hasHandledBackFromSubPage = true
        }
    }

    // Writes the content and type code into the current entry's saved state before navigating, so
    // the values sit on this screen's entry, which is the one below the result route once navigate
    // runs. The codes used in this file are 1 text, 2 web address, 3 business card, 4 Wi-Fi and 6
    // official account.
    val openResultPage: (String, Int) -> Unit = { content, type ->
        currentSelectedType = type
        navController.currentBackStackEntry?.savedStateHandle?.set("result", content)
        navController.currentBackStackEntry?.savedStateHandle?.set("type", currentSelectedType)
        navController.navigate("make_qrcode_result")
    }

    // Keyed on Unit, so the collector starts once when the screen enters composition.
    // flowWithLifecycle pauses collection while the lifecycle is below STARTED and restarts it
    // when the lifecycle returns, so no event is handled while the screen is in the background.
    LaunchedEffect(Unit) {
        makeViewModel.eventFlow
            .flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect { event ->
                when (event) {
                    is ContentEvent.ShowToast -> {
                        ToastUtils.showToast(context, event.message)
                    }
                    // Refresh and load-more events are ignored on this screen.
                    ContentEvent.RefreshSuccess, ContentEvent.LoadMoreSuccess -> {

                    }
                    is ContentEvent.OfficialAccount -> {
                        // Second half of the official-account path started by the generate button:
                        // the content carried by the event, not the raw input, goes to the result
                        // page with type code 6.
                        openResultPage(event.content, 6)
                    }
                }
            }
    }

    // The three colour stops are spaced evenly, so the background is solid blue from the top to
    // the middle and blends into yellow over the lower half.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        colorResource(R.color.blue_E9FCFE),
                        colorResource(R.color.blue_E9FCFE),
                        colorResource(R.color.yellow_FFF8E4)
                    )
                )
            ),
        verticalArrangement = Arrangement.Top,
    ) {
        // 顶部返回按钮
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .padding(top = 32.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = onBackClick,
                content = {
                    Image(
                        painter = painterResource(id = R.mipmap.ic_top_back),
                        contentDescription = null,
                    )
                }
            )

            // Equal-weight spacers on both sides of the title, with the 48dp box at the end
            // balancing the back button, keep the title centred in the row.
            Spacer(modifier = Modifier.weight(1f))

            Text(
                text = "生成静态二维码",
                color = colorResource(id = R.color.black_202020),
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
                modifier = Modifier
                    .wrapContentWidth(Alignment.CenterHorizontally)
            )

            Spacer(modifier = Modifier.weight(1f))

            Box(modifier = Modifier.size(48.dp))
        }

        // 各类型输入页
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
        ) { page ->
            val qrcodeType = remember(page) { QrcodeType.entries[page] }
            // 使用 remember 缓存 InputData，重组时保持当前实例，而不是重新获取
            val inputData = remember(qrcodeType) {
                // Keyed on the type, so the stored InputData is read once when the page is
                // composed. Edits go to the view model through putMakeHistory, and this instance
                // is not reloaded until the page leaves and re-enters composition, when it picks
                // up the latest stored data. A type with nothing stored starts from a default
                // InputData().
                staticQrcodeViewModel.makeHistoryByType[qrcodeType] ?: InputData()
            }

            // onGenerateClick reads the map again instead of using inputData, because inputData is
            // only the snapshot taken when the page was composed. If nothing was ever stored for
            // this type, the click does nothing.
            QrcodeInputPage(
                qrcodeType = qrcodeType,
                inputData = inputData,
                onInputChange = { newData ->
                    staticQrcodeViewModel.putMakeHistory(qrcodeType, newData)
                },
                onGenerateClick = {
                    val currentData = staticQrcodeViewModel.makeHistoryByType[qrcodeType]
                    if (currentData != null) {
                        // Stored for every type, official accounts included, before any
                        // navigation, so the template id received from the previous screen travels
                        // on to whichever screen is opened from here.
                        navController.currentBackStackEntry?.savedStateHandle?.set("template_id", templateId)

                        when (qrcodeType) {
                            QrcodeType.TextInput -> {
                                openResultPage(currentData.text, 1)
                            }
                            QrcodeType.NetInput -> {
                                openResultPage(currentData.net, 2)
                            }
                            QrcodeType.OfficialAccounts -> {
                                // No navigation happens here; the result page for this type opens
                                // only when MakeViewModel emits ContentEvent.OfficialAccount to
                                // the collector above.
                                makeViewModel.handleAction(
                                    TemplateAction.UpdateOfficialAccounts(currentData.officialAccounts)
                                )
                            }
                            QrcodeType.BusinessCard -> {
                                // Name and phone are always written, even when empty; each other
                                // field adds a line only when non-empty. For example, name "A",
                                // phone "1", email "e" and everything else empty give
                                // "A\n电话:1\nEmail:e".
                                val content = StringBuilder().apply {
                                    append(currentData.name)
                                    append("\n电话:${currentData.phone}")
                                    if (currentData.company.isNotEmpty()) append("\n公司:${currentData.company}")
                                    if (currentData.position.isNotEmpty()) append("\n职位:${currentData.position}")
                                    if (currentData.email.isNotEmpty()) append("\nEmail:${currentData.email}")
                                    if (currentData.address.isNotEmpty()) append("\n地址:${currentData.address}")
                                }.toString()
                                openResultPage(content, 3)
                            }
                            QrcodeType.Wifi -> {
                                // Three lines: account, password, then the selected Wi-Fi type as
                                // stored, with no label.
                                val content = "WIFI账号:${currentData.wifiAccount}\nWIFI密码:${currentData.wifiPassword}\n${currentData.selectedWifiType}"
                                openResultPage(content, 4)
                            }
                        }
                    }
                }
            )
        }

        // Takes the leftover height so the tab row sits at the bottom of the column.
        Spacer(modifier = Modifier.weight(1f))

        // 底部类型选择
        TabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 32.dp),
            containerColor = Color.Transparent,
            indicator = {},
            divider = {}
        ) {
            // Tab's own onClick is empty and taps are handled by the inner box, while
            // selectedTabIndex follows pagerState.currentPage, so swiping the pager and tapping a
            // tab keep the row in sync.
            typeList.forEachIndexed { index, staticQrcodeType ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {},
                    modifier = Modifier.background(Color.Transparent)
                ) {
                    // Remembered per tab and passed with a null indication, so a tap shows no
                    // ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    // scrollToPage jumps straight to the page without animation; it is a suspend
                    // call, hence the launch in the composition's coroutine scope.
                    Box(
                        Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { coroutineScope.launch { pagerState.scrollToPage(index) } }
                        ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Icon and label colour switch on the pager's current page, so they
                            // change as soon as the page changes, whether by swipe or by tap.
                            Image(
                                painter = painterResource(
                                    id = if (pagerState.currentPage == index) {
                                        staticQrcodeType.selectedIcon
                                    } else staticQrcodeType.icon
                                ),
                                contentDescription = null,
                            )
                            Text(
                                text = staticQrcodeType.title,
                                modifier = Modifier.padding(top = 6.dp, bottom = 4.dp),
                                color = if (pagerState.currentPage == index)
                                    colorResource(id = R.color.black_333335)
                                else colorResource(id = R.color.gray_A4A4A5),
                                fontSize = 12.sp
                            )
                        }
                    }
                }
            }
        }
    }
}
