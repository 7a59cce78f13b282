package com.lanmera.sdk.plug.max.ad.diy;

import com.lanmera.sdk.plug.max.ad.NativeBigAd;

/**
 * Big MAX native ad that the game shows and hides itself (showDIY, hideDIY).
 */
public class NativeDIYBig extends NativeBigAd {
}
