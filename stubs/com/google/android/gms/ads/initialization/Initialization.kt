/*
 * Stand-in for Google Mobile Ads' initialization types: only the members that the SDK calls.
 */
package com.google.android.gms.ads.initialization

class InitializationStatus {
    override fun toString() = "InitializationStatus(ready)"
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
