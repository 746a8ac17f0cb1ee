/*
 * Shows a server-fed, paged list of BTA records in a ListView and lets the user sort and filter it
 * through two dialogs. Every list load goes through retrofitLoadBTA, which builds its request from
 * myParams (user id, role, page, sort fields and cached filter fields), keeps only the newest call
 * in btaCall and passes the reply to parseJSON, which appends rows to the btas list behind the
 * adapter. A sort or filter change calls setData, which resets page to 1 and empties the list
 * before reloading, while scrolling to the end asks for the next page without clearing. The
 * employee picker in the filter dialog reads a JSON list that retrofitLoadEmployee saves to
 * SharedPreferences each time that dialog opens. onAttach must run before anything else, since
 * nearly every method reaches the host through mActivity.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.app.Activity;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements BasicView so the list's progress bar and the pull-to-refresh spinner are driven
 * through the four overrides at the end of the class.
 */
public class TravelbtaFragment extends Fragment implements BasicView {

    /**
     * These views are injected by ButterKnife.bind in onCreateView and stay null until then, so no
     * method that touches them may run earlier.
     */
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;
    @BindView(R.id.linearSort)
    LinearLayout linearSort;
    @BindView(R.id.ivSort)
    ImageView ivSort;
    @BindView(R.id.ivFilter)
    ImageView ivFilter;
    @BindView(R.id.linearFilter)
    LinearLayout linearFilter;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.tvClear)
    TextView tvClear;
    @BindView(R.id.viewLine)
    View viewLine;
    @BindView(R.id.linearDatePicker)
    LinearLayout linearDatePicker;
    /**
     * Kept only as the anchor view for the network-error Snackbar in retrofitLoadBTA.
     */
    private View rootView;

    private static final String TAG = TravelbtaFragment.class.getSimpleName();
    /**
     * Set in onAttach by a cast, so the host must be an AppCompatActivity or attaching throws
     * ClassCastException; it supplies preferences, system services, dialogs and the fragment
     * manager for the date picker.
     */
    private AppCompatActivity mActivity;

    //Array
    private List<BTA> btas;
    /**
     * The same btas instance is handed to the adapter and is only ever cleared and appended in
     * place, so notifyDataSetChanged is enough to refresh the list.
     */
    private BTAAdapter adapter;

    /**
     * Holds the current search matches in the name picker; once the user types, item clicks index
     * into this list instead of the full employee list.
     */
    private ArrayList<Employee> temps;

    //Data
    private String cache_name, cache_status_hod, cache_status_spv, cache_date, eid;
    /**
     * The cache_ fields just above hold the last applied filter values, with null meaning unset.
     * choosefilter_id is the picked employee's id sent as filter_employee, and newDate is the
     * applied date in yyyy-MM-dd form.
     */
    private String choosefilter_id, choosefilter_name, newDate;

    //Dialog
    private TextView tvDatePick, tvNamePick;
    /**
     * check1 to check4 are reassigned every time either dialog opens. In the filter dialog they
     * mark the name, date, SPV status and HOD status rows as set.
     */
    private ImageView imageOK, check1, check2, check3, check4;
    private AlertDialog dialogFilter, dialogSort;
    private RelativeLayout relativeHODStatus, relativeSPVStatus;
    private AutoCompleteTextView atvSPVStatus, atvHODStatus;

    //Sort
    private String s_namesort;
    /**
     * Both are null until a sort is chosen; each sort choice sets one to "ASC" or "DESC" and the
     * other to "", and paramsSort sends them unchanged.
     */
    private String s_datesort;

    //Pagination
    private int page = 1;
    /**
     * page, just above, is the page number the next request asks for; it starts at 1 and goes up
     * by one after each reply that has a body. isScrolled is reset to false by setData and read in
     * parseJSON.
     */
    private boolean isScrolled = false;
    /**
     * The list request in flight, or null when none is running. Replies from any other call are
     * ignored, and load-more does nothing while it is non-null.
     */
    private Call<ResponseBody> btaCall;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the rest of the fragment's life because the dialogs, preferences and
        // system-service lookups all need the activity rather than a plain Context.
        this.mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The steps below run in order: bind the views, create btas before the adapter that wraps
        // it, and read eid and role before retrofitLoadBTA, because myParams puts both into the
        // first request.
        View view = inflater.inflate(R.layout.fragment_tab_travelbta, container, false);
        ButterKnife.bind(this, view);
        rootView = view;
        btas = new ArrayList<>();
        getSharedUserDetail();
        adapter = new BTAAdapter(mActivity, btas);
        listView.setAdapter(adapter);
        viewLine.setVisibility(View.GONE);
        linearDatePicker.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);
        tvClear.setVisibility(View.GONE);
        hideNoData();
        // The first load shows the central progress bar, which retrofitLoadBTA hides when the
        // reply or failure arrives; the listeners are attached right after the request is queued.
        showProgress();
        retrofitLoadBTA();
        loadMore();
        doSwipe();
        doSort();
        doFilter();
        resetFilter();

        return view;
    }

    /**
     * Missing keys come back as "", so the request then sends empty eid and accountrole. The role
     * is also written into the static AppInfo.role, which the dialogs compare with "2".
     */
    private void getSharedUserDetail() {
        SharedPreferences prefs = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, 0);
        eid = prefs.getString("eid", "");
        AppInfo.role = prefs.getString("role", "");
    }

    /**
     * isShown is true only when the view and all its ancestors are visible, so a hidden list
     * screen leaves tvNoData alone.
     */
    private void hideNoData() {
        if (tvNoData.isShown()) {
            tvNoData.setVisibility(View.GONE);
        }
    }

    //onScroll Listener on ListView
    private void loadMore() {
        // Load-more fires only when scrolling comes to rest on the last row. With 20 rows,
        // getCount is 20, and reaching position 19 meets 19 >= 19, so updateItems runs.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() >= listView.getCount() - 1 - 0) {
                        updateItems();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int i, int i1, int i2) {

            }
        });

    }

    //Swipe to Refresh (pull to refresh)
    private void doSwipe() {
        // Pull-to-refresh resets paging and empties the list itself, without showProgress, because
        // the swipe spinner is already showing; retrofitLoadBTA stops that spinner when the call
        // ends.
        swipeRefresh.setOnRefreshListener(() -> {
            this.page = 1;
            btas.clear();
            adapter.notifyDataSetChanged();
            retrofitLoadBTA();
        });
    }

    //Sorting Data Section
    private void doSort() {
        linearSort.setOnClickListener(v -> dialogOpenSort());
    }

    /**
     * Builds a new sort dialog each time it is opened. When no sort has been chosen yet, all four
     * check marks are hidden; otherwise the mark for the stored choice is shown.
     */
    private void dialogOpenSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder((mActivity));
        View layout = getLayoutInflater().inflate(R.layout.dialog_sort, null);

        check1 = layout.findViewById(R.id.check1);
        check2 = layout.findViewById(R.id.check2);
        check3 = layout.findViewById(R.id.check3);
        check4 = layout.findViewById(R.id.check4);
        TextView tvNameAsc = layout.findViewById(R.id.tvNameAsc);
        TextView tvNameDesc = layout.findViewById(R.id.tvNameDesc);
        TextView tvDateAsc = layout.findViewById(R.id.tvDateAscending);
        TextView tvDateDesc = layout.findViewById(R.id.tvDateDescending);

        builder.setView(layout);
        dialogSort = builder.create();
        // A transparent window background lets the layout's own shape show through instead of the
        // default dialog frame.
        dialogSort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();

        if (s_namesort == null && s_datesort == null) {
            check1.setVisibility(View.GONE);
            check2.setVisibility(View.GONE);
            check3.setVisibility(View.GONE);
            check4.setVisibility(View.GONE);
        } else {
            if (s_namesort.equals("ASC")) {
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
        }

        // Must come after dialogSort is created, because turnOnSort attaches its listener to that
        // instance.
        turnOnSort();

        // Backing out of the dialog without a choice only hides the progress bar and leaves the
        // current sort and list as they are.
        dialogSort.setOnCancelListener(dialog -> hideProgress());

        tvNameAsc.setOnClickListener(v -> {
            sortNameAsc();
        });
        tvNameDesc.setOnClickListener(v -> {
            sortNameDesc();
        });
        tvDateAsc.setOnClickListener(v -> {
            sortDateDesc();
        });
        tvDateDesc.setOnClickListener(v -> {
            sortDateAsc();
        });

    }

    /**
     * The sort icon turns green when the dialog closes with any sort stored. The sort methods
     * never reset both fields to null, so once green it stays green.
     */
    private void turnOnSort() {
        dialogSort.setOnDismissListener(dialog -> {
            if (s_namesort != null || s_datesort != null) {
                ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
            }

        });
    }

    /**
     * Each sort method stores one direction and blanks the other field to "", so paramsSort sends
     * a single order. It then closes the dialog and reloads from page 1 through setData.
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

    //Filtering Data Section
    private void doFilter() {
        linearFilter.setOnClickListener(v -> dialogOpenFilter());
    }
    /**
     * Builds a new filter dialog on every open, refreshes the stored employee list in the
     * background, restores the previously applied values into the fields, and wires OK to
     * applyFilter.
     */
    private void dialogOpenFilter() {
        AlertDialog.Builder builder = new AlertDialog.Builder((mActivity));
        View layout = getLayoutInflater().inflate(R.layout.dialog_filter_aot, null);

        RelativeLayout relativeName = layout.findViewById(R.id.relativeName);
        RelativeLayout relativeDate = layout.findViewById(R.id.relativeDate);
        relativeSPVStatus = layout.findViewById(R.id.relativeSPVStatus);
        relativeHODStatus = layout.findViewById(R.id.relativeHODStatus);

        check1 = layout.findViewById(R.id.check1);
        check2 = layout.findViewById(R.id.check2);
        check3 = layout.findViewById(R.id.check3);
        check4 = layout.findViewById(R.id.check4);
        atvSPVStatus = layout.findViewById(R.id.autoSPVStatus);
        atvHODStatus = layout.findViewById(R.id.autoHODStatus);
        tvNamePick = layout.findViewById(R.id.tvNamePick);
        tvDatePick = layout.findViewById(R.id.tvDatePick);
        ImageView imageCross = layout.findViewById(R.id.buttonCross);
        imageOK = layout.findViewById(R.id.buttonOK);

        builder.setView(layout);
        dialogFilter = builder.create();
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();

        // For role "2" the name row is hidden, and checkIcon skips the name field for that role in
        // the same way.
        if (AppInfo.role.equals("2")) {
            relativeName.setVisibility(View.GONE);
        }

        // The employee request is asynchronous, so the name picker shows the newly saved list only
        // if this reply has arrived before the picker is opened.
        retrofitLoadEmployee();
        turnOnFilter();
        checkIcon();

        //Status drop-downs
        setSPVData();
        setHODData();

        //Picking name to filter
        relativeName.setOnClickListener(v -> namePickerFilter(tvNamePick));

        //Picking date to filter
        relativeDate.setOnClickListener(v -> datePickerFilter());

        spvstatusPickerFilter();
        hodstatusPickerFilter();
        imageCross.setOnClickListener(v -> {
            dialogFilter.cancel();
        });

        applyFilter();

    }
    /**
     * Fills the dialog fields and check marks from the cached filter values. "01 Jan 1900" is the
     * value applyFilter stores when no date was picked, so it is treated the same as no date.
     */
    private void checkIcon() {
        if (!AppInfo.role.equals("2")) {
            if (cache_name != null) {
                tvNamePick.setText(cache_name);
                check1.setVisibility(View.VISIBLE);
            } else {
                check1.setVisibility(View.GONE);
            }
        }
        if (cache_date != null && !cache_date.equals("01 Jan 1900")) {
            tvDatePick.setText(cache_date);
            check2.setVisibility(View.VISIBLE);
        } else {
            check2.setVisibility(View.GONE);
        }
        if (cache_status_spv != null) {
            atvSPVStatus.setText(cache_status_spv);
            check3.setVisibility(View.VISIBLE);
        } else {
            check3.setVisibility(View.GONE);
        }
        if (cache_status_hod != null) {
            atvHODStatus.setText(cache_status_hod);
            check4.setVisibility(View.VISIBLE);
        } else {
            check4.setVisibility(View.GONE);
        }
    }
    /**
     * The filter icon gets its coloured drawable at dismissal only if the clear link is on screen,
     * which applyFilter turns on. Cancelling through the cross also dismisses, so an icon that is
     * already coloured stays coloured.
     */
    private void turnOnFilter() {
        dialogFilter.setOnDismissListener(dialog -> {
            if (tvClear.isShown()) {
                ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
            }

        });
    }
    /**
     * Clearing empties every cached filter, except that role "2" never had a name filter to clear.
     * newDate and choosefilter_id become "", which paramsFilter sends as empty values, so the
     * reload runs with no date or employee filter.
     */
    private void resetFilter() {
        tvClear.setOnClickListener(v -> {
            ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list));
            if (AppInfo.role.equals("2")) {
                cache_date = null;
                cache_status_spv = null;
                cache_status_hod = null;
            } else {
                cache_date = null;
                cache_status_spv = null;
                cache_status_hod = null;
                cache_name = null;
            }
            newDate = "";
            choosefilter_id = "";
            tvClear.setVisibility(View.GONE);
            setData();
        });
    }
    /**
     * A tap on either the row or the field opens the status drop-down and hides the keyboard, so
     * the field works as a picker rather than a typing box.
     */
    private void hodstatusPickerFilter() {
        relativeHODStatus.setOnClickListener(v -> {
            if (!atvHODStatus.isPopupShowing()) {
                atvHODStatus.showDropDown();
            }
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });
        atvHODStatus.setOnClickListener(v -> {
            if (!atvHODStatus.isPopupShowing()) {
                atvHODStatus.showDropDown();
            }
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });


    }
    private void spvstatusPickerFilter() {
        relativeSPVStatus.setOnClickListener(v -> {
            if (!atvSPVStatus.isPopupShowing()) {
                atvSPVStatus.showDropDown();
            }
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });
        atvSPVStatus.setOnClickListener(v -> {
            if (!atvSPVStatus.isPopupShowing()) {
                atvSPVStatus.showDropDown();
            }
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

    }
    /**
     * Opens the date picker on today's date and writes the chosen day into tvDatePick in the "dd
     * MMM yyyy" pattern that applyFilter parses back.
     */
    private void datePickerFilter() {

        DatePickerDialog.OnDateSetListener dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            // The picker reports months from 0, as Calendar does, so 1 is added before the text is
            // built in the "yyyy-M-d" pattern, which takes numbers without leading zeros.
            monthOfYear = monthOfYear + 1;

            String date = year + "-" + monthOfYear + "-" + dayOfMonth;
            SimpleDateFormat srcDf = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat destDf = new SimpleDateFormat("dd MMM yyyy");

            try {
                date = destDf.format(srcDf.parse(date));
                tvDatePick.setText(date);
                check2.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };

        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                dateSetListener,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        dpd.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Builds the picker from the JSON that retrofitLoadEmployee saved. If nothing has been saved
     * yet, or an entry lacks "name" or "id", a JSONException is caught and the list keeps whatever
     * was parsed so far, possibly nothing.
     */
    private void namePickerFilter(TextView materialEditText) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        View v = getLayoutInflater().inflate(R.layout.dialog_after_namepick, null);
        ListView listView = v.findViewById(R.id.listviewName);
        EditText etSearchName = v.findViewById(R.id.etSearchName);

        ArrayList<Employee> employees = new ArrayList<>();
        SharedPreferences prefs = mActivity.getSharedPreferences("LISTNAME", 0);
        String list = prefs.getString("list", "");

        if (AppInfo.role.equals("2")) {
            try {
                JSONArray mainjsonArray = new JSONArray(list);
                // For role "2" only the first entry of the stored array is taken, so that picker
                // offers at most one name.
                for (int i = 0; i < 1; i++) {
                    JSONObject jsonObject = (JSONObject) mainjsonArray.get(i);
                    String name = jsonObject.getString("name");
                    String id = jsonObject.getString("id");

                    Employee employee = new Employee();
                    employee.setE_id(id);
                    employee.setE_name(name);
                    employees.add(employee);
                    listView.setAdapter(new EmployeeAdapter(mActivity, employees));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray mainjsonArray = new JSONArray(list);
                for (int i = 0; i < mainjsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) mainjsonArray.get(i);
                    String name = jsonObject.getString("name");
                    String id = jsonObject.getString("id");

                    Employee employee = new Employee();
                    employee.setE_id(id);
                    employee.setE_name(name);
                    employees.add(employee);
                    listView.setAdapter(new EmployeeAdapter(mActivity, employees));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dialog.setView(v);
        AlertDialog alert = dialog.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        // When the search box gains focus, the dialog window is asked to keep the soft keyboard
        // visible.
        etSearchName.setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                Window window = alert.getWindow();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        etSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds temps as a case-insensitive prefix match over the full
                // list. Typing "ab" keeps every name starting with "Ab" or "AB", and names shorter
                // than the typed text are dropped.
                temps = new ArrayList<>();
                temps.clear();
                String s2 = etSearchName.getText().toString().toLowerCase();
                for (int j = 0; j < employees.size(); j++) {
                    String s3 = employees.get(j).getE_name();
                    if (s2.length() <= s3.length() && s2.equalsIgnoreCase(s3.substring(0, s2.length()))) {
                        temps.add(employees.get(j));
                    }
                }
                EmployeeAdapter arrayadapter = new EmployeeAdapter(mActivity, temps);
                listView.setAdapter(arrayadapter);
                if (temps != null) {
                    // The click listener is replaced so positions index into temps, which the
                    // adapter now shows; with the original listener a tap would select the wrong
                    // employee.
                    listView.setOnItemClickListener((parent1, view1, position, id) -> {
                        choosefilter_name = temps.get(position).getE_name();
                        choosefilter_id = temps.get(position).getE_id();
                        materialEditText.setText(choosefilter_name);
                        check1.setVisibility(View.VISIBLE);
                        alert.dismiss();
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Click Listener on Item ListView
        listView.setOnItemClickListener((parent1, view1, position, id) -> {
            choosefilter_name = (employees.get(position).getE_name());
            choosefilter_id = (employees.get(position).getE_id());
            materialEditText.setText(choosefilter_name);
            check1.setVisibility(View.VISIBLE);
            alert.dismiss();
        });
    }

    /**
     * On OK, the dialog fields are copied into the cached filter values and the list is reloaded.
     * Empty fields do not overwrite the cache, so a value applied earlier stays in force until the
     * clear link is used.
     */
    private void applyFilter() {
        imageOK.setOnClickListener(v -> {
            String getname, getdate, getStatus_spv, getStatus_hod;
            getname = tvNamePick.getText().toString();
            getdate = tvDatePick.getText().toString();
            getStatus_spv = atvSPVStatus.getText().toString();
            getStatus_hod = atvHODStatus.getText().toString();
            // The drop-down offers the short label "Waiting", but paramsFilter looks for "Waiting
            // approval", so the label is expanded here.
            if (getStatus_spv.equals("Waiting")) {
                getStatus_spv = "Waiting approval";
            }
            if (getStatus_hod.equals("Waiting")) {
                getStatus_hod = "Waiting approval";
            }

            SimpleDateFormat originalFormat = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");

            if (!TextUtils.isEmpty(getdate)) {
                // newDate is nulled before parsing, so a date that fails to parse sends no date
                // filter instead of the previous one.
                newDate = null;
                try {
                    Date date = originalFormat.parse(getdate);
                    newDate = targetFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // With no date picked, the placeholder "01 Jan 1900" becomes "1900-01-01", which
                // paramsFilter turns into an empty filter_date; cache_date is therefore always set
                // after OK.
                getdate = "01 Jan 1900";

                try {
                    Date date = originalFormat.parse(getdate);
                    newDate = targetFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // cache_name only feeds the dialog text; the request filters by choosefilter_id, which
            // is set when a name is picked in the picker.
            if (!TextUtils.isEmpty(getname)) {
                cache_name = getname;
            }

            if (!TextUtils.isEmpty(getdate)) {
                cache_date = getdate;

            }
            if (!TextUtils.isEmpty(getStatus_spv)) {
                cache_status_spv = getStatus_spv;
            }

            if (!TextUtils.isEmpty(getStatus_hod)) {
                cache_status_hod = getStatus_hod;
            }

            dialogFilter.dismiss();
            tvClear.setVisibility(View.VISIBLE);
            setData();
        });
    }
    /**
     * Threshold 1 means typed text filters the three labels from the first character. Picking a
     * label marks the SPV row as set and hides the keyboard.
     */
    private void setSPVData() {
        atvSPVStatus.setThreshold(1);
        String[] blood = {"Approved", "Rejected", "Waiting"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, blood);
        atvSPVStatus.setAdapter(adapter);
        atvSPVStatus.setOnItemClickListener((parent, arg1, pos, id) -> {
            InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(arg1.getWindowToken(), 0);
            check3.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Works the same way as setSPVData for the HOD field and its check mark.
     */
    private void setHODData() {
        atvHODStatus.setThreshold(1);
        String[] blood = {"Approved", "Rejected", "Waiting"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, blood);

        atvHODStatus.setAdapter(adapter);
        atvHODStatus.setOnItemClickListener((parent, arg1, pos, id) -> {
            InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(arg1.getWindowToken(), 0);
            check4.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Full reload after a sort or filter change: page goes back to 1 and the shared list is
     * emptied in place before the request, so the first reply fills an empty list.
     */
    private void setData() {
        this.isScrolled = false;
        hideNoData();
        this.page = 1;
        btas.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        retrofitLoadBTA();
    }

    /**
     * Saves the raw employee-list response under "list" in the "LISTNAME" preferences, where
     * namePickerFilter reads it. A failed call or an empty body leaves the previously saved list
     * in place.
     */
    private void retrofitLoadEmployee() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employee_list", "true");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.fetchFakeResponse(params);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() == null) {
                    return;
                }
                try {
                    String jsonData = new String(response.body().bytes());

                    //Put list employee to SharedPreferences
                    SharedPreferences prefs = mActivity.getSharedPreferences("LISTNAME", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("list", jsonData);
                    editor.apply();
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
     * Only one list request is active at a time. A newer call cancels the previous one, and both
     * callbacks return early unless their call is still the one in btaCall.
     */
    private void retrofitLoadBTA() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = apiInterface.loadBTA(myParams());
        if (btaCall != null) {
            btaCall.cancel();
        }
        btaCall = call;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // A cancelled call can still reach a callback; comparing it with btaCall makes a
                // stale reply change nothing, including page.
                if (call != btaCall) {
                    return;
                }
                btaCall = null;
                hideSwipeProgress();
                hideProgress();
                // The spinners are hidden before the body check, so an empty reply still ends the
                // loading state, but page does not advance.
                if (response.body() == null) {
                    return;
                }
                // Incremented on every reply that carries a body, before the body is read, so the
                // next load-more request asks for the following page. parseJSON relies on this to
                // recognise the first page.
                page += 1;

                try {

                    String jsonData = new String(response.body().bytes());

                    parseJSON(jsonData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (call != btaCall) {
                    return;
                }
                btaCall = null;
                hideProgress();
                hideSwipeProgress();
                // Network errors are shown only as a Snackbar; page and the list are unchanged, so
                // the next load-more or refresh repeats the same page.
                Snackbar.make(rootView, "Check your network / please try again ", Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Expects a JSON array of objects whose "Rows" value is read as text and parsed again as an
     * array of rows. Any missing key throws a JSONException, which stops parsing; rows added
     * before it stay in the list.
     */
    private void parseJSON(String jsonData) {
        try {

            JSONArray jsonArray = new JSONArray(jsonData);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject object = (JSONObject) jsonArray.get(j);
                String Rows = object.getString("Rows");
                JSONArray jsonArrays = new JSONArray(Rows);

                // page has already been incremented, so 2 means this reply answered page 1. An
                // empty first page hides the list and shows the no-data text, while an empty later
                // page leaves the list visible.
                if (jsonArrays.length() == 0 && this.page == 2) {
                    tvNoData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < jsonArrays.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArrays.get(i);
                    String name = jsonObject.getString("col1");
                    String status = jsonObject.getString("col9");
                    String aot_num = jsonObject.getString("bta");
                    String job_desc = jsonObject.getString("col5");
                    String start_time = jsonObject.getString("col13");
                    String name_SPV = jsonObject.getString("app_one");
                    String name_HOD = jsonObject.getString("app_two");
                    String status_SPV = jsonObject.getString("app_one_status");
                    String status_HOD = jsonObject.getString("app_two_status");
                    String adddate = jsonObject.getString("adddate");
                    String startdate = jsonObject.getString("col2");
                    String enddate = jsonObject.getString("enddate");
                    String statuson_SPV = jsonObject.getString("app_one_remark");
                    String statuson_HOD = jsonObject.getString("app_two_remark");
                    String nik = jsonObject.getString("nik");

                    // Each row is copied into a BTA and appended to the shared list, and the
                    // adapter is notified after every row.
                    BTA bta = new BTA();

                    bta.setName(name);
                    bta.setTicket_status(status);
                    bta.setBta_number(aot_num);
                    bta.setDescription(job_desc);
                    bta.setRoute(start_time);
                    bta.setName_spv(name_SPV);
                    bta.setName_hod(name_HOD);
                    bta.setSpv_status(status_SPV);
                    bta.setHod_status(status_HOD);
                    bta.setSubmitdate(adddate);
                    bta.setStartdate(startdate);
                    bta.setEnddate(enddate);
                    bta.setSpv_statuson(statuson_SPV);
                    bta.setHod_statuson(statuson_HOD);
                    bta.setNik(nik);

                    btas.add(bta);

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
     * Every request carries these fields; isarchive and reject are always sent empty, and page is
     * whatever the last reply advanced it to.
     */
    private HashMap<String, String> myParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("eid", eid);
        params.put("accountrole", AppInfo.role);
        params.put("isarchive", "");
        params.put("reject", "");
        params.put("page", String.valueOf(page));

        paramsSort(params);

        paramsFilter(params);

        return params;
    }

    /**
     * Null filters are sent as "". Status labels are sent as codes: "Waiting approval" as "1",
     * "Rejected" as "0", "Approved" as "2". Any other text typed into a status field leaves that
     * key out of the request.
     */
    private void paramsFilter(HashMap<String, String> params) {
        if (choosefilter_id == null) {
            params.put("filter_employee", "");
        } else {
            params.put("filter_employee", choosefilter_id);
        }
        // Both null and the "1900-01-01" no-date value send an empty filter_date. The "" that
        // resetFilter stores is sent as is, which is also empty.
        if (newDate == null || newDate.equals("1900-01-01")) {
            params.put("filter_date", "");
        } else {
            params.put("filter_date", newDate);
        }

        if (cache_status_spv == null) {
            params.put("filter_status_spv", "");

        } else {

            if (cache_status_spv.equals("Waiting approval")) {
                params.put("filter_status_spv", "1");
            }
            if (cache_status_spv.equals("Rejected")) {
                params.put("filter_status_spv", "0");
            }
            if (cache_status_spv.equals("Approved")) {
                params.put("filter_status_spv", "2");
            }
        }

        if (cache_status_hod == null) {
            params.put("filter_status_hod", "");

        } else {

            if (cache_status_hod.equals("Waiting approval")) {
                params.put("filter_status_hod", "1");
            }
            if (cache_status_hod.equals("Rejected")) {
                params.put("filter_status_hod", "0");
            }
            if (cache_status_hod.equals("Approved")) {
                params.put("filter_status_hod", "2");
            }
        }
    }

    /**
     * Before any sort is chosen both fields are null and go out as "". After a choice, the unused
     * direction goes out as the "" the sort methods stored.
     */
    private void paramsSort(HashMap<String, String> params) {
        if (s_namesort == null) {
            params.put("order_employee", "");

        } else {
            params.put("order_employee", s_namesort);
        }

        if (s_datesort == null) {
            params.put("order_date", "");

        } else {
            params.put("order_date", s_datesort);
        }
    }

    /**
     * The footer spinner is shown and the load is posted to the main thread's queue, so it runs
     * after the current scroll callback. The btaCall check means reaching the end again while a
     * page is still loading does not ask for the same page twice.
     */
    private void updateItems() {
        layoutLoadMore.setVisibility(View.VISIBLE);

        new Handler().postDelayed(() -> {
            if (btaCall == null) {
                retrofitLoadBTA();
            }
            layoutLoadMore.setVisibility(View.GONE);
        }, 0);
    }

    /**
     * These four methods implement BasicView by switching the central progress bar and the
     * swipe-to-refresh spinner on and off.
     */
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
}
