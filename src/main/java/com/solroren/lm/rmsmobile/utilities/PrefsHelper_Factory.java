/*
 * Creates PrefsHelper objects for Dagger. It keeps the SharedPreferences provider and asks it for
 * an instance on every get, so each get builds a new PrefsHelper. create wraps a provider in a new
 * factory.
 */
package com.solroren.lm.rmsmobile.utilities;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory to provide PrefsHelper dependencies
 */

public final class PrefsHelper_Factory implements Factory<PrefsHelper> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public PrefsHelper_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public PrefsHelper get() {
        return new PrefsHelper(sharedPreferencesProvider.get());
    }

    public static Factory<PrefsHelper> create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new PrefsHelper_Factory(sharedPreferencesProvider);
    }
}
