/*
 * Runs the Google User Messaging Platform consent flow, using optional debug settings to build the
 * request parameters. It first refreshes consent information, then loads the form if one is
 * available, and shows the form only when the consent status is REQUIRED. Each branch ends by
 * passing one Result to the optional handler. A form dismissed without error also turns on GDPR
 * handling in the SDK's mediators.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class PWUMPManager {
    enum class Result {
        RequestError, FormNotAvailable, FormNotLoaded,
        ConsentNotRequired, ConsentNotAquired, ConsentAquired
    }

    var debug: PWUMPDebug? = null

    fun requestConsent(activity: Activity, handler: ((Result) -> Unit)?) {
        val params = ConsentRequestParameters.Builder()
        debug?.let {
            params.setConsentDebugSettings(it.debugSettings)
        }
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        params.setTagForUnderAgeOfConsent(false)

        val consentInfo = UserMessagingPlatform.getConsentInformation(activity)
        // Clearing stored consent before the update makes the request run as if no consent had
        // been recorded.
        if(debug?.reset == true) {
            consentInfo.reset()
        }
        consentInfo.requestConsentInfoUpdate(activity, params.build(), {
            // Form availability is only read inside the success callback, after the update has
            // refreshed it.
            if (consentInfo.isConsentFormAvailable) {
                loadForm(consentInfo, activity, handler)
            }  else {
                handler?.invoke(Result.FormNotAvailable)
            }
        },
            { handler?.invoke(Result.RequestError) })
    }

    private fun loadForm(info: ConsentInformation, activity: Activity, handler: ((Result) -> Unit)?) {
        UserMessagingPlatform.loadConsentForm(activity, {
            presentForm(it, info, activity, handler)
        }) {
            handler?.invoke(Result.FormNotLoaded)
        }
    }

    private fun presentForm(form: ConsentForm, info: ConsentInformation, activity: Activity, handler: ((Result) -> Unit)?) {
        // The form is loaded before the status is checked, so a loaded form may go unshown.
        if (info.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            form.show(activity, {
                // The callback receives a FormError, and null means the form closed without error,
                // which counts as consent acquired.
                if (it == null) {
                    RallavelSDK.enableGDPR()
                    handler?.invoke(Result.ConsentAquired)
                } else {
                    handler?.invoke(Result.ConsentNotAquired)
                }
            })
        } else {
            // Consent status is anything other than REQUIRED
            handler?.invoke(Result.ConsentNotRequired)
        }
    }
}
