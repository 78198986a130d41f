/*
 * Stand-in for Google Ad Manager's request, interstitial and banner view: only the members that
 * the SDK calls. A banner view is a plain coloured box of the ad's size.
 */
package com.google.android.gms.ads.admanager

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.FullScreenShow
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.deliverAd
import com.google.android.gms.ads.mainThread

class AdManagerAdRequest private constructor(val customTargeting: Map<String, String>, val networkExtras: Map<Class<*>, Bundle>) {
    class Builder {
        private val customTargeting = linkedMapOf<String, String>()
        private val networkExtras = linkedMapOf<Class<*>, Bundle>()
        fun addCustomTargeting(key: String, value: String) = apply { customTargeting[key] = value }
        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle) = apply { this.networkExtras[adapterClass] = networkExtras }
        fun build() = AdManagerAdRequest(customTargeting.toMap(), networkExtras.toMap())
    }
}

abstract class AdManagerInterstitialAdLoadCallback : AdLoadCallback<AdManagerInterstitialAd>()

class AdManagerInterstitialAd private constructor(val responseInfo: ResponseInfo) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private val fullScreenShow = FullScreenShow()

    fun show(activity: Activity) = fullScreenShow.show({ fullScreenContentCallback }, null)

    companion object {
        @JvmStatic fun load(context: Context, adUnitId: String, request: AdManagerAdRequest, callback: AdManagerInterstitialAdLoadCallback) =
            deliverAd(adUnitId, request, callback::onAdFailedToLoad) { callback.onAdLoaded(AdManagerInterstitialAd(it)) }
    }
}

/**
 * Reports loaded, then impression; a click reports clicked, opened and closed.
 */
class AdManagerAdView(context: Context) : View(context) {
    var adUnitId = ""
    var adListener: AdListener? = null
    var adSize: AdSize? = null
        private set
    var responseInfo: ResponseInfo? = null
        private set

    init {
        setBackgroundColor(Color.rgb(255, 193, 7))
        // A click reports clicked, opened and closed at once; in the real view, opened and closed
        // bracket the user's visit away from the app.
        setOnClickListener { mainThread { adListener?.run { onAdClicked(); onAdOpened(); onAdClosed() } } }
    }

    /**
     * Only the first size is kept; the real view can serve any of the sizes given.
     */
    fun setAdSizes(vararg adSizes: AdSize) {
        adSize = adSizes.first()
    }

    /**
     * Impression follows load at once, even while the view is hidden.
     */
    fun loadAd(request: AdManagerAdRequest) = deliverAd(adUnitId, request, { adListener?.onAdFailedToLoad(it) }) {
        responseInfo = it
        adListener?.onAdLoaded()
        adListener?.onAdImpression()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        val size = adSize ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension((size.width * density).toInt(), (size.height * density).toInt())
    }
}
