/*
 * Runs the steps that follow login from account events. A successful login saves the current user
 * info to AppConfig and asks the login view model to refresh free times. The refresh result then
 * saves the trial count on success, and the dialog closes either way.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.content.Context
import androidx.compose.runtime.State
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.utils.TrialManager
import com.ellano.qrcodeapp.viewmodel.LoginViewModel
import config.AppConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import app.action.AccountAction
import app.barcode.event.AccountEvent
import app.state.LoginState

class LoginEventCollector(
    private val context: Context,
    private val loginViewModelRef: Ref.ObjectRef<LoginViewModel>,
    private val onClose: () -> Unit,
    private val loginStateHolder: State<LoginState>,
) : FlowCollector<AccountEvent> {
    override suspend fun emit(value: AccountEvent) {
        handleLoginEvent(value)
    }

    private suspend fun handleLoginEvent(event: AccountEvent) {
        when (event) {
            is AccountEvent.ShowToast -> {
                ToastUtils.showToast(context, event.message)
            }

            is AccountEvent.LoginSuccess -> {
                // The state holder is read when the event arrives, so this stores whatever user
                // info it holds at that moment.
                AppConfig.saveUserInfo(loginStateHolder.value.userInfoState)
                // element is read at dispatch time, so the ref must be set before any LoginSuccess
                // is collected.
                loginViewModelRef.element.dispatch(AccountAction.RefreshFreeTimes)
            }

            is AccountEvent.RefreshFreeTimeSuccess -> {
                TrialManager.saveTrialCount(context, event.count)
                onClose()
            }

            is AccountEvent.RefreshFreeTimeFailed -> {
                // On failure nothing is saved; the dialog still closes.
                onClose()
            }

            else -> {}
        }

    }
}
