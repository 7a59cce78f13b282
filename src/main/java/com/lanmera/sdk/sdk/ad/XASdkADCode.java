/*
 * Event codes passed to dispatchEvent and listeners, plus bit flags for AdInst.setState.
 */
package com.lanmera.sdk.sdk.ad;

public class XASdkADCode {
    public static final int CODE_AD_SHOW = 1001;
    public static final int CODE_AD_HIDE = 1002;
    public static final int CODE_AD_CLICK = 1003;
    public static final int CODE_AD_RESULT = 1004;
    public static final int CODE_AD_LOAD_FAILED = 1005;
    public static final int CODE_AD_TRY_SHOW = 1006;
    public static final int CODE_AD_LOAD_SUCCESS = 1007;
    public static final int CODE_AD_REVENUE = 1008;

    /**
     * The banner state values are bit masks that can be combined: 1 | 4 gives 5.
     */
    public static final int BANNER_STATE_BIG_ENABLE = 1;
    public static final int BANNER_STATE_POSITON_TOP = 1 << 2;

}
