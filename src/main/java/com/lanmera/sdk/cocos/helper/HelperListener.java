package com.lanmera.sdk.cocos.helper;

/**
 * Hands JavaScript text back to the game engine, which evaluates it.
 */
public interface HelperListener {
    /**
     * The example's listener prints each text with a "js: " prefix.
     */
    void callToCocos(String js);
}
