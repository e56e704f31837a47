/*
 * Connects Google Mobile Ads native mediation to the RTB SDK's native loader. loadNativeAdMapper
 * stores the callback, parses parameters and runs the load on a new thread. When an ad arrives, a
 * second thread downloads its image and icon, and the main thread then builds an
 * RTBSDKNativeAdMapper and reports success. The callback returned by onSuccess is kept so that
 * clicks, pauses and resumes can be forwarded. Failures in parsing, loading or either download all
 * go to onFailure.
 */
package com.admob.mediation.adapters

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.NativeAdMapper
import com.rtb.sdk.RTBBidInfo
import com.rtb.sdk.RTBNativeAd
import com.rtb.sdk.RTBNativeAdInteractionDelegate
import com.rtb.sdk.RTBNativeAdLoadDelegate
import com.rtb.sdk.RTBNativeAdLoader
import com.rtb.sdk.RTBNativeAdRequestConfiguration

import java.net.URL

class RTBSDKNativeAdMediationEvent : RTBSDKMediationCustomEvent(){
    private var context: Context? = null
    /**
     * Written on the SDK's delivery thread and read later on the main thread when the mapper is
     * built.
     */
    private var loadedNativeAd: RTBNativeAd? = null
    /**
     * Null until onSuccess runs, so interactions reported before then are dropped.
     */
    private var listener: MediationNativeAdCallback? = null
    private var callback: MediationAdLoadCallback<NativeAdMapper, MediationNativeAdCallback>? = null

    override fun loadNativeAdMapper(
        adConfiguration: MediationNativeAdConfiguration,
        callback: MediationAdLoadCallback<NativeAdMapper, MediationNativeAdCallback>
    ) {
        Log.v(RTBSDKMediationCustomEvent.TAG, "Loading native ad")

        this.callback = callback
        this.context = adConfiguration.context

        val parseResult = RTBAdMobParameter.parseConfiguration(adConfiguration)

        when (parseResult) {
                is RTBAdMobParameter.ParseParameterResult.Parameter -> {
                    // The resources are captured here so that the load delegate can turn the
                    // downloaded bitmaps into drawables.
                    val loader = RTBNativeAdLoader(
                        adConfiguration.context, createLoadListener(adConfiguration.context.resources))
                    // The request is built and loaded on a separate thread rather than the
                    // caller's.
                    Thread {
                        val request = RTBNativeAdRequestConfiguration(parseResult.placementId, parseResult.bundleId)
                        request.sellerId = parseResult.sellerId
                        loader.load(request)
                    }.start()
                }

                is RTBAdMobParameter.ParseParameterResult.Error -> {
                Log.e(
                    RTBSDKMediationCustomEvent.TAG,
                    "Error parsing parameters for native ad: ${parseResult.message}"
                )
                callback.onFailure(
                    AdError(
                        AdRequest.ERROR_CODE_INVALID_REQUEST,
                        parseResult.message,
                        "com.rtb.sdk"
                    )
                )
                    }
            }

    }

    private fun createLoadListener(resources: Resources): RTBNativeAdLoadDelegate {
        return object : RTBNativeAdLoadDelegate {

            override fun nativeAdDidReceiveAd(
                nativeAd: RTBNativeAd,
                bidInfo: RTBBidInfo,
                networkName: String
            ) {
                loadedNativeAd = nativeAd
                // The interaction listener is attached before the images are fetched, so events
                // can reach it while listener is still null.
                loadedNativeAd?.setListener(createListener())

                // Both downloads are blocking network reads that run one after the other on this
                // thread.
                Thread {
                    // A missing URL becomes "", which URL rejects, so loadBitmap returns null and
                    // the whole load fails.
                    val imageUrl = nativeAd.imageUrl ?: ""
                    val imageBitmap = loadBitmap(imageUrl)
                    val iconUrl = nativeAd.iconUrl ?: ""
                    val iconBitmap = loadBitmap(iconUrl)

                    // Both bitmaps are required. If either is missing, onFailure is called from
                    // this background thread.
                    if (imageBitmap == null || iconBitmap == null) {
                        Log.e(
                            RTBSDKMediationCustomEvent.TAG,
                            "Error loading bitmap - bitmap is null!"
                        )
                        callback?.onFailure(
                            AdError(
                                AdRequest.ERROR_CODE_INVALID_REQUEST,
                                "RTB couldn't load images",
                                "com.rtb.sdk"
                            )
                        )
                    } else {
                        // The drawables, the mapper and the success report are created on the main
                        // thread through the main looper.
                        Handler(Looper.getMainLooper()).post {
                            val image: Drawable = BitmapDrawable(resources, imageBitmap)
                            val icon: Drawable = BitmapDrawable(resources, iconBitmap)
                            val nativeMapper = RTBSDKNativeAdMapper(loadedNativeAd!!, image, icon)
                            Log.d(RTBSDKMediationCustomEvent.TAG, "Native ad loaded")
                            listener = callback?.onSuccess(nativeMapper)
                        }
                    }
                }.start()

            }


            override fun nativeAdDidFailToReceiveAd(errorMessage: String, networkName: String) {
                Log.d(RTBSDKMediationCustomEvent.TAG, "Error loading native ad: ${errorMessage}")

                // The SDK's message is only logged, and the failure reported upward always carries
                // the same fixed text.
                callback?.onFailure(
                    AdError(
                        AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Reload call failed",
                        "com.rtb.sdk"
                    )
                )
            }
        }
    }

    /**
     * Returns null on any exception, such as a malformed URL or an I/O error, and also when
     * BitmapFactory cannot decode the stream. use closes the stream in every case.
     */
    private fun loadBitmap(url: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            URL(url).openStream().use { bitmap = BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            Log.e(RTBSDKMediationCustomEvent.TAG, "Error loading bitmap for native ad: $e")
        }

        return bitmap
    }

    private fun createListener(): RTBNativeAdInteractionDelegate {
        return object : RTBNativeAdInteractionDelegate {
            override fun nativeAdDidRecordClick(nativeAd: RTBNativeAd, networkName: String) {
                Log.v(RTBSDKMediationCustomEvent.TAG, "Native ad clicked")

                listener?.reportAdClicked()
            }

            override fun nativeAdDidPauseForAd(nativeAd: RTBNativeAd, networkName: String) {
                Log.v(RTBSDKMediationCustomEvent.TAG, "Native ad paused")

                // Pausing for the ad is reported as both opened and left application, the same
                // mapping the interstitial uses.
                listener?.onAdOpened()
                listener?.onAdLeftApplication()
            }

            override fun nativeAdDidResumeAfterAd(nativeAd: RTBNativeAd, networkName: String) {
                Log.v(RTBSDKMediationCustomEvent.TAG, "Native ad resumed")

                // Resuming after the ad is reported as the ad being closed.
                listener?.onAdClosed()
            }
        }
    }
}
