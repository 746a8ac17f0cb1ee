package com.solroren.lm.rmsmobile;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.solroren.lm.rmsmobile.utilities.PrefsHelper;

import javax.inject.Inject;

/**
 * Activity whose prefsHelper is injected before a subclass's onCreate continues
 */

public class BaseActivity extends AppCompatActivity {

    @Inject
    protected PrefsHelper prefsHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
    }
}
