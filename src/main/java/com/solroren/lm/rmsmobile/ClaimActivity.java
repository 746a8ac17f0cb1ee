package com.solroren.lm.rmsmobile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solroren.lm.rmsmobile.fragment.ClaimClaimFragment;
import com.solroren.lm.rmsmobile.fragment.ClaimListArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.ClaimListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the claims kept on the phone, or the submitted claims. The spinner picks which pages fill
 * the pager.
 */
public class ClaimActivity extends AppCompatActivity {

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
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    private void setupViewPagerClaim(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new ClaimClaimFragment(), "CLAIM");
        viewPager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewPager);
    }

    private void setupViewPagerClaimList(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new ClaimListFragment(), "LIST");
        adapter.addFragment(new ClaimListArchivedFragment(), "ARCHIVED");
        viewPager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewPager);
    }

    static class Adapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        Adapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
