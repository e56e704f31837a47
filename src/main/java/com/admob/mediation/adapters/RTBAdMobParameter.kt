/*
 * Reads the JSON text stored under the "parameter" key of AdMob's server parameters and turns it
 * into a typed result that the ad-load code can branch on. The object keeps no state, so
 * parseConfiguration can be called once for every ad load. A placement id and a bundle id are
 * required; seller id and the two flags are optional.
 */
package com.admob.mediation.adapters

import android.util.Log
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import org.json.JSONException
import org.json.JSONObject

object RTBAdMobParameter {

    private const val PLACEMENT_ID = "placementId"
    private const val BUNDLE_ID = "bundleId"
    private const val SELLER_ID = "sellerId"
    private const val FORCE_CLOSE_BUTTON_FOR_MRAID = "forceCloseButtonForMraid"
    private const val MUTE_ON_START = "muteOnStart"

    private const val EMPTY_JSON = "{}"
    private const val PARAMETER = "parameter"

    /** Parses the [MediationAdConfiguration] AdMob serverParameter for ad load call. This method
     * return an [ParseParameterResult.Parameter] case for valid configuration, or a [ParseParameterResult.Error] case for invalid configuration.
     */
    fun parseConfiguration(adConfiguration: MediationAdConfiguration): ParseParameterResult {

        // A missing key falls back to "{}", which parses to an empty object, so both required
        // values end up null and the result is the "two required parts" Error.
        val serverParameter =
            adConfiguration.serverParameters.getString(PARAMETER, EMPTY_JSON)
        Log.v(RTBSDKMediationCustomEvent.TAG, "Parsing server parameter: $serverParameter")

        try {
            val jsonObject = JSONObject(serverParameter)
            // Each "as? Int" cast keeps only values that org.json stored as an Int, so a quoted
            // value such as "42" becomes null and leads to Error.
            val placementId = jsonObject.opt(PLACEMENT_ID) as? Int
            val bundleId = jsonObject.opt(BUNDLE_ID) as? String
            val sellerId = jsonObject.opt(SELLER_ID) as? String
            val forceCloseButtonForMraid = jsonObject.opt(FORCE_CLOSE_BUTTON_FOR_MRAID) as? Boolean
            val muteOnStart = jsonObject.opt(MUTE_ON_START) as? Boolean
            // Optional fields that are absent or of another type stay null in the Parameter.
            return if (placementId != null && bundleId != null) {
                ParseParameterResult.Parameter(
                    placementId,
                    bundleId,
                    sellerId,
                    forceCloseButtonForMraid,
                    muteOnStart
                )
            } else {
                ParseParameterResult.Error("Configuration does not have two required parts")
            }
        } catch (e: JSONException) {
            // Text that is not a JSON object, such as "abc", lands here.
            return ParseParameterResult.Error("Configuration does not have correct json")
        } catch (e: Exception) {
            Log.e(RTBSDKMediationCustomEvent.TAG, "Error parsing configuration: $e")
            return ParseParameterResult.Error("Failed to parse configuration")
        }
    }

    /**
     * The class is sealed, so callers can match Parameter and Error in a when without an else
     * branch.
     */
    sealed class ParseParameterResult {
        data class Parameter(
            val placementId: Int,
            val bundleId: String,
            val sellerId: String?,
            val forceCloseButtonForMraid: Boolean?,
            val muteOnStart: Boolean?
        ) : ParseParameterResult()

        data class Error(val message: String) : ParseParameterResult()
    }
}
