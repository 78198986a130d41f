/*
 * Stand-in for Google's User Messaging Platform, a consent service that no registry here serves:
 * only the members that the SDK calls. The request's debug geography decides: in the EEA consent
 * is required and a form is available, elsewhere it is not required. What is stored lives in the
 * app's shared preferences; every callback is posted to the main looper.
 */
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

private fun mainThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

class FormError(val errorCode: Int, val message: String)

/**
 * The hashed test-device ids are stored but never consulted; the real platform applies a debug
 * geography only on listed test devices.
 */
class ConsentDebugSettings private constructor(val debugGeography: Int, val testDeviceHashedIds: List<String>) {
    object DebugGeography {
        const val DEBUG_GEOGRAPHY_DISABLED = 0
        const val DEBUG_GEOGRAPHY_EEA = 1
        const val DEBUG_GEOGRAPHY_NOT_EEA = 2
    }

    class Builder(context: Context) {
        private var debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED
        private val testDeviceHashedIds = mutableListOf<String>()
        fun setDebugGeography(debugGeography: Int) = apply { this.debugGeography = debugGeography }
        fun addTestDeviceHashedId(hashedId: String) = apply { testDeviceHashedIds.add(hashedId) }
        fun build() = ConsentDebugSettings(debugGeography, testDeviceHashedIds.toList())
    }
}

class ConsentRequestParameters private constructor(val consentDebugSettings: ConsentDebugSettings?, val tagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var consentDebugSettings: ConsentDebugSettings? = null
        private var tagForUnderAgeOfConsent = false
        fun setConsentDebugSettings(settings: ConsentDebugSettings) = apply { consentDebugSettings = settings }
        fun setTagForUnderAgeOfConsent(tag: Boolean) = apply { tagForUnderAgeOfConsent = tag }
        fun build() = ConsentRequestParameters(consentDebugSettings, tagForUnderAgeOfConsent)
    }
}

class ConsentInformation internal constructor(context: Context) {
    enum class ConsentStatus { UNKNOWN, NOT_REQUIRED, REQUIRED, OBTAINED }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    private val preferences = context.getSharedPreferences("ump", Context.MODE_PRIVATE)

    var consentStatus: ConsentStatus
        get() = ConsentStatus.valueOf(preferences.getString("consentStatus", null) ?: ConsentStatus.UNKNOWN.name)
        internal set(status) = preferences.edit().putString("consentStatus", status.name).apply()

    val isConsentFormAvailable get() = preferences.getBoolean("consentFormAvailable", false)

    fun reset() = preferences.edit().clear().apply()

    /**
     * Consent that was obtained stays until reset.
     */
    fun requestConsentInfoUpdate(activity: Activity, parameters: ConsentRequestParameters,
                                 success: OnConsentInfoUpdateSuccessListener, failure: OnConsentInfoUpdateFailureListener) = mainThread {
        // Only the EEA debug geography counts as EEA. With geography disabled, the real platform
        // goes by the device's location, but here consent is then never required.
        val eea = parameters.consentDebugSettings?.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
        preferences.edit().putBoolean("consentFormAvailable", eea).apply()
        if (consentStatus != ConsentStatus.OBTAINED) {
            consentStatus = if (eea) ConsentStatus.REQUIRED else ConsentStatus.NOT_REQUIRED
        }
        success.onConsentInfoUpdateSuccess()
    }
}

/**
 * Shown, the form is dismissed with no error, and consent is then obtained.
 */
class ConsentForm internal constructor(private val consentInformation: ConsentInformation) {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }

    /**
     * No form appears and the activity is unused: consent turns to obtained at once, where the
     * real form waits for the user's choice.
     */
    fun show(activity: Activity, listener: OnConsentFormDismissedListener) = mainThread {
        consentInformation.consentStatus = ConsentInformation.ConsentStatus.OBTAINED
        listener.onConsentFormDismissed(null)
    }
}

object UserMessagingPlatform {
    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(form: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(error: FormError)
    }

    @JvmStatic fun getConsentInformation(context: Context) = ConsentInformation(context)

    @JvmStatic fun loadConsentForm(context: Context, success: OnConsentFormLoadSuccessListener, failure: OnConsentFormLoadFailureListener) = mainThread {
        val consentInformation = getConsentInformation(context)
        if (consentInformation.isConsentFormAvailable) success.onConsentFormLoadSuccess(ConsentForm(consentInformation))
        else failure.onConsentFormLoadFailure(FormError(1, "No form is available"))
    }
}
