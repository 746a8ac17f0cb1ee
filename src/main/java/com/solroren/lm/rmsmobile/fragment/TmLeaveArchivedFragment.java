/*
 * Shows a paged list of archived leave requests and lets the user narrow it by a date range, an
 * employee, a single date and a leave type, sort it by name or date, open a read-only detail
 * dialog and delete a row. Every change of filter, sort or range goes through setData, which
 * resets page to 1, empties the list and calls retrofitLoadLeave. That method builds its query
 * from the shared filter, sort and range fields, and its callback passes the body to parseJSON,
 * which appends Leave objects to the list the adapter shows. Scrolling to the bottom asks for the
 * next page with the same parameters. The employee names offered by the filter come from a
 * separate request whose raw response is stored in shared preferences and read back when the name
 * picker opens.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.adapter.EmployeeAdapter;
import com.solroren.lm.rmsmobile.adapter.LeaveAdapter;
import com.solroren.lm.rmsmobile.interfaces.ButtonDeleteInt;
import com.solroren.lm.rmsmobile.model.Employee;
import com.solroren.lm.rmsmobile.model.Leave;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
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
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ButtonDeleteInt so a delete request routed through that interface reaches
 * onDeleteClickListener, and BasicView for the progress show and hide calls that the load
 * callbacks make.
 */
public class TmLeaveArchivedFragment extends Fragment implements ButtonDeleteInt, BasicView {
    private static String TAG = TmLeaveArchivedFragment.class.getSimpleName();

    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.floatAdd)
    FloatingActionButton floatAdd;
    @BindView(R.id.ivFilter)
    ImageView ivFilter;
    @BindView(R.id.ivSort)
    ImageView ivSort;
    @BindView(R.id.tvFrom)
    TextView tvFrom;
    @BindView(R.id.tvTo)
    TextView tvTo;
    @BindView(R.id.linearDatePicker)
    LinearLayout linearDatePicker;
    @BindView(R.id.tvClear)
    TextView tvClear;
    @BindView(R.id.linearFilter)
    LinearLayout linearFilter;
    @BindView(R.id.viewLine)
    View viewLine;
    @BindView(R.id.linearSort)
    LinearLayout linearSort;
    /**
     * Assigned each time the filter dialog opens; leavePickerFilter attaches its click listener to
     * it, so dialogOpenFilter must set it before calling that method.
     */
    private RelativeLayout relativeLeave;
    private AppCompatActivity mActivity;
    /**
     * Rows of the name picker that match the current search text. A new list is built on every
     * keystroke, and the item click listener set in the same pass reads from it.
     */
    private ArrayList<Employee> temps;
    private View rootView;
    private ListView listView;
    private ProgressBar progressBar;
    private List<Leave> leaves;
    private LeaveAdapter adapter;
    /**
     * Number of the next page to request. It starts at 1, is sent by retrofitLoadLeave, and is
     * incremented by that method's callback once a response body arrives. It is reset to 1 by
     * setData and by swipe refresh.
     */
    private int page = 1;
    /**
     * Display text of the filter choices, kept across openings of the filter dialog so checkIcon
     * can refill it. Null means nothing is chosen. cache_date and cache_leavetype below follow the
     * same rule.
     */
    private String cache_name;
    /**
     * Employee id sent as filter_employee. It is set only by the name picker; null or an empty
     * string sends an empty filter.
     */
    private String choosefilter_id;
    private String choosefilter_name;
    private String cache_date;
    private String cache_leavetype;
    /**
     * Single filter date in yyyy-MM-dd, as sent in filter_date. Null, an empty string or the fixed
     * fallback date from applyFilter all send an empty filter.
     */
    private String newDate;
    /**
     * Both sort fields are null until a sort is chosen. After that, each sort method sets one
     * field to ASC or DESC and the other to an empty string.
     */
    private String s_namesort;
    private String s_datesort;
    private boolean isScrolled;
    private AutoCompleteTextView atvLeaveType;
    /**
     * These check views are shared by the filter and sort dialogs. Whichever dialog was opened
     * last owns the references, because each dialog reassigns them from its own layout.
     */
    private ImageView check1, check2, check3, check4, checkLeave;
    private TextView tvDatePick;
    private TextView tvNamePick;
    /**
     * Kept as fields so listeners created in other methods can dismiss the dialogs: the sort
     * methods dismiss dialogSort and applyFilter dismisses dialogFilter.
     */
    private AlertDialog dialogDelete, dialogFilter, dialogSort;
    private ImageView imageOK;

    //OPEN LEAVE PROPERTIES
    private String a_leavetype, a_submitby, a_startdate, a_enddate, a_duration, a_description, a_spvname, a_hodname, a_spvstatus, a_spvremark, a_hodstatus, a_hodremark;
    /**
     * Fields of the tapped row. onItemClick copies them here and dialogOpenLeave reads them, so
     * they always describe the last row tapped.
     */
    private String a_submitdate, a_tahun, a_exceptiontype, a_dateold, a_wotby, a_leavebalance, a_htoken, a_spvid, a_hodid;
    private String av_startdate, av_startdatemedical;
    /**
     * Read from preferences in getSharedUserDetail. It is sent as eid with every list request and
     * every delete.
     */
    private String eid;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The picked range in dd MMM yyyy, written to tvFrom and tvTo.
     */
    private String convertStart;
    private String convertEnd;
    /**
     * The same picked range in yyyy-MM-dd. While these fields are null, paramsDate sends the login
     * range stored in AppInfo instead.
     */
    private String param_convertStart;
    private String param_convertEnd;
    /**
     * Volley queue used only for deletes. It is created on the first delete and stopped and
     * cleared in onDestroyView.
     */
    private RequestQueue requestQueue;


    public TmLeaveArchivedFragment() {
        // Required empty public constructor
        isScrolled = false;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be an AppCompatActivity, or this cast throws when the fragment attaches.
        // mActivity then serves as the context for dialogs, preferences, adapters and the date
        // picker's fragment manager.
        this.mActivity = (AppCompatActivity) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void hideFloatAdd() {
        // Hides the add button for every role other than "2". For role "2" it keeps the state set
        // earlier in onCreateView.
        if (!AppInfo.role.equalsIgnoreCase("2")) {
            floatAdd.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //layout fragment
        View view = inflater.inflate(R.layout.fragment_leave, container, false);
        // Kept as the anchor view for the Snackbars shown on load failure and on a successful
        // delete.
        rootView = view;
        // ButterKnife fills the @BindView fields from this view. It must run before any of those
        // fields is used below.
        ButterKnife.bind(this, view);

        //find view by id's
        listView = view.findViewById(R.id.listview);

        //progress bar
        progressBar = view.findViewById(R.id.progressBar);

        //Swipe refresh
        swipeRefresh = view.findViewById(R.id.swiperefresh);

        //Shared Preference
        getSharedUserDetail();

        //initialize arraylist
        leaves = new ArrayList<>();

        //initialize adapter
        adapter = new LeaveAdapter(mActivity, leaves);
        // The adapter wraps the leaves list itself, so parseJSON only has to add to that list and
        // notify. Both the list and the adapter must exist before the first load can answer.
        listView.setAdapter(adapter);

        //void clear button
        tvClear.setVisibility(View.GONE);

        //hide add button
        floatAdd.setVisibility(View.GONE);

        //No data
        tvNoData.setVisibility(View.GONE);

        //load more
        layoutLoadMore.setVisibility(View.GONE);

        //load API retrofit
        showProgress();
        // Runs after getSharedUserDetail has filled eid, the role and the login range, which the
        // request parameters read. The progress bar shown just before is hidden by the load
        // callback, whether the call succeeds or fails.
        retrofitLoadLeave();

        //implement scroller
        implementScrollListener();

        //doswipe
        doSwipe();

        //hide floating button
        hideFloatAdd();

        //on item click
        onItemClick();

        //set Date Range
        setTextDateRange();

        //chooseDateRange
        chooseDateRange();

        //do sort
        doSort();

        //do filter
        doFilter();

        //reset Filter
        resetFilter();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping and dropping the queue here means a delete made after the view is recreated
        // builds a fresh queue through volleyDELETEListLeave.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    private void resetFilter() {
        // Clears the cached filters, restores the plain filter icon and reloads from page 1. The
        // picked date range and the sort are left as they are.
        tvClear.setOnClickListener(view -> {
            ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list));
            // For role "2" the name row is hidden in the filter dialog, so only the date is
            // cleared in that branch. For other roles the cached name is cleared as well. The
            // leave type is cleared below for every role.
            if (AppInfo.role.equals("2")) {
                cache_date = null;
            } else {
                cache_date = null;
                cache_name = null;
            }
            cache_leavetype = null;
            // Empty strings here make paramsFilter send empty filter_date and filter_employee
            // values, the same result null would give.
            newDate = "";
            choosefilter_id = "";
            tvClear.setVisibility(View.GONE);
            isScrolled = false;
            setData();
        });
    }

    private void setData() {
        // Used by every filter, sort and range change. The list is reset so that the response
        // fills it from the first page instead of appending to the rows of the previous query.
        isScrolled = false;
        hideNoData();
        // Page goes back to 1 before the request is built, because retrofitLoadLeave reads page
        // when it builds the query.
        page = 1;
        leaves.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        retrofitLoadLeave();
    }

    private void doFilter() {
        linearFilter.setOnClickListener(view -> dialogOpenFilter());
    }

    private void dialogOpenFilter() {
        // Builds the filter dialog from the shared exceptional-filter layout. It rebinds the field
        // views each time, because the helpers called below work on those fields rather than on
        // locals.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        View mView = getLayoutInflater().inflate(R.layout.dialog_filter_exceptional, null);
        //find view by id's
        RelativeLayout relativeName = mView.findViewById(R.id.relativeName);
        RelativeLayout relativeDate = mView.findViewById(R.id.relativeDate);
        RelativeLayout relativeSpvStatus = mView.findViewById(R.id.relativeSPVStatus);
        RelativeLayout relativeHodStatus = mView.findViewById(R.id.relativeHODStatus);
        // Must be assigned before leavePickerFilter runs further down, which sets a listener on
        // it.
        relativeLeave = mView.findViewById(R.id.relativeExceptionalType);
        View view2 = mView.findViewById(R.id.view2);
        View view3 = mView.findViewById(R.id.view3);
        check1 = mView.findViewById(R.id.check1);
        check2 = mView.findViewById(R.id.check2);
        check3 = mView.findViewById(R.id.check3);
        check4 = mView.findViewById(R.id.check4);
        checkLeave = mView.findViewById(R.id.checkType);
        atvLeaveType = mView.findViewById(R.id.autoType);
        tvNamePick = mView.findViewById(R.id.tvNamePick);
        tvDatePick = mView.findViewById(R.id.tvDatePick);
        ImageView buttonCross = mView.findViewById(R.id.buttonCross);
        imageOK = mView.findViewById(R.id.buttonOK);

        //show dialog
        mBuilder.setView(mView);
        // dialogFilter must exist before turnOnFilter is called below, which attaches its dismiss
        // listener.
        dialogFilter = mBuilder.create();
        Objects.requireNonNull(dialogFilter.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();

        //hide 2,3 karna archive
        relativeSpvStatus.setVisibility(View.GONE);
        // The status rows and their dividers are hidden in this archived view, so the dialog
        // offers only the name, date and leave type filters.
        relativeHodStatus.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);

        //hide employee spinner if role is employee
        if (AppInfo.role.equals("2")) {
            // The name list request that follows is asynchronous. The picker reads whatever the
            // preferences hold at the moment it is tapped, which may be the result of an earlier
            // opening.
            relativeName.setVisibility(View.GONE);
        }

        //Retrofit get List of employee
        retrofitLoadEmployee();

        //turn on filter icon if true
        turnOnFilter();

        //check filter
        checkIcon();

        //setLeaveData
        setLeaveData();

        //nameList(bawahan)
        relativeName.setOnClickListener(view -> namePickerFilter(tvNamePick));

        //date
        relativeDate.setOnClickListener(view -> datePickerFilter());

        //leave type
        leavePickerFilter();

        //buttonCross
        buttonCross.setOnClickListener(view -> dialogFilter.cancel());

        //applyfilter
        applyFilter();

    }

    private void applyFilter() {
        // On OK, converts the chosen date to server format, caches the display values, marks the
        // filter as active and reloads from page 1.
        imageOK.setOnClickListener(v -> {
            String name = tvNamePick.getText().toString();
            String date = tvDatePick.getText().toString();
            String lType = atvLeaveType.getText().toString();

            // dd MMM yyyy matches what datePickerFilter writes into tvDatePick. Both use the
            // default locale for the month name, so the parse reads back the same date.
            SimpleDateFormat format1 = new SimpleDateFormat("dd MMM yyyy"); //edittext
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd"); //server

            if (!TextUtils.isEmpty(date)) {
                // newDate is cleared first, so a failed parse leaves it null and paramsFilter
                // sends no date filter.
                newDate = null;
                try {
                    newDate = format2.format(format1.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // With no date chosen, a fixed date is used both as cache_date and, converted, as
                // newDate. checkIcon skips showing that exact string and paramsFilter sends it as
                // an empty filter_date.
                date = "01 Jan 1900";
                try {
                    newDate = format2.format(format1.parse("01 Jan 1900"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // A cached value is only overwritten when its field is non-empty, so blanking a field
            // in the dialog keeps the earlier choice; only tvClear's reset drops it. The employee
            // id itself was already stored by the name picker.
            if (!TextUtils.isEmpty(name)) {
                cache_name = name;
            }
            if (!TextUtils.isEmpty(date)) {
                cache_date = date;
            }
            if (!TextUtils.isEmpty(lType)) {
                cache_leavetype = lType;
            }
            dialogFilter.dismiss();
            // tvClear is shown before setData runs. The dismiss listener from turnOnFilter checks
            // tvClear.isShown() to decide whether to colour the filter icon.
            tvClear.setVisibility(View.VISIBLE);
            setData();
        });
    }

    /**
     * Fills the leave type suggestions. The order and spelling of these strings must stay in step
     * with paramsFilter, which maps each exact string to its position plus one: Medical, at index
     * 1, sends 2.
     */
    private void setLeaveData() {
        //AUTO COMPLETE TEXTVIEW//
        atvLeaveType.setThreshold(1);
        //leave types
        String[] lType = {"Annual", "Medical", "Maternity", "Paternity", "Compassionate", "Marriage", "Hajj", "Menstruation"
                , "Child Circumcision/Baptism", "Miscarriage", "Unpaid"};

        //set adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, lType);
        atvLeaveType.setAdapter(adapter);

        //onSelected
        atvLeaveType.setOnItemClickListener((parent, view, position, id) -> {
            // After a pick, hides the keyboard and shows the tick that checkIcon also uses to mark
            // a chosen type.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            checkLeave.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Both the row and the text view open the full dropdown when tapped, so a type can be chosen
     * without typing. The keyboard is hidden in either case.
     */
    private void leavePickerFilter() {
        relativeLeave.setOnClickListener(view -> {
            if (!atvLeaveType.isPopupShowing()) {
                atvLeaveType.showDropDown();
            }

            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });

        atvLeaveType.setOnClickListener(view -> {
            if (!atvLeaveType.isPopupShowing()) {
                atvLeaveType.showDropDown();
            }

            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });
    }

    private void datePickerFilter() {
        DatePickerDialog.OnDateSetListener mCallBack = (view, year, monthOfYear, dayOfMonth) -> {

            // monthOfYear is zero-based, so 1 is added. For example, a picker month of 0 becomes
            // "1", and the yyyy-M-d pattern accepts one- or two-digit months and days.
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy");

            try {
                Date dt1 = format1.parse(date);
                // The date is reformatted to dd MMM yyyy, the form applyFilter parses back when OK
                // is pressed.
                String convert = format2.format(dt1);
                tvDatePick.setText(convert);
                check2.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };

        // The picker opens on today's date.
        Calendar currentDate = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(mCallBack,
                currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack)); // custom accent color
        datePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Shows the employees stored by retrofitLoadEmployee, with a prefix search. A pick sets
     * choosefilter_id, choosefilter_name and the given text view, then closes the dialog.
     */
    private void namePickerFilter(TextView v) {
        final TextView tvName = v;

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        View mView = getLayoutInflater().inflate(R.layout.dialog_after_namepick, null);
        final ListView nameList = mView.findViewById(R.id.listviewName);
        final EditText searchName = mView.findViewById(R.id.etSearchName);

        //get details from arraylist and store to object list
        final ArrayList<Employee> employees = new ArrayList<>();

        //Get Data from preference and Store to listview
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
        // Reads the raw response saved by retrofitLoadEmployee. If the text does not parse as a
        // JSON array, the JSONException is caught and the list stays empty.
        String gs = sharedPreferences.getString("list", "");

        // Role "2" is shown only the first entry of the stored array. If that array is empty,
        // get(0) throws a JSONException, which is caught, and the list stays empty.
        if (AppInfo.role.equals("2")) {
            try {
                JSONArray jsonArray = new JSONArray(gs);

                for (int i = 0; i < 1; ++i) {
                    JSONObject position = (JSONObject) jsonArray.get(i);
                    String name = position.getString("name");
                    String id = position.getString("id");

                    Employee employee = new Employee();
                    //store id in list
                    employee.setE_id(id);
                    //store name in list
                    employee.setE_name(name);
                    //store employee ArrayList to list
                    employees.add(employee);

                    nameList.setAdapter(new EmployeeAdapter(mActivity, employees));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Each entry needs string fields name and id. A missing key throws at that entry
                // and ends the loop, keeping the employees added before it.
                JSONArray jsonArray = new JSONArray(gs);

                //loop d array supaya tau berapa banyak ada d array
                //statement cater data
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject position = (JSONObject) jsonArray.get(i);
                    String name = position.getString("name");
                    String id = position.getString("id");

                    Employee employee = new Employee();
                    //store id in list
                    employee.setE_id(id);
                    //store name in list
                    employee.setE_name(name);
                    //store employee ArrayList to list
                    employees.add(employee);

                    nameList.setAdapter(new EmployeeAdapter(mActivity, employees));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //show dialog
        mBuilder.setView(mView);
        AlertDialog dialog = mBuilder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        //EDITTEXT
        searchName.setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(5);
            }
        });

        Objects.requireNonNull(searchName).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //clearvalue
                temps = new ArrayList<>();
                temps.clear();

                //get value
                String cache_name = searchName.getText().toString().toLowerCase();
                // Matching is a case-insensitive prefix test. For a 2-character search, a
                // 1-character name is skipped by the length check, and a 5-character name has its
                // first 2 characters compared.
                for (int i = 0; i < employees.size(); ++i) {

                    String castName = employees.get(i).getE_name();

                    //puncak name
                    if (cache_name.length() <= castName.length()) {
                        if (cache_name.equalsIgnoreCase(castName.substring(0, cache_name.length()))) {
                            //store to arraylist
                            temps.add(employees.get(i));

                            //set adapter
                            EmployeeAdapter employeeAdapter = new EmployeeAdapter(mActivity, temps);

                            //set list adapter
                            nameList.setAdapter(employeeAdapter);
                        }
                    }
                }
                if (temps.isEmpty()) {
                    //no match: show an empty list so stale rows can't be clicked
                    nameList.setAdapter(new EmployeeAdapter(mActivity, temps));
                }
                // Replacing the click listener here makes positions index into temps, which is the
                // list the adapter now shows. The listener set below indexes employees and applies
                // only until the first keystroke.
                if (temps != null) {
                    nameList.setOnItemClickListener((parent, view, position, id) -> {

                        // choosefilter_id set here is the value paramsFilter sends. applyFilter
                        // later caches only the displayed name.
                        choosefilter_name = temps.get(position).getE_name();
                        choosefilter_id = temps.get(position).getE_id();
                        tvName.setText(choosefilter_name);
                        check1.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    });

                }
            }
        });
        // Active while the unfiltered list is shown, so the position indexes employees directly.
        nameList.setOnItemClickListener((parent, view, position, id) -> {
            choosefilter_name = employees.get(position).getE_name();
            choosefilter_id = employees.get(position).getE_id();
            tvName.setText(choosefilter_name);
            check1.setVisibility(View.VISIBLE);
            dialog.dismiss();
        });

    }

    /**
     * Refills a reopened filter dialog from the cached values and shows a tick for each one set.
     * The name row is refilled only for roles other than "2", because that row is hidden for role
     * "2".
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

        // The fixed fallback date stored by applyFilter is treated as no date, so neither the text
        // nor the tick is shown for it.
        if (cache_date != null && !cache_date.equals("01 Jan 1900")) {
            tvDatePick.setText(cache_date);
            check2.setVisibility(View.VISIBLE);
        } else {
            check2.setVisibility(View.GONE);
        }

        if (cache_leavetype != null) {
            atvLeaveType.setText(cache_leavetype);
            checkLeave.setVisibility(View.VISIBLE);
        } else {
            checkLeave.setVisibility(View.GONE);
        }

    }

    private void turnOnFilter() {
        // Fires on OK and on the cross alike, since cancel also dismisses the dialog. The icon is
        // coloured only while tvClear shows that a filter is active.
        dialogFilter.setOnDismissListener((DialogInterface di) -> {
            if (tvClear.isShown()) {
                ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
            }
        });
    }

    private void retrofitLoadEmployee() {
        // Asks for the employee list and stores the raw body under key list in the LISTNAME
        // preferences. A missing body or a failure stores nothing, so the previously saved list
        // stays in use.
        HashMap<String, String> params = new HashMap<>();
        params.put("employee_list", "true");


        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        @SuppressLint("CheckResult") Call<ResponseBody> call2 = apiService.fetchFakeResponse(params);
        call2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() == null) {
                    return;
                }
                try {
                    String res = new String(Objects.requireNonNull(response.body()).bytes());

                    //Convert to Sharedpreference
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("list", res);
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

    private void chooseDateRange() {
        linearDatePicker.setOnClickListener(view -> dialogOpenDateRange());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void dialogOpenDateRange() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        View mView = getLayoutInflater().inflate(R.layout.dialog_calendar, null);

        ImageView buttonOK = mView.findViewById(R.id.buttonOK);
        ImageView buttonCross = mView.findViewById(R.id.buttonCross);
        //get calendar date
        Calendar nextYear = Calendar.getInstance();
        // The calendar spans ten years back and ten years ahead from now.
        nextYear.add(Calendar.YEAR, 10);

        final Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -10);

        CalendarPickerView calendar = mView.findViewById(R.id.calendar_view);

        //set highlighted dates
        ArrayList<Date> highlightedDates = new ArrayList<>();
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            Date date1 = format.parse("22-2-2018");
            Date date2 = format.parse("26-2-2018");
            highlightedDates.add(date1);
            highlightedDates.add(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Range mode with today preselected. The selected dates come back as a sorted run, so
        // index 0 and the last index give the two ends.
        calendar.init(lastYear.getTime(), nextYear.getTime(),
                new SimpleDateFormat("MMMM, yyyy", Locale.getDefault())).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDate(new Date())
                .withHighlightedDates(highlightedDates);


        //show dialog
        mBuilder.setView(mView);
        AlertDialog dialog = mBuilder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        buttonOK.setOnClickListener(view -> {
            //selected date
            int getSize = calendar.getSelectedDates().size();
            // Date.toString gives text such as EEE MMM dd, time, zone, year in US English, and
            // fromServer parses it back with Locale.US.
            String getFirstDate = calendar.getSelectedDates().get(0).toString();
            String getLastDate = calendar.getSelectedDates().get(getSize - 1).toString();

            SimpleDateFormat fromServer = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", Locale.US);
            SimpleDateFormat bringToServer = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd");

            // Cleared first, so a failed parse shows empty text views instead of the previous
            // range.
            convertStart = convertEnd = null;

            try {
                Date d1 = fromServer.parse(getFirstDate);
                Date d2 = fromServer.parse(getLastDate);

                // The dd MMM yyyy values go to tvFrom and tvTo. The yyyy-MM-dd values are the ones
                // paramsDate sends.
                convertStart = bringToServer.format(d1); //bring to textview
                convertEnd = bringToServer.format(d2);
                param_convertStart = serverFormat.format(d1); //bring to parameter (server)
                param_convertEnd = serverFormat.format(d2);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            tvFrom.setText(convertStart);
            tvTo.setText(convertEnd);

            dialog.dismiss();

            // Choosing a range clears the employee id and the single date sent to the server. The
            // cached name, date and leave type remain, so the leave type filter still applies.
            choosefilter_id = null;
            newDate = null;
            //RELOAD API Retrofit
            setData();
        });


        buttonCross.setOnClickListener(view -> dialog.cancel());


    }

    /**
     * Shows the login range from AppInfo, stored as yyyy-MM-dd, in dd MMM yyyy. It relies on
     * getSharedUserDetail having filled AppInfo first.
     */
    private void setTextDateRange() {
        SimpleDateFormat fromServer = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat bringToServer = new SimpleDateFormat("dd MMM yyyy");

        Date d1 = null;
        Date d2 = null;
        try {
            d1 = fromServer.parse(AppInfo.lg_range_from);
            d2 = fromServer.parse(AppInfo.lg_range_to);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String convert1 = bringToServer.format(d1);
        String convert2 = bringToServer.format(d2);

        tvFrom.setText(convert1);
        tvTo.setText(convert2);

    }

    private void doSort() {
        linearSort.setOnClickListener(view -> dialogOpenSort());
    }

    private void dialogOpenSort() {
        // Builds the sort dialog and ticks the current choice. Each option calls one of the four
        // sort methods, which dismiss the dialog and reload.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        View mView = getLayoutInflater().inflate(R.layout.dialog_sort, null);

        //find view by id's
        check1 = mView.findViewById(R.id.check1);
        check2 = mView.findViewById(R.id.check2);
        check3 = mView.findViewById(R.id.check3);
        check4 = mView.findViewById(R.id.check4);
        TextView textView1 = mView.findViewById(R.id.tvNameAsc);
        TextView textView2 = mView.findViewById(R.id.tvNameDesc);
        TextView textView3 = mView.findViewById(R.id.tvDateAscending);
        TextView textView4 = mView.findViewById(R.id.tvDateDescending);

        //show dialog
        mBuilder.setView(mView);
        dialogSort = mBuilder.create();
        Objects.requireNonNull(dialogSort.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();

        // Both fields stay null until the first sort. After that, one of them holds ASC or DESC
        // and the other an empty string, so the later branches compare against that value.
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

        //turn on sort icon if true
        turnOnSort();

        //hide progress
        dialogSort.setOnCancelListener(dialog -> hideProgress());

        //sort listener
        textView1.setOnClickListener(view -> sortNameAsc());

        textView2.setOnClickListener(view -> sortNameDesc());

        textView3.setOnClickListener(view -> sortDateDesc());

        textView4.setOnClickListener(view -> sortDateAsc());
    }

    private void sortNameAsc() {
        // Setting the other key to an empty string rather than null keeps turnOnSort's non-null
        // test true and makes paramsSort send an empty order_date.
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

    private void turnOnSort() {
        // Colours the sort icon on any dismiss once a sort has been chosen, including when the
        // dialog is dismissed through a sort method.
        dialogSort.setOnDismissListener((DialogInterface di) -> {
            if (s_namesort != null || s_datesort != null) {
                ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
            }
        });
    }

    private void onItemClick() {
        // The position indexes leaves, the same list the adapter shows. The row's fields are
        // copied into the a_ fields, and dialogOpenLeave then reads them.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Leave leave = leaves.get(position);

            a_leavetype = leave.getLeave_type();
            a_submitby = leave.getName();
            a_startdate = leave.getWotstart();
            a_enddate = leave.getWotend();
            a_duration = leave.getOt_duration();
            a_description = leave.getLeave_desc();
            a_spvname = leave.getName_spv();
            a_spvstatus = leave.getStatus_spv();
            a_spvremark = leave.getStatuson_spv();
            a_hodname = leave.getName_hod();
            a_hodstatus = leave.getStatus_hod();
            a_hodremark = leave.getStatuson_hod();
            a_submitdate = leave.getOt_submitdate();
            a_tahun = leave.getLeave_tahun();
            a_exceptiontype = leave.getLeave_exceptiontype();
            a_dateold = leave.getLeave_dateold();
            a_wotby = leave.getLeave_wotby();
            a_leavebalance = leave.getLeave_leavebalance();
            a_htoken = leave.getLeave_htoken();
            a_spvid = leave.getSpvid();
            a_hodid = leave.getHodid();
            av_startdate = leave.getV_startdate();
            av_startdatemedical = leave.getV_startdatemedical();

            //if this leave can not be deleted
            if (leave.getDelete().equalsIgnoreCase("no")) {
                //open dialog
                dialogOpenLeave();

            } else {
                //open dialog
                dialogOpenLeave();

            }

        });
    }

    /**
     * Shows the copied row in a read-only dialog. The dates are reformatted with AppInfo.dMMMyyyy,
     * and the other fields are shown as received.
     */
    private void dialogOpenLeave() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        View mView = getLayoutInflater().inflate(R.layout.dialog_open_tmleave, null);

        ImageView ivBack = mView.findViewById(R.id.ivBack);
        EditText etLeaveType = mView.findViewById(R.id.etLeaveType);
        EditText etSubmitBy = mView.findViewById(R.id.etSubmitBy);
        EditText etStartDate = mView.findViewById(R.id.etStartDate);
        EditText etEndDate = mView.findViewById(R.id.etEndDate);
        EditText etDescription = mView.findViewById(R.id.etDescription);
        EditText etDurationDate = mView.findViewById(R.id.etDurationDate);
        EditText etSpvStatus = mView.findViewById(R.id.etSpvStatus);
        EditText etSpvName = mView.findViewById(R.id.etSpvName);
        EditText etSpvRemark = mView.findViewById(R.id.etSpvRemark);
        EditText etHodStatus = mView.findViewById(R.id.etHODStatus);
        EditText etHodName = mView.findViewById(R.id.etHODName);
        EditText etHodRemark = mView.findViewById(R.id.etHODRemark);
        EditText etSubmitDate = mView.findViewById(R.id.etSubmitDate);

        //Show dialog
        mBuilder.setView(mView);
        AlertDialog dialog = mBuilder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ivBack.setOnClickListener(v -> dialog.cancel());

        // The submit date arrives with a time and the start and end dates without one, so two
        // parse patterns are needed.
        SimpleDateFormat spvFullDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        SimpleDateFormat spvFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format = new SimpleDateFormat(AppInfo.dMMMyyyy, Locale.getDefault());

        String dateSubmit = null, dateStart = null, dateEnd = null;
        // Parses run in order: submit, then start, then end. A ParseException or a null value
        // stops the rest, so a bad start date keeps dateSubmit but leaves dateStart and dateEnd
        // null and their fields empty.
        try {
            Date ds = spvFullDate.parse(a_submitdate);
            Date dd = spvFormat.parse(a_startdate);
            Date de = spvFormat.parse(a_enddate);
            dateSubmit = format.format(ds);
            dateStart = format.format(dd);
            dateEnd = format.format(de);

        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        //set text
        etSubmitBy.setText(a_submitby);
        etLeaveType.setText(a_leavetype);
        etStartDate.setText(dateStart);
        etEndDate.setText(dateEnd);
        etDescription.setText(a_description);
        etDurationDate.setText(a_duration);
        etSpvStatus.setText(a_spvstatus);
        etSpvName.setText(a_spvname);
        etSpvRemark.setText(a_spvremark);
        etHodStatus.setText(a_hodstatus);
        etHodName.setText(a_hodname);
        etHodRemark.setText(a_hodremark);
        etSubmitDate.setText(dateSubmit);


    }

    //PAGINATION//
    private void implementScrollListener() {
        // Loads the next page whenever scrolling stops with the last row visible.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int threshold = 0;
                    int count = listView.getCount();
                    // With threshold 0, a list of 10 rows loads more when position 9 is visible,
                    // since 9 >= 10 - 1 - 0. An empty list also passes, because the last visible
                    // position is then -1.
                    if (listView.getLastVisiblePosition() >= count - 1 - threshold) {
                        updateItems();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing need to do
            }
        });
    }

    private void updateItems() {
        // The load-more row is hidden again as soon as the request is queued, not when the
        // response arrives.
        layoutLoadMore.setVisibility(View.VISIBLE);
        final int defaultTime = 0;
        // The Handler is created on the UI thread, so the load runs there after a delay of 0 ms.
        // retrofitLoadLeave requests whatever page the last response left in page.
        new Handler().postDelayed(() -> {
            retrofitLoadLeave();
            layoutLoadMore.setVisibility(View.GONE);
        }, defaultTime);
    }

    //SWIPE TO REFRESH//
    private void doSwipe() {
        // SwipeRefreshLayout
        swipeRefresh.setOnRefreshListener(() -> {
            // The same reset as setData, except that the progress bar is not shown; the swipe
            // spinner is stopped by the load callback through hideSwipeProgress.
            page = 1;
            leaves.clear();
            adapter.notifyDataSetChanged();

            retrofitLoadLeave();
        });

    }

    //Get Sharepref
    private void getSharedUserDetail() {
        // Missing keys give empty strings. The role and the login range are written into AppInfo,
        // where paramsDate, setTextDateRange and the role checks across this fragment read them.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, 0);
        eid = sharedPreferences.getString("eid", "");
        AppInfo.role = sharedPreferences.getString("role", "");
        AppInfo.employee_name = sharedPreferences.getString("employee_name", "");
        AppInfo.login_leavebalance = sharedPreferences.getString("leave_balance", "");
        AppInfo.lg_range_from = sharedPreferences.getString("range_from", "");
        AppInfo.lg_range_to = sharedPreferences.getString("range_to", "");
    }

    private void hideNoData() {
        // Hides the no-data label only if it is showing. setData calls this before each fresh
        // load.
        if (tvNoData.isShown()) {
            tvNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Expects an array of objects, each with a Rows string that holds its own JSON array of leave
     * rows. Each row becomes a Leave appended to leaves. A JSONException stops parsing, and the
     * rows added before it stay in the list.
     */
    private void parseJSON(String response) {
        try {
            JSONArray jsonArrayF = new JSONArray(response);

            for (int i = 0; i < jsonArrayF.length(); ++i) {

                // Rows is read as a string and parsed again as an array.
                String JSONValues = ((JSONObject) jsonArrayF.get(i)).getString("Rows");

                JSONArray jsonArrayS = new JSONArray(JSONValues);

                //validation if no data
                if (jsonArrayS.length() == 0 && page == 2) {

                    tvNoData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                }


                //statement cater data
                for (int m = 0; m < jsonArrayS.length(); ++m) {
                    JSONObject position = (JSONObject) jsonArrayS.get(m);
                    // Every key below must be present. getString throws on a missing key, which
                    // ends the parse at that row.
                    String titleName = position.getString("exceptcreateby");
                    String titleType = position.getString("exptype");
                    String titleDesc = position.getString("exceptdesc");
                    String titleStart = position.getString("wotstart");
                    String titleEnd = position.getString("wotend");
                    String titleSubmit = position.getString("adddate");
                    String titleDuration = position.getString("duration");
                    String titleSpv = position.getString("app_one");
                    String titleHOD = position.getString("app_two");
                    String titleSPVStatus_Remark = position.getString("app_one_remark");
                    String titleHODStatus_Remark = position.getString("app_two_remark");
                    String titleSPVStatus = position.getString("app_one_status");
                    String titleHODStatus = position.getString("app_two_status");

                    //new variable for leave
                    String leaveID = position.getString("exceptid");
                    String leaveNik = position.getString("nik");
                    String spStady = position.getString("start_date");
                    String spStadyM = position.getString("start_date_medical");
                    String leaveTahun = position.getString("tahun");
                    String leaveWotby = position.getString("wotby");
                    String leaveHtoken = position.getString("htoken");

                    String leaveExcepType = position.getString("exception_type");
                    String leaveDateOld = position.getString("exceptdateold");
                    String leaveBalance = position.getString("leave_balance");

                    //spvid
                    String spvid = position.getString("app_1_id");
                    String hodid = position.getString("app_2_id");

                    //FIRST CONDITION (ROLE)
                    String role;
                    // Marks each row deletable only for role "2". The flag is stored on the Leave
                    // for the adapter and for onItemClick.
                    if (AppInfo.role.equalsIgnoreCase("2")) {
                        //Role employee (CAN DELETE LEAVE)
                        role = "yes";
                    } else {
                        //Role HOD/Superve (CAN NOT DELETE LEAVE)
                        role = "no";
                    }


                    //INSERT INTO LIST
                    //declare leave model
                    Leave c = new Leave();
                    c.setDelete(role);

                    //get main properties
                    c.setName(titleName);
                    c.setLeave_type(titleType);
                    c.setLeave_desc(titleDesc);
                    c.setWotstart(titleStart);
                    c.setWotend(titleEnd);
                    //spv and hod name
                    c.setName_spv(titleSpv);
                    c.setName_hod(titleHOD);
                    c.setOt_submitdate(titleSubmit);
                    c.setOt_duration(titleDuration);
                    //status spv and hod auto in remark
                    c.setStatuson_spv(titleSPVStatus_Remark);
                    c.setStatuson_hod(titleHODStatus_Remark);
                    //status spv and hod for button
                    c.setStatus_spv(titleSPVStatus);
                    c.setStatus_hod(titleHODStatus);
                    //get leave properties
                    c.setLeave_id(leaveID);
                    c.setLeave_nik(leaveNik);
                    c.setLeave_tahun(leaveTahun);
                    c.setLeave_wotby(leaveWotby);
                    c.setLeave_htoken(leaveHtoken);
                    c.setLeave_leavebalance(leaveBalance);

                    c.setLeave_exceptiontype(leaveExcepType);
                    c.setLeave_dateold(leaveDateOld);
                    c.setV_startdate(spStady);
                    c.setV_startdatemedical(spStadyM);

                    //set Id
                    c.setSpvid(spvid);
                    c.setHodid(hodid);

                    // Rows are appended to the list the adapter wraps, and the adapter is notified
                    // after each one.
                    leaves.add(c);
                    //validation if array is scrolling to the end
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

    /***
     * Loads the archived leave list for the current page
     */
    private void retrofitLoadLeave() {
        // Base parameters for the list query. The page is the current counter, so a reload must
        // reset page before this runs.
        HashMap<String, String> params = new HashMap<>();
        //***PUT PARAMS HERE***//
        params.put("eid", eid);
        params.put("accountrole", AppInfo.role);
        params.put("isarchive", "true");
        params.put("reject", "");
        params.put("page", String.valueOf(page));
        // The date, sort and filter helpers each add their own keys from the shared fields, so
        // every page of one query carries the same range, order and filter.
        paramsDate(params);
        paramsSort(params);
        paramsFilter(params);
        //***END HERE***//

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        @SuppressLint("CheckResult") Call<ResponseBody> call2 = apiService.loadLeave(params);
        call2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Both spinners are stopped on every outcome, whether the call came from the first
                // load, a scroll or a swipe.
                hideProgress();
                hideSwipeProgress();
                // The page counter advances on every HTTP response with a body, before parsing. An
                // error status or onFailure leaves it as it is, so the next scroll asks for the
                // same page again.
                if (response.body() == null) {
                    return;
                }
                page++;
                try {
                    String res = new String(Objects.requireNonNull(response.body()).bytes());
                    parseJSON(res);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                hideSwipeProgress();
                // A failure shows a Snackbar on rootView. The list keeps what it already had, and
                // page is unchanged.
                Snackbar.make(rootView, "Check your network / please try again ", Snackbar.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Null sends an empty order. After a sort, one key holds ASC or DESC and the other an empty
     * string.
     */
    private void paramsSort(HashMap<String, String> params) {
        //sort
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
     * Sends the range picked in the calendar dialog once there is one, and otherwise the login
     * range from AppInfo. The picked range persists across reloads, and the tvClear reset leaves
     * it in place.
     */
    private void paramsDate(HashMap<String, String> params) {
        //date
        if (param_convertStart == null) {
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
     * Sends empty strings for unset filters. The leave type is sent as its position plus one in
     * setLeaveData's list, so Annual sends 1 and Unpaid sends 11.
     */
    private void paramsFilter(HashMap<String, String> params) {
        //Filter
        if (choosefilter_id == null) {
            params.put("filter_employee", "");

        } else {
            params.put("filter_employee", choosefilter_id);
        }
        // The fixed fallback date that applyFilter stores, once converted, is sent as no date
        // filter.
        if (newDate == null || newDate.equals("1900-01-01")) {
            params.put("filter_date", "");
        } else {
            params.put("filter_date", newDate);
        }


        // A typed leave type that matches none of the names below puts no filter_leave_type key at
        // all.
        if (cache_leavetype == null) {
            params.put("filter_leave_type", "");

        } else {
            //starting at 1
            if (cache_leavetype.equals("Annual")) {
                params.put("filter_leave_type", "1");
            }
            if (cache_leavetype.equals("Medical")) {
                params.put("filter_leave_type", "2");
            }
            if (cache_leavetype.equals("Maternity")) {
                params.put("filter_leave_type", "3");
            }
            if (cache_leavetype.equals("Paternity")) {
                params.put("filter_leave_type", "4");
            }
            if (cache_leavetype.equals("Compassionate")) {
                params.put("filter_leave_type", "5");
            }
            if (cache_leavetype.equals("Marriage")) {
                params.put("filter_leave_type", "6");
            }
            if (cache_leavetype.equals("Hajj")) {
                params.put("filter_leave_type", "7");
            }
            if (cache_leavetype.equals("Menstruation")) {
                params.put("filter_leave_type", "8");
            }
            if (cache_leavetype.equals("Child Circumcision/Baptism")) {
                params.put("filter_leave_type", "9");
            }
            if (cache_leavetype.equals("Miscarriage")) {
                params.put("filter_leave_type", "10");
            }
            if (cache_leavetype.equals("Unpaid")) {
                params.put("filter_leave_type", "11");
            }
        }
    }

    /**
     * Method to display the error message in toast
     */
    private void errorResponse(VolleyError error) {
        // The error type is tested in the order written and the first match wins. Each matched
        // branch hides the progress bar and shows a toast; any other type changes nothing.
        Context context = mActivity;
        if (error instanceof NetworkError) {
            progressBar.setVisibility(View.GONE); //change UI
            Toast.makeText(context, AppInfo.messageNetworkerror, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            progressBar.setVisibility(View.GONE); //change UI
            Toast.makeText(context, "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof AuthFailureError) {
            progressBar.setVisibility(View.GONE); //change UI
            Toast.makeText(context, "Your Token Is Expired...Please Logout And Login Back To Get New One!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof ParseError) {
            progressBar.setVisibility(View.GONE); //change UI
            Toast.makeText(context, "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof NoConnectionError) {
            progressBar.setVisibility(View.GONE); //change UI
            Toast.makeText(context, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            progressBar.setVisibility(View.GONE); //change UI
            Toast.makeText(getActivity(), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    //DELETE LEAVE
    @Override
    public void onDeleteClickListener(int position, String id) {
        //Show dialog box

        dialogDeleteLeave(position, id);
    }

    /**
     * The position and id are captured when the dialog opens and passed on to the delete request
     * when Yes is tapped.
     */
    private void dialogDeleteLeave(final int position, final String id) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        View mView = getLayoutInflater().inflate(R.layout.dialog_delete, null);

        //find view by id's
        TextView titleTV = mView.findViewById(R.id.No);
        TextView yesTV = mView.findViewById(R.id.Yes);

        //show dialoget
        mBuilder.setView(mView);
        dialogDelete = mBuilder.create();
        Objects.requireNonNull(dialogDelete.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDelete.show();

        //button listener
        //NO BUTTON
        titleTV.setOnClickListener(v -> dialogDelete.cancel());

        //YES BUTTON
        yesTV.setOnClickListener(view -> volleyDELETEListLeave(id, position));
    }

    /***
     * Sends the delete request for a leave and removes it from the list
     */
    private void volleyDELETEListLeave(final String accountid, final int position) {
        //load progressbar
        progressBar.setVisibility(View.VISIBLE);
        // A form POST to the delete endpoint under AppInfo.PRE_URL.
        String postURL = AppInfo.PRE_URL + "deleteleave.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, postURL,
                response -> {
                    if (response.equalsIgnoreCase(null)) {
                        progressBar.setVisibility(View.GONE);
                    }
                    //remove item
                    leaves.remove(position);
                    adapter.notifyDataSetChanged();
                    dialogDelete.dismiss();
                    progressBar.setVisibility(View.GONE);

                    Snackbar snackbar = Snackbar.make(rootView, AppInfo.successful_delete, Snackbar.LENGTH_LONG);
                    snackbar.show();

                },
                this::errorResponse)
        {
            /**
             * Passing request params
             * */
            @Override
            protected Map<String, String> getParams() {
                // eid identifies the user and accountid is the id handed to onDeleteClickListener.
                HashMap<String, String> params = new HashMap<>();
                params.put("eid", eid);
                params.put("accountid", accountid);
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Matches getParams, which Volley encodes as form fields.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Passes the error through unchanged, so errorResponse receives the original
                // subclass for its type checks.
                return volleyError;
            }
        };

        /*** Adding the string request to the queue**/
        if (requestQueue == null) {
            // The queue is created lazily, so after onDestroyView clears it, the next delete
            // builds a new one.
            requestQueue = Volley.newRequestQueue(mActivity);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSwipeProgress() {
        // Called from both load callbacks, so a swipe-refresh spinner stops on success and on
        // failure.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showSwipeProgress() {
        swipeRefresh.setRefreshing(true);
    }
}
