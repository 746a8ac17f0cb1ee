/*
 * Lets the user pick one of three timesheet categories from a toolbar spinner and shows two pages
 * for that category, a current list and an archived list, as tabs in a ViewPager. Each spinner
 * selection goes through spinnerListener to one of three setup methods. Each of these builds a
 * fresh inner Adapter with two new fragments, attaches it to the shared mViewPager, and then binds
 * tab_layout to it so the tab titles come from the adapter. The listener and setup methods rely on
 * onCreate having run first, because onCreate looks up the pager and tab views.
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

import com.solroren.lm.rmsmobile.fragment.TmExceptionalArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.TmExceptionalFragment;
import com.solroren.lm.rmsmobile.fragment.TmLeaveArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.TmLeaveFragment;
import com.solroren.lm.rmsmobile.fragment.TmMonthlyArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.TmMonthlyFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TimesheetActivity extends AppCompatActivity {

    /**
     * Shared by all three setup methods; every spinner change replaces its adapter instead of
     * editing the existing pages.
     */
    public ViewPager mViewPager;
    private TabLayout tab_layout;
    /**
     * Spinner labels whose order must match the case numbers in spinnerListener: index 0 opens the
     * exceptional pages, 1 the leave pages and 2 the monthly approval pages.
     */
    private String [] timesheet_array = new String[]{"Exceptional", "Leave", "Monthly Timesheet Approval"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet);

        Toolbar toolbar = findViewById(R.id.toolbar);
        Spinner spinnerTimesheet = findViewById(R.id.spinnerTimesheet);
        mViewPager = findViewById(R.id.viewpager);
        tab_layout = findViewById(R.id.tab_layout);

        setSupportActionBar(toolbar);
        // The spinner occupies the toolbar in place of a title, so the default title is hidden
        // while the Up arrow stays enabled.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The Up arrow acts like the Back key instead of navigating to a declared parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        ArrayAdapter arrayAdapterTimesheet = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, timesheet_array);
        spinnerTimesheet.setAdapter(arrayAdapterTimesheet);
        // A Spinner reports its initial selection once it is laid out, so position 0 sets up the
        // first pages without an explicit call here.
        spinnerTimesheet.setOnItemSelectedListener(spinnerListener);

    }

    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Positions outside 0 to 2 reach default and leave the pager unchanged.
                switch (i) {
                    //exceptional
                    case 0:
                        setupViewPagerExceptional(mViewPager);
                        break;
                    //Leave
                    case 1:
                        setupViewPagerLeave(mViewPager);
                        break;
                    //Monthly timesheet
                    case 2:
                        setupViewPagerMonthly(mViewPager);
                        break;
                    default:
                        break;
                }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Builds the exceptional-request pages, with tab 0 titled LIST and tab 1 titled ARCHIVED.
     */
    private void setupViewPagerExceptional(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.clearFragments();
        adapter.addFragment(new TmExceptionalFragment(), "LIST");
        adapter.addFragment(new TmExceptionalArchivedFragment(), "ARCHIVED");
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Runs after setAdapter, because the TabLayout creates its tabs from the pager's current
        // adapter and its getPageTitle values.
        tab_layout.setupWithViewPager(viewPager);
    }

    private void setupViewPagerLeave(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.clearFragments();
        adapter.addFragment(new TmLeaveFragment(), "LIST");
        adapter.addFragment(new TmLeaveArchivedFragment(), "ARCHIVED");
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tab_layout.setupWithViewPager(viewPager);
    }

    private void setupViewPagerMonthly(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.clearFragments();
        adapter.addFragment(new TmMonthlyFragment(), "LIST");
        adapter.addFragment(new TmMonthlyArchivedFragment(), "ARCHIVED");
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tab_layout.setupWithViewPager(viewPager);
    }

    /**
     * Pager adapter that keeps fragments and tab titles in two parallel lists indexed by page
     * position. addFragment keeps the two lists the same length, and getCount, getItem and
     * getPageTitle all rely on that.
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
            // On an adapter that has just been constructed the list is empty, so the loop body
            // does not run and the call changes nothing.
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
            // The pager shows one page per addFragment call, which is two in every setup method
            // here.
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
