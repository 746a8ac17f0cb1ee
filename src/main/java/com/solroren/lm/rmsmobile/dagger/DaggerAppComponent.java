/*
 * Implements AppComponent by wiring providers in dependency order. The application Context feeds
 * SharedPreferences, which feeds PrefsHelper, and PrefsHelper is injected into base activities
 * and, together with ApiInterface, into base fragments. A Builder must receive an AppModule before
 * build, and initialize creates every provider once. Context, SharedPreferences and PrefsHelper
 * are held by DoubleCheck, so each is created once per component. ApiInterface is not, so each
 * fragment injection asks the module again.
 */
package com.solroren.lm.rmsmobile.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import com.solroren.lm.rmsmobile.BaseActivity;
import com.solroren.lm.rmsmobile.BaseActivity_MembersInjector;
import com.solroren.lm.rmsmobile.BaseFragment;
import com.solroren.lm.rmsmobile.BaseFragment_MembersInjector;
import com.solroren.lm.rmsmobile.MyApplication;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.PrefsHelper;
import com.solroren.lm.rmsmobile.utilities.PrefsHelper_Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerAppComponent implements AppComponent {
    private Provider<Context> providesApplicationContextProvider;
    private Provider<SharedPreferences> provideSharedPreferencesProvider;
    private Provider<PrefsHelper> prefsHelperProvider;
    private MembersInjector<BaseActivity> baseActivityMembersInjector;
    private Provider<ApiInterface> getApiInterfaceProvider;
    private MembersInjector<BaseFragment> baseFragmentMembersInjector;

    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Must be created first, because the SharedPreferences provider below is built from it.
        this.providesApplicationContextProvider = DoubleCheck.provider(AppModule_ProvidesApplicationContextFactory.create(builder.appModule));
        this.provideSharedPreferencesProvider = DoubleCheck.provider(
                AppModule_ProvideSharedPreferencesFactory.create(
                        builder.appModule, this.providesApplicationContextProvider));

        this.prefsHelperProvider =
                DoubleCheck.provider(
                        PrefsHelper_Factory.create(provideSharedPreferencesProvider));

        // Activities receive only the shared PrefsHelper; fragments also receive an ApiInterface.
        this.baseActivityMembersInjector =
                BaseActivity_MembersInjector.create(
                        prefsHelperProvider);

        this.getApiInterfaceProvider = AppModule_GetApiInterfaceFactory.create(builder.appModule);

        this.baseFragmentMembersInjector =
                BaseFragment_MembersInjector.create(prefsHelperProvider, getApiInterfaceProvider);
    }

    @Override
    public void inject(MyApplication target) {
        // Uses a no-op injector, so nothing is set on the application.
        MembersInjectors.<MyApplication>noOp().injectMembers(target);
    }

    @Override
    public void inject(BaseActivity target) {
        baseActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(BaseFragment target) {
        baseFragmentMembersInjector.injectMembers(target);
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        public AppComponent build() {
            // Building without appModule throws IllegalStateException naming the module class.
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            // A null module is rejected at once, so build sees either a set module or none.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
