/*
 * Supplies the application object as the Context, a private SharedPreferences file named by
 * AppInfo.PREFS_NAME, and an ApiInterface created from ApiClient's client.
 */
package com.solroren.lm.rmsmobile.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import com.solroren.lm.rmsmobile.MyApplication;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module class to provide dependencies such as the application context, shared preferences and the API interface
 */

@Module
public class AppModule {
    private final MyApplication application;

    public AppModule(MyApplication application) {
        this.application = application;
    }

    @Provides
    ApiInterface provideApiInterface() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences(Context context) {
        return context.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Provides
    @Singleton
    Context provideApplicationContext() {
        return application;
    }
}
