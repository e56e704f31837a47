/*
 * Checks the banner event against RTBBannerView. Each test loads with FULL_PARAMETER and then
 * makes the delegate calls an exchange would make, checking the AdMob callbacks each one produces.
 * load reaches the view through RTBBannerView.last, so the adapter must construct the view inside
 * loadBannerAd.
 */
package com.admob.mediation.adapters

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.rtb.sdk.RTBBannerSize
import com.rtb.sdk.RTBBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerTest {

    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty events
     * list.
     */
    private val host = AdMobHost()
    private val event = RTBSDKBannerMediationEvent()

    private fun load(adSize: AdSize): RTBBannerView {
        event.loadBannerAd(
            MediationBannerAdConfiguration(context, serverParameters(FULL_PARAMETER), adSize),
            host.loadCallback()
        )
        return RTBBannerView.last!!
    }

    @Test
    fun loadsABannerAndReportsItsEvents() {
        val view = load(AdSize.LEADERBOARD)
        // The fill is posted to the main looper, so only idling delivers onSuccess.
        idleUntil { host.ad != null }
        assertSame(event, host.ad)
        assertSame(view, event.getView())
        assertEquals(RTBBannerSize.banner728x90, view.bannerSize)
        val request = view.configuration!!
        assertEquals(listOf(7, "com.example.app", "s1"), listOf(request.placementId, request.bundleId, request.sellerId))

        val delegate = view.delegate!!
        delegate.bannerViewDidRecordClick(view, "RTB")
        delegate.bannerViewDidPauseForAd(view, "RTB")
        delegate.bannerViewDidResumeAfterAd(view, "RTB")
        // A click maps to reportAdClicked, a pause to onAdOpened and then onAdLeftApplication, and
        // a resume to onAdClosed.
        assertEquals(
            listOf("onSuccess", "reportAdClicked", "onAdOpened", "onAdLeftApplication", "onAdClosed"),
            host.events
        )
    }

    @Test
    fun mapsTheThreeStandardSizesOnly() {
        assertEquals(RTBBannerSize.banner320x50, load(AdSize.BANNER).bannerSize)
        assertEquals(RTBBannerSize.banner300x250, load(AdSize.MEDIUM_RECTANGLE).bannerSize)
        // 468x60 is not one of the three sizes, so the view is expected to keep the default of a
        // fresh RTBBannerView, which is banner320x50 here.
        assertEquals(RTBBannerView(context).bannerSize, load(AdSize(468, 60)).bannerSize)
    }

    @Test
    fun reportsLoadAndRenderFailures() {
        val view = load(AdSize.BANNER)
        // Called before any idling, so the error is checked before the posted fill can run.
        view.delegate!!.bannerViewDidFailToReceiveAd(view, "no fill", "RTB")
        assertEquals(AdRequest.ERROR_CODE_INVALID_REQUEST, host.error?.code)
        assertEquals("RTB couldn't load ad. Error message: no fill", host.error?.message)
        view.delegate!!.bannerViewDidFailToRender("bad markup", "RTB")
        assertEquals("RTB couldn't render ad. Error message: bad markup", host.error?.message)
    }
}
