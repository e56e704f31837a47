/*
 * Checks behaviour that all four events share. Initialization reports success at once, and both
 * version infos come from RTBSDKManager.sdkVersion. A parameter lacking bundleId fails every
 * format the same way, synchronously and with no other report.
 */
package com.admob.mediation.adapters

import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.AdSize
import com.rtb.sdk.RTBSDKManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdapterTest {

    @Test
    fun initializeReportsSuccess() {
        // The flag is asserted right after initialize, with no looper idling, so the callback is
        // expected to run synchronously.
        var succeeded = false
        RTBSDKNativeAdMediationEvent().initialize(context, object : InitializationCompleteCallback {
            override fun onInitializationSucceeded() {
                succeeded = true
            }
        }, emptyList())
        assertTrue(succeeded)
    }

    @Test
    fun versionsComeFromTheSdkVersion() {
        val event = RTBSDKInterstitialMediationEvent()
        // The version v1.2.3 is expected to become 1.2.3 for both the adapter and the SDK version.
        assertEquals(VersionInfo(1, 2, 3), event.getVersionInfo())
        assertEquals(VersionInfo(1, 2, 3), event.getSDKVersionInfo())
        val version = RTBSDKManager.sdkVersion
        // A version of only two parts, v2.1, is expected to give 0.0.0. RTBSDKManager is a
        // singleton object, so finally must restore it or later tests in the same JVM would see
        // v2.1.
        try {
            RTBSDKManager.sdkVersion = "v2.1"
            assertEquals(VersionInfo(0, 0, 0), event.getVersionInfo())
        } finally {
            RTBSDKManager.sdkVersion = version
        }
    }

    @Test
    fun everyEventReportsAParseError() {
        // Has a placementId but no bundleId.
        val parameters = serverParameters("""{"placementId": 7}""")
        val banner = RTBSDKBannerMediationEvent()
        val hosts = List(4) { AdMobHost() }
        banner.loadBannerAd(
            MediationBannerAdConfiguration(context, parameters, AdSize.BANNER), hosts[0].loadCallback())
        RTBSDKInterstitialMediationEvent().loadInterstitialAd(
            MediationInterstitialAdConfiguration(context, parameters), hosts[1].loadCallback())
        RTBSDKRewardedVideoMediationEvent().loadRewardedAd(
            MediationRewardedAdConfiguration(context, parameters), hosts[2].loadCallback())
        RTBSDKNativeAdMediationEvent().loadNativeAdMapper(
            MediationNativeAdConfiguration(context, parameters), hosts[3].loadCallback())
        // Nothing is idled, so each failure must arrive inside its load call. A size of one means
        // onFailure was the only report.
        for (host in hosts) {
            assertEquals("Configuration does not have two required parts", host.error?.message)
            assertEquals(1, host.events.size)
        }
        assertEquals(AdRequest.ERROR_CODE_INVALID_REQUEST, hosts[0].error?.code)
        // After a failed load the banner still returns a view, and it is exactly View rather than
        // RTBBannerView.
        assertEquals(View::class.java, banner.getView().javaClass)
    }
}
