/*
 * Wraps AppModule.provideApiInterface as a Factory so the component can request an ApiInterface
 * when needed. Each get call invokes the module method again.
 */
package com.solroren.lm.rmsmobile.dagger;

import com.solroren.lm.rmsmobile.remote.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory to provide interface dependencies
 */

public final class AppModule_GetApiInterfaceFactory implements Factory<ApiInterface> {
    private final AppModule module;

    public AppModule_GetApiInterfaceFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ApiInterface get() {
        // A null result from the module is rejected with a NullPointerException carrying the
        // message below.
        return Preconditions.checkNotNull(module.provideApiInterface(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiInterface> create(AppModule module) {
        return new AppModule_GetApiInterfaceFactory(module);
    }

    /**
     * Proxies {@link AppModule#provideApiInterface()}.
     */
    @SuppressWarnings("unused")
    public static ApiInterface proxyGetApiInterface(AppModule instance) {
        // Calls the module directly, without the null check done in get.
        return instance.provideApiInterface();
    }
}
