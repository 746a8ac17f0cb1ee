/*
 * Shows a paged list of archived warrant records loaded from a server, and lets the user narrow,
 * sort and reload it. A swipe refresh, a confirmed date range, an applied or cleared filter, or a
 * chosen sort each resets page to 1, empties warrants and calls retrofitLoadArchived. That method
 * builds the request from shared fields: page, the picked range, s_namesort/s_datesort,
 * choosefilter_id and newDate. Scrolling to the bottom calls it again without a reset, which
 * appends the next page, and loadCall makes sure only the newest request's answer is used. User
 * details are copied from shared preferences into static AppInfo fields when the view is created,
 * because the first load and the range labels read them.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.adapter.EmployeeAdapter;
import com.solroren.lm.rmsmobile.adapter.WarrantAdapter;
import com.solroren.lm.rmsmobile.model.Employee;
import com.solroren.lm.rmsmobile.model.Warrant;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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

import javax.annotation.Nullable;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OTWarrantArchivedFragment extends Fragment implements BasicView {

    private static final String TAG = OTWarrantArchivedFragment.class.getSimpleName();
    /**
     * The inflated layout, kept so the load failure Snackbar has a view to anchor to.
     */
    private View rootView;

    @BindView(R.id.buttonFilter)
    ImageView buttonFilter;

    @BindView(R.id.buttonClearFilter)
    TextView buttonClearFilter;

    @BindView(R.id.tvNoData)
    TextView tvNoData;

    @BindView(R.id.etFrom)
    TextView etFrom;

    @BindView(R.id.etTo)
    TextView etTo;

    @BindView(R.id.listview)
    ListView listView;

    @BindView(R.id.floatAdd)
    FloatingActionButton floatAdd;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.layoutFilter)
    LinearLayout layoutFilter;

    @BindView(R.id.layoutDatePicker)
    LinearLayout layoutDatePicker;

    @BindView(R.id.linearLayoutSort)
    LinearLayout buttonSort;

    @BindView(R.id.ivSort)
    ImageView ivSort;

    /**
     * Set when the user starts a touch scroll and cleared as soon as a bottom-of-list load fires,
     * so one drag starts at most one page load.
     */
    private boolean userScrolled = false;
    private boolean isScrolled = false;

    /**
     * Labels inside the filter dialog, reassigned each time dialogOpenFilter runs. doFilter reads
     * their text, so it only sees the labels of the most recently opened filter dialog.
     */
    private TextView tvNamePick, tvDatePick;

    /**
     * Tick marks that both dialogOpenFilter and dialogOpenSort reassign, so they point to
     * whichever of those dialogs opened last. dialogNameChoose, datePickerFilter and the status
     * picker show them, and they rely on the filter dialog being the current one.
     */
    private ImageView check1, check2, check3;

    private Warrant warrant;
    /**
     * Backing list handed to the adapter. Each page's rows are appended to it, the query-change
     * handlers clear it before page 1, and listClick indexes it by list position.
     */
    private List<Warrant> warrants;
    private ArrayList<Employee> temps;
    private WarrantAdapter adapter;
    private AppCompatActivity mActivity;

    private AlertDialog dialog, dialogFilter, dialogSort;
    /**
     * choosefilter_id is the employee id sent as filter_employee. cache_name and cache_date are
     * the last applied filter texts, shown again when the filter dialog reopens.
     * convertStart/convertEnd are the picked range as shown in etFrom/etTo. s_namesort and
     * s_datesort hold ASC, DESC, "" or null and go out as order_employee and order_date.
     */
    private String choosefilter_name, cache_name, choosefilter_id, cache_date, convertStart, convertEnd, s_namesort, s_datesort;
    /**
     * The page number the next request asks for. It starts at 1 and is reset to 1 for every new
     * query.
     */
    private int page = 1;

    /**
     * The page request still waiting for an answer, or null when none is pending.
     */
    private Call<ResponseBody> loadCall;

    /**
     * newFormatDate and dateSubmit carry the tapped row's date and submit date from listClick to
     * dialogOpenDetails. newDate is the filter date in yyyy-MM-dd. param_convertStart/End are the
     * picked range in yyyy-MM-dd; they stay null until a range is confirmed, and until then the
     * login range is sent instead.
     */
    private String newFormatDate, dateSubmit, newDate, param_convertStart, param_convertEnd;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is an AppCompatActivity. The activity is used
        // for dialogs, preferences and the support fragment manager used by the date picker.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wotarchived, container, false);
        // Binding has to come before any use of the @BindView fields below.
        ButterKnife.bind(this, rootView);

        warrants = new ArrayList<>();

        // The adapter is built on the warrants list itself, so the list view is updated by
        // changing warrants and then calling notifyDataSetChanged.
        adapter = new WarrantAdapter(mActivity, warrants);
        listView.setAdapter(adapter);

        // Has to run before retrofitLoadArchived and setTextDateRange, because both read the
        // AppInfo fields it fills.
        getSharedUserDetail();
        buttonClearFilter.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);
        floatAdd.setVisibility(View.GONE);

        // ProgressBar
        showProgress();

        retrofitLoadArchived();

        // implement ScrollListener
        implementScroll();

        // Shows the login range in etFrom/etTo until dialogDateRange replaces it with a picked
        // range.
        setTextDateRange();

        // The refresh reloads page 1 with the current sort, filter and picked range.
        swipeRefresh.setOnRefreshListener(() -> {
            // Clear List
            warrants.clear();
            // ListView needs this notification after its backing list changes. Without it the view
            // can keep showing old rows, or throw when it finds that the item count changed.
            adapter.notifyDataSetChanged();

            // Progressbar start
            showSwipeProgress();

            // LoadData from server
            page = 1;
            // retrofitLoadArchived cancels any request still pending, so a late answer for the old
            // query cannot append rows to the cleared list.
            retrofitLoadArchived();
        });

        layoutFilter.setOnClickListener(v -> dialogOpenFilter());
        layoutDatePicker.setOnClickListener(v -> dialogDateRange());

        listView.setOnItemClickListener((parent, view, position, id) -> listClick(parent, view, position, id));
        buttonClearFilter.setOnClickListener(v -> resetFilter());

        buttonSort.setOnClickListener(v -> dialogOpenSort());

        return rootView;
    }

    // calendar date for filter
    private void dialogDateRange() {

        // Opens a range calendar running from ten years before to ten years after today, with
        // today preselected. On OK the picked range becomes the request range and the list reloads
        // from page 1, while the cross only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_calendar, null);

        ImageView okButton = dialogView.findViewById(R.id.buttonOK);
        ImageView cancelButton = dialogView.findViewById(R.id.buttonCross);

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 10);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -10);

        CalendarPickerView mCalendarView = dialogView.findViewById(R.id.calendar_view);

        ArrayList<Date> arrDate = new ArrayList<>();
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            Date madaMAdaDate = df.parse("22-2-2018");
            Date madMadaDate = df.parse("26-2-2018");
            arrDate.add(madaMAdaDate);
            arrDate.add(madMadaDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mCalendarView.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDate(new Date())
                .withHighlightedDates(arrDate);

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // The range ends are the first and last entries of getSelectedDates; when only one day is
        // picked, both ends are that day.
        okButton.setOnClickListener(v -> {

            int last = mCalendarView.getSelectedDates().size();

            String date1 = mCalendarView.getSelectedDates().get(0).toString();
            String date2 = mCalendarView.getSelectedDates().get(last - 1).toString();

            // Parses the text produced by Date.toString back into a Date with a US-locale pattern.
            // Each Date is then formatted twice: as dd MMM yyyy for the labels and as yyyy-MM-dd
            // for the request.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", Locale.US);
            SimpleDateFormat newDf2 = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat originalDate = new SimpleDateFormat("yyyy-MM-dd");

            Date date3, date4;
            // Cleared first, so a failed parse leaves the labels empty instead of showing the
            // previous range.
            convertStart = null;
            convertEnd = null;
            try {
                date3 = sdf.parse(date1);
                date4 = sdf.parse(date2);
                convertStart = newDf2.format(date3);
                convertEnd = newDf2.format(date4);

                // parameter
                param_convertStart = originalDate.format(date3);
                param_convertEnd = originalDate.format(date4);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // update to view
            etFrom.setText(convertStart);
            etTo.setText(convertEnd);

            dialog.dismiss();

            page = 1;
            // A new range removes the employee and date filter from the request. The page is reset
            // and the list emptied so the reload starts from the first page.
            choosefilter_id = null;
            newDate = null;
            warrants.clear();

            adapter.notifyDataSetChanged();

            retrofitLoadArchived();
        });
        cancelButton.setOnClickListener(v -> dialog.cancel());
    }

    /**
     * Lists the employees last stored under LISTNAME/list by retrofitReadEmployee and offers a
     * prefix search. A tap writes the name into the given label, stores the id in choosefilter_id,
     * shows check1 and closes the dialog. The stored list is written asynchronously when the
     * filter dialog opens, so it may still hold the result of an earlier opening.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void dialogNameChoose(TextView view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_after_namepick, null);

        ListView choose = dialogView.findViewById(R.id.listviewName);
        EditText searchName = dialogView.findViewById(R.id.etSearchName);

        ArrayList<Employee> employees = new ArrayList<>();

        // The stored text must be a JSON array of objects with string fields name and id. A
        // JSONException stops parsing and leaves the dialog with the entries read so far.
        SharedPreferences pref = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
        String dataList = pref.getString("list", "");

        // Load
        if (AppInfo.role.equals("2")) {
            JSONArray result;
            try {
                result = new JSONArray(dataList);

                // For role "2" only entry 0 is read; dialogOpenFilter also hides the name row that
                // opens this dialog for that role.
                for (int i = 0; i < 1; i++) {
                    JSONObject o;
                    o = (JSONObject) result.get(i);

                    String IsName = o.getString("name");
                    String IsId = o.getString("id");

                    Employee employee = new Employee();

                    employee.setE_id(IsId);
                    employee.setE_name(IsName);

                    employees.add(employee);

                    // set adapter to listview
                    EmployeeAdapter adapter = new EmployeeAdapter(mActivity, employees);
                    choose.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONArray result;
            try {
                result = new JSONArray(dataList);

                for (int i = 0; i < result.length(); i++) {
                    JSONObject o;
                    o = (JSONObject) result.get(i);

                    String IsName = o.getString("name");
                    String IsId = o.getString("id");

                    Employee employee = new Employee();

                    employee.setE_id(IsId);
                    employee.setE_name(IsName);

                    employees.add(employee);

                    // set adapter to listview
                    EmployeeAdapter adapter = new EmployeeAdapter(mActivity, employees);
                    choose.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Asks the dialog window to keep the soft keyboard shown once the search box gains focus.
        searchName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        searchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // temps is rebuilt on every keystroke from the employees whose names start with
                // the typed text, ignoring case. For example, typing "ab" keeps "Abcd" and drops
                // "Xab".
                temps = new ArrayList<>();
                temps.clear();

                String newText = searchName.getText().toString().toLowerCase();

                for (int i = 0; i < employees.size(); i++) {

                    String s_text = employees.get(i).getE_name();
                    String s_text_lowercase = s_text;

                    // Names shorter than the typed text are skipped, which also keeps the
                    // substring end within bounds.
                    if (newText.length() <= s_text_lowercase.length()) {
                        if (newText.equalsIgnoreCase(s_text_lowercase.substring(0, newText.length()))) {
                            temps.add(employees.get(i));

                            EmployeeAdapter adapter = new EmployeeAdapter(mActivity, temps);
                            choose.setAdapter(adapter);
                        }
                    }
                }

                // Rebinding after the loop also empties the shown list when nothing matches.
                choose.setAdapter(new EmployeeAdapter(mActivity, temps));

                if (temps != null) {
                    // Once a search has run, the adapter shows temps, so this listener indexes
                    // temps. The listener set below indexes employees and applies only until the
                    // first keystroke replaces it.
                    choose.setOnItemClickListener((parent, view1, position, id) -> {

                        choosefilter_name = temps.get(position).getE_name();
                        choosefilter_id = temps.get(position).getE_id();

                        view.setText(choosefilter_name);

                        check1.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable text) {

            }
        });

        // Before any search the adapter shows employees, so positions index that list directly.
        choose.setOnItemClickListener((parent, view1, position, id) -> {
            choosefilter_name = employees.get(position).getE_name();
            choosefilter_id = employees.get(position).getE_id();

            view.setText(choosefilter_name);

            check1.setVisibility(View.VISIBLE);
            dialog.dismiss();
        });
    }

    /**
     * Shows one row read-only. Besides its arguments it reads newFormatDate and dateSubmit, which
     * listClick sets just before calling it. expired_date is expected in AppInfo.yyyyMMdd and
     * shown in AppInfo.dMMMyyyy, or as "-" when empty. dateSubmit is parsed as yyyy-MM-dd hh:mm:ss
     * and shown with the same output pattern.
     */
    @SuppressLint("SimpleDateFormat")
    private void dialogOpenDetails(String start, String end, String duration, String desc, String status, String namespv, String remark, String expired_date) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_open_otwarrant, null);

        ImageView ivBack = dialogView.findViewById(R.id.ivBack);

        EditText etDate = dialogView.findViewById(R.id.etDate);
        EditText etStart = dialogView.findViewById(R.id.etStartTime);
        EditText etEnd = dialogView.findViewById(R.id.etEndTime);
        EditText etDuration = dialogView.findViewById(R.id.etDuration);
        EditText etDesc = dialogView.findViewById(R.id.etDescription);
        EditText etStatus = dialogView.findViewById(R.id.etStatus);
        EditText etNameSPV = dialogView.findViewById(R.id.etSupervisorName);
        EditText etRemark = dialogView.findViewById(R.id.etRemark);
        EditText etExpired = dialogView.findViewById(R.id.etExpired);
        EditText etSubmit = dialogView.findViewById(R.id.etSubmit);

        builder.setView(dialogView);

        // Kept in the dialog field; ivBack's handler reads that field when tapped.
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        ivBack.setOnClickListener(v -> dialog.cancel());

        SimpleDateFormat inputFormat = new SimpleDateFormat(AppInfo.yyyyMMdd);
        SimpleDateFormat outputFormat = new SimpleDateFormat(AppInfo.dMMMyyyy);

        // formatted stays null when the text does not parse; the length check below decides
        // between it and "-".
        String formatted = null;
        try {
            Date date = inputFormat.parse(expired_date);
            formatted = outputFormat.format(date);
        } catch (ParseException | NullPointerException e) {
            // no expiry date to show
        }

        if (expired_date.length() <= 0) {
            etExpired.setText("-");
        } else {
            etExpired.setText(formatted);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());

        Date date = null;
        try {
            date = sdf.parse(dateSubmit);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String sdf2Formatted = outputFormat.format(date);

        etDate.setText(newFormatDate);
        etStart.setText(start);
        etEnd.setText(end);
        etDuration.setText(duration);
        etDesc.setText(desc);
        etStatus.setText(status);
        etNameSPV.setText(namespv);
        etRemark.setText(remark);
        etSubmit.setText(sdf2Formatted);

    }

    // dialog for filter
    @SuppressLint("ClickableViewAccessibility")
    private void dialogOpenFilter() {
        // Builds the filter dialog and points tvDatePick, tvNamePick and check1..check3 at its
        // views. It refreshes the stored employee list in the background and restores the last
        // applied name and date from cache_name and cache_date. OK runs doFilter, which reads the
        // labels set up here.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_filter, null);

        AutoCompleteTextView et2 = dialogView.findViewById(R.id.autoSPVStatus);
        tvDatePick = dialogView.findViewById(R.id.tvDatePick);
        tvNamePick = dialogView.findViewById(R.id.tvNamePick);
        ImageView cancel = dialogView.findViewById(R.id.buttonCross);
        ImageView doFilter = dialogView.findViewById(R.id.buttonOK);

        RelativeLayout layoutName = dialogView.findViewById(R.id.layoutName);
        RelativeLayout layoutDate = dialogView.findViewById(R.id.layoutDate);
        RelativeLayout layoutStatus = dialogView.findViewById(R.id.relativeSPVStatus);

        check1 = dialogView.findViewById(R.id.check1);
        check2 = dialogView.findViewById(R.id.check2);
        check3 = dialogView.findViewById(R.id.check3);

        layoutStatus.setVisibility(View.GONE); // Disable SPV STatus

        // Disable for supervisor
        if (AppInfo.role.equals("2")) {
            // For role "2" the name row is hidden, so neither the name picker nor the cached name
            // is shown.
            layoutName.setVisibility(View.GONE);
        }

        builder.setView(dialogView);

        dialogFilter = builder.create();
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();

        // Runs each time the dialog opens. The result is stored for dialogNameChoose, not shown
        // here.
        retrofitReadEmployee();

        // set spv status
        et2.setThreshold(1);
        String[] status = new String[]{"Approved", "Rejected"};
        ArrayAdapter<String> spvAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, status);
        et2.setAdapter(spvAdapter);
        et2.setOnItemClickListener((parent, view, position, id) -> {

            // hide keyboard
            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            check1.setVisibility(View.VISIBLE);
        });

        // The clear control is visible only after doFilter and until resetFilter runs, so a
        // visible one means a filter is active and the filter icon switches to its coloured
        // drawable.
        dialogFilter.setOnDismissListener(dialog -> {
            if (buttonClearFilter.isShown()) {
                buttonFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
            }
            // hide progressbar
            progressBar.setVisibility(View.GONE);
        });

        // The 01 Jan 1900 value that doFilter stores for an empty date is not shown as a picked
        // date.
        if (cache_date != null && !cache_date.equals("01 Jan 1900")) {
            tvDatePick.setText(cache_date);
            check2.setVisibility(View.VISIBLE);
        } else {
            check2.setVisibility(View.GONE);
        }

        if (!AppInfo.role.equals("2")) {

            if (cache_name != null) {
                tvNamePick.setText(cache_name);
                check1.setVisibility(View.VISIBLE);
            } else {
                check1.setVisibility(View.GONE);
            }
        }

        layoutName.setOnClickListener(v -> dialogNameChoose(tvNamePick));

        layoutDate.setOnClickListener(v -> datePickerFilter());
        layoutDate.setOnClickListener(v -> datePickerFilter());

        cancel.setOnClickListener(v -> dialogFilter.cancel());

        doFilter.setOnClickListener(v -> doFilter());
    }

    /**
     * Shows four sort choices and ticks the active one. Each choice sets s_namesort/s_datesort,
     * reloads page 1 and closes the dialog.
     */
    private void dialogOpenSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_sort, null);

        check1 = dialogView.findViewById(R.id.check1);
        check2 = dialogView.findViewById(R.id.check2);
        check3 = dialogView.findViewById(R.id.check3);
        ImageView check4 = dialogView.findViewById(R.id.check4);

        TextView tvNameAsc = dialogView.findViewById(R.id.tvNameAsc);
        TextView tvNameDesc = dialogView.findViewById(R.id.tvNameDesc);
        TextView tvDateAsc = dialogView.findViewById(R.id.tvDateAscending);
        TextView tvDateDesc = dialogView.findViewById(R.id.tvDateDescending);

        builder.setView(dialogView);

        dialogSort = builder.create();
        dialogSort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();

        // cache sorting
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

        // Once any sort is active, closing the dialog turns the sort icon to its green drawable.
        dialogSort.setOnDismissListener(dialog -> {
            if (s_namesort != null || s_datesort != null) {

                ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
                // hide progressbar
                progressBar.setVisibility(View.GONE);
            }
        });

        tvNameAsc.setOnClickListener(v -> sortNameAsc());
        tvNameDesc.setOnClickListener(v -> sortNameDesc());
        tvDateAsc.setOnClickListener(v -> sortDateDesc());
        tvDateDesc.setOnClickListener(v -> sortDateAsc());


    }

    /**
     * Applies the filter dialog. It converts the picked date from dd MMM yyyy to yyyy-MM-dd into
     * newDate, remembers the label texts for the next opening, then reloads from page 1. The
     * employee id comes from choosefilter_id, set when a name was tapped, not from the label text.
     */
    @SuppressLint("SimpleDateFormat")
    private void doFilter() {
        String dateupdate = tvDatePick.getText().toString();
        String nameupdate = tvNamePick.getText().toString();

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat outputSDF = new SimpleDateFormat("yyyy-MM-dd");

        if (!TextUtils.isEmpty(dateupdate)) {
            newDate = null;
            try {
                newDate = outputSDF.format(sdf2.parse(dateupdate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // if none data then
            dateupdate = "01 Jan 1900";
            try {
                newDate = outputSDF.format(sdf2.parse(dateupdate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // After the branch above dateupdate is never empty, so cache_date always gets either the
        // shown date or the 1900 value.
        if (!TextUtils.isEmpty(dateupdate)) {
            cache_date = dateupdate;
        }

        // An empty name label keeps the previous cache_name.
        if (!TextUtils.isEmpty(nameupdate)) {
            cache_name = nameupdate;
        }

        page = 1;
        warrants.clear();
        adapter.notifyDataSetChanged();

        // Dismissing runs the listener installed in dialogOpenFilter, which updates the filter
        // icon and hides progressBar.
        dialogFilter.dismiss();
        retrofitLoadArchived();

        // Shows the clear control, which resetFilter hides again.
        buttonClearFilter.setVisibility(View.VISIBLE);

    }

    // date picker for filter
    private void datePickerFilter() {
        // The picker counts months from 0, hence monthOfYear + 1. The text is built without zero
        // padding as year-month-day and read back with yyyy-M-d, which accepts one or two digits,
        // then shown in tvDatePick as dd MMM yyyy.
        DatePickerDialog.OnDateSetListener dpd = (view, year, monthOfYear, dayOfMonth) -> {
            String innerDate = (year + "-" + (monthOfYear + 1)) + "-" + (dayOfMonth);

            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat outPutFormat = new SimpleDateFormat("dd MMM yyyy");

            Date date;
            String formatted = null;
            try {
                date = inputFormat.parse(innerDate);
                formatted = outPutFormat.format(date);

                tvDatePick.setText(formatted);
                check2.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };

        // Opens on today's date; the tag names the dialog fragment in the activity's fragment
        // manager.
        Calendar now = Calendar.getInstance();

        DatePickerDialog dialog = DatePickerDialog.newInstance(dpd, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        dialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");

    }

    // load user details from shared preferences
    private void getSharedUserDetail() {
        // Copies the saved login details into static AppInfo fields that other methods read; a
        // missing key gets the given default.
        SharedPreferences prefs = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);

        AppInfo.eid = prefs.getString("eid", "");
        AppInfo.employee_name = prefs.getString("employee_name", "");
        AppInfo.role = prefs.getString("role", "");
        AppInfo.lg_range_from = prefs.getString("range_from", "");
        AppInfo.lg_range_to = prefs.getString("range_to", "");
    }

    // load more when scrolled to the bottom
    private void implementScroll() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page only after a user drag, only while no request is pending,
                // and only when the last row is visible. For example, firstVisibleItem 12 plus
                // visibleItemCount 8 equals totalItemCount 20. The totalItemCount != 0 check keeps
                // an empty list from triggering loads.
                if (userScrolled && loadCall == null && (firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0) {
                    // Cleared before loading, so further onScroll calls during the same fling do
                    // not queue more pages.
                    userScrolled = false;

                    updateItems();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll arms the load; layout changes and adapter
                // notifications that call onScroll do not.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    userScrolled = true;
                }
            }

        });
    }

    // listclick and put data
    @SuppressLint("SimpleDateFormat")
    private void listClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes warrants, the list the adapter was built on. The row's date is
        // reformatted from AppInfo.yyyyMMdd to AppInfo.dMMMyyyy and kept, together with its submit
        // date, in fields that dialogOpenDetails reads.
        Warrant selected = warrants.get(position);

        String wotdate = selected.getWotdate();
        dateSubmit = selected.getOt_submitdate();
        String start = selected.getWotstart();
        String end = selected.getWotend();
        String desc = selected.getWotdesc();

        //format
        DateFormat inputFormat = new SimpleDateFormat(AppInfo.yyyyMMdd);
        DateFormat outputFomat = new SimpleDateFormat(AppInfo.dMMMyyyy);

        Date date;
        try {
            date = inputFormat.parse(wotdate);
            newFormatDate = outputFomat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String ot_duration = selected.getOt_duration();
        String nameSpv = selected.getName_spv();
        String remark = selected.getSpv_remark();
        String expired_date = selected.getDate_expired();
        String spv_status = selected.getSpv_status();
        String status = selected.getDelete();

        // Role Asisstant
        if (status.equalsIgnoreCase("no")) {
            dialogOpenDetails(start, end, ot_duration, desc, spv_status, nameSpv, remark, expired_date);
        } else {
            // Role Supervisor
            if (spv_status.equals("Approved") || spv_status.equals("Rejected")) {
                dialogOpenDetails(start, end, ot_duration, desc, spv_status, nameSpv, remark, expired_date);
            }
        }
    }

    /**
     * Drops the filter caches and reloads page 1. newDate and choosefilter_id become "", which
     * retrofitLoadArchived sends as empty filter_date and filter_employee. The sort and the picked
     * range are kept.
     */
    private void resetFilter() {
        buttonFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list));
        if (AppInfo.role.equals("2")) {
            cache_date = null;
        } else {
            cache_date = null;
            cache_name = null;
        }
        newDate = "";
        choosefilter_id = "";
        page = 1;
        warrants.clear();

        adapter.notifyDataSetChanged();
        retrofitLoadArchived();

        buttonClearFilter.setVisibility(View.GONE);
    }

    // Api service
    private void retrofitLoadArchived() {
        // Builds the query from the shared fields. Null fields become "" or fall back to the login
        // range, so every key is sent on every request.
        HashMap<String, String> mParam = new HashMap<>();

        mParam.put("eid", AppInfo.eid);
        mParam.put("accountrole", AppInfo.role);
        mParam.put("isarchive", "true");
        mParam.put("reject", "");
        mParam.put("page", String.valueOf(page));

        // Until a range is confirmed in dialogDateRange, the login range from shared preferences
        // is sent.
        if (param_convertStart == null) {
            mParam.put("range_from", AppInfo.lg_range_from);
        } else {
            mParam.put("range_from", param_convertStart);
        }

        if (param_convertEnd == null) {
            mParam.put("range_to", AppInfo.lg_range_to);
        } else {
            mParam.put("range_to", param_convertEnd);
        }

        // set for sort
        if (s_namesort == null) {
            mParam.put("order_employee", "");
        } else {
            mParam.put("order_employee", s_namesort);
        }

        if (s_datesort == null) {
            mParam.put("order_date", "");
        } else {
            mParam.put("order_date", s_datesort);
        }

        // set for filter
        if (choosefilter_id == null) {
            mParam.put("filter_employee", "");
        } else {
            mParam.put("filter_employee", choosefilter_id);
        }

        // Null or the 1900-01-01 value from doFilter means no date filter.
        if (newDate == null || newDate.equals("1900-01-01")) {
            mParam.put("filter_date", "");
        } else {
            mParam.put("filter_date", newDate);
        }

        mParam.put("filter_status_spv", "");

        // A service instance is created for each call from ApiClient's client.
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).loadWOT(mParam);
        // Cancelling the previous call and replacing loadCall means only the newest request passes
        // the identity checks below. Retrofit reports a cancelled call to onFailure, where the
        // check returns early, so no Snackbar is shown.
        if (loadCall != null) {
            loadCall.cancel();
        }
        loadCall = call;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (call != loadCall) {
                    return;
                }
                // Cleared first so the scroll listener may start the next page load.
                loadCall = null;

                hideSwipeProgress();
                hideProgress();
                // A response without a body, such as a non-2xx answer, stops here and does not
                // advance page.
                if (response.body() == null) {
                    return;
                }
                // page advances after every current response with a body, so the next
                // scroll-triggered call asks for the following page. Every change of query resets
                // it to 1 first.
                page++;
                try {
                    // Reads the whole body at once. It must be a JSON array of objects whose Rows
                    // value is a JSON array encoded as a string.
                    String data = new String(response.body().bytes());

                    JSONArray json = new JSONArray(data);
                    for (int i = 0; i < json.length(); i++) {

                        String Rows = ((JSONObject) json.get(i)).getString("Rows");

                        JSONArray jsonFinalArray = new JSONArray(Rows);

                        // setEmptyView makes the ListView show tvNoData whenever the adapter is
                        // empty.
                        if (jsonFinalArray.length() == 0) {
                            listView.setEmptyView(tvNoData);
                        }

                        for (int k = 0; k < jsonFinalArray.length(); k++) {
                            JSONObject object = (JSONObject) jsonFinalArray.get(k);

                            String name = object.getString("wotcreateby");
                            String start = object.getString("wotstart");
                            String end = object.getString("wotend");
                            String day = object.getString("day");
                            String nameSPV = object.getString("app_one");
                            String remarkSPV = object.getString("app_one_remark");
                            String statusSPV = object.getString("app_one_status");
                            String submitDate = object.getString("adddate");
                            String duration = object.getString("duration");
                            String date = object.getString("wotdate");
                            String expiredDate = object.getString("wotactdate");
                            String desc = object.getString("wotdesc");
                            String spvID = object.getString("app_1_id");
                            String wothtoken = object.getString("htoken");
                            String wotid = object.getString("wotid");
                            String wotnik = object.getString("nik");
                            String delete = "no";
                            // delete controls which rows listClick opens: "no" for other roles and
                            // "yes" for role "2".
                            if (AppInfo.role.equalsIgnoreCase("2")) {
                                delete = "yes";    // role spv can delete
                            }

                            warrant = new Warrant();

                            warrant.setName(name);
                            warrant.setDate_expired(expiredDate);
                            warrant.setWotstart(start);
                            warrant.setWotend(end);
                            warrant.setWotdate(date);
                            warrant.setDay(day);
                            warrant.setName_spv(nameSPV);
                            warrant.setSpv_status(statusSPV);
                            warrant.setSpv_remark(remarkSPV);
                            warrant.setOt_submitdate(submitDate);
                            warrant.setOt_duration(duration);
                            warrant.setWotid(wotid);
                            warrant.setWotdesc(desc);
                            warrant.setWotspvid(spvID);
                            warrant.setWothtoken(wothtoken);
                            warrant.setWotnik(wotnik);
                            warrant.setDelete(delete);

                            // Rows are appended after those of earlier pages, because only the
                            // handlers that start a new query clear the list.
                            warrants.add(warrant);

                            if (isScrolled) {
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                isScrolled = true;
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                } catch (JSONException | IOException e) {
                    // A malformed body is only logged. Rows added before the failure stay in the
                    // list, and page has already advanced.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (call != loadCall) {
                    return;
                }
                loadCall = null;
                hideSwipeProgress();
                hideProgress();
                // Only failures of the current request reach this point, for example when there is
                // no network; the Throwable's message is shown.
                Snackbar.make(rootView, "Load Archive: " + t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the employee list and stores its raw text under LISTNAME/list for dialogNameChoose.
     * A failure or an empty body keeps the previously stored list.
     */
    private void retrofitReadEmployee() {
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).listEmployee("true");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        // string() reads the whole body and closes it.
                        String data = response.body().string();

                        SharedPreferences.Editor editor = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE).edit();

                        editor.putString("list", data);
                        // apply writes to disk in the background, but the SharedPreferences object
                        // returns the new value to readers at once.
                        editor.apply();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void setTextDateRange() {
        // Expects AppInfo.lg_range_from and lg_range_to in yyyy-MM-dd, as loaded by
        // getSharedUserDetail, and shows them in etFrom/etTo as dd MMM yyyy.
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd MMM yyyy";

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        Date date2 = null;

        try {
            date = inputFormat.parse(AppInfo.lg_range_from);
            date2 = inputFormat.parse(AppInfo.lg_range_to);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String str = outputFormat.format(date);
        String str2 = outputFormat.format(date2);

        etFrom.setText(str);
        etTo.setText(str2);

    }

    private void sortDateAsc() {
        // Setting the name order to "" means only order_date takes effect. The list is reset
        // before the reload is queued, and the dialog closes afterwards.
        s_namesort = "";
        s_datesort = "ASC";
        page = 1;
        warrants.clear();
        adapter.notifyDataSetChanged();

        retrofitLoadArchived();
        dialogSort.dismiss();

    }

    private void sortDateDesc() {
        // Same reset-and-reload sequence as sortDateAsc, with descending date order.
        s_namesort = "";
        s_datesort = "DESC";
        page = 1;
        warrants.clear();
        adapter.notifyDataSetChanged();

        retrofitLoadArchived();
        dialogSort.dismiss();
    }

    private void sortNameDesc() {
        // Setting the date order to "" means only order_employee takes effect, here in descending
        // order.
        s_namesort = "DESC";
        s_datesort = "";
        page = 1;
        warrants.clear();
        adapter.notifyDataSetChanged();

        retrofitLoadArchived();
        dialogSort.dismiss();
    }

    private void sortNameAsc() {
        // Ascending name order. The empty date order also makes dialogOpenSort tick a name choice
        // next time.
        s_namesort = "ASC";
        s_datesort = "";
        page = 1;
        warrants.clear();
        adapter.notifyDataSetChanged();

        retrofitLoadArchived();
        dialogSort.dismiss();
    }

    // show progressbar
    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    // hide progressbar
    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showSwipeProgress() {
        // The null check guards against a call made before ButterKnife has bound the view.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    public void hideSwipeProgress() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    // get more data
    private void updateItems() {
        // Shows the load-more row and posts the load to the current thread's looper with zero
        // delay, so it runs after the current scroll callback returns. The row is hidden as soon
        // as the request is queued, not when it completes.
        layoutLoadMore.setVisibility(View.VISIBLE);

        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            retrofitLoadArchived();
            layoutLoadMore.setVisibility(View.GONE);
        }, 0);
    }

}
