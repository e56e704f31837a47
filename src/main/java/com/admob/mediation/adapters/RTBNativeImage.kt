/*
 * Wraps an already loaded drawable and its URL as an AdMob native image, always reporting a scale
 * of 1.0.
 */
package com.admob.mediation.adapters

import android.graphics.drawable.Drawable
import android.net.Uri
import com.google.android.gms.ads.nativead.NativeAd

class RTBNativeImage(private val url: String, private val drawable: Drawable) : NativeAd.Image() {
    override fun getUri(): Uri = Uri.parse(url)

    override fun getDrawable(): Drawable = drawable

    override fun getScale(): Double = 1.0
}
