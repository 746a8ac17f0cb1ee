/*
 * Shows a paged list of archived overtime records from a remote API, with sort, filter and
 * date-range controls. onCreateView loads the user's details from shared preferences into the
 * shared AppInfo fields, puts an adapter over `actuals`, starts the first load and wires every
 * control. All loads go through retrofitLoadAOT, which builds its query from the current page,
 * range, sort and filter fields, and parseJSON appends the returned rows to `actuals`. Any control
 * that changes the query sets page back to 1 and clears the list before loading, while scrolling
 * to the end asks for the next page and appends it. The filter dialog's name picker reads an
 * employee list that retrofitLoadEmployee caches in the "LISTNAME" preferences.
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
import android.util.Log;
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
import com.solroren.lm.rmsmobile.adapter.ActualAdapter;
import com.solroren.lm.rmsmobile.adapter.EmployeeAdapter;
import com.solroren.lm.rmsmobile.model.Actual;
import com.solroren.lm.rmsmobile.model.Employee;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.solroren.lm.rmsmobile.utilities.AppInfo.PREFS_NAME;
import static com.solroren.lm.rmsmobile.utilities.AppInfo.dMMMyyyy;
import static com.solroren.lm.rmsmobile.utilities.AppInfo.employee_name;
import static com.solroren.lm.rmsmobile.utilities.AppInfo.lg_range_from;
import static com.solroren.lm.rmsmobile.utilities.AppInfo.lg_range_to;
import static com.solroren.lm.rmsmobile.utilities.AppInfo.role;
import static com.solroren.lm.rmsmobile.utilities.AppInfo.yyyyMMdd;

/**
 * Implements BasicView through the four show/hide progress methods, and keeps all query state in
 * instance fields that the dialogs write and retrofitLoadAOT reads.
 */
public class OTActualArchivedFragment extends Fragment implements BasicView{

    /**
     * Log tag for network failures.
     */
    private static final String TAG = OTActualArchivedFragment.class.getSimpleName();
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.tvNoData)
    TextView tvNoData;

    @BindView(R.id.layoutFilter)
    LinearLayout linearFilter;

    @BindView(R.id.tvClear)
    TextView tvClear;

    @BindView(R.id.ivFilter)
    ImageView ivFilter;

    @BindView(R.id.buttonSort)
    LinearLayout linearSort;

    @BindView(R.id.ivSort)
    ImageView ivSort;

    @BindView(R.id.linearDatePicker)
    LinearLayout linearDatePicker;

    @BindView(R.id.tvFrom)
    TextView tvFrom;

    @BindView(R.id.tvTo)
    TextView tvTo;

    @BindView(R.id.floatAdd)
    FloatingActionButton floatAdd;

    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;


    /**
     * Set in onAttach and used as the context for dialogs, adapters, preferences and the date
     * picker's fragment manager.
     */
    private AppCompatActivity mActivity;
    private ListView listView;
    /**
     * Backing list shared with the adapter: parseJSON appends to it, every reset path clears it,
     * and onItemClick indexes it by list position.
     */
    private List<Actual> actuals;
    private ActualAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private View rootView;
    /**
     * One-based page number sent with each load.
     */
    private int page = 1;
    /**
     * Starts false and is read by parseJSON to choose between reattaching the adapter and only
     * notifying it.
     */
    private boolean isScrolled = false;
    /**
     * Set when the user starts a touch scroll and cleared as soon as a load-more starts, so one
     * drag to the end asks for at most one extra page.
     */
    private boolean userScrolled=false;
    /**
     * eid comes from preferences. cache_name and cache_date hold the name and the display date
     * last applied in the filter dialog, so checkIcon can restore them when the dialog opens
     * again.
     */
    private String eid, cache_name, cache_date;
    /**
     * choosefilter_id is sent as filter_employee; null and "" both send an empty filter.
     */
    private String choosefilter_name, choosefilter_id;
    /**
     * Range chosen in the date-range dialog, as yyyy-MM-dd. While null, paramsDate falls back to
     * the login range in lg_range_from and lg_range_to.
     */
    private String param_convertStart, param_convertEnd;
    private ImageView buttonOK;
    /**
     * Each holds "ASC", "DESC" or "". Both stay null until a sort is chosen, and every sort method
     * then sets one and empties the other.
     */
    private String s_namesort, s_datesort;
    private String convertStart, convertEnd;
    /**
     * Filter date as yyyy-MM-dd. "1900-01-01" marks "no date" and is sent as an empty filter.
     */
    private String newDate;
    private AlertDialog dialogFilter;
    private AlertDialog dialogSort;
    /**
     * The newest load call; responses that belong to any other call are dropped in onResponse.
     */
    private Call<ResponseBody> aotCall;

    private TextView tvNamePick, tvDatePick;
    /**
     * Status labels ("Waiting approval", "Rejected", "Approved") that paramsFilter turns into
     * codes.
     */
    private String cache_status_spv, cache_status_hod;

    private AutoCompleteTextView atvSPVStatus;
    private AutoCompleteTextView atvHODStatus;
    /**
     * Matches from the current search text in the name picker; the item click listener set during
     * a search reads from it.
     */
    private ArrayList<Employee> temps;

    /**
     * Shared by the sort and filter dialogs, and bound again to the views of whichever dialog was
     * opened last.
     */
    private ImageView check1, check2;
    private ImageView check3, check4;
    private LinearLayout linearSPVStatus, linearHODStatus;

    /**
     * The cast means the host must be an AppCompatActivity, or attaching throws
     * ClassCastException.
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
     * Inflates the layout, binds the views, then runs the first load and registers every listener
     * in one pass.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aot, container, false);
        ButterKnife.bind(this, view);
        rootView = view;
        listView = view.findViewById(R.id.listview);
        swipeRefresh = view.findViewById(R.id.swiperefresh);

        // Has to run before retrofitLoadAOT, hideFloatAdd and setTextDateRange, because all three
        // read the role or the login range that it loads.
        getSharedUserDetail();
        actuals = new ArrayList<>();
        adapter = new ActualAdapter(mActivity, actuals);
        listView.setAdapter(adapter);

        // The add button is hidden here in every case, and hideFloatAdd only hides it again for
        // roles other than "2".
        floatAdd.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        tvClear.setVisibility(View.GONE);
        hideFloatAdd();


        // The first load's response or failure hides this progress bar again.
        showProgress();
        retrofitLoadAOT();
        doSwipe();
        implementScrollListener();
        onItemClick();
        doSort();
        doFilter();
        setTextDateRange();
        chooseDateRange();
        resetFilter();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Missing keys read as "". role, employee_name and the range are written to static AppInfo
     * fields that other code using AppInfo shares, while eid stays on this instance.
     */
    private void getSharedUserDetail() {
        SharedPreferences prefs = mActivity.getSharedPreferences(PREFS_NAME, 0);
        eid = prefs.getString("eid", "");
        role = prefs.getString("role", "");
        employee_name = prefs.getString("employee_name", "");
        lg_range_from = prefs.getString("range_from", "");
        lg_range_to = prefs.getString("range_to", "");
    }

    /**
     * The four BasicView methods check for null so they do nothing when the views are not bound.
     */
    @Override
    public void showProgress() {
        if(progressBar != null)
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSwipeProgress() {
        if(swipeRefresh != null)
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        if(progressBar != null)
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void hideSwipeProgress() {
        if(swipeRefresh != null)
        swipeRefresh.setRefreshing(false);
    }

    private void hideFloatAdd() {
        if(!role.equalsIgnoreCase("2")){
            floatAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Fixed flags (isarchive, actot, abovelimit, reject) go out with every load, and the date,
     * sort and filter keys come from the current fields. Each helper writes its own keys, so the
     * order of the three calls makes no difference.
     */
    private void retrofitLoadAOT() {

        HashMap<String, String> params = new HashMap<>();
        params.put("eid", eid);
        params.put("accountrole", role);
        params.put("isarchive", "true");
        params.put("reject", "");
        params.put("actot", "true");
        params.put("abovelimit", "false");
        params.put("page", String.valueOf(page));
        paramsDate(params);
        paramsSort(params);
        paramsFilter(params);

        // A fresh service is created for each load.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.loadAOT(params);
        // Recorded before enqueue so the callback can compare against it.
        aotCall = call;
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Drops stale responses. For example, a swipe enqueues call A and a sort then
                // enqueues call B, so aotCall is B; when A answers, the check fails and A changes
                // neither page nor the list. onFailure has no such check.
                if (call != aotCall) {
                    return;
                }
                // Runs before the success check, so a spinner is cleared even on an HTTP error.
                hideProgress();
                hideSwipeProgress();
                // For a non-2xx status or an empty body, page does not advance and the list stays
                // as it is, with no message shown.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                // page advances on every successful response, even an empty page, so the next
                // scroll load asks for the page after this one. Each reset path sets page back to
                // 1 and clears actuals before calling retrofitLoadAOT, keeping the counter and the
                // list in step.
                page += 1;

                try {
                    // Reads the whole body into one string with the platform default charset.
                    String jsonStr = new String(response.body().bytes());
                    parseJSON(jsonStr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            // Runs on network errors and on exceptions raised while handling the call, and shows a
            // snackbar on the fragment's root view.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgress();
                hideSwipeProgress();

                Snackbar.make(rootView, "Check your network / please try again ", Snackbar.LENGTH_LONG).show();
                Log.d(TAG, "onFailure: "+t.getMessage());
            }
        });
    }

    /**
     * Expects a top-level JSON array of objects, each with a "Rows" field holding the record
     * array. Every row becomes an Actual appended to actuals. A missing key throws JSONException,
     * which stops the rest of the parsing, but rows already added stay in the list.
     */
    private void parseJSON(String jsonStr) {

        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                // Read as a string and parsed again; in Android's org.json, getString on a nested
                // array returns that array's JSON text, so both forms parse.
                String rows = jsonObject.getString("Rows");

                JSONArray jsonArrayLv2 = new JSONArray(rows);
                // An empty page makes tvNoData the list's empty view. It only shows while the
                // adapter holds no items, so an empty later page keeps the earlier rows on screen.
                if (jsonArrayLv2.length() == 0) {
                    listView.setEmptyView(tvNoData);
                }
                for (int j = 0; j < jsonArrayLv2.length(); j++) {
                    JSONObject object = (JSONObject) jsonArrayLv2.get(j);

                    String aot_createby = object.getString("exceptcreateby");
                    String aot_date = object.getString("exceptdate");
                    String aot_id = object.getString("exceptid");
                    String wot_id = object.getString("wotid");
                    String aot_nik = object.getString("nik");
                    String aot_start = object.getString("wotstart");
                    String aot_end = object.getString("wotend");

                    String aot_spv_remark = object.getString("app_one_remark");
                    String aot_hod_remark = object.getString("app_two_remark");

                    String aot_spv_status = object.getString("app_one_status");
                    String aot_hod_status = object.getString("app_two_status");

                    String aot_day = object.getString("day");
                    String aot_spv_id = object.getString("app_1_id");
                    String aot_spv_name = object.getString("app_one");
                    String aot_hod_id = object.getString("app_2_id");
                    String aot_hod_name = object.getString("app_two");
                    String aot_submitdate = object.getString("adddate");

                    String aot_duration = object.getString("duration");
                    String aot_desc = object.getString("exceptdesc");
                    String aot_htoken = object.getString("htoken");
                    String delete;

                    // Only role "2" marks records as deletable.
                    if (role.equalsIgnoreCase("2"))
                        delete = "yes";
                    else
                        delete = "no";

                    Actual actual = new Actual();
                    actual.setAot_submitby(aot_createby);
                    actual.setAot_date(aot_date);
                    actual.setAot_id(aot_id);
                    actual.setWot_id(wot_id);
                    actual.setAot_start(aot_start);
                    actual.setAot_end(aot_end);
                    actual.setAot_spv_id(aot_spv_id);
                    actual.setAot_spv_remark(aot_spv_remark);
                    actual.setAot_spv_status(aot_spv_status);
                    actual.setAot_spv_name(aot_spv_name);
                    actual.setAot_hod_id(aot_hod_id);
                    actual.setAot_hod_remark(aot_hod_remark);
                    actual.setAot_hod_status(aot_hod_status);
                    actual.setAot_hod_name(aot_hod_name);
                    actual.setAot_id(aot_id);
                    actual.setAot_desc(aot_desc);
                    actual.setAot_day(aot_day);
                    actual.setAot_submitdate(aot_submitdate);
                    actual.setAot_duration(aot_duration);
                    actual.setAot_htoken(aot_htoken);
                    actual.setAot_nik(aot_nik);
                    actual.setDelete(delete);

                    // The adapter is notified after each row, not once per page.
                    actuals.add(actual);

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
     * A null field becomes "". For example, after sortNameAsc this sends order_employee=ASC and
     * order_date="".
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
     * Each end falls back on its own to the login range loaded by getSharedUserDetail.
     */
    private void paramsDate(HashMap<String, String> params) {
        if (param_convertStart == null) {
            params.put("range_from", lg_range_from);
        } else {
            params.put("range_from", param_convertStart);
        }

        if (param_convertEnd == null) {
            params.put("range_to", lg_range_to);
        } else {
            params.put("range_to", param_convertEnd);
        }
    }

    /**
     * Null fields become empty values. Status labels map "Waiting approval" to 1, "Rejected" to 0
     * and "Approved" to 2; any other non-null text matches none of the checks and leaves that key
     * out of the map.
     */
    private void paramsFilter(HashMap<String, String> params) {

        if (choosefilter_id == null) {
            params.put("filter_employee", "");
        } else {
            params.put("filter_employee", choosefilter_id);
        }

        // The "" that clearFilter stores is neither null nor the sentinel, so the else branch
        // sends it, which also comes out as an empty filter.
        if (newDate == null || newDate.equals("1900-01-01")) {
            params.put("filter_date", "");
        } else {
            params.put("filter_date", newDate);
        }

        if (cache_status_spv == null) {
            params.put("filter_status_spv", "");
        } else {
            if (cache_status_spv.equals("Waiting approval"))
                params.put("filter_status_spv", "1");
            if (cache_status_spv.equals("Rejected"))
                params.put("filter_status_spv", "0");
            if (cache_status_spv.equals("Approved"))
                params.put("filter_status_spv", "2");
        }

        if (cache_status_hod == null) {
            params.put("filter_status_hod", "");
        } else {
            if (cache_status_hod.equals("Waiting approval"))
                params.put("filter_status_hod", "1");
            if (cache_status_hod.equals("Rejected"))
                params.put("filter_status_hod", "0");
            if (cache_status_hod.equals("Approved"))
                params.put("filter_status_hod", "2");
        }

    }

    /**
     * Posts the load to the current thread's looper with no delay. The load-more bar is hidden
     * right after the request is enqueued, not when its response arrives.
     */
    private void updateItems() {

        layoutLoadMore.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            retrofitLoadAOT();
            layoutLoadMore.setVisibility(View.GONE);
        }, 0);

    }

    /**
     * Pull to refresh keeps the current range, sort and filters and reloads from page 1. The
     * notify right after clear empties the screen at once, and the callback clears the refresh
     * spinner.
     */
    private void doSwipe() {
        swipeRefresh.setOnRefreshListener(() -> {
            page = 1;
            userScrolled = false;
            actuals.clear();
            adapter.notifyDataSetChanged();
            retrofitLoadAOT();
        });
    }

    /**
     * Starts a next-page load once the user has dragged the list to its last row.
     */
    private void implementScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (!userScrolled) {
                    return;
                }
                // True when the last row is on screen. For example, with 20 rows, first visible 12
                // and 8 visible, 12 + 8 == 20, so the next page loads. userScrolled is cleared
                // first, so later scroll callbacks at the end do nothing until a new touch scroll.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    userScrolled = false;
                    updateItems();
                }
            }
        });

    }

    /**
     * Each sort method stores its order and empties the other, resets the page and the list, shows
     * the progress bar and reloads. Their response handlers hide the progress bar again.
     */
    private void sortNameAsc() {
        s_namesort = "ASC";
        s_datesort = "";
        page = 1;
        actuals.clear();
        showProgress();
        dialogSort.dismiss();

        retrofitLoadAOT();
    }

    private void sortNameDesc() {
        s_namesort = "DESC";
        s_datesort = "";
        page = 1;
        actuals.clear();
        showProgress();
        retrofitLoadAOT();
        dialogSort.dismiss();
    }

    private void sortDateAsc() {
        s_namesort = "";
        s_datesort = "ASC";
        page = 1;
        actuals.clear();
        showProgress();
        retrofitLoadAOT();
        dialogSort.dismiss();
    }

    private void sortDateDesc() {
        s_namesort = "";
        s_datesort = "DESC";
        page = 1;
        actuals.clear();
        showProgress();
        retrofitLoadAOT();
        dialogSort.dismiss();
    }

    /**
     * Builds a new sort dialog on each open and shows check marks for the sort currently stored.
     */
    private void dialogOpenSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = getLayoutInflater().inflate(R.layout.dialog_sort, null);
        check1 = view.findViewById(R.id.check1);
        check2 = view.findViewById(R.id.check2);
        check3 = view.findViewById(R.id.check3);
        check4 = view.findViewById(R.id.check4);
        TextView tvNameAsc = view.findViewById(R.id.tvNameAsc);
        TextView tvNameDesc = view.findViewById(R.id.tvNameDesc);
        TextView tvDateAsc = view.findViewById(R.id.tvDateAscending);
        TextView tvDateDesc = view.findViewById(R.id.tvDateDescending);

        builder.setView(view);
        dialogSort = builder.create();
        dialogSort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();

        // Both fields are null only before any sort is chosen, because every sort method sets
        // both; after that the else-if chain always compares non-null values.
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

        // The sort methods show the progress bar when they enqueue a load, and its response hides
        // it.
        dialogSort.setOnDismissListener(dialog -> {
            // The sort icon turns green once any sort is stored, and nothing here resets it.
            if (s_namesort != null || s_datesort != null) {
                ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
            }
        });
        // Back or an outside tap cancels the dialog, and this also hides the progress bar.
        dialogSort.setOnCancelListener(dialog -> hideProgress());

        tvNameAsc.setOnClickListener(view1 -> sortNameAsc());
        tvNameDesc.setOnClickListener(view1 -> sortNameDesc());
        tvDateAsc.setOnClickListener(view12 -> sortDateDesc());
        tvDateDesc.setOnClickListener(view13 -> sortDateAsc());
    }

    private void doSort() {
        linearSort.setOnClickListener(view -> dialogOpenSort());
    }

    private void chooseDateRange() {
        linearDatePicker.setOnClickListener(view -> dialogOpenDateRange());
    }

    /**
     * The calendar covers ten years before and after now, in range mode, with today preselected
     * and a fixed pair of highlighted days.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void dialogOpenDateRange() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = getLayoutInflater().inflate(R.layout.dialog_calendar, null);
        ImageView buttonOK = view.findViewById(R.id.buttonOK);
        ImageView buttonCross = view.findViewById(R.id.buttonCross);

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 10);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -10);

        Date today = new Date();

        CalendarPickerView calendarView = view.findViewById(R.id.calendar_view);
        ArrayList<Date> arrayList = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date date1 = dateFormat.parse("22-2-2018");
            Date date2 = dateFormat.parse("26-2-2018");
            arrayList.add(date1);
            arrayList.add(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDate(today)
                .withHighlightedDates(arrayList);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // get(0) needs at least one selected day; the today selection made at init provides one
        // when the dialog opens.
        buttonOK.setOnClickListener(view1 -> {
            int countDate = calendarView.getSelectedDates().size();
            // The first and last selected days are the range. For example, three consecutive days
            // give countDate 3, start index 0 and end index 2. Each Date is turned into a string
            // with toString and parsed back with webFormat.
            String dateStart = calendarView.getSelectedDates().get(0).toString();
            String dateFinish = calendarView.getSelectedDates().get(countDate - 1).toString();


            SimpleDateFormat webFormat = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", Locale.US);
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat convertFormat = new SimpleDateFormat("yyyy-MM-dd");

            // Reset first, so a failed parse leaves the From and To labels empty instead of
            // showing the earlier range.
            convertStart = null;
            convertEnd = null;

            try {
                Date displayStart = webFormat.parse(dateStart);
                Date displayEnd = webFormat.parse(dateFinish);

                convertStart = displayFormat.format(displayStart);
                convertEnd = displayFormat.format(displayEnd);

                // The yyyy-MM-dd copies are what paramsDate sends, and the dd MMM yyyy copies are
                // only for display.
                param_convertStart = convertFormat.format(displayStart);
                param_convertEnd = convertFormat.format(displayEnd);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            tvFrom.setText(convertStart);
            tvTo.setText(convertEnd);
            dialog.dismiss();

            // A new range starts from page 1 and drops the employee and date filters from the next
            // query; the status filters and the sort stay.
            page = 1;

            choosefilter_id = null;
            newDate = null;
            actuals.clear();

            retrofitLoadAOT();


        });
        // Cancelling leaves the stored range unchanged.
        buttonCross.setOnClickListener(view12 -> dialog.cancel());
    }

    /**
     * Read-only details dialog. date must match the AppInfo.yyyyMMdd pattern and submitDate
     * "yyyy-MM-dd hh:mm:ss", and both are shown in the dMMMyyyy pattern.
     */
    private void dialogOpenDetails(String submitBy, String date, String txtStart, String txtEnd,
                                   String txtDuration, String txtDescription,
                                   String txtSPVStatus, String txtSPVName, String txtSPVRemark,
                                   String txtHODStatus, String txtHODName, String txtHODRemark, String submitDate) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = getLayoutInflater().inflate(R.layout.dialog_open_otactual, null);
        ImageView backButton = view.findViewById(R.id.ivBack);

        EditText etSubmitBy = view.findViewById(R.id.etSubmitBy);
        EditText etDate = view.findViewById(R.id.etDate);
        EditText etStart = view.findViewById(R.id.etStartTime);
        EditText etEnd = view.findViewById(R.id.etEndTime);
        EditText etDuration = view.findViewById(R.id.etDuration);
        EditText etDescription = view.findViewById(R.id.etDescription);
        EditText etSPVStatus = view.findViewById(R.id.etSpvStatus);
        EditText etSPVName = view.findViewById(R.id.etSpvName);
        EditText etSPVRemark = view.findViewById(R.id.etSpvRemark);
        EditText etHODStatus = view.findViewById(R.id.etHODStatus);
        EditText etHODName = view.findViewById(R.id.etHODName);
        EditText etHODRemark = view.findViewById(R.id.etHODRemark);
        EditText etSubmitDate = view.findViewById(R.id.etSubmitDate);

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();


        backButton.setOnClickListener(v -> alertDialog.cancel());

        SimpleDateFormat postFormater = new SimpleDateFormat(yyyyMMdd, Locale.getDefault());
        SimpleDateFormat postFormaterTime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        SimpleDateFormat newFormater = new SimpleDateFormat(dMMMyyyy, Locale.getDefault());
        // This local newDate hides the field of the same name, so opening details never changes
        // the filter date.
        String newDate = null;
        String newSubmitDate = null;

        // Both strings are formatted only after both parses succeed, so if either parse fails,
        // both fields stay empty.
        try {
            Date dateOT = postFormater.parse(date);
            Date dateSubmit = postFormaterTime.parse(submitDate);
            newDate = newFormater.format(dateOT);
            newSubmitDate = newFormater.format(dateSubmit);
        } catch (ParseException | NullPointerException e) {
            // dates that cannot be parsed are left empty
        }
        etSubmitBy.setText(submitBy);
        etDate.setText(newDate);
        etStart.setText(txtStart);
        etEnd.setText(txtEnd);
        etDuration.setText(txtDuration);
        etDescription.setText(txtDescription);
        etSPVStatus.setText(txtSPVStatus);
        etSPVName.setText(txtSPVName);
        etSPVRemark.setText(txtSPVRemark);
        etHODStatus.setText(txtHODStatus);
        etHODName.setText(txtHODName);
        etHODRemark.setText(txtHODRemark);
        etSubmitDate.setText(newSubmitDate);
    }

    /**
     * Position i indexes actuals directly, since no header views are added to this list here.
     */
    private void onItemClick() {
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            Actual a = actuals.get(i);
            dialogOpenDetails(a.getAot_submitby(), a.getAot_date(), a.getAot_start(), a.getAot_end(),
                    a.getAot_duration(), a.getAot_desc(),
                    a.getAot_spv_status(), a.getAot_spv_name(), a.getAot_spv_remark(),
                    a.getAot_hod_status(), a.getAot_hod_name(), a.getAot_hod_remark(), a.getAot_submitdate());
        });
    }

    /**
     * Builds a new filter dialog on each open and binds the shared fields to its views. The SPV
     * and HOD status rows are hidden, so only the name and date rows are shown, and role "2" also
     * loses the name row.
     */
    private void dialogOpenFilter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = getLayoutInflater().inflate(R.layout.dialog_filter_aot, null);
        RelativeLayout relativeName = view.findViewById(R.id.relativeName);
        RelativeLayout relativeDate = view.findViewById(R.id.relativeDate);
        RelativeLayout relativeSPVStatus = view.findViewById(R.id.relativeSPVStatus);
        RelativeLayout relativeHODStatus = view.findViewById(R.id.relativeHODStatus);
        View view1 = view.findViewById(R.id.view2);
        View view2 = view.findViewById(R.id.view3);

        linearSPVStatus = view.findViewById(R.id.linearSPVStatus);
        linearHODStatus = view.findViewById(R.id.linearHODStatus);

        check1 = view.findViewById(R.id.check1);
        check2 = view.findViewById(R.id.check2);
        check3 = view.findViewById(R.id.check3);
        check4 = view.findViewById(R.id.check4);

        atvSPVStatus = view.findViewById(R.id.autoSPVStatus);
        atvHODStatus = view.findViewById(R.id.autoHODStatus);

        tvNamePick = (TextView) view.findViewById(R.id.tvNamePick);
        tvDatePick = (TextView) view.findViewById(R.id.tvDatePick);
        ImageView buttonCross = view.findViewById(R.id.buttonCross);
        buttonOK = view.findViewById(R.id.buttonOK);

        builder.setView(view);
        dialogFilter = builder.create();
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();

        relativeSPVStatus.setVisibility(View.GONE);
        relativeHODStatus.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);

        if (role.equals("2")) {
            relativeName.setVisibility(View.GONE);
        }

        // Refreshes the cached employee list on each open. The name picker reads whatever is
        // cached when it is tapped, which may still be the earlier list if this request has not
        // answered yet.
        retrofitLoadEmployee();

        // The filter icon is colored while the Clear label is shown, meaning a filter is in force.
        dialogFilter.setOnDismissListener(dialog -> {
            if (tvClear.isShown()) {
                ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
            }
            hideProgress();
        });

        // Must run after the views above are bound, because it writes earlier choices into them.
        checkIcon();
        setSPVData();
        setHODData();
        relativeName.setOnClickListener(v -> namePickerFilter(tvNamePick));
        relativeDate.setOnClickListener(v -> datePickerFilter());
        spvstatusPickerFilter();
        hodstatusPickerFilter();
        buttonCross.setOnClickListener(v -> dialogFilter.cancel());

        applyFilter();
    }

    /**
     * Stores the raw response under key "list" in the "LISTNAME" preferences; apply() writes it to
     * disk in the background. A failure is only logged and leaves the earlier cached list in
     * place.
     */
    private void retrofitLoadEmployee() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employee_list", "true");

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.fetchFakeResponse(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                try {
                    String json = new String(response.body().bytes());
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("LISTNAME", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("list", json);
                    editor.apply();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure: "+ t.getMessage());
            }
        });
    }

    /**
     * With threshold 1, suggestions appear after one typed character. Picking an item hides the
     * keyboard and shows check3. "Waiting" is expanded to "Waiting approval" in applyFilter so
     * paramsFilter can match it.
     */
    private void setSPVData() {
        atvSPVStatus.setThreshold(1);
        String[] statuses = {"Approved", "Rejected", "Waiting"};
        ArrayAdapter attachmentAdapter = new ArrayAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, statuses);
        atvSPVStatus.setAdapter(attachmentAdapter);
        atvSPVStatus.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            check3.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Same as setSPVData for the HOD field, which marks check4.
     */
    private void setHODData() {
        atvHODStatus.setThreshold(1);
        String[] statuses = {"Approved", "Rejected", "Waiting"};
        ArrayAdapter attachmentAdapter = new ArrayAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, statuses);
        atvHODStatus.setAdapter(attachmentAdapter);
        atvHODStatus.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            check4.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Both the row and the text field open the dropdown and hide the keyboard, so the field works
     * as a picker rather than a text input.
     */
    private void spvstatusPickerFilter() {
        linearSPVStatus.setOnClickListener(v -> {
            if (!atvSPVStatus.isPopupShowing()) {
                atvSPVStatus.showDropDown();
            }

            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });
        atvSPVStatus.setOnClickListener(v -> {
            if (!atvSPVStatus.isPopupShowing()) {
                atvSPVStatus.showDropDown();
            }

            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });
    }

    /**
     * Same as spvstatusPickerFilter, for the HOD status field.
     */
    private void hodstatusPickerFilter() {
        linearHODStatus.setOnClickListener(v -> {
            if (!atvHODStatus.isPopupShowing()) {
                atvHODStatus.showDropDown();
            }

            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });
        atvHODStatus.setOnClickListener(v -> {
            if (!atvHODStatus.isPopupShowing()) {
                atvHODStatus.showDropDown();
            }

            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });
    }

    /**
     * Builds Employee items from the cached JSON, each needing "name" and "id". An empty cache
     * string makes new JSONArray throw, which is caught, so the list stays empty. With role "2" an
     * empty array makes get(0) throw, which is caught the same way.
     */
    private void namePickerFilter(TextView tvName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = getLayoutInflater().inflate(R.layout.dialog_after_namepick, null);
        ListView listView = view.findViewById(R.id.listviewName);
        EditText etSearchName = view.findViewById(R.id.etSearchName);
        final ArrayList<Employee> arrayList = new ArrayList<>();
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("LISTNAME", 0);
        String json = sharedPreferences.getString("list", "");

        if (role.equals("2")) {
            try {
                JSONArray jsonarray = new JSONArray(json);
                // role 2 only gets the first entry of the list
                for (int i = 0; i < 1; i++) {
                    JSONObject jsonObject = (JSONObject) jsonarray.get(i);
                    String employee_name = jsonObject.getString("name");
                    String employee_id = jsonObject.getString("id");

                    Employee employee = new Employee();
                    employee.setE_id(employee_id);
                    employee.setE_name(employee_name);
                    arrayList.add(employee);

                    // A new adapter is set on each pass, so the one from the last pass, which
                    // holds every item, stays.
                    EmployeeAdapter employeeAdapter = new EmployeeAdapter(mActivity, arrayList);
                    listView.setAdapter(employeeAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray jsonarray = new JSONArray(json);
                // Every cached employee is listed for roles other than "2".
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonarray.get(i);
                    String employee_name = jsonObject.getString("name");
                    String employee_id = jsonObject.getString("id");

                    Employee employee = new Employee();
                    employee.setE_id(employee_id);
                    employee.setE_name(employee_name);
                    arrayList.add(employee);

                    EmployeeAdapter employeeAdapter = new EmployeeAdapter(mActivity, arrayList);
                    listView.setAdapter(employeeAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // Keeps the keyboard up once the search box gets focus.
        etSearchName.setOnFocusChangeListener((view12, hasFocus) -> {
            if (hasFocus) {
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        etSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A fresh list on each keystroke. The adapter is rebuilt when a name matches,
                // and with no match the list is emptied.
                temps = new ArrayList<>();
                temps.clear();
                String textname = etSearchName.getText().toString().toLowerCase();

                for (int i = 0; i < arrayList.size(); i++) {

                    String textcompare = arrayList.get(i).getE_name();
                    // Case-insensitive prefix match, and the length check keeps substring in
                    // range. For example, "ab" matches "Abcde" but not "Ba", and text longer than
                    // a name skips that name.
                    if (textname.length() <= textcompare.length()) {
                        if (textname.equalsIgnoreCase(textcompare.substring(0, textname.length()))) {
                            temps.add(arrayList.get(i));
                            EmployeeAdapter employeeAdapter = new EmployeeAdapter(mActivity, temps);
                            listView.setAdapter(employeeAdapter);
                        }
                    }
                }

                if (temps.isEmpty()) {
                    listView.setAdapter(new EmployeeAdapter(mActivity, temps));
                }
                // temps is always non-null here. Replacing the click listener makes clicks index
                // temps, which matches the filtered adapter now on screen.
                if (temps != null) {
                    listView.setOnItemClickListener((adapterView, view, i, l) -> {
                        // choosefilter_id is set at once, so the next load of any kind sends it,
                        // even if the filter dialog is later cancelled.
                        choosefilter_name = temps.get(i).getE_name();
                        choosefilter_id = temps.get(i).getE_id();

                        tvName.setText(choosefilter_name);
                        check1.setVisibility(View.VISIBLE);
                        alertDialog.dismiss();
                    });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Before any search text is typed, clicks index the full arrayList that the adapter shows.
        listView.setOnItemClickListener((adapterView, view1, i, l) -> {
            choosefilter_name = arrayList.get(i).getE_name();
            choosefilter_id = arrayList.get(i).getE_id();

            tvName.setText(choosefilter_name);
            check1.setVisibility(View.VISIBLE);
            alertDialog.dismiss();
        });
    }

    /**
     * Turns the dialog's inputs into query fields and cached labels, then reloads from page 1.
     */
    private void applyFilter() {
        buttonOK.setOnClickListener(v -> {
            String name = tvNamePick.getText().toString();
            String date = tvDatePick.getText().toString();
            String statusspv = atvSPVStatus.getText().toString();
            String statushod = atvHODStatus.getText().toString();

            if (statusspv.equals("Waiting")) {
                statusspv = "Waiting approval";
            }

            if (statushod.equals("Waiting")) {
                statushod = "Waiting approval";
            }

            SimpleDateFormat beforeFormat = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat afterFormat = new SimpleDateFormat("yyyy-MM-dd");

            // Dates come in as "dd MMM yyyy" and go out as yyyy-MM-dd. With no date chosen, "01
            // Jan 1900" becomes the sentinel "1900-01-01", which paramsFilter sends as empty and
            // checkIcon treats as unset.
            if (!TextUtils.isEmpty(date)) {
                newDate = null;
                try {
                    newDate = afterFormat.format(beforeFormat.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {//if no filter date chosen
                date = "01 Jan 1900";
                try {
                    newDate = afterFormat.format(beforeFormat.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Only non-empty inputs overwrite the caches, so an emptied field keeps its earlier
            // value until clearFilter nulls them. cache_date is always set here, because an empty
            // date has already become the sentinel.
            if (!TextUtils.isEmpty(name)) {
                cache_name = name;
            }
            if (!TextUtils.isEmpty(date)) {
                cache_date = date;
            }
            if (!TextUtils.isEmpty(statusspv)) {
                cache_status_spv = statusspv;
            }
            if (!TextUtils.isEmpty(statushod)) {
                cache_status_hod = statushod;
            }

            page = 1;
            actuals.clear();
            dialogFilter.dismiss();

            retrofitLoadAOT();

            // Shows the Clear label, which the filter dialog's dismiss listener uses as the sign
            // that a filter is active.
            tvClear.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Writes the cached choices back into the new dialog's views and sets the check marks. The
     * name row is restored only for roles other than "2", whose name row is hidden.
     */
    private void checkIcon() {

        if (!role.equals("2")) {
            if (cache_name != null) {
                tvNamePick.setText(cache_name);
                check1.setVisibility(View.VISIBLE);
            } else {
                check1.setVisibility(View.GONE);
            }

        }

        // The sentinel date from applyFilter counts as no date chosen.
        if (cache_date != null && !cache_date.equals("01 Jan 1900")) {
            tvDatePick.setText(cache_date);
            check2.setVisibility(View.VISIBLE);//date
        } else {
            check2.setVisibility(View.GONE);//date
        }

        if (cache_status_spv != null) {
            atvSPVStatus.setText(cache_status_spv);
            check3.setVisibility(View.VISIBLE);//status
        } else {
            check3.setVisibility(View.GONE);//status
        }

        if (cache_status_hod != null) {
            atvHODStatus.setText(cache_status_hod);
            check4.setVisibility(View.VISIBLE);//status
        } else {
            check4.setVisibility(View.GONE);//status
        }

    }

    private void datePickerFilter() {
        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is zero-based, hence the +1. Month and day are not zero-padded, which
            // the "yyyy-M-d" parser accepts; for example monthOfYear 0 and dayOfMonth 7 give
            // "...-1-7", shown as "07 Jan ...".
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

            SimpleDateFormat mysql = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat display = new SimpleDateFormat("dd MMM yyyy");
            try {
                Date tarikh = mysql.parse(date);
                String hari = display.format(tarikh);
                tvDatePick.setText(hari);
                check2.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        };

        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        int validate_x = ContextCompat.getColor(mActivity, R.color.bg_blueblack);
        datePickerDialog.setAccentColor(validate_x);
        datePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Both branches clear the date and status caches, and only roles other than "2" also clear the
     * cached name. The "" values for newDate and choosefilter_id are sent as empty filters, the
     * same as null. The date range and the sort are kept for the reload from page 1.
     */
    private void clearFilter() {

        ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list));
        if (role.equals("2")) {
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
        page = 1;
        actuals.clear();
        retrofitLoadAOT();
        tvClear.setVisibility(View.GONE);
    }

    /**
     * The Clear label acts as the reset button.
     */
    private void resetFilter() {
        tvClear.setOnClickListener(v -> clearFilter());
    }

    /**
     * Each tap on the filter bar opens a new filter dialog.
     */
    private void doFilter() {
        linearFilter.setOnClickListener(view -> dialogOpenFilter());
    }

    /**
     * Shows the login range in the From and To labels. If either value fails to parse, for example
     * the "" stored when preferences lack it, the method returns and the labels keep their layout
     * text.
     */
    private void setTextDateRange() {
        SimpleDateFormat dbformat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy");

        Date dateStart = null, dateEnd = null;
        try {
            dateStart = dbformat.parse(lg_range_from);
            dateEnd = dbformat.parse(lg_range_to);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        String start = displayFormat.format(dateStart);
        String end = displayFormat.format(dateEnd);

        tvFrom.setText(start);
        tvTo.setText(end);
    }
}
