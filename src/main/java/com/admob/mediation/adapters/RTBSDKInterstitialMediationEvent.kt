/*
 * Connects Google Mobile Ads interstitial mediation to the RTB SDK's fullscreen ad.
 * loadInterstitialAd stores the load callback, parses the server parameters through
 * RTBAdMobParameter, then builds an RTBFullscreenAd with a delegate and starts a load. The
 * delegate later resolves the stored callback with success or failure. On success, the
 * MediationInterstitialAdCallback returned by onSuccess is kept so that click, pause and resume
 * events can be forwarded. showAd only does something after a load has created fullscreenAd, and
 * it needs an Activity.
 */
package com.admob.mediation.adapters

import android.app.Activity
import android.content.Context
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.rtb.sdk.RTBBidInfo
import com.rtb.sdk.RTBFullscreenAd
import com.rtb.sdk.RTBFullscreenDelegate
import com.rtb.sdk.RTBFullscreenRequestConfiguration

class RTBSDKInterstitialMediationEvent : RTBSDKMediationCustomEvent(),
    MediationInterstitialAd {

    private var context: Context? = null
    /**
     * Set only when parsing succeeds, so while it is null showAd does nothing.
     */
    private var fullscreenAd: RTBFullscreenAd? = null
    /**
     * Kept because the load result arrives later through the delegate, not from load itself.
     */
    private var callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>? = null
    /**
     * Null until the ad loads, so interaction events that arrive earlier are dropped by the safe
     * calls.
     */
    private var listener: MediationInterstitialAdCallback? = null

    override fun loadInterstitialAd(
        adConfiguration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        Log.v(RTBSDKMediationCustomEvent.TAG, "Loading interstitial ad")

        this.callback = callback

        context = adConfiguration.context

        val parseResult = RTBAdMobParameter.parseConfiguration(adConfiguration)

        when (parseResult) {
            is RTBAdMobParameter.ParseParameterResult.Parameter -> {
                fullscreenAd = RTBFullscreenAd(adConfiguration.context)
                // The delegate is attached before load so that any outcome the load reports
                // reaches it.
                fullscreenAd?.delegate = createRTBFullscreenDelegate()

                // A missing forceCloseButtonForMraid value becomes false.
                val fullscreenRequestConfiguration = RTBFullscreenRequestConfiguration(
                    parseResult.placementId,
                    parseResult.bundleId,
                    parseResult.forceCloseButtonForMraid ?: false
                )

                fullscreenRequestConfiguration.sellerId = parseResult.sellerId

                // A false result means the request was not started and no delegate call will
                // follow, so failure is reported here. A true result leaves the outcome to the
                // delegate.
                if (fullscreenAd?.load(fullscreenRequestConfiguration) == false) {
                    Log.e(RTBSDKMediationCustomEvent.TAG, "Reload interstitial call failed")
                    callback.onFailure(
                        AdError(
                            AdRequest.ERROR_CODE_INVALID_REQUEST,
                            "Reload call failed",
                            "adsdk.example"
                        )
                    )
                }
            }

            is RTBAdMobParameter.ParseParameterResult.Error -> {
                Log.e(
                    RTBSDKMediationCustomEvent.TAG,
                    "Error parsing parameters for interstitial ad: ${parseResult.message}"
                )

                // The parser's message is passed through as the error text, and no ad object is
                // created.
                callback.onFailure(
                    AdError(
                        AdRequest.ERROR_CODE_INVALID_REQUEST,
                        parseResult.message,
                        "com.rtb.sdk"
                    )
                )
            }
        }

    }

    override fun showAd(context: Context) {
        Log.v(RTBSDKMediationCustomEvent.TAG, "Showing interstitial ad")
        // A non-Activity context is only logged, so neither the load callback nor the listener
        // hears about the failed show.
        if (context is Activity) {
            fullscreenAd?.show(context)
        } else {
            Log.e(
                RTBSDKMediationCustomEvent.TAG,
                "Cannot show interstitial ad - context is not an activity"
            )
        }
    }

    private fun createRTBFullscreenDelegate(): RTBFullscreenDelegate {
        return object : RTBFullscreenDelegate {
            override fun fullscreenAdDidReceiveAd(
                fullscreenAd: RTBFullscreenAd,
                bidInfo: RTBBidInfo,
                networkName: String
            ) {
                Log.d(RTBSDKMediationCustomEvent.TAG, "Interstitial ad loaded")
                // onSuccess returns the callback that receives later ad events, and it is stored
                // for the handlers below.
                listener = callback?.onSuccess(this@RTBSDKInterstitialMediationEvent)
            }

            override fun fullscreenAdDidFailToReceiveAd(
                fullscreenAd: RTBFullscreenAd,
                error: String,
                networkName: String
            ) {
                Log.d(RTBSDKMediationCustomEvent.TAG, "Error loading interstitial ad: ${error}")
                // The SDK's error text is only logged. The mediation layer always receives the
                // same generic message.
                callback?.onFailure(
                    AdError(
                        AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "RTB couldn't load ad",
                        "com.rtb.sdk"
                    )
                )
            }

            override fun fullscreenAdDidRecordClick(
                fullscreenAd: RTBFullscreenAd,
                networkName: String
            ) {
                Log.v(RTBSDKMediationCustomEvent.TAG, "Interstitial ad clicked")
                listener?.reportAdClicked()
            }

            override fun fullscreenAdDidPauseForAd(
                fullscreenAd: RTBFullscreenAd,
                networkName: String
            ) {
                Log.v(RTBSDKMediationCustomEvent.TAG, "Interstitial ad paused")
                // One pause event is reported to the mediation layer as both opened and left
                // application.
                listener?.onAdOpened()
                listener?.onAdLeftApplication()
            }

            override fun fullscreenAdDidResumeAfterAd(
                fullscreenAd: RTBFullscreenAd,
                networkName: String
            ) {
                Log.v(RTBSDKMediationCustomEvent.TAG, "Interstitial ad resumed")
                // Resuming after the ad is treated as the ad being closed.
                listener?.onAdClosed()
            }
        }
    }
}
