/*
 * Connects Vungle to the mediator framework. register maps this class to the Vungle type, and each
 * ad request builder passed to configureRequestBuilder gets Vungle extras built from config.
 * initialize does nothing here, so consent and extras are the only effects.
 */
package com.melrelix.playwiresdk_vungle

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdMediator
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.RallavelSDK
import com.vungle.mediation.VungleAdapter
import com.vungle.mediation.VungleConsent
import com.vungle.mediation.VungleExtrasBuilder
import com.vungle.mediation.VungleInterstitialAdapter
import com.vungle.warren.Vungle

class PWAdMediator_Vungle : PWAdMediator() {

    companion object {
        var context: Context? = null

        fun register(context: Context) {
            this.context = context
            RallavelSDK.setMediatorClassForMediatorType(PWAdMediator_Vungle::class, PWAdMediatorType.Vungle)
        }
    }

    override fun enableGDPR() {
        // Marks the user as opted in, passing "1.0.0" as the consent message version.
        VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0")
    }

    override fun initialize() {
    }

    override fun configureRequestBuilder(requestBuilder: AdManagerAdRequest.Builder) {
        // With no placements in config the builder is left untouched; muted and user ID are
        // applied only when present.
        config?.vungle_placements?.let { placements ->
            val extras = VungleExtrasBuilder(placements).apply {
                config?.vungle_startMuted?.let { setStartMuted(it) }
                config?.vungle_userId?.let { setUserId(it) }
            }.build()
            // Registers the same extras bundle under both VungleAdapter and
            // VungleInterstitialAdapter so that each adapter receives it.
            requestBuilder
                .addNetworkExtrasBundle(VungleAdapter::class.java, extras)
                .addNetworkExtrasBundle(VungleInterstitialAdapter::class.java, extras)
        }
    }
}
