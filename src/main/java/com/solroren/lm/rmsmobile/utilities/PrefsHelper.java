package com.solroren.lm.rmsmobile.utilities;

import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the signed-in user's values from the login preferences
 */

@Singleton
public class PrefsHelper {
    private final SharedPreferences sharedPreferences;

    @Inject
    public PrefsHelper(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * A key that was never written gives an empty string, never null.
     */
    public String getData(String key) {
        return sharedPreferences.getString(key, "");
    }
}
