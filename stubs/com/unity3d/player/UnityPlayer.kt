/*
 * Stand-in for Unity's player, the host program that is not rebuilt: the game sets
 * currentActivity, and each message sent to the game is written to the log under the tag Unity.
 */
package com.unity3d.player

import android.app.Activity
import android.util.Log

class UnityPlayer {
    companion object {
        @JvmField var currentActivity: Activity? = null

        @JvmStatic fun UnitySendMessage(gameObject: String, methodName: String, message: String) {
            Log.i("Unity", "$gameObject.$methodName $message")
        }
    }
}
