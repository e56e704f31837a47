/*
 * Checks the native event against RTBNativeAdLoader, whose fill is an ad with bundled PNG URLs.
 * The adapter is expected to load both images, build an RTBSDKNativeAdMapper and call onSuccess.
 * The tests cover asset mapping, decoded images and closed files, view tracking and click
 * forwarding, image and load failures, and the mapper's defaults for null fields.
 */
package com.admob.mediation.adapters

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.rtb.sdk.RTBBidInfo
import com.rtb.sdk.RTBNativeAd
import com.rtb.sdk.RTBNativeAdLoader
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeTest {

    private val host = AdMobHost()

    private fun load(): RTBNativeAdLoader {
        RTBSDKNativeAdMediationEvent().loadNativeAdMapper(
            MediationNativeAdConfiguration(context, serverParameters(FULL_PARAMETER)),
            host.loadCallback()
        )
        return RTBNativeAdLoader.last!!
    }

    @Test
    fun loadsAMappedNativeAdAndTracksIt() {
        load()
        idleUntil { host.ad != null }
        // The headline carries placement 7 from FULL_PARAMETER through the loader's title.
        val mapper = host.ad as RTBSDKNativeAdMapper
        val ad = RTBNativeAd.last!!
        assertEquals("Test ad for placement 7", mapper.headline)
        // advertiser is expected to come from sponsored. The Float rating 4.5f widens to exactly
        // 4.5 as a Double, since 4.5 is exact in binary.
        assertEquals(
            listOf(ad.body, ad.callToAction, ad.sponsored, 4.5),
            listOf(mapper.body, mapper.callToAction, mapper.advertiser, mapper.starRating)
        )
        val image = mapper.images!!.single()
        assertEquals(ad.iconUrl, mapper.icon!!.getUri().toString())
        assertEquals(ad.imageUrl, image.getUri().toString())
        assertEquals(32, (mapper.icon!!.getDrawable() as BitmapDrawable).bitmap.width)
        assertEquals(64, (image.getDrawable() as BitmapDrawable).bitmap.width)
        // Lists the process's open file descriptors through Linux's /proc and expects none of them
        // to be a PNG, so each image stream must be closed once it is decoded.
        val open = File("/proc/self/fd").listFiles()!!.map { it.canonicalPath }
        assertEquals(listOf<String>(), open.filter { it.endsWith(".png") })

        val container = View(context)
        val headline = View(context)
        // Only the clickable views are expected to reach trackImpression, with the container as
        // the tracked view; the body view is dropped.
        mapper.trackViews(container, mapOf("headline" to headline), mapOf("body" to View(context)))
        assertSame(container, ad.trackedView)
        assertEquals(listOf(headline), ad.trackedClickableViews)
        // Plays a click through the listener that the adapter set on the ad.
        ad.getListener()!!.nativeAdDidRecordClick(ad, "RTB")
        assertEquals(listOf("onSuccess", "reportAdClicked"), host.events)
    }

    @Test
    fun failsWhenAnImageCantBeOpened() {
        val loader = load()
        val icon = RTBNativeAd::class.java.getResource("icon.png")!!.toString()
        // The icon resolves to the bundled resource, but the image points at a file that does not
        // exist.
        val ad = RTBNativeAd("t", "b", "c", 1f, "s", icon, "file:/missing/image.png")
        loader.delegate.nativeAdDidReceiveAd(ad, RTBBidInfo(), "RTB")
        // Waits without idling: the download thread reports the failure itself, and the loader's
        // own fill stays queued on the main looper.
        val end = System.currentTimeMillis() + 5000
        while (host.error == null && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals("RTB couldn't load images", host.error?.message)
    }

    @Test
    fun reportsTheSdksLoadFailure() {
        // The failure is reported within the call, and the fixed message drops the exchange's own
        // text.
        load().delegate.nativeAdDidFailToReceiveAd("no fill", "RTB")
        assertEquals("Reload call failed", host.error?.message)
    }

    @Test
    fun mapsMissingValuesToDefaults() {
        val ad = RTBNativeAd(null, null, null, null, null, null, null)
        // The mapper is built directly with drawables. Null URLs are still expected to leave icon
        // and images null, and null text to become empty strings.
        val mapper = RTBSDKNativeAdMapper(ad, ColorDrawable(), ColorDrawable())
        assertEquals(
            listOf("", "", "", "", 0.0),
            listOf(mapper.headline, mapper.body, mapper.callToAction, mapper.advertiser, mapper.starRating)
        )
        assertNull(mapper.icon)
        assertNull(mapper.images)
    }
}
