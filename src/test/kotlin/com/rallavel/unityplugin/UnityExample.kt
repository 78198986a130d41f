package com.rallavel.unityplugin

import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.idle
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The README's example, left out of the test run by its name: does Unity's part on the units of
 * the shipped PWConfigFile.json, and prints each message that Unity receives (I/Unity) with the
 * SDK's log (I/PWSDK, E/PWSDK). Run it with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner::class)
class UnityExample {

    @Test
    fun playTheGame() {
        ShadowLog.stream = System.out
        startGame()
        for ((mode, name) in RallavelSDK.adUnitNames()) {
            when (mode) {
                PWAdMode.Banner -> {
                    RallavelUnityPlugin.loadBanner(name, "BottomCenter")
                    idle()
                    RallavelUnityPlugin.showBanner(name)
                    RallavelUnityPlugin.hideBanner(name)
                }
                PWAdMode.Interstitial -> {
                    RallavelUnityPlugin.loadInterstitial(name)
                    idle()
                    println("isInterstitialReady($name): ${RallavelUnityPlugin.isInterstitialReady(name)}")
                    RallavelUnityPlugin.showInterstitial(name)
                }
                PWAdMode.Rewarded -> {
                    RallavelUnityPlugin.loadRewarded(name)
                    idle()
                    println("isRewardedReady($name): ${RallavelUnityPlugin.isRewardedReady(name)}")
                    RallavelUnityPlugin.showRewarded(name)
                }
            }
            idle()
        }
    }
}
