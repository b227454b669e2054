package com.ellano.qrcodeapp.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.dialog.AgreementDialog
import com.ellano.qrcodeapp.viewmodel.AdViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.action.AdConfigAction
import app.ads.ExpressCallback
import app.ads2.AdDispatcher
import app.barcode.event.AdEvent
import admodel.AdBean
import admodel.AdCodes
import config.AppConfig
import repository.BarCodeRepository
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {
    private var composeView: ComposeView? = null
    private var adLayout: FrameLayout? = null
    private val adViewModel: AdViewModel = AdViewModel()
    /**
     * Read from the launch intent and false when the extra is absent; true makes the ad path
     * finish this activity instead of opening MainActivity, and selects launch mode 2.
     */
    private var isHot: Boolean = false
    /**
     * Guards the agreement callback so SDK setup and the config request run at most once, even if
     * onAgreement fires again.
     */
    private var adShown = false
    /**
     * Cleared on every pause, so onResume only calls checkAdAndExit when this was set to true
     * after the most recent pause.
     */
    var adLoaded: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        adLayout = findViewById(R.id.layout_ad)
        composeView = findViewById(R.id.compose_view)
        isHot = intent.getBooleanExtra("isHot", false)
        // Until privacy is accepted, nothing is initialised; SDKs start only after the user
        // agrees, and dismissing the dialog finishes the activity without loading ads or opening
        // MainActivity.
        if (!AppConfig.isPrivacyAccepted()) {
            composeView!!.visibility = View.VISIBLE
            composeView!!.setContent {
                AgreementDialog(
                    onAgreement = {
                        if (!adShown) {
                            initSdks()
                            getAdConfig()
                            adShown=true
                        }
                    },
                    onDismissRequest = {finish()}
                )
            }
        } else {
            // A hot launch skips the config request and reads ad codes from whatever
            // BarCodeRepository already holds, using launch mode 2.
            if (isHot) {
                launchMode = 2
                showSplashAd()
            } else {
                getAdConfig()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (adLoaded) {
            checkAdAndExit()
        }
    }

    override fun onPause() {
        super.onPause()
        adLoaded = false
    }


    private fun getAdConfig() {
        lifecycleScope.launch {
            // Collection restarts each time the activity reaches STARTED and is cancelled when it
            // stops, so ad events are only handled while the activity is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                adViewModel.eventFlow.collect(AdStateCollector(this@SplashActivity))
            }
        }
        adViewModel.onAction(AdConfigAction.AdConfig)
    }

    private class AdStateCollector(private val activity: SplashActivity) :
        FlowCollector<AdEvent> {
        override suspend fun emit(value: AdEvent) {
            activity.handleAdState(value)
        }
    }

    /**
     * A non-empty config replaces the cache and then decides between the splash ad and
     * MainActivity; an empty config or a load failure goes straight to MainActivity.
     */
    private suspend fun handleAdState(state: AdEvent) {
        when (state) {
            is AdEvent.ConfigLoaded -> {
                if (state.config.isNotEmpty()) {
                    // Clearing before adding keeps only the latest config in the shared cache, so
                    // a repeated load does not add duplicate entries.
                    BarCodeRepository.cachedList.clear()
                    BarCodeRepository.cachedList.addAll(state.config)
                    if (BarCodeRepository.isEnabled(1, AppConfig.getSplashMode())) {
                        showSplashAd()
                    } else {
                        goToMain()
                    }
                } else {
                    goToMain()
                }
            }

            is AdEvent.LoadFailed -> goToMain()
        }
    }

    private fun goToMain() {
        // Resets the application's ad-showing flag before leaving the splash screen.
        MyApplication.requireInstance().setAdShowing(false)
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        finish()
    }

    /**
     * Runs only from the agreement callback, after the user accepts the privacy terms.
     */
    private fun initSdks() {
        AppConfig.init()
        MyApplication.requireInstance().initThirdParty()
        MyApplication.requireInstance().initAdSdk()
        MyApplication.requireInstance().initTracking()
    }

    /**
     * A hot launch just finishes, returning to whatever lay beneath; a cold launch opens
     * MainActivity first, then finishes.
     */
    private fun checkAdAndExit() {
        if (adLoaded) {
            if (isHot) {
                finish()
            } else {
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    /**
     * Defaults to 1 for cold starts; onCreate sets it to 2 before a hot-start ad, and showSplashAd
     * passes it to BarCodeRepository to pick ad codes and ad types.
     */
    private var launchMode = 1
    private fun showSplashAd() {
        MyApplication.requireInstance().setLastActiveTime(Date().time)
        val adCodes: AdCodes? = BarCodeRepository.getAdCodes(launchMode)
        // When the repository has no codes for this mode, adCodes is null, so null is passed as
        // config.
        val adBean = adCodes?.run {
            AdBean(elnoto_code, csj_code, ks_code, ylh_code, jh_code)
        }
        // Launched on the main dispatcher because loadExpress receives the activity and its ad
        // layout.
        CoroutineScope(Dispatchers.Main).launch {
            AdDispatcher.loadExpress(
                activity = this@SplashActivity,
                adLayout = adLayout!!,
                callback = object : ExpressCallback {
                    override fun onAdClicked() {
                    }

                    // Closing the ad and failing to load it both end the splash the same way: a
                    // hot launch finishes, and a cold launch goes to MainActivity.
                    override fun onAdClosed() {
                        if (isHot) {
                            finish()
                        } else {
                            goToMain()
                        }
                    }

                    override fun onAdShow() {

                    }

                    override fun onError(errorMessage: String) {
                        if (isHot) {
                            finish()
                        } else {
                            goToMain()
                        }
                    }

                },
                adTypes = BarCodeRepository.getAdTypes(launchMode),
                config = adBean,
                skip = AppConfig.config().isSkipEnabled(),
                logo = AppConfig.config().isLogoEnabled(),
                customerId = AppConfig.config().splashCode
            )
        }
    }
}
