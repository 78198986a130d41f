package com.melrelix.playwiresdk

/**
 * Gets the bid for one request of the unit adUnitName.
 */
class PWAdSlot(val adUnitName: String) {
    var logContext: Map<String, Any> = hashMapOf()
    var bid: PWAdBid? = null
        private set

    /**
     * completion runs in every case, after the bidder has answered; bid stays null when the unit
     * names no server config, its type has no registered bidder, or the bidder has no bid.
     */
    fun load(completion: () -> Unit) {
        val adUnit = RallavelSDK.adUnitAt(adUnitName)
        val serverConfig = adUnit?.serverConfig?.let { RallavelSDK.serverConfigAt(it) }
        val bidder = serverConfig?.let { RallavelSDK.getBidderForServerType(it.type) }
        if (adUnit == null || serverConfig == null || bidder == null) {
            completion()
            return
        }
        bidder.getBid(adUnit, serverConfig) {
            bid = it
            PWNotifier.notifyEvent("bidResponse", false, logContext, hashMapOf("serverConfig" to serverConfig.name, "bid" to (it != null)))
            completion()
        }
    }
}
