/* Stand-in for Firebase's FirebaseRemoteConfigValue: one value, kept as text. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String text;

    FirebaseRemoteConfigValue(String text) {
        this.text = text;
    }

    public String asString() {
        return text;
    }
}
