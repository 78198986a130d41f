package com.rallavel.unityplugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the message that Unity's HandleEvent receives: a JSON object with the eventName, and the
 * adUnitId, currency and amount where given.
 */
class RallavelUnityMessageBuilder {

    static String build(String eventName) {
        return build(eventName, null, null);
    }

    static String build(String eventName, String adUnitId) {
        return build(eventName, adUnitId, null);
    }

    static String build(String eventName, String adUnitId, AdReward reward) {
        JSONObject message = new JSONObject();
        try {
            message.put("eventName", eventName);
            message.putOpt("adUnitId", adUnitId);
            if (reward != null) {
                message.put("currency", reward.currency);
                message.put("amount", reward.amount);
            }
        } catch (JSONException e) {
            // Only a non-finite number makes put throw, and no field here is a floating-point one.
            throw new IllegalStateException(e);
        }
        return message.toString();
    }
}
