package com.melrelix.playwiresdk

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

interface PWConfigFileLoader {

    /**
     * Null when the config can't be used.
     */
    fun getConfig(context: Context): PWAdUnitStoreConfig?

    /**
     * Throws a java.lang.Error when the config can't be used: a required field missing, a field of
     * another type, or an enum name that is not known.
     */
    fun createStoreConfig(json: JSONObject): PWAdUnitStoreConfig {
        try {
            return PWAdUnitStoreConfig(
                json.optJSONObject("app")?.let { PWAppConfig(it.field("childProtection")) },
                json.optJSONObject("ump")?.let {
                    PWUMPConfig(it.field("enabled"), it.field("debugReset"),
                        it.field<String>("debugLocation")?.let(PWUMPLocation::valueOf),
                        it.field<JSONArray>("debugDevices")?.strings())
                },
                json.optJSONArray("serverConfigs").objects().map {
                    PWAdServerConfig(it.getString("name"), PWAdServerType.valueOf(it.getString("type")),
                        it.field("amazon_appKey"), it.field("prebid_accountId"))
                },
                json.getJSONArray("adUnits").objects().map {
                    PWAdUnit(it.getString("name"), PWAdMode.valueOf(it.getString("mode")), it.getString("gadUnitId"),
                        it.field("serverConfig"), it.field("width"), it.field("height"),
                        it.field("amazon_slotUUID"), it.field("prebid_configId"))
                },
                json.optJSONArray("mediators").objects().map {
                    PWAdMediatorConfig(PWAdMediatorType.valueOf(it.getString("type")),
                        it.field("smaato_publisherId"), it.field("smaato_gpsEnabled"),
                        it.field<JSONArray>("vungle_placements")?.strings(),
                        it.field("vungle_startMuted"), it.field("vungle_userId"))
                }
            )
        } catch (e: Exception) {
            throw Error("config can't be used: ${e.message}", e)
        }
    }
}

/**
 * Null when the key is absent or null; a value of another type throws.
 */
private inline fun <reified T> JSONObject.field(key: String): T? = if (isNull(key)) null else get(key) as T

private fun JSONArray?.objects(): List<JSONObject> =
    if (this == null) listOf() else (0 until length()).map { getJSONObject(it) }

private fun JSONArray.strings(): Array<String> = Array(length()) { getString(it) }
