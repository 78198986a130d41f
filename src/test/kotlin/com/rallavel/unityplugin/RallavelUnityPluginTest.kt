/*
 * Drives the Unity plugin as the game would, over stub ad SDKs on Robolectric. It checks banner
 * placement and visibility, interstitial and rewarded readiness, the events Unity receives for
 * each, and which config asset initialization reads.
 */
package com.rallavel.unityplugin

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.melrelix.playwiresdk.PWBannerView
import com.melrelix.playwiresdk.idle
import com.melrelix.playwiresdk.log
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RallavelUnityPluginTest {

    /**
     * JUnit makes a new instance per test, so each test starts with a fresh activity and an
     * initialized SDK; clearing the log afterwards keeps the initialized event out of the event
     * lists checked below.
     */
    init {
        startGame()
        ShadowLog.clear()
    }

    @Test
    fun bannerIsPlacedAtItsPositionAndHiddenUntilShown() {
        RallavelUnityPlugin.loadBanner("banner", "TopRight")
        idle()
        // Loading the same banner again at another position moves it rather than adding a second
        // view: the layout keeps one child and takes CenterLeft's gravity, and Unity hears two
        // loaded events.
        RallavelUnityPlugin.loadBanner("banner", "CenterLeft")
        idle()
        val content = UnityPlayer.currentActivity!!.findViewById<FrameLayout>(android.R.id.content)!!
        val layout = content.getChildAt(content.childCount - 1) as RelativeLayout
        assertEquals(Gravity.CENTER_VERTICAL or Gravity.START, layout.gravity)
        val banner = layout.getChildAt(0) as PWBannerView
        assertEquals(1, layout.childCount)
        assertEquals(View.GONE, banner.visibility)
        RallavelUnityPlugin.showBanner("banner")
        assertEquals(View.VISIBLE, banner.visibility)
        RallavelUnityPlugin.hideBanner("banner")
        assertEquals(View.GONE, banner.visibility)
        assertEquals(2, unityEvents().count { it == "PW_OnBannerLoadedEvent" })
    }

    @Test
    fun interstitialIsReadyOnceLoadedAndNoMoreOnceShown() {
        RallavelUnityPlugin.loadInterstitial("interstitial")
        idle()
        assertTrue(RallavelUnityPlugin.isInterstitialReady("interstitial"))
        RallavelUnityPlugin.showInterstitial("interstitial")
        idle()
        assertFalse(RallavelUnityPlugin.isInterstitialReady("interstitial"))
        // The stub ad reports showed, impression and dismissed in one posted step; each maps to
        // one event here, after the load event.
        assertEquals(listOf("PW_OnInterstitialAdLoadedEvent", "PW_OnInterstitialAdOpenedEvent",
            "PW_OnInterstitialAdRecordedImpressionEvent", "PW_OnInterstitialAdClosedEvent"), unityEvents())
    }

    @Test
    fun rewardedEarnsItsRewardWhenShownOncePerLoad() {
        RallavelUnityPlugin.loadRewarded("rewarded")
        idle()
        assertTrue(RallavelUnityPlugin.isRewardedReady("rewarded"))
        RallavelUnityPlugin.showRewarded("rewarded")
        idle()
        // This second show of the same load adds no events: the list below holds one of each.
        RallavelUnityPlugin.showRewarded("rewarded")
        idle()
        assertFalse(RallavelUnityPlugin.isRewardedReady("rewarded"))
        assertEquals(listOf("PW_OnRewardedAdLoadedEvent", "PW_OnRewardedAdOpenedEvent", "PW_OnRewardedAdRecordedImpressionEvent",
            "PW_OnRewardedAdEarnedEvent", "PW_OnRewardedAdClosedEvent"), unityEvents())
        // Index 3 is the earned event; coins and 10 come from the stub rewarded ad, which grants
        // that reward for every ad.
        assertEquals("""{"eventName":"PW_OnRewardedAdEarnedEvent","adUnitId":"rewarded","currency":"coins","amount":10}""", unityMessages()[3].toString())

        // The next ad, loaded while the last is still on screen, stays ready when the last closes.
        RallavelUnityPlugin.loadRewarded("rewarded")
        idle()
        RallavelUnityPlugin.showRewarded("rewarded")
        // There is no idle between show and load, so the first ad's close and the new load both
        // run in the next idle.
        RallavelUnityPlugin.loadRewarded("rewarded")
        idle()
        assertTrue(RallavelUnityPlugin.isRewardedReady("rewarded"))
    }

    @Test
    fun setConfigNameChoosesTheAssetThatInitializeReads() {
        // With no Missing.json asset, initialization logs configFail and the later rewarded load
        // never becomes ready.
        RallavelUnityPlugin.setConfigName("Missing")
        startGame()
        RallavelUnityPlugin.loadRewarded("rewarded")
        idle()
        assertTrue(log().lines().any { it.startsWith("configFail") && it.contains("fileName=Missing.json") })
        assertFalse(RallavelUnityPlugin.isRewardedReady("rewarded"))

        RallavelUnityPlugin.setConfigName("PWConfigFile")
        // startGame again gives a new activity and initializes anew, now from the PWConfigFile
        // asset.
        startGame()
        RallavelUnityPlugin.loadRewarded("rewarded")
        idle()
        assertTrue(RallavelUnityPlugin.isRewardedReady("rewarded"))
    }
}
