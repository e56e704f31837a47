// Stand-in for the RTB SDK's interstitial and rewarded video ads, which can't be had here: they
// reach no ad exchange, fill every load with a test ad on the main looper, and play it through at
// once when shown.
package com.rtb.sdk

import android.app.Activity
import android.content.Context

class RTBFullscreenAd(context: Context) {
    var delegate: RTBFullscreenDelegate? = null
    var configuration: RTBFullscreenRequestConfiguration? = null
        private set

    init {
        last = this
    }

    fun load(configuration: RTBFullscreenRequestConfiguration): Boolean {
        this.configuration = configuration
        answer { delegate?.fullscreenAdDidReceiveAd(this, RTBBidInfo(), NETWORK_NAME) }
        return true
    }

    fun show(activity: Activity) {
        delegate?.fullscreenAdDidPauseForAd(this, NETWORK_NAME)
        delegate?.fullscreenAdDidResumeAfterAd(this, NETWORK_NAME)
    }

    companion object {
        /** The ad created last, so that a test can play the exchange's other answers. */
        var last: RTBFullscreenAd? = null
    }
}

class RTBRewardedVideoAd(context: Context) {
    private var delegate: RTBRewardedVideoDelegate? = null
    var configuration: RTBRewardedVideoRequestConfiguration? = null
        private set

    init {
        last = this
    }

    fun setDelegate(delegate: RTBRewardedVideoDelegate) {
        this.delegate = delegate
    }

    fun getDelegate() = delegate

    fun load(configuration: RTBRewardedVideoRequestConfiguration): Boolean {
        this.configuration = configuration
        answer { delegate?.rewardedVideoAdDidReceiveAd(this, RTBBidInfo(), NETWORK_NAME) }
        return true
    }

    fun show(activity: Activity) {
        delegate?.rewardedVideoAdDidPauseForAd(this, NETWORK_NAME)
        delegate?.rewardedVideoAdDidReceiveReward(this, NETWORK_NAME)
        delegate?.rewardedVideoAdDidResumeAfterAd(this, NETWORK_NAME)
    }

    companion object {
        /** The ad created last, so that a test can play the exchange's other answers. */
        var last: RTBRewardedVideoAd? = null
    }
}
