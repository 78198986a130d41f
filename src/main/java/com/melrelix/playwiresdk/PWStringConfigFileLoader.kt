package com.melrelix.playwiresdk

import android.content.Context
import org.json.JSONObject

class PWStringConfigFileLoader(var string: String) : PWConfigFileLoader {

    var logContext: HashMap<String, Any> = hashMapOf("configType" to "string")

    /**
     * On success, logs the config pretty-printed with an indent of 4. On a string that isn't JSON
     * or a config that can't be used, logs the raw string and returns null.
     */
    override fun getConfig(context: Context): PWAdUnitStoreConfig? {
        try {
            val config = JSONObject(string)
            val storeConfig = createStoreConfig(config)
            PWNotifier.notifyEvent("configFileSuccess", false, logContext, hashMapOf("config" to config.toString(4)))
            return storeConfig
        } catch (_: Throwable) {
            PWNotifier.notifyEvent("configFail", true, logContext, hashMapOf<String, Any>("config" to string))
            return null
        }
    }

}
