/*
 * Checks the interstitial and rewarded events against the RTB fullscreen ads, whose show calls the
 * delegate at once. Each helper loads with FULL_PARAMETER and returns the SDK ad through last.
 * Tests idle for the fill, show with an Activity and compare the whole event list. They also cover
 * a non-Activity context and load failures.
 */
package com.admob.mediation.adapters

import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.rewarded.RewardItem
import com.rtb.sdk.RTBFullscreenAd
import com.rtb.sdk.RTBRewardedVideoAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FullscreenTest {

    /**
     * Both events in one test report to this single host, so their events share one list.
     */
    private val host = AdMobHost()
    private val interstitial = RTBSDKInterstitialMediationEvent()
    private val rewarded = RTBSDKRewardedVideoMediationEvent()

    private fun loadInterstitial(): RTBFullscreenAd {
        val parameters = serverParameters(FULL_PARAMETER)
        interstitial.loadInterstitialAd(MediationInterstitialAdConfiguration(context, parameters), host.loadCallback())
        return RTBFullscreenAd.last!!
    }

    private fun loadRewarded(): RTBRewardedVideoAd {
        val parameters = serverParameters(FULL_PARAMETER)
        rewarded.loadRewardedAd(MediationRewardedAdConfiguration(context, parameters), host.loadCallback())
        return RTBRewardedVideoAd.last!!
    }

    @Test
    fun loadsAndShowsAnInterstitial() {
        val ad = loadInterstitial()
        idleUntil { host.ad != null }
        assertSame(interstitial, host.ad)
        // The flag and the seller from FULL_PARAMETER are expected to reach the request
        // configuration.
        assertTrue(ad.configuration!!.forceCloseButtonForMraid)
        assertEquals("s1", ad.configuration!!.sellerId)
        interstitial.showAd(activity())
        // Pause and resume are expected to give onAdOpened and onAdLeftApplication, then
        // onAdClosed, with no impression report.
        assertEquals(listOf("onSuccess", "onAdOpened", "onAdLeftApplication", "onAdClosed"), host.events)
    }

    @Test
    fun loadsAndShowsARewardedVideo() {
        val ad = loadRewarded()
        idleUntil { host.ad != null }
        assertSame(rewarded, host.ad)
        assertTrue(ad.configuration!!.muteOnStart)
        rewarded.showAd(activity())
        // The rewarded ad's pause, reward and resume calls are expected to produce these six
        // events in this order.
        assertEquals(
            listOf("onSuccess", "onAdOpened", "reportAdImpression", "onVideoStart", "onVideoComplete",
                "onUserEarnedReward(1)", "onAdClosed"),
            host.events
        )
        // Expects the very DEFAULT_REWARD object, whose amount of 1 appears in the recorded event.
        assertSame(RewardItem.DEFAULT_REWARD, host.reward)
    }

    @Test
    fun showsNothingWithoutAnActivity() {
        loadInterstitial()
        loadRewarded()
        // Two onSuccess entries mean both fills have arrived.
        idleUntil { host.events.size == 2 }
        // Given a plain context, the interstitial is expected to report nothing at all, while the
        // rewarded ad reports onAdFailedToShow.
        interstitial.showAd(context)
        assertEquals(listOf("onSuccess", "onSuccess"), host.events)
        rewarded.showAd(context)
        assertEquals(
            "onAdFailedToShow(Cannot show rewarded video ad - context is not an activity)",
            host.events.last()
        )
    }

    @Test
    fun reportsTheSdksLoadFailures() {
        val fullscreenAd = loadInterstitial()
        fullscreenAd.delegate!!.fullscreenAdDidFailToReceiveAd(fullscreenAd, "no fill", "RTB")
        assertEquals("RTB couldn't load ad", host.error?.message)
        // Cleared so that the second assertion cannot pass on the first failure's leftover error.
        host.error = null
        val rewardedAd = loadRewarded()
        rewardedAd.getDelegate()!!.rewardedVideoAdDidFailToReceiveAd(rewardedAd, "no fill", "RTB")
        assertEquals("RTB couldn't load ad", host.error?.message)
    }
}
