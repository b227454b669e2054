/*
 * Shows a modal photo viewer that fades in a dark scrim and slides a pager of photos up from
 * below. The photos come from pictureList after entries flagged isAdd are removed. This dialog
 * owns the filtered list and the pager state and hands both to ReviewDialogContent, which draws
 * the pager and the page counter. Both visible layers are animated by the same visible flag, and a
 * tap on the scrim calls onDismiss. The caller closes the dialog through onDismiss.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.model.UploadStatusBean

/**
 * The current parameter is a page index into the filtered list, not into pictureList. The modifier
 * parameter is applied only to the inner Surface, not to the outer Box.
 */
@SuppressLint("MutableCollectionMutableState")
@Composable
fun PhotosReviewDialog(
    visible: Boolean,
    pictureList: List<UploadStatusBean>,
    current: Int,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context: Context = LocalContext.current

    // This 300 ms spec is shared by the scrim's fade-in and fade-out.
    val dialogTween = tween<Float>(durationMillis = 300)
    // derivedStateOf reads pictureList, which is a plain parameter and not snapshot state, so it
    // does not update on its own. A new pictureList instance creates a new derived state through
    // the remember key. Example: three items with the second flagged isAdd give a filtered list of
    // two.
    val filteredList: State<List<UploadStatusBean>> = remember(pictureList) {
        derivedStateOf {
            pictureList.filterNot { it.isAdd }
        }
    }

    // Passing a lambda instead of a number makes the pager read the size each time it needs it, so
    // the page count follows the filtered list.
    val pageCount = remember(filteredList) { { filteredList.value.size } }
    // initialPage is used only when this state is first created. Later changes to current reach
    // the pager through the LaunchedEffect below.
    val pagerState = rememberPagerState(
        initialPage = current,
        initialPageOffsetFraction = 0f,
        pageCount = pageCount
    )

    // This effect runs on first composition and again whenever current changes. It jumps without
    // animation.
    LaunchedEffect(current) {
        if (filteredList.value.isNotEmpty()) {
            // Out-of-range indices are ignored. Example: with 3 filtered photos, a current of 5
            // leaves the pager where it is, and the same happens for any index on an empty list.
            if (current in filteredList.value.indices) {
                pagerState.scrollToPage(current)
            }
        }
    }

    // The outer box fills the screen so the scrim can cover everything. Its children are
    // positioned inside it by their own alignment.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.BottomCenter)
    ) {
        // The scrim is separate from the content so the two can run different enter and exit
        // animations.
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(animationSpec = dialogTween),
            exit = fadeOut(animationSpec = dialogTween)
        ) {
            // A tap anywhere on the half-transparent black scrim closes the dialog. Passing
            // indication = null removes the ripple.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onDismiss
                    )
            )
        }

        // The offset lambdas return the content's full height, so it enters from one height below
        // its place and leaves the same way. The slide takes 300 ms in and 250 ms out, and the 150
        // ms fade runs alongside it.
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            enter = slideInVertically(
                animationSpec = tween(300),
                initialOffsetY = { it }
            ) + fadeIn(animationSpec = tween(150)),
            exit = slideOutVertically(
                animationSpec = tween(250),
                targetOffsetY = { it }
            ) + fadeOut(animationSpec = tween(150))
        ) {
            // The transparent color keeps only the 20 dp rounded shape and the margins, so the
            // photos appear directly over the scrim.
            Surface(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, top = 30.dp), shape = RoundedCornerShape(20.dp),
                color = Color.Transparent
            ) {
                // A new wrapper is built on every recomposition. This holds up because it keeps no
                // state of its own, and the pager state and list it receives are the remembered
                // ones above.
                ReviewDialogContent(
                    onDismiss = onDismiss,
                    pagerState = pagerState,
                    context = context,
                    filteredList = filteredList
                ).Content()
            }
        }
    }
}
