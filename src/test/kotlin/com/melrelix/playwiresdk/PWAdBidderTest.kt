/*
 * Checks in Robolectric that each header bidder's targeting rides on the Ad Manager request, and
 * that a unit without a bid sends empty targeting. For each unit the test clears the log, loads a
 * rewarded ad, runs the main looper and reads the PWSDK log.
 */
package com.melrelix.playwiresdk

import com.melrelix.playwiresdk_amazon.PWAdBidder_Amazon
import com.melrelix.playwiresdk_prebid.PWAdBidder_Prebid
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PWAdBidderTest {
    private val activity = newActivity()

    @Test
    fun eachBidderBidRidesOnTheRequestAndNoBidLeavesItPlain() {
        // Both bidders are registered, so each server type in the config has a class for
        // RallavelSDK to build.
        PWAdBidder_Amazon.register(activity)
        PWAdBidder_Prebid.register(activity)
        initialize(activity, """{"serverConfigs": [{"name": "aps", "type": "Amazon", "amazon_appKey": "app-1"},
            {"name": "pb", "type": "Prebid", "prebid_accountId": "acc-1"}], "adUnits": [
            {"name": "amazon", "mode": "Rewarded", "gadUnitId": "/1/a", "serverConfig": "aps", "amazon_slotUUID": "slot-1"},
            {"name": "prebid", "mode": "Rewarded", "gadUnitId": "/1/p", "serverConfig": "pb", "prebid_configId": "cfg-1"},
            {"name": "nobid", "mode": "Rewarded", "gadUnitId": "/1/n", "serverConfig": "aps", "amazon_slotUUID": ""}]}""")
        // Expected custom targeting for each unit. "{}" marks the unit whose bidResponse event
        // must report bid=false.
        val targeting = mapOf("amazon" to "{amzn_b=app-1-slot-1, amznslots=m320x480p1}",
            "prebid" to "{hb_cache_id=acc-1-cfg-1, hb_config_id=cfg-1}", "nobid" to "{}")
        for ((name, expected) in targeting) {
            ShadowLog.clear()
            PWRewarded(activity, name).load()
            idle()
            // Checks both the bid flag of the bidResponse event and the custom targeting logged
            // with the request.
            assertTrue(log(), log().contains("bid=${expected != "{}"}") && log().contains("customTargeting=$expected, networkExtras"))
        }
    }
}
