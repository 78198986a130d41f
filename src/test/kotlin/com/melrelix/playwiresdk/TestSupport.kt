package com.melrelix.playwiresdk

import android.app.Activity
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Proxy

fun newActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Runs what is posted to the main looper, as the services' callbacks are. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun log(tag: String = "PWSDK"): String = ShadowLog.getLogsForTag(tag).joinToString("\n") { it.msg }

/** A listener that adds each call to events: the callback's name, then its arguments. */
inline fun <reified T> recorder(events: MutableList<String>): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        events.add((listOf(method.name) + args.orEmpty()).joinToString(" "))
        null
    } as T

/** Initializes the SDK with the config string and runs its callbacks; returns how often success was called. */
fun initialize(activity: Activity, config: String): Int {
    RallavelSDK.configLoader = PWStringConfigFileLoader(config)
    var calls = 0
    RallavelSDK.initialize(activity) { calls++ }
    idle()
    return calls
}
