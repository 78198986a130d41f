/*
 * Reads the asset named fileName as text and hands it to PWStringConfigFileLoader, so parsing and
 * its events happen there and only a failed read is reported here.
 */
package com.melrelix.playwiresdk

import android.content.Context
import java.io.IOException

/**
 * Reads the config from the app's asset fileName, with the events of PWStringConfigFileLoader.
 */
class PWAssetConfigFileLoader(var fileName: String) : PWConfigFileLoader {

    override fun getConfig(context: Context): PWAdUnitStoreConfig? {
        // The same map becomes the string loader's logContext, so its events also carry configType
        // asset and the file name.
        val logContext = hashMapOf<String, Any>("configType" to "asset", "fileName" to fileName)
        val string = try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            // A missing or unreadable asset logs configFail as an error and returns null, the same
            // result as an unusable config.
            PWNotifier.notifyEvent("configFail", true, logContext, hashMapOf("error" to e.toString()))
            return null
        }
        return PWStringConfigFileLoader(string).also { it.logContext = logContext }.getConfig(context)
    }
}
