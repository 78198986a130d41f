/*
 * Runs one rewarded ad unit, taken from the SDK's unit registry, through prepare, load and show,
 * and forwards Google Mobile Ads callbacks to an optional listener. Construction marks the ad
 * Prepared only when the unit exists and is in Rewarded mode. load then runs a PWAdSlot, builds an
 * Ad Manager request and stores the loaded RewardedAd. show works only after that. Every callback
 * shares loadStatus and requestTimestamp, and each event goes to PWNotifier with a copy of
 * logContext plus the request timestamp.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class PWRewarded(val activity: Activity, adUnitName: String, val listener: Listener? = null) {

    /**
     * The status goes from None to Prepared at construction, then to Loading, then to Loaded or
     * Failed. Nothing here sets it back, so each instance loads at most once.
     */
    enum class LoadStatus { None, Prepared, Loading, Loaded, Failed }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface Listener {
        fun onRewardedAdLoaded() { }
        fun onRewardedAdFailedToLoad() { }
        fun onRewardedAdShowedFullScreenContent() { }
        fun onRewardedAdFailedToShowFullScreenContent() { }
        fun onRewardedAdDismissedFullScreenContent() { }
        fun onRewardedAdImpression() { }
        fun onRewardedAdReward(type: String, amount: Int) { }
    }

    var loadStatus: LoadStatus = LoadStatus.None
        private set
    /**
     * This is null when no unit is registered under adUnitName, and in that case loadStatus stays
     * None.
     */
    private val adUnit = RallavelSDK.adUnitAt(adUnitName)
    /**
     * Set when load starts. Callbacks subtract it from their own timestamp to get the reported
     * duration.
     */
    var requestTimestamp: Long = 0L
    private var adRewarded: RewardedAd? = null
    /**
     * Built once at construction, with empty strings for a missing unit. Events copy it before
     * adding per-request keys, so this map keeps only the three unit keys.
     */
    var logContext: Map<String, Any> = hashMapOf(
        "adMode" to (adUnit?.mode?.name ?: ""),
        "adName" to (adUnit?.name ?: ""),
        "gadUnitId" to (adUnit?.gadUnitId ?: "")
    )

    init {
        configureRewarded()
    }

    private fun configureRewarded() {
        if (adUnit == null) {
            PWNotifier.notifyEvent("rewardedInitError", true, logContext, hashMapOf("error" to "adUnit Not Found"))
            return
        }
        if (adUnit.mode != PWAdMode.Rewarded) {
            PWNotifier.notifyEvent("rewardedInitError", true, logContext, hashMapOf("error" to "adUnit mode not a rewarded"))
            return
        }
        loadStatus = LoadStatus.Prepared
    }

    fun load() {
        // A missing unit was already reported by configureRewarded, so load returns without a new
        // event. A unit in the wrong mode reaches the status check and is reported there.
        if (adUnit == null) {
            return
        }
        if (loadStatus != LoadStatus.Prepared) {
            PWNotifier.notifyEvent("rewardedLoadError", true, logContext, hashMapOf("error" to "rewarded not prepared to be loaded"))
            return
        }
        // Loading is set before the asynchronous request, so a second load during the request
        // fails the Prepared check.
        loadStatus = LoadStatus.Loading
        requestTimestamp = PWNotifier.timestamp()
        val requestLogContext = HashMap(logContext)
        requestLogContext["requestTimestamp"] = requestTimestamp
        val adSlot = PWAdSlot(adUnit.name)
        adSlot.logContext = requestLogContext
        adSlot.load {
            // The builder comes from the slot's bid when one exists, otherwise a plain builder is
            // used. The SDK's shared configuration is applied to it before build in both cases.
            val adRequestBuilder = adSlot.bid?.value ?: AdManagerAdRequest.Builder()
            RallavelSDK.configureRequestBuilder(adRequestBuilder)
            RewardedAd.load(activity, adUnit.gadUnitId, adRequestBuilder.build(), object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Failed is never reset here, so trying again needs a new PWRewarded.
                    loadStatus = LoadStatus.Failed
                    val gamRequestFailLogContext = HashMap(logContext)
                    gamRequestFailLogContext["requestTimestamp"] = requestTimestamp
                    val timestamp = PWNotifier.timestamp()
                    // For example, a request stamped 1200 that fails at 1500 reports a duration of
                    // 300, in PWNotifier.timestamp units.
                    val duration = timestamp - requestTimestamp
                    PWNotifier.notifyEvent("gamRequestFail", true, gamRequestFailLogContext, hashMapOf("error" to adError, "timestamp" to timestamp, "duration" to duration))
                    listener?.onRewardedAdFailedToLoad()
                }
                override fun onAdLoaded(ad: RewardedAd) {
                    loadStatus = LoadStatus.Loaded
                    adRewarded = ad
                    // The callback is attached before the listener is told of the load, so
                    // full-screen events from an immediate show are forwarded.
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdShowedFullScreenContent() {
                            listener?.onRewardedAdShowedFullScreenContent()
                        }
                        override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                            listener?.onRewardedAdFailedToShowFullScreenContent()
                        }
                        override fun onAdDismissedFullScreenContent() {
                            listener?.onRewardedAdDismissedFullScreenContent()
                        }
                        override fun onAdImpression() {
                            val gamImpressionLogContext = HashMap(logContext)
                            gamImpressionLogContext["requestTimestamp"] = requestTimestamp
                            val timestamp = PWNotifier.timestamp()
                            PWNotifier.notifyEvent("gamImpression", false, gamImpressionLogContext, hashMapOf("timestamp" to timestamp))
                            listener?.onRewardedAdImpression()
                        }
                    }
                    val gamRequestSuccessLogContext = HashMap(logContext)
                    gamRequestSuccessLogContext["requestTimestamp"] = requestTimestamp
                    val timestamp = PWNotifier.timestamp()
                    val duration = timestamp - requestTimestamp
                    PWNotifier.notifyEvent("gamRequestSuccess", false, gamRequestSuccessLogContext, hashMapOf("response" to ad.responseInfo, "timestamp" to timestamp, "duration" to duration))
                    listener?.onRewardedAdLoaded()
                }
            })
        }
    }

    fun show() {
        // A load that is missing, pending or failed is reported under the load-error event name
        // and nothing is shown.
        if (loadStatus != LoadStatus.Loaded) {
            PWNotifier.notifyEvent("rewardedLoadError", true, logContext, hashMapOf("error" to "rewarded not loaded, can't be shown"))
            return
        }
        // Copying the var into a local lets the null check smart-cast it.
        val ad: RewardedAd? = adRewarded
        if (ad == null) {
            PWNotifier.notifyEvent("rewardedLoadError", true, logContext, hashMapOf("error" to "rewarded internal representation not prepared"))
            return
        }
        // The reward is logged, then its type and amount are passed to the listener.
        ad.show(activity, OnUserEarnedRewardListener { rewardItem ->
            PWNotifier.notifyEvent("rewardedReward", true, logContext, hashMapOf("type" to rewardItem.type, "amount" to rewardItem.amount))
            listener?.onRewardedAdReward(rewardItem.type, rewardItem.amount)
        })
    }
}
