/*
 * Shows a monthly report screen with four tabbed fragments and a month and year picker that sets
 * the report period. The period is kept in two forms. The label shows it as "MMMM yyyy", and the
 * stored filter holds it as "yyyy-MM-01" in "Prefs_date" under "tanggal_filter", mirrored in
 * s_datefilter. onCreate seeds the period with dateNow, builds the pager and wires the date icon.
 * Confirming a month runs onDateSet to update the label, then findDataMonthly stores the filter,
 * posts it with the id through Volley and rebuilds the pager, with a progress dialog shown around
 * the request.
 */
package com.solroren.lm.rmsmobile.monthly_report;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.fragment.MRAttendanceRecordFragment;
import com.solroren.lm.rmsmobile.fragment.MROvertimeFragment;
import com.solroren.lm.rmsmobile.fragment.MRProjectActivityFragment;
import com.solroren.lm.rmsmobile.fragment.MRTimesheetFragment;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.google.android.material.tabs.TabLayout;
import com.shawnlin.numberpicker.NumberPicker;

import dmax.dialog.SpotsDialog;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MonthlyReportActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * English month names for the month picker; an index here is the zero-based month that
     * onDateSet receives.
     */
    private static final String[] Months = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Upper bound of the year picker; the lower bound, 1994, is set in showDateDialog.
     */
    private static final int MAX_YEAR = 2099;
    private String TAG = MonthlyReportActivity.class.getSimpleName();
    @BindView(R.id.iv_date)
    ImageView ivDate;
    @BindView(R.id.toptoolbar)
    Toolbar toolbar;

    @BindView(R.id.tvDatePeriode)
    TextView tvDatePeriode;

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;

    /**
     * Last stored filter as "yyyy-MM-01", sent as "otdate"; it stays empty until
     * setAndGetSharedPreferencesDate runs.
     */
    private String s_datefilter = "";
    /**
     * Filled by onDateSet and then read by findDataMonthly; once onDateSet finishes it holds "MMMM
     * yyyy".
     */
    private String date_take;

    private SpotsDialog spotDialog;
    private RelativeLayout relativeNo, relativeYes;


    /**
     * Supplies the id sent with each report request; it is created in onCreate before any request
     * can run.
     */
    private MonthlyReportRepository repository;

    /**
     * Created lazily by volleyReport and stopped in onDestroy.
     */
    private RequestQueue requestQueue;


    private void dateClick() {
        ivDate.setOnClickListener(v -> {
            // The dialog preselects its month from the label text as it reads at the moment of the
            // click.
            showDateDialog(getTextDatePeriode());

        });
    }

    private void dateNow() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        String formatterDate = dateFormat.format(new Date());
        // When called from onCreate, s_datefilter still holds its initial empty string, so this
        // branch runs. The current month is written only when the label reads the literal text
        // "null"; otherwise the existing label is kept.
        if (s_datefilter.isEmpty()) {
            if (getTextDatePeriode().equals("null")) {
                setTextPeriode(formatterDate);
            }
        } else {
            setTextPeriode(s_datefilter);
        }

        SimpleDateFormat sdfToOutput = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        SimpleDateFormat sdfOutPut = new SimpleDateFormat("yyyy-MM-01", Locale.getDefault());

        Date NowDate = null;
        try {
            // Parses the label back into a date, so the label must be "MMMM yyyy" in the default
            // locale; for example, "March 2024" is formatted below as "2024-03-01".
            NowDate = sdfToOutput.parse(getTextDatePeriode());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String formatterDateNow = sdfOutPut.format(NowDate);
        // The filter is stored only when the label has text.
        if (!getTextDatePeriode().isEmpty()) {
            setAndGetSharedPreferencesDate(formatterDateNow);
        }

    }

    private void findDataMonthly(NumberPicker picker_month, NumberPicker picker_year, AlertDialog dialog) {
        int year = picker_year.getValue();
        int month = picker_month.getValue();
        // Picker months are zero-based like the Calendar months that onDateSet expects, and the
        // day argument is ignored. This call must come first because it fills date_take.
        MonthlyReportActivity.this.onDateSet(null, year, month, 0);

        SimpleDateFormat sdfToOutput = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        SimpleDateFormat sdfOutPut = new SimpleDateFormat("yyyy-MM-01", Locale.getDefault());

        Date convertedDate = null;
        try {
            // date_take now reads "MMMM yyyy"; for example, picker values 2 and 2024 give "March
            // 2024", which is formatted below as "2024-03-01".
            convertedDate = sdfToOutput.parse(date_take);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String output = sdfOutPut.format(convertedDate);
        // The filter is stored before volleyReport because the request reads s_datefilter.
        setAndGetSharedPreferencesDate(output);
        volleyReport();
        // A new adapter with new fragment instances replaces the old one, and the tabs are then
        // re-linked to it.
        setupViewPager(viewPager);
        tab_layout.setupWithViewPager(viewPager);


        dialog.dismiss();
    }

    private void initDialogMonthView(View view) {
        // These views come from the inflated dialog layout, so this must run before showDateDialog
        // attaches their listeners.
        relativeNo = view.findViewById(R.id.relative_no);
        relativeYes = view.findViewById(R.id.relative_yes);
    }

    private void setAndGetSharedPreferencesDate(String datefilter) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the read below returns the value just written.
        SharedPreferences.Editor editorDate = getSharedPreferences("Prefs_date", MODE_PRIVATE).edit();
        editorDate.putString("tanggal_filter", datefilter);
        editorDate.apply();

        s_datefilter = MonthlyReportActivity.this.getSharedPreferences("Prefs_date", MODE_PRIVATE).getString("tanggal_filter", "");
    }

    private void setTextPeriode(String periode) {
        tvDatePeriode.setText(periode);
    }

    private void setupViewPager(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());

        Bundle data = new Bundle();
        // The Overtime fragment gets an empty arguments bundle; the other three fragments get
        // none.
        MROvertimeFragment fragmentOt = new MROvertimeFragment();
        fragmentOt.setArguments(data);

        // Tab order follows the order of these calls.
        adapter.addFragment(new MRAttendanceRecordFragment(), "Attendance");
        adapter.addFragment(fragmentOt, "Overtime");
        adapter.addFragment(new MRTimesheetFragment(), "Timesheet");
        adapter.addFragment(new MRProjectActivityFragment(), "Project & Activity");
        viewPager.setAdapter(adapter);
    }

    private void showDateDialog(final String datePeriode) {


        // Only the first whitespace-separated word, the month name, is used; the label's year is
        // not used to preselect the year.
        String[] str = datePeriode.split("\\s+");
        String nama_bulan = str[0];

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MonthlyReportActivity.this, R.style.ActionThemeDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_month_picker_attendance, null);

        final NumberPicker picker_month = view.findViewById(R.id.picker_month);
        final NumberPicker picker_year = view.findViewById(R.id.picker_year);

        initDialogMonthView(view);
        Calendar calendar = Calendar.getInstance();

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-B.ttf");
        picker_month.setTypeface(tf);
        picker_year.setTypeface(tf);
        picker_month.setMinValue(0);
        picker_month.setMaxValue(Months.length - 1);
        picker_month.setWrapSelectorWheel(true);
        picker_month.setDisplayedValues(Months);

        // Preselect the month currently shown in the period label
        int i = 0;
        // Matching either the English names or the default locale's names lets a label formatted
        // in another locale still preselect. getMonths returns thirteen entries, but only the
        // first twelve are checked. If nothing matches, the picker keeps its current value.
        String[] localMonths = DateFormatSymbols.getInstance().getMonths();
        while (i < Months.length) {
            if (Months[i].equalsIgnoreCase(nama_bulan) || localMonths[i].equalsIgnoreCase(nama_bulan)) {
                picker_month.setValue(i);
                break;
            }
            i++;
        }

        picker_month.setFormatter(value -> Months[value]);


        int currentYear = calendar.get(Calendar.YEAR);
        picker_year.setMinValue(1994);
        picker_year.setMaxValue(MAX_YEAR);

        // The year always starts at the current year, not the year in the label.
        picker_year.setValue(currentYear);

        alertDialog.setView(view);

        final AlertDialog dialog = alertDialog.create();
        dialog.show();

        // Cancel only closes the dialog; confirm runs findDataMonthly, which dismisses the dialog
        // when it finishes.
        relativeNo.setOnClickListener(v -> dialog.dismiss());
        relativeYes.setOnClickListener(v -> findDataMonthly(picker_month, picker_year, dialog));
    }

    private void volleyReport() {
        // The progress dialog is hidden on both the response path and the error path.
        showSpot();
        String url = AppInfo.PRE_URL + "/jqx_getattendance1.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            hideSpot();
            try {
                JSONArray obj = new JSONArray(response);
                hideSpot();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> hideSpot()) {
            @Override
            public String getBodyContentType() {
                // Form encoding makes the map from getParams the request body.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The id comes from the repository's preferences and is "" if none is stored;
                // otdate is the first day of the chosen month.
                params.put("eid", repository.getId());
                params.put("otdate", s_datefilter);
                params.put("personal", "1");

                return params;
            }


        };

        // The request queue is created once and reused by later calls.
        if (requestQueue == null) {
            // A single queue serves every request from this activity.
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }


    public String getTextDatePeriode() {
        return tvDatePeriode.getText().toString();
    }

    public void hideSpot() {
        spotDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Binding must happen before any of the bound views below are used.
        ButterKnife.bind(this);

        repository = new MonthlyReportRepository(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Created before dateNow and before any request, so showSpot and hideSpot always have a
        // dialog to act on.
        spotDialog = new SpotsDialog(this, R.style.CustomProgressDialog);


        // Runs before the pager is built, so the label and the stored filter are already set.
        dateNow();

        setupViewPager(viewPager);
        tab_layout.setupWithViewPager(viewPager);


        dateClick();

    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Converts the zero-based month to 1 to 12 and zero-pads it. For example, month 2 and year
        // 2024 give "03 2024", which is re-parsed and formatted in the default locale as "March
        // 2024".
        int bulan = month + 1;
        String mMnth = bulan < 10 ? "0" + bulan : bulan + "";
        date_take = mMnth + " " + year;
        SimpleDateFormat format = new SimpleDateFormat("MM yyyy");
        SimpleDateFormat fmt = new SimpleDateFormat("MMMM yyyy");

        Date date = null;
        try {
            date = format.parse(date_take);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        date_take = fmt.format(date);

        tvDatePeriode.setText(date_take);


    }

    public void showSpot() {
        spotDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Null when no request was ever sent, since volleyReport creates the queue on first
            // use.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Pager adapter backed by two parallel lists, where the title at each index belongs to the
     * fragment at the same index; addFragment appends to both together to keep them aligned.
     */
    static class Adapter extends FragmentPagerAdapter {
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
