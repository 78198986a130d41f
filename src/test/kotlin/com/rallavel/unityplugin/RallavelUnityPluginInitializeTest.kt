/*
 * Checks, on a Robolectric activity, that a rewarded load sent before initializeSdk is dropped
 * without any Unity event. It also checks that initializing applies the inline config: the Smaato
 * publisher id reaches its SDK and the Vungle placements ride on the rewarded request.
 */
package com.rallavel.unityplugin

import com.melrelix.playwiresdk.PWStringConfigFileLoader
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.idle
import com.melrelix.playwiresdk.log
import com.melrelix.playwiresdk.newActivity
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RallavelUnityPluginInitializeTest {

    @Test
    fun callsBeforeTheInitializedEventAreDroppedAndMediatorsGetTheirConfig() {
        UnityPlayer.currentActivity = newActivity()
        // The config is given inline rather than read from an asset; its one rewarded unit is
        // named rewarded, matching both loads below.
        RallavelSDK.configLoader = PWStringConfigFileLoader("""{"mediators": [{"type": "Smaato", "smaato_publisherId": "pub-1"},
            {"type": "Vungle", "vungle_placements": ["P1"]}], "adUnits": [{"name": "rewarded", "mode": "Rewarded", "gadUnitId": "/1/r"}]}""")
        RallavelUnityPlugin.loadRewarded("rewarded")
        idle()
        assertFalse(RallavelUnityPlugin.isRewardedReady("rewarded"))

        RallavelUnityPlugin.initializeSdk()
        idle()
        assertEquals(listOf("PW_OnSDKInitializedEvent"), unityEvents())
        assertEquals("init publisherId=pub-1", log("SmaatoSdk"))
        RallavelUnityPlugin.loadRewarded("rewarded")
        idle()
        assertTrue(RallavelUnityPlugin.isRewardedReady("rewarded"))
        // The stub ResponseInfo prints each network-extras key by its class's simple name, so this
        // text is the Vungle bundle with placements [P1] carried on the rewarded request.
        assertTrue(log().contains("VungleAdapter=Bundle[{playPlacements=[P1]}]"))
    }
}
