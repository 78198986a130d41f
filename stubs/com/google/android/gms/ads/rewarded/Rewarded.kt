/*
 * Stand-in for Google Mobile Ads' rewarded ads: only the members that the SDK calls. Every
 * rewarded ad gives 10 coins, as an ad unit set up on the ad server would.
 */
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.FullScreenShow
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.deliverAd

class RewardItem(val type: String, val amount: Int)

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()

class RewardedAd private constructor(val responseInfo: ResponseInfo) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private val fullScreenShow = FullScreenShow()

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        fullScreenShow.show({ fullScreenContentCallback }) { listener.onUserEarnedReward(RewardItem("coins", 10)) }

    companion object {
        @JvmStatic fun load(context: Context, adUnitId: String, request: AdManagerAdRequest, callback: RewardedAdLoadCallback) =
            deliverAd(adUnitId, request, callback::onAdFailedToLoad) { callback.onAdLoaded(RewardedAd(it)) }
    }
}
