package com.melrelix.playwiresdk

/**
 * The config that a PWConfigFileLoader reads. The JSON keys are the property names; the enums
 * are given by their names.
 */
data class PWAdUnitStoreConfig(
    val app: PWAppConfig?,
    val ump: PWUMPConfig?,
    val serverConfigs: List<PWAdServerConfig>,
    val adUnits: List<PWAdUnit>,
    val mediators: List<PWAdMediatorConfig>
)

data class PWAppConfig(val childProtection: Boolean?)

enum class PWAdMode { Banner, Interstitial, Rewarded }

enum class PWAdServerType { Amazon, Prebid }

enum class PWAdMediatorType { Smaato, Vungle }

enum class PWUMPLocation { EEA, NotEEA }

/**
 * serverConfig names the PWAdServerConfig whose bidder bids for the unit. width and height give a
 * banner's size; the prefixed fields are read by the bidder of that server type.
 */
data class PWAdUnit(
    val name: String,
    val mode: PWAdMode,
    val gadUnitId: String,
    val serverConfig: String?,
    val width: Int?,
    val height: Int?,
    val amazon_slotUUID: String?,
    val prebid_configId: String?
)

data class PWAdServerConfig(
    val name: String,
    val type: PWAdServerType,
    val amazon_appKey: String?,
    val prebid_accountId: String?
)

/**
 * The prefixed fields are read by the mediator of that type.
 */
data class PWAdMediatorConfig(
    val type: PWAdMediatorType,
    val smaato_publisherId: String?,
    val smaato_gpsEnabled: Boolean?,
    val vungle_placements: Array<String>?,
    val vungle_startMuted: Boolean?,
    val vungle_userId: String?
)
