/*
 * Stand-in for Google Mobile Ads, an ad service that no registry here serves: only the members
 * that the SDK calls. Nothing goes over the network; every callback is posted to the main looper.
 */
package com.google.android.gms.ads

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal fun mainThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

/**
 * A request for a blank ad unit id fails to load; any other loads, and its response info tells
 * what the request carried.
 */
internal fun deliverAd(adUnitId: String, request: AdManagerAdRequest, failed: (LoadAdError) -> Unit, loaded: (ResponseInfo) -> Unit) = mainThread {
    if (adUnitId.isBlank()) failed(LoadAdError(1, "Invalid ad unit id", "com.google.android.gms.ads"))
    else loaded(ResponseInfo(adUnitId, request.customTargeting, request.networkExtras))
}

object MobileAds {
    private var requestConfiguration = RequestConfiguration.Builder().build()

    @JvmStatic fun getRequestConfiguration() = requestConfiguration

    @JvmStatic fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    /**
     * Unlike Google Mobile Ads, whose status reports each mediation adapter's state, this
     * completes on the next looper turn with a status that carries none.
     */
    @JvmStatic fun initialize(context: android.content.Context, listener: OnInitializationCompleteListener) =
        mainThread { listener.onInitializationComplete(InitializationStatus()) }
}

class RequestConfiguration private constructor(val tagForChildDirectedTreatment: Int, val tagForUnderAgeOfConsent: Int) {
    companion object {
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED = -1
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1
    }

    fun toBuilder() = Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment).setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)

    class Builder {
        private var childDirected = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
        private var underAge = TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED
        fun setTagForChildDirectedTreatment(tag: Int) = apply { childDirected = tag }
        fun setTagForUnderAgeOfConsent(tag: Int) = apply { underAge = tag }
        fun build() = RequestConfiguration(childDirected, underAge)
    }
}

/**
 * The real ResponseInfo does not expose the request's targeting or extras; this one copies them
 * from the request so tests can read what was sent.
 */
class ResponseInfo(val adUnitId: String, val customTargeting: Map<String, String>, val networkExtras: Map<Class<*>, Bundle>) {
    override fun toString() =
        "ResponseInfo(adUnitId=$adUnitId, customTargeting=$customTargeting, networkExtras=${networkExtras.mapKeys { it.key.simpleName }})"
}

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString() = "AdError(code=$code, message=$message, domain=$domain)"
}

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) { }
    open fun onAdFailedToLoad(adError: LoadAdError) { }
}

abstract class AdListener {
    open fun onAdLoaded() { }
    open fun onAdFailedToLoad(adError: LoadAdError) { }
    open fun onAdImpression() { }
    open fun onAdClicked() { }
    open fun onAdOpened() { }
    open fun onAdClosed() { }
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() { }
    open fun onAdFailedToShowFullScreenContent(adError: AdError?) { }
    open fun onAdDismissedFullScreenContent() { }
    open fun onAdImpression() { }
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: com.google.android.gms.ads.rewarded.RewardItem)
}

/**
 * A full-screen ad shows once: showed, impression, the reward if any, then dismissed. A second
 * show reports failed to show.
 */
internal class FullScreenShow {
    private var shown = false

    /**
     * Nothing is displayed: the callbacks run back to back in one posted step, where the real SDK
     * reports dismissed only when the user closes the ad.
     */
    fun show(callback: () -> FullScreenContentCallback?, reward: (() -> Unit)?) {
        val first = !shown
        shown = true
        mainThread {
            if (!first) {
                callback()?.onAdFailedToShowFullScreenContent(AdError(1, "The ad has already been shown", "com.google.android.gms.ads"))
                return@mainThread
            }
            callback()?.onAdShowedFullScreenContent()
            callback()?.onAdImpression()
            reward?.invoke()
            callback()?.onAdDismissedFullScreenContent()
        }
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
    }

    override fun toString() = "${width}x$height"
}
