/*
 * Shows a full-screen page with a back header over a three-column grid of template option images,
 * which come from TemplateViewModel state. On first composition it dispatches TemplateOptionList
 * to fill that state. It reads "template_id" from the previous back stack entry, defaulting to 0.
 * Tapping the first, second or third image passes that id on and opens one of three routes.
 */
package com.ellano.qrcodeapp.ui.screens.template

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.action.TemplateIntent
import app.state.TemplateState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel

/**
 * 模板页面-选择模板
 */
@Composable
fun TemplateOptionPage(navController: NavController) {
    val context = LocalContext.current
    val templateViewModel: TemplateViewModel = hiltViewModel()
    // Collecting the flow as State makes the grid recompose whenever templateOptionList changes;
    // the helpers read .value at composition time.
    val uiState = templateViewModel.state.collectAsState()
    // 获取传递的参数
    val fromPage = navController.previousBackStackEntry?.savedStateHandle?.get<Int>("template_id") ?: 0

    // The Unit key makes the load intent run once each time this page enters composition, not on
    // every recomposition.
    LaunchedEffect(key1 = Unit) {
        templateViewModel.dispatch(TemplateIntent.TemplateOptionList)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.white)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //顶部导航栏
            BaseTransparentHeader(
                title = "选择功能",
                onBackClick = { navigateBack(navController) },
            )
            //主体内容区
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 11.dp),
                verticalArrangement = Arrangement.spacedBy(19.dp),
                horizontalArrangement = Arrangement.spacedBy(19.dp)
            ) {
                // The grid's own scope is handed to the helper so it can add items from outside
                // the lambda.
                buildTemplateGrid(uiState, navController, fromPage, this)
            }
        }
    }
}

private fun getUiState(uiState: State<TemplateState>): TemplateState {
    return uiState.value
}

/**
 * Pops only this page, so the back header returns to whichever screen opened it.
 */
private fun navigateBack(navController: NavController) {
    navController.popBackStack()
}

private fun buildTemplateGrid(
    uiState: State<TemplateState>,
    navController: NavController,
    fromPage: Int,
    lazyListScope: LazyGridScope
) {
    // Item count follows the list size, so an empty list draws no cells. Each entry is used as a
    // drawable resource id.
    lazyListScope.items(
        count = getUiState(uiState).templateOptionList.size,
    ) { index ->
        Image(
            painter = painterResource(getUiState(uiState).templateOptionList[index]),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { navigateToTarget(index, navController, fromPage) },
            contentScale = ContentScale.FillWidth,
        )
    }
}

/**
 * Only indices 0, 1 and 2 lead anywhere. A tap on any later grid item does nothing.
 */
private fun navigateToTarget(index: Int, navController: NavController, fromPage: Int) {
    when (index) {
        0 -> {
            // The id is written to the current entry so the next screen can read it from its
            // previous back stack entry, the same way this page got it. For example, if this page
            // was opened with 5, tapping the second image stores 5 and opens "scan_beauty".
            navController.currentBackStackEntry?.savedStateHandle?.set("template_id", fromPage)
            navController.navigate("make_static_qrcode")
        }
        1 -> {
            navController.currentBackStackEntry?.savedStateHandle?.set("template_id", fromPage)
            navController.navigate("scan_beauty")
        }
        2 -> {
            navController.currentBackStackEntry?.savedStateHandle?.set("template_id", fromPage)
            navController.navigate("h5qrcode_page")
        }
    }

}
