/*
 * Shows one Ad Manager banner for a named unit, optionally carrying a header bid. The constructor
 * looks the unit up through RallavelSDK and moves loadStatus from None to Prepared only for a
 * Banner unit. load asks PWAdSlot for a bid, lets RallavelSDK configure the request builder, then
 * creates the AdManagerAdView, adds it as a child and loads it. The AdListener callbacks set
 * Loaded or Failed, log request events stamped with requestTimestamp and pass each event on to the
 * optional listener.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

/**
 * Holds the Ad Manager banner view of a banner unit, of the unit's width and height when the
 * config gives both, else of the standard banner size. Each instance loads at most once.
 */
class PWBannerView(val activity: Activity, adUnitName: String, val listener: Listener? = null) : FrameLayout(activity) {

    /**
     * None means the unit is missing or is not a banner, and Prepared means it is ready for its
     * single load. Loading lasts until Ad Manager answers, and Loaded and Failed are final because
     * load accepts only Prepared.
     */
    enum class LoadStatus { None, Prepared, Loading, Loaded, Failed }

    /**
     * Every method has an empty default, so a listener overrides only the callbacks it needs.
     */
    interface Listener {
        fun onBannerAdLoaded() { }
        fun onBannerAdFailedToLoad() { }
        fun onBannerAdOpened() { }
        fun onBannerAdClosed() { }
        fun onBannerAdClicked() { }
        fun onBannerAdImpression() { }
    }

    var loadStatus: LoadStatus = LoadStatus.None
        private set
    private val adUnit = RallavelSDK.adUnitAt(adUnitName)
    /**
     * Set when load starts, so each request event can report its duration from this time.
     */
    var requestTimestamp: Long = 0L
    var logContext: Map<String, Any> = hashMapOf(
        "adMode" to (adUnit?.mode?.name ?: ""),
        "adName" to (adUnit?.name ?: ""),
        "gadUnitId" to (adUnit?.gadUnitId ?: "")
    )

    init {
        when {
            adUnit == null -> PWNotifier.notifyEvent("bannerInitError", true, logContext, hashMapOf("error" to "adUnit Not Found"))
            adUnit.mode != PWAdMode.Banner -> PWNotifier.notifyEvent("bannerInitError", true, logContext, hashMapOf("error" to "adUnit mode not a banner"))
            else -> loadStatus = LoadStatus.Prepared
        }
    }

    fun load() {
        // A missing unit was already reported as bannerInitError at construction, so load returns
        // without logging again.
        if (adUnit == null) {
            return
        }
        // Allows only one load per instance: a second call, or a call on a unit that is not a
        // banner, logs bannerLoadError and changes nothing.
        if (loadStatus != LoadStatus.Prepared) {
            PWNotifier.notifyEvent("bannerLoadError", true, logContext, hashMapOf("error" to "banner not prepared to be loaded"))
            return
        }
        loadStatus = LoadStatus.Loading
        requestTimestamp = PWNotifier.timestamp()
        val adSlot = PWAdSlot(adUnit.name)
        // The slot's bidResponse event gets this context plus the request time, which ties it to
        // the later events of the same request.
        adSlot.logContext = logContext + ("requestTimestamp" to requestTimestamp)
        adSlot.load {
            // With a bid, the bidder's builder already holds its targeting; without one, the
            // request starts from a plain builder.
            val adRequestBuilder = adSlot.bid?.value ?: AdManagerAdRequest.Builder()
            RallavelSDK.configureRequestBuilder(adRequestBuilder)
            val adView = AdManagerAdView(activity)
            adView.adUnitId = adUnit.gadUnitId
            // Both width and height must be set. For example, 300 and 250 give 300x250, but a unit
            // with only one of them, or neither, gets the standard BANNER size of 320x50.
            adView.setAdSizes(if (adUnit.width != null && adUnit.height != null) AdSize(adUnit.width, adUnit.height) else AdSize.BANNER)
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    loadStatus = LoadStatus.Loaded
                    PWNotifier.notifyRequestEvent("gamRequestSuccess", false, logContext, requestTimestamp, "response" to adView.responseInfo)
                    listener?.onBannerAdLoaded()
                }
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    loadStatus = LoadStatus.Failed
                    PWNotifier.notifyRequestEvent("gamRequestFail", true, logContext, requestTimestamp, "error" to adError)
                    listener?.onBannerAdFailedToLoad()
                }
                override fun onAdImpression() {
                    PWNotifier.notifyRequestEvent("gamImpression", false, logContext, requestTimestamp)
                    listener?.onBannerAdImpression()
                }
                override fun onAdClicked() {
                    listener?.onBannerAdClicked()
                }
                override fun onAdOpened() {
                    listener?.onBannerAdOpened()
                }
                override fun onAdClosed() {
                    listener?.onBannerAdClosed()
                }
            }
            // The view is added before loadAd, so it stays in the layout even when the load fails.
            addView(adView)
            adView.loadAd(adRequestBuilder.build())
        }
    }
}
