package com.lanmera.sdk.sdk.plugs;

import com.lanmera.sdk.sdk.ad.AdCtrl;

/**
 * Ad plugin contract; XASdkAD drives the controller it returns.
 */
public interface IAdPlug {
    AdCtrl getCtrl();
}
