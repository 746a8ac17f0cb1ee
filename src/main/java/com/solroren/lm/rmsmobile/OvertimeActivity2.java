/*
 * Hosts a spinner, a ViewPager and tabs under a toolbar that navigates back. Spinner entry 0 loads
 * the warrant list and archive, and entry 1 loads the actual-overtime list and archive. Each
 * selection makes a fresh Adapter with new fragments, sets it on the pager and rebinds the tabs to
 * its titles. Adapter is a plain list-backed pager adapter, and ClaimActivity builds it the same
 * way.
 */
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
import com.solroren.lm.rmsmobile.fragment.OTActualArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.OTActualFragment;
import com.solroren.lm.rmsmobile.fragment.OTWarrantArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.wotfragment.OTWarrantFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows overtime warrants (WOT) or actual overtime (AOT). The spinner picks which pair of LIST and
 * ARCHIVED pages fills the pager.
 */
public class OvertimeActivity2 extends AppCompatActivity {

    private TabLayout tab_layout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overtime);

        Toolbar toolbar = findViewById(R.id.toolbar);
        Spinner spinnerOvertime = findViewById(R.id.spinnerOvertime);
        mViewPager = findViewById(R.id.viewpager);
        tab_layout = findViewById(R.id.tab_layout);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Entry order in R.array.overtime must match the switch in spinnerListener: 0 is WOT, 1 is
        // AOT.
        String[] overtime_array = getResources().getStringArray(R.array.overtime);
        ArrayAdapter<String> arrayAdapterOvertime = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, overtime_array);
        spinnerOvertime.setAdapter(arrayAdapterOvertime);
        // The spinner reports its initial position 0 on layout, so the WOT pages load without a tap.
        spinnerOvertime.setOnItemSelectedListener(spinnerListener);
    }

    /**
     * A field initializer, so the listener exists before onCreate registers it with the spinner.
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
            switch (i) {
                case 0:
                    setupViewPagerWOT(mViewPager);
                    break;
                case 1:
                    setupViewPagerAOT(mViewPager);
                    break;
                // Entries beyond the second leave the pager as it is.
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    private void setupViewPagerWOT(ViewPager viewPager) {
        // A new adapter for each selection, so pages from the previous choice are dropped rather
        // than reused.
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new OTWarrantFragment(), "LIST");
        adapter.addFragment(new OTWarrantArchivedFragment(), "ARCHIVED");
        viewPager.setAdapter(adapter);
        // Reads getPageTitle for each position, which gives tabs labeled LIST and ARCHIVED.
        tab_layout.setupWithViewPager(viewPager);
    }

    private void setupViewPagerAOT(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new OTActualFragment(), "LIST");
        adapter.addFragment(new OTActualArchivedFragment(), "ARCHIVED");
        viewPager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewPager);
    }

    /** The pages of one spinner entry; ClaimActivity uses it too. */
    static class Adapter extends FragmentStatePagerAdapter {
        /**
         * Parallel lists: index i of mFragmentList is titled by index i of mFragmentTitleList.
         * addFragment is the only writer, so the two sizes stay equal.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        Adapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The callers here add every page before setAdapter. ViewPager expects getCount to change
         * only together with notifyDataSetChanged.
         */
        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            // This is 2 for either overtime entry, and 1 or 2 for ClaimActivity's entries.
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the instance stored by addFragment instead of making a new one. A
            // position outside 0..getCount()-1 throws IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1 in either overtime setup yields "ARCHIVED".
            return mFragmentTitleList.get(position);
        }
    }
}
