/*
 * Maps an RTBNativeAd onto a NativeAdMapper. init copies the text fields, turning missing values
 * into empty strings or a 0.0 rating, and pairs the already downloaded drawables with their URLs.
 * trackViews then hands the displayed views to the SDK for impression tracking.
 */
package com.admob.mediation.adapters

import android.graphics.drawable.Drawable
import android.view.View

import com.google.android.gms.ads.mediation.NativeAdMapper
import com.rtb.sdk.RTBNativeAd

class RTBSDKNativeAdMapper(
    private val nativeAd: RTBNativeAd,
    image: Drawable,
    icon: Drawable
) : NativeAdMapper() {

    init {
        headline = nativeAd.title ?: ""
        body = nativeAd.body ?: ""
        callToAction = nativeAd.callToAction ?: ""
        starRating = nativeAd.rating?.toDouble() ?: 0.0
        advertiser = nativeAd.sponsored ?: ""

        // The icon and images are set only when the ad has a URL for them; otherwise the drawable
        // passed in is ignored.
        nativeAd.iconUrl?.let { this.icon = RTBNativeImage(it, icon) }

        nativeAd.imageUrl?.let { images = listOf(RTBNativeImage(it, image)) }


    }

    override fun trackViews(
        containerView: View,
        clickableAssetViews: Map<String, View>,
        nonClickableAssetViews: Map<String, View>
    ) {
        // The base mapper's tracking runs first, then the SDK gets the container and the clickable
        // views.
        super.trackViews(containerView, clickableAssetViews, nonClickableAssetViews)

        // Track an impression.
        nativeAd.trackImpression(containerView, clickableAssetViews.values.toList())
    }
}
