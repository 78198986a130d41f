/*
 * Provides the Prebid header bidder. register tells RallavelSDK to build this class for Prebid
 * server configs. getBid sets the account ID, fetches demand for the unit's config ID into a new
 * request builder, and wraps that builder as the bid only when the result is SUCCESS.
 */
package com.melrelix.playwiresdk_prebid

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdBid
import com.melrelix.playwiresdk.PWAdBidder
import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.RallavelSDK
import org.prebid.mobile.AdUnit
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.ResultCode

class PWAdBidder_Prebid : PWAdBidder() {

    companion object {
        var context: Context? = null

        fun register(context: Context) {
            this.context = context
            RallavelSDK.setBidderClassForServerType(PWAdBidder_Prebid::class, PWAdServerType.Prebid)
        }
    }

    /**
     * Bids for the unit's prebid_configId under the server config's prebid_accountId; Prebid adds
     * the bid's key-values to the builder.
     */
    override fun getBid(adUnit: PWAdUnit, serverConfig: PWAdServerConfig, completion: (PWAdBid?) -> Unit) {
        val accountId = serverConfig.prebid_accountId
        val configId = adUnit.prebid_configId
        if (accountId == null || configId == null) {
            completion(null)
            return
        }
        // prebidServerAccountId is a global PrebidMobile setting, so each bid overwrites it with
        // its own server config's account.
        PrebidMobile.prebidServerAccountId = accountId
        val builder = AdManagerAdRequest.Builder()
        AdUnit(configId).fetchDemand(builder) {
            // Any result code other than SUCCESS yields null, and the builder is dropped.
            completion(if (it == ResultCode.SUCCESS) PWAdBid(builder) else null)
        }
    }
}
