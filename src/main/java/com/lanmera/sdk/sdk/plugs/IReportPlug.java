/*
 * Contract for reporting named custom events and user properties, both carried as JSON objects.
 */
package com.lanmera.sdk.sdk.plugs;

import org.json.JSONObject;

public interface IReportPlug {
    void customEvent(String name, JSONObject params);
    void setUserProperty(JSONObject params);
}
