/*
 * Connects the Smaato SDK to the mediator framework. register stores the Application in a
 * companion field that all instances share, and it maps this class to the Smaato type. initialize
 * then uses that field with config to start the SDK, so register must run first or initialize only
 * sends a failure event.
 */
package com.melrelix.playwiresdk_smaato

import android.app.Application
import com.melrelix.playwiresdk.PWAdMediator
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.RallavelSDK
import com.smaato.sdk.core.SmaatoSdk

class PWAdMediator_Smaato : PWAdMediator() {

    companion object {
        var application: Application? = null

        fun register(application: Application) {
            this.application = application
            RallavelSDK.setMediatorClassForMediatorType(PWAdMediator_Smaato::class, PWAdMediatorType.Smaato)
        }
    }

    override fun initialize() {

        val application = application

        if (application == null) {
            PWNotifier.notifyEvent("smaatoInitFailure", true, null, hashMapOf("error" to "Smaato was not properly registered"))
            return
        }

        val publisherId = config?.smaato_publisherId

        if(publisherId == null) {
            PWNotifier.notifyEvent("smaatoInitFailure", true, null, hashMapOf("error" to "Not publisher Id for Smaato is defined in Config File"))
            return
        }

        SmaatoSdk.init(application, publisherId)

        // GPS is set only after init and only when config gives a value; otherwise the SDK keeps
        // its own setting.
        val gpsEnabled = config?.smaato_gpsEnabled

        if (gpsEnabled != null) {
            SmaatoSdk.setGPSEnabled(gpsEnabled)
        }

    }
}
