/*
 * A singleton entry point that loads the ad-unit config and sets child-protection flags. It then
 * initializes Mobile Ads and, when enabled, runs the UMP consent flow before signalling success.
 * It also keeps bidder classes keyed by server type and a list of mediator instances. Lookups
 * return null or empty until initialize has loaded the config. Mediators registered before that
 * never receive a config and are not initialized.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import kotlin.reflect.KClass

object RallavelSDK {
    private val umpManager = PWUMPManager()
    var config: PWAdUnitStoreConfig? = null
        private set
    /**
     * Assign any replacement before initialize, which reads the loader once to fill config.
     */
    var configLoader: PWConfigFileLoader = PWAssetConfigFileLoader("PWConfigFile.json")

    private val registry = mutableMapOf<PWAdServerType, KClass<out PWAdBidder>>()
    private val mediators = mutableListOf<PWAdMediator>()

    fun initialize(activity: Activity, success: (() -> Unit)?) {
        config = configLoader.getConfig(activity)
        // Debug settings must be set here, before requestConsent reads them inside the
        // initialization callback.
        umpManager.debug = config?.ump?.let { umpDebug(activity, it) }

        // The flags are written into the request configuration before MobileAds.initialize runs.
        if(config?.app?.childProtection == true) {
            // Set Google COPPA Support.
            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                .build())
        }

        MobileAds.initialize(activity, object : OnInitializationCompleteListener{
            override fun onInitializationComplete(initializationStatus: InitializationStatus) {
                PWNotifier.notifyEvent("gamInit", false, null, hashMapOf("status" to initializationStatus))
                // With UMP enabled, success waits until the consent flow delivers a Result,
                // whatever that result is.
                if (config?.ump?.enabled == true) {
                    umpManager.requestConsent(activity) {
                        PWNotifier.notifyEvent("ump", false, null, hashMapOf("result" to it.name))
                        success?.invoke()
                    }
                } else {
                    success?.invoke()
                }
            }
        })
    }

    /**
     * Null when the ump config gives no debug setting.
     */
    private fun umpDebug(activity: Activity, ump: PWUMPConfig): PWUMPDebug? {
        // Returns null only when all three fields are null, so debugReset = false alone still
        // yields a non-null debug object without reset.
        if (ump.debugReset == null && ump.debugLocation == null && ump.debugDevices == null) {
            return null
        }
        val builder = PWUMPDebug.PWUMPDebugBuilder(activity)
        if (ump.debugReset == true) builder.resettingInfo()
        when (ump.debugLocation) {
            PWUMPLocation.EEA -> builder.forcingEEALocation()
            PWUMPLocation.NotEEA -> builder.forcingNotEEALocation()
            null -> { }
        }
        ump.debugDevices?.forEach { builder.addTestDeviceHashedId(it) }
        return builder.build()
    }

    internal fun serverConfigAt(name: String): PWAdServerConfig? {
        // Gives the first entry with a matching name, or null when no config is loaded.
        return this.config?.serverConfigs?.find{it.name == name}
    }

    internal fun adUnitAt(name: String): PWAdUnit? {
        return this.config?.adUnits?.find{it.name == name}
    }

    fun adUnitNames(): List<Pair<PWAdMode, String>> {
        return this.config?.adUnits?.map { Pair(it.mode, it.name) } ?: listOf()
    }

    fun setBidderClassForServerType(bidderClass: KClass<out PWAdBidder>, serverType: PWAdServerType) {
        registry[serverType] = bidderClass
    }

    internal fun getBidderForServerType(serverType: PWAdServerType): PWAdBidder? {
        // Creates a fresh instance on every call through a no-argument constructor, or returns
        // null when no class is registered for the type.
        return registry[serverType]?.java?.newInstance()
    }

    fun setMediatorClassForMediatorType(mediatorClass: KClass<out PWAdMediator>, mediatorType: PWAdMediatorType) {
        // The mediator is kept even without a matching config entry, but then it is never
        // initialized.
        val mediator = mediatorClass.java.newInstance()
        val config = config?.mediators?.find{it.type == mediatorType}
        if (config != null) {
            mediator.config = config
            mediator.initialize()
        }
        mediators.add(mediator)
    }

    /**
     * Called by PWUMPManager once a consent form closes without error.
     */
    internal fun enableGDPR() {
        for(mediator in mediators) {
            mediator.enableGDPR()
        }
    }

    /**
     * Each mediator changes the same builder in registration order, so later mediators see earlier
     * changes.
     */
    internal fun configureRequestBuilder(requestBuilder: AdManagerAdRequest.Builder) {
        for(mediator in mediators) {
            mediator.configureRequestBuilder(requestBuilder)
        }
    }
}
