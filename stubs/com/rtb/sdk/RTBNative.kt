// Stand-in for the RTB SDK's native ads, which can't be had here: the loader reaches no ad exchange
// and fills every load, on the main looper, with a test ad whose icon and image are the placeholder
// PNGs shipped beside this file (icon.png, image.png).
package com.rtb.sdk

import android.content.Context
import android.view.View

class RTBNativeAdLoader(context: Context, val delegate: RTBNativeAdLoadDelegate) {
    @Volatile
    var configuration: RTBNativeAdRequestConfiguration? = null
        private set

    init {
        last = this
    }

    fun load(configuration: RTBNativeAdRequestConfiguration) {
        this.configuration = configuration
        val ad = RTBNativeAd(
            title = "Test ad for placement ${configuration.placementId}",
            body = "A test ad from the RTB SDK",
            callToAction = "Open",
            rating = 4.5f,
            sponsored = NETWORK_NAME,
            iconUrl = placeholder("icon.png"),
            imageUrl = placeholder("image.png")
        )
        answer { delegate.nativeAdDidReceiveAd(ad, RTBBidInfo(), NETWORK_NAME) }
    }

    private fun placeholder(name: String) = RTBNativeAdLoader::class.java.getResource(name)!!.toString()

    companion object {
        /** The loader created last, so that a test can play the exchange's other answers. */
        var last: RTBNativeAdLoader? = null
    }
}

class RTBNativeAd(
    val title: String?,
    val body: String?,
    val callToAction: String?,
    val rating: Float?,
    val sponsored: String?,
    val iconUrl: String?,
    val imageUrl: String?
) {
    private var listener: RTBNativeAdInteractionDelegate? = null
    var trackedView: View? = null
        private set
    var trackedClickableViews: List<View> = emptyList()
        private set

    fun setListener(listener: RTBNativeAdInteractionDelegate) {
        this.listener = listener
    }

    fun getListener() = listener

    init {
        last = this
    }

    fun trackImpression(view: View, clickableViews: List<View>) {
        trackedView = view
        trackedClickableViews = clickableViews
    }

    companion object {
        /** The ad created last, so that a test can play its clicks. */
        var last: RTBNativeAd? = null
    }
}
