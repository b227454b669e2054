/*
 * A base ViewModel that runs work in viewModelScope and reports the outcome through callbacks and
 * shared observable state. dialogVisible and isLoading show progress, and errorMessage carries
 * error text. Most helpers take an AppComponent from RepositoryManager, either currentRepository
 * or guestRepository, run the caller's block against it, and pass the result to success or an
 * ApiError to error. launchRequest runs a suspend block on Dispatchers.IO and unwraps its
 * ApiResult. Every helper runs its callbacks after the work finishes, back in viewModelScope.
 */
package com.ellano.qrcodeapp.viewmodel.base

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calnevo.lib_repository.AppComponent
import com.calnevo.lib_repository.RepositoryManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiError
import network.ApiErrorFactory
import network.ApiResult

open class BaseViewModel : ViewModel() {
    /**
     * When isShowDialog is set, this is set true before the work starts and false in a finally
     * block, so it is reset even when the block throws.
     */
    val dialogVisible = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    /**
     * This is Compose state, and only launchRequest changes it, always together with
     * dialogVisible.
     */
    var isLoading by mutableStateOf(false)

    /**
     * Runs block synchronously against currentRepository and returns its value; nothing is
     * launched.
     */
    fun <T> withDefaultUser(block: (AppComponent) -> T): T {
        return block(RepositoryManager.getOrCreateInstance().currentRepository)
    }

    fun <T> withLocalUser(block: (AppComponent) -> T): T {
        return block(RepositoryManager.getOrCreateInstance().guestRepository)
    }

    /**
     * Assigning dialogVisible.value directly is synchronous, so the caller must be on the main
     * thread. The default error handler posts the error's errMsg to errorMessage.
     */
    fun <T> launchFromLocalDefaultUserOnlyResult(
        block: AppComponent.() -> T,
        success: (T) -> Unit,
        error: (ApiError) -> Unit = { errorMessage.postValue(it.errMsg) },
        complete: () -> Unit = {},
        isShowDialog: Boolean = true
    ) {
        if (isShowDialog) dialogVisible.value = true
        viewModelScope.launch {
            RepositoryManager.getOrCreateInstance().currentRepository.run {
                try {
                    val data = withContext(coroutineScope) {
                        // this@run passes the repository itself as the block's receiver. Any
                        // Exception is turned into an ApiError by ApiErrorFactory.fromException.
                        block.invoke(this@run)
                    }
                    success(data)
                } catch (e: Exception) {
                    error(ApiErrorFactory.fromException(e))
                } finally {
                    // Because this sits in finally, complete runs last after either success or
                    // error.
                    if (isShowDialog) dialogVisible.value = false
                    complete()
                }
            }
        }
    }

    /**
     * Same flow as launchFromLocalDefaultUserOnlyResult, but it runs against guestRepository.
     */
    fun <T> launchFromLocalOnlyResult(
        block: AppComponent.() -> T,
        success: (T) -> Unit,
        error: (ApiError) -> Unit = { errorMessage.postValue(it.errMsg) },
        complete: () -> Unit = {},
        isShowDialog: Boolean = true
    ) {
        if (isShowDialog) dialogVisible.value = true
        viewModelScope.launch {
            RepositoryManager.getOrCreateInstance().guestRepository.run {
                try {
                    val data = withContext(coroutineScope) {
                        block.invoke(this@run)
                    }
                    success(data)
                } catch (e: Exception) {
                    error(ApiErrorFactory.fromException(e))
                } finally {
                    if (isShowDialog) dialogVisible.value = false
                    complete()
                }
            }
        }
    }

    /**
     * Shows no dialog. The block runs on dispatcher, which defaults to IO. Exceptions are caught
     * so they do not reach viewModelScope.
     */
    fun <T> launchLocal(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        block: suspend () -> T,
        onSuccess: (T) -> Unit = {},
        isShowDialog: Boolean = true
    ) {
        viewModelScope.launch {
            try {
                val data = withContext(dispatcher) { block() }
                onSuccess(data)
            } catch (e: Exception) {
                ApiErrorFactory.fromException(e)
            }
        }
    }

    /**
     * Uses postValue, so it can start from any thread. With isShowErrorToast true, a failure
     * reaches both the error callback and errorMessage.
     */
    fun <T> launchRequest(
        block: suspend CoroutineScope.() -> ApiResult<T>,
        success: (T) -> Unit,
        error: (ApiError) -> Unit = {},
        complete: () -> Unit = {},
        isShowDialog: Boolean = true,
        isShowErrorToast: Boolean = true,
    ) {
        if (isShowDialog) {
            dialogVisible.postValue(true)
            isLoading = true
        }
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    block().runCatching {
                        // For a result whose isSuccess() is false with code c and message m, an
                        // ApiError(c, m) is thrown here. getOrThrow rethrows it, and it is handled
                        // by the catch below.
                        if (isSuccess()) data() else throw ApiError(code(), msg())
                    }.getOrThrow()
                }
                success(data)
            } catch (e: Throwable) {
                error(ApiErrorFactory.fromThrowable(e))
                if (isShowErrorToast) errorMessage.postValue(ApiErrorFactory.fromThrowable(e).errMsg)
            } finally {
                if (isShowDialog) {
                    isLoading = false
                    dialogVisible.postValue(false)
                }
                complete()
            }
        }
    }
}
