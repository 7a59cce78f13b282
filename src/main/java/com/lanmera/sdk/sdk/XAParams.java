package com.lanmera.sdk.sdk;

import android.os.Bundle;

/**
 * The application's manifest meta-data. Android gives values back typed (a numeric id as an
 * Integer, "true" as a Boolean), so getString returns the text of whatever is stored.
 */
public class XAParams {
    private final Bundle values;

    public XAParams(Bundle values) {
        // A null bundle becomes an empty one, so lookups need no null checks.
        this.values = values == null ? new Bundle() : values;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * null when the key is absent.
     */
    public String getString(String key) {
        Object value = values.get(key);
        // A stored Integer 5 reads as "5", and a Boolean true reads as "true".
        return value == null ? null : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        // This is false when the key is absent or the text is not "true", ignoring case.
        return Boolean.parseBoolean(getString(key));
    }
}
