/*
 * Adapts an RTB SDK rewarded video ad to the Google Mobile Ads mediation rewarded interface.
 * Loading parses the mediation configuration, builds an RTBRewardedVideoAd with a delegate, and
 * starts a load; the delegate then reports success or failure through the stored load callback. On
 * success, that callback returns a MediationRewardedAdCallback, which is kept as the listener.
 * Later delegate events (click, pause, resume, reward) are forwarded to it. showAd is therefore
 * only useful after a successful load, and it needs an Activity context.
 */
package com.admob.mediation.adapters

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.rewarded.RewardItem
import com.rtb.sdk.RTBBidInfo
import com.rtb.sdk.RTBRewardedVideoAd
import com.rtb.sdk.RTBRewardedVideoDelegate
import com.rtb.sdk.RTBRewardedVideoRequestConfiguration

class RTBSDKRewardedVideoMediationEvent : RTBSDKMediationCustomEvent(), MediationRewardedAd{
    private var rewardedAd: RTBRewardedVideoAd? = null
    /**
     * Kept because the load outcome arrives later, in the delegate, not from loadRewardedAd
     * itself.
     */
    private var callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>? = null
    /**
     * Stays null until the load succeeds, so any event arriving earlier is silently dropped by the
     * safe calls below.
     */
    private var listener: MediationRewardedAdCallback? = null
    private var context: Context? = null

    override fun loadRewardedAd(adConfiguration: MediationRewardedAdConfiguration, callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>) {
        Log.v(RTBSDKMediationCustomEvent.TAG, "Loading rewarded video ad")
        this.callback = callback
        this.context = adConfiguration.context
        when (val result = RTBAdMobParameter.parseConfiguration(adConfiguration)) {
            is RTBAdMobParameter.ParseParameterResult.Parameter -> {
                rewardedAd = RTBRewardedVideoAd(adConfiguration.context).also {
                    it.setDelegate(createRTBRewardedAdDelegate())
                }
                val requestConfiguration = RTBRewardedVideoRequestConfiguration(
                    result.placementId, result.bundleId, result.muteOnStart ?: false)
                requestConfiguration.setSellerId(result.sellerId)
                // rewardedAd was just assigned, so only an explicit false return from load reaches
                // this branch, and it is reported at once as an invalid request.
                if (rewardedAd?.load(requestConfiguration) == false) {
                    Log.e(RTBSDKMediationCustomEvent.TAG, "Reload rewarded video call failed")
                    callback.onFailure(AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Reload call failed", "rtb.com"))
                }
            }
            is RTBAdMobParameter.ParseParameterResult.Error -> {
                Log.e(RTBSDKMediationCustomEvent.TAG, "Error parsing parameters for rewarded video ad: ${result.message}")
                callback.onFailure(AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, result.message, "com.rtb.sdk"))
            }
        }
    }

    override fun showAd(context: Context) {
        Log.v(RTBSDKMediationCustomEvent.TAG, "Showing rewarded video ad")
        // The SDK shows from an Activity. Any other context is reported as a show failure, but
        // only if a listener exists, that is, after a successful load.
        if (context is Activity) {
            rewardedAd?.show(context)
        } else {
            Log.e(RTBSDKMediationCustomEvent.TAG, "Cannot show rewarded video ad - context is not an activity")
            listener?.onAdFailedToShow(AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Cannot show rewarded video ad - context is not an activity", "com.rtb.sdk"))
        }
    }

    private fun createRTBRewardedAdDelegate(): RTBRewardedVideoDelegate {
        return object : RTBRewardedVideoDelegate {
            override fun rewardedVideoAdDidReceiveAd(
                rewardedVideoAd: RTBRewardedVideoAd,
                bidInfo: RTBBidInfo,
                networkName: String
            ) {
                Log.d(RTBSDKMediationCustomEvent.TAG, "Rewarded video ad loaded")
                // onSuccess hands back the callback that every later event goes through; storing
                // it here is what connects the delegate methods below to the mediation layer.
                listener = callback?.onSuccess(this@RTBSDKRewardedVideoMediationEvent)
            }

            override fun rewardedVideoAdDidFailToReceiveAd(
                rewardedVideoAd: RTBRewardedVideoAd,
                errorMessage: String,
                networkName: String
            ) {
                Log.d(RTBSDKMediationCustomEvent.TAG, "Error loading rewarded video ad: $errorMessage")
                // The SDK's error message is only logged; the mediation layer always receives the
                // same fixed code and message.
                callback?.onFailure(AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "RTB couldn't load ad", "com.rtb.sdk"))
            }

            override fun rewardedVideoAdDidRecordClick(rewardedVideoAd: RTBRewardedVideoAd, networkName: String) {
                Log.v(RTBSDKMediationCustomEvent.TAG, "Rewarded video ad clicked")
                listener?.reportAdClicked()
            }

            // Pausing for the ad marks it as opened, shown and started
            override fun rewardedVideoAdDidPauseForAd(rewardedVideoAd: RTBRewardedVideoAd, networkName: String) {
                Log.v(RTBSDKMediationCustomEvent.TAG, "Rewarded video ad paused")
                listener?.onAdOpened()
                listener?.reportAdImpression()
                listener?.onVideoStart()
            }

            /**
             * Resuming after the ad is the only signal treated as the ad being closed.
             */
            override fun rewardedVideoAdDidResumeAfterAd(rewardedVideoAd: RTBRewardedVideoAd, networkName: String) {
                Log.v(RTBSDKMediationCustomEvent.TAG, "Rewarded video ad resumed")
                listener?.onAdClosed()
            }

            override fun rewardedVideoAdDidReceiveReward(rewardedVideoAd: RTBRewardedVideoAd, networkName: String) {
                Log.v(RTBSDKMediationCustomEvent.TAG, "Rewarded video ad rewarded")
                listener?.onVideoComplete()
                // No reward amount comes from the SDK here, so the default reward item is
                // reported, right after the video is marked complete.
                listener?.onUserEarnedReward(RewardItem.DEFAULT_REWARD)
            }
        }
    }
}
