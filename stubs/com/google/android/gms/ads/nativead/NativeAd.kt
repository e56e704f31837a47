// Stand-in for the Google Mobile Ads SDK's NativeAd.Image (the host's API), which can't be had here.
package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable
import android.net.Uri

abstract class NativeAd {
    abstract class Image {
        abstract fun getDrawable(): Drawable
        abstract fun getUri(): Uri
        abstract fun getScale(): Double
    }
}
