/*
 * Shows a paged list of archived exceptional records loaded from the server, with date-range, sort
 * and filter controls whose state lives in fields of this fragment. onCreateView binds the views
 * and requests page 1. Each response is parsed into Exceptional objects that are appended to the
 * list the adapter wraps, and scrolling to the bottom requests the next page. Sort, filter, reset,
 * date-range and swipe actions clear that list and restart from page 1. Every request is built by
 * myParams from the current page and the sort, date and filter fields. The filter dialog restores
 * its checks from the cache_ fields, and its name picker reads an employee list that
 * retrofitLoadEmployee stores in SharedPreferences.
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
import com.solroren.lm.rmsmobile.adapter.ExceptionalAdapter;
import com.solroren.lm.rmsmobile.model.Employee;
import com.solroren.lm.rmsmobile.model.Exceptional;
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

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TmExceptionalArchivedFragment extends Fragment implements BasicView {

    private static String TAG = TmExceptionalArchivedFragment.class.getSimpleName();

    /**
     * Filter date in yyyy-MM-dd form, sent as filter_date; null, "" or "1900-01-01" all make
     * paramsFilter send an empty filter_date.
     */
    private String newDate;
    /**
     * Number of the next page to request: starts at 1, goes up after each response with a body,
     * and is reset to 1 by setData and by swipe-to-refresh.
     */
    private int page = 1;
    /**
     * Employee id read from SharedPreferences and sent as "eid" on every list request.
     */
    private String eid;
    /**
     * Backing list shared with the adapter: reloads clear it and parseJSON appends to it, so the
     * same instance must be kept.
     */
    private List<Exceptional> exceptionals;
    private Exceptional exceptional;
    private ExceptionalAdapter adapter;


    /**
     * Views inside the filter dialog, found again each time the dialog is built.
     */
    private TextView tvDatePick, tvNamePick, tvNoData;
    private ListView listView;
    /**
     * Check icons reassigned by both the filter dialog and the sort dialog, so they point into
     * whichever of the two was opened last.
     */
    private ImageView check1, check2, check3, check4, checkType;
    /**
     * Employee id and name picked in the name picker; the id is sent as filter_employee, and null
     * or "" sends an empty value.
     */
    private String choosefilter_id, choosefilter_name;

    private ProgressBar progressBar;

    /**
     * Current sort orders: both stay null until a sort is chosen, and choosing one sort sets the
     * other to "".
     */
    private String s_namesort, s_datesort;

    private FloatingActionButton floatAdd;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout layoutLoadMore;
    /**
     * Cleared by every reload; parseJSON reattaches the adapter only while this is true.
     */
    private boolean isScrolled = false;
    /**
     * True while a list request is pending, so the idle-scroll listener does not start a second
     * page load.
     */
    private boolean isLoading = false;
    /**
     * Employees whose names match the search text, rebuilt on each keystroke and indexed by the
     * filtered item-click listener.
     */
    private ArrayList<Employee> temps;

    private AutoCompleteTextView atvType;

    private View rootView;
    private AlertDialog dialogFilter;
    private AlertDialog dialogSort;
    /**
     * Picked range start and end in dd MMM yyyy form, shown in tvFrom and tvTo.
     */
    private String convertStart;
    private String convertEnd;
    /**
     * Picked range start and end in yyyy-MM-dd form; while null, paramsDate falls back to the
     * login range in AppInfo.
     */
    private String param_convertStart;
    private String param_convertEnd;
    /**
     * Last applied filter values in display form. checkIcon uses them to restore the dialog, and
     * resetFilter clears them.
     */
    private String cache_name;
    private String cache_date;
    private String cache_type;

    /**
     * Fields of the tapped record, copied by onItemClick and read by dialogOpenExceptional.
     */
    private String a_createdby;
    private String a_exceptionaltype;
    private String a_date;
    private String a_start;
    private String a_end;
    private String a_description;
    private String a_spvstatus;
    private String a_spvname;
    private String a_spvremark;
    private String a_hodstatus;
    private String a_hodname;
    private String a_hodremark;
    private String a_submitdate;


    /**
     * OK button of the filter dialog currently open; applyFilter attaches its click handler.
     */
    private ImageView imageOK;



    /**
     * This and the following annotated fields are filled by ButterKnife.bind in onCreateView and
     * are null before that call.
     */
    @BindView(R.id.linearDatePicker)
    LinearLayout linearDatePicker;

    @BindView(R.id.tvFrom)
    TextView tvFrom;

    @BindView(R.id.tvTo)
    TextView tvTo;


    @BindView(R.id.ivSort)
    ImageView ivSort;

    @BindView(R.id.ivFilter)
    ImageView ivFilter;



    @BindView(R.id.linearSort)
    LinearLayout linearSort;

    @BindView(R.id.linearFilter)
    LinearLayout linearFilter;

    @BindView(R.id.tvClear)
    TextView tvClear;

    @BindView(R.id.viewLine)
    View viewLine;


    /**
     * Host activity, used as the Context for dialogs, adapters and system services.
     */
    private AppCompatActivity mActivity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an AppCompatActivity.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_exceptional, container, false);
        rootView = v;
        // Must run before any annotated view is touched; tvClear is used a few lines below.
        ButterKnife.bind(this, v);
        // Must run before the first request and before setTextDateRange, since both read eid, the
        // role and the login range it loads.
        getSharedUserDetail();
        tvNoData = v.findViewById(R.id.tvNoData);
        listView = v.findViewById(R.id.listview);
        progressBar = v.findViewById(R.id.progressBar);
        floatAdd = v.findViewById(R.id.floatAdd);
        swipeRefresh = v.findViewById(R.id.swiperefresh);
        layoutLoadMore = v.findViewById(R.id.layoutLoadMore);
        // The adapter wraps this same list instance, so later add and clear calls show up after a
        // refresh or notify.
        exceptionals = new ArrayList<>();
        adapter = new ExceptionalAdapter(mActivity, exceptionals);
        listView.setAdapter(adapter);

        // floatAddRules only ever hides this button, so it stays hidden.
        floatAdd.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);
        tvClear.setVisibility(View.GONE);

        hideNoData();
        showProgress();
        // First request for page 1; showProgress was called just before so the spinner covers it.
        retrofitLoadExceptional();
        implementScrollListener();
        doSwipe();
        chooseDateRange();
        doSort();
        doFilter();
        resetFilter();
        floatAddRules();
        onItemClick();
        // Shows the login range stored in preferences until the user picks another range.
        setTextDateRange();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Turns the stored yyyy-MM-dd range bounds into dd MMM yyyy text for the range header.
     */
    private void setTextDateRange() {

        SimpleDateFormat sdo = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat readyFormat = new SimpleDateFormat("dd MMM yyyy");

        Date date_from = null;
        Date date_to = null;

        try {
            date_from = sdo.parse(AppInfo.lg_range_from);
            date_to = sdo.parse(AppInfo.lg_range_to);

        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        String finalfrom = readyFormat.format(date_from);
        String finalto = readyFormat.format(date_to);

        tvFrom.setText(finalfrom);
        tvTo.setText(finalto);
    }

    /**
     * Attaches the OK handler to the current filter dialog; it must be called after
     * dialogOpenFilter has assigned imageOK and the picker views.
     */
    private void applyFilter() {

        imageOK.setOnClickListener(v -> {
            String name = tvNamePick.getText().toString();
            String date = tvDatePick.getText().toString();
            String type = atvType.getText().toString();

            SimpleDateFormat sourceFormat = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
            // A picked date is in dd MMM yyyy form and is turned into yyyy-MM-dd for the request.
            if (!TextUtils.isEmpty(date)) {
                //after filter
                newDate = null;

                try {
                    Date tempDate = sourceFormat.parse(date);
                    newDate = targetFormat.format(tempDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                //default
                date = "01 Jan 1900";
                try {
                    Date tempDate = sourceFormat.parse(date);
                    newDate = targetFormat.format(tempDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Only non-empty values overwrite the cache, so an emptied field keeps its earlier
            // cached value; date is never empty by now, so cache_date is always set here.
            if (!TextUtils.isEmpty(name)) {
                cache_name = name;
            }
            if (!TextUtils.isEmpty(date)) {
                cache_date = date;
            }
            if (!TextUtils.isEmpty(type)) {
                cache_type = type;
            }

            dialogFilter.dismiss();
            // Showing tvClear also lets turnOnFilter's dismiss listener recolour the filter icon,
            // since that listener checks tvClear.isShown().
            tvClear.setVisibility(View.VISIBLE);
            // The employee filter is not read here: choosefilter_id was set directly when a name
            // was picked, and setData sends it with the new date and type.
            setData();
        });

    }

    /**
     * Builds and shows a fresh filter dialog each time and rebinds the shared view fields to it.
     * The steps after show() depend on those fields being set first.
     */
    private void dialogOpenFilter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View v = getLayoutInflater().inflate(R.layout.dialog_filter_exceptional, null);

        RelativeLayout relativeName = v.findViewById(R.id.relativeName);
        RelativeLayout relativeDate = v.findViewById(R.id.relativeDate);
        RelativeLayout relativeSPVStatus = v.findViewById(R.id.relativeSPVStatus);
        RelativeLayout relativeHODStatus = v.findViewById(R.id.relativeHODStatus);
        RelativeLayout relativeType = v.findViewById(R.id.relativeExceptionalType);

        View view2 = v.findViewById(R.id.view2);
        View view3 = v.findViewById(R.id.view3);


        check1 = v.findViewById(R.id.check1);
        check2 = v.findViewById(R.id.check2);
        check3 = v.findViewById(R.id.check3);
        check4 = v.findViewById(R.id.check4);
        checkType = v.findViewById(R.id.checkType);




        tvNamePick = v.findViewById(R.id.tvNamePick);
        tvDatePick = v.findViewById(R.id.tvDatePick);
        atvType = v.findViewById(R.id.autoType);

        ImageView buttonCross = v.findViewById(R.id.buttonCross);
        imageOK = v.findViewById(R.id.buttonOK);

        builder.setView(v);
        dialogFilter = builder.create();
        // A transparent window background lets the layout's own background shape show.
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();


        // Supervisor and HOD status filters are hidden on this screen.
        relativeSPVStatus.setVisibility(View.GONE);
        relativeHODStatus.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);

        // Role "2" gets no name filter.
        if (AppInfo.role.equals("2")) {
            relativeName.setVisibility(View.GONE);
        }



        /*employee list*/
        retrofitLoadEmployee();

        /*check*/
        turnOnFilter();

        /*truefalse icon*/
        checkIcon();

        /*type*/
        setType();


        namePickerFilter(relativeName);

        datePickerFilter(relativeDate);

        typePickerFilter(relativeType);




        buttonCross.setOnClickListener(v1 -> dialogFilter.cancel());

        // Needs imageOK, which was assigned above.
        applyFilter();




    }

    /**
     * Tapping the type row or the field opens the type dropdown and hides the keyboard, so the
     * list is picked from rather than typed into.
     */
    private void typePickerFilter(RelativeLayout relativeType) {
        relativeType.setOnClickListener(v->{
            if (!atvType.isPopupShowing()) {
                atvType.showDropDown();
            }
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

        atvType.setOnClickListener(v->{
            if (!atvType.isPopupShowing()) {
                atvType.showDropDown();
            }
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });
    }

    /**
     * Fills the type dropdown with three fixed labels. paramsFilter compares cache_type to these
     * exact strings to pick codes "1" to "3", so both places must match.
     */
    private void setType() {
        //type
        atvType.setThreshold(1);
        String[] countries = new String[]{"Forget", "Late Coming", "Early Leaving"};
        ArrayAdapter<String> adapterone = new ArrayAdapter<>(mActivity,
                android.R.layout.simple_spinner_dropdown_item, countries);
        atvType.setAdapter(adapterone);

        // Picking a type only shows its check; cache_type is stored when OK is pressed.
        atvType.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager imm =
                    (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            checkType.setVisibility(View.VISIBLE);

        });
    }


    /**
     * Restores the dialog from the cache_ fields. The name is restored only for roles other than
     * "2", and the placeholder date counts as no date, so tvDatePick stays empty for it.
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


        if (cache_date != null) {
            // The placeholder date set by applyFilter when no date was picked.
            if (cache_date.equals("01 Jan 1900")) {
                check2.setVisibility(View.GONE);
            } else {
                tvDatePick.setText(cache_date);
                check2.setVisibility(View.VISIBLE);
            }
        } else {
            check2.setVisibility(View.GONE);
        }

        if (cache_type != null) {
            atvType.setText(cache_type);
            checkType.setVisibility(View.VISIBLE);
        } else {
            checkType.setVisibility(View.GONE);
        }

    }

    /**
     * Builds and shows the sort dialog. Its checks are set from s_namesort and s_datesort: check1
     * for name ASC, check2 for name DESC, check4 for date ASC and check3 for date DESC.
     */
    private void dialogOpenSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View v = getLayoutInflater().inflate(R.layout.dialog_sort, null);

        check1 = v.findViewById(R.id.check1);
        check2 = v.findViewById(R.id.check2);
        check3 = v.findViewById(R.id.check3);
        check4 = v.findViewById(R.id.check4);

        TextView tvNameAsc = v.findViewById(R.id.tvNameAsc);
        TextView tvNameDesc = v.findViewById(R.id.tvNameDesc);

        TextView tvDateAsc = v.findViewById(R.id.tvDateAscending);
        TextView tvDateDesc = v.findViewById(R.id.tvDateDescending);

        builder.setView(v);
        dialogSort = builder.create();
        dialogSort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();


        // The sort methods always set both fields together, so either both are null or neither is.
        // The unused one holds "", and the chain falls through to test the other.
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

        /*check*/
        turnOnSort();

        // Cancelling hides the progress bar.
        dialogSort.setOnCancelListener(dialog -> hideProgress());

        tvNameAsc.setOnClickListener(v1 -> sortNameAsc());
        tvNameDesc.setOnClickListener(v2 -> sortNameDesc());
        tvDateAsc.setOnClickListener(v3 -> sortDateDesc());
        tvDateDesc.setOnClickListener(v4 -> sortDateAsc());
    }


    /*exceptional*/
    private void retrofitLoadExceptional() {
        HashMap<String, String> params = myParams();
        // Set before enqueueing so the scroll listener cannot start a second request; both
        // callbacks clear it.
        isLoading = true;

        ApiClient.
                getClient().
                create(ApiInterface.class).
                loadExceptional(params).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        hideProgress();
                        hideSwipeProgress();
                        isLoading = false;
                        // Retrofit gives a null body for unsuccessful HTTP responses; page is then
                        // not advanced, so the next attempt asks for the same page again.
                        if (response.body() == null) {
                            return;
                        }
                        // Advanced before parsing, so parseJSON sees page 2 while handling the
                        // first page.
                        page++;
                        try {
                            // Reads the whole body and decodes it with the platform default
                            // charset.
                            String path = new String(response.body().bytes());
                            parseJSON(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        hideProgress();
                        hideSwipeProgress();
                        isLoading = false;
                        // page is not advanced on failure, so a later scroll or refresh retries
                        // the same page.
                        Snackbar.make(rootView, "Check your network / please try again ", Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Expects a top-level array whose objects each hold "Rows", a JSON array of records. Every
     * listed key is read with getString, so a missing key throws JSONException, which is caught
     * and stops the remaining rows.
     */
    private void parseJSON(String path) {

        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray(path);

            for(int i=0; i<jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);

                // getString returns the value's text whether Rows is a string or a nested array,
                // and that text is parsed on the next line.
                String jArray = object.getString("Rows");


                JSONArray json = new JSONArray(jArray);

                // page is 2 only while handling the answer to page 1, so only an empty first page
                // shows the no-data text; an empty later page leaves the list as it is.
                if (json.length()==0 && page == 2){
                    tvNoData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else{
                    listView.setVisibility(View.VISIBLE);
                }

                for (int x = 0; x < json.length(); x++) {
                    JSONObject explrObject = (JSONObject) json.get(x);
                    String excepttype = explrObject.getString("excepttype");
                    String exceptdate = explrObject.getString("exceptdate");
                    String wotstart = explrObject.getString("wotstart");
                    String wotend = explrObject.getString("wotend");
                    String htoken = explrObject.getString("htoken");
                    String exceptcreateby = explrObject.getString("exceptcreateby");
                    String exceptid = explrObject.getString("exceptid");
                    String app_one_remark = explrObject.getString("app_one_remark");
                    String app_1_id = explrObject.getString("app_1_id");
                    String app_one_status = explrObject.getString("app_one_status");
                    String app_two_remark = explrObject.getString("app_two_remark");
                    String app_2_id = explrObject.getString("app_2_id");
                    String app_two_status = explrObject.getString("app_two_status");
                    String app_one = explrObject.getString("app_one");
                    String app_two = explrObject.getString("app_two");
                    String adddate = explrObject.getString("adddate");
                    String duration = explrObject.getString("duration");
                    String day = explrObject.getString("day");
                    String exceptdesc = explrObject.getString("exceptdesc");
                    String nik = explrObject.getString("nik");



                    // If exceptdate does not match AppInfo.yyyyMMdd, finalAbsenceDate stays null
                    // and the row gets no date.
                    SimpleDateFormat sourceFormat = new SimpleDateFormat(AppInfo.yyyyMMdd, Locale.getDefault());
                    SimpleDateFormat targetFormat = new SimpleDateFormat(AppInfo.dMMMyyyy, Locale.getDefault());

                    String finalAbsenceDate = null;
                    try {
                        Date tempDate = sourceFormat.parse(exceptdate);
                         finalAbsenceDate = targetFormat.format(tempDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }





                    String status;
                    // Role "2" marks each row with delete "yes", and other roles with "no".
                    if (AppInfo.role.equalsIgnoreCase("2")) {
                        status = "yes";
                    } else {
                        status = "no";
                    }

                    exceptional = new Exceptional();
                    exceptional.setName(exceptcreateby);
                    exceptional.setExc_type(excepttype);
                    exceptional.setStart(wotstart);
                    exceptional.setEnd(wotend);
                    exceptional.setDay(day);
                    exceptional.setExc_date(finalAbsenceDate);
                    exceptional.setSpv_name(app_one);
                    exceptional.setSpv_id(app_1_id);
                    exceptional.setSpv_remark(app_one_remark);
                    exceptional.setSpv_status(app_one_status);
                    exceptional.setHod_name(app_two);
                    exceptional.setHod_id(app_2_id);
                    exceptional.setHod_remark(app_two_remark);
                    exceptional.setHod_status(app_two_status);
                    exceptional.setExc_submitdate(adddate);
                    exceptional.setExc_duration(duration);
                    exceptional.setExc_description(exceptdesc);
                    exceptional.setExc_htoken(htoken);
                    exceptional.setExc_nik(nik);
                    exceptional.setExc_id(exceptid);
                    exceptional.setDelete(status);
                    exceptionals.add(exceptional);

                    // The adapter is refreshed after every appended row, not once per page.
                    if (isScrolled) {
                        listView.setAdapter(adapter);
                        adapter.refreshData();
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


    /*exceptional detail*/
    private void dialogOpenExceptional() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View v = getLayoutInflater().inflate(R.layout.dialog_open_tmexceptional, null);

        ImageView ivBack = v.findViewById(R.id.ivBack);
        EditText etExcepType = v.findViewById(R.id.etExceptionalType);
        EditText etSubmitBy = v.findViewById(R.id.etSubmitBy);
        EditText etDate = v.findViewById(R.id.etDate);
        EditText etStartTime = v.findViewById(R.id.etStartTime);
        EditText etEndTime = v.findViewById(R.id.etEndTime);
        EditText etDescription = v.findViewById(R.id.etDescription);
        EditText etSPVStatus = v.findViewById(R.id.etSpvStatus);
        EditText etSPVName = v.findViewById(R.id.etSpvName);
        EditText etSPVRemark = v.findViewById(R.id.etSpvRemark);
        EditText etHODStatus = v.findViewById(R.id.etHODStatus);
        EditText etHODName = v.findViewById(R.id.etHODName);
        EditText etHODRemark = v.findViewById(R.id.etHODRemark);
        EditText etSubmitDate = v.findViewById(R.id.etSubmitDate);


        builder.setView(v);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ivBack.setOnClickListener(v12 -> dialog.cancel());

        // The submit date has date and time; only the date part is shown, in AppInfo.dMMMyyyy
        // form.
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        SimpleDateFormat targetFormat = new SimpleDateFormat(AppInfo.dMMMyyyy, Locale.getDefault());

        String finalSubmitDate = null;
        try {
            Date tempDate = sourceFormat.parse(a_submitdate);
            finalSubmitDate = targetFormat.format(tempDate);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }


        etSubmitBy.setText(a_createdby);
        etExcepType.setText(a_exceptionaltype);
        etDate.setText(a_date);
        etStartTime.setText(a_start);
        etEndTime.setText(a_end);
        etDescription.setText(a_description);
        etSPVStatus.setText(a_spvstatus);
        etSPVName.setText(a_spvname);
        etSPVRemark.setText(a_spvremark);
        etHODStatus.setText(a_hodstatus);
        etHODName.setText(a_hodname);
        etHODRemark.setText(a_hodremark);
        etSubmitDate.setText(finalSubmitDate);
    }


    /*sort*/
    private void doSort() {
        // Opens the sort dialog from the sort bar.
        linearSort.setOnClickListener(v -> dialogOpenSort());
    }

    private void doFilter() {
        // Opens the filter dialog from the filter bar.
        linearFilter.setOnClickListener(v -> dialogOpenFilter());
    }

    /**
     * Clears the type and date filters, plus the name filter for roles other than "2", then
     * reloads. The date range and sort order are kept.
     */
    private void resetFilter() {

        tvClear.setOnClickListener(v -> {
            ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list));

            if (AppInfo.role.equals("2")) {
                cache_date = null;
            } else {
                cache_name = null;
                cache_date = null;
            }
            cache_type = null;

            // "" for both maps to empty filter_date and filter_employee params in paramsFilter.
            newDate = "";
            choosefilter_id = "";
            tvClear.setVisibility(View.GONE);
            isScrolled = false;
            setData();
        });

    }

    private void chooseDateRange() {
        // Opens the range calendar from the date bar.
        linearDatePicker.setOnClickListener(v -> dialogOpenDateRange());
    }


    private void onItemClick() {
        listView.setOnItemClickListener((parent, view, position, id) -> {

            // position indexes exceptionals directly, the same list the adapter shows.
            Exceptional data = exceptionals.get(position);

            a_createdby = data.getName();
            a_exceptionaltype = data.getExc_type();
            a_date = data.getExc_date();
            a_start = data.getStart();
            a_end = data.getEnd();
            a_description = data.getExc_description();

            a_spvstatus = data.getSpv_status();
            a_spvname = data.getSpv_name();
            a_spvremark = data.getSpv_remark();

            a_hodstatus = data.getHod_status();
            a_hodname = data.getHod_name();
            a_hodremark = data.getHod_remark();

            a_submitdate = data.getExc_submitdate();

            String delete_status = data.getDelete();
            // Both delete states open the same detail dialog.
            if (delete_status.equalsIgnoreCase("no")) {
                dialogOpenExceptional();
            } else {
                dialogOpenExceptional();
            }
        });
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public void showSwipeProgress() {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideSwipeProgress() {
        swipeRefresh.setRefreshing(false);
    }

    @SuppressWarnings("ConstantConditions")
    private void hideNoData() {
        // Hides the no-data text only when it is currently shown on screen.
        if (tvNoData.isShown()) {
            tvNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void getSharedUserDetail() {
        // getActivity() is non-null here because this runs from onCreateView, after attach.
        SharedPreferences getPrefs = getActivity().getSharedPreferences(AppInfo.PREFS_NAME, 0);
        eid = getPrefs.getString("eid", "");
        // Role, name and login range go into static AppInfo fields that other code in the app can
        // also read; a missing key gives "".
        AppInfo.role = getPrefs.getString("role", "");
        AppInfo.employee_name = getPrefs.getString("employee_name", "");
        AppInfo.lg_range_from = getPrefs.getString("range_from", "");
        AppInfo.lg_range_to = getPrefs.getString("range_to", "");
    }

    private void doSwipe() {
        // Same reset as setData, except it does not show the progress bar, since the swipe spinner
        // is already visible.
        swipeRefresh.setOnRefreshListener(() -> {
            isScrolled = false;
            page = 1;
            exceptionals.clear();
            adapter.notifyDataSetChanged();
            retrofitLoadExceptional();
        });
    }

    /**
     * Loads the next page when scrolling stops with the last row visible.
     */
    private void implementScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        int threshold = 0;
                        int count = listView.getCount();

                        if (scrollState == SCROLL_STATE_IDLE && !isLoading) {
                            // With threshold 0 this is true when the last row is visible. Example:
                            // count 10 and last visible position 9 gives 9 >= 10 - 0 - 1, so a
                            // load starts. An empty list gives -1 >= -1 and also loads.
                            if (listView.getLastVisiblePosition() >= count
                                    - threshold - 1) {
                                updateItems();
                            }
                        }
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });

    }

    /**
     * Shows the load-more footer and starts the next page. isLoading is set right away so another
     * idle event cannot start a second load before the posted task runs.
     */
    private void updateItems() {
        layoutLoadMore.setVisibility(View.VISIBLE);
        isLoading = true;

        int delay = 0;
        // A 0 ms delay posts the task to run after the current message; the footer is hidden as
        // soon as the request is enqueued, not when it returns.
        new Handler().postDelayed(() -> {
            retrofitLoadExceptional();
            layoutLoadMore.setVisibility(View.GONE);
        }, delay);


    }

    /**
     * Shared reload: clears the list and the no-data text, resets to page 1 and requests it with
     * the current params.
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

    private void turnOnFilter() {
        // Colours the filter icon when a filter is active, meaning tvClear is showing; resetFilter
        // sets the plain icon back.
        dialogFilter.setOnDismissListener(dialog -> {

            if (tvClear.isShown()) {
                ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
            }
        });
    }

    private void turnOnSort() {
        // Turns the sort icon green once any sort has been chosen; nothing shown here switches it
        // back.
        dialogSort.setOnDismissListener(dialog -> {
            if (s_namesort != null || s_datesort != null) {
                ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
            }
        });
    }

    private void datePickerFilter(RelativeLayout relativeDate) {

        // Opens the date picker when the date row is tapped.
        relativeDate.setOnClickListener(v -> datePickerFilter());
    }

    private void datePickerFilter() {

        DatePickerDialog.OnDateSetListener listener = (view, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is 0-based, hence + 1. Unpadded numbers match "yyyy-M-d": monthOfYear 2
            // and dayOfMonth 5 give "-3-5", printed as "05 Mar" with the year.
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy");

            Date tempDate = null;
            try {
                tempDate = sourceFormat.parse(date);
                String finalDate = targetFormat.format(tempDate);
                tvDatePick.setText(finalDate);
                check2.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };
        // The picker opens on today's date.
        final Calendar now = Calendar.getInstance();
        DatePickerDialog dialogDate = DatePickerDialog.newInstance(
                listener,
                now.get(Calendar.YEAR), // Initial year selection
                now.get(Calendar.MONTH), // Initial month selection
                now.get(Calendar.DAY_OF_MONTH) // Initial day selection
        );

        dialogDate.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));

        dialogDate.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");

    }

    private void namePickerFilter(RelativeLayout relativeName) {

        // Opens the name picker, which writes its choice into tvNamePick.
        relativeName.setOnClickListener(v -> namePickerFilter(tvNamePick));

    }

    /**
     * Shows a searchable list of employees read from the stored list. If no list has been stored
     * yet, parsing "" throws JSONException, which is caught, and the list stays empty.
     */
    private void namePickerFilter(TextView tvNamePick) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        // Inflate the name picker layout
        View v = getLayoutInflater().inflate(R.layout.dialog_after_namepick, null);
        ListView listViewName = v.findViewById(R.id.listviewName);
        EditText etSearchName = v.findViewById(R.id.etSearchName);

        ArrayList<Employee> employees = new ArrayList<>();

        SharedPreferences prefs = mActivity.getSharedPreferences("LISTNAME", 0);
        String list = prefs.getString("list", "");


        if (AppInfo.role.equals("2")) {
            try {
                JSONArray jsonArray = new JSONArray(list);

                // Role "2" sees only the first entry; an empty stored array makes get(0) throw,
                // which is caught.
                for (int i = 0; i < 1; i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    // Pulling items from the array
                    String name = jsonObject.getString("name");
                    String id = jsonObject.getString("id");

                    Employee employee = new Employee();
                    employee.setE_id(id);
                    employee.setE_name(name);
                    employees.add(employee);
                    listViewName.setAdapter(new EmployeeAdapter(mActivity, employees));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            try {
                JSONArray jsonArray = new JSONArray(list);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    // Pulling items from the array
                    String name = jsonObject.getString("name");
                    String id = jsonObject.getString("id");

                    Employee employee = new Employee();
                    employee.setE_id(id);
                    employee.setE_name(name);
                    employees.add(employee);

                    listViewName.setAdapter(new EmployeeAdapter(mActivity, employees));

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }




        builder.setView(v);
        AlertDialog dialogfromName = builder.create();

        dialogfromName.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogfromName.show();

        // Forces the keyboard open while the search field has focus.
        etSearchName.setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                dialogfromName.getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        etSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Rebuilt on each keystroke. The match is a case-insensitive prefix: typing "ma"
                // keeps a name that starts with "Ma", but not one that only contains "ma".
                temps = new ArrayList<>();
                temps.clear();

                /*
                 * Keep the employees whose name starts with the typed text
                 **/
                String text = etSearchName.getText().toString().toLowerCase();

                for (int i = 0; i < employees.size(); i++) {
                    String stringNama = employees.get(i).getE_name();
                    // Skips names shorter than the typed text, which keeps substring within
                    // bounds.
                    if (text.length() <= stringNama.length()) {
                        if (text.equalsIgnoreCase(stringNama.substring(0, text.length()))) {
                            temps.add(employees.get(i));

                            EmployeeAdapter adapter = new EmployeeAdapter(mActivity, temps);
                            listViewName.setAdapter(adapter);
                        }
                    }
                }

                // With no match, an empty adapter clears the list.
                if (temps.isEmpty()) {
                    listViewName.setAdapter(new EmployeeAdapter(mActivity, temps));
                }

                if (temps != null) {
                    // Replaces the unfiltered click listener, so positions now index temps,
                    // matching the filtered adapter.
                    listViewName.setOnItemClickListener((parent, view, position, id) -> {
                        choosefilter_name = temps.get(position).getE_name();
                        choosefilter_id = temps.get(position).getE_id();
                        tvNamePick.setText(choosefilter_name);
                        check1.setVisibility(View.VISIBLE);
                        dialogfromName.dismiss();

                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        /*
         * Selection from the unfiltered list
         **/
        listViewName.setOnItemClickListener((parent, view, position, id) -> {
            choosefilter_name = employees.get(position).getE_name();
            choosefilter_id = employees.get(position).getE_id();
            tvNamePick.setText(choosefilter_name);
            check1.setVisibility(View.VISIBLE);
            dialogfromName.dismiss();
        });

    }

    /**
     * Builds the list request. Fixed flags ask for archived records, and the helpers add the
     * range, sort and filter keys; each helper writes different keys, so their order does not
     * matter.
     */
    private HashMap<String, String> myParams() {
        HashMap<String, String> base_params = new HashMap<>();
        base_params.put("eid", eid);
        base_params.put("accountrole", AppInfo.role);
        base_params.put("isarchive", "true");
        base_params.put("reject", "");
        base_params.put("actot", "false");
        base_params.put("abovelimit", "false");
        base_params.put("page", String.valueOf(page));

        paramsDate(base_params);
        paramsSort(base_params);
        paramsFilter(base_params);
        return base_params;
    }

    private void paramsSort(HashMap<String, String> base_params) {
        // A null sort field is sent as "", the same as the "" that the sort methods set for the
        // unused order.
        if (s_namesort == null) {
            base_params.put("order_employee", "");
        } else {
            base_params.put("order_employee", s_namesort);
        }
        if (s_datesort == null) {
            base_params.put("order_date", "");
        } else {
            base_params.put("order_date", s_datesort);
        }
    }

    private void paramsDate(HashMap<String, String> base_params) {
        // Falls back to the login range until the user picks a range in dialogOpenDateRange.
        if (param_convertStart == null) {
            base_params.put("range_from", AppInfo.lg_range_from);
        } else {
            base_params.put("range_from", param_convertStart);
        }
        if (param_convertEnd == null) {
            base_params.put("range_to", AppInfo.lg_range_to);
        } else {
            base_params.put("range_to", param_convertEnd);
        }
    }

    private void paramsFilter(HashMap<String, String> base_params) {
        if (choosefilter_id == null) {
            base_params.put("filter_employee", "");
        } else {
            base_params.put("filter_employee", choosefilter_id);
        }

        // The placeholder date set by applyFilter counts as no date filter.
        if (newDate == null || newDate.equals("1900-01-01")) {
            base_params.put("filter_date", "");
        } else {
            base_params.put("filter_date", newDate);
        }


        // The type labels map to codes "1", "2" and "3"; a cache_type matching none of them leaves
        // filter_exception_type out of the map.
        if (cache_type == null) {
            base_params.put("filter_exception_type", "");
        } else {
            if (cache_type.equals("Forget")) {
                base_params.put("filter_exception_type", "1");
            }
            if (cache_type.equals("Late Coming")) {
                base_params.put("filter_exception_type", "2");
            }
            if (cache_type.equals("Early Leaving")) {
                base_params.put("filter_exception_type", "3");
            }

        }
    }

    /**
     * Each sort method sets one order, blanks the other, closes the dialog and reloads from page
     * 1.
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
     * Shows a range calendar spanning ten years either side of today, with today selected. OK
     * applies the picked range, clears the employee and date filters, and reloads.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void dialogOpenDateRange() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View v = getLayoutInflater().inflate(R.layout.dialog_calendar, null);

        ImageView buttonOk = v.findViewById(R.id.buttonOK);
        ImageView buttonCross = v.findViewById(R.id.buttonCross);


        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 10);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -10);

        CalendarPickerView calendar_view = v.findViewById(R.id.calendar_view);


        ArrayList<Date> arrayList = new ArrayList<Date>();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String string1 = "22-2-2018";
            Date d1 = sdf.parse(string1);
            String string2 = "26-2-2018";
            Date d2 = sdf.parse(string2);

            arrayList.add(d1);
            arrayList.add(d2);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        calendar_view.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDate(new Date())
                .withHighlightedDates(arrayList);


        builder.setView(v);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        buttonOk.setOnClickListener(v5 -> {

            // In range mode the selected list runs from the first picked day to the last, so its
            // first and last entries are the range bounds.
            int size = calendar_view.getSelectedDates().size();
            String start = calendar_view.getSelectedDates().get(0).toString();
            String last = calendar_view.getSelectedDates().get(size - 1).toString();


            // Parses Date.toString() output, which is always in English, hence Locale.US.
            SimpleDateFormat sdo = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", Locale.US); // Date.toString() format
            SimpleDateFormat readyFormat = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat sdo2 = new SimpleDateFormat("yyyy-MM-dd");
            convertStart = null;
            convertEnd = null;

            Date date_from = null;
            Date date_to = null;

            try {
                date_from = sdo.parse(start);
                date_to = sdo.parse(last);


                convertStart = readyFormat.format(date_from);
                convertEnd = readyFormat.format(date_to);

                // These override the login range in paramsDate for all later requests.
                param_convertStart = sdo2.format(date_from);
                param_convertEnd = sdo2.format(date_to);


            } catch (ParseException ex) {
                ex.printStackTrace();
            }

            tvFrom.setText(convertStart);
            tvTo.setText(convertEnd);

            dialog.dismiss();

            // Clears the employee and date request filters; the cache_ values and the clear button
            // are left as they were.
            choosefilter_id = null;
            newDate = null;

            setData();

        });

        buttonCross.setOnClickListener(v4 -> dialog.cancel());


    }

    /*name list*/
    private void retrofitLoadEmployee() {
        // Fetches the employee list and stores the raw body under "list" in the "LISTNAME"
        // preferences for the name picker. On failure nothing is stored, so an earlier list stays.
        HashMap<String, String> params = new HashMap<>();
        params.put("employee_list", "true");

        ApiClient.
                getClient().
                create(ApiInterface.class).
                fetchFakeResponse(params).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.body() == null) {
                            return;
                        }
                        try {
                            String path = new String(response.body().bytes());

                            SharedPreferences employee = mActivity.getSharedPreferences("LISTNAME", 0);
                            SharedPreferences.Editor editor = employee.edit();
                            editor.putString("list", path);
                            editor.apply();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {

                    }
                });
    }


    /**
     * Hides the add button for every role other than "2"; for role "2" it keeps the visibility set
     * in onCreateView.
     */
    private void floatAddRules() {

        if (!AppInfo.role.equalsIgnoreCase("2")) {
            floatAdd.setVisibility(View.GONE);
        }
    }

}
