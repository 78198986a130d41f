/*
 * Stand-in for Prebid's mobile SDK, a bidding service that no registry here serves: only the
 * members that the bidder calls. It answers over no network, on the main looper: a bid whose
 * key-values come from the account and config ids, added to the request builder, or no bid for a
 * blank account or config id.
 */
package org.prebid.mobile

import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.admanager.AdManagerAdRequest

object PrebidMobile {
    @JvmStatic var prebidServerAccountId = ""
}

enum class ResultCode { SUCCESS, NO_BIDS }

fun interface OnCompleteListener {
    fun onComplete(resultCode: ResultCode)
}

class AdUnit(val configId: String) {
    fun fetchDemand(builder: AdManagerAdRequest.Builder, listener: OnCompleteListener) {
        val accountId = PrebidMobile.prebidServerAccountId
        Handler(Looper.getMainLooper()).post {
            if (accountId.isBlank() || configId.isBlank()) {
                listener.onComplete(ResultCode.NO_BIDS)
            } else {
                builder.addCustomTargeting("hb_cache_id", "$accountId-$configId").addCustomTargeting("hb_config_id", configId)
                listener.onComplete(ResultCode.SUCCESS)
            }
        }
    }
}
