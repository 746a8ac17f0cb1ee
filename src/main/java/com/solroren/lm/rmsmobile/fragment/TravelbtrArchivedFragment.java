/*
 * Shows a paged, archived list of BTR records for the signed-in user, fetched from a remote
 * endpoint with Retrofit and rendered through a BTRAdapter over a shared list. onCreateView reads
 * the stored user details, wires the list, pull-to-refresh, the sort, filter and date-range
 * dialogs, and starts the first page load. Every dialog choice is kept in fields. setData then
 * clears the list, resets the page counter and bumps loadGeneration, so replies from requests made
 * under older settings are dropped. Each request is built by retrofitLoadBTR from the paramsDate,
 * paramsSort and paramsFilter helpers, and parseJSON appends the returned rows to the list.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.adapter.BTRAdapter;
import com.solroren.lm.rmsmobile.adapter.EmployeeAdapter;
import com.solroren.lm.rmsmobile.model.BTR;
import com.solroren.lm.rmsmobile.model.Employee;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.google.android.material.snackbar.Snackbar;
import com.savvi.rangedatepicker.CalendarPickerView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements BasicView so the progress show/hide calls can come through that interface.
 */
public class TravelbtrArchivedFragment extends Fragment implements BasicView {

    private static final String TAG = TravelbtrArchivedFragment.class.getSimpleName();
    /**
     * Host activity captured in onAttach and used as the Context for dialogs, preferences and
     * adapters; the cast in onAttach means the host must be an AppCompatActivity.
     */
    private AppCompatActivity mActivity;
    private View rootView;
    private String eid;
    /**
     * Backing list shared with the adapter; parseJSON appends to it and setData and the swipe
     * handler clear it, each followed by notifyDataSetChanged.
     */
    private List<BTR> btrs;
    private BTRAdapter adapter;
    private AlertDialog dialogSort, dialogFilter;

    private ArrayList<Employee> temps;
    /**
     * Filter and sort state that lives across dialog openings: choosefilter_id is sent as
     * filter_employee, and newDate, in yyyy-MM-dd form, is sent as filter_date. The two sort
     * fields are sent as order_employee and order_date. cache_name and cache_date hold the display
     * text that refills the filter dialog.
     */
    private String choosefilter_name, choosefilter_id, s_namesort, s_datesort, cache_name, cache_date, newDate;

    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;

    @BindView(R.id.linearDatePicker)
    LinearLayout linearDatePicker;

    @BindView(R.id.linearFilter)
    LinearLayout linearFilter;

    @BindView(R.id.linearSort)
    LinearLayout linearSort;

    @BindView(R.id.ivSort)
    ImageView ivSort;

    @BindView(R.id.viewLine)
    View viewLine;

    @BindView(R.id.ivFilter)
    ImageView ivFilter;

    @BindView(R.id.tvFrom)
    TextView tvFrom;

    @BindView(R.id.tvTo)
    TextView tvTo;

    @BindView(R.id.tvClear)
    TextView tvClear;

    @BindView(R.id.listview)
    ListView listView;

    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private TextView tvNoData, tvNamePick, tvDatePick;
    private ImageView check1, check2, check3, check4, imageOK;
    /**
     * convertStart and convertEnd hold the chosen range in display form (dd MMM yyyy); the param_
     * pair holds the same range as yyyy-MM-dd for the request and stays null until a range is
     * chosen, so paramsDate falls back to the stored login range.
     */
    private String convertEnd, convertStart, param_convertStart, param_convertEnd;

    /**
     * Next page to request; it starts at 1 and is advanced in onResponse, so after the first reply
     * it is 2.
     */
    private int page = 1;
    private boolean isScrolled = false;
    /**
     * Counter that identifies the current list query; each Retrofit callback compares its captured
     * copy against it and ignores the reply if a refresh or a new sort, filter or range has
     * started since.
     */
    private int loadGeneration = 0;
    /*
    page is used as parameter in
    retrofit services api
     */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hard cast: any host that is not an AppCompatActivity throws ClassCastException here.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs first because setTextDateRange and retrofitLoadBTR below read eid, the role and the
        // stored range that this call loads into fields and AppInfo.
        getSharedUserDetail();
        View view = inflater.inflate(R.layout.fragment_tab_travelbtr, container, false);
        // Binds the @BindView fields; listView, tvClear and the other bound views are null until
        // this line.
        ButterKnife.bind(this, view);
        rootView = view;
        btrs = new ArrayList<>();
        adapter = new BTRAdapter(mActivity, btrs);
        listView.setAdapter(adapter);
        tvNoData = view.findViewById(R.id.tvNoData);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        progressBar = view.findViewById(R.id.progressBar);

        tvClear.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);

        // The first page load shows the plain progress bar; later pull-to-refresh loads use the
        // swipe indicator instead.
        showProgress();
        retrofitLoadBTR();
        implementScrollListener();
        doSwipe();
        doSort();
        doFilter();
        resetFilter();
        setTextDateRange();
        chooseDateRange();

        return view;
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showSwipeProgress() {
        swipeRefresh.setRefreshing(true);

    }

    @Override
    public void hideSwipeProgress() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Copies the saved user id, role and default date range from preferences; missing keys become
     * empty strings, which are then sent as-is in eid and accountrole.
     */
    private void getSharedUserDetail() {
        SharedPreferences shared = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
        eid = (shared.getString("eid", ""));
        AppInfo.role = (shared.getString("role", ""));
        AppInfo.lg_range_from = (shared.getString("range_from", ""));
        AppInfo.lg_range_to = (shared.getString("range_to", ""));
    }

    private void hideNoData() {
        // isShown is true only when the view and all its ancestors are visible, so this hides the
        // empty-state text only when it is actually on screen.
        if (tvNoData.isShown()) {
            tvNoData.setVisibility(View.GONE);
        }
    }

    private void doSwipe() {
        // Pull-to-refresh restarts the query from page 1; bumping loadGeneration first makes any
        // in-flight reply from the old query return early in its callback.
        swipeRefresh.setOnRefreshListener(() -> {
            showSwipeProgress();
            loadGeneration++;
            page = 1;
            btrs.clear();
            adapter.notifyDataSetChanged();
            retrofitLoadBTR();
        });
    }

    private void implementScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling comes to rest, not during touch scrolling or
                // flinging.
                switch (scrollState) { // SCROLL_STATE_TOUCH_SCROLL has value of 1, while SCROLL_STATE_FLING has value of 2
                    case SCROLL_STATE_IDLE:
                        int threshold = 0;
                        int count = listView.getCount();
                        // With threshold 0 the next page is requested once the last row is
                        // visible; for example with 10 rows, last visible position 9 satisfies 9
                        // >= 10 - 1 - 0.
                        if (listView.getLastVisiblePosition() >= count - 1
                                - threshold) {
                            updateItems();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Shows the load-more footer and posts the request to the main thread with no delay; because
     * retrofitLoadBTR only enqueues an async call, the footer is hidden again right after the
     * request is sent, not when the reply arrives.
     */
    private void updateItems() {
        layoutLoadMore.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            retrofitLoadBTR();
            layoutLoadMore.setVisibility(View.GONE);
        }, 0);
    }

    private void doFilter() {
        linearFilter.setOnClickListener(view -> {
            dialogOpenFilter();
        });
    }

    private void doSort() {
        linearSort.setOnClickListener(view -> dialogOpenSort());
    }

    /**
     * Builds a new sort dialog on every tap and rebinds check1 to check4 to its views, so those
     * fields always point at the most recently opened dialog.
     */
    private void dialogOpenSort() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_sort, null);
        check1 = dialogView.findViewById(R.id.check1);
        check2 = dialogView.findViewById(R.id.check2);
        check3 = dialogView.findViewById(R.id.check3);
        check4 = dialogView.findViewById(R.id.check4);

        TextView tvNameAsc = dialogView.findViewById(R.id.tvNameAsc);
        TextView tvNameDesc = dialogView.findViewById(R.id.tvNameDesc);
        TextView tvDateDesc = dialogView.findViewById(R.id.tvDateAscending);
        TextView tvDateAsc = dialogView.findViewById(R.id.tvDateDescending);

        dialogBuilder.setView(dialogView);

        dialogSort = dialogBuilder.create();
        dialogSort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();

        // The sort setters always assign both fields, one to a direction and the other to "", so
        // the two are either both null (no sort yet) or both non-null. An empty s_namesort falls
        // through to the date checks, where check4 marks date ascending and check3 marks date
        // descending.
        if (s_namesort == null && s_datesort == null) {
            check1.setVisibility(View.GONE);
            check2.setVisibility(View.GONE);
            check3.setVisibility(View.GONE);
            check4.setVisibility(View.GONE);
        } else if (s_namesort.equals("ASC")) {
            check1.setVisibility(View.VISIBLE);
            check2.setVisibility(View.GONE);
            check3.setVisibility(View.GONE);
            check4.setVisibility(View.GONE);
        } else if (s_namesort.equals("DESC")) {
            check1.setVisibility(View.GONE);
            check2.setVisibility(View.VISIBLE);
            check3.setVisibility(View.GONE);
            check4.setVisibility(View.GONE);
        } else if (s_datesort.equals("ASC")) {
            check1.setVisibility(View.GONE);
            check2.setVisibility(View.GONE);
            check3.setVisibility(View.GONE);
            check4.setVisibility(View.VISIBLE);
        } else if (s_datesort.equals("DESC")) {
            check1.setVisibility(View.GONE);
            check2.setVisibility(View.GONE);
            check3.setVisibility(View.VISIBLE);
            check4.setVisibility(View.GONE);
        }

        turnOnSort();

        // Cancelling the dialog with back or an outside tap only hides the progress bar; the sort
        // fields are left unchanged.
        dialogSort.setOnCancelListener(dialogInterface -> hideProgress());
        tvNameAsc.setOnClickListener(view -> sortNameAsc());
        tvNameDesc.setOnClickListener(view -> sortNameDesc());
        tvDateDesc.setOnClickListener(view -> sortDateDesc());
        tvDateAsc.setOnClickListener(view -> sortDateAsc());
    }

    /**
     * Each of the four sort handlers sets one field to a direction and clears the other to "", so
     * only one ordering is sent per request. It then dismisses the dialog and reloads from page 1
     * through setData.
     */
    private void sortNameAsc() {
        s_namesort = "ASC";
        s_datesort = "";

        dialogSort.dismiss();
        setData();
    }

    private void sortNameDesc() {
        s_namesort = "DESC";
        s_datesort = "";

        dialogSort.dismiss();
        setData();
    }

    private void sortDateAsc() {
        s_namesort = "";
        s_datesort = "ASC";

        dialogSort.dismiss();
        setData();
    }

    private void sortDateDesc() {
        s_namesort = "";
        s_datesort = "DESC";

        dialogSort.dismiss();
        setData();
    }

    /**
     * Registered once per sort dialog; on any dismissal the sort icon turns green if a sort has
     * ever been chosen, and it is never switched back here.
     */
    private void turnOnSort() {
        dialogSort.setOnDismissListener(dialogInterface -> {
            if (s_namesort != null || s_datesort != null)
                ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
        });
    }

    /**
     * Builds the filter dialog, which reuses check1 for the name row and check2 for the date row;
     * the status rows and their dividers are hidden because this screen filters only by name and
     * date.
     */
    private void dialogOpenFilter() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_filter_aot, null);

        RelativeLayout relativeName = dialogView.findViewById(R.id.relativeName);
        RelativeLayout relativeDate = dialogView.findViewById(R.id.relativeDate);

        RelativeLayout relativeSPVStatus = dialogView.findViewById(R.id.relativeSPVStatus);
        RelativeLayout relativeHODStatus = dialogView.findViewById(R.id.relativeHODStatus);
        View view2 = dialogView.findViewById(R.id.view2);
        View view3 = dialogView.findViewById(R.id.view3);

        check1 = dialogView.findViewById(R.id.check1);
        check2 = dialogView.findViewById(R.id.check2);
        check3 = dialogView.findViewById(R.id.check3);
        check4 = dialogView.findViewById(R.id.check4);

        tvNamePick = dialogView.findViewById(R.id.tvNamePick);
        tvDatePick = dialogView.findViewById(R.id.tvDatePick);

        ImageView buttonCross = dialogView.findViewById(R.id.buttonCross);
        imageOK = dialogView.findViewById(R.id.buttonOK);

        dialogBuilder.setView(dialogView);

        dialogFilter = dialogBuilder.create();
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();

        relativeSPVStatus.setVisibility(View.GONE);
        relativeHODStatus.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);

        // For role "2" the name row is hidden, so that role can only filter by date.
        if(AppInfo.role.equals("2")) {
            relativeName.setVisibility(View.GONE); }

        // Refreshes the cached employee list in the background; namePickerFilter reads whatever
        // list is stored when it opens, so this reply may only show up on a later opening.
        retrofitLoadEmployee();
        turnOnFilter();
        // Runs after the dialog is shown so the name and date rows are refilled from the values
        // cached by the last applied filter.
        checkIcon();

        relativeName.setOnClickListener(view -> namePickerFilter(tvNamePick));
        relativeDate.setOnClickListener(view -> datePickerFilter());
        buttonCross.setOnClickListener(view -> dialogFilter.cancel());

        applyFilter();

    }

    /**
     * On OK, converts the shown date from dd MMM yyyy to yyyy-MM-dd for the request, for example
     * "05 Mar 2020" becomes "2020-03-05". If parsing fails, newDate stays null and no date filter
     * is sent.
     */
    private void applyFilter() {
        imageOK.setOnClickListener(view -> {
            String name = tvNamePick.getText().toString();
            String dates = tvDatePick.getText().toString();

            SimpleDateFormat oldPattern = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat newPattern = new SimpleDateFormat("yyyy-MM-dd");

            if (!TextUtils.isEmpty(dates)) {
                newDate = null;
                try {
                    newDate = newPattern.format(oldPattern.parse(dates));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty date is replaced by the 01 Jan 1900 value, which becomes "1900-01-01";
                // paramsFilter maps that to an empty filter_date and checkIcon treats it as no
                // date, so it means no date filter.
                dates = "01 Jan 1900";
                try {
                    newDate = newPattern.format(oldPattern.parse("01 Jan 1900"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // remembered so the filter dialog shows the last applied values when reopened
            if (!TextUtils.isEmpty(name))
                cache_name = name;

            if (!TextUtils.isEmpty(dates))
                cache_date = dates;

            // The clear label is made visible here; turnOnFilter's dismiss handler checks it to
            // decide whether to tint the filter icon.
            dialogFilter.dismiss();
            tvClear.setVisibility(View.VISIBLE);
            setData();
        });
    }

    /**
     * Restores the last applied name and date into the new dialog's text views and check marks;
     * the 01 Jan 1900 value is treated as no date, and the name row is skipped for role "2"
     * because it is hidden.
     */
    private void checkIcon() {
        if (!AppInfo.role.equals("2")) {
            if (cache_name != null) { tvNamePick.setText(cache_name); check1.setVisibility(View.VISIBLE); } else { check1.setVisibility(View.GONE); }
        }
        if (cache_date != null && !cache_date.equals("01 Jan 1900")) { tvDatePick.setText(cache_date); check2.setVisibility(View.VISIBLE); } else { check2.setVisibility(View.GONE); }
    }

    private void turnOnFilter() {
        // Tints the filter icon only when the clear label is showing, which applyFilter sets when
        // a filter is applied; resetFilter and the range OK handler restore the plain icon.
        dialogFilter.setOnDismissListener(dialogInterface -> {
            if (tvClear.isShown())
                ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color)); });
    }

    private void datePickerFilter() {
        // The picker gives a zero-based month, hence the +1; for example year 2020, month 2, day 5
        // becomes "2020-3-5", which the yyyy-M-d pattern parses and reformats as dd MMM yyyy for
        // display.
        DatePickerDialog.OnDateSetListener listener = (view, year, monthOfYear, dayOfMonth) -> {
            String string_date = year+"-"+ (monthOfYear+1)+"-" + dayOfMonth;

            SimpleDateFormat oldPattern = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat newPattern = new SimpleDateFormat("dd MMM yyyy");

            try {
                String newDate = newPattern.format(oldPattern.parse(string_date));
                tvDatePick.setText(newDate);
                // Only the display text and check mark change here; the date is converted for the
                // request when OK is pressed in applyFilter.
                check2.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };

        Calendar cal = Calendar.getInstance();

        // The picker opens on today's date in the default time zone.
        DatePickerDialog dpd = DatePickerDialog.newInstance(listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dpd.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        dpd.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Shared reset-and-reload step for every sort, filter and range change. It bumps
     * loadGeneration so stale replies are ignored, restarts at page 1, empties the list and shows
     * the progress bar before requesting.
     */
    private void setData() {
        isScrolled = false;
        hideNoData();
        loadGeneration++;
        page = 1;
        btrs.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        retrofitLoadBTR();
    }

    /**
     * Builds the employee picker from the JSON list that retrofitLoadEmployee stored. An empty or
     * unparsable stored value throws JSONException, which is caught, leaving the picker empty.
     */
    private void namePickerFilter(TextView tvNamePick) {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        final View mView = getLayoutInflater().inflate(R.layout.dialog_after_namepick, null);
        final ListView listviewName = mView.findViewById(R.id.listviewName);
        final EditText etSearchName = mView.findViewById(R.id.etSearchName);

        ArrayList<Employee> contacts = new ArrayList<>();

        SharedPreferences sharedListName = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
        String jArray = (sharedListName.getString("list", ""));

        // For role "2" only the first entry of the stored list is offered; the fixed bound of 1
        // means an empty array throws JSONException, which is caught and leaves the list empty.
        if (AppInfo.role.equals("2")) {
            try {
                JSONArray jsonArray = new JSONArray(jArray);

                for (int i = 0; i < 1; i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    String jString = jsonObject.getString("name");
                    String jRole = jsonObject.getString("id");

                    Employee employeeBTC = new Employee();
                    employeeBTC.setE_id(jRole);
                    employeeBTC.setE_name(jString);
                    contacts.add(employeeBTC);

                    listviewName.setAdapter(new EmployeeAdapter(mActivity, contacts));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray(jArray);

                // Every entry needs both a name and an id string, or getString throws and the loop
                // stops with only the entries added so far.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    String jString = jsonObject.getString("name");
                    String jRole = jsonObject.getString("id");

                    Employee employeeBTC = new Employee();
                    employeeBTC.setE_id(jRole);
                    employeeBTC.setE_name(jString);
                    contacts.add(employeeBTC);

                    listviewName.setAdapter(new EmployeeAdapter(mActivity, contacts));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mBuilder.setView(mView);

        final AlertDialog mDialog = mBuilder.create();
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();

        etSearchName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        etSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // On each keystroke the matches are rebuilt from the full contacts list as a
                // case-insensitive prefix match; for example "an" keeps "Andi" but not "Diana". An
                // empty search keeps every entry.
                temps = new ArrayList<>();
                temps.clear();
                String search = etSearchName.getText().toString().toLowerCase();

                for (int j = 0; j < contacts.size(); j++) {
                    String non_case_sensitive = contacts.get(j).getE_name();
                    // The length check keeps substring inside the name's bounds when the search
                    // text is longer than the name.
                    if (search.length() <= non_case_sensitive.length()) {
                        if (search.equalsIgnoreCase(non_case_sensitive.substring(0, search.length()))) {
                            temps.add(contacts.get(j));
                            EmployeeAdapter adapter = new EmployeeAdapter(mActivity, temps);
                            listviewName.setAdapter(adapter);
                        }
                    }
                }

                listviewName.setAdapter(new EmployeeAdapter(mActivity, temps));
                if (temps != null) {
                    // Once the user has typed, the click handler is replaced so a tapped position
                    // indexes the filtered temps list rather than contacts, keeping the position
                    // in step with what is displayed.
                    listviewName.setOnItemClickListener((adapterView, view, position, l) -> {
                        choosefilter_name = temps.get(position).getE_name();
                        choosefilter_id = temps.get(position).getE_id();
                        tvNamePick.setText(choosefilter_name);
                        check1.setVisibility(View.VISIBLE);
                        mDialog.dismiss();
                    });
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Initial click handler, valid while the full contacts list is shown. Picking a name sets
        // the id that paramsFilter sends, but the name is cached only when the filter is applied.
        listviewName.setOnItemClickListener((adapterView, view, position, l) -> {
            choosefilter_name = contacts.get(position).getE_name();
            choosefilter_id = contacts.get(position).getE_id();
            tvNamePick.setText(choosefilter_name);
            check1.setVisibility(View.VISIBLE);
            mDialog.dismiss();
        });

    }

    /**
     * Shows the stored login range, kept as yyyy-MM-dd, in dd MMM yyyy form on the from and to
     * labels.
     */
    private void setTextDateRange() {
        SimpleDateFormat oldPattern = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newPattern = new SimpleDateFormat("dd MMM yyyy");
        Date d1 = null, d2 = null;

        try {
            d1 = oldPattern.parse(AppInfo.lg_range_from);
            d2 = oldPattern.parse(AppInfo.lg_range_to);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String textStart = newPattern.format(d1);
        String textEnd = newPattern.format(d2);

        tvFrom.setText(textStart);
        tvTo.setText(textEnd);
    }

    private void chooseDateRange() {
        linearDatePicker.setOnClickListener(view -> dialogOpenDateRange());
    }

    /**
     * Opens a range calendar spanning ten years before and after today, with today preselected.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void dialogOpenDateRange() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        View mView = getLayoutInflater().inflate(R.layout.dialog_calendar, null);

        ImageView buttonOK = mView.findViewById(R.id.buttonOK);
        ImageView buttonCross = mView.findViewById(R.id.buttonCross);

        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 10);

        final Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -10);

        CalendarPickerView calendar = mView.findViewById(R.id.calendar_view);
        ArrayList<Date> arrayList = new ArrayList<>();

        // Builds a small set of fixed dates passed to withHighlightedDates for marking on the
        // calendar.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String strdate = "22-2-2018";
            String strdate2 = "26-2-2018";
            Date newdate = sdf.parse(strdate);
            Date newdate2 = sdf.parse(strdate2);
            arrayList.add(newdate);
            arrayList.add(newdate2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar
                .init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDate(new Date())
                .withHighlightedDates(arrayList);

        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        buttonOK.setOnClickListener(v -> {
            // In range mode the selected dates run from start to end, so index 0 is the start and
            // the last index is the end; a single selected day gives size 0 and both ends are that
            // day.
            int size = calendar.getSelectedDates().size() - 1;
            String StringDatesStart = calendar.getSelectedDates().get(0).toString();
            String StringDatesEnd = calendar.getSelectedDates().get(size).toString();

            // Date.toString() always writes English names, so parse them with an English locale
            SimpleDateFormat oldPattern = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", Locale.US);
            SimpleDateFormat newPattern = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat newPatternParam = new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = null, d2 = null;

            // Cleared first so that if parsing fails the labels are set to null text; the request
            // fields keep their previous range.
            convertStart = null;
            convertEnd = null;
            try {
                d1 = oldPattern.parse(StringDatesStart);
                d2 = oldPattern.parse(StringDatesEnd);

                convertStart = newPattern.format(d1);
                convertEnd = newPattern.format(d2);
                param_convertStart = newPatternParam.format(d1);
                param_convertEnd = newPatternParam.format(d2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            tvFrom.setText(convertStart);
            tvTo.setText(convertEnd);
            dialog.dismiss();

            //re-initialized filter to null
            choosefilter_id = null;
            cache_name = null;
            cache_date = null;
            tvClear.setVisibility(View.GONE);
            ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list));
            newDate = null;

            setData();
        });

        buttonCross.setOnClickListener(view -> dialog.cancel());
    }

    /**
     * Expects a JSON array of objects, each holding a Rows value; getString returns that value as
     * text whether it is a string or a nested array, and it is parsed again as the array of
     * records.
     */
    private void parseJSON(String response) {
        try {
            String string = "parseJSON: " + response;
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectTRV = (JSONObject) jsonArray.get(i);
                String rows = jsonObjectTRV.getString("Rows");
                JSONArray jsonArray2 = new JSONArray(rows);

                // page has already been advanced in onResponse, so page 2 here means this was the
                // first page; an empty first page swaps the list for the no-data text, while an
                // empty later page leaves the list as is.
                if (jsonArray2.length() == 0 && page == 2) {
                    tvNoData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else { listView.setVisibility(View.VISIBLE); }

                // Each row must carry every key read below; a missing one throws JSONException,
                // which stops parsing, and the rows already added stay in the list.
                for (int k = 0; k < jsonArray2.length(); k++) {
                    JSONObject jadwal_subKeys = (JSONObject) jsonArray2.get(k);
                    String col1 = jadwal_subKeys.getString("col1");
                    String verification = jadwal_subKeys.getString("verification");
                    String route = jadwal_subKeys.getString("route");
                    String day = jadwal_subKeys.getString("day");
                    String night = jadwal_subKeys.getString("night");

                    String col3 = jadwal_subKeys.getString("col3");
                    String col4 = jadwal_subKeys.getString("col4");
                    String btpc_start = jadwal_subKeys.getString("btpc_start");
                    String btpc_end = jadwal_subKeys.getString("btpc_end");

                    String last_update = jadwal_subKeys.getString("last_update");
                    String adddate = jadwal_subKeys.getString("adddate");

                    String app_one = jadwal_subKeys.getString("app_one");
                    String app_two = jadwal_subKeys.getString("app_two");
                    String app_one_status = jadwal_subKeys.getString("app_one_status");
                    String app_one_remark = jadwal_subKeys.getString("app_one_remark");
                    String app_two_status = jadwal_subKeys.getString("app_two_status");
                    String app_two_remark = jadwal_subKeys.getString("app_two_remark");

                    String nik = jadwal_subKeys.getString("nik");

                    BTR btr = new BTR();
                    btr.setName(col1);
                    btr.setVerified(verification);
                    btr.setRoute(route);
                    btr.setDay(day);
                    btr.setNight(night);

                    btr.setBta_plan1(col3);
                    btr.setBta_plan2(col4);
                    btr.setBta_actual1(btpc_start);
                    btr.setBta_actual2(btpc_end);

                    //rev and submit is date
                    btr.setRevision(last_update);
                    btr.setSubmit(adddate);

                    //get name spv and hod
                    btr.setName_spv(app_one);
                    btr.setName_hod(app_two);

                    //get status SPV and HOD
                    btr.setSpv_status(app_one_status);
                    btr.setHod_status(app_two_status);

                    //get tv 'on spv/hod' status
                    btr.setSpv_statuson(app_one_remark);
                    btr.setHod_statuson(app_two_remark);

                    btr.setBtr_nik(nik);

                    btrs.add(btr);
                    // isScrolled is false in the paths shown, so each added row normally just
                    // triggers notifyDataSetChanged.
                    if (isScrolled) {
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        isScrolled = true;
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The clear label drops the name and date filters and reloads with the current range and sort.
     * Role "2" only had a date filter to clear.
     */
    private void resetFilter() {
        tvClear.setOnClickListener(view -> {

            ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list));
            if (AppInfo.role.equals("2")) { cache_date = null; } else { cache_date = null; cache_name = null; }

            // Empty strings send no filter, just as null does in paramsFilter.
            newDate = "";
            choosefilter_id = "";
            tvClear.setVisibility(View.GONE);

            isScrolled = false;

            setData();
        });
    }

    /**
     * Fetches the employee list and stores the raw reply body under the LISTNAME preferences for
     * namePickerFilter to read. Failures are ignored and the previously stored list stays.
     */
    private void retrofitLoadEmployee() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employee_list", "true");

        ApiClient.getClient().create(ApiInterface.class).fetchFakeResponse(params).enqueue(new Callback<okhttp3.ResponseBody>(){
            @Override
            public void onResponse(@NonNull Call<okhttp3.ResponseBody> call, @NonNull Response<okhttp3.ResponseBody> response) {
                if (response.body() == null) return;
                // apply writes the preference in the background; reads through the same
                // SharedPreferences instance see the new value at once.
                try { String json = new String(response.body().bytes());
                    //re-initiate SharedPreferences
                    SharedPreferences.Editor shared = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE).edit();
                    shared.putString("list", json);
                    shared.apply();
                } catch (IOException e) { e.printStackTrace(); }
            }

            @Override
            public void onFailure(@NonNull Call<okhttp3.ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Sends one page request for archived records using the current page, range, sort and filter;
     * the reply appends to btrs through parseJSON.
     */
    private void retrofitLoadBTR() {
        HashMap<String, String> params = new HashMap<>();
        params.put("eid", eid);
        params.put("accountrole", AppInfo.role);
        params.put("isarchive","true");
        params.put("reject","");
        params.put("page", String.valueOf(page));

        paramsDate(params); //from & today date
        paramsSort(params); //parameter sort
        paramsFilter(params); // to filter

        // Captures the query generation at send time so replies to superseded queries are ignored
        // in both callbacks.
        final int generation = loadGeneration;
        ApiClient.getClient().create(ApiInterface.class).loadBTR(params).enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onResponse(@NonNull Call<okhttp3.ResponseBody> call, @NonNull Response<okhttp3.ResponseBody> response) {
                // A stale reply returns before touching the spinners, because the newer request
                // owns them.
                if (generation != loadGeneration) return;
                hideSwipeProgress();
                hideProgress();
                // A reply with no body, such as an error status, clears the spinners but leaves
                // page unchanged, so the next scroll asks for the same page again.
                if (response.body() == null) return;
                // The page counter moves forward as soon as a response with a body arrives, even
                // before parsing, so the next request asks for the following page. Starting at 1,
                // after the first load page is 2 and the next scroll requests page 2.
                page++;
                try {
                    String json = new String(response.body().bytes());
                    parseJSON(json);
                } catch (IOException e) { e.printStackTrace(); }
            }

            @Override
            public void onFailure(@NonNull Call<okhttp3.ResponseBody> call, @NonNull Throwable t) {
                // Stale failures are ignored too, so an old request does not show an error after
                // the query has changed.
                if (generation != loadGeneration) return;
                hideProgress();
                hideSwipeProgress();
                Snackbar.make(rootView,"Check your network / please try again ", Snackbar.LENGTH_LONG).show();

                String string = "onFailure: "+t.getMessage();
            }
        });
    }

    /**
     * Uses the range chosen in the calendar dialog when one exists, otherwise the range saved at
     * login, both in yyyy-MM-dd form.
     */
    private void paramsDate(HashMap<String, String> params) {
        if(param_convertStart == null) {
                params.put("range_from", AppInfo.lg_range_from);
                } else {
                    params.put("range_from", param_convertStart);
                }

        if (param_convertEnd == null) {
                    params.put("range_to", AppInfo.lg_range_to);
                } else {
                    params.put("range_to", param_convertEnd);
                }
    }
    /**
     * A null sort field, meaning no sort chosen yet, is sent as "", the same value the setters
     * give the unused field.
     */
    private void paramsSort(HashMap<String, String> params) {
        if (s_namesort == null) { params.put("order_employee", ""); } else {  params.put("order_employee", s_namesort); }
        if (s_datesort == null) { params.put("order_date", ""); } else {  params.put("order_date", s_datesort); }
    }
    /**
     * No picked employee is sent as ""; the 01 Jan 1900 value from applyFilter arrives here as
     * "1900-01-01" and is sent as "", the same as a null date.
     */
    private void paramsFilter(HashMap<String, String> params) {
        if(choosefilter_id == null) {
            params.put("filter_employee", "");
        } else {
            params.put("filter_employee", choosefilter_id);
        }

        if (newDate == null || newDate.equals("1900-01-01")) {
            params.put("filter_date", "");
        } else {
            params.put("filter_date", newDate);
        }
    }


}
