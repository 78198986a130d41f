/*
 * Tests RallavelSDK end to end in Robolectric. It covers config loading from a string or an asset,
 * rejection of broken configs, child-directed tagging, the UMP consent flow and its effect on
 * mediators, mediator configuration, and the rewarded ad lifecycle. Each test installs a config
 * through the shared initialize helper and runs the looper with idle. It then reads the results
 * from the listener recorder or from the log of a tag.
 */
package com.melrelix.playwiresdk

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.melrelix.playwiresdk_smaato.PWAdMediator_Smaato
import com.melrelix.playwiresdk_vungle.PWAdMediator_Vungle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RallavelSDKTest {
    private val activity = newActivity()
    /**
     * Shared units: an ordinary rewarded unit, a rewarded unit whose load is expected to fail, and
     * a banner. Other configs splice this JSON fragment into their own.
     */
    private val units = """"adUnits": [{"name": "rewarded", "mode": "Rewarded", "gadUnitId": "/1/rewarded"},
        {"name": "blank", "mode": "Rewarded", "gadUnitId": " "}, {"name": "banner", "mode": "Banner", "gadUnitId": "/1/banner"}]"""

    @Test
    fun configComesFromStringOrAssetAndBrokenConfigLeavesNone() {
        initialize(activity, "{$units}")
        // adUnitNames keeps the config's order and pairs each unit's mode with its name.
        assertEquals(listOf(PWAdMode.Rewarded to "rewarded", PWAdMode.Rewarded to "blank", PWAdMode.Banner to "banner"), RallavelSDK.adUnitNames())

        // Loads from the asset file instead. Only the modes are compared, and the list comparison
        // also checks their order.
        RallavelSDK.configLoader = PWAssetConfigFileLoader("PWConfigFile.json")
        RallavelSDK.initialize(activity, null)
        assertEquals(listOf(PWAdMode.Banner, PWAdMode.Interstitial, PWAdMode.Rewarded), RallavelSDK.adUnitNames().map { it.first })

        // Each config must be rejected: an unknown mode, a missing gadUnitId, an unknown UMP
        // location, no adUnits array, and JSON that does not parse.
        for (broken in listOf("""{"adUnits": [{"name": "a", "mode": "Video", "gadUnitId": "/1/a"}]}""",
                """{"adUnits": [{"name": "a", "mode": "Banner"}]}""", """{"ump": {"debugLocation": "Moon"}, $units}""", "{}", "{$units")) {
            ShadowLog.clear()
            initialize(activity, broken)
            // A rejected config leaves RallavelSDK.config null, and configFail is the first logged
            // event.
            assertNull(RallavelSDK.config)
            assertTrue(log().startsWith("configFail"))
        }
    }

    @Test
    fun initializeTagsChildrenThenCallsSuccessOnce() {
        // The success callback must run exactly once.
        assertEquals(1, initialize(activity, """{"app": {"childProtection": true}, $units}"""))
        val requestConfiguration = MobileAds.getRequestConfiguration()
        // childProtection true must set both the child-directed tag and the under-age tag in
        // MobileAds' request configuration.
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, requestConfiguration.tagForChildDirectedTreatment)
        assertEquals(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE, requestConfiguration.tagForUnderAgeOfConsent)
        assertTrue(log().contains("gamInit"))
    }

    @Test
    fun consentFormIsShownInTheEEAOnlyAndSwitchesMediatorsToGDPR() {
        PWAdMediator_Vungle.register(activity)
        // Each pair holds the UMP debug settings and the consent result expected in the log.
        val results = listOf(
            """"debugLocation": "EEA", "debugDevices": ["device-1"]""" to "ConsentAquired",
            """"debugLocation": "EEA"""" to "ConsentNotRequired",
            """"debugLocation": "EEA", "debugReset": true""" to "ConsentAquired",
            """"debugLocation": "NotEEA", "debugReset": true""" to "FormNotAvailable")
        for ((debug, result) in results) {
            ShadowLog.clear()
            assertEquals(1, initialize(activity, """{"ump": {"enabled": true, $debug}, $units}"""))
            assertTrue(log().contains("ump context=null info={result=$result}"))
            // Vungle's consent log must show OPTED_IN after an acquired consent and only then.
            assertEquals(result == "ConsentAquired", log("VungleConsent").contains("updateConsentStatus OPTED_IN 1.0.0"))
        }
    }

    @Test
    fun mediatorsRegisteredAfterInitializeGetTheirConfig() {
        initialize(activity, """{"mediators": [{"type": "Smaato", "smaato_publisherId": "pub-1", "smaato_gpsEnabled": true},
            {"type": "Vungle", "vungle_placements": ["P1"], "vungle_startMuted": true, "vungle_userId": "u-1"}], $units}""")
        // Registered after initialize, yet each must still receive its mediator config.
        PWAdMediator_Smaato.register(activity.application)
        PWAdMediator_Vungle.register(activity)
        assertEquals("init publisherId=pub-1\nsetGPSEnabled true", log("SmaatoSdk"))

        PWRewarded(activity, "rewarded").load()
        idle()
        // Exactly one gamRequestSuccess line is expected, since single throws otherwise.
        val response = log().lines().single { it.startsWith("gamRequestSuccess") }
        // Vungle's extras must appear on the request, which shows that the mediator configured the
        // request builder.
        for (extra in listOf("VungleAdapter=Bundle[", "VungleInterstitialAdapter=Bundle[", "playPlacements=[P1]", "startMuted=true", "userId=u-1")) {
            assertTrue(response, response.contains(extra))
        }
    }

    @Test
    fun rewardedShowsOnceAndRefusesWrongUnits() {
        initialize(activity, "{$units}")
        val events = mutableListOf<String>()
        val rewarded = PWRewarded(activity, "rewarded", recorder(events))
        rewarded.load()
        idle()
        rewarded.show()
        // The second show is expected to reach the listener as a failure to show, after the first
        // ad was dismissed.
        rewarded.show()
        idle()
        assertEquals(listOf("onRewardedAdLoaded", "onRewardedAdShowedFullScreenContent", "onRewardedAdImpression",
            "onRewardedAdReward coins 10", "onRewardedAdDismissedFullScreenContent", "onRewardedAdFailedToShowFullScreenContent"), events)

        events.clear()
        PWRewarded(activity, "blank", recorder(events)).load()
        idle()
        // The blank unit must fail to load, report that to the listener and log gamRequestFail.
        assertEquals(listOf("onRewardedAdFailedToLoad"), events)
        assertTrue(log().contains("gamRequestFail"))

        // Neither a missing unit nor a banner unit can be prepared as a rewarded ad.
        for (name in listOf("missing", "banner")) {
            assertEquals(PWRewarded.LoadStatus.None, PWRewarded(activity, name).loadStatus)
        }
    }
}
