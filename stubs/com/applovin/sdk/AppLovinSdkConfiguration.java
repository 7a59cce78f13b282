/* Stand-in for AppLovin's AppLovinSdkConfiguration: what initializeSdk hands its listener. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
