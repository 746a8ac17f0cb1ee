package com.solroren.lm.rmsmobile;

import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.solroren.lm.rmsmobile.fragment.HomeFragment;
import com.solroren.lm.rmsmobile.fragment.ProfileFragment;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

/**
 * Screen after login. Two buttons switch the container between the home menu, shown first, and
 * the profile.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ProfileFragment reads AppInfo.eid without loading it, so it is set here as well as in
        // HomeFragment.
        AppInfo.eid = prefsHelper.getData("eid");

        Button buttonHome = findViewById(R.id.buttonHome);
        Button buttonProfile = findViewById(R.id.buttonProfile);

        // After a recreate the fragment manager restores the fragment that was shown.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }

        buttonHome.setOnClickListener(v -> showFragment(new HomeFragment()));
        buttonProfile.setOnClickListener(v -> showFragment(new ProfileFragment()));
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameContainer, fragment)
                .commit();
    }
}
