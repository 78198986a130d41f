/*
 * Loads and shows one Ad Manager interstitial for a named unit, with an optional header bid.
 * Construction looks the unit up and marks it Prepared only for an Interstitial unit. load gets
 * the bid through PWAdSlot, lets RallavelSDK configure the builder and calls
 * AdManagerInterstitialAd.load. The loaded ad is kept in adInterstitial with a full-screen
 * callback attached, and show displays it only while loadStatus is Loaded. Load and impression
 * results are logged with requestTimestamp and passed on to the optional listener.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

/**
 * Lifecycle as in PWRewarded: None becomes Prepared only through a valid interstitial unit, and
 * each instance loads at most once.
 */
class PWInterstitial(val activity: Activity, adUnitName: String, val listener: Listener? = null) {

    /**
     * These statuses mean the same as PWBannerView's. Loaded stays set after the ad is shown,
     * because show never changes the status.
     */
    enum class LoadStatus { None, Prepared, Loading, Loaded, Failed }

    /**
     * Every method has an empty default, so a caller implements only the callbacks it uses.
     */
    interface Listener {
        fun onInterstitialAdLoaded() { }
        fun onInterstitialAdFailedToLoad() { }
        fun onInterstitialAdShowedFullScreenContent() { }
        fun onInterstitialAdFailedToShowFullScreenContent() { }
        fun onInterstitialAdDismissedFullScreenContent() { }
        fun onInterstitialAdImpression() { }
    }

    var loadStatus: LoadStatus = LoadStatus.None
        private set
    private val adUnit = RallavelSDK.adUnitAt(adUnitName)
    var requestTimestamp: Long = 0L
    /**
     * Set only in onAdLoaded; show needs both this ad and the Loaded status.
     */
    private var adInterstitial: AdManagerInterstitialAd? = null
    var logContext: Map<String, Any> = hashMapOf(
        "adMode" to (adUnit?.mode?.name ?: ""),
        "adName" to (adUnit?.name ?: ""),
        "gadUnitId" to (adUnit?.gadUnitId ?: "")
    )

    init {
        when {
            adUnit == null -> PWNotifier.notifyEvent("interstitialInitError", true, logContext, hashMapOf("error" to "adUnit Not Found"))
            adUnit.mode != PWAdMode.Interstitial -> PWNotifier.notifyEvent("interstitialInitError", true, logContext, hashMapOf("error" to "adUnit mode not an interstitial"))
            else -> loadStatus = LoadStatus.Prepared
        }
    }

    fun load() {
        // A missing unit was already reported as interstitialInitError by init, so load returns
        // silently.
        if (adUnit == null) {
            return
        }
        // Enforces a single load. A second call, while Loading or after a result, logs
        // interstitialLoadError and changes nothing; the test's back-to-back loads rely on this.
        if (loadStatus != LoadStatus.Prepared) {
            PWNotifier.notifyEvent("interstitialLoadError", true, logContext, hashMapOf("error" to "interstitial not prepared to be loaded"))
            return
        }
        loadStatus = LoadStatus.Loading
        requestTimestamp = PWNotifier.timestamp()
        val adSlot = PWAdSlot(adUnit.name)
        adSlot.logContext = logContext + ("requestTimestamp" to requestTimestamp)
        adSlot.load {
            // A bid's builder already carries the bidder's targeting; without a bid the request
            // goes out plain.
            val adRequestBuilder = adSlot.bid?.value ?: AdManagerAdRequest.Builder()
            RallavelSDK.configureRequestBuilder(adRequestBuilder)
            AdManagerInterstitialAd.load(activity, adUnit.gadUnitId, adRequestBuilder.build(), object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    loadStatus = LoadStatus.Failed
                    PWNotifier.notifyRequestEvent("gamRequestFail", true, logContext, requestTimestamp, "error" to adError)
                    listener?.onInterstitialAdFailedToLoad()
                }
                override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                    loadStatus = LoadStatus.Loaded
                    adInterstitial = ad
                    // The callback is attached before the listener hears onInterstitialAdLoaded,
                    // so a show started from that callback already reports its full-screen events.
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdShowedFullScreenContent() {
                            listener?.onInterstitialAdShowedFullScreenContent()
                        }
                        override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                            listener?.onInterstitialAdFailedToShowFullScreenContent()
                        }
                        override fun onAdDismissedFullScreenContent() {
                            listener?.onInterstitialAdDismissedFullScreenContent()
                        }
                        override fun onAdImpression() {
                            PWNotifier.notifyRequestEvent("gamImpression", false, logContext, requestTimestamp)
                            listener?.onInterstitialAdImpression()
                        }
                    }
                    PWNotifier.notifyRequestEvent("gamRequestSuccess", false, logContext, requestTimestamp, "response" to ad.responseInfo)
                    listener?.onInterstitialAdLoaded()
                }
            })
        }
    }

    fun show() {
        val ad = adInterstitial
        // Calling show before Loaded, or with no ad kept, logs an error under the
        // interstitialLoadError name and returns.
        if (loadStatus != LoadStatus.Loaded || ad == null) {
            PWNotifier.notifyEvent("interstitialLoadError", true, logContext, hashMapOf("error" to "interstitial not loaded, can't be shown"))
            return
        }
        // show does not reset any state, so a second call hands the same ad to show again and the
        // result comes back through the callback.
        ad.show(activity)
    }
}
