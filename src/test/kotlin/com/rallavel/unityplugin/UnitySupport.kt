package com.rallavel.unityplugin

import com.melrelix.playwiresdk.idle
import com.melrelix.playwiresdk.log
import com.melrelix.playwiresdk.newActivity
import com.unity3d.player.UnityPlayer
import org.json.JSONObject

/** The messages that Unity received. */
fun unityMessages(): List<JSONObject> = log("Unity").lines().filter { it.isNotEmpty() }.map { JSONObject(it.substringAfter(' ')) }

fun unityEvents(): List<String> = unityMessages().map { it.getString("eventName") }

/** Does what the game does on start: sets its activity, then initializes the SDK. */
fun startGame() {
    UnityPlayer.currentActivity = newActivity()
    RallavelUnityPlugin.initializeSdk()
    idle()
}
