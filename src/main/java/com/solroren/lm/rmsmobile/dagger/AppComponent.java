package com.solroren.lm.rmsmobile.dagger;

import com.solroren.lm.rmsmobile.BaseActivity;
import com.solroren.lm.rmsmobile.BaseFragment;
import com.solroren.lm.rmsmobile.MyApplication;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Dagger component that injects the application, base activities and base fragments
 */

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    /**
     * Each inject fills the target's injected fields; MyApplication receives none from
     * DaggerAppComponent.
     */
    void inject(MyApplication target);

    void inject(BaseActivity target);

    void inject(BaseFragment target);


}
