// Stand-in for the RTB SDK, which an app ships beside this adapter and which can't be had here:
// the version, the request configurations and the delegates that the adapter uses. It reaches no
// ad exchange; its ads (the other files here) answer with test ads.
package com.rtb.sdk

import android.os.Handler
import android.os.Looper

object RTBSDKManager {
    var sdkVersion = "v1.2.3"
}

class RTBBidInfo

enum class RTBBannerSize(val width: Int, val height: Int) {
    banner320x50(320, 50),
    banner728x90(728, 90),
    banner300x250(300, 250)
}

class RTBBannerRequestConfiguration(val placementId: Int, val bundleId: String) {
    var sellerId: String? = null
}

class RTBFullscreenRequestConfiguration(
    val placementId: Int,
    val bundleId: String,
    val forceCloseButtonForMraid: Boolean
) {
    var sellerId: String? = null
}

class RTBRewardedVideoRequestConfiguration(
    val placementId: Int,
    val bundleId: String,
    val muteOnStart: Boolean
) {
    private var sellerId: String? = null

    fun setSellerId(sellerId: String?) {
        this.sellerId = sellerId
    }
}

class RTBNativeAdRequestConfiguration(val placementId: Int, val bundleId: String) {
    var sellerId: String? = null
}

/** Answers later on the main looper, as the exchange's answer would arrive. */
internal fun answer(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

internal const val NETWORK_NAME = "RTB"

interface RTBBannerViewDelegate {
    fun bannerViewDidReceiveAd(bannerView: RTBBannerView, bidInfo: RTBBidInfo, networkName: String)
    fun bannerViewDidFailToReceiveAd(bannerView: RTBBannerView, error: String, networkName: String)
    fun bannerViewDidRecordClick(bannerView: RTBBannerView, networkName: String)
    fun bannerViewDidPauseForAd(bannerView: RTBBannerView, networkName: String)
    fun bannerViewDidResumeAfterAd(bannerView: RTBBannerView, networkName: String)
    fun bannerViewDidFailToRender(error: String, networkName: String)
}

interface RTBFullscreenDelegate {
    fun fullscreenAdDidReceiveAd(fullscreenAd: RTBFullscreenAd, bidInfo: RTBBidInfo, networkName: String)
    fun fullscreenAdDidFailToReceiveAd(fullscreenAd: RTBFullscreenAd, error: String, networkName: String)
    fun fullscreenAdDidRecordClick(fullscreenAd: RTBFullscreenAd, networkName: String)
    fun fullscreenAdDidPauseForAd(fullscreenAd: RTBFullscreenAd, networkName: String)
    fun fullscreenAdDidResumeAfterAd(fullscreenAd: RTBFullscreenAd, networkName: String)
}

interface RTBRewardedVideoDelegate {
    fun rewardedVideoAdDidReceiveAd(rewardedVideoAd: RTBRewardedVideoAd, bidInfo: RTBBidInfo, networkName: String)
    fun rewardedVideoAdDidFailToReceiveAd(rewardedVideoAd: RTBRewardedVideoAd, errorMessage: String, networkName: String)
    fun rewardedVideoAdDidRecordClick(rewardedVideoAd: RTBRewardedVideoAd, networkName: String)
    fun rewardedVideoAdDidPauseForAd(rewardedVideoAd: RTBRewardedVideoAd, networkName: String)
    fun rewardedVideoAdDidResumeAfterAd(rewardedVideoAd: RTBRewardedVideoAd, networkName: String)
    fun rewardedVideoAdDidReceiveReward(rewardedVideoAd: RTBRewardedVideoAd, networkName: String)
}

interface RTBNativeAdLoadDelegate {
    fun nativeAdDidReceiveAd(nativeAd: RTBNativeAd, bidInfo: RTBBidInfo, networkName: String)
    fun nativeAdDidFailToReceiveAd(errorMessage: String, networkName: String)
}

interface RTBNativeAdInteractionDelegate {
    fun nativeAdDidRecordClick(nativeAd: RTBNativeAd, networkName: String)
    fun nativeAdDidPauseForAd(nativeAd: RTBNativeAd, networkName: String)
    fun nativeAdDidResumeAfterAd(nativeAd: RTBNativeAd, networkName: String)
}
