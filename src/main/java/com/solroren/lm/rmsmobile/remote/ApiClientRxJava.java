package com.solroren.lm.rmsmobile.remote;

import com.solroren.lm.rmsmobile.utilities.AppInfo;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Retrofit client on the current server address, with RxJava Observable calls
 */

public class ApiClientRxJava {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(AppInfo.PRE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
