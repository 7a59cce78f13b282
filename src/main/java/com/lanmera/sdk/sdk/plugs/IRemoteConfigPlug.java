package com.lanmera.sdk.sdk.plugs;

import org.json.JSONObject;

/**
 * Remote configuration plugin contract; XASdk forwards its remote-config calls here.
 */
public interface IRemoteConfigPlug {
    interface IReqRemoveConfig {
        void callback(JSONObject config);
    }

    /**
     * Each request gets one callback, also after a failed or slow fetch, as FetchFailTest and
     * FetchTimeoutTest show.
     */
    void reqRemotveConfig(IReqRemoveConfig cfg);
    String getRemoteConfig(String key);
    JSONObject getAllRemoteConfig();
}
