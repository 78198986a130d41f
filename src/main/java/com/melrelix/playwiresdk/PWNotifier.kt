package com.melrelix.playwiresdk

import android.util.Log

/**
 * Writes each SDK event as one log line under the tag PWSDK: the name, the context and the info.
 */
object PWNotifier {
    private const val TAG = "PWSDK"

    fun timestamp(): Long = System.currentTimeMillis()

    fun notifyEvent(name: String, isError: Boolean, logContext: Map<String, Any>?, info: Map<String, Any?>?) {
        val line = "$name context=$logContext info=$info"
        if (isError) Log.e(TAG, line) else Log.i(TAG, line)
    }

    /**
     * A request's event: the context gets the requestTimestamp, the info the timestamp and the
     * duration since the request.
     */
    internal fun notifyRequestEvent(name: String, isError: Boolean, logContext: Map<String, Any>, requestTimestamp: Long, vararg info: Pair<String, Any?>) {
        val timestamp = timestamp()
        notifyEvent(name, isError, logContext + ("requestTimestamp" to requestTimestamp),
            hashMapOf(*info, "timestamp" to timestamp, "duration" to timestamp - requestTimestamp))
    }
}
