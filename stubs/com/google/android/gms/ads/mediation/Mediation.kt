// Stand-in for the Google Mobile Ads SDK's mediation API (the host), which can't be had here: only
// what the adapter calls. AdMob creates the configurations and implements the callbacks.
package com.google.android.gms.ads.mediation

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardItem

abstract class Adapter {
    abstract fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    )

    abstract fun getSDKVersionInfo(): VersionInfo

    abstract fun getVersionInfo(): VersionInfo

    open fun loadBannerAd(
        adConfiguration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) = callback.onFailure(unsupported("banner"))

    open fun loadInterstitialAd(
        adConfiguration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) = callback.onFailure(unsupported("interstitial"))

    open fun loadRewardedAd(
        adConfiguration: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) = callback.onFailure(unsupported("rewarded"))

    open fun loadNativeAdMapper(
        adConfiguration: MediationNativeAdConfiguration,
        callback: MediationAdLoadCallback<NativeAdMapper, MediationNativeAdCallback>
    ) = callback.onFailure(unsupported("native"))

    private fun unsupported(format: String) =
        AdError(0, "${javaClass.name} does not support $format ads", "com.google.android.gms.ads")
}

interface InitializationCompleteCallback {
    fun onInitializationSucceeded()
}

class MediationConfiguration

open class MediationAdConfiguration(val context: Context, val serverParameters: Bundle)

class MediationBannerAdConfiguration(context: Context, serverParameters: Bundle, val adSize: AdSize) :
    MediationAdConfiguration(context, serverParameters)

class MediationInterstitialAdConfiguration(context: Context, serverParameters: Bundle) :
    MediationAdConfiguration(context, serverParameters)

class MediationRewardedAdConfiguration(context: Context, serverParameters: Bundle) :
    MediationAdConfiguration(context, serverParameters)

class MediationNativeAdConfiguration(context: Context, serverParameters: Bundle) :
    MediationAdConfiguration(context, serverParameters)

interface MediationAdLoadCallback<A, C> {
    fun onSuccess(ad: A): C
    fun onFailure(adError: AdError)
}

interface MediationBannerAd {
    fun getView(): View
}

interface MediationInterstitialAd {
    fun showAd(context: Context)
}

interface MediationRewardedAd {
    fun showAd(context: Context)
}

/**
 * Unlike the SDK, where the banner, interstitial and native callbacks also inherit
 * reportAdImpression from MediationAdCallback, these callback interfaces in this stub declare only
 * the methods listed.
 */
interface MediationBannerAdCallback {
    fun reportAdClicked()
    fun onAdOpened()
    fun onAdLeftApplication()
    fun onAdClosed()
}

interface MediationInterstitialAdCallback {
    fun reportAdClicked()
    fun onAdOpened()
    fun onAdLeftApplication()
    fun onAdClosed()
}

interface MediationRewardedAdCallback {
    fun reportAdClicked()
    fun reportAdImpression()
    fun onAdOpened()
    fun onAdFailedToShow(adError: AdError)
    fun onVideoStart()
    fun onVideoComplete()
    fun onUserEarnedReward(rewardItem: RewardItem)
    fun onAdClosed()
}

interface MediationNativeAdCallback {
    fun reportAdClicked()
    fun onAdOpened()
    fun onAdLeftApplication()
    fun onAdClosed()
}

open class NativeAdMapper {
    var headline: String? = null
    var body: String? = null
    var callToAction: String? = null
    var starRating: Double? = null
    var advertiser: String? = null
    var icon: NativeAd.Image? = null
    var images: List<NativeAd.Image>? = null

    open fun trackViews(
        containerView: View,
        clickableAssetViews: Map<String, View>,
        nonClickableAssetViews: Map<String, View>
    ) {
    }
}
