/*
 * Shows a paged list of exceptional records from the server, which the user can filter and sort,
 * and lets users add, edit, view and delete them through dialogs. onCreateView reads the session
 * from SharedPreferences, loads the first page through Retrofit, and wires the scroll, swipe,
 * sort, filter and add handlers. Every list load goes through myParams, which combines the shared
 * page counter, the sort fields and the filter caches into one request. parseJSON appends the rows
 * it parses to the exceptionals list behind ExceptionalAdapter. Tapping a row copies it into the
 * a_ fields that the view and edit dialogs read. Add, edit, delete and the SPV and HOD lookups use
 * Volley with one lazily created RequestQueue.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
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
import com.solroren.lm.rmsmobile.adapter.AutoHODAdapter;
import com.solroren.lm.rmsmobile.adapter.AutoSpvAdapter;
import com.solroren.lm.rmsmobile.adapter.EmployeeAdapter;
import com.solroren.lm.rmsmobile.adapter.ExceptionalAdapter;
import com.solroren.lm.rmsmobile.interfaces.ButtonDeleteInt;
import com.solroren.lm.rmsmobile.model.Employee;
import com.solroren.lm.rmsmobile.model.Exceptional;
import com.solroren.lm.rmsmobile.model.HOD;
import com.solroren.lm.rmsmobile.model.SPV;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
 * Acts as the adapter's delete callback through ButtonDeleteInt and implements the BasicView
 * progress methods. ButterKnife binds the view fields in onCreateView, so they are usable only
 * after that call. Many other fields are shared state between dialogs and request builders instead
 * of being passed as arguments.
 */
public class TmExceptionalFragment extends Fragment implements ButtonDeleteInt, BasicView {

    /*Component*/
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    /**
     * Shown while updateItems queues the next page request, and hidden again right after.
     */
    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Hidden at start and shown once a filter is applied, so its visibility also tells
     * turnOnFilter whether a filter is active; tapping it resets the filter.
     */
    @BindView(R.id.tvClear)
    TextView tvClear;
    @BindView(R.id.floatAdd)
    FloatingActionButton floatAdd;
    /**
     * Its background switches to the coloured filter icon when a filter is applied and back to the
     * plain one on reset.
     */
    @BindView(R.id.ivFilter) ImageView ivFilter;
    @BindView(R.id.ivSort) ImageView ivSort;
    @BindView(R.id.linearDatePicker) LinearLayout linearDatePicker;
    @BindView(R.id.linearSort) LinearLayout linearSort;
    @BindView(R.id.linearFilter) LinearLayout linearFilter;
    @BindView(R.id.viewLine) View viewLine;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefresh;

    /*Bucket exceptional*/
    private String a_htoken, a_dateold, a_createdby, a_exceptionaltype, a_date, a_start, a_end, a_description, a_spvname, a_spvstatus, a_spvremark, a_hodname, a_hodstatus, a_hodremark, a_submitdate;
    /**
     * Type code sent as excepttype2. The spinners in the add and edit dialogs set it to the
     * selected item id plus one, so the first type in the resource array becomes "1".
     */
    private String spinnerExceptionalTypeId;

    /**
     * spinnerExceptionalTypeValue holds the spinner's current text, and isValidate compares it
     * with the hint. s_datenow is the timestamp taken when the add button is tapped; it feeds the
     * new record's token.
     */
    private String spinnerExceptionalTypeValue, s_datenow;

    /*Bucket for lists*/
    private List<Exceptional> exceptionals;
    /**
     * Holds the current search matches in the name picker and is rebuilt on every keystroke.
     */
    private ArrayList<Employee> temps;
    private ArrayList<SPV> spvs;
    private ArrayList<HOD> hods;

    /*Adapter*/
    private ExceptionalAdapter adapter;

    /*Other*/
    private int page = 1;
    /**
     * Root of the inflated layout; the Snackbars for load, add, update and delete results attach
     * to it.
     */
    private View rootView;
    private View dialogAddView, dialogEditView;
    /**
     * Chooses how parseJSON refreshes the adapter after each row; every reload resets it to false.
     */
    private boolean isScrolled = false; //false = not onscrolled yet

    /*Session*/
    private String eid;

    /**
     * Host activity captured in onAttach. It is used as the Context for dialogs, adapters,
     * preferences and the request queue.
     */
    private AppCompatActivity mActivity;
    private TextView tvDatePick, tvNamePick;


    /**
     * Handles to the latest dialogs of each kind, so request callbacks and the sort and filter
     * methods can dismiss them. Opening a dialog replaces the previous handle.
     */
    private AlertDialog dialogEdit, dialogAdd, dialogDelete, dialogSort, dialogFilter;

    /**
     * Inputs of whichever add or edit dialog was opened last. The pickers, isValidate and the
     * Volley getParams methods read them through these fields.
     */
    private EditText etDate, etStart, etEnd, etDescription;
    /**
     * aSPVName and aHODName show the chosen approver names, while tvSPVId and tvHODId keep the
     * matching ids that are saved. The atv fields are the filter dialog's status and type inputs.
     */
    private AutoCompleteTextView aSPVName, aHODName, atvSPVStatus, atvHODStatus, atvType;
    private TextView tvSPVId, tvHODId;
    private RelativeLayout relativeExceptionalType, relativeSPVStatus, relativeHODStatus;

    /**
     * The sort dialog and the filter dialog both rebind check1 to check4, so these fields point to
     * the icons of whichever of the two was opened last.
     */
    private ImageView imageOK, icError, check1, check2, check3, check4, checkType;
    /**
     * Filter and sort state kept across reloads. The cache_ fields hold the applied filter texts,
     * choosefilter_id the picked employee id and newDate the filter date as yyyy-MM-dd. s_namesort
     * and s_datesort hold "ASC", "DESC", "" or null.
     */
    private String choosefilter_name, choosefilter_id, newDate, s_namesort, s_datesort, cache_date, cache_status_spv, cache_status_hod, cache_type, cache_name;

    private static String TAG = TmExceptionalFragment.class.getSimpleName();

    /**
     * Created on first use by getRequestQueue and then reused by every Volley call.
     */
    private RequestQueue requestQueue;


    /**
     * The host must be an AppCompatActivity, otherwise the cast throws ClassCastException. The
     * activity is kept as the Context used throughout the fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order of steps matters. Views are bound before use, and the list and adapter exist
     * before any response can be parsed into them. The session is read before the first load
     * because myParams and floatAddRules read eid and AppInfo.role.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_exceptional, container, false);
        ButterKnife.bind(this, rootView);


        // Each view creation makes new lists, so a detach and attach from refreshFragment starts
        // with an empty list and empty approver lookups.
        exceptionals = new ArrayList<>();
        spvs = new ArrayList<>();
        hods = new ArrayList<>();

        adapter = new ExceptionalAdapter(mActivity, exceptionals);
        listView.setAdapter(adapter);
        // Registers this fragment so the adapter's delete button calls onDeleteClickListener.
        adapter.deleteButtonListener(this);

        /*Function*/
        getSharedUserDetail();
        linearDatePicker.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        tvClear.setVisibility(View.GONE);
        hideNoData();//Make sure the no-data view is hidden at start
        // The first load shows the centre progress bar; swipe reloads show the swipe spinner
        // instead.
        showProgress();
        retrofitLoadExceptional();
        implementScrollListener();
        doSwipe();
        doSort();
        doFilter();
        resetFilter();
        floatAddRules();
        addExceptional();
        onItemClick();


        return rootView;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Adapter callback. position is the row index in exceptionals and id is the record id; both go
     * through the confirmation dialog to the delete request.
     */
    @Override
    public void onDeleteClickListener(int position, String id) {
        dialogDeleteExceptional(position, id);
    }

    /**
     * The null check turns this into a no-op when the progress bar is not bound.
     */
    @Override
    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The list load calls hideSwipeProgress after both success and failure, so a swipe reload does
     * not leave the spinner running.
     */
    @Override
    public void showSwipeProgress() {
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

    /*************************************/
    /********Retrofit (Get)Single**********/
    private void retrofitLoadExceptional() {
        // Loads one page of records with the parameters from myParams. The request reads page when
        // it is built, so the scroll listener and the reload paths only need to set page and call
        // this method.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = apiService.loadExceptional(myParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hideProgress();
                hideSwipeProgress();

                // page advances on any response, even one without a body, before parsing. After
                // the first page returns page is 2, which parseJSON uses to detect an empty first
                // page. On failure page stays the same, so a retry asks for the same page again.
                page += 1;

                if (response.body() != null) {
                    try {
                        // The whole body is read as a string and passed to parseJSON, which
                        // appends its rows to exceptionals.
                        String postresponse = new String(response.body().bytes());
                        parseJSON(postresponse);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                hideProgress();
                hideSwipeProgress();

                // A failure only shows a message; rows already in the list stay.
                Snackbar.make(rootView, "Check your network / please try again ", Snackbar.LENGTH_LONG).show();

            }
        });

    }


    /*************************************/
    /****************Retrofit**************/
    private void retrofitLoadEmployee() {
        // Fetches the employee list and stores the raw body in the "LISTNAME" preferences under
        // "list", where namePickerFilter reads it. The call is asynchronous, so a picker opened
        // before the response arrives uses what was stored earlier, or an empty string.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("employee_list", "true");

        Call<ResponseBody> call = apiService.fetchFakeResponse(postData);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String postresponse = new String(response.body().bytes());

                        // apply updates the in-memory preferences at once, so a later read in this
                        // process sees the new list even before the disk write ends.
                        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("list", postresponse);
                        editor.apply();


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Errors are ignored, which leaves any list cached earlier in place.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Maps the Volley error type to a Toast message. The first matching instanceof branch wins,
     * and every branch also hides the progress bar. An error of any other type leaves the progress
     * bar and the screen unchanged.
     */
    private void errorResponse(VolleyError error) {
        if (error instanceof NetworkError) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(mActivity, AppInfo.messageNetworkerror, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(mActivity, "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof AuthFailureError) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(mActivity, "Your Token Is Expired...Please Logout And Login Back To Get New One!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof ParseError) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(mActivity, "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof NoConnectionError) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(mActivity, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(mActivity, "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Expects a JSON array of objects, each with a "Rows" value that is itself a JSON array of
     * records. Each record becomes an Exceptional appended to exceptionals, so pages add up until
     * a reload clears the list. A JSONException stops parsing at that point and keeps the rows
     * already added.
     */
    private void parseJSON(String json) {
        try
        {
            JSONArray jsonArray = new JSONArray(json);

            for (int array = 0; array < jsonArray.length(); array++) {

                JSONObject jsonObject = (JSONObject) jsonArray.get(array);

                // getString returns the nested array as text, which is then parsed back into a
                // JSONArray.
                String newJSON = jsonObject.getString("Rows");
                JSONArray jsonRows = new JSONArray(newJSON);

                // The response callback has already advanced page, so page == 2 means this is the
                // first page. An empty first page shows tvNoData in place of the list; an empty
                // later page keeps the list visible.
                if (jsonRows.length() == 0 && page == 2) {
                    tvNoData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else listView.setVisibility(View.VISIBLE);

                for (int i = 0; i < jsonRows.length(); i++) {
                    JSONObject jsonRow = (JSONObject) jsonRows.get(i);

                    /*API EXCEPTIONAL*/
                    String exceptType = jsonRow.getString("excepttype");
                    String text = jsonRow.getString("exceptdate");
                    String start = jsonRow.getString("wotstart");
                    String end = jsonRow.getString("wotend");
                    String htoken = jsonRow.getString("htoken");
                    String name = jsonRow.getString("exceptcreateby");

                    String id = jsonRow.getString("exceptid");
                    String spvRemark = jsonRow.getString("app_one_remark");
                    String spvId = jsonRow.getString("app_1_id");
                    String spvStatus = jsonRow.getString("app_one_status");
                    String hodRemark = jsonRow.getString("app_two_remark");
                    String hodId = jsonRow.getString("app_2_id");
                    String hodStatus = jsonRow.getString("app_two_status");
                    String spvName = jsonRow.getString("app_one");
                    String hodName = jsonRow.getString("app_two");
                    String time = jsonRow.getString("adddate");
                    String duration = jsonRow.getString("duration");
                    String day = jsonRow.getString("day");
                    String desc = jsonRow.getString("exceptdesc");

                    String nik = jsonRow.getString("nik");

                    // Converts the server date from the AppInfo.yyyyMMdd pattern to the
                    // AppInfo.dMMMyyyy display pattern. If parsing fails, the row keeps a null
                    // date.
                    SimpleDateFormat format = new SimpleDateFormat(AppInfo.yyyyMMdd, Locale.getDefault());
                    SimpleDateFormat coID = new SimpleDateFormat(AppInfo.dMMMyyyy, Locale.getDefault());
                    String date = null;
                    try {
                        date = coID.format(format.parse(text));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String DELETE = "no"; //Default is no, which hides the delete button

                    // Only role "2" gets the delete flag. The adapter and onItemClick both read it
                    // to decide whether the row can be changed.
                    if (AppInfo.role.equalsIgnoreCase("2")) DELETE = "yes";

                    Exceptional gats = new Exceptional();
                    gats.setName(name);
                    gats.setExc_type(exceptType);
                    gats.setStart(start);
                    gats.setEnd(end);
                    gats.setDay(day);
                    gats.setExc_date(date);
                    gats.setSpv_name(spvName);
                    gats.setSpv_id(spvId);
                    gats.setSpv_remark(spvRemark);
                    gats.setSpv_status(spvStatus);
                    gats.setHod_name(hodName);
                    gats.setHod_id(hodId);
                    gats.setHod_remark(hodRemark);
                    gats.setHod_status(hodStatus);
                    gats.setExc_submitdate(time);
                    gats.setExc_duration(duration);
                    gats.setExc_description(desc);
                    gats.setExc_htoken(htoken);
                    gats.setExc_nik(nik);
                    gats.setExc_id(id);
                    gats.setDelete(DELETE);


                    exceptionals.add(gats);



                    // While isScrolled is false, each added row calls adapter.refreshData().
                    if (isScrolled) {
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        isScrolled = true;
                    } else {
                        adapter.refreshData();
                    }

                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the default charset, or null if MD5
     * is unavailable. OR-ing each byte with 0x100 forces three hex digits, so the two low digits
     * keep any leading zero. For example, byte 0x0a gives 0x10a, which prints as "10a", and
     * substring(1, 3) yields "0a".
     */
    public String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void updateItems() {
        layoutLoadMore.setVisibility(View.VISIBLE);

        // Posts the load with no delay. layoutLoadMore is hidden right after the request is
        // queued, not when the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retrofitLoadExceptional();
                layoutLoadMore.setVisibility(View.GONE);
            }
        }, 0);
    }

    /**
     * Pagination trigger: when scrolling stops and the last row is visible, the next page is
     * requested with the current page value.
     */
    private void implementScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                int threshold = 0;

                if (scrollState == SCROLL_STATE_IDLE) {
                    // With threshold 0 and 20 rows, getCount() - 1 is 19, so the load fires only
                    // when the row at index 19 is on screen.
                    if (listView.getLastVisiblePosition() >= listView.getCount() - 1 - threshold) {
                        updateItems();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                //do nothing
            }
        });
    }

    /**
     * Hides the add button for every role except "2". It must run after getSharedUserDetail has
     * set AppInfo.role.
     */
    private void floatAddRules() {
        if (!AppInfo.role.equalsIgnoreCase("2")) {
            floatAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the tapped record into the a_ fields, which dialogOpenExceptional and
     * volleyEDITExceptional read later, and then picks a dialog. a_dateold keeps the row's date as
     * displayed, so the update request can send it next to any new date.
     */
    private void onItemClick() {

        listView.setOnItemClickListener((parent, view, position, id) -> {

            Exceptional gats = exceptionals.get(position);
            a_createdby = gats.getName();
            a_exceptionaltype = gats.getExc_type();
            a_date = gats.getExc_date();
            a_dateold = a_date;
            a_htoken = gats.getExc_htoken();
            a_start = gats.getStart();
            a_end = gats.getEnd();
            a_description = gats.getExc_description();
            a_spvstatus = gats.getSpv_status();
            a_spvname = gats.getSpv_name();
            String ASP = gats.getSpv_id();
            a_spvremark = gats.getSpv_remark();
            String AHP = gats.getHod_id();
            a_hodstatus = gats.getHod_status();
            a_hodname = gats.getHod_name();
            a_hodremark = gats.getHod_remark();
            a_submitdate = gats.getExc_submitdate();
            String ExType = gats.getExc_type();

            // Stored times are parsed as H:m and reformatted with AppInfo.format_time. The replace
            // calls turn dotted "a.m." and "p.m." markers, which some locales produce, into "am"
            // and "pm". A time that fails to parse leaves starting or ending null.
            SimpleDateFormat parseFormat = new SimpleDateFormat("H:m", Locale.getDefault());
            SimpleDateFormat displayFormat = new SimpleDateFormat(AppInfo.format_time);

            String starting = null;
            String ending = null;
            try {
                starting = displayFormat.format(parseFormat.parse(a_start)).replace("a.m.", "am").
                        replace("p.m.", "pm");

                ending = displayFormat.format(parseFormat.parse(a_end)).replace("a.m.", "am").
                        replace("p.m.", "pm");

            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Rows without the delete flag open read-only. Flagged rows open the edit dialog only
            // while both approval statuses are still "Waiting approval"; once either approver
            // status has changed, the row opens read-only too.
            if (gats.getDelete().equalsIgnoreCase("no")) {
                dialogOpenExceptional();
            } else {
                if (a_spvstatus.equals("Waiting approval") && a_hodstatus.equals("Waiting approval")) {
                    dialogEditExceptional(a_date, starting, ending, a_description, a_spvname, ASP, a_hodname, AHP, ExType);
                } else dialogOpenExceptional();
            }

        });

    }

    /**
     * Clears the applied filter and reloads page 1. Both role branches clear the date and status
     * caches, and only roles other than "2" also clear cache_name. Setting newDate and
     * choosefilter_id to empty strings makes paramsFilter send empty filter values. The sort
     * choice is left as it is.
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
            cache_type = null;
            newDate = "";
            choosefilter_id = "";

            tvClear.setVisibility(View.GONE);
            setData();
        });
    }

    /**
     * Reads the session saved under AppInfo.PREFS_NAME; missing keys become empty strings. role
     * and employee_name go into static AppInfo fields, which the rest of this class reads instead
     * of the preferences.
     */
    private void getSharedUserDetail() {
        SharedPreferences prefs = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);

        eid = prefs.getString("eid", "");
        AppInfo.role = prefs.getString("role", "");
        AppInfo.employee_name = prefs.getString("employee_name", "");
    }

    /**
     * Pull-to-refresh resets paging and the list, then reloads. The centre progress bar is not
     * shown here because the swipe spinner already shows the load.
     */
    private void doSwipe() {
        swipeRefresh.setOnRefreshListener(() -> {

            /*REFRESH BEHAVIOUR*/
            page = 1;
            // Clearing and notifying before the request empties the screen, so the new first page
            // is not appended to the old rows.
            exceptionals.clear();
            adapter.notifyDataSetChanged();
            isScrolled = false;
            hideNoData();

            retrofitLoadExceptional(); //Calling API
        });
    }

    private void doSort() {
        linearSort.setOnClickListener(v -> {
            dialogOpenSort();
        });


    }

    private void doFilter() {
        linearFilter.setOnClickListener(v -> {
            dialogOpenFilter();
        });


    }

    /**
     * Date picker for the add and edit dialogs. The picker month is zero-based, so it is
     * incremented before a yyyy-M-d string is built. That string is reformatted as dd MMMM yyyy
     * into etDate, and picking a date also clears any "Field is required" error.
     */
    private void datePicker() {
        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, month, day) -> {
            String cache = year + "-" + (month + 1) + "-" + day;
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            Date dated = null;
            try {
                dated = originalFormat.parse(cache);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String formattedDate = targetFormat.format(dated);
            etDate.setText(formattedDate);
            etDate.setError(null);

        };

        // The picker opens on today's date.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                onDateSetListener,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        dpd.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * The picked hour and minute are joined without padding, so 9 and 5 become "9:5", which the
     * H:m pattern accepts. The result is formatted with AppInfo.format_time, with the am/pm
     * markers normalised, into etStart. The picker opens in 24-hour mode at the current time.
     */
    private void timeStartPicker() {
        TimePickerDialog.OnTimeSetListener listener = (view, hourOfDay, minute, second) -> {
            String minutes = hourOfDay + ":" + minute;
            SimpleDateFormat parseFormat = new SimpleDateFormat("H:m", Locale.getDefault());
            SimpleDateFormat timeFormat = new SimpleDateFormat(AppInfo.format_time);

            String time = null;
            try {
                time = timeFormat.format(parseFormat.parse(minutes)).replace("a.m.", "am").
                        replace("p.m.", "pm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            etStart.setText(time);
            etStart.setError(null);


        };
        Calendar now = Calendar.getInstance();

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                listener,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );

        timePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        timePickerDialog.show(mActivity.getSupportFragmentManager(), "Timepickerdialog");

    }

    /**
     * Same flow as timeStartPicker, but the result goes into etEnd. Both pickers use the same
     * fragment tag.
     */
    private void timeEndPicker() {
        TimePickerDialog.OnTimeSetListener listener = (view, hourOfDay, minute, second) -> {
            String minutes = hourOfDay + ":" + minute;
            SimpleDateFormat parseFormat = new SimpleDateFormat("H:m", Locale.getDefault());

            SimpleDateFormat timeFormat = new SimpleDateFormat(AppInfo.format_time);

            String time = null;
            try {
                time = timeFormat.format(parseFormat.parse(minutes)).replace("a.m.", "am").
                        replace("p.m.", "pm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            etEnd.setText(time);
            etEnd.setError(null);

        };
        Calendar now = Calendar.getInstance();

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                listener,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );

        timePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        timePickerDialog.show(mActivity.getSupportFragmentManager(), "Timepickerdialog");

    }

    /**
     * Read-only view of the record tapped last, filled from the a_ fields that onItemClick sets,
     * so it must only open after that. Start and end appear as stored, without the format_time
     * conversion that the edit dialog gets.
     */
    private void dialogOpenExceptional() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        View mView = getLayoutInflater().inflate(R.layout.dialog_open_tmexceptional, null);

    /*Components*/
        ImageView back = mView.findViewById(R.id.ivBack);
        EditText etExType = mView.findViewById(R.id.etExceptionalType);
        EditText etSubmitName = mView.findViewById(R.id.etSubmitBy);
        EditText etDate = mView.findViewById(R.id.etDate);
        EditText etStart = mView.findViewById(R.id.etStartTime);
        EditText etEnd = mView.findViewById(R.id.etEndTime);
        EditText etDescription = mView.findViewById(R.id.etDescription);
        EditText etSPVStatus = mView.findViewById(R.id.etSpvStatus);
        EditText etSPVName = mView.findViewById(R.id.etSpvName);
        EditText etSPVRemark = mView.findViewById(R.id.etSpvRemark);
        EditText etHODStatus = mView.findViewById(R.id.etHODStatus);
        EditText etHODName = mView.findViewById(R.id.etHODName);
        EditText etHODRemark = mView.findViewById(R.id.etHODRemark);
        EditText etSubmitDate = mView.findViewById(R.id.etSubmitDate);

        mBuilder.setView(mView);
        AlertDialog dialog = mBuilder.create();

        /*No Background Square*/
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The transparent background set just before show removes the default dialog frame; every
        // dialog in this class uses the same pattern.
        dialog.show();

        back.setOnClickListener(v -> {
            dialog.cancel();

        });

        // The submit timestamp is parsed as yyyy-MM-dd hh:mm:ss and shown in the AppInfo.dMMMyyyy
        // pattern. A parse failure or a null a_submitdate leaves date null.
        SimpleDateFormat displayFormat12 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        SimpleDateFormat parseFormat = new SimpleDateFormat(AppInfo.dMMMyyyy, Locale.getDefault());

        String date = null;
        try {
            date = parseFormat.format(displayFormat12.parse(a_submitdate));
        } catch (ParseException e) {
        } catch (NullPointerException f) {
        }


        etSubmitName.setText(a_createdby);
        etExType.setText(a_exceptionaltype);
        etDate.setText(a_date);
        etStart.setText(a_start);
        etEnd.setText(a_end);
        etDescription.setText(a_description);
        etSPVStatus.setText(a_spvstatus);
        etSPVName.setText(a_spvname);
        etSPVRemark.setText(a_spvremark);
        etHODStatus.setText(a_hodstatus);
        etHODName.setText(a_hodname);
        etHODRemark.setText(a_hodremark);
        etSubmitDate.setText(date);

    }

    /**
     * Builds the add dialog and rebinds the shared input fields to its views, which the pickers,
     * isValidate and volleyAddExceptional then read. Opening it also fetches fresh SPV and HOD
     * lists. Saving sends the request only after isValidate passes, and the dialog closes only
     * when the server accepts the record.
     */
    private void dialogAddExceptional() {
        String[] exceptionalType = getResources().getStringArray(R.array.exceptional_type);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        dialogAddView = getLayoutInflater().inflate(R.layout.dialog_add_exceptional, null);

        //Inside component
        ImageView cross = dialogAddView.findViewById(R.id.imageCross);
        ImageView calendar = dialogAddView.findViewById(R.id.imageDate);
        ImageView check = dialogAddView.findViewById(R.id.imageCheck);
        ImageView StartTime = dialogAddView.findViewById(R.id.imageStart);
        ImageView EndTime = dialogAddView.findViewById(R.id.imageEnd);
        icError = dialogAddView.findViewById(R.id.icErrorSpinner);
        ImageView ivBack = dialogAddView.findViewById(R.id.ivBack);

        Spinner spinnerExceptional = dialogAddView.findViewById(R.id.spinnerExceptional);

        etStart = dialogAddView.findViewById(R.id.etStartTime);
        etEnd = dialogAddView.findViewById(R.id.etEndTime);
        etDate = dialogAddView.findViewById(R.id.etDate);
        etDescription = dialogAddView.findViewById(R.id.etDescription);

        aSPVName = dialogAddView.findViewById(R.id.aSPVName);
        aHODName = dialogAddView.findViewById(R.id.aHODName);
        tvSPVId = dialogAddView.findViewById(R.id.tvSPVId);
        tvHODId = dialogAddView.findViewById(R.id.tvHODId);

        aSPVName.setThreshold(1);
        aHODName.setThreshold(1);

        //Last item is the hint and is hidden from the list
        final ArrayAdapter<String> adapterType = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_spinner_dropdown_item) {
            @Override
            public int getCount() {
                // The hint is added as the last item, and leaving it out of the count keeps it out
                // of the drop-down. With N types the adapter holds N + 1 items but reports N, and
                // the hint sits at index N.
                return super.getCount() - 1;
            }

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // The spinner shows the hidden hint at index getCount() with empty text and the
                // hint as grey hint text.
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }
                return v;
            }
        };
        adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterType.addAll(exceptionalType);
        // Must be added after the real types so it lands at the last index, the one getCount()
        // hides.
        adapterType.add("Select Exceptional Type");
        spinnerExceptional.setAdapter(adapterType);
        // Selecting index getCount(), the hint's position, shows the hint until the user picks a
        // type.
        spinnerExceptional.setSelection(adapterType.getCount()); //display hint
        spinnerExceptional.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Selecting the hint keeps the previous spinnerExceptionalTypeId. isValidate then
                // blocks saving through spinnerExceptionalTypeValue.
                spinnerExceptionalTypeValue = String.valueOf(spinnerExceptional.getSelectedItem().toString());

                if (!spinnerExceptionalTypeValue.equalsIgnoreCase("Select Exceptional Type")) {

                    icError.setVisibility(View.GONE);

                    // ArrayAdapter item ids equal positions, so the first type in the resource
                    // array has id 0 and gets code "1".
                    int newIdPos = (int) (spinnerExceptional.getSelectedItemId() + 1);
                    spinnerExceptionalTypeId = String.valueOf(newIdPos);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mBuilder.setView(dialogAddView);
        dialogAdd = mBuilder.create();

    /*No Background Square*/
        dialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogAdd.show();
        // The window resizes for the keyboard so the lower fields stay reachable.
        dialogAdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Both lookups append to spvs and hods and set the results as the suggestion adapters of
        // aSPVName and aHODName.
        volleyGETListSPV();
        volleyGETListHOD();

        // Cancelling clears the approver lists, so the lookups of the next dialog do not append to
        // old entries.
        dialogAdd.setOnCancelListener(dialog -> {
            spvs.clear();
            hods.clear();
        });

        StartTime.setOnClickListener(v -> timeStartPicker());
        etStart.setOnClickListener(v -> timeStartPicker());

        EndTime.setOnClickListener(v -> timeEndPicker());
        etEnd.setOnClickListener(v -> timeEndPicker());

        // cancel runs the listener above, so the lists are cleared. The progress bar is hidden in
        // case a lookup is still showing it.
        cross.setOnClickListener(v -> {
            dialogAdd.cancel();
            progressBar.setVisibility(View.GONE);
        });

        ivBack.setOnClickListener(v -> {
            dialogAdd.cancel();
            progressBar.setVisibility(View.GONE);
        });

        calendar.setOnClickListener(v -> datePicker());
        etDate.setOnClickListener(v -> datePicker());

        check.setOnClickListener(v -> {
            if (isValidate()) {
                //save
                volleyAddExceptional();
            }
        });

    }

    /**
     * Built like dialogAddExceptional, but filled with the tapped row's values and saved through
     * volleyEDITExceptional. The arguments come from onItemClick, with start and end already in
     * the AppInfo.format_time display form.
     */
    private void dialogEditExceptional(String cacheDate, String cacheStart, String cacheEnd, String description, String nameSPV, String idSPV, String nameHOD, String idHOD, String typeExceptional) {
        AlertDialog.Builder mbBuilder = new AlertDialog.Builder(mActivity);
        dialogEditView = getLayoutInflater().inflate(R.layout.dialog_edit_exceptional, null);

        //Inside component
        ImageView cross = dialogEditView.findViewById(R.id.imageCross);
        ImageView calendar = dialogEditView.findViewById(R.id.imageDate);
        ImageView check = dialogEditView.findViewById(R.id.imageCheck);
        ImageView StartTime = dialogEditView.findViewById(R.id.imageStart);
        ImageView EndTime = dialogEditView.findViewById(R.id.imageEnd);
        icError = dialogEditView.findViewById(R.id.icErrorSpinner);
        ImageView ivBack = dialogEditView.findViewById(R.id.ivBack);

        Spinner spinnerExceptional = dialogEditView.findViewById(R.id.spinnerExceptional);
        etStart = dialogEditView.findViewById(R.id.etStartTime);
        etEnd = dialogEditView.findViewById(R.id.etEndTime);
        etDate = dialogEditView.findViewById(R.id.etDate);
        etDescription = dialogEditView.findViewById(R.id.etDescription);
        aSPVName = dialogEditView.findViewById(R.id.aSPVName);
        aHODName = dialogEditView.findViewById(R.id.aHODName);
        tvSPVId = dialogEditView.findViewById(R.id.tvSPVId);
        tvHODId = dialogEditView.findViewById(R.id.tvHODId);

        aSPVName.setThreshold(1);
        aHODName.setThreshold(1);

        //Last item is the hint and is hidden from the list
        String[] exceptionalType = getResources().getStringArray(R.array.exceptional_type);
        final ArrayAdapter<String> adapterType = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_spinner_dropdown_item) {
            @Override
            public int getCount() {
                return super.getCount() - 1;
            }

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }
                return v;
            }

        };
        adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterType.addAll(exceptionalType);
        adapterType.add("Select Exceptional Type");
        spinnerExceptional.setAdapter(adapterType);
        // Selects the spinner entry whose text matches the row's type.
        spinnerExceptional.setSelection(adapterType.getPosition(typeExceptional)); //select the current type

        spinnerExceptional.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                spinnerExceptionalTypeValue = String.valueOf(spinnerExceptional.getSelectedItem().toString());

                if (!spinnerExceptionalTypeValue.equalsIgnoreCase("Select Exceptional Type")) {

                    icError.setVisibility(View.GONE);

                    int newIdPos = (int) (spinnerExceptional.getSelectedItemId() + 1);
                    spinnerExceptionalTypeId = String.valueOf(newIdPos);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mbBuilder.setView(dialogEditView);
        dialogEdit = mbBuilder.create();

        /*No Background Square*/
        dialogEdit.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogEdit.show();
        dialogEdit.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        volleyGETListSPV();
        volleyGETListHOD();

        dialogEdit.setOnCancelListener(dialog -> {
            spvs.clear();
            hods.clear();
        });

        // Fills in the inputs. tvSPVId and tvHODId receive the stored approver ids, so an approver
        // left unchanged is sent as before.
        etDate.setText(cacheDate);
        etStart.setText(cacheStart);
        etEnd.setText(cacheEnd);
        etDescription.setText(description);
        aSPVName.setText(nameSPV);
        tvSPVId.setText(idSPV);
        aHODName.setText(nameHOD);
        tvHODId.setText(idHOD);

        StartTime.setOnClickListener(v -> timeStartPicker());
        etStart.setOnClickListener(v -> timeStartPicker());

        EndTime.setOnClickListener(v -> timeEndPicker());
        etEnd.setOnClickListener(v -> timeEndPicker());

        cross.setOnClickListener(v -> {
            dialogEdit.cancel();
            progressBar.setVisibility(View.GONE);
        });

        ivBack.setOnClickListener(v -> {
            dialogEdit.cancel();
            progressBar.setVisibility(View.GONE);
        });

        calendar.setOnClickListener(v -> datePicker());

        etDate.setFocusable(true);
        etDate.setOnClickListener(v -> datePicker());

        check.setOnClickListener(v -> {
            if (isValidate()) {
                //save
                volleyEDITExceptional();
            }
        });

    }

    /**
     * Confirms a deletion; inn is the list position and id the record id from the adapter. Tapping
     * yes leaves the dialog open until the request succeeds, and volleyDELETEListExceptional then
     * dismisses it.
     */
    private void dialogDeleteExceptional(int inn, String id) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        View mView = getLayoutInflater().inflate(R.layout.dialog_delete, null);

        TextView no = mView.findViewById(R.id.No);
        TextView yes = mView.findViewById(R.id.Yes);

        mBuilder.setView(mView);
        dialogDelete = mBuilder.create();

        /*No Background Square*/
        dialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogDelete.show();

        no.setOnClickListener(v -> {
            dialogDelete.cancel();
        });

        yes.setOnClickListener(v -> {
            volleyDELETEListExceptional(id, inn);
        });

    }

    /**
     * Opens the sort dialog and marks the current choice: check1 and check2 for name ASC and DESC,
     * check3 for date DESC and check4 for date ASC. Each sort method sets both sort fields, so
     * they are either both null, before any sort, or both non-null with one of them empty.
     */
    private void dialogOpenSort() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        View mView = getLayoutInflater().inflate(R.layout.dialog_sort, null);

        check1 = mView.findViewById(R.id.check1);
        check2 = mView.findViewById(R.id.check2);
        check3 = mView.findViewById(R.id.check3);
        check4 = mView.findViewById(R.id.check4);

        //Components
        final TextView nameascending = mView.findViewById(R.id.tvNameAsc);
        final TextView namedescending = mView.findViewById(R.id.tvNameDesc);
        final TextView dateascending = mView.findViewById(R.id.tvDateAscending);
        final TextView datedescending = mView.findViewById(R.id.tvDateDescending);

        mBuilder.setView(mView);
        dialogSort = mBuilder.create();

        /*No Background Square*/
        dialogSort.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogSort.show();

        // The else branch reads s_namesort first and relies on the rule above that both fields are
        // set together.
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

        turnOnSort();

        // Cancelling hides the progress bar.
        dialogSort.setOnCancelListener(dialog -> hideProgress());

        // Each sort option dismisses the dialog and reloads page 1 in the new order.
        nameascending.setOnClickListener(v -> {
            sortNameAsc();
        });

        namedescending.setOnClickListener(v -> {
            sortNameDesc();
        });

        dateascending.setOnClickListener(v -> {
            sortDateDesc();
        });

        datedescending.setOnClickListener(v -> {
            sortDateAsc();
        });

    }

    /**
     * Builds the filter dialog and rebinds the shared check icons and the status and type inputs
     * to it. Each time it opens, the employee list is fetched again into preferences and checkIcon
     * restores the saved choices. Only the OK button wired by applyFilter changes the applied
     * filter; the cross closes the dialog without applying anything.
     */
    private void dialogOpenFilter() {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        final View mView = getLayoutInflater().inflate(R.layout.dialog_filter_exceptional, null);

        //Components
        RelativeLayout relativeName = mView.findViewById(R.id.relativeName);
        RelativeLayout relativeDate = mView.findViewById(R.id.relativeDate);
        relativeExceptionalType = mView.findViewById(R.id.relativeExceptionalType);
        relativeSPVStatus = mView.findViewById(R.id.relativeSPVStatus);
        relativeHODStatus = mView.findViewById(R.id.relativeHODStatus);

        check1 = mView.findViewById(R.id.check1);
        check2 = mView.findViewById(R.id.check2);
        check3 = mView.findViewById(R.id.check3);
        check4 = mView.findViewById(R.id.check4);
        checkType = mView.findViewById(R.id.checkType);

        atvSPVStatus = mView.findViewById(R.id.autoSPVStatus);
        atvHODStatus = mView.findViewById(R.id.autoHODStatus);
        atvType = mView.findViewById(R.id.autoType);

        tvNamePick = mView.findViewById(R.id.tvNamePick);
        tvDatePick = mView.findViewById(R.id.tvDatePick);

        mBuilder.setView(mView);
        final ImageView cross = mView.findViewById(R.id.buttonCross);
        imageOK = mView.findViewById(R.id.buttonOK);

        //Dialog
        dialogFilter = mBuilder.create();

        /*No Background Square*/
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogFilter.show();

        // Role "2" gets no employee filter, so the name row is hidden.
        if (AppInfo.role.equals("2")) {
            relativeName.setVisibility(View.GONE);
        }

        // Refreshes the cached employee list for namePickerFilter; it arrives asynchronously.
        retrofitLoadEmployee();

        // Must run after dialogFilter is created above, because it sets the dismiss listener on
        // it.
        turnOnFilter();

        checkIcon();

        setSPVData();
        setHODData();
        setType();

        relativeName.setOnClickListener(v -> {
            namePickerFilter(tvNamePick);
        });

        relativeDate.setOnClickListener(v -> {
            datePickerFilter();

        });

        typePickerFilter();

        spvstatusPickerFilter();

        hodstatusPickerFilter();

        cross.setOnClickListener(v -> {
            dialogFilter.cancel();
        });


        applyFilter();

    }

    /**
     * Restores the last applied filter into the dialog and shows a check for each field that has a
     * value. The name is restored only for roles other than "2", which matches the hidden name
     * row.
     */
    private void checkIcon() {

        if (!AppInfo.role.equals("2")) {
            if (cache_name != null) {
                tvNamePick.setText(cache_name);
                check1.setVisibility(View.VISIBLE);
            } else check1.setVisibility(View.GONE);
        }

        if (cache_date != null) {
            // The fallback date that applyFilter stores when no date was picked means no date, so
            // its check stays hidden and its text is not restored.
            if (cache_date.equals("01 Jan 1900")) {
                check2.setVisibility(View.GONE);
            } else {
                tvDatePick.setText(cache_date);
                check2.setVisibility(View.VISIBLE);
            }
        } else check2.setVisibility(View.GONE);

        if (cache_status_spv != null) {
            atvSPVStatus.setText(cache_status_spv);
            check3.setVisibility(View.VISIBLE);
        } else check3.setVisibility(View.GONE);


        if (cache_status_hod != null) {
            atvHODStatus.setText(cache_status_hod);
            check4.setVisibility(View.VISIBLE);
        } else check4.setVisibility(View.GONE);


        if (cache_type != null) {
            atvType.setText(cache_type);
            checkType.setVisibility(View.VISIBLE);
        } else checkType.setVisibility(View.GONE);

    }

    /**
     * Common reload: resets paging, empties the list, shows progress and requests page 1 with the
     * current sort and filter state. The sort methods and both the filter apply and reset go
     * through here.
     */
    private void setData() {
        isScrolled = false;
        hideNoData();

        page = 1;
        exceptionals.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        retrofitLoadExceptional();
    }

    /**
     * On OK, reads the dialog fields, normalises them and stores the non-empty values in the
     * caches that paramsFilter reads on the reload. Empty fields do not clear an earlier cache
     * value; only tvClear's reset does that.
     */
    private void applyFilter() {
        imageOK.setOnClickListener(v -> {
            String name = tvNamePick.getText().toString();
            String date = tvDatePick.getText().toString();
            String spvstatus = atvSPVStatus.getText().toString();
            String hodstatus = atvHODStatus.getText().toString();
            String extype = atvType.getText().toString();

            // The drop-down offers "Waiting", while the records and paramsFilter use "Waiting
            // approval", so the short form is expanded before caching.
            if (spvstatus.equals("Waiting")) {
                spvstatus = "Waiting approval";
            }

            if (hodstatus.equals("Waiting")) {
                hodstatus = "Waiting approval";
            }

            //DateFormat
            SimpleDateFormat originalFormat = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");

            // The picked date, which datePickerFilter formats as dd MMM yyyy, becomes yyyy-MM-dd
            // in newDate. When no date was picked, a fixed fallback date is converted instead, and
            // paramsFilter sends an empty filter_date for it.
            if (!TextUtils.isEmpty(date)) {

                newDate = null;

                try {
                    newDate = targetFormat.format(originalFormat.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                date = "01 Jan 1900";
                try {
                    newDate = targetFormat.format(originalFormat.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            //Chooser Name
            if (!TextUtils.isEmpty(name)) {
                // choosefilter_id is not set here; the name picker sets it when a row is chosen.
                cache_name = name;
            }

            //Chooser Date
            if (!TextUtils.isEmpty(date)) {
                // Because of the fallback, date is not empty here, so cache_date is set after
                // every OK.
                cache_date = date;
            }

            //Chooser Spv Status
            if (!TextUtils.isEmpty(spvstatus)) {
                cache_status_spv = spvstatus;
            }

            //Chooser Hod Status
            if (!TextUtils.isEmpty(hodstatus)) {
                cache_status_hod = hodstatus;
            }

            //Chooser Type
            if (!TextUtils.isEmpty(extype)) {
                cache_type = extype;
            }

            // Dismissing runs turnOnFilter's listener, which colours the filter icon when tvClear
            // is shown.
            dialogFilter.dismiss();

            tvClear.setVisibility(View.VISIBLE);
            setData();

        });
    }

    /**
     * Shows the employee list cached by retrofitLoadEmployee with prefix search. Picking a name
     * writes it into tv, sets choosefilter_name and choosefilter_id, and marks check1. If nothing
     * is cached, the empty string fails to parse as JSON, the exception is caught and the list
     * stays empty.
     */
    private void namePickerFilter(TextView tv) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        final View mView = getLayoutInflater().inflate(R.layout.dialog_after_namepick, null);

        ListView listViewName = mView.findViewById(R.id.listviewName);
        EditText etSearch = mView.findViewById(R.id.etSearchName);
        final ArrayList<Employee> employees = new ArrayList<>();

        SharedPreferences prefs = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
        String response = prefs.getString("list", "");


        if (AppInfo.role.equals("2")) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                // For role "2" only the first entry of the cached list is shown.
                for (int i = 0; i < 1; i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);

                    String EM_Cname = object.getString("name");
                    String EM_ID = object.getString("id");

                    Employee detail = new Employee();
                    detail.setE_id(EM_ID);
                    detail.setE_name(EM_Cname);

                    employees.add(detail);

                    listViewName.setAdapter(new EmployeeAdapter(mActivity, employees));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject object = (JSONObject) jsonArray.get(i);

                    String EM_Cname = object.getString("name");
                    String EM_ID = object.getString("id");

                    Employee detail = new Employee();
                    detail.setE_id(EM_ID);
                    detail.setE_name(EM_Cname);

                    employees.add(detail);

                    listViewName.setAdapter(new EmployeeAdapter(mActivity, employees));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mBuilder.setView(mView);
        AlertDialog dialog = mBuilder.create();

        /*No Background Square*/
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();

        etSearch.setOnFocusChangeListener((view, b) -> {
            if (b) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilt on every change so it holds only the current matches. After a search,
                // row clicks index into temps, not employees.
                temps = new ArrayList<>();
                temps.clear();

                String tx = etSearch.getText().toString().toLowerCase();
                int lenTx = tx.length();
                String temp;
                EmployeeAdapter adapter;

                for (int i = 0; i < employees.size(); i++) {
                    temp = employees.get(i).getE_name();
                    int lenGats = temp.length();
                    if (lenTx <= lenGats) {
                        // Case-insensitive prefix match: typing "ab" matches a name that starts
                        // with "Abc", because only the first two characters are compared. Names
                        // shorter than the search text are skipped.
                        if (tx.equalsIgnoreCase((String) temp.substring(0, lenTx))) {
                            temps.add(employees.get(i));
                            adapter = new EmployeeAdapter(mActivity, temps);
                            listViewName.setAdapter(adapter);
                        }
                    }
                }
                listViewName.setAdapter(new EmployeeAdapter(mActivity, temps));

                if (temps != null) {
                    // Setting the listener again here keeps clicked positions aligned with the
                    // filtered list.
                    listViewName.setOnItemClickListener((parent, view, position, id) -> {
                        choosefilter_name = temps.get(position).getE_name();
                        choosefilter_id = temps.get(position).getE_id();
                        tv.setText(choosefilter_name);
                        check1.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    });
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Listener for the unfiltered list; the search listener replaces it once the text changes.
        listViewName.setOnItemClickListener((parent, view, position, id) -> {
            choosefilter_name = employees.get(position).getE_name();
            choosefilter_id = employees.get(position).getE_id();
            tv.setText(choosefilter_name);
            check1.setVisibility(View.VISIBLE);
            dialog.dismiss();
        });

    }

    /**
     * Filter date picker. It writes the date as dd MMM yyyy into tvDatePick, the form applyFilter
     * parses back, and marks check2.
     */
    private void datePickerFilter() {
        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, month, day) -> {
            String cache = year + "-" + (month + 1) + "-" + day; //add month + 1 bcs January start from zero
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy");
            try {
                String formattedDate = targetFormat.format(originalFormat.parse(cache));
                tvDatePick.setText(formattedDate);
                check2.setVisibility(View.VISIBLE);

            } catch (ParseException e) {
                e.printStackTrace();
            }


        };

        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                onDateSetListener,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        dpd.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Suggests the three SPV statuses after one typed character; picking one hides the keyboard
     * and marks check3. These option texts are the ones applyFilter and paramsFilter compare
     * against.
     */
    private void setSPVData() {

        atvSPVStatus.setThreshold(1);

        String[] SPVstatusOptions = {"Approved", "Rejected", "Waiting"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_dropdown_item, SPVstatusOptions);

        atvSPVStatus.setAdapter(adapter);

        atvSPVStatus.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            check3.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Same as setSPVData for the HOD status field, which marks check4 when an option is picked.
     */
    private void setHODData() {

        atvHODStatus.setThreshold(1);

        String[] HODstatusOptions = {"Approved", "Rejected", "Waiting"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_dropdown_item, HODstatusOptions);

        atvHODStatus.setAdapter(adapter);

        atvHODStatus.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            check4.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Type options; paramsFilter maps these exact texts to the codes 1, 2 and 3, so a text changed
     * here stops matching there.
     */
    private void setType() {

        atvType.setThreshold(1);

        String[] ExTypeOption = {"Forget", "Late Coming", "Early Leaving"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_dropdown_item, ExTypeOption);

        atvType.setAdapter(adapter);

        atvType.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            checkType.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Both the row and the field open the type drop-down instead of the keyboard. The drop-down is
     * shown only when it is not already open.
     */
    private void typePickerFilter() {
        relativeExceptionalType.setOnClickListener(v -> {
            if (!atvType.isPopupShowing()) {
                atvType.showDropDown();
            }

            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

        atvType.setOnClickListener(v -> {
            if (!atvType.isPopupShowing()) {
                atvType.showDropDown();
            }

            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

    }

    /**
     * Same drop-down behaviour as typePickerFilter, for the SPV status field.
     */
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
     * Same drop-down behaviour as typePickerFilter, for the HOD status field.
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

    /**
     * The name sorts set s_datesort to "" instead of null, so paramsSort sends an empty order_date
     * and dialogOpenSort can read both fields.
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

    /**
     * The date sorts do the same the other way round, setting s_namesort to "".
     */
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
     * Colours the filter icon on dismissal when tvClear is on screen, which marks an applied
     * filter; resetFilter restores the plain icon.
     */
    private void turnOnFilter() {
        dialogFilter.setOnDismissListener(dialog -> {
            if (tvClear.isShown()) {
                ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
            }
        });
    }

    /**
     * Turns the sort icon green on dismissal once a sort has been chosen. The sort fields are
     * never set back to null in this class, so after the first sort the check is true on every
     * dismissal.
     */
    private void turnOnSort() {
        dialogSort.setOnDismissListener(dialog -> {
            if (s_namesort != null || s_datesort != null) {
                ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
            }
        });
    }

    /**
     * Detaching and reattaching runs onCreateView again. That inflates a new layout, replaces the
     * lists and adapter, and starts a fresh load from page 1. Fields such as filter caches and sort
     * choices live on the instance and carry over.
     */
    private void refreshFragment() {
        // onCreateView does not reset page, so this assignment makes the reattached view request
        // the first page.
        page = 1;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(TmExceptionalFragment.this).attach(TmExceptionalFragment.this).commit();
    }

    private void hideNoData() {
        // Hides the view only if it is currently on screen.
        if (tvNoData.isShown()) {
            tvNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list request from the session and role, fixed flags, the page to fetch next, and
     * the sort and filter values. Keys with unset state are sent as empty strings.
     */
    private HashMap<String, String> myParams() {
        HashMap<String, String> params = new HashMap<>();

        // getSharedUserDetail sets eid and AppInfo.role.
        params.put("eid", eid);
        params.put("accountrole", AppInfo.role);
        params.put("isarchive", "");
        params.put("reject", "");
        params.put("actot", "false");
        params.put("abovelimit", "false");

        // The response callback advances page after each load.
        params.put("page", String.valueOf(page));

        //Sortir Graph
        paramsSort(params);

        //Filter Graph
        paramsFilter(params);

        return params;
    }

    /**
     * Translates the filter caches into server codes. Statuses map "Waiting approval" to "1",
     * "Rejected" to "0" and "Approved" to "2", and the types map to "1" through "3". A non-null
     * cache that matches none of these texts adds no key; a typed status "Pending", for example,
     * sends no filter_status_spv.
     */
    private void paramsFilter(HashMap<String, String> params) {

        if (choosefilter_id == null) {
            params.put("filter_employee", "");
        } else {
            params.put("filter_employee", choosefilter_id);
        }

        // The fallback date that applyFilter uses when no date was picked arrives here in
        // yyyy-MM-dd form and is sent as an empty filter, the same as null.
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

        if (cache_type == null) {
            params.put("filter_exception_type", "");
        } else {
            if (cache_type.equals("Forget")) {
                params.put("filter_exception_type", "1");
            }
            if (cache_type.equals("Late Coming")) {
                params.put("filter_exception_type", "2");
            }
            if (cache_type.equals("Early Leaving")) {
                params.put("filter_exception_type", "3");
            }
        }
    }

    /**
     * Sends "ASC", "DESC" or "" for each order key; null, before any sort has been picked, also
     * becomes "".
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
     * Creates one queue on the application context the first time and returns the same instance
     * afterwards.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mActivity.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Posts spv_list=true and expects an array of id and name objects, which are appended to spvs
     * and become the suggestion list of aSPVName. Choosing a suggestion copies its id into
     * tvSPVId, the value saved as wotapprover_one. It must be called after a dialog has bound
     * aSPVName and tvSPVId.
     */
    private void volleyGETListSPV() {
        String url = AppInfo.PRE_URL + "jqx_api_getdata.php";

        progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            // The SPV and HOD lookups share progressBar, so the first response to arrive hides it.
            progressBar.setVisibility(View.GONE);

            try {
                JSONArray jsonArray = new JSONArray(response);

                for (int array = 0; array < jsonArray.length(); array++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(array);

                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");

                    SPV spv = new SPV();
                    spv.setId(id);
                    spv.setName(name);

                    spvs.add(spv);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter is built even after a parse error, using the entries added up to that
            // point.
            AutoSpvAdapter adapter = new AutoSpvAdapter(getContext(), R.layout.row_auto, spvs);
            aSPVName.setAdapter(adapter);

            aSPVName.setOnItemClickListener((parent, view, position, id) -> {
                SPV spv = spvs.get(position);
                tvSPVId.setText(spv.getId());
            });

        }, this::errorResponse) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("spv_list", "true");

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };

        // Each call uses the fragment's shared RequestQueue.
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Same as volleyGETListSPV for the second approver: hod_list=true fills hods, aHODName and
     * tvHODId, and the id is saved as wotapprover_two.
     */
    private void volleyGETListHOD() {
        String url = AppInfo.PRE_URL + "jqx_api_getdata.php";

        progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            progressBar.setVisibility(View.GONE);

            try {
                JSONArray jsonArray = new JSONArray(response);

                for (int array = 0; array < jsonArray.length(); array++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(array);

                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");

                    HOD hod = new HOD();
                    hod.setId(id);
                    hod.setName(name);

                    hods.add(hod);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            AutoHODAdapter adapter = new AutoHODAdapter(getContext(), R.layout.row_auto, hods);
            aHODName.setAdapter(adapter);

            aHODName.setOnItemClickListener((parent, view, position, id) -> {
                HOD hod = hods.get(position);
                tvHODId.setText(hod.getId());
            });

        }, this::errorResponse) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("hod_list", "true");

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Posts eid and the record id as accountid. On a successful response the row at position yes
     * is removed locally, without a reload, and the dialog is dismissed. Errors go to
     * errorResponse and leave the row and the dialog in place.
     */
    private void volleyDELETEListExceptional(final String accountid, int yes) {

        progressBar.setVisibility(View.VISIBLE);

        String url = AppInfo.PRE_URL + "deleteexception.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

            if (response.equalsIgnoreCase(null)) {
                progressBar.setVisibility(View.GONE);
            }

            // remove(int) removes by index, so yes must still match the row's position in
            // exceptionals.
            exceptionals.remove(yes);
            adapter.notifyDataSetChanged();


            dialogDelete.dismiss();
            progressBar.setVisibility(View.GONE);
            Snackbar.make(rootView, AppInfo.successful_delete, Snackbar.LENGTH_LONG).show();

        }, this::errorResponse) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("eid", eid);
                params.put("accountid", accountid);


                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            // Returns the error unchanged, as Volley's default does, before it reaches
            // errorResponse.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }
        };

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Saves a new record. The response must be a JSON object with a "sudahada" key. The text
     * "false" closes the dialog, refreshes the fragment and shows a confirmation; any other value
     * keeps the dialog open with AppInfo.already_notif. A missing key or non-JSON output is only
     * printed.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void volleyAddExceptional() {
        showProgress();

        String url = AppInfo.PRE_URL + "save_exceptional.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

            hideProgress();

            try {
                JSONObject jsonObject = new JSONObject(response);
                String sudahada = jsonObject.getString("sudahada");

                // Only the exact text "false" counts as success.
                if (Objects.equals(sudahada, "false")) {
                    dialogAdd.dismiss();
                    // refreshFragment rebuilds the view and reloads page 1, so the new record
                    // shows up once the list is fetched again.
                    refreshFragment();
                    Snackbar.make(rootView, AppInfo.successful_add, Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(dialogAddView, AppInfo.already_notif, Snackbar.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, this::errorResponse) {
            // Volley calls getParams when it builds the request body after the request is queued,
            // so the field values are read at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                String date = etDate.getText().toString();
                String start = etStart.getText().toString();
                String end = etEnd.getText().toString();
                String desc = etDescription.getText().toString();
                String token = MD5(s_datenow + eid); //s_datenow is set when the add button is tapped
                String spv = tvSPVId.getText().toString();
                String hod = tvHODId.getText().toString();

                params.put("eid", eid);
                params.put("accountrole", AppInfo.role);

                params.put("e_name", AppInfo.employee_name);
                params.put("wotdate", date);
                params.put("wotdate1", date);
                params.put("exceptdateold", "");
                params.put("startdate", "");
                params.put("enddate", "");

                params.put("wotstart", start);
                params.put("wotending", end);
                params.put("wotby", eid);

                params.put("exetype", "new");
                params.put("htoken", token);
                params.put("excepttype", "1");
                params.put("excepttype1", "1");

                params.put("wotdesc", desc);
                params.put("wotapprover_one", spv);
                params.put("wotapprover_two", hod);
                params.put("selectedwot", "");
                // The type code chosen in the spinner; excepttype and excepttype1 are fixed at "1"
                // here.
                params.put("excepttype2", spinnerExceptionalTypeId);

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Saves changes to the tapped record through the same endpoint used for adding, with exetype
     * "update", the row's own htoken and its previous date in exceptdateold. Success and duplicate
     * handling match volleyAddExceptional, and the progress bar is hidden after either outcome.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void volleyEDITExceptional() {
        progressBar.setVisibility(View.VISIBLE);

        String url = AppInfo.PRE_URL + "save_exceptional.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

            if (response.equalsIgnoreCase(null)) {
                progressBar.setVisibility(View.GONE);
            }

            try {
                JSONObject jsonObject = new JSONObject(response);
                String sudahada = jsonObject.getString("sudahada");

                if (Objects.equals(sudahada, "false")) {
                    dialogEdit.dismiss();
                    refreshFragment();
                    Snackbar.make(rootView, AppInfo.successful_update, Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(dialogEditView, AppInfo.already_notif, Snackbar.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            progressBar.setVisibility(View.GONE);

        }, this::errorResponse) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                String date = etDate.getText().toString();
                String start = etStart.getText().toString();
                String end = etEnd.getText().toString();
                String desc = etDescription.getText().toString();
                String token = a_htoken;
                String spv = tvSPVId.getText().toString();
                String hod = tvHODId.getText().toString();

                params.put("eid", eid);
                params.put("accountrole", AppInfo.role);

                params.put("e_name", AppInfo.employee_name);
                params.put("wotdate", date);
                params.put("wotdate1", date);
                // a_dateold is the row's date as displayed, captured in onItemClick before any
                // edit.
                params.put("exceptdateold", a_dateold);
                params.put("startdate", "");
                params.put("enddate", "");

                params.put("wotstart", start);
                params.put("wotending", end);
                params.put("wotby", eid);

                params.put("exetype", "update");
                params.put("htoken", token); //Keeps the existing token
                params.put("excepttype", "1");
                params.put("excepttype1", "1");

                params.put("wotdesc", desc);
                params.put("wotapprover_one", spv);
                params.put("wotapprover_two", hod);
                params.put("selectedwot", "");
                params.put("excepttype2", spinnerExceptionalTypeId);

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError; //response data not changed
            }

        };

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Each tap takes a new yyyyMMddHHmmss timestamp. All saves from one add dialog therefore share
     * the token that volleyAddExceptional derives from it, and a new dialog gets a new token.
     */
    private void addExceptional() {

        floatAdd.setOnClickListener(v -> {
            s_datenow = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

            dialogAddExceptional();

        });
    }

    /**
     * Checks every required input without stopping at the first failure, so all errors show at
     * once, and returns false if any check fails. It reads the shared fields, so it validates
     * whichever add or edit dialog was bound last.
     */
    private boolean isValidate() {
        String etdate = etDate.getText().toString();
        String etdesc = etDescription.getText().toString();
        String etetstart = etStart.getText().toString();
        String etetend = etEnd.getText().toString();
        String etspv = aSPVName.getText().toString();
        String ethod = aHODName.getText().toString();

        boolean temp = true;

        // When the value is still the hint text, no type was chosen, so the spinner's error icon
        // is shown instead of a field error.
        if (spinnerExceptionalTypeValue.equalsIgnoreCase("Select Exceptional Type")) {
            icError.setVisibility(View.VISIBLE);
            temp = false;
        }

        if (etdate.length() <= 0) {
            etDate.setError("Field is required");
            temp = false;
        }

        if (etdesc.length() <= 0) {
            etDescription.setError("Field is required");
            temp = false;
        }

        if (etetstart.length() <= 0) {
            etStart.setError("Field is required");
            temp = false;
        }

        if (etetend.length() <= 0) {
            etEnd.setError("Field is required");
            temp = false;
        }

        if (etspv.length() <= 0) {
            aSPVName.setError("Field is required");
            temp = false;
        }

        if (ethod.length() <= 0) {
            aHODName.setError("Field is required");
            temp = false;
        }

        return temp;
    }

}
