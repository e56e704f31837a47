/*
 * Drives each RTB custom event through AdMob's lifecycle and prints every step. It creates the
 * event by class name, initializes it, and loads the format the adapter implements with an
 * AdMobHost as the callback. It then waits on the main looper for the answer and uses the loaded
 * ad as AdMob would: it takes a banner's view, shows a fullscreen ad, or reads a native ad's
 * assets and tracks its views.
 */
package com.admob.mediation.adapters

import android.view.View
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.NativeAdMapper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The adapter's start: plays AdMob's part for a custom event, asserting nothing.
 * `mvn -q test -Dtest=AdMobHostExample [-Dadapter=CLASS] [-Dparameter=JSON]`
 */
@RunWith(RobolectricTestRunner::class)
class AdMobHostExample {

    @Test
    fun run() {
        // Without -Dadapter, all four events run in order. A given value is used as is, so it must
        // be a fully qualified class name.
        val adapters = System.getProperty("adapter")?.let { listOf(it) } ?: listOf(
            "RTBSDKBannerMediationEvent", "RTBSDKInterstitialMediationEvent",
            "RTBSDKRewardedVideoMediationEvent", "RTBSDKNativeAdMediationEvent"
        ).map { "com.admob.mediation.adapters.$it" }
        // The default leaves out the two optional flags that FULL_PARAMETER sets.
        val parameter = System.getProperty("parameter")
            ?: """{"placementId": 7, "bundleId": "com.example.app", "sellerId": "s1"}"""
        adapters.forEach { play(it, parameter) }
    }

    private fun play(className: String, parameter: String) {
        println("$className with parameter $parameter")
        // The class needs a public no-argument constructor. A class that is not an Adapter fails
        // here with ClassCastException.
        val adapter = Class.forName(className).getDeclaredConstructor().newInstance() as Adapter
        adapter.initialize(context, object : InitializationCompleteCallback {
            override fun onInitializationSucceeded() = println("  onInitializationSucceeded")
        }, emptyList())
        println("  versionInfo ${adapter.getVersionInfo()}, sdkVersionInfo ${adapter.getSDKVersionInfo()}")

        val host = AdMobHost(print = true)
        val parameters = serverParameters(parameter)
        // Picks the load method by the ad interface the adapter itself implements, checking banner
        // first; anything else is tried as native. The type arguments of loadCallback are inferred
        // from each load method's callback parameter.
        when (adapter) {
            is MediationBannerAd -> adapter.loadBannerAd(
                MediationBannerAdConfiguration(context, parameters, AdSize.BANNER), host.loadCallback())
            is MediationInterstitialAd -> adapter.loadInterstitialAd(
                MediationInterstitialAdConfiguration(context, parameters), host.loadCallback())
            is MediationRewardedAd -> adapter.loadRewardedAd(
                MediationRewardedAdConfiguration(context, parameters), host.loadCallback())
            else -> adapter.loadNativeAdMapper(
                MediationNativeAdConfiguration(context, parameters), host.loadCallback())
        }
        // Stops on either outcome. If neither comes in time, host.ad stays null, the when below
        // matches nothing, and the run just prints less.
        idleUntil { host.ad != null || host.error != null }

        // Dispatches on the object handed to onSuccess, not on the adapter. Fullscreen ads get a
        // fresh Activity because FullscreenTest shows that a plain context is refused.
        when (val ad = host.ad) {
            is MediationBannerAd -> println("  getView: ${ad.getView().javaClass.name}")
            is MediationInterstitialAd -> ad.showAd(activity())
            is MediationRewardedAd -> ad.showAd(activity())
            is NativeAdMapper -> {
                println("  headline: ${ad.headline}, body: ${ad.body}, callToAction: ${ad.callToAction}")
                println("  starRating: ${ad.starRating}, advertiser: ${ad.advertiser}")
                // Icon and images may be null; the safe calls then print null sizes.
                val icon = ad.icon?.getDrawable()
                val image = ad.images?.firstOrNull()?.getDrawable()
                println("  icon: ${icon?.intrinsicWidth}x${icon?.intrinsicHeight}, " +
                    "image: ${image?.intrinsicWidth}x${image?.intrinsicHeight}")
                ad.trackViews(View(context), mapOf("headline" to View(context)), emptyMap())
                println("  trackViews called")
            }
        }
    }
}
