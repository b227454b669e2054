/*
 * Renders a lazy-list item holding a gradient generate button, and sends each tap to one of three
 * outcomes: the update-dialog flag, the VIP center route, or a submit action on the view model.
 * GenerateButtonItem takes every state it needs at construction and implements the composable item
 * lambda, so it can be passed straight in as an item's content. Its invoke forwards to
 * RenderButton. onGenerateClick reads the login and VIP checks, the view model input and the music
 * states only when tapped, so a submit carries the values current at that moment.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.viewmodel.H5QrCodeViewModel

import config.AppConfig
import app.action.H5QrcodeAction

import kotlin.jvm.internal.Ref

/**
 * Lazy-list item with the full-width generate button and its surrounding spacing.
 */
internal class GenerateButtonItem(
    private val menuVisibleState: MutableState<Boolean>,
    private val requiresVip: Ref.BooleanRef,
    private val navController: NavController,
    private val loadingState: LoadingDialogState,
    private val viewModel: H5QrCodeViewModel,
    private val templateId: Int,
    private val textState: MutableState<String>,
    private val musicIdState: MutableIntState,
    private val updateDialogVisibleState: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {

    /**
     * Places 12dp of space above and 30dp below the 48dp button, so the item's total height is
     * 90dp.
     */
    @Composable
    private fun RenderButton(item: LazyItemScope) {
        Spacer(modifier = Modifier.height(12.dp))
        // Reading the state value during composition ties this item to it, so toggling the menu
        // flag recomposes the button with the other gradient.
        val menuVisible = isMenuVisible(menuVisibleState)
        // The stronger pink pair is used when the menu flag is true and the paler pair when it is
        // false. The click handler is attached in both cases.
        val brush = if (menuVisible) {
            listOf(
                colorResource(R.color.pink_FF2E97),
                colorResource(R.color.pink_FF6663),
            )
        } else {
            listOf(
                colorResource(R.color.pink_FBD7D8),
                colorResource(R.color.orange_FBD7D8),
            )
        }
        // A remembered MutableInteractionSource with a null indication gives a tap without a
        // ripple and keeps the same source across recompositions.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(
                    brush = Brush.horizontalGradient(brush),
                    shape = RoundedCornerShape(14.dp),
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {
                    onGenerateClick(
                        requiresVip = requiresVip,
                        navController = navController,
                        loadingState = loadingState,
                        viewModel = viewModel,
                        templateId = templateId,
                        textState = textState,
                        musicIdState = musicIdState,
                        updateDialogVisibleState = updateDialogVisibleState,
                    )
                },
        ) {
            Text(
                text = "生成二维码",
                modifier = Modifier.align(Alignment.Center),
                style = TextStyle(
                    color = colorResource(R.color.white),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                ),
            )
        }
        Spacer(modifier = Modifier.height(30.dp))
    }

    @Composable
    override fun invoke(p1: LazyItemScope) {
        RenderButton(p1)
    }
}

/**
 * Not logged in: shows the dialog. VIP-only without VIP: opens the VIP center.
 * Otherwise shows the loading state and submits the form.
 */
private fun onGenerateClick(
    requiresVip: Ref.BooleanRef,
    navController: NavController,
    loadingState: LoadingDialogState,
    viewModel: H5QrCodeViewModel,
    templateId: Int,
    textState: MutableState<String>,
    musicIdState: MutableIntState,
    updateDialogVisibleState: MutableState<Boolean>,
) {
    // Login is checked first, so a logged-out user always gets the dialog, even for a VIP-only
    // template.
    if (AppConfig.isLoggedIn()) {
        // The BooleanRef is read through element at tap time, so a change its holder makes after
        // construction is still seen.
        if (requiresVip.element && !AppConfig.isVip()) {
            navController.navigate("vip_center")
        } else {
            // The loading state is shown before the submit action is dispatched.
            loadingState.show()
            // Held in a local so that every field below is read from the same input object.
            val snapshot = viewModel.input
            // musicUrl comes from textState rather than from the view model input. musicId comes
            // from the separate int state.
            viewModel.handleAction(H5QrcodeAction.Submit(
                id = templateId,
                title = snapshot.title,
                from = snapshot.from,
                to = snapshot.to,
                content = snapshot.content,
                imageUrl = snapshot.image,
                musicUrl = readTextState(textState),
                musicId = readIntValue(musicIdState),
            ))
        }
    } else {
        // A logged-out tap only raises the dialog flag and does not navigate or submit.
        updateDialogVisible(updateDialogVisibleState, true)
    }
}

private fun isMenuVisible(state: MutableState<Boolean>): Boolean = state.value

private fun readTextState(state: MutableState<String>): String = state.value

private fun readIntValue(state: MutableIntState): Int = state.intValue

/**
 * A plain setter. Setting true while the flag is already true writes the same value again.
 */
private fun updateDialogVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}
