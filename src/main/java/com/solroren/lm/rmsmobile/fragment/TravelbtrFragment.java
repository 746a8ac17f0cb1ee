/*
 * Shows a paged list of travel report records fetched from a server, with pull-to-refresh,
 * load-more on scroll, and sort and filter dialogs that change the request parameters. Every load
 * goes through retrofitLoadBTR. It builds a form map from the user id and role held in shared
 * preferences, the current page, and the sort and filter state kept in fields, then passes the
 * JSON reply to parseJSON, which appends rows to the adapter's list. Sorting, filtering, clearing
 * and refreshing all reset page to 1 and empty the list before reloading, while scrolling to the
 * end requests the next page. The filter dialog's employee picker reads a list cached in shared
 * preferences by a separate request, which is started each time that dialog opens.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import com.solroren.lm.rmsmobile.adapter.BTRAdapter;
import com.solroren.lm.rmsmobile.adapter.EmployeeAdapter;
import com.solroren.lm.rmsmobile.model.BTR;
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
 * Implements the four progress methods of BasicView by toggling the full-screen progress bar and
 * the swipe-refresh indicator.
 */
public class TravelbtrFragment extends Fragment implements BasicView {
    private static final String TAG = TravelbtrFragment.class.getSimpleName();

    /**
     * Host activity captured in onAttach; it is the context for dialogs, adapters, preferences and
     * system services.
     */
    private AppCompatActivity mActivity;
    private View rootView;
    private List<BTR> btrs;
    /**
     * Number of the next page to request. It starts at 1, is set back to 1 before every full
     * reload, and goes up by one after each response that has a body, so it is 2 once the first
     * page has arrived.
     */
    private int page=1;
    private boolean isScrolled = false;
    /**
     * Keeps the scroll listener to one next-page request at a time; it is set before updateItems
     * and cleared in both request callbacks.
     */
    private boolean isLoading = false;
    private String eid;

    private TextView tvNamePick, tvDatePick;
    private AutoCompleteTextView atvSPVStatus, atvHODStatus, atvVerification;
    private RelativeLayout relativeSPVStatus, relativeHODStatus, relativeVerification;
    private ImageView check1, check2, check3, check4, checkVer;
    private ImageView imageOK;
    private AlertDialog dialogSort, dialogFilter;
    /**
     * Filter choices last confirmed with the OK button, where null means not set. checkIcon copies
     * them back into a newly built filter dialog, and paramsFilter maps the status and
     * verification values to request codes.
     */
    private String cache_name, cache_date, cache_status_spv, cache_status_hod, cache_verification;
    /**
     * newDate holds the confirmed filter date as yyyy-MM-dd. s_namesort and s_datesort hold ASC,
     * DESC, an empty string or null, and choosing one sort blanks the other.
     */
    private String newDate, s_datesort, s_namesort;
    private BTRAdapter adapter;

    /**
     * Employees whose names match the search text in the name picker; rebuilt on each keystroke
     * and read by that picker's click handler.
     */
    private ArrayList<Employee> temps;
    /**
     * choosefilter_id is set as soon as a name is picked and is the value paramsFilter sends,
     * separate from cache_name.
     */
    private String choosefilter_name, choosefilter_id;

    /**
     * The views below are bound by ButterKnife in onCreateView and can only be used after that
     * call.
     */
    @BindView(R.id.ivSort)
    ImageView ivSort;
    @BindView(R.id.ivFilter)
    ImageView ivFilter;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.viewLine)
    View viewLine;
    @BindView(R.id.tvClear)
    TextView tvClear;
    @BindView(R.id.linearFilter)
    LinearLayout linearFilter;
    @BindView(R.id.linearSort)
    LinearLayout linearSort;
    @BindView(R.id.linearDatePicker)
    LinearLayout linearDatePicker;

    /**
     * The cast requires the host to be an AppCompatActivity; any other host throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the user id and role before inflating, binds the views, attaches the adapter and hides
     * the secondary views, then starts the first page load and wires the listeners. The request is
     * only queued here, and its callback runs later on the main thread, after this method has
     * returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getSharedUserDetail();
        View view = inflater.inflate(R.layout.fragment_tab_travelbtr, container, false);
        ButterKnife.bind(this, view);
        rootView= view;

        //Set adapter for btr
        btrs = new ArrayList<>();
        // From here on btrs is only cleared and appended in place, each time followed by
        // notifyDataSetChanged on this adapter.
        adapter = new BTRAdapter(mActivity, btrs);
        listView.setAdapter(adapter);

        //Set UI visibility
        linearDatePicker.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        tvClear.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        // The full-screen spinner stays visible until the first request's callback hides it.
        showProgress();

        //Start Core Function
        retrofitLoadBTR();
        implementScrollListener();
        doSwipe();
        doSort();
        doFilter();
        resetFilter();

        return view;
    }

    /**
     * Both values default to empty strings when nothing is stored. The role goes into the shared
     * AppInfo.role field, which the filter dialog, the name picker and the reset handler compare
     * with "2".
     */
    private void getSharedUserDetail(){
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
        eid = sharedPreferences.getString("eid","");
        AppInfo.role = sharedPreferences.getString("role","");
    }

    /**
     * Shows the load-more footer and posts the next request with zero delay. The footer is hidden
     * as soon as the request is queued, not when its reply arrives, because enqueue returns at
     * once.
     */
    private void updateItems() {
        layoutLoadMore.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retrofitLoadBTR();
                layoutLoadMore.setVisibility(View.GONE);
            }}, 0);
    }

    private void implementScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checking only when scrolling goes idle gives one request per fling rather than
                // one per scroll frame. Example: with 20 rows and row 19 the last visible one, 19
                // >= 19 holds and the next page is requested.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The next page is requested once scrolling stops with the last row visible.
                    if (!isLoading && listView.getLastVisiblePosition() >= listView.getCount() - 1 - 0) {
                        // Set before the request so that later idle events are ignored until
                        // onResponse or onFailure clears the flag.
                        isLoading = true;
                        updateItems();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    //Retrofit function
    private void retrofitLoadBTR(){
        // Fixed user and page keys go in here, then paramsSort and paramsFilter add the order and
        // filter keys, using empty strings for unset values.
        HashMap<String,String> field = new HashMap<>();
        field.put("eid",eid);
        field.put("accountrole", AppInfo.role);
        field.put("isarchive", "");
        field.put("reject", "");
        field.put("page", String.valueOf(page));
        paramsSort(field);
        paramsFilter(field);

        ApiInterface anInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = anInterface.loadBTR(field);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            @TargetApi(19)
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Both spinners are hidden and the loading flag is cleared first, so after an
                // empty reply the user can still retry by scrolling or refreshing.
                hideSwipeProgress();
                hideProgress();
                isLoading = false;
                // A reply without a body leaves page unchanged, so the next attempt asks for the
                // same page again.
                if (response.body() == null) {
                    Snackbar.make(rootView,"Check your network / please try again ",Snackbar.LENGTH_LONG).show();
                    return;
                }
                // page is incremented before parsing because parseJSON relies on page being 2
                // while the first page is handled.
                page++;
                try {
                    // The body bytes are decoded with the platform default charset. A read failure
                    // is only logged and adds no rows.
                    String responseString = new String(response.body().bytes());
                    parseJSON(responseString);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A network failure also leaves page unchanged, so the same page is requested on
                // the next attempt.
                hideProgress();
                hideSwipeProgress();
                isLoading = false;
                Snackbar.make(rootView,"Check your network / please try again ",Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The full-screen progress bar covers first loads and reloads from sort, filter and reset;
     * swipe reloads use the refresh indicator instead.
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

    /**
     * Expects a JSON array of objects, each holding a "Rows" value that is read as a string and
     * parsed again as an array of records. Each record becomes a BTR appended to btrs. A missing
     * key or malformed text throws JSONException, which is logged and stops parsing at that point,
     * while records already appended stay in the list.
     */
    private void parseJSON(String jsonObject){
        try {
            JSONArray jArray = new JSONArray(jsonObject);

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = (JSONObject) jArray.get(i);
                //Get parent rows
                String rows = json_data.getString("Rows");
                JSONArray jsonArray = new JSONArray(rows);
                // page was incremented before this call, so page == 2 means the first page is
                // being parsed. An empty first page shows the no-data label, while an empty later
                // page leaves the list visible. Example: a filter that matches nothing resets page
                // to 1, the reply raises it to 2, and an empty Rows array shows tvNoData.
                if (jsonArray.length() == 0 && page==2){
                    tvNoData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }   else {
                    tvNoData.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject obj = (JSONObject) jsonArray.get(j);

                    //Get parent values string
                    String col1 = obj.getString("col1"); //name
                    String verification = obj.getString("verification"); //verify
                    String route = obj.getString("route"); //route
                    String day = obj.getString("day"); //day
                    String night = obj.getString("night"); //night
                    String col3 = obj.getString("col3"); //plan start
                    String col4 = obj.getString("col4"); //plan end
                    String btpc_start = obj.getString("btpc_start");
                    String btpc_end = obj.getString("btpc_end");
                    String last_update = obj.getString("last_update"); // Date
                    String adddate = obj.getString("adddate");
                    //SPV name
                    String app_one = obj.getString("app_one");
                    //HOD name
                    String app_two = obj.getString("app_two");
                    String app_one_status = obj.getString("app_one_status"); //SPV Status
                    String app_one_remark = obj.getString("app_one_remark"); //SPV remark
                    String app_two_status = obj.getString("app_two_status"); //HOD Status
                    String app_two_remark = obj.getString("app_two_remark"); //HOD remark
                    String nik = obj.getString("nik");

                    //Build the item and add it to the list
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
                    btr.setRevision(last_update);
                    btr.setSubmit(adddate);
                    btr.setName_spv(app_one);
                    btr.setName_hod(app_two);
                    btr.setSpv_status(app_one_status);
                    btr.setHod_status(app_two_status);
                    btr.setSpv_statuson(app_one_remark);
                    btr.setHod_statuson(app_two_remark);
                    btr.setBtr_nik(nik);
                    btrs.add(btr);

                    // The adapter is notified after each appended record, so the list refreshes
                    // record by record while parsing runs.
                    if(isScrolled){
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        isScrolled = true;
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                } // parent jArray for loop
            } // main jArray for loop
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The filter and sort buttons build a new dialog on every tap, so choices persist in fields
     * rather than in dialog views.
     */
    private void doFilter() {
        linearFilter.setOnClickListener(v -> dialogOpenFilter());
    }

    private void doSort() {
        linearSort.setOnClickListener(v -> dialogOpenSort());
    }

    /**
     * Pull-to-refresh restarts from the first page and keeps the current sort and filter. The list
     * is cleared first so the reply is not appended to old rows.
     */
    private void doSwipe() {
        swipeRefresh.setOnRefreshListener(() -> {
            showSwipeProgress();
            page=1;
            btrs.clear();
            adapter.notifyDataSetChanged();
            retrofitLoadBTR();
        });
    }

    /**
     * Builds a new sort dialog each time and marks the current choice with one of four checks:
     * check1 name ascending, check2 name descending, check3 date DESC, check4 date ASC. The check
     * fields are shared with the filter dialog and point at whichever dialog was opened last.
     */
    private void dialogOpenSort(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        @SuppressLint("InflateParams") View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_sort, null);

        check1 = (ImageView) dialogLayout.findViewById(R.id.check1);
        check2 = (ImageView) dialogLayout.findViewById(R.id.check2);
        check3 = (ImageView) dialogLayout.findViewById(R.id.check3);
        check4 = (ImageView) dialogLayout.findViewById(R.id.check4);
        TextView tvNameAsc = (TextView) dialogLayout.findViewById(R.id.tvNameAsc);
        TextView tvNameDesc = (TextView) dialogLayout.findViewById(R.id.tvNameDesc);
        TextView tvDateDescending = (TextView) dialogLayout.findViewById(R.id.tvDateDescending);
        TextView tvDateAscending = (TextView) dialogLayout.findViewById(R.id.tvDateAscending);

        builder.setView(dialogLayout);
        dialogSort = builder.create();
        dialogSort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();

        // Both null means no sort has been chosen yet. After a choice, one field holds ASC or DESC
        // and the other an empty string, so at most one check is shown.
        if (s_namesort==null && s_datesort==null){
            check1.setVisibility(View.GONE);
            check2.setVisibility(View.GONE);
            check3.setVisibility(View.GONE);
            check4.setVisibility(View.GONE);
        } else  {
            if (s_namesort.equals("ASC")){
                check1.setVisibility(View.VISIBLE);
                check2.setVisibility(View.GONE);
                check3.setVisibility(View.GONE);
                check4.setVisibility(View.GONE);
            }   else if (s_namesort.equals("DESC")) {
                check1.setVisibility(View.GONE);
                check2.setVisibility(View.VISIBLE);
                check3.setVisibility(View.GONE);
                check4.setVisibility(View.GONE);
            } else if (s_datesort.equals("ASC")) {
                check1.setVisibility(View.GONE);
                check2.setVisibility(View.GONE);
                check3.setVisibility(View.GONE);
                check4.setVisibility(View.VISIBLE);
            }   else   if (s_datesort.equals("DESC")){
                check1.setVisibility(View.GONE);
                check2.setVisibility(View.GONE);
                check3.setVisibility(View.VISIBLE);
                check4.setVisibility(View.GONE);
            }
        }

        // The dismiss listener from turnOnSort recolors the sort icon once any sort has been
        // chosen.
        turnOnSort();

        // Cancelling only hides the full-screen bar; picking an option dismisses the dialog
        // instead and reloads through setData.
        dialogSort.setOnCancelListener(dialog -> hideProgress());

        tvNameAsc.setOnClickListener(v -> sortNameAsc());
        tvNameDesc.setOnClickListener(v -> sortNameDesc());
        // As on the other lists, tvDateAscending ("newest first") sends DESC and tvDateDescending
        // sends ASC.
        tvDateAscending.setOnClickListener(v -> sortDateDesc());
        tvDateDescending.setOnClickListener(v -> sortDateAsc());
    }
    /**
     * Each sort handler stores one order and blanks the other, so only one order key carries a
     * value. It then closes the dialog and reloads from page 1.
     */
    private void sortNameAsc(){
        s_namesort = "ASC";
        s_datesort = "";
        dialogSort.dismiss();
        setData();
    }

    private void sortNameDesc(){
        s_namesort = "DESC";
        s_datesort = "";
        dialogSort.dismiss();
        setData();
    }

    private void sortDateDesc(){
        s_namesort = "";
        s_datesort = "DESC";
        dialogSort.dismiss();
        setData();
    }

    private void sortDateAsc(){
        s_namesort = "";
        s_datesort = "ASC";
        dialogSort.dismiss();
        setData();
    }

    /**
     * Builds a new filter dialog each time, restores earlier choices through checkIcon and wires
     * each row to its picker. In this dialog, check1 to check4 and checkVer mark name, date, SPV
     * status, HOD status and verification. Choices only take effect when OK is pressed, through
     * applyFilter.
     */
    private void dialogOpenFilter(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        @SuppressLint("InflateParams") View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_filter_exceptional, null);
        RelativeLayout relativeName = (RelativeLayout) dialogLayout.findViewById(R.id.relativeName);
        RelativeLayout relativeDate = (RelativeLayout) dialogLayout.findViewById(R.id.relativeDate);
        relativeSPVStatus = (RelativeLayout) dialogLayout.findViewById(R.id.relativeSPVStatus);
        relativeHODStatus = (RelativeLayout) dialogLayout.findViewById(R.id.relativeHODStatus);
        relativeVerification= (RelativeLayout) dialogLayout.findViewById(R.id.relativeExceptionalType);


        check1 = (ImageView) dialogLayout.findViewById(R.id.check1);
        check2 = (ImageView) dialogLayout.findViewById(R.id.check2);
        check3 = (ImageView) dialogLayout.findViewById(R.id.check3);
        check4 = (ImageView) dialogLayout.findViewById(R.id.check4);
        checkVer = (ImageView) dialogLayout.findViewById(R.id.checkType);
        atvSPVStatus = (AutoCompleteTextView) dialogLayout.findViewById(R.id.autoSPVStatus);
        atvHODStatus = (AutoCompleteTextView) dialogLayout.findViewById(R.id.autoHODStatus);
        atvVerification = (AutoCompleteTextView) dialogLayout.findViewById(R.id.autoType);
        tvNamePick = (TextView) dialogLayout.findViewById(R.id.tvNamePick);
        tvDatePick = (TextView) dialogLayout.findViewById(R.id.tvDatePick);
        ImageView buttonCancel = (ImageView) dialogLayout.findViewById(R.id.buttonCross);
        imageOK = (ImageView) dialogLayout.findViewById(R.id.buttonOK);

        builder.setView(dialogLayout);
        dialogFilter = builder.create();
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();

        // Role "2" gets no name row; checkIcon, namePickerFilter and resetFilter also skip or
        // limit name handling for this role.
        if (AppInfo.role.equals("2")){
            relativeName.setVisibility(View.GONE);
        }

        // Refreshes the cached employee list for the name picker. The request is asynchronous, so
        // a picker opened before the reply arrives reads whatever an earlier fetch stored.
        retrofitLoadEmployee();
        turnOnFilter();
        checkIcon();
        setSPVData();
        setHODData();
        setVerificationItems();
        relativeName.setOnClickListener(v -> namePickerFilter(tvNamePick));
        relativeDate.setOnClickListener(v -> datePickerFilter());
        verificationPickerFilter();
        spvstatusPickerFilter();
        hodstatusPickerFilter();
        // A picked name changes choosefilter_id at once, so the id in force when the dialog opened
        // is captured and restored on cancel. This keeps an unconfirmed pick out of later
        // requests.
        String appliedfilter_id = choosefilter_id;
        dialogFilter.setOnCancelListener(dialog -> choosefilter_id = appliedfilter_id);
        buttonCancel.setOnClickListener(v -> dialogFilter.cancel());
        applyFilter();

    }

    /**
     * Sets the OK handler. It reads the five pickers, normalizes the status and date text, copies
     * non-empty values into the cache fields, shows the clear label and reloads from page 1. An
     * empty picker does not erase an earlier cached value.
     */
    private void applyFilter(){
        imageOK.setOnClickListener(v -> {
            String namepicker = tvNamePick.getText().toString();
            String datepicker = tvDatePick.getText().toString();
            String spvpicker = atvSPVStatus.getText().toString();
            String hodpicker = atvHODStatus.getText().toString();
            String verpicker = atvVerification.getText().toString();

            // The dropdown offers "Waiting" but paramsFilter matches "Waiting approval", so the
            // text is widened before it is cached.
            if (spvpicker.equals("Waiting")) {
                spvpicker = "Waiting approval";
            }
            if (hodpicker.equals("Waiting")) {
                hodpicker = "Waiting approval";
            }

            // Converts the displayed dd MMM yyyy text into the yyyy-MM-dd form sent to the server.
            // Both formats use the default locale, like the formatter in datePickerFilter that
            // wrote the text.
            SimpleDateFormat sdfSource = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd");


            if (!TextUtils.isEmpty(datepicker))  {
                // Reset first so that a parse failure leaves null, which paramsFilter also sends
                // as no date.
                newDate = null;
                try {
                    newDate = sdfDestination.format(sdfSource.parse(datepicker));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }   else  {
                // With no date picked, the sentinel "01 Jan 1900" is used. It becomes
                // "1900-01-01", which paramsFilter sends as an empty filter_date and checkIcon
                // does not display.
                datepicker = "01 Jan 1900";
                try {
                    newDate = sdfDestination.format(sdfSource.parse(datepicker));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(namepicker)) {
                cache_name = namepicker;
            }

            // datepicker is never empty here because of the sentinel, so cache_date is overwritten
            // on every OK, possibly with the sentinel.
            if (!TextUtils.isEmpty(datepicker)) {
                cache_date = datepicker;
            }

            if (!TextUtils.isEmpty(spvpicker)) {
                cache_status_spv = spvpicker;
            }

            if (!TextUtils.isEmpty(hodpicker)) {
                cache_status_hod = hodpicker;
            }


            if (!TextUtils.isEmpty(verpicker)) {
                cache_verification = verpicker;
            }

            dialogFilter.dismiss();
            tvClear.setVisibility(View.VISIBLE);
            setData();
        });
    }

    /**
     * Lists employees from the "LISTNAME" preference written by retrofitLoadEmployee and writes
     * the chosen name into selectedTv, marking check1. A missing or empty cache makes the JSON
     * parse fail, which is logged and leaves the list empty.
     */
    private void namePickerFilter(TextView selectedTv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        @SuppressLint("InflateParams") View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_after_namepick, null);
        ListView listViewName = (ListView) dialogLayout.findViewById(R.id.listviewName);
        EditText etSearch = (EditText) dialogLayout.findViewById(R.id.etSearchName);

        ArrayList<Employee> list = new ArrayList<>();
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
        String listDefault = sharedPreferences.getString("list", "");
        // For role "2" only the first entry of the cached list is offered.
        if (AppInfo.role.equals("2")){
            try {
                JSONArray array = new JSONArray(listDefault);
                for (int i=0; i < 1; i++){
                    JSONObject object = (JSONObject) array.get(i);
                    String name = object.getString("name");
                    String id = object.getString("id");
                    Employee employee = new Employee();
                    employee.setE_id(id);
                    employee.setE_name(name);
                    list.add(employee);
                    // The adapter is rebuilt on every pass; the one set after the last entry shows
                    // the whole list.
                    EmployeeAdapter adapter1 =  new EmployeeAdapter(mActivity,list);
                    listViewName.setAdapter(adapter1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }   else    {
            try {
                JSONArray array = new JSONArray(listDefault);
                for (int i=0; i < array.length(); i++){
                    JSONObject object = (JSONObject) array.get(i);
                    String name = object.getString("name");
                    String id = object.getString("id");
                    Employee employee = new Employee();
                    employee.setE_id(id);
                    employee.setE_name(name);
                    list.add(employee);
                    EmployeeAdapter adapter1 =  new EmployeeAdapter(mActivity,list);
                    listViewName.setAdapter(adapter1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        builder.setView(dialogLayout);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps names that start with the search text, ignoring case. A name shorter than
                // the text is skipped so substring never runs past its end. Example: "an" keeps
                // "Anna" because "An" equalsIgnoreCase "an".
                temps = new ArrayList<>();
                temps.clear();
                String temp_strings = etSearch.getText().toString().toLowerCase();
                for (int i=0; i < list.size();i++){
                    String tittles = list.get(i).getE_name();
                    if(temp_strings.length() <= tittles.length()){
                        if (temp_strings.equalsIgnoreCase(tittles
                                .substring(0,temp_strings.length()))) {
                            temps.add(list.get(i));
                            EmployeeAdapter adapterFilter = new EmployeeAdapter(mActivity,temps);
                            listViewName.setAdapter(adapterFilter);
                        }
                    }
                }
                // The adapter is set again after the loop so an empty result also clears the view.
                listViewName.setAdapter(new EmployeeAdapter(mActivity,temps));

                if (temps != null){
                    // Replaces the click handler so positions index into temps, the filtered list
                    // now on screen, instead of the full list.
                    listViewName.setOnItemClickListener((parent, view, position, id) -> {
                        choosefilter_name = temps.get(position).getE_name();
                        choosefilter_id = temps.get(position).getE_id();

                        selectedTv.setText(choosefilter_name);
                        check1.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Click handler for the unfiltered list
        listViewName.setOnItemClickListener((parent, view, position, id) -> {
            choosefilter_name = list.get(position).getE_name();
            choosefilter_id = list.get(position).getE_id();

            selectedTv.setText(choosefilter_name);
            check1.setVisibility(View.VISIBLE);
            dialog.dismiss();
        });

    }

    /**
     * Opens a date picker set to today. The chosen date is shown as dd MMM yyyy in tvDatePick and
     * marked with check2; nothing is cached until OK is pressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void datePickerFilter() {
        DatePickerDialog.OnDateSetListener onDateSetListener = (dialog, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is zero-based, hence the +1. The yyyy-M-d pattern also parses the
            // unpadded month and day that this string can have.
            String date = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat sdfDestination = new SimpleDateFormat("dd MMM yyyy");

            try {
                date = sdfDestination.format(sdfSource.parse(date));
                tvDatePick.setText(date);
                check2.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };

        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                onDateSetListener,
                now.get(Calendar.YEAR), // Initial year selection
                now.get(Calendar.MONTH),// Initial month selection
                now.get(Calendar.DAY_OF_MONTH)// Inital day selection
        );

        datePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));

        datePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Tapping the row or the field opens the fixed dropdown and hides the soft keyboard, so these
     * fields act as pickers rather than text input. The SPV and HOD status pickers below follow
     * the same pattern.
     */
    private void verificationPickerFilter(){
        relativeVerification.setOnClickListener(view -> {
            if (!atvVerification.isPopupShowing()) {
                atvVerification.showDropDown();
            }
            InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });
        atvVerification.setOnClickListener(view -> {
            if (!atvVerification.isPopupShowing()) {
                atvVerification.showDropDown();
            }
            InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });
    }

    private void spvstatusPickerFilter(){
        relativeSPVStatus.setOnClickListener(view -> {
            if (!atvSPVStatus.isPopupShowing()) {
                atvSPVStatus.showDropDown();
            }
            InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });
        atvSPVStatus.setOnClickListener(view -> {
            if (!atvSPVStatus.isPopupShowing()) {
                atvSPVStatus.showDropDown();
            }
            InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });
    }

    private void hodstatusPickerFilter(){
        relativeHODStatus.setOnClickListener(view -> {
            if (!atvHODStatus.isPopupShowing()) {
                atvHODStatus.showDropDown();
            }
            InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });
        atvHODStatus.setOnClickListener(view -> {
            if (!atvHODStatus.isPopupShowing()) {
                atvHODStatus.showDropDown();
            }
            InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });
    }

    /**
     * Recolors the sort icon after the dialog closes if any sort has been chosen; nothing here
     * switches it back.
     */
    private void turnOnSort(){
        dialogSort.setOnDismissListener(dialog -> {
            if (s_namesort!=null || s_datesort!=null)   {
                ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
            }
        });
    }

    /**
     * A visible tvClear stands for an applied filter, so the filter icon is recolored only then;
     * resetFilter restores the plain icon.
     */
    private void turnOnFilter(){
        dialogFilter.setOnDismissListener(dialog -> {
            if (tvClear.isShown())  {
                ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
            }
        });
    }

    /**
     * A threshold of 1 and the row click handlers let the fixed options appear from the dropdown,
     * and picking one shows checkVer. paramsFilter maps these four labels to codes 0 to 3 by exact
     * text, so the labels must match there.
     */
    private void setVerificationItems() {
        atvVerification.setThreshold(1);
        String[] selection = {"No", "Yes", "Need Revision","Revised"};
        ArrayAdapter<String> ad = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, selection);
        atvVerification.setAdapter(ad);
        atvVerification.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager in1 = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in1.hideSoftInputFromWindow(view.getWindowToken(), 0);
            checkVer.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The SPV and HOD lists both offer "Waiting", which applyFilter turns into "Waiting approval"
     * before paramsFilter maps it.
     */
    private void setSPVData() {
        atvSPVStatus.setThreshold(1);
        String[] selection = {"Approved", "Rejected", "Waiting"};
        ArrayAdapter<String> ad = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, selection);
        atvSPVStatus.setAdapter(ad);
        atvSPVStatus.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager in1 = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in1.hideSoftInputFromWindow(view.getWindowToken(), 0);
            check3.setVisibility(View.VISIBLE);
        });
    }
    private void setHODData() {
        atvHODStatus.setThreshold(1);
        String[] selection = {"Approved", "Rejected", "Waiting"};
        ArrayAdapter<String> ad = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, selection);
        atvHODStatus.setAdapter(ad);
        atvHODStatus.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager in1 = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in1.hideSoftInputFromWindow(view.getWindowToken(), 0);
            check4.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Restores cached filter choices into the views of a newly built dialog and shows the matching
     * checks, hiding checks for unset values. The name row is skipped for role "2", where it is
     * hidden, and the date check stays hidden when the cached date is the 1900 sentinel.
     */
    private void checkIcon(){
        if (!AppInfo.role.equals("2")) {
            if (cache_name!=null)   {
                tvNamePick.setText(cache_name);
                check1.setVisibility(View.VISIBLE);
            }   else    {
                check1.setVisibility(View.GONE);
            }
        }
            if (cache_date!=null && !cache_date.equals("01 Jan 1900") )   {
                tvDatePick.setText(cache_date);
                check2.setVisibility(View.VISIBLE);
            }   else    {
                check2.setVisibility(View.GONE);
            }
            if (cache_status_spv!=null) {
                atvSPVStatus.setText(cache_status_spv);
                check3.setVisibility(View.VISIBLE);
            } else {
                check3.setVisibility(View.GONE);
            }
            if (cache_status_hod!=null) {
                atvHODStatus.setText(cache_status_hod);
                check4.setVisibility(View.VISIBLE);
            } else {
                check4.setVisibility(View.GONE);
            }
            if (cache_verification!=null) {
                atvVerification.setText(cache_verification);
                checkVer.setVisibility(View.VISIBLE);
            } else {
                checkVer.setVisibility(View.GONE);
            }
    }

    /**
     * Fetches the employee list and stores the raw reply text under "list" in the "LISTNAME"
     * preferences for namePickerFilter. Failures and empty bodies are ignored, leaving any earlier
     * cached list in place.
     */
    private void retrofitLoadEmployee(){
        final HashMap<String,String> field = new HashMap<>();
        field.put("employee_list","true");

        ApiInterface anInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = anInterface.fetchFakeResponse(field);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() == null) {
                    return;
                }
                try {
                    String responseString = new String(response.body().bytes());
                    SharedPreferences.Editor editor = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE).edit();
                    editor.putString("list", responseString);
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
     * The clear label resets the filters and reloads. Role "2" keeps cache_name because that role
     * has no name row. newDate and choosefilter_id become empty strings, which paramsFilter sends
     * as no constraint, and the sort order is left as it is.
     */
    private void resetFilter(){
        tvClear.setOnClickListener(v -> {
            ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list));
            if (AppInfo.role.equals("2")){
                cache_date          = null;
                cache_status_spv    = null;
                cache_status_hod    = null;
            }   else {
                cache_date          = null;
                cache_status_spv    = null;
                cache_status_hod    = null;
                cache_name          = null;
            }
            cache_verification  = null;
            newDate             = "";
            choosefilter_id     = "";

            tvClear.setVisibility(View.GONE);
            setData();
        });
    }

    /**
     * Full reload used by sort, filter and reset: back to page 1, list emptied, full-screen
     * progress shown, then the first page requested with the current fields.
     */
    private void setData() {
        isScrolled  = false;
        hideNoData();
        page  = 1;
        btrs.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        retrofitLoadBTR();
    }

    /**
     * Adds the five filter keys to a request, sending null as an empty string. Status labels map
     * to codes "Waiting approval" 1, "Rejected" 0 and "Approved" 2; verification labels map to
     * "No" 0, "Yes" 1, "Need Revision" 2 and "Revised" 3. A cached value matching none of these
     * labels leaves that key out.
     */
    private void paramsFilter(HashMap<String,String> field){
        if (choosefilter_id == null)    {
            field.put("filter_employee","");
        }   else {
            field.put("filter_employee", choosefilter_id);
        }
        // The 1900 sentinel from applyFilter is sent as an empty date, the same as no date.
        if (newDate == null || newDate.equals("1900-01-01"))    {
            field.put("filter_date","");
        }   else {
            field.put("filter_date", newDate);
        }
        if (cache_status_spv == null)    {
            field.put("filter_status_spv","");
        }   else {
            if (cache_status_spv.equals("Waiting approval")){
                field.put("filter_status_spv", "1");
            }
            if (cache_status_spv.equals("Rejected")){
                field.put("filter_status_spv", "0");
            }
            if (cache_status_spv.equals("Approved")){
                field.put("filter_status_spv", "2");
            }
        }
        if (cache_status_hod == null)    {
            field.put("filter_status_hod","");
        }   else {
            if (cache_status_hod.equals("Waiting approval")){
                field.put("filter_status_hod", "1");
            }
            if (cache_status_hod.equals("Rejected")){
                field.put("filter_status_hod", "0");
            }
            if (cache_status_hod.equals("Approved")){
                field.put("filter_status_hod", "2");
            }
        }
        if (cache_verification == null)    {
            field.put("filter_verification","");
        }   else {
            if (cache_verification.equals("No")){
                field.put("filter_verification", "0");
            }
            if (cache_verification.equals("Yes")){
                field.put("filter_verification", "1");
            }
            if (cache_verification.equals("Need Revision")){
                field.put("filter_verification", "2");
            }
            if (cache_verification.equals("Revised")){
                field.put("filter_verification", "3");
            }
        }
    }

    /**
     * Adds both order keys. Before any sort is chosen both are null and sent as empty strings;
     * after a choice, one holds ASC or DESC and the other an empty string.
     */
    private void paramsSort(HashMap<String,String> field){
        if (s_namesort == null)    {
            field.put("order_employee","");
        }   else {
            field.put("order_employee", s_namesort);
        }
        if (s_datesort == null)    {
            field.put("order_date","");
        }   else {
            field.put("order_date", s_datesort);
        }
    }

    /**
     * Hides the no-data label before a reload; parseJSON shows it again if the first page comes
     * back empty.
     */
    private void hideNoData(){
        //Check if the label No Data is shown
        if (tvNoData.isShown()) {
            tvNoData.setVisibility(View.GONE);
        }
    }


}
