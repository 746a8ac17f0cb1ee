/*
 * Hosts a spinner, a ViewPager and tabs under a toolbar that navigates back. Spinner entry 0 fills
 * the pager with one CLAIM page, and entry 1 fills it with LIST and ARCHIVED pages. Each pick
 * builds a new OvertimeActivity2.Adapter with new fragments and rebinds the tabs to it, so
 * switching entries discards the old pages' state.
 */
package com.solroren.lm.rmsmobile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solroren.lm.rmsmobile.fragment.ClaimClaimFragment;
import com.solroren.lm.rmsmobile.fragment.ClaimListArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.ClaimListFragment;

/**
 * Shows the claims kept on the phone, or the submitted claims. The spinner picks which pages fill
 * the pager.
 */
public class ClaimActivity extends AppCompatActivity {

    /**
     * Both views are looked up in onCreate and used by the listener, which fires only after that.
     */
    private TabLayout tab_layout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim);

        Toolbar toolbar = findViewById(R.id.toolbar);
        Spinner spinnerClaim = findViewById(R.id.spinnerClaim);
        mViewPager = findViewById(R.id.viewpager);
        tab_layout = findViewById(R.id.tab_layout);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Entry order in R.array.claim must match the switch in spinnerListener: 0 is the local
        // claims, 1 the submitted claim list.
        String[] claim_array = getResources().getStringArray(R.array.claim);
        ArrayAdapter<String> arrayAdapterClaim = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, claim_array);
        spinnerClaim.setAdapter(arrayAdapterClaim);
        // The spinner reports its initial position 0 on layout, so the claim page loads without a
        // tap.
        spinnerClaim.setOnItemSelectedListener(spinnerListener);
    }

    /**
     * Initialized with the instance, before onCreate runs, so it is already non-null when onCreate
     * registers it.
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
            switch (i) {
                case 0:
                    setupViewPagerClaim(mViewPager);
                    break;
                case 1:
                    setupViewPagerClaimList(mViewPager);
                    break;
                // Any further entry added to R.array.claim falls here and leaves the pager
                // unchanged.
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    private void setupViewPagerClaim(ViewPager viewPager) {
        // Borrows the package-private pager adapter from OvertimeActivity2. Page positions follow
        // the order of the addFragment calls.
        OvertimeActivity2.Adapter adapter = new OvertimeActivity2.Adapter(getSupportFragmentManager());
        adapter.addFragment(new ClaimClaimFragment(), "CLAIM");
        viewPager.setAdapter(adapter);
        // Rebuilds the tabs from the adapter's page titles, giving here a single tab labeled
        // CLAIM.
        tab_layout.setupWithViewPager(viewPager);
    }

    private void setupViewPagerClaimList(ViewPager viewPager) {
        OvertimeActivity2.Adapter adapter = new OvertimeActivity2.Adapter(getSupportFragmentManager());
        adapter.addFragment(new ClaimListFragment(), "LIST");
        adapter.addFragment(new ClaimListArchivedFragment(), "ARCHIVED");
        // Setting a new adapter replaces whatever pages the other spinner entry put in the pager.
        viewPager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewPager);
    }
}
