/*
 * Wraps AppModule.provideApplicationContext as a Factory of Context. The component holds it behind
 * DoubleCheck, so the application object is requested from the module once.
 */
package com.solroren.lm.rmsmobile.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory to provide Context dependencies
 */

public final class AppModule_ProvidesApplicationContextFactory implements Factory<Context> {
    private final AppModule module;

    public AppModule_ProvidesApplicationContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        // Fails with a NullPointerException if the module's application field is null.
        return Preconditions.checkNotNull(module.provideApplicationContext(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(AppModule module) {
        return new AppModule_ProvidesApplicationContextFactory(module);
    }

    /**
     * Proxies {@link AppModule#provideApplicationContext()}.
     */
    @SuppressWarnings("unused")
    public static Context proxyProvidesApplicationContext(AppModule instance) {
        // Returns the module's application without the null check applied by get.
        return instance.provideApplicationContext();
    }
}
