/*
 * Lets the user choose a business travel view from a toolbar spinner and shows its LIST and
 * ARCHIVED pages as tabs. The spinner labels come from the travel string-array resource.
 * spinnerListener routes the selected position to one of two setup methods. Each of these builds a
 * new inner Adapter with two new fragments, attaches it to mViewPager and binds tab_layout to it.
 * onCreate must run first because it looks up the pager and tab views that the setup methods use.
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

import com.solroren.lm.rmsmobile.fragment.TravelbtaArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.TravelbtaFragment;
import com.solroren.lm.rmsmobile.fragment.TravelbtrArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.TravelbtrFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TravelActivity extends AppCompatActivity {

    private TabLayout tab_layout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel);

        Toolbar toolbar = findViewById(R.id.toolbar);
        Spinner spinnerOvertime = findViewById(R.id.spinnerOvertime);
        mViewPager = findViewById(R.id.viewpager);
        tab_layout = findViewById(R.id.tab_layout);

        setSupportActionBar(toolbar);
        // The title is hidden because the spinner occupies the toolbar; the Up arrow is kept.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up returns the same way the Back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The order of this resource array must match the switch in spinnerListener: index 0 opens
        // the approval pages and index 1 the request pages.
        String [] travel_array = getResources().getStringArray(R.array.travel);
        ArrayAdapter arrayAdapterTravel = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, travel_array);
        spinnerOvertime.setAdapter(arrayAdapterTravel);
        // Once laid out, the spinner reports its initial position 0, which loads the approval
        // pages without an explicit setup call.
        spinnerOvertime.setOnItemSelectedListener(spinnerListener);

    }

    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Any array entry past index 1 reaches default and leaves the pager as it was.
                switch (i) {
                    //List Business Travel Approval
                    case 0:
                        setupViewPagerBTA(mViewPager);
                        break;
                    case 1:
                        setupViewPagerBTR(mViewPager);
                        break;
                    default:
                        break;
                }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    private void setupViewPagerBTA(ViewPager viewPager) {
        //Business Travel Approval
        Adapter adapter = new Adapter(getSupportFragmentManager());
        // Has no effect on a newly constructed adapter, because its fragment list starts empty.
        adapter.clearFragments();
        adapter.addFragment(new TravelbtaFragment(), "LIST");
        adapter.addFragment(new TravelbtaArchivedFragment(), "ARCHIVED");
        viewPager.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        // Must follow setAdapter so the TabLayout builds its two tabs from this adapter's titles.
        tab_layout.setupWithViewPager(viewPager);
    }

    private void setupViewPagerBTR(ViewPager viewPager) {
        //Business Travel Request
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.clearFragments();
        adapter.addFragment(new TravelbtrFragment(), "LIST");
        adapter.addFragment(new TravelbtrArchivedFragment(), "ARCHIVED");
        // Replacing the adapter drops the pages of the previous selection; both fragments are
        // created anew on every spinner change.
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tab_layout.setupWithViewPager(viewPager);
    }

    /**
     * Keeps fragments and titles in parallel lists, so the page and tab label at position n come
     * from the same addFragment call. FragmentStatePagerAdapter asks getItem for pages as the
     * pager needs them.
     */
    class Adapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private FragmentManager manager;

        Adapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        void clearFragments() {
            for (int i = 0; i < mFragmentList.size(); i++) {
                manager.beginTransaction().remove(mFragmentList.get(i)).commit();
                mFragmentList.clear();
                mFragmentTitleList.clear();
                mFragmentList = new ArrayList<>();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Two pages after either setup method.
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
