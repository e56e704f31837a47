// Stand-in for the RTB SDK's banner view, which can't be had here: it reaches no ad exchange and
// fills every load with a test ad, answering on the main looper.
package com.rtb.sdk

import android.content.Context
import android.view.View

class RTBBannerView(context: Context) : View(context) {
    var bannerSize = RTBBannerSize.banner320x50
    var delegate: RTBBannerViewDelegate? = null
    var configuration: RTBBannerRequestConfiguration? = null
        private set

    init {
        last = this
    }

    fun load(configuration: RTBBannerRequestConfiguration) {
        this.configuration = configuration
        answer { delegate?.bannerViewDidReceiveAd(this, RTBBidInfo(), NETWORK_NAME) }
    }

    companion object {
        /** The banner view created last, so that a test can play the exchange's other answers. */
        var last: RTBBannerView? = null
    }
}
