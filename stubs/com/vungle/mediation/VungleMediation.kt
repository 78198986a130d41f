/*
 * Stand-in for Vungle's Google Mobile Ads adapter, an ad service that no registry here serves:
 * only the members that the SDK calls. The consent it gets is written to the log under the tag
 * VungleConsent; the extras ride on the ad request.
 */
package com.vungle.mediation

import android.os.Bundle
import android.util.Log
import com.vungle.warren.Vungle

class VungleAdapter

class VungleInterstitialAdapter

object VungleConsent {
    @JvmStatic fun updateConsentStatus(consent: Vungle.Consent, consentMessageVersion: String) {
        Log.i("VungleConsent", "updateConsentStatus $consent $consentMessageVersion")
    }
}

class VungleExtrasBuilder(private val placements: Array<String>) {
    private val extras = Bundle()

    fun setStartMuted(startMuted: Boolean) = apply { extras.putBoolean("startMuted", startMuted) }

    fun setUserId(userId: String) = apply { extras.putString("userId", userId) }

    fun build() = Bundle(extras).apply { putStringArrayList("playPlacements", ArrayList(placements.toList())) }
}
