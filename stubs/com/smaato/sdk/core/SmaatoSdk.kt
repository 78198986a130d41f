/*
 * Stand-in for Smaato's SDK, an ad service that no registry here serves: only the members that the
 * SDK calls. It writes what it gets to the log under the tag SmaatoSdk.
 */
package com.smaato.sdk.core

import android.app.Application
import android.util.Log

object SmaatoSdk {
    private const val TAG = "SmaatoSdk"

    @JvmStatic fun init(application: Application, publisherId: String) {
        Log.i(TAG, "init publisherId=$publisherId")
    }

    @JvmStatic fun setGPSEnabled(enabled: Boolean) {
        Log.i(TAG, "setGPSEnabled $enabled")
    }
}
