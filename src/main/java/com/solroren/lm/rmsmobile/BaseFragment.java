package com.solroren.lm.rmsmobile;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.PrefsHelper;

import javax.inject.Inject;

/**
 * Fragment whose prefsHelper and apiInterface are injected in onAttach, so subclasses can use them
 * from onAttach's end onward
 */

public class BaseFragment extends Fragment {

    @Inject
    protected PrefsHelper prefsHelper;
    @Inject
    protected ApiInterface apiInterface;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ((MyApplication) context.getApplicationContext()).getAppComponent().inject(this);
    }
}
