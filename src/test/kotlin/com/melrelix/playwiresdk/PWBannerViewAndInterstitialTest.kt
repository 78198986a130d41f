/*
 * Checks the banner and interstitial lifecycles against one shared config: a sized banner, a
 * banner whose load is expected to fail, and an interstitial. The init block installs that config
 * before each test. idle runs the posted callbacks before the assertions on recorded listener
 * calls, view sizes and statuses.
 */
package com.melrelix.playwiresdk

import com.google.android.gms.ads.admanager.AdManagerAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PWBannerViewAndInterstitialTest {
    private val activity = newActivity()

    /**
     * JUnit builds a new instance for each test, so every test starts from this config.
     */
    init {
        initialize(activity, """{"adUnits": [{"name": "banner", "mode": "Banner", "gadUnitId": "/1/banner", "width": 300, "height": 250},
            {"name": "blank", "mode": "Banner", "gadUnitId": ""}, {"name": "interstitial", "mode": "Interstitial", "gadUnitId": "/1/interstitial"}]}""")
    }

    @Test
    fun bannerHoldsTheAdAndReportsItsClicks() {
        val events = mutableListOf<String>()
        val banner = PWBannerView(activity, "banner", recorder(events))
        banner.load()
        idle()
        // load adds the AdManagerAdView as the banner's first child.
        val ad = banner.getChildAt(0) as AdManagerAdView
        assertEquals("300x250", ad.adSize.toString())
        ad.performClick()
        idle()
        assertEquals(listOf("onBannerAdLoaded", "onBannerAdImpression", "onBannerAdClicked", "onBannerAdOpened", "onBannerAdClosed"), events)

        events.clear()
        val blank = PWBannerView(activity, "blank", recorder(events))
        blank.load()
        idle()
        // A unit without width and height falls back to the standard banner size, even when its
        // load fails.
        assertEquals("320x50", (blank.getChildAt(0) as AdManagerAdView).adSize.toString())
        assertEquals(listOf("onBannerAdFailedToLoad"), events)
        // A unit of another mode never leaves None.
        assertEquals(PWBannerView.LoadStatus.None, PWBannerView(activity, "interstitial").loadStatus)
    }

    @Test
    fun interstitialRefusesOtherUnitsAndASecondLoad() {
        val events = mutableListOf<String>()
        val interstitial = PWInterstitial(activity, "interstitial", recorder(events))
        interstitial.load()
        // The second call comes while the first is still Loading, before idle runs, so it is
        // refused and logged.
        interstitial.load()
        idle()
        assertEquals(listOf("onInterstitialAdLoaded"), events)
        assertTrue(log().contains("interstitial not prepared to be loaded"))
        // Neither a missing unit nor a banner unit can be prepared as an interstitial.
        for (name in listOf("missing", "banner")) {
            assertEquals(PWInterstitial.LoadStatus.None, PWInterstitial(activity, name).loadStatus)
        }
    }
}
