/*
 * Builds UMP consent debug settings with a chained builder and pairs them with a reset flag. Each
 * builder call changes the wrapped ConsentDebugSettings.Builder or the flag and returns the same
 * builder. build fixes both into a PWUMPDebug.
 */
package com.melrelix.playwiresdk

import android.content.Context
import com.google.android.ump.ConsentDebugSettings

class PWUMPDebug(internal val debugSettings: ConsentDebugSettings, internal val reset: Boolean) {
    class PWUMPDebugBuilder(context: Context) {
        private val debugSettingsBuilder = ConsentDebugSettings.Builder(context)
        /**
         * Stays false unless resettingInfo is called before build.
         */
        private var reset: Boolean = false
        /**
         * The geography calls overwrite each other, so whichever is called last wins.
         */
        fun forcingEEALocation(): PWUMPDebugBuilder {
            debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            return this
        }
        fun forcingNotEEALocation(): PWUMPDebugBuilder {
            debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA)
            return this
        }
        fun addTestDeviceHashedId(deviceId: String): PWUMPDebugBuilder {
            debugSettingsBuilder.addTestDeviceHashedId(deviceId)
            return this
        }
        fun resettingInfo(): PWUMPDebugBuilder {
            reset = true
            return this
        }
        fun build(): PWUMPDebug {
            return PWUMPDebug(debugSettingsBuilder.build(), reset)
        }        
    }
}
