/*
 * Builds the Dagger component once when the process starts and keeps it for activities and
 * fragments to fetch through getAppComponent.
 */
package com.solroren.lm.rmsmobile;

import android.app.Application;

import com.solroren.lm.rmsmobile.dagger.AppComponent;
import com.solroren.lm.rmsmobile.dagger.AppModule;
import com.solroren.lm.rmsmobile.dagger.DaggerAppComponent;

/**
 * Application class that builds the Dagger component once for the whole process
 */

public class MyApplication extends Application {
    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        // Runs after build, so the component exists, and fills any injected fields of the
        // application itself.
        appComponent.inject(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
