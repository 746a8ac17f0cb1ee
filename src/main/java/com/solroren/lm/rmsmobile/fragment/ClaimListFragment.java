/*
 * Shows a paged list of claims fetched from the server, with sort and filter dialogs whose choices
 * are kept in fields and sent with every list request. Loading starts in onCreateView and goes
 * through retrofitClaimList, which sends myParams (user id, role, page, sort and filter keys) and
 * passes the body to parseJSON, which appends rows to claimLists behind the list adapter.
 * Scrolling to the end fetches the next page. A swipe, a new sort or filter, or clearing the
 * filter resets page to 1 and empties the list first. Separate dialogs add, edit and delete WOT
 * records through Volley form posts. The filter and sort dialogs share the check icon fields, and
 * the add and edit dialogs share the form fields, so each dialog binds those fields before its
 * listeners read them.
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
import androidx.annotation.Nullable;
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
import com.solroren.lm.rmsmobile.adapter.AutoSpvAdapter;
import com.solroren.lm.rmsmobile.adapter.ClaimListAdapter;
import com.solroren.lm.rmsmobile.adapter.EmployeeAdapter;
import com.solroren.lm.rmsmobile.adapter.WarrantAdapter;
import com.solroren.lm.rmsmobile.model.ClaimList;
import com.solroren.lm.rmsmobile.model.Employee;
import com.solroren.lm.rmsmobile.model.SPV;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.google.android.material.snackbar.Snackbar;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
 * The class also acts as the BasicView that toggles the progress bar and swipe indicator, and as
 * the WarrantAdapter.DeleteButtonView that receives delete taps through deleteItem.
 */
@SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
public class ClaimListFragment extends Fragment implements WarrantAdapter.DeleteButtonView, BasicView {

    private static final String TAG = ClaimListFragment.class.getSimpleName();
    // rootView anchors Snackbars about the list, while dialogAddView and dialogEditView anchor the
    // add and edit results so those messages appear inside the open dialog.
    private View rootView, dialogAddView, dialogEditView;
    // dialog is reused by the add, edit and details dialogs, so dismissing it always affects
    // whichever of them was created last.
    private AlertDialog dialog, dialogSort,
            dialogFilter, dialogDelete;
    // The adapter is built over claimLists itself, so the list must be changed in place (clear,
    // add, remove) and followed by notifyDataSetChanged; assigning a new list to the field would
    // leave the adapter showing the old one.
    private ClaimListAdapter adapter;
    private List<ClaimList> claimLists;
    // Set in onAttach and used as the Context for dialogs, adapters, preferences and the Volley
    // queue.
    private AppCompatActivity mActivity;
    // Created lazily by getRequestQueue and stopped and set to null in onDestroyView, so a later
    // request builds a fresh queue.
    private RequestQueue requestQueue;
    // The employee id read from preferences, or "" when none is stored, and sent as "eid" with
    // every request.
    private String eid;
    // etStart, etDate and etEnd are rebound by each add or edit dialog, so the pickers, isValidate
    // and the request bodies always read the form that was opened last.
    private EditText etStart;
    private EditText etDate;
    private EditText etEnd;
    // tvSupervisorId holds the supervisor id sent as wotapprover_one. It is filled from the edit
    // arguments or from a pick in the supervisor dropdown. tvWOTId and tvWOTHtoken are bound only
    // by the edit dialog.
    private TextView tvSupervisorId, tvWOTId, tvWOTHtoken;
    private AutoCompleteTextView aSPVName, atvSPVStatus,
            atvHODStatus, atvVerification;
    // Supervisor entries appended by volleyGETListSPV. They are cleared only when an add or edit
    // dialog is cancelled.
    private ArrayList<SPV> spvs;
    // check1 to check4 are rebound by both the filter dialog and the sort dialog, so they always
    // point at the icons of whichever dialog was opened last.
    private ImageView check1, check2, check3, check4, checkVer;
    private TextView tvNamePick;
    private TextView tvDatePick;
    private RelativeLayout relativeSPVStatus, relativeHODStatus,
            relativeVerification;
    private EditText etDescription_add;
    private ImageView imageOK;
    private String employee_name;
    // Employees whose names start with the current search text. Once typing starts, the name
    // picker's item click indexes this list instead of the full one.
    private ArrayList<Employee> temps;
    // cache_* keep the text of the last applied filter choices so the filter dialog can show them
    // again. newDate is the same date in yyyy-MM-dd form and choosefilter_id is the employee id
    // that is sent. s_namesort and s_datesort are null until a sort is chosen; after that one
    // holds ASC or DESC and the other holds "".
    private String newDate, choosefilter_name, choosefilter_id,
            cache_status_spv, cache_status_hod, cache_date,
            cache_name, cache_verification, s_namesort, s_datesort;
    @BindView(R.id.ivFilter)
    ImageView ivFilter;
    @BindView(R.id.ivSort)
    ImageView ivSort;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.tvClear)
    TextView tvClear;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;
    // Starts at 1 and is sent as "page". Each response with a body adds one; swipe, setData and a
    // rebuilt view reset it to 1.
    private int page = 1;
    // When true, parseJSON reattaches the adapter before notifying it. A swipe and setData set it
    // back to false.
    private boolean isScrolled = false;
    @BindView(R.id.linearFilter)
    LinearLayout linearFilter;
    @BindView(R.id.linearSort)
    LinearLayout linearSort;
    @BindView(R.id.viewLine)
    View viewLine;
    @BindView(R.id.linearDatePicker)
    LinearLayout linearDatePicker;

    public ClaimListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here, before any view is built.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_claimlist, container, false);
        // Binding must come first, because every @BindView field used below is null until then.
        ButterKnife.bind(this, rootView);
        // Runs before retrofitClaimList because myParams reads eid and AppInfo.role.
        getSharedUserDetail();
        claimLists = new ArrayList<>();
        // A rebuilt view (refreshFragment) starts again from the first page.
        page = 1;
        spvs = new ArrayList<>();
        adapter = new ClaimListAdapter(mActivity, claimLists);
        listView.setAdapter(adapter);
        viewLine.setVisibility(View.GONE);
        linearDatePicker.setVisibility(View.GONE);
        // The load-more footer, the clear button and the no-data text start hidden; later steps
        // show them only when paging, after a filter is applied, or when the first page is empty.
        layoutLoadMore.setVisibility(View.GONE);
        tvClear.setVisibility(View.GONE);
        hideNoData();
        showProgress();
        retrofitClaimList();
        implementScroll();
        doSwipe();
        doSort();
        doFilter();
        resetFilter();
        return rootView;
    }

    private void implementScroll() {
        // With threshold 0 a load starts only when scrolling stops with the last row on screen;
        // for example, with 20 rows, last visible position 19 meets 19 >= 20 - 0 - 1 and fetches
        // the next page.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int threshold = 0;
                int count = listView.getCount();
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() >= count - threshold - 1) {
                        updateItems();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void getSharedUserDetail() {
        // Missing keys give "", so eid, employee_name and the shared AppInfo.role are never null
        // after this call. The role is written to a static field that other code can read.
        SharedPreferences shared = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
        eid = shared.getString("eid", "");
        employee_name = shared.getString("employee_name", "");
        AppInfo.role = shared.getString("role", "");
    }

    private void updateItems() {
        layoutLoadMore.setVisibility(View.VISIBLE);
        // The fetch is posted to the main thread's queue rather than run inline. Because
        // retrofitClaimList returns as soon as the call is enqueued, the footer is hidden in the
        // same posted task, before any response arrives.
        new Handler().postDelayed(() -> {
            //fetch data
            retrofitClaimList();
            //hide loading after data fetch
            layoutLoadMore.setVisibility(View.GONE);
        }, 0);
    }

    private void doSwipe() {
        // The list is emptied and page set to 1 before the request so the response replaces the
        // rows instead of appending to them. The swipe indicator stays on until
        // retrofitClaimList's callbacks or errorResponse hide it.
        swipeRefresh.setOnRefreshListener(() -> {
            isScrolled = false;
            page = 1;
            claimLists.clear();
            adapter.notifyDataSetChanged();
            retrofitClaimList();
        });
    }

    private void doSort() {
        linearSort.setOnClickListener(v -> dialogOpenSort());
    }

    private void doFilter() {
        linearFilter.setOnClickListener(v -> dialogOpenFilter());
    }

    private void resetFilter() {
        // The role "2" branch keeps cache_name, while every other role also clears the name. Both
        // paths empty newDate and choosefilter_id so paramsFilter sends "" for the date and
        // employee, then setData reloads from page 1. The sort choice is left as it is.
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
            cache_verification = null;
            newDate = "";
            choosefilter_id = "";
            tvClear.setVisibility(View.GONE);
            setData();
        });
    }

    private void turnOnSort() {
        // The green icon is shown when at least one sort field is non-null. After any sort choice
        // both fields are non-null, one of them "", so the icon stays green from then on.
        if (s_namesort == null) {
            if (s_datesort == null) {
                return;
            }
        }
        ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
    }

    private void turnOnFilter() {
        // isShown also checks the parent views, so the coloured icon is set only while the clear
        // button is actually on screen, which is after a filter has been applied.
        if (tvClear.isShown()) {
            ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
        }
    }


    private void sortNameAsc() {
        // Setting the unused sort field to "" rather than null makes paramsSort send an empty
        // order_date, and lets dialogOpenSort reach its date checks on the next open. setData then
        // reloads from page 1.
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

    private void sortDateDesc() {
        s_namesort = "";
        s_datesort = "DESC";
        dialogSort.dismiss();
        setData();
    }

    private void sortDateAsc() {
        s_namesort = "";
        s_datesort = "ASC";
        dialogSort.dismiss();
        setData();
    }

    private void errorResponse(VolleyError error) {
        // The checks run in order and the first matching type picks the message. An error of none
        // of these types shows nothing and leaves the swipe indicator as it is.
        if (error instanceof NetworkError) {
            hideSwipeProgress();
            Toast.makeText(mActivity, AppInfo.messageNetworkerror, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            hideSwipeProgress();
            Toast.makeText(mActivity, "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof AuthFailureError) {
            hideSwipeProgress();
            Toast.makeText(mActivity, "Your Token Is Expired...Please Logout And Login Back To Get New One!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof ParseError) {
            hideSwipeProgress();
            Toast.makeText(mActivity, "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof NoConnectionError) {
            hideSwipeProgress();
            Toast.makeText(mActivity, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            hideSwipeProgress();
            Toast.makeText(getActivity(),
                    "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    // The picker gives hour and minute as numbers, so they are joined as "H:m" and reparsed; for
    // example, 14 and 5 give "14:5", read as 14:05 and then formatted with AppInfo.format_time.
    // The a.m./p.m. markers some locales produce are shortened to am/pm. If parsing fails,
    // formatedDate stays null and the field is cleared.
    TimePickerDialog.OnTimeSetListener startTimeListener = (view, hourOfDay, minute, second) -> {
        String result = hourOfDay + ":" + minute;
        SimpleDateFormat sdf = new SimpleDateFormat("H:m", Locale.getDefault());
        SimpleDateFormat sdf1 = new SimpleDateFormat(AppInfo.format_time);
        String formatedDate = null;
        try {
            Date date = sdf.parse(result);
            formatedDate = sdf1.format(date);
            formatedDate = formatedDate.replace("a.m.", "am");
            formatedDate = formatedDate.replace("p.m.", "pm");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        etStart.setText(formatedDate);
        // Clears the "Field is required" error that isValidate may have set on an empty field.
        etStart.setError(null);
    };

    // Same conversion as startTimeListener, but the result goes to the end-time field.
    TimePickerDialog.OnTimeSetListener endTimeListener = (view, hourOfDay, minute, second) -> {
        String result = hourOfDay + ":" + minute;
        SimpleDateFormat sdf = new SimpleDateFormat("H:m", Locale.getDefault());
        SimpleDateFormat sdf1 = new SimpleDateFormat(AppInfo.format_time);
        String formatedDate = null;
        try {
            Date date = sdf.parse(result);
            formatedDate = sdf1.format(date);
            formatedDate = formatedDate.replace("a.m.", "am");
            formatedDate = formatedDate.replace("p.m.", "pm");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        etEnd.setText(formatedDate);
        etEnd.setError(null);
    };

    private void dialogOpenFilter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The filter dialog's views are kept in fields because the picker, checkIcon and
        // applyFilter helpers read them later. They are rebound on every open, so those helpers
        // always work on the newest dialog.
        View view = getLayoutInflater().inflate(R.layout.dialog_filter_exceptional, null);
        RelativeLayout relativeName = view.findViewById(R.id.relativeName);
        RelativeLayout relativeDate = view.findViewById(R.id.relativeDate);
        relativeSPVStatus = view.findViewById(R.id.relativeSPVStatus);
        relativeHODStatus = view.findViewById(R.id.relativeHODStatus);
        relativeVerification = view.findViewById(R.id.relativeExceptionalType);
        check1 = view.findViewById(R.id.check1);
        check2 = view.findViewById(R.id.check2);
        check3 = view.findViewById(R.id.check3);
        check4 = view.findViewById(R.id.check4);
        checkVer = view.findViewById(R.id.checkType);
        atvSPVStatus = view.findViewById(R.id.autoSPVStatus);
        atvHODStatus = view.findViewById(R.id.autoHODStatus);
        atvVerification = view.findViewById(R.id.autoType);
        tvNamePick = view.findViewById(R.id.tvNamePick);
        tvDatePick = view.findViewById(R.id.tvDatePick);
        TextView tvType = view.findViewById(R.id.tvExceptionalType);
        ImageView buttonCross = view.findViewById(R.id.buttonCross);
        imageOK = view.findViewById(R.id.buttonOK);
        builder.setView(view);
        dialogFilter = builder.create();
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();
        // Role "2" hides the name filter, which matches checkIcon skipping the name and
        // namePickerFilter offering only one entry for that role.
        if (AppInfo.role.equals("2")) {
            relativeName.setVisibility(View.GONE);
        }
        tvType.setText(R.string.title_verification);
        // dialog dismiss
        dialogFilter.setOnDismissListener(dialog -> turnOnFilter());
        //Call list employee from json to fetch name modal
        retrofitLoadEmployee();
        //function to check item are filled or not
        checkIcon();
        //Spv status are Generate to relativeSPV status
        setSPVData();
        //hod status are Generate to relativehod status
        setHODData();
        setVerificationItems();
        // Call dialog candidate name
        namePickerFilter(relativeName);
        // Call Date picker for date filter
        datePickerFilter(relativeDate);
        // Call dropdown for verification filter
        verificationPickerFilter();
        // Call dialog after pick for item spv status filter
        spvstatusPickerFilter();
        // Call dialog after pick for item hod status filter
        hodstatusPickerFilter();
        buttonCross.setOnClickListener(v -> dialogFilter.cancel());
        // Registers the OK handler last, once every field it reads has been bound.
        applyFilter();
    }

    private void applyFilter() {
        //Store the picked filter values and reload the list
        imageOK.setOnClickListener(view -> {
            String textNamePick = tvNamePick.getText().toString();
            String textDatePick = tvDatePick.getText().toString();
            String textSPVPick = atvSPVStatus.getText().toString();
            String textHODPick = atvHODStatus.getText().toString();
            String textVerification = atvVerification.getText().toString();

            // The dropdown shows the short label "Waiting", while paramsFilter matches only
            // "Waiting approval", so the label is expanded before it is cached.
            if (textSPVPick.equals("Waiting")) {
                textSPVPick = "Waiting approval";
            }
            if (textHODPick.equals("Waiting")) {
                textHODPick = "Waiting approval";
            }
            // Both formats use the default locale, which matches datePickerFilter's "dd MMM yyyy"
            // output, so the picked text parses back; for example, "01 Jan 1900" becomes
            // "1900-01-01".
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            if (!TextUtils.isEmpty(textDatePick)) {
                newDate = null;
                try {
                    Date oneWayTripDate = inputFormat.parse(textDatePick);
                    newDate = outputFormat.format(oneWayTripDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty date is stored as the "01 Jan 1900" marker. checkIcon hides the date
                // tick for it, and paramsFilter sends "" for its yyyy-MM-dd form, so no date
                // filter applies.
                textDatePick = "01 Jan 1900";
                try {
                    Date oneWayTripDate = inputFormat.parse("01 Jan 1900");
                    newDate = outputFormat.format(oneWayTripDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Each cache is only overwritten by non-empty text, so emptying a field in the dialog
            // keeps the older cached value; only the clear button resets them.
            if (!TextUtils.isEmpty(textNamePick)) {
                cache_name = textNamePick;
            }
            if (!TextUtils.isEmpty(textDatePick)) {
                cache_date = textDatePick;
            }
            if (!TextUtils.isEmpty(textSPVPick)) {
                cache_status_spv = textSPVPick;
            }
            if (!TextUtils.isEmpty(textHODPick)) {
                cache_status_hod = textHODPick;
            }
            if (!TextUtils.isEmpty(textVerification)) {
                cache_verification = textVerification;
            }
            dialogFilter.dismiss();
            // The clear button is shown after any apply, even one where nothing was picked.
            tvClear.setVisibility(View.VISIBLE);
            setData();
        });
    }

    private void setVerificationItems() {
        // A threshold of 1 lets the dropdown filter after a single typed character. The four
        // labels are the only values paramsFilter turns into filter_verification codes 0 to 3.
        atvVerification.setThreshold(1);
        String[] statusspv = new String[]{
                "No", "Yes", "Need Revision", "Revised"
        };
        ArrayAdapter<String> adaptertypeverif = new ArrayAdapter<String>
                (mActivity, android.R.layout.simple_spinner_dropdown_item, statusspv);
        atvVerification.setAdapter(adaptertypeverif);
        // Picking an entry hides the keyboard and marks the field as filled with its tick.
        atvVerification.setOnItemClickListener((parent, view, position1, id) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            checkVer.setVisibility(View.VISIBLE);
        });

    }

    private void verificationPickerFilter() {
        // Tapping the row or the field itself opens the full dropdown (when it is not already
        // open) and hides the keyboard, so the value is usually chosen from the list rather than
        // typed.
        relativeVerification.setOnClickListener(v -> {
            if (!atvVerification.isPopupShowing()) {
                atvVerification.showDropDown();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

        atvVerification.setOnClickListener(v -> {
            if (!atvVerification.isPopupShowing()) {
                atvVerification.showDropDown();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });
    }

    private void checkIcon() {
        // Only cached values are written back into the dialog. A null cache just hides the tick
        // and leaves the field as the layout created it.
        if (!AppInfo.role.equals("2")) {
            if (cache_name != null) {
                tvNamePick.setText(cache_name);
                check1.setVisibility(View.VISIBLE);
            } else {
                check1.setVisibility(View.GONE);
            }
        }

        if (cache_date != null) {
            // The "01 Jan 1900" marker stands for no date, so it is neither shown nor ticked.
            if (!cache_date.equals("01 Jan 1900")) {
                tvDatePick.setText(cache_date);
                check2.setVisibility(View.VISIBLE);
            } else {
                check2.setVisibility(View.GONE);
            }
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

        if (cache_verification != null) {
            atvVerification.setText(cache_verification);
            checkVer.setVisibility(View.VISIBLE);
        } else {
            checkVer.setVisibility(View.GONE);
        }
    }

    private void dialogAddWOT() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Rebinds the shared form fields to this dialog, so isValidate and volleyPOSTWarrant read
        // what is typed here.
        dialogAddView = getLayoutInflater().inflate(R.layout.dialog_add_otwarrant, null);
        TextView title = dialogAddView.findViewById(R.id.titleMenu);
        title.setText("Add WOT");
        View titleLine = dialogAddView.findViewById(R.id.titleLine);
        titleLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.green_grab));
        ImageView imageCross = dialogAddView.findViewById(R.id.imageCross);
        ImageView imageDate = dialogAddView.findViewById(R.id.imageDate);
        ImageView imageStart = dialogAddView.findViewById(R.id.imageStart);
        ImageView imageEnd = dialogAddView.findViewById(R.id.imageEnd);
        ImageView imageDone = dialogAddView.findViewById(R.id.imageCheck);
        ImageView imageBack = dialogAddView.findViewById(R.id.ivBack);
        etDate = dialogAddView.findViewById(R.id.etDate);
        etStart = dialogAddView.findViewById(R.id.etStartTime);
        etEnd = dialogAddView.findViewById(R.id.etEndTime);
        etDescription_add = dialogAddView.findViewById(R.id.etDescription);
        tvSupervisorId = dialogAddView.findViewById(R.id.tvSupervisorId);
        aSPVName = dialogAddView.findViewById(R.id.actSupervisorName);
        aSPVName.setThreshold(1);
        builder.setView(dialogAddView);

        dialog = builder.create();
        // The window gets a tinted translucent background instead of the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5A0D1426")));
        dialog.show();
        // Resizing for the soft keyboard keeps the lower fields and the done button reachable
        // while typing.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Only a cancel (the back arrow or the back key) empties spvs; closing with the cross
        // button dismisses the dialog and keeps them.
        dialog.setOnCancelListener(dialog -> spvs.clear());
        imageDate.setOnClickListener(v -> datePicker());
        etDate.setOnClickListener(v -> datePicker());
        imageStart.setOnClickListener(v -> timePicker1());
        etStart.setOnClickListener(v -> timePicker1());
        imageEnd.setOnClickListener(v -> timePicker2());
        etEnd.setOnClickListener(v -> timePicker2());
        imageBack.setOnClickListener(v -> dialog.cancel());
        imageCross.setOnClickListener(v -> {
            dialog.dismiss();
            hideProgress();
        });
        // Nothing is sent unless every field passes isValidate; the dialog stays open until the
        // response reports success.
        imageDone.setOnClickListener(v -> {
            if (isValidate()) {
                volleyPOSTWarrant();
            }
        });
    }

    // position is the row index in claimLists at the time of the tap, and the delete response
    // removes that index, so the list must not change in between.
    private void dialogDeleteWOT(int position, String accountid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        TextView no = view.findViewById(R.id.No);
        TextView yes = view.findViewById(R.id.Yes);
        builder.setView(view);

        dialogDelete = builder.create();
        dialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogDelete.show();
        no.setOnClickListener(view1 -> dialogDelete.cancel());
        yes.setOnClickListener(v -> volleyDeleteWOT(accountid, position));
    }

    private void dialogEditWOT(String accountid, String date, String start, String end,
                               String desc, String spvname, String spvid, String htoken) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The edit dialog uses the same layout as the add dialog and rebinds the same shared
        // fields, and it also binds the record id and token views that volleyEditWarrant reads.
        dialogEditView = getLayoutInflater().inflate(R.layout.dialog_add_otwarrant, null);
        TextView title = dialogEditView.findViewById(R.id.titleMenu);
        title.setText("Update WOT");
        View titleLine = dialogEditView.findViewById(R.id.titleLine);
        titleLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.orange_line));
        ImageView imageCross = dialogEditView.findViewById(R.id.imageCross);
        ImageView imageDate = dialogEditView.findViewById(R.id.imageDate);
        ImageView imageStart = dialogEditView.findViewById(R.id.imageStart);
        ImageView imageEnd = dialogEditView.findViewById(R.id.imageEnd);
        ImageView imageDone = dialogEditView.findViewById(R.id.imageCheck);
        ImageView imageBack = dialogEditView.findViewById(R.id.ivBack);
        etDate = dialogEditView.findViewById(R.id.etDate);
        etStart = dialogEditView.findViewById(R.id.etStartTime);
        etEnd = dialogEditView.findViewById(R.id.etEndTime);
        etDescription_add = dialogEditView.findViewById(R.id.etDescription);
        tvSupervisorId = dialogEditView.findViewById(R.id.tvSupervisorId);
        aSPVName = dialogEditView.findViewById(R.id.actSupervisorName);
        aSPVName.setThreshold(1);
        tvWOTId = dialogEditView.findViewById(R.id.tvWOTId);
        tvWOTHtoken = dialogEditView.findViewById(R.id.tvWOThtoken);
        builder.setView(dialogEditView);

        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Fetches supervisors for the name dropdown. Each call appends to spvs, which is emptied
        // only when this dialog is cancelled.
        volleyGETListSPV();
        dialog.setOnCancelListener(dialog -> spvs.clear());
        // The fields are filled after show(), so isValidate and volleyEditWarrant see the existing
        // record until the user changes it.
        etDate.setText(date);
        etStart.setText(start);
        etEnd.setText(end);
        etDescription_add.setText(desc);
        tvSupervisorId.setText(spvid);
        aSPVName.setText(spvname);
        tvWOTId.setText(accountid);
        tvWOTHtoken.setText(htoken);
        imageCross.setOnClickListener(v -> {
            dialog.dismiss();
            progressBar.setVisibility(View.GONE);
        });
        imageBack.setOnClickListener(v -> {
            dialog.cancel();
            progressBar.setVisibility(View.GONE);
        });
        imageDate.setOnClickListener(v -> datePicker());
        etDate.setOnClickListener(v -> datePicker());
        imageStart.setOnClickListener(v -> timePicker1());
        etStart.setOnClickListener(v -> timePicker1());
        imageEnd.setOnClickListener(v -> timePicker2());
        etEnd.setOnClickListener(v -> timePicker2());
        imageDone.setOnClickListener(v -> {
            if (isValidate()) {
                volleyEditWarrant();
            }
        });
    }

    private void dialogOpenDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = getLayoutInflater().inflate(R.layout.dialog_open_details, null);
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }

    private void dialogOpenSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = getLayoutInflater().inflate(R.layout.dialog_sort, null);
        // Rebinds check1 to check4 to the sort dialog's icons: 1 for name ascending, 2 for name
        // descending, 3 for date descending and 4 for date ascending.
        check1 = view.findViewById(R.id.check1);
        check2 = view.findViewById(R.id.check2);
        check3 = view.findViewById(R.id.check3);
        check4 = view.findViewById(R.id.check4);
        TextView nameasc = view.findViewById(R.id.tvNameAsc);
        TextView namedesc = view.findViewById(R.id.tvNameDesc);
        TextView dateasc = view.findViewById(R.id.tvDateAscending);
        TextView datedesc = view.findViewById(R.id.tvDateDescending);
        builder.setView(view);
        dialogSort = builder.create();
        dialogSort.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogSort.show();
        // With both fields null no sort has been chosen, so all ticks are hidden. After a date
        // sort s_namesort is "", which is not null, so the else branch falls through the name
        // checks to the date checks.
        if (s_namesort == null) {
            if (s_datesort == null) {
                check1.setVisibility(View.GONE);
                check2.setVisibility(View.GONE);
                check3.setVisibility(View.GONE);
                check4.setVisibility(View.GONE);
            }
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

        // Dismissal, by a choice or by a cancel, runs turnOnSort to update the toolbar icon.
        dialogSort.setOnDismissListener(dialog -> turnOnSort());

        dialogSort.setOnCancelListener(dialogInterface -> hideProgress());

        nameasc.setOnClickListener(v -> sortNameAsc());
        namedesc.setOnClickListener(v -> sortNameDesc());
        dateasc.setOnClickListener(v -> sortDateDesc());
        datedesc.setOnClickListener(v -> sortDateAsc());
    }

    private void spvstatusPickerFilter() {
        relativeSPVStatus.setOnClickListener(v -> {
            if (!atvSPVStatus.isPopupShowing()) {
                atvSPVStatus.showDropDown();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        });

        atvSPVStatus.setOnClickListener(v -> {
            if (!atvSPVStatus.isPopupShowing()) {
                atvSPVStatus.showDropDown();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });
    }

    private void hodstatusPickerFilter() {
        relativeHODStatus.setOnClickListener(v -> {
            if (!atvHODStatus.isPopupShowing()) {
                atvHODStatus.showDropDown();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

        atvHODStatus.setOnClickListener(v -> {
            if (!atvHODStatus.isPopupShowing()) {
                atvHODStatus.showDropDown();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });
    }

    private void timePicker1() {
        Calendar calendar = Calendar.getInstance();
        // The last argument selects 24-hour mode, and the picker opens at the current time.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(startTimeListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true);
        timePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        timePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    private void timePicker2() {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(endTimeListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true);
        timePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        timePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    private void datePicker() {
        DatePickerDialog.OnDateSetListener listener = (view12, year, monthOfYear, dayOfMonth) -> {
            // The picker reports a zero-based month, so 1 is added before building the "yyyy-M-d"
            // text that sdf parses.
            int month = monthOfYear + 1;
            String result = year + "-" + month + "-" + dayOfMonth;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
            // The form shows the full month name ("dd MMMM yyyy"). The filter picker instead uses
            // the short "dd MMM yyyy" form that applyFilter parses.
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            String formatedDate = null;
            try {
                Date date = sdf.parse(result);
                formatedDate = sdf1.format(date);
                etDate.setText(formatedDate);
                etDate.setError(null);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };

        Calendar now = Calendar.getInstance();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog =
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        listener,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        datePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    private void datePickerFilter(RelativeLayout relativeDate) {
        // The call resolves to the no-argument overload, which opens the date picker.
        relativeDate.setOnClickListener(v -> datePickerFilter());
    }

    private void datePickerFilter() {
        DatePickerDialog.OnDateSetListener listener = (view, year, monthOfYear, dayOfMonth) -> {
            int month = monthOfYear + 1;
            String result = year + "-" + month + "-" + dayOfMonth;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
            // This output format must match the input format in applyFilter, or the picked date
            // fails to parse and no date filter is sent.
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
            String formatedDate = null;
            try {
                Date date = sdf.parse(result);
                formatedDate = sdf1.format(date);
                tvDatePick.setText(formatedDate);
                // The tick is set here directly because the date field has no dropdown listener to
                // set it.
                check2.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };

        Calendar now = Calendar.getInstance();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog =
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        listener,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        datePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    private void namePickerFilter(RelativeLayout relativeName) {
        // tvNamePick has the static type TextView, so this resolves to the overload that opens the
        // name picker, not to this RelativeLayout overload.
        relativeName.setOnClickListener(view -> namePickerFilter(tvNamePick));
    }

    private boolean isValidate() {
        // Every field is checked instead of stopping at the first empty one, so all missing fields
        // show their error together. The supervisor check uses the typed name, not the id.
        boolean validated = true;
        String stDate = etDate.getText().toString();
        String stStart = etStart.getText().toString();
        String stEnd = etEnd.getText().toString();
        String stDesc = etDescription_add.getText().toString();
        String stSPV = aSPVName.getText().toString();
        if (stDate.length() <= 0) {
            validated = false;
            etDate.setError("Field is required");
        }

        if (stStart.length() <= 0) {
            validated = false;
            etStart.setError("Field is required");
        }

        if (stEnd.length() <= 0) {
            validated = false;
            etEnd.setError("Field is required");
        }

        if (stDesc.length() <= 0) {
            validated = false;
            etDescription_add.setError("Field is required");
        }

        if (stSPV.length() <= 0) {
            validated = false;
            aSPVName.setError("Field is required");
        }
        return validated;
    }

    // Detaching and re-attaching the same instance runs onCreateView again, which builds a new
    // list and adapter and makes a new first request from page 1. Fields such as the sort and
    // filter choices keep their current values.
    private void refreshFragment() {
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    // Builds the pick list from the employee JSON that retrofitLoadEmployee stored under
    // "LISTNAME"/"list". If nothing is stored, the empty string fails to parse, the JSONException
    // is caught, and the list stays empty.
    private void namePickerFilter(TextView tvNamePick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = getLayoutInflater().inflate(R.layout.dialog_after_namepick, null);
        ListView listView = view.findViewById(R.id.listviewName);
        EditText etcari = view.findViewById(R.id.etSearchName);
        ArrayList<Employee> item = new ArrayList<>();
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
        String jsonpref = sharedPreferences.getString("list", "");
        if (AppInfo.role.equals("2")) {
            try {
                JSONArray jsonArray = new JSONArray(jsonpref);
                // For role "2" only the first stored entry is loaded. An empty array makes get(0)
                // throw a JSONException, which is caught, leaving the list empty.
                for (int j = 0; j < 1; j++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(j);
                    String s_name = jsonObject.getString("name");
                    String s_id = jsonObject.getString("id");
                    Employee employee = new Employee();
                    employee.setE_id(s_id);
                    employee.setE_name(s_name);
                    item.add(employee);
                    listView.setAdapter(new EmployeeAdapter(mActivity, item));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray(jsonpref);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(j);
                    String s_name = jsonObject.getString("name");
                    String s_id = jsonObject.getString("id");
                    Employee employee = new Employee();
                    employee.setE_id(s_id);
                    employee.setE_name(s_name);
                    item.add(employee);
                    listView.setAdapter(new EmployeeAdapter(mActivity, item));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        builder.setView(view);
        AlertDialog dialogAfter = builder.create();
        dialogAfter.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogAfter.show();
        // When the search field gets focus, the keyboard is forced visible for this dialog.
        etcari.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                dialogAfter.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        etcari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The typed text is matched as a case-insensitive prefix of each name; for
                // example, "an" keeps "Anna" but not "Joan". Names shorter than the text are
                // skipped, so substring never runs past the end of a name.
                temps = new ArrayList<>();
                temps.clear();
                String tmp = etcari.getText().toString().toLowerCase();
                for (int i = 0; i < item.size(); i++) {
                    String name = item.get(i).getE_name();
                    if (tmp.length() <= name.length()) {
                        if (tmp.equalsIgnoreCase(name.substring(0, tmp.length()))) {
                            temps.add(item.get(i));
                            EmployeeAdapter autoEmpAdapter = new EmployeeAdapter(mActivity, temps);
                            listView.setAdapter(autoEmpAdapter);
                        }
                    }
                }
                // No match: clear the list so stale rows can't be picked
                if (temps.isEmpty()) {
                    listView.setAdapter(new EmployeeAdapter(mActivity, temps));
                }
                if (temps != null) {
                    // Once typing starts, the click handler is replaced so the tapped position
                    // indexes temps, the filtered list now shown, instead of the full item list.
                    listView.setOnItemClickListener((adapterView, view1, position, id) -> {
                        choosefilter_name = temps.get(position).getE_name();
                        choosefilter_id = temps.get(position).getE_id();
                        tvNamePick.setText(choosefilter_name);
                        check1.setVisibility(View.VISIBLE);
                        dialogAfter.dismiss();
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Before any typing, the list shows item, so positions index it directly. The picked id is
        // what paramsFilter later sends as filter_employee.
        listView.setOnItemClickListener((adapterView, view1, position, id) -> {
            choosefilter_name = item.get(position).getE_name();
            choosefilter_id = item.get(position).getE_id();
            tvNamePick.setText(choosefilter_name);
            check1.setVisibility(View.VISIBLE);
            dialogAfter.dismiss();
        });
    }

    private void retrofitLoadEmployee() {
        HashMap<String, String> map = new HashMap<>();
        map.put("employee_list", "true");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The raw response body is cached as text, and namePickerFilter parses it later. A missing
        // body or a failure leaves the earlier cached list in place.
        Call<ResponseBody> call = apiInterface.fetchFakeResponse(map);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    return;
                }
                try {
                    String data = new String(response.body().bytes());
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("list", data);
                    // apply writes to disk in the background; the in-memory preferences already
                    // hold the new list, so a picker opened right after reads it.
                    editor.apply();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    // A new map is built for each list request, so it always carries the current page number and
    // the current sort and filter fields. Every key is present, with "" where nothing is chosen.
    private HashMap<String, String> myParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("eid", eid);
        map.put("accountrole", AppInfo.role);
        map.put("isarchive", "");
        map.put("reject", "");
        map.put("page", String.valueOf(page));
        paramsSort(map);
        paramsFilter(map);
        return map;
    }

    private void paramsFilter(HashMap<String, String> map) {
        // An empty choosefilter_id (after clear) is sent as "", which means the same as null here.
        if (choosefilter_id == null) {
            map.put("filter_employee", "");
        } else {
            map.put("filter_employee", choosefilter_id);
        }
        if (newDate != null) {
            // The "1900-01-01" marker from applyFilter becomes "", so an unset date never filters.
            if (!newDate.equals("1900-01-01")) {
                map.put("filter_date", newDate);
            } else {
                map.put("filter_date", "");
            }
        } else {
            map.put("filter_date", "");
        }
        if (cache_status_spv == null) {
            map.put("filter_status_spv", "");
        } else {
            // Only the three known labels are mapped (Waiting approval to 1, Rejected to 0,
            // Approved to 2). Any other cached text adds no filter_status_spv key at all.
            if (cache_status_spv.equals("Waiting approval")) {
                map.put("filter_status_spv", "1");
            }
            if (cache_status_spv.equals("Rejected")) {
                map.put("filter_status_spv", "0");
            }
            if (cache_status_spv.equals("Approved")) {
                map.put("filter_status_spv", "2");
            }
        }
        if (cache_status_hod == null) {
            map.put("filter_status_hod", "");
        } else {
            // Uses the same label-to-code mapping as the supervisor status above.
            if (cache_status_hod.equals("Waiting approval")) {
                map.put("filter_status_hod", "1");
            }
            if (cache_status_hod.equals("Rejected")) {
                map.put("filter_status_hod", "0");
            }
            if (cache_status_hod.equals("Approved")) {
                map.put("filter_status_hod", "2");
            }

        }
        if (cache_verification == null) {
            map.put("filter_verification", "");
        } else {
            // The verification labels map in dropdown order: No to 0, Yes to 1, Need Revision to
            // 2, Revised to 3. Other text adds no key.
            if (cache_verification.equals("No")) {
                map.put("filter_verification", "0");
            }

            if (cache_verification.equals("Yes")) {
                map.put("filter_verification", "1");
            }
            if (cache_verification.equals("Need Revision")) {
                map.put("filter_verification", "2");
            }
            if (cache_verification.equals("Revised")) {
                map.put("filter_verification", "3");
            }
        }
    }

    private void paramsSort(HashMap<String, String> map) {
        // null means no sort was ever chosen; either way the server receives the key, empty or
        // ASC/DESC.
        if (s_namesort == null) {
            map.put("order_employee", "");
        } else {
            map.put("order_employee", s_namesort);
        }
        if (s_datesort == null) {
            map.put("order_date", "");
        } else {
            map.put("order_date", s_datesort);
        }
    }

    private void retrofitClaimList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.loadClaim(myParams());
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Both indicators are hidden on every outcome, because a first load, a swipe or a
                // page load could each have shown one.
                hideProgress();
                hideSwipeProgress();
                // page advances as soon as a response with a body arrives, before parsing, so the
                // next scroll asks for the following page even if this body could not be read or
                // parsed. An error status or onFailure leaves page unchanged, so a failed page is
                // requested again.
                if (response.body() == null) {
                    return;
                }
                page++;
                try {
                    String data = new String(response.body().bytes());
                    parseJSON(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgress();
                hideSwipeProgress();
                // A failure leaves the list as it was, so earlier pages stay visible.
                Snackbar.make(rootView, "Check your network / please try again ", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void parseJSON(String response1) {
        try {
            // The body is a JSON array of objects. The value of each object's "Rows" entry, taken
            // as text, is parsed again as the array of claim rows.
            JSONArray jsonArray = new JSONArray(response1);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = (JSONObject) jsonArray.get(i);
                String rows = c.getString("Rows");
                JSONArray jsonArray1 = new JSONArray(rows);
                // page was already advanced, so 2 means the first page came back empty
                if (jsonArray1.length() == 0 && page == 2) {
                    tvNoData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    // Any later page, even an empty one, keeps the list visible, so a short final
                    // page does not show the no-data text.
                    listView.setVisibility(View.VISIBLE);
                }
                for (int j = 0; j < jsonArray1.length(); j++) {
                    // Each row's keys are copied into a ClaimList. A missing key throws a
                    // JSONException that ends the whole parse, so rows added before it stay in the
                    // list and the rest are dropped.
                    JSONObject jsonObject = (JSONObject) jsonArray1.get(j);
                    String s_name = jsonObject.getString("col1");
                    String s_claimdate = jsonObject.getString("col2");
                    String s_type = jsonObject.getString("col11");
                    String s_value = jsonObject.getString("col9");
                    String s_desc = jsonObject.getString("col5");
                    String s_last_update = jsonObject.getString("last_update");
                    String s_submit_date = jsonObject.getString("submit_date");
                    String s_app_one = jsonObject.getString("app_one");
                    String s_app_two = jsonObject.getString("app_two");
                    String s_app_one_status = jsonObject.getString("app_one_status");
                    String s_app_two_status = jsonObject.getString("app_two_status");
                    String s_app_one_remark = jsonObject.getString("app_one_remark");
                    String s_app_two_remark = jsonObject.getString("app_two_remark");
                    String s_nik = jsonObject.getString("nik");
                    ClaimList claimList = new ClaimList();
                    claimList.setName(s_name);
                    claimList.setClaim_date(s_claimdate);
                    claimList.setVerified(s_type);
                    claimList.setValue(s_value);
                    claimList.setDesc(s_desc);
                    claimList.setRevision(s_last_update);
                    claimList.setSubmit(s_submit_date);
                    claimList.setSpv(s_app_one);
                    claimList.setHod(s_app_two);
                    claimList.setSpv_status(s_app_one_status);
                    claimList.setHod_status(s_app_two_status);
                    claimList.setSpv_statuson(s_app_one_remark);
                    claimList.setHod_statuson(s_app_two_remark);
                    claimList.setNik(s_nik);
                    claimLists.add(claimList);
                    if (isScrolled) {
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        isScrolled = true;
                    } else {
                        // The adapter is notified after each appended row, so the list redraws as
                        // rows arrive.
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void hideNoData() {
        if (tvNoData.isShown()) {
            tvNoData.setVisibility(View.GONE);
        }
    }

    private void setData() {
        // Shared reset for sort, filter and clear actions: hide the no-data text, empty the list
        // and refresh the adapter, then load page 1 with the current myParams.
        hideNoData();
        isScrolled = false;
        page = 1;
        claimLists.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        retrofitClaimList();
    }

    private void setSPVData() {
        atvSPVStatus.setThreshold(1);
        // "Waiting" is shown here and expanded to "Waiting approval" in applyFilter before it
        // reaches paramsFilter.
        String[] statusspv = new String[]{
                "Approved", "Rejected", "Waiting"
        };
        ArrayAdapter<String> adapterTicketStatus = new ArrayAdapter<String>
                (mActivity, android.R.layout.simple_spinner_dropdown_item, statusspv);
        atvSPVStatus.setAdapter(adapterTicketStatus);
        // Choosing a status hides the keyboard and shows this field's tick.
        atvSPVStatus.setOnItemClickListener((parent, view, position1, id) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            check3.setVisibility(View.VISIBLE);
        });

    }

    private void setHODData() {
        atvHODStatus.setThreshold(1);
        String[] statusspv = new String[]{
                "Approved", "Rejected", "Waiting"
        };
        ArrayAdapter<String> adapterTicketStatus = new ArrayAdapter<String>
                (mActivity, android.R.layout.simple_spinner_dropdown_item, statusspv);
        atvHODStatus.setAdapter(adapterTicketStatus);
        atvHODStatus.setOnItemClickListener((parent, view, position1, id) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            check4.setVisibility(View.VISIBLE);
        });
    }

    private void volleyGETListSPV() {
        // Posts spv_list=true to the data endpoint; the response is expected to be a JSON array of
        // objects with "id" and "name".
        String urlJsonObj = AppInfo.PRE_URL + "jqx_api_getdata.php";
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, urlJsonObj, response -> {
            if (response.equalsIgnoreCase(null)) {
                progressBar.setVisibility(View.GONE);
            }
            try {
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = (JSONObject) jsonArray.get(i);
                    String id = c.getString("id");
                    String name = c.getString("name");
                    SPV spv = new SPV();
                    spv.setId(id);
                    spv.setName(name);
                    spvs.add(spv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is set even if parsing failed part-way, so the dropdown shows whatever
            // entries were appended before the failure.
            AutoSpvAdapter autoEmpAdapter = new AutoSpvAdapter(getContext(), R.layout.row_auto, spvs);
            aSPVName.setAdapter(autoEmpAdapter);
            aSPVName.setOnItemClickListener((parent, view, position, id) -> {
                SPV spv = spvs.get(position);
                // Picking a name stores its id in the hidden view that the request bodies send as
                // wotapprover_one.
                tvSupervisorId.setText(spv.getId());
            });

        }, this::errorResponse) {

            @Override
            public String getBodyContentType() {
                // Matches the way Volley encodes the getParams map into the body, as a form.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("spv_list", "true");
                return params;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // The error is passed to errorResponse as is, so its type still selects the
                // message there.
                return volleyError;
            }
        };

        getRequestQueue().add(request);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void volleyPOSTWarrant() {
        progressBar.setVisibility(View.VISIBLE);
        // Creates a WOT record. The server's JSON reply carries a "sudahada" field, and only the
        // text "false" counts as success; anything else shows AppInfo.already_notif inside the
        // still-open dialog.
        StringRequest request = new StringRequest(Request.Method.POST, AppInfo.PRE_URL + "savecreatewot.php", response -> {
            progressBar.setVisibility(View.GONE);
            if (response.equalsIgnoreCase(null)) {
                progressBar.setVisibility(View.GONE);
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                String already = jsonObject.getString("sudahada");
                if (Objects.equals(already, "false")) {
                    // On success, refreshFragment rebuilds the view and reloads page 1, and the
                    // add dialog is then closed.
                    refreshFragment();
                    dialog.dismiss();
                    Snackbar.make(rootView, AppInfo.successful_add, Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(dialogAddView, AppInfo.already_notif, Snackbar.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, this::errorResponse) {
            @Override
            public String getBodyContentType() {
                String contentType = "application/x-www-form-urlencoded; charset=UTF-8";
                return contentType;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String date = etDate.getText().toString();
                String start = etStart.getText().toString();
                String end = etEnd.getText().toString();
                String desc = etDescription_add.getText().toString();
                String spv = tvSupervisorId.getText().toString();
                params.put("eid", eid);
                params.put("accountrole", AppInfo.role);
                params.put("e_name", employee_name);
                params.put("wotdate", date);
                params.put("wotstart", start);
                params.put("wotending", end);
                params.put("wotdesc", desc);
                params.put("wotapprover_one", spv);
                params.put("wotapprover_two", "");
                params.put("wotby", "");
                params.put("wotdateold", "");
                params.put("fileInput2", "");
                params.put("hwotid", "");
                // "new" with an empty hwotid marks this as a create; volleyEditWarrant sends
                // "update" with the record id instead.
                params.put("exetype", "new");
                return params;
            }
        };
        getRequestQueue().add(request);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void volleyEditWarrant() {
        progressBar.setVisibility(View.VISIBLE);
        // Updates an existing WOT through the same endpoint and uses the same "sudahada" reply
        // check as volleyPOSTWarrant.
        StringRequest request = new StringRequest(Request.Method.POST, AppInfo.PRE_URL + "savecreatewot.php", response -> {
            progressBar.setVisibility(View.GONE);
            if (response.equalsIgnoreCase(null)) {
                progressBar.setVisibility(View.GONE);
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                String already = jsonObject.getString("sudahada");
                if (Objects.equals(already, "false")) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    refreshFragment();
                    Snackbar.make(rootView, AppInfo.successful_update, Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(dialogEditView, AppInfo.already_notif, Snackbar.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, this::errorResponse) {
            @Override
            public String getBodyContentType() {
                String contentType = "application/x-www-form-urlencoded; charset=UTF-8";
                return contentType;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String hid = tvWOTId.getText().toString();
                // The record id is sent as its MD5 hex digest in hwotid, alongside the htoken
                // loaded into the edit dialog.
                String hidMd5 = MD5(hid);
                String date = etDate.getText().toString();
                String start = etStart.getText().toString();
                String end = etEnd.getText().toString();
                String desc = etDescription_add.getText().toString();
                String spv = tvSupervisorId.getText().toString();
                String htoken = tvWOTHtoken.getText().toString();
                params.put("eid", eid);
                params.put("accountrole", AppInfo.role);
                params.put("e_name", employee_name);
                params.put("wotdate", date);
                params.put("wotstart", start);
                params.put("wotending", end);
                params.put("wotdesc", desc);
                params.put("wotapprover_one", spv);
                params.put("wotapprover_two", "");
                params.put("htoken", htoken);
                // For an update, wotby carries the current employee id, where a create sends it
                // empty.
                params.put("wotby", eid);
                params.put("fileInput2", "");
                params.put("hwotid", hidMd5);
                params.put("exetype", "update");
                return params;
            }
        };
        getRequestQueue().add(request);
    }

    private void volleyDeleteWOT(String accountid, int position) {
        showProgress();
        // Posts eid and accountid to the delete endpoint. Any successful reply, whatever its body,
        // removes the row at position from claimLists and closes the confirm dialog.
        StringRequest request = new StringRequest(Request.Method.POST, AppInfo.PRE_URL + "deletewot.php", response -> {
            hideProgress();
            claimLists.remove(position);
            adapter.notifyDataSetChanged();
            dialogDelete.dismiss();
            progressBar.setVisibility(View.GONE);
            Snackbar.make(rootView, AppInfo.successful_delete, Snackbar.LENGTH_SHORT).show();
        }, this::errorResponse) {
            @Override
            public String getBodyContentType() {
                String contentType = "application/x-www-form-urlencoded; charset=UTF-8";
                return contentType;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("eid", eid);
                params.put("accountid", accountid);
                return params;
            }
        };
        getRequestQueue().add(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue when the view goes away keeps pending responses from touching views
        // that no longer exist. Setting it to null makes getRequestQueue build a new queue for the
        // next view.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    private RequestQueue getRequestQueue() {
        // Created on first use, so Volley requests get a queue even after onDestroyView dropped
        // the last one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mActivity);
        }
        return requestQueue;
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

    // Returns the MD5 digest of the text as 32 lowercase hex characters, or null if the platform
    // has no MD5 provider. getBytes uses the platform default charset.
    public String MD5(String data) {
        try {
            byte[] bytes = data.getBytes();
            MessageDigest messageDigest = null;
            messageDigest = MessageDigest.getInstance("MD5");

            byte[] digest = messageDigest.digest(bytes);

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // two lowercase hex digits per byte, zero-padded
                String h = Integer.toHexString(0x100 | digest[i] & 0xff).substring(1,3);
                sb.append(h);
            }

            return sb.toString();

        } catch (NoSuchAlgorithmException e) {

            return null;

        }

    }

    @Override
    public void deleteItem(int position, String accountid) {
        dialogDeleteWOT(position, accountid);
    }
}
