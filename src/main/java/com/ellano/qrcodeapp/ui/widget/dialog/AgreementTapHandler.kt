/*
 * Turns taps on annotated agreement text into view-model actions. handle installs a tap detector,
 * and each tap is mapped to a character offset through the latest text layout, then to the first
 * string annotation at that offset. An AGREEMENT or POLICY tag shows the loading dialog and sends
 * the matching MainAction to MineViewModel.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.viewmodel.MineViewModel
import app.action.MainAction

class AgreementTapHandler(
    private val layoutResultState: MutableState<TextLayoutResult?>,
    private val annotatedText: AnnotatedString,
    private val loadingState: LoadingDialogState,
    private val mineViewModel: MineViewModel
) {
    suspend fun handle(scope: PointerInputScope) {
        // detectTapGestures keeps suspending while pointer input is active, so handle does not
        // return while it is listening.
        scope.detectTapGestures { tapOffset -> handleTextTap(layoutResultState, annotatedText, loadingState, mineViewModel, tapOffset) }
    }

    private fun handleTextTap(
        textLayoutResultState: MutableState<TextLayoutResult?>,
        annotatedString: AnnotatedString,
        loadingState: LoadingDialogState,
        mineViewModel: MineViewModel,
        tapOffset: Offset
    ) {
        val textLayoutResult = textLayoutResultState.value
        // The layout stays null until the text has been measured, so taps before then do nothing.
        if (textLayoutResult != null) {
            val charOffset = textLayoutResult.getOffsetForPosition(tapOffset)

            // The zero-width range finds annotations that cover that single offset; untagged text
            // and unknown tags are ignored.
            annotatedString.getStringAnnotations(charOffset, charOffset).firstOrNull()?.let { annotation ->
                when (annotation.tag) {
                    "AGREEMENT" -> {
                        loadingState.show()
                        mineViewModel.onAction(MainAction.UserAgreement)
                    }

                    "POLICY" -> {
                        loadingState.show()
                        mineViewModel.onAction(MainAction.PrivacyPolicy)
                    }
                }
            }
        }
    }

}
