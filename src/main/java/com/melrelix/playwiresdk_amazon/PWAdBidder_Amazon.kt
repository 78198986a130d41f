/*
 * Provides the Amazon header bidder. register stores a context in the companion and tells
 * RallavelSDK to build this class for Amazon server configs. getBid registers the app key with
 * AdRegistration and requests a bid for the slot, at a size chosen by the unit's mode. A
 * successful response's custom parameters become targeting on a new Ad Manager request builder. A
 * failure or a missing input completes with null.
 */
package com.melrelix.playwiresdk_amazon

import android.content.Context
import com.amazon.device.ads.AdError
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdBid
import com.melrelix.playwiresdk.PWAdBidder
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.RallavelSDK

class PWAdBidder_Amazon : PWAdBidder() {

    companion object {
        /**
         * Shared by all instances, since RallavelSDK builds each bidder with no arguments; it
         * stays null until register runs.
         */
        var context: Context? = null

        /**
         * Must run before bids are requested; until then getBid finds no context and completes
         * with no bid.
         */
        fun register(context: Context) {
            this.context = context
            RallavelSDK.setBidderClassForServerType(PWAdBidder_Amazon::class, PWAdServerType.Amazon)
        }
    }

    /**
     * Bids for the unit's amazon_slotUUID under the server config's amazon_appKey; without either,
     * or without a registered context, there is no bid.
     */
    override fun getBid(adUnit: PWAdUnit, serverConfig: PWAdServerConfig, completion: (PWAdBid?) -> Unit) {
        // Local copies let the null checks below smart-cast these values.
        val context = context
        val appKey = serverConfig.amazon_appKey
        val slotUUID = adUnit.amazon_slotUUID
        if (context == null || appKey == null || slotUUID == null) {
            completion(null)
            return
        }
        AdRegistration.getInstance(appKey, context)
        val request = DTBAdRequest()
        // A banner bids at its own size, as PWBannerView requests it; a full-screen unit at a portrait one.
        request.setSizes(if (adUnit.mode == PWAdMode.Banner) DTBAdSize(adUnit.width ?: AdSize.BANNER.width, adUnit.height ?: AdSize.BANNER.height, slotUUID)
            else DTBAdSize(320, 480, slotUUID))
        request.loadAd(object : DTBAdCallback {
            override fun onSuccess(response: DTBAdResponse) {
                val builder = AdManagerAdRequest.Builder()
                // A key may hold several values, and they become one comma-joined targeting value;
                // for example, [a, b] becomes a,b.
                response.getDefaultDisplayAdsRequestCustomParams().forEach { (key, values) ->
                    builder.addCustomTargeting(key, values.joinToString(","))
                }
                completion(PWAdBid(builder))
            }

            // Any failure counts as no bid, so the ad request goes ahead without Amazon targeting.
            override fun onFailure(error: AdError) {
                completion(null)
            }
        })
    }
}
