/*
 * Dagger wiring for BaseFragment. injectMembers pulls one PrefsHelper and one ApiInterface from
 * the two providers and writes them into the fragment's protected fields through the static
 * setters. Those setters touch the fields directly, so this class must sit in BaseFragment's
 * package.
 */
package com.solroren.lm.rmsmobile;

import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.PrefsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injector that fills BaseFragment's prefsHelper and apiInterface fields
 */

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
    private final Provider<PrefsHelper> prefsHelperProvider;
    private final Provider<ApiInterface> apiInterfaceProvider;

    public BaseFragment_MembersInjector(Provider<PrefsHelper> prefsHelperProvider,
                                        Provider<ApiInterface> apiInterfaceProvider) {
        this.prefsHelperProvider = prefsHelperProvider;
        this.apiInterfaceProvider = apiInterfaceProvider;
    }

    /**
     * Returns a new injector on every call, and that injector holds only the two providers.
     */
    public static MembersInjector<BaseFragment> create(Provider<PrefsHelper> prefsHelperProvider,
                                                       Provider<ApiInterface> apiInterfaceProvider) {
        return new BaseFragment_MembersInjector(prefsHelperProvider, apiInterfaceProvider);
    }

    /**
     * Each call takes a new ApiInterface from its provider, which is not scoped.
     */
    @Override
    public void injectMembers(BaseFragment instance) {
        // PrefsHelper is set before ApiInterface. Neither setter checks for null, so a null from a
        // provider is stored as it is.
        injectPrefsHelper(instance, prefsHelperProvider.get());
        injectApiInterface(instance, apiInterfaceProvider.get());
    }

    public static void injectPrefsHelper(BaseFragment instance, PrefsHelper prefsHelper) {
        instance.prefsHelper = prefsHelper;
    }

    /**
     * Overwrites any value already in the field, so injecting the same fragment twice replaces its
     * ApiInterface.
     */
    public static void injectApiInterface(BaseFragment instance, ApiInterface apiInterface) {
        instance.apiInterface = apiInterface;
    }
}
