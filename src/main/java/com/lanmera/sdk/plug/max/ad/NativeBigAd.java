package com.lanmera.sdk.plug.max.ad;

/**
 * Big MAX native ad in the banner place, admitted by banner state bit 1.
 */
public class NativeBigAd extends NativeBannerAd {
    public NativeBigAd() {
        // At 600 px, this is four times the banner's 150.
        height = 600;
    }
}
