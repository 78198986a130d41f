package com.melrelix.playwiresdk

import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * A mediation network's adapter. RallavelSDK makes it with the no-arg constructor, hands it the
 * config of its type, then calls initialize.
 */
abstract class PWAdMediator {
    var config: PWAdMediatorConfig? = null

    abstract fun initialize()

    /**
     * Called once the user gave consent through the UMP form.
     */
    open fun enableGDPR() { }

    /**
     * Called on every ad request before it is built.
     */
    open fun configureRequestBuilder(requestBuilder: AdManagerAdRequest.Builder) { }
}
