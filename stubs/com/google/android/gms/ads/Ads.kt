// Stand-in for part of the Google Mobile Ads SDK's API (the host), which can't be had here:
// only what the adapter calls. The real SDK comes with the app.
package com.google.android.gms.ads

data class AdError(val code: Int, val message: String, val domain: String)

class AdRequest {
    companion object {
        const val ERROR_CODE_INVALID_REQUEST = 1
    }
}

data class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LEADERBOARD = AdSize(728, 90)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}

data class VersionInfo(val majorVersion: Int, val minorVersion: Int, val microVersion: Int)
