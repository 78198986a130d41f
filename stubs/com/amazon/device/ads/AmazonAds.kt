/*
 * Stand-in for Amazon's ad SDK, a bidding service that no registry here serves: only the members
 * that the bidder calls. It answers over no network, on the main looper: a bid whose key-values
 * come from the app key and the request's size, or no bid before registration or for a blank
 * slot id.
 */
package com.amazon.device.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object AdRegistration {
    internal var appKey: String? = null

    @JvmStatic fun getInstance(appKey: String, context: Context) = apply { this.appKey = appKey }
}

class AdError(val message: String) {
    override fun toString() = "AdError($message)"
}

class DTBAdSize(val width: Int, val height: Int, val slotUUID: String)

class DTBAdResponse internal constructor(private val customParams: Map<String, List<String>>) {
    fun getDefaultDisplayAdsRequestCustomParams() = customParams
}

interface DTBAdCallback {
    fun onSuccess(response: DTBAdResponse)
    fun onFailure(error: AdError)
}

class DTBAdRequest {
    private var sizes = listOf<DTBAdSize>()

    fun setSizes(vararg sizes: DTBAdSize) {
        this.sizes = sizes.toList()
    }

    fun loadAd(callback: DTBAdCallback) {
        val appKey = AdRegistration.appKey
        val size = sizes.firstOrNull()
        Handler(Looper.getMainLooper()).post {
            if (appKey == null || size == null || size.slotUUID.isBlank()) callback.onFailure(AdError("no bid"))
            else callback.onSuccess(DTBAdResponse(mapOf(
                "amzn_b" to listOf("$appKey-${size.slotUUID}"),
                "amznslots" to listOf("m${size.width}x${size.height}p1"))))
        }
    }
}
