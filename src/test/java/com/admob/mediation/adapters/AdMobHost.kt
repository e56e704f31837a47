/*
 * Helpers for a Robolectric test that plays the Google Mobile Ads host. A test passes
 * host.loadCallback() to an event's load method, then calls idleUntil so that the RTB SDK's
 * answers, which are posted to the main looper, get delivered. Because onSuccess returns the host
 * itself as the ad callback, every later report from the adapter lands in the same ordered events
 * list as the load result.
 */
package com.admob.mediation.adapters

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardItem
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Holds all five values the parameter parser reads. The tests expect placementId 7, bundleId
 * com.example.app, sellerId s1 and both flags true.
 */
const val FULL_PARAMETER = """{"placementId": 7, "bundleId": "com.example.app", "sellerId": "s1",
    "forceCloseButtonForMraid": true, "muteOnStart": true}"""

val context: Context get() = RuntimeEnvironment.getApplication()

/**
 * A null json leaves the bundle with no parameter key, and ParameterTest expects that to fail as
 * missing required parts.
 */
fun serverParameters(json: String?) = Bundle().apply { json?.let { putString("parameter", it) } }

fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Lets the answers arrive: idles the main looper until [done], for at most five seconds. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    do {
        // Each pass runs what has been posted to the main looper and then checks done. The sleep
        // gives other threads time to post more work. When time runs out it returns without
        // failing, so the caller's assertions report the timeout.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    } while (System.currentTimeMillis() < end)
}

/** Plays AdMob's part: the load callback and the ad callbacks, recording (and printing) each call. */
class AdMobHost(private val print: Boolean = false) : MediationBannerAdCallback,
    MediationInterstitialAdCallback, MediationRewardedAdCallback, MediationNativeAdCallback {

    /**
     * The list is synchronized and the two fields below are volatile because reports can arrive
     * off the main thread, as with the native image failure that NativeTest waits for.
     */
    val events: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    @Volatile var ad: Any? = null
    @Volatile var error: AdError? = null
    var reward: RewardItem? = null

    private fun record(event: String) {
        events.add(event)
        if (print) println("  $event")
    }

    /**
     * The cast to C is unchecked. It holds only because this class implements all four callback
     * interfaces. A callback type it lacked would fail with ClassCastException inside the adapter,
     * not here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <A, C> loadCallback() = object : MediationAdLoadCallback<A, C> {
        override fun onSuccess(ad: A): C {
            this@AdMobHost.ad = ad
            record("onSuccess")
            return this@AdMobHost as C
        }

        override fun onFailure(adError: AdError) {
            error = adError
            record("onFailure(${adError.code}, ${adError.message}, ${adError.domain})")
        }
    }

    /**
     * One override serves the same-named method of all four interfaces, so events read alike
     * whatever the format.
     */
    override fun reportAdClicked() = record("reportAdClicked")
    override fun reportAdImpression() = record("reportAdImpression")
    override fun onAdOpened() = record("onAdOpened")
    override fun onAdLeftApplication() = record("onAdLeftApplication")
    override fun onAdFailedToShow(adError: AdError) = record("onAdFailedToShow(${adError.message})")
    override fun onVideoStart() = record("onVideoStart")
    override fun onVideoComplete() = record("onVideoComplete")
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        reward = rewardItem
        record("onUserEarnedReward(${rewardItem.amount})")
    }

    override fun onAdClosed() = record("onAdClosed")
}
