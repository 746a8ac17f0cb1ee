/*
 * Dagger wiring that sets BaseActivity.prefsHelper. injectMembers takes one PrefsHelper from the
 * provider and hands it to the static setter. The setter writes the protected field directly,
 * which needs this class to stay in BaseActivity's package.
 */
package com.solroren.lm.rmsmobile;

import com.solroren.lm.rmsmobile.utilities.PrefsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injector that fills BaseActivity's prefsHelper field
 */

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
    /**
     * Whether repeated get() calls return one shared instance depends on the provider's binding,
     * not on this class.
     */
    private final Provider<PrefsHelper> prefsHelperProvider;

    public BaseActivity_MembersInjector(Provider<PrefsHelper> prefsHelperProvider) {
        this.prefsHelperProvider = prefsHelperProvider;
    }

    public static MembersInjector<BaseActivity> create(Provider<PrefsHelper> prefsHelperProvider) {
        return new BaseActivity_MembersInjector(prefsHelperProvider);
    }

    @Override
    public void injectMembers(BaseActivity instance) {
        injectPrefsHelper(instance, prefsHelperProvider.get());
    }

    public static void injectPrefsHelper(BaseActivity instance, PrefsHelper prefsHelper) {
        instance.prefsHelper = prefsHelper;
    }
}
