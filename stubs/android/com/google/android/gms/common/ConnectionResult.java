/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (play-services-base). The real Google
 * Play services classes need the Google Play services app and do nothing under Robolectric. Only
 * the type is used, as the parameter of OnConnectionFailedListener; the stand-in's GoogleApiClient
 * never fails, so none is ever made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
