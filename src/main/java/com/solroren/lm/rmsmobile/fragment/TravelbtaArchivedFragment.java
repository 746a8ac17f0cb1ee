/*
 * Shows a paged list of archived BTA records from a remote API, narrowed by a date range, a sort
 * order and an employee or date filter that all feed the same request. onCreateView binds the
 * views, reads the user id, role and default range from shared preferences, starts the first load
 * and wires the swipe, dialog and scroll listeners. Reloads go through setData or the range
 * dialog: they reset page to 1, empty the btas list the adapter displays, and call
 * retrofitLoadArchived. That method builds its parameters from the fragment's sort, filter and
 * range fields, and its callback appends parsed rows and advances page. The name picker reads an
 * employee list that retrofitLoadEmployee stores in a separate preferences file.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.solroren.lm.rmsmobile.adapter.BTAAdapter;
import com.solroren.lm.rmsmobile.adapter.EmployeeAdapter;
import com.solroren.lm.rmsmobile.model.BTA;
import com.solroren.lm.rmsmobile.model.Employee;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.google.android.material.snackbar.Snackbar;
import com.savvi.rangedatepicker.CalendarPickerView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The BasicView methods at the end only toggle the progress bar and the swipe spinner, and the
 * network callbacks call them.
 */
public class TravelbtaArchivedFragment extends Fragment implements BasicView {

    private static final String TAG = TravelbtaArchivedFragment.class.getSimpleName();
    private View rootView;
    private AlertDialog dialogSort,dialogFilter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private AppCompatActivity mActivity;
    /**
     * The adapter holds this same list, so reloads clear and refill it in place and then notify
     * the adapter rather than replacing the reference.
     */
    private List<BTA> btas;
    @BindView(R.id.listview)
    ListView listView;
    private BTAAdapter adapter;
    private TextView tvNoData,tvNamePick,tvDatePick;
    /**
     * s_namesort and s_datesort hold "ASC", "DESC", "" or null; choosefilter_id is the employee id
     * from the name picker; cache_name and cache_date keep the dialog texts for reopening;
     * param_convertStart and param_convertEnd override the stored range in yyyy-MM-dd; newDate is
     * the filter date in yyyy-MM-dd.
     */
    private String s_namesort,s_datesort,choosefilter_id,choosefilter_name,eid,
            cache_name,cache_date,param_convertStart,param_convertEnd,convertStart,convertEnd,newDate;
    private ArrayList<Employee> temps;
    /**
     * Reset to false by setData and resetFilter; parseJSON re-attaches the adapter before
     * notifying only while this is true.
     */
    private boolean isScrolled = false;
    /**
     * The next page number to request. Every reload resets it to 1, and each response with a
     * non-null body adds one before its rows are parsed.
     */
    private int page = 1;
    /**
     * Non-null while a list request is pending. updateItems checks it to avoid asking for a page
     * twice, and retrofitLoadArchived cancels it before starting a new request.
     */
    private Call<ResponseBody> archivedCall;
    @BindView(R.id.ivFilter)
    ImageView ivFilter;
    @BindView(R.id.ivSort)
    ImageView ivSort;
    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;
    @BindView(R.id.tvClear)
    TextView tvClear;
    @BindView(R.id.tvFrom)
    TextView tvFrom;
    @BindView(R.id.tvTo)
    TextView tvTo;
    @BindView(R.id.linearDatePicker)
    LinearLayout linearDatePicker;
    @BindView(R.id.linearSort)
    LinearLayout linearSort;
    @BindView(R.id.linearFilter)
    LinearLayout linearFilter;
    @BindView(R.id.viewLine)
    View viewLine;
    /**
     * These are reassigned each time the filter or sort dialog is built, so they point at the
     * views of the dialog created most recently.
     */
    private ImageView imageOK,check1,check2,check3,check4;

    @SuppressLint("CheckResult")
    private void applyFilter() {
        imageOK.setOnClickListener(v -> {
            String auto = tvNamePick.getText().toString();
            String date= tvDatePick.getText().toString();
            DateFormat formatFrom = new SimpleDateFormat("dd MMM yyyy");
            DateFormat formatTo   = new SimpleDateFormat("yyyy-MM-dd");
            if (!TextUtils.isEmpty(date)){
                // Cleared first so a parse failure leaves it null, which paramsFilter sends as an
                // empty filter_date.
                newDate = null;
                try {
                    String date2 = date;
                    Date newDateFormat = formatFrom.parse(date2);
                    assert newDateFormat != null;
                    newDate = formatTo.format(newDateFormat);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else {
                // An empty pick is replaced by a sentinel text whose yyyy-MM-dd form paramsFilter
                // and checkIcon both treat as no date.
                date = "01 Jan 1900";
                try {
                    String date2 = date;
                    Date newDateFormat = formatFrom.parse(date2);
                    assert newDateFormat != null;
                    newDate = formatTo.format(newDateFormat);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // An empty name keeps the earlier cache, so the dialog still shows the previous name
            // when it reopens.
            if (!TextUtils.isEmpty(auto)){
                cache_name = auto;
            }
            // date can no longer be empty here, so with no pick cache_date takes the sentinel
            // text; checkIcon hides the date check for that value.
            if (!TextUtils.isEmpty(date)){
                cache_date = date;
            }
            dialogFilter.dismiss();
            // tvClear being shown is the flag turnOnFilter reads to colour the filter icon, and
            // resetFilter hides it again.
            tvClear.setVisibility(View.VISIBLE);
            setData();
        });
    }

    /**
     * Restores the filter dialog from the caches. Role "2" skips the name row, which
     * dialogOpenFilter hides for that role.
     */
    private void checkIcon() {
        if (!AppInfo.role.equals("2")){
            if (cache_name != null){
                tvNamePick.setText(cache_name);
                check1.setVisibility(View.VISIBLE);
            }else {
                check1.setVisibility(View.GONE);
            }
        }if (cache_date != null && !cache_date.equals("01 Jan 1900")){
            tvDatePick.setText(cache_date);
            check2.setVisibility(View.VISIBLE);
        }else {
            check2.setVisibility(View.GONE);
        }
    }

    private void chooseDateRange() {
        linearDatePicker.setOnClickListener(v -> dialogOpenDateRange());
    }

    /**
     * Opens a date picker set to today. The choice only updates the dialog text; nothing is
     * requested until OK in applyFilter, which converts the text again.
     */
    private void datePickerFilter() {
        DatePickerDialog.OnDateSetListener datePickerFilterSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is zero-based, hence +1, and the parts are not zero-padded: month index
            // 0 and day 7 give "-1-7" after the year, which the "yyyy-M-d" pattern accepts.
            String nowDate = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
            SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-M-d");
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM yyyy");
                assert simpleDateFormat2 != null;
                String convertedDate = simpleDateFormat2.format(Objects.requireNonNull(formatFrom.parse(nowDate)));
                tvDatePick.setText(convertedDate);
                check2.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(datePickerFilterSetListener,
                now.get(Calendar.YEAR),now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        // mActivity is set in onAttach, so this holds once the fragment is attached.
        assert mActivity != null;
        datePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        datePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void dialogOpenDateRange() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_calendar, null);
        final ImageView imageOK          = dialogLayout.findViewById(R.id.buttonOK);
        final ImageView imageCross       = dialogLayout.findViewById(R.id.buttonCross);
        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 10);
        final Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -10);
        final CalendarPickerView calendar = dialogLayout.findViewById(R.id.calendar_view);
        final ArrayList<Date> arrayList = new ArrayList<>();
        try
        {
            // Numeric fields with fewer digits than the pattern still parse, so the single-digit
            // month text is accepted.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String strdate22 = "22-2-2018";
            Date newdate22 = sdf.parse(strdate22);
            String strdate = "26-2-2018";
            Date newdate = sdf.parse(strdate);
            arrayList.add(newdate22);
            arrayList.add(newdate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        calendar.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDate(new Date())
                .withHighlightedDates(arrayList);
        builder.setView(dialogLayout);
        final AlertDialog alert = builder.create();
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
        imageOK.setOnClickListener(v -> {
            // The first and last selected dates become start and end; a single-day pick gives
            // index 0 for both.
            int dateCount = calendar.getSelectedDates().size();
            String dateTempFirst = calendar.getSelectedDates().get(0).toString();
            String dateTempEnd = calendar.getSelectedDates().get(dateCount -1).toString();
            // This parses the Date.toString() text back into a Date. Only the day part is used
            // afterwards. Date.toString() always writes English names, hence Locale.US.
            @SuppressLint("SimpleDateFormat") DateFormat formatFrom = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", Locale.US);
            DateFormat formatTo = new SimpleDateFormat("dd MMM yyyy");
            DateFormat formatParam = new SimpleDateFormat("yyyy-MM-dd");
            // Cleared so that if parsing fails the From and To labels are set to null rather than
            // keep stale text.
            convertStart = null;
            convertEnd   = null;

            try {
                Date date2 = formatFrom.parse(dateTempFirst);
                Date date3 = formatFrom.parse(dateTempEnd);
                assert date2 != null;
                convertStart = formatTo.format(date2);
                assert date3 != null;
                convertEnd   = formatTo.format(date3);
                // These override the stored default range in paramsDate and stay set for every
                // later load, including paging and swipe refresh.
                param_convertStart = formatParam.format(date2);
                param_convertEnd   = formatParam.format(date3);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvFrom.setText(convertStart);
            tvTo.setText(convertEnd);
            alert.dismiss();
            // A new range drops the employee and date values sent in the request, but the cached
            // dialog texts and tvClear are left as they were.
            page = 1;
            choosefilter_id = null;
            newDate = null;
            btas.clear();
            adapter.notifyDataSetChanged();
            hideNoData();
            retrofitLoadArchived();
        });
        imageCross.setOnClickListener(v -> alert.cancel());
    }

    /**
     * Reuses the filter layout and hides its two status rows and their separators. The order
     * matters: dialogFilter must exist before turnOnFilter, the check views and text fields before
     * checkIcon, and imageOK before applyFilter.
     */
    private void dialogOpenFilter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogLayout  = getLayoutInflater().inflate(R.layout.dialog_filter_aot, null);
        RelativeLayout relativeName     = dialogLayout.findViewById(R.id.relativeName);
        RelativeLayout relativeDate     = dialogLayout.findViewById(R.id.relativeDate);
        RelativeLayout relativeSPV      = dialogLayout.findViewById(R.id.relativeSPVStatus);
        RelativeLayout relativeHOD      = dialogLayout.findViewById(R.id.relativeHODStatus);
        View View_2                     = dialogLayout.findViewById(R.id.view2);
        View View_3                     = dialogLayout.findViewById(R.id.view3);
        check1                          = dialogLayout.findViewById(R.id.check1);
        check2                          = dialogLayout.findViewById(R.id.check2);
        check3                          = dialogLayout.findViewById(R.id.check3);
        check4                          = dialogLayout.findViewById(R.id.check4);
        tvNamePick                      = dialogLayout.findViewById(R.id.tvNamePick);
        tvDatePick                      = dialogLayout.findViewById(R.id.tvDatePick);

        final ImageView imageCross       = dialogLayout.findViewById(R.id.buttonCross);
        imageOK                          = dialogLayout.findViewById(R.id.buttonOK);
        builder.setView(dialogLayout);
        dialogFilter = builder.create();
        Objects.requireNonNull(dialogFilter.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();
        relativeSPV.setVisibility(View.GONE);
        relativeHOD.setVisibility(View.GONE);
        View_2.setVisibility(View.GONE);
        View_3.setVisibility(View.GONE);

        // Role "2" gets no employee choice, only the date.
        if (AppInfo.role.equals("2")){
            relativeName.setVisibility(View.GONE);
        }
        // Refreshes the stored employee list asynchronously, so a name picker opened before the
        // reply reads the list stored earlier.
        retrofitLoadEmployee();
        turnOnFilter();
        checkIcon();
        relativeName.setOnClickListener(v -> namePickerFilter(tvNamePick));
        relativeDate.setOnClickListener(v -> datePickerFilter());
        imageCross.setOnClickListener(v -> dialogFilter.cancel());
        applyFilter();
    }

    /**
     * The checks mark the current choice: name ASC check1, name DESC check2, date DESC check3,
     * date ASC check4.
     */
    private void dialogOpenSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_sort, null);
        TextView tvNameAsc          = dialogLayout.findViewById(R.id.tvNameAsc);
        TextView tvNameDesc         = dialogLayout.findViewById(R.id.tvNameDesc);
        TextView tvDateAsc          = dialogLayout.findViewById(R.id.tvDateAscending);
        TextView tvDateDesc         = dialogLayout.findViewById(R.id.tvDateDescending);
        check1                      = dialogLayout.findViewById(R.id.check1);
        check2                      = dialogLayout.findViewById(R.id.check2);
        check3                      = dialogLayout.findViewById(R.id.check3);
        check4                      = dialogLayout.findViewById(R.id.check4);

        builder.setView(dialogLayout);
        dialogSort  = builder.create();
        Objects.requireNonNull(dialogSort.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();
        // Relies on both sort fields being null together or non-null together. The sort methods
        // keep that, since each sets one field and sets the other to "".
        if (s_namesort == null && s_datesort == null){
            check1.setVisibility(View.GONE);
            check2.setVisibility(View.GONE);
            check3.setVisibility(View.GONE);
            check4.setVisibility(View.GONE);
        }else if (s_namesort.equals("ASC")){
            check1.setVisibility(View.VISIBLE);
            check2.setVisibility(View.GONE);
            check3.setVisibility(View.GONE);
            check4.setVisibility(View.GONE);
        }else if (s_namesort.equals("DESC")){
            check1.setVisibility(View.GONE);
            check2.setVisibility(View.VISIBLE);
            check3.setVisibility(View.GONE);
            check4.setVisibility(View.GONE);
        }else if (s_datesort.equals("ASC")){
            check1.setVisibility(View.GONE);
            check2.setVisibility(View.GONE);
            check3.setVisibility(View.GONE);
            check4.setVisibility(View.VISIBLE);
        }else if (s_datesort.equals("DESC")){
            check1.setVisibility(View.GONE);
            check2.setVisibility(View.GONE);
            check3.setVisibility(View.VISIBLE);
            check4.setVisibility(View.GONE);
        }
        turnOnSort();
        // Cancelling hides the progress bar; choosing an option reloads through setData instead.
        dialogSort.setOnCancelListener(dialog -> hideProgress());
        tvNameAsc.setOnClickListener(v -> sortNameAsc());
        tvNameDesc.setOnClickListener(v -> sortNameDesc());
        // The ascending date label sends order_date "DESC" and the descending label sends "ASC".
        tvDateAsc.setOnClickListener(v-> sortDateDesc());
        tvDateDesc.setOnClickListener(v -> sortDateAsc());
    }

    private void doFilter() {
        linearFilter.setOnClickListener(v -> dialogOpenFilter());
    }

    private void doSort() {
        linearSort.setOnClickListener(v -> dialogOpenSort());
    }

    /**
     * A full reload from page 1. The progress bar is not shown because the swipe spinner is
     * already visible, and the callback stops it.
     */
    private void doSwipe() {
        swipeRefresh.setOnRefreshListener(() -> {
            hideNoData();
            btas.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            retrofitLoadArchived();
        });
    }

    /**
     * Missing keys read as "". The values go into static AppInfo fields, so this must run before
     * retrofitLoadArchived and setTextDateRange read the role and range.
     */
    private void getSharedUserDetail() {
        SharedPreferences settings = Objects.requireNonNull(mActivity).getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
        eid = settings.getString("eid","");
        AppInfo.role = settings.getString("role","");
        AppInfo.lg_range_from = settings.getString("range_from", "");
        AppInfo.lg_range_to = settings.getString("range_to", "");
    }

    private void hideNoData() {
        // isShown is also false when an ancestor is hidden, in which case the view is left as it
        // is.
        if (tvNoData.isShown()) {
            tvNoData.setVisibility(View.GONE);
        }
    }

    private void loadMore() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With threshold 0 a page is requested only when scrolling stops and the last row
                // is visible: with 20 rows, last visible position 19 meets 20 - 1 - 0.
                int threshold = 0;
                int count = listView.getCount();
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() >= count - 1 - threshold) {
                        updateItems();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Lists employees from the JSON array stored by retrofitLoadEmployee; each entry needs "name"
     * and "id". If nothing has been stored or the text is not an array, the JSONException is
     * caught and the list stays empty.
     */
    private void namePickerFilter(@SuppressLint("ClickableViewAccessibility") TextView tvAuto) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogLayout   = getLayoutInflater().inflate(R.layout.dialog_after_namepick, null);
        ListView lv         = dialogLayout.findViewById(R.id.listviewName);
        EditText etSearch   = dialogLayout.findViewById(R.id.etSearchName);

        ArrayList<Employee> employees  = new ArrayList<>();
        SharedPreferences pref = Objects.requireNonNull(mActivity).getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
        String json = pref.getString("list","");
        // Role "2" takes only the entry at index 0; an empty array makes get(0) throw, and the
        // catch leaves the list empty.
        if (AppInfo.role.equals("2")){
            try {
                JSONArray jsonarray = new JSONArray(json);
                for (int i = 0;i<1;i++){
                    JSONObject item = (JSONObject) jsonarray.get(i);
                    String name = item.getString("name");
                    String id   = item.getString("id");
                    Employee employee  = new Employee();
                    employee.setE_id(id);
                    employee.setE_name(name);
                    employees.add(employee);
                    // The adapter is rebuilt on each pass, and the last one holds every entry
                    // read.
                    lv.setAdapter(new EmployeeAdapter(mActivity, employees));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }else {
            try {
                JSONArray jsonarray = new JSONArray(json);
                for (int i = 0;i<jsonarray.length();i++){
                    JSONObject item = (JSONObject) jsonarray.get(i);
                    String name = item.getString("name");
                    String id   = item.getString("id");
                    Employee employee  = new Employee();
                    employee.setE_id(id);
                    employee.setE_name(name);
                    employees.add(employee);
                    lv.setAdapter(new EmployeeAdapter(mActivity, employees));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        builder.setView(dialogLayout);
        final AlertDialog b = builder.create();
        Objects.requireNonNull(b.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        b.show();
        etSearch.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus){
                // Keeps the soft keyboard open while the search field has focus inside the dialog.
                Objects.requireNonNull(b.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Case-insensitive prefix match: "xy" keeps "XYZ" but not "AXY", and names shorter
                // than the query are skipped before substring could throw.
                temps = new ArrayList<>();
                temps.clear();
                String search = etSearch.getText().toString().toLowerCase(Locale.getDefault());
                for (int a = 0 ; a < employees.size() ; a++){
                    String name = employees.get(a).getE_name();
                    if (search.length() <= name.length()){
                        if (search.equalsIgnoreCase(name.substring(0, search.length()))){
                            temps.add(employees.get(a));
                            EmployeeAdapter adapterAutoSearch = new EmployeeAdapter(mActivity, temps);
                            lv.setAdapter(adapterAutoSearch);
                        }
                    }
                }
                // With no match an empty adapter replaces the previous results, so the list
                // clears.
                if (temps.isEmpty()) {
                    lv.setAdapter(new EmployeeAdapter(mActivity, temps));
                }
                // temps is freshly created above and so never null. The listener is replaced so
                // positions index into temps, matching the filtered adapter.
                if (temps != null) {
                    lv.setOnItemClickListener((parent, view, position, id) -> {
                        choosefilter_name = temps.get(position).getE_name();
                        choosefilter_id = temps.get(position).getE_id();
                        tvAuto.setText(choosefilter_name);
                        check1.setVisibility(View.VISIBLE);
                        b.dismiss();
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // Until the user types, positions index into the full employees list shown first.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            choosefilter_name = employees.get(position).getE_name();
            choosefilter_id   = employees.get(position).getE_id();
            tvAuto.setText(choosefilter_name);
            check1.setVisibility(View.VISIBLE);
            b.dismiss();
        });
    }

    private void paramsDate(HashMap<String, String> params) {
        // A range picked in the calendar dialog wins over the default range read from preferences.
        if (param_convertStart == null){
            params.put("range_from",AppInfo.lg_range_from);
        }else {
            params.put("range_from",param_convertStart);
        }
        if (param_convertEnd == null){
            params.put("range_to",AppInfo.lg_range_to);
        }else {
            params.put("range_to",param_convertEnd);
        }
    }

    private void paramsFilter(HashMap<String, String> params) {
        // resetFilter sets these fields to "" instead of null, and either way the request gets an
        // empty value.
        if (choosefilter_id == null){
            params.put("filter_employee", "");
        }else {
            params.put("filter_employee", choosefilter_id);
        }
        // The sentinel date from applyFilter is sent as an empty filter_date.
        if (newDate == null || newDate.equals("1900-01-01")){
            params.put("filter_date","");
        } else {
            params.put("filter_date", newDate);
        }
    }

    private void paramsSort(HashMap<String, String> params) {
        // Each field is sent as "" when unset, and the sort methods set the unused one to "", so
        // only one order is non-empty.
        if (s_namesort == null) {
            params.put("order_employee", "");
        }else {
            params.put("order_employee", s_namesort);
        }
        if (s_datesort == null) {
            params.put("order_date", "");
        }else {
            params.put("order_date", s_datesort);
        }
    }

    /**
     * The body is a JSON array of objects whose "Rows" value holds the records; each record
     * becomes a BTA appended to btas. A missing key throws and stops parsing, and rows already
     * added stay in the list.
     */
    private void parseJSON(String response) {
        try {
            JSONArray jsonArray      = new JSONArray(response);
            for (int i = 0 ; i < jsonArray.length() ; i++ ){
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                // getString returns a nested array as its JSON text, which is parsed again on the
                // next line.
                String nolah = jsonObject.getString("Rows");
                JSONArray jsonArray2 = new JSONArray(nolah);
                // page was raised before parsing, so 2 means the first page just arrived; only an
                // empty first page shows the no-data text. Later empty pages leave the list as it
                // is.
                if (jsonArray2.length() == 0 && page == 2) {
                    tvNoData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else {
                    listView.setVisibility(View.VISIBLE);
                }
                for (int a = 0 ; a < jsonArray2.length() ; a++) {
                    JSONObject item = (JSONObject) jsonArray2.get(a);
                    String name         = item.getString("col1");
                    String status       = item.getString("col9");
                    String number       = item.getString("bta");
                    String desc         = item.getString("col5");
                    String route        = item.getString("col13");
                    String auto_two     = item.getString("app_one");
                    String auto_three   = item.getString("app_two");
                    String spv_status   = item.getString("app_one_status");
                    String hod_status   = item.getString("app_two_status");
                    String submitdate   = item.getString("adddate");
                    String startdate    = item.getString("col2");
                    String enddate      = item.getString("enddate");
                    String statuson_spv = item.getString("app_one_remark");
                    String statuson_hod = item.getString("app_two_remark");
                    String nik          = item.getString("nik");

                    BTA bta = new BTA();
                    bta.setName(name);
                    bta.setTicket_status(status);
                    bta.setBta_number(number);
                    bta.setDescription(desc);
                    bta.setRoute(route);
                    bta.setName_spv(auto_two);
                    bta.setName_hod(auto_three);
                    bta.setSpv_status(spv_status);
                    bta.setHod_status(hod_status);
                    bta.setSubmitdate(submitdate);
                    bta.setStartdate(startdate);
                    bta.setEnddate(enddate);
                    bta.setSpv_statuson(statuson_spv);
                    bta.setHod_statuson(statuson_hod);
                    bta.setNik(nik);
                    btas.add(bta);

                    // Notifying after each row redraws the list as items arrive.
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

    @SuppressLint("CheckResult")
    private void resetFilter() {
        tvClear.setOnClickListener(v -> {
            ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list));
            if (AppInfo.role.equals("2")){
                cache_date = null;
            }else {
                cache_date = null;
                cache_name = null;
            }
            // Set to "" rather than null; paramsFilter sends both as empty values.
            newDate = "";
            choosefilter_id = "";
            tvClear.setVisibility(View.GONE);
            isScrolled = false;
            setData();
        });
    }

    /**
     * Builds the request from the fixed archive flags, the current page and the range, sort and
     * filter fields, and sends it asynchronously.
     */
    private void retrofitLoadArchived() {
        HashMap<String, String> params = new HashMap<>();
        params.put("eid", eid);
        params.put("accountrole",AppInfo.role);
        params.put("isarchive","true");
        params.put("reject","");
        params.put("page",String.valueOf(page));
        paramsDate(params);
        paramsSort(params);
        paramsFilter(params);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.loadBTA(params);
        // Cancelling the pending call means only the newest request updates the list, so a fast
        // swipe or filter change doesn't mix pages.
        if (archivedCall != null) {
            archivedCall.cancel();
        }
        archivedCall = call;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hideSwipeProgress();
                hideProgress();
                // Cleared before parsing so the next scroll to the end can ask for the next page.
                archivedCall = null;
                // Retrofit gives a null body for unsuccessful responses; page is not raised, so
                // the next request asks for the same page.
                if (response.body() == null) {
                    return;
                }
                page++;
                try {
                    // new String(bytes) uses the platform default charset, which is UTF-8 on
                    // Android.
                    String response2 = new String(Objects.requireNonNull(response.body()).bytes());
                    parseJSON(response2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A cancelled call returns without touching archivedCall, which already points at
                // the newer request, or the progress views that request still owns.
                if (call.isCanceled()) {
                    return;
                }
                archivedCall = null;
                hideProgress();
                hideSwipeProgress();
                Snackbar.make(rootView,"Check your network / please try again ", Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Stores the employee list text under "list" in the "LISTNAME" preferences for
     * namePickerFilter. Failures and empty bodies leave the earlier stored list.
     */
    private void retrofitLoadEmployee() {
        HashMap<String,String> params = new HashMap<>();
        params.put("employee_list","true");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.fetchFakeResponse(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() == null) {
                    return;
                }
                try {
                    String response2 = new String(Objects.requireNonNull(response.body()).bytes());
                    SharedPreferences.Editor settings = Objects.requireNonNull(mActivity).getSharedPreferences("LISTNAME", Context.MODE_PRIVATE).edit();
                    settings.putString("list", response2);
                    settings.apply();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * The shared reload path for sort, filter and reset: empties the list, shows the progress bar
     * and requests page 1.
     */
    private void setData() {
        isScrolled = false;
        hideNoData();
        page = 1;
        btas.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        retrofitLoadArchived();
    }

    /**
     * Turns the stored default range from yyyy-MM-dd into dd MMM yyyy text for the From and To
     * labels.
     */
    private void setTextDateRange() {
        DateFormat formatTo = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat formatFrom = new SimpleDateFormat("dd MMM yyyy");
        Date dateFrom = null;
        Date dateTo = null;
        try {
            dateFrom = formatTo.parse(AppInfo.lg_range_from);
            dateTo = formatTo.parse(AppInfo.lg_range_to);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        @SuppressLint("SimpleDateFormat") String from = formatFrom.format(dateFrom);
        @SuppressLint("SimpleDateFormat") String to = formatFrom.format(dateTo);
        tvFrom.setText(from);
        tvTo.setText(to);
    }

    private void sortDateAsc() {
        // The other field is set to "" rather than null so both stay non-null, which
        // dialogOpenSort's check chain relies on.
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

    /**
     * The coloured icon is set only while tvClear is shown, that is after OK in the filter dialog;
     * resetFilter puts the plain icon back.
     */
    private void turnOnFilter() {
        dialogFilter.setOnDismissListener(dialogInterface -> {
            if (tvClear.isShown()){
                ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
            }
        });
    }

    private void turnOnSort() {
        dialogSort.setOnDismissListener(dialogInterface -> {
            // Both fields become non-null after any choice and nothing here sets them back to
            // null, so the icon stays green after the first sort.
            if (s_namesort != null || s_datesort != null){
                ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
            }
        });
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        mActivity   = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v           = inflater.inflate(R.layout.fragment_tab_travelbta, container, false);
        rootView         = v;
        // Binding must come before any use of the annotated views below.
        ButterKnife.bind(this,v);

        // The list and adapter must exist before the first load, because its callback fills btas.
        btas = new ArrayList<>();
        adapter          = new BTAAdapter(mActivity, btas);
        listView.setAdapter(adapter);

        tvNoData         = v.findViewById(R.id.tvNoData);
        progressBar         = v.findViewById(R.id.progressBar);
        swipeRefresh        = v.findViewById(R.id.swiperefresh);
        tvClear.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);
        showProgress();
        // Runs before the load and setTextDateRange because both read eid, the role and the stored
        // range it sets.
        getSharedUserDetail();
        retrofitLoadArchived();
        setTextDateRange();

        /*  All onCLick Region Start   */
        doSwipe();      //Swipe Refresh Layout to refresh layout
        doSort();    //Dialog Sort
        doFilter();     //Dialog Filter
        chooseDateRange();  //DateRangePicker to pick your range dates
        resetFilter();      //Reset All of Filter
        loadMore();         //Refresh Layout onScroll
        /*  All onCLick Region Finish   */
        return v;
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSwipeProgress() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showSwipeProgress() {
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Shows the load-more row and posts a zero-delay task that runs after the current scroll
     * event. The task skips the request while one is pending and hides the row as soon as it has
     * run, without waiting for the response.
     */
    private void updateItems() {
        layoutLoadMore.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            if (archivedCall == null) {
                retrofitLoadArchived();
            }
            layoutLoadMore.setVisibility(View.GONE);
        }, 0);

    }
}
