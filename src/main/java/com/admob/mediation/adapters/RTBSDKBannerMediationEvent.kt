/*
 * Loads an RTB banner for AdMob mediation. loadBannerAd parses the server parameters. On an Error
 * it fails the load callback right away; otherwise it builds an RTBBannerView with a mapped size
 * and a delegate, then starts the load. The delegate turns SDK events into AdMob calls: success
 * stores the callback that onSuccess returns, and later click, pause and resume events are
 * forwarded through it. Events that arrive before success are dropped by the null-safe calls.
 * getView hands AdMob the banner, or an empty placeholder view if none was built.
 */
package com.admob.mediation.adapters

import android.content.Context
import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.rtb.sdk.RTBBannerRequestConfiguration
import com.rtb.sdk.RTBBannerSize
import com.rtb.sdk.RTBBannerView
import com.rtb.sdk.RTBBannerViewDelegate
import com.rtb.sdk.RTBBidInfo

class RTBSDKBannerMediationEvent: RTBSDKMediationCustomEvent(), MediationBannerAd {

    /**
     * Stays null when parsing fails, so getView falls back to a placeholder.
     */
    private var bannerView: RTBBannerView? = null
    private var loadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>? = null
    /**
     * Null until onSuccess returns a callback; the delegate's click, open and close reports go
     * through it.
     */
    private var listener: MediationBannerAdCallback? = null
    /**
     * Saved only so getView can build its placeholder View.
     */
    private var context: Context? = null
    override fun getView(): View {
        return bannerView ?: View(context)
    }

    override fun loadBannerAd(
        adConfiguration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        Log.v(RTBSDKMediationCustomEvent.TAG, "Loading banner ad")
        // Both values are stored before parsing, so the delegate and getView can reach them
        // whichever branch runs.
        this.loadCallback = callback
        this.context = adConfiguration.context

        val parameters = RTBAdMobParameter.parseConfiguration(adConfiguration)
        when (parameters) {
            is RTBAdMobParameter.ParseParameterResult.Error -> {
                Log.e(RTBSDKMediationCustomEvent.TAG,
                    "Error parsing parameters for banner ad: ${parameters.message}")
                callback.onFailure(AdError(
                    AdRequest.ERROR_CODE_INVALID_REQUEST,
                    parameters.message,
                    "com.rtb.sdk"
                ))
            }
            is RTBAdMobParameter.ParseParameterResult.Parameter -> {
                // Sizes other than the three mapped ones give null, and the view then keeps its
                // own default size.
                val mappedSize = getBannerSize(adConfiguration.adSize)
                val requestConfig = RTBBannerRequestConfiguration(
                    parameters.placementId,
                    parameters.bundleId
                ).apply {
                    // sellerId may be null when the JSON has no string under that key.
                    sellerId = parameters.sellerId
                }

                // The view is assigned to bannerView, so getView returns it once AdMob asks after
                // onSuccess.
                this.bannerView = RTBBannerView(adConfiguration.context).apply {
                    mappedSize?.let { bannerSize = it }
                    // The delegate is set before load(requestConfig) so that the callbacks of this
                    // load reach it.
                    delegate = createRTBBannerViewDelegate()
                    load(requestConfig)
                }
            }
        }
    }

    /**
     * Maps by exact AdSize constant, for example AdSize.LEADERBOARD gives banner728x90. Any other
     * size returns null.
     */
    private fun getBannerSize(size: AdSize): RTBBannerSize? {
        return when (size) {
            AdSize.BANNER -> RTBBannerSize.banner320x50
            AdSize.LEADERBOARD -> RTBBannerSize.banner728x90
            AdSize.MEDIUM_RECTANGLE -> RTBBannerSize.banner300x250
            else -> null
        }
    }

    private fun createRTBBannerViewDelegate(): RTBBannerViewDelegate {
        return object : RTBBannerViewDelegate {
            override fun bannerViewDidReceiveAd(
                bannerView: RTBBannerView,
                bidInfo: RTBBidInfo,
                networkName: String
            ) {
                Log.d(RTBSDKMediationCustomEvent.TAG, "Banner ad loaded")
                // AdMob returns the event callback from onSuccess; keeping it in listener links
                // later view events to this ad.
                listener = loadCallback?.onSuccess(this@RTBSDKBannerMediationEvent)
            }

            override fun bannerViewDidFailToReceiveAd(
                bannerView: RTBBannerView,
                error: String,
                networkName: String
            ) {
                Log.d(RTBSDKMediationCustomEvent.TAG, "Error loading banner ad: $error")
                // Every SDK load failure is reported with ERROR_CODE_INVALID_REQUEST, and the SDK
                // message is kept in the text.
                loadCallback?.onFailure(AdError(
                    AdRequest.ERROR_CODE_INVALID_REQUEST,
                    "RTB couldn't load ad. Error message: $error",
                    "com.rtb.sdk"
                ))
            }

            override fun bannerViewDidRecordClick(
                bannerView: RTBBannerView,
                networkName: String
            ) {
                Log.v(RTBSDKMediationCustomEvent.TAG, "Banner ad clicked")
                listener?.reportAdClicked()
            }

            /**
             * A pause for the ad is reported to AdMob as both an opened ad and leaving the
             * application.
             */
            override fun bannerViewDidPauseForAd(bannerView: RTBBannerView, networkName: String) {
                Log.v(RTBSDKMediationCustomEvent.TAG, "Banner ad paused")
                listener?.onAdOpened()
                listener?.onAdLeftApplication()
            }

            override fun bannerViewDidResumeAfterAd(
                bannerView: RTBBannerView,
                networkName: String
            ) {
                Log.v(RTBSDKMediationCustomEvent.TAG, "Banner ad resumed")
                // Resuming after the ad is the matching close event for the open reported on
                // pause.
                listener?.onAdClosed()
            }

            /**
             * Render errors go through loadCallback rather than listener, as another load failure.
             */
            override fun bannerViewDidFailToRender(error: String, networkName: String) {
                Log.e(RTBSDKMediationCustomEvent.TAG, "Error rendering banner ad: $error")
                loadCallback?.onFailure(AdError(
                    AdRequest.ERROR_CODE_INVALID_REQUEST,
                    "RTB couldn't render ad. Error message: $error",
                    "com.rtb.sdk"
                ))
            }
        }
    }
}
