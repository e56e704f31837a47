/*
 * Supplies the Adapter behaviour that the event classes inherit: a shared log tag, an initialize
 * that logs the SDK version before signalling success, and version reporting derived from
 * RTBSDKManager.sdkVersion.
 */
package com.admob.mediation.adapters

import android.content.Context
import android.util.Log

import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.rtb.sdk.RTBSDKManager

/**
 * Base adapter shared by the four events. Initialization always reports success
 * and ignores the configurations.
 */
open class RTBSDKMediationCustomEvent : Adapter() {

    companion object {
        const val TAG = "RTBSDKMediationCustomEvent"
    }
    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        Log.i(TAG, "Custom event initialized, version: ${RTBSDKManager.sdkVersion}")

        initializationCompleteCallback.onInitializationSucceeded()
    }

    override fun getSDKVersionInfo(): VersionInfo {
        return createVersionInfo()
    }

    /**
     * The adapter version is reported as the same value as the SDK version.
     */
    override fun getVersionInfo(): VersionInfo {
        return createVersionInfo()
    }

    private fun createVersionInfo(): VersionInfo {
        val version = RTBSDKManager.sdkVersion.removePrefix("v")
        val splits = version.split(".")

        if (splits.size >= 3) {
            return VersionInfo(splits[0].toInt(), splits[1].toInt(), splits[2].toInt())
        }

        return VersionInfo(0, 0, 0)
    }

}
