package com.lanmera.sdk.plug.max.ad;

/**
 * Big MAX native ad from its own ad units (MAX_AD_NATIVE_TEMP_BIG_ID), shown as NativeBigAd.
 */
public class NativeTempBigAd extends NativeBigAd {
}
