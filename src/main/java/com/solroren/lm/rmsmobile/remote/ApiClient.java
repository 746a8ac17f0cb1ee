package com.solroren.lm.rmsmobile.remote;

import com.solroren.lm.rmsmobile.utilities.AppInfo;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit client on the current server address
 */

public class ApiClient {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(AppInfo.PRE_URL)
                .build();
    }
}
