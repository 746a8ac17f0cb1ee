/*
 * Stand-in for com.google.android.gms.common.api.Api (play-services-base). The real Google Play
 * services classes need the Google Play services app and do nothing under Robolectric. Only the
 * type is used: LocationServices.API is passed to GoogleApiClient.Builder.addApi.
 */
package com.google.android.gms.common.api;

public final class Api {
}
