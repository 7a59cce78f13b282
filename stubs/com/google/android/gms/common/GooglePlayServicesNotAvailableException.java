/* Stand-in for Play services' GooglePlayServicesNotAvailableException. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
