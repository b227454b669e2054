/*
 * Returned from a DisposableEffect, it removes three LiveData observers when the effect leaves
 * composition or restarts. Each observer is removed only from the LiveData it was paired with in
 * the constructor.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class ObserverDisposable(
    val first: MutableLiveData<Any>,
    val firstObserver: Observer<Any>,
    val second: MutableLiveData<Any>,
    val secondObserver: Observer<Any>,
    val third: MutableLiveData<Any>,
    val thirdObserver: Observer<Any>,
) : DisposableEffectResult {

    override fun dispose() {
        first.removeObserver(firstObserver)
        second.removeObserver(secondObserver)
        third.removeObserver(thirdObserver)
    }
}
