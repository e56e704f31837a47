/*
 * Checks parseConfiguration, which reads the JSON under the parameter key of the server parameters
 * into a Parameter or an Error. The last three values may be absent. A wrong or missing
 * placementId or bundleId gives one error, and text that is not JSON gives another.
 */
package com.admob.mediation.adapters

import com.admob.mediation.adapters.RTBAdMobParameter.ParseParameterResult
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParameterTest {

    /**
     * A native configuration serves only to carry the server parameters bundle.
     */
    private fun parse(json: String?) =
        RTBAdMobParameter.parseConfiguration(MediationNativeAdConfiguration(context, serverParameters(json)))

    @Test
    fun readsAllFiveValues() {
        assertEquals(
            ParseParameterResult.Parameter(7, "com.example.app", "s1", true, true),
            parse(FULL_PARAMETER)
        )
    }

    @Test
    fun leavesTheOptionalValuesNull() {
        assertEquals(
            ParseParameterResult.Parameter(7, "com.example.app", null, null, null),
            parse("""{"placementId": 7, "bundleId": "com.example.app"}""")
        )
    }

    @Test
    fun refusesAMissingOrWrongParameter() {
        val missing = ParseParameterResult.Error("Configuration does not have two required parts")
        // A quoted 7 and 7.5 fail the same way as a missing bundleId or no bundle at all, so
        // placementId must be a JSON integer.
        assertEquals(missing, parse(null))
        assertEquals(missing, parse("""{"placementId": "7", "bundleId": "com.example.app"}"""))
        assertEquals(missing, parse("""{"placementId": 7.5, "bundleId": "com.example.app"}"""))
        assertEquals(missing, parse("""{"placementId": 7}"""))
        assertEquals(
            ParseParameterResult.Error("Configuration does not have correct json"),
            parse("placementId=7")
        )
    }
}
