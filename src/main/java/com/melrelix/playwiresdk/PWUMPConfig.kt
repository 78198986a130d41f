/*
 * Optional UMP consent settings: an enabled flag and debug options.
 */
package com.melrelix.playwiresdk

data class PWUMPConfig(
    val enabled: Boolean?,
    val debugReset: Boolean?,
    val debugLocation: PWUMPLocation?,
    val debugDevices: Array<String>?
)
