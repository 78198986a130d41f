package com.melrelix.playwiresdk

import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * A header bidder. RallavelSDK makes one with the no-arg constructor for each bid.
 */
abstract class PWAdBidder {
    /**
     * Asks the bidder's partner for a bid for adUnit; completion gets null when there is none.
     */
    abstract fun getBid(adUnit: PWAdUnit, serverConfig: PWAdServerConfig, completion: (PWAdBid?) -> Unit)
}

/**
 * value is the request builder that carries the bid.
 */
class PWAdBid(val value: AdManagerAdRequest.Builder)
