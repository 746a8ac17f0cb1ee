/*
 * Lists a user's overtime-actual records in a paged ListView and lets the user add, edit, delete,
 * sort and filter them through dialogs. onCreateView binds the views, reads the user id and role
 * from shared preferences, wires every button and asks retrofitLoadAOT for page 1; each response
 * is parsed by parseJSON and appended to actuals, which ActualAdapter shows. Sort and filter
 * choices are kept in fields (s_namesort, s_datesort, choosefilter_id, newDate and the cache_*
 * strings) that paramSort and paramFilter turn into request parameters, and every change resets
 * page to 1 and clears actuals before reloading. Adding or editing starts from a WOT row picked in
 * a Retrofit-loaded chooser dialog, fills a form dialog and posts it with Volley to
 * save_exceptional.php, and a successful save rebuilds the view by detaching and reattaching the
 * fragment.
 */
package com.solroren.lm.rmsmobile.fragment;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solroren.lm.rmsmobile.BaseFragment;
import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.adapter.ActualAdapter;
import com.solroren.lm.rmsmobile.adapter.AutoHODAdapter;
import com.solroren.lm.rmsmobile.adapter.AutoSpvAdapter;
import com.solroren.lm.rmsmobile.adapter.EmployeeAdapter;
import com.solroren.lm.rmsmobile.adapter.WOTListAdapter;
import com.solroren.lm.rmsmobile.interfaces.ButtonDeleteInt;
import com.solroren.lm.rmsmobile.model.Actual;
import com.solroren.lm.rmsmobile.model.Employee;
import com.solroren.lm.rmsmobile.model.HOD;
import com.solroren.lm.rmsmobile.model.SPV;
import com.solroren.lm.rmsmobile.model.WOTList;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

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

import javax.annotation.Nullable;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ButtonDeleteInt so the list adapter's delete button calls back into
 * onDeleteClickListener, and BasicView so the show/hide progress hooks below can be called by
 * shared code.
 */
public class OTActualFragment extends BaseFragment implements ButtonDeleteInt, BasicView {

    private static final String TAG = OTActualFragment.class.getSimpleName();

    /**
     * Main record list, backed by adapter over actuals; onItemClick reads actuals by the tapped
     * position, so list positions and actuals indices have to stay in step.
     */
    @BindView(R.id.listview)
    ListView listView;

    /**
     * Footer shown by updateItems while the next page is requested; it is hidden again as soon as
     * the request is enqueued, not when it answers.
     */
    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;

    /**
     * Becomes the list's empty view when parseJSON meets a page whose Rows array is empty;
     * ListView shows it only while the adapter holds no rows.
     */
    @BindView(R.id.tvNoData)
    TextView tvNoData;

    /**
     * Tapping it opens dialogOpenSort, wired in doSort.
     */
    @BindView(R.id.buttonSort)
    LinearLayout buttonSort;

    /**
     * Bound to the layoutFilter view; tapping it opens dialogOpenFilter, wired in doFilter.
     */
    @BindView(R.id.layoutFilter)
    LinearLayout buttonFilter;

    /**
     * Its background is switched to the green sort icon when the sort dialog closes with a sort
     * chosen.
     */
    @BindView(R.id.ivSort)
    ImageView ivSort;

    /**
     * Coloured by the filter dialog's dismiss listener while a filter is active and set back to
     * the plain icon by clearFilter.
     */
    @BindView(R.id.ivFilter)
    ImageView ivFilter;

    /**
     * Hidden by hideFloatAdd unless the role is "2"; tapping it starts the add flow in addAOT.
     */
    @BindView(R.id.floatAdd)
    FloatingActionButton floatAdd;

    @BindView(R.id.linearDatePicker)
    LinearLayout linearDatePicker;

    /**
     * Shown by applyFilter once a filter is applied and hidden by clearFilter; the filter dialog's
     * dismiss listener reads its visibility to decide whether the filter icon is coloured.
     */
    @BindView(R.id.tvClear)
    TextView tvClear;

    /**
     * Pulling it resets paging and reloads page 1 in doSwipe; both Retrofit callbacks of
     * retrofitLoadAOT stop its spinner.
     */
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * Starts as the bar in the fragment layout, but dialogChooseWOTAdd and dialogChooseWOTEdit
     * reassign it to the bar inside their chooser dialog, so after a chooser opens, showProgress
     * and hideProgress act on that dialog's bar until the next onCreateView binds it again.
     */
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.viewLine)
    View viewLine;

    /**
     * The form fields below are reassigned whenever an add or edit dialog is built; isValidate,
     * the time and date picker callbacks and both Volley getParams blocks read whichever dialog
     * was created last.
     */
    private AutoCompleteTextView aSupervisorName;
    private AutoCompleteTextView aHODName;
    private TextView tvSPVId;
    private TextView tvHODId;
    private TextView tvNamePick;
    private TextView tvDatePick;
    private TextView tvWOTId;
    private EditText etOTDate;
    private EditText etOTStart;
    private EditText etOTEnd;

    /**
     * Description field of the current add or edit form; isValidate requires it to be non-empty.
     */
    private EditText etOTDescription;

    /**
     * Sort dialog shown by dialogOpenSort; each sort method dismisses it after setting its order.
     */
    private AlertDialog dialogSort;
    /**
     * Delete confirmation; retrofitDeleteAOT dismisses it only after a response that has a body.
     */
    private AlertDialog dialogDelete;
    /**
     * Filter dialog; applyFilter dismisses it when OK is pressed.
     */
    private AlertDialog dialogFilter;

    // filter status fields
    private AutoCompleteTextView atvSPVStatus;
    /**
     * Status dropdown for the HOD column in the filter dialog, filled by setHODData and restored
     * by checkIcon.
     */
    private AutoCompleteTextView atvHODStatus;

    /**
     * Most recently shown WOT chooser; a successful add or edit dismisses it together with the
     * form dialog.
     */
    private AlertDialog dialogChoose;

    // icon check filter/sort
    private ImageView check1;
    /**
     * check1 to check4 are shared between the sort and filter dialogs, so whichever dialog was
     * opened last owns them; the name picker, date picker and status dropdowns show them directly.
     */
    private ImageView check2;
    private ImageView check3;
    private ImageView check4;

    /**
     * Hidden token field of the current edit dialog; its text is stored with the HOD name and id
     * by saveHODData before the WOT chooser opens.
     */
    private TextView tvHToken;

    // dialogs
    private AlertDialog dialogEdit1;
    /**
     * Root view of the current edit dialog, used as the Snackbar anchor when the server reports
     * the record already exists.
     */
    private View dialogEditView;
    /**
     * Edit dialog rebuilt by dialogEditDetails2 after a WOT is re-picked from the edit form.
     */
    private AlertDialog dialogEdit2;
    private AlertDialog dialogAdd;
    /**
     * Root view of the add dialog, the Snackbar anchor for a duplicate-record reply in
     * volleyAddActual.
     */
    private View dialogAddView;

    // variable for request - response
    private String choosefilter_name;
    /**
     * choosefilter_name and choosefilter_id come from the employee picked in namePickerFilter; the
     * id is sent as filter_employee and clearFilter sets it to "".
     */
    private String choosefilter_id;
    /**
     * The cache_* fields keep the last applied filter so checkIcon can restore it into a freshly
     * built filter dialog; applyFilter overwrites each one only when its new value is non-empty.
     */
    private String cache_name;
    /**
     * Display form "dd MMM yyyy", or "01 Jan 1900" when the filter was applied with no date;
     * checkIcon treats that value as no date.
     */
    private String cache_date;
    /**
     * Holds "Approved", "Rejected" or "Waiting approval", the last after applyFilter maps the
     * dropdown's "Waiting"; paramFilter turns these into the codes "2", "0" and "1".
     */
    private String cache_status_spv;
    private String cache_status_hod;
    /**
     * Filter date in yyyy-MM-dd form sent as filter_date; null or "1900-01-01" makes paramFilter
     * send "" instead.
     */
    private String newDate;

    /**
     * Date of the last tapped record reformatted from AppInfo.yyyyMMdd to AppInfo.dMMMyyyy;
     * volleyEditActual sends it as exceptdateold. A parse failure leaves the previous value.
     */
    private String a_dateold;
    /**
     * WOT id of the last tapped record, replaced when a WOT is re-picked from the edit form;
     * volleyEditActual sends it as selectedwot.
     */
    private String a_wotid;

    /**
     * htoken of the last tapped record, read back from the "token" preferences in onItemClick and
     * sent unchanged as htoken by volleyEditActual.
     */
    private String sh_htoken;

    /**
     * The getitem_* fields copy the row last tapped in a WOT chooser; dialogAddActual prefills its
     * form from them and dialogChooseWOTEdit passes them to dialogEditDetails2.
     */
    private String getitem_wotid;
    private String getitem_wotdate;
    private String getitem_wotstart;
    private String getitem_wotend;
    private String getitem_wotdateexp;
    private String getitem_wotdesc;
    private String getitem_wotspvname;
    private String getitem_wotspvid;
    /**
     * Both null until a sort is picked; each sort method then sets one to "ASC" or "DESC" and the
     * other to "", so after the first choice neither is null.
     */
    private String s_namesort;
    private String s_datesort;

    /**
     * Set in onAttach, which runs before onCreateView, and used as the context for dialogs,
     * preferences, adapters and pickers.
     */
    private AppCompatActivity mActivity;

    /**
     * OK button of the current filter dialog; applyFilter installs its click handler.
     */
    private ImageView buttonOK;
    private View rootView;
    /**
     * Empty-state label inside the current WOT chooser, shown after a load yields no rows.
     */
    private TextView tvEmpty;
    /**
     * Employee id read from preferences in getSharedUserDetail, "" when nothing is stored; sent
     * with every list, save and delete request.
     */
    private String eid;
    /**
     * Suggestion lists for the supervisor and HOD fields; retrofitReadSPV and retrofitReadHOD
     * append to them, so they are cleared whenever a form dialog is cancelled or rebuilt.
     */
    private ArrayList<SPV> spvs;
    private ArrayList<HOD> hods;

    /**
     * Clickable rows around the two status dropdowns in the filter dialog, wired by
     * spvstatusPickerFilter and hodstatusPickerFilter.
     */
    private RelativeLayout relativeHODStatus;
    private RelativeLayout relativeSPVStatus;

    /**
     * Timestamp in yyyyMMddHHmmss form taken when the add button is pressed; volleyAddActual
     * hashes it with eid to make the new record's htoken.
     */
    private String s_datetoken;

    /**
     * All rows of every page loaded so far; each reset path clears it before requesting page 1
     * again.
     */
    private List<Actual> actuals;
    private ActualAdapter adapter;
    private ArrayList<Employee> temps;
    /**
     * Number of the next page to ask for; retrofitLoadAOT sends it and raises it by one after each
     * response that has a body.
     */
    private int page = 1;
    /**
     * parseJSON rebinds the adapter to the list only when this is true.
     */
    private boolean isScrolled = false;
    /**
     * Set by a touch scroll and cleared when the bottom is reached, so one drag asks for at most
     * one further page even though onScroll fires repeatedly.
     */
    private boolean userScrolled = false;

    /**
     * Instance used only for its errorResponse handler in the Volley error listeners.
     */
    AppInfo appInfo = new AppInfo();

    /**
     * Queue shared by the add and edit saves, created lazily by getSaveQueue and stopped in
     * onDestroy.
     */
    private RequestQueue saveQueue;

    /**
     * Runs on every view creation, including the detach/attach done by refreshFragment, so
     * actuals, paging, the supervisor and HOD lists and the adapter start over each time; the sort
     * and filter fields belong to the instance and are not touched, so a rebuilt list still
     * requests with the active sort and filter although tvClear starts hidden.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_aot, container, false);
        // Binding has to happen before any @BindView field is used below; it also points
        // progressBar back at the layout's bar.
        ButterKnife.bind(this, rootView);

        // Must run before retrofitLoadAOT, whose request carries eid and AppInfo.role.
        getSharedUserDetail();

        actuals = new ArrayList<>();
        // A rebuilt view (refreshFragment) starts again from the first page.
        page = 1;

        spvs = new ArrayList<>();
        hods = new ArrayList<>();

        // The adapter holds the same list object that parseJSON appends to and the reset paths
        // clear, so notifyDataSetChanged is enough to refresh it.
        adapter = new ActualAdapter(mActivity, actuals);

        listView.setAdapter(adapter);
        // Registers this fragment so the adapter's delete button reaches onDeleteClickListener
        // with the row position and id.
        adapter.deleteButtonListener(this);

        tvClear.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        linearDatePicker.setVisibility(View.GONE);

        // The first load's progress is hidden by either callback of retrofitLoadAOT.
        showProgress();

        // The load is asynchronous, so the listeners wired below are in place before its response
        // arrives.
        retrofitLoadAOT();
        doSwipe();
        implementScrollListener();
        hideFloatAdd();
        addAOT();
        onItemClick();
        doSort();
        doFilter();
        resetFilter();

        return rootView;
    }

    /**
     * The cast requires the host activity to be an AppCompatActivity; any other host throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    /** GET SHARED DATA **/

    private void getSharedUserDetail() {
        SharedPreferences preferences = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
        eid = preferences.getString("eid", "");
        AppInfo.role = preferences.getString("role", "");
        AppInfo.employee_name = preferences.getString("employee_name", "");
    }

    /**
     * VIEW of ONITEMCLICK
     *
     */

    private void onItemClick() {
        // Handles a tap on a record: copies its fields, keeps its WOT id, date and htoken for a
        // later edit, then opens either the read-only details or the edit form.
        listView.setOnItemClickListener((parent, view, position, id) -> { // start for each adapter item
            Actual getactual = actuals.get(position);
            String username = getactual.getAot_submitby();
            String date = getactual.getAot_date();
            String date1 = getactual.getAot_date();
            String start_time = getactual.getAot_start();
            String end_time = getactual.getAot_end();
            String duration = getactual.getAot_duration();
            String description = getactual.getAot_desc();
            String status_spv = getactual.getAot_spv_status();
            String name_spv = getactual.getAot_spv_name();
            String id_spv = getactual.getAot_spv_id();
            String remark_spv = getactual.getAot_spv_remark();
            String id_hod = getactual.getAot_hod_id();
            String status_hod = getactual.getAot_hod_status();
            String name_hod = getactual.getAot_hod_name();
            String remark_hod = getactual.getAot_hod_remark();
            String date_submit = getactual.getAot_submitdate();
            String htoken = getactual.getAot_htoken();
            a_wotid = getactual.getWot_id();
            String delete = getactual.getDelete();

            // Reformats the record date for exceptdateold; if parsing fails the stack trace is
            // logged and a_dateold keeps its earlier value.
            SimpleDateFormat format1 = new SimpleDateFormat(AppInfo.yyyyMMdd, Locale.getDefault());
            SimpleDateFormat format2 = new SimpleDateFormat(AppInfo.dMMMyyyy, Locale.getDefault());

            try {
                a_dateold = format2.format(format1.parse(date1));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The record's htoken is written to the "token" preferences and read straight back;
            // apply updates the in-memory preferences at once, so the read returns the value just
            // stored.
            SharedPreferences.Editor editor = mActivity.getSharedPreferences("token", 0).edit();
            editor.putString("htoken",htoken);
            editor.apply();

            sh_htoken = mActivity.getSharedPreferences("token", 0).getString("htoken", "");

            // Only role "2" gets delete "yes" from parseJSON. Other roles always see details; role
            // "2" gets the edit form only when both the SPV and HOD status equal "Waiting
            // approval", so a record with SPV "Approved" and HOD "Waiting approval" opens
            // read-only.
            if (delete.equalsIgnoreCase("no")) {
                dialogOpenDetails(username, date, start_time, end_time, duration, description, status_spv, name_spv, remark_spv, status_hod, name_hod, remark_hod, date_submit);
            } else {
                if (status_spv.equals("Waiting approval") && status_hod.equals("Waiting approval")) {
                    dialogEditDetails1(date, start_time, end_time, description, name_spv, id_spv, name_hod, id_hod);
                } else {
                    dialogOpenDetails(username, date, start_time, end_time, duration, description, status_spv, name_spv, remark_spv, status_hod, name_hod, remark_hod, date_submit);
                }
            }
        });
    }

    /** IMPLEMENT scroll listener method **/

    private void implementScrollListener() {
        // Loads the next page when the user has dragged the list and its last row becomes visible.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 10 rows loaded, first visible index 6 and 4 rows on screen, 6 + 4 equals
                // 10, so the flag is cleared and updateItems runs once.
                if (userScrolled && firstVisibleItem + visibleItemCount == totalItemCount) {
                    userScrolled = false;
                    updateItems();
                }
            }
        });
    }

    /**
     * Posting with a zero delay runs the load on a later pass of the main loop; the footer is
     * hidden right after the request is enqueued, not when its response arrives.
     */
    private void updateItems() {
        layoutLoadMore.setVisibility(View.VISIBLE);

        new Handler().postDelayed(() -> {
            retrofitLoadAOT();
            layoutLoadMore.setVisibility(View.GONE);
        }, 0);
    }

    /** VIEW OF ADD OVERTIME ACTUAL **/

    private void addAOT() {
        // The timestamp is taken at press time, e.g. a press at 14:05:09 gives a string ending in
        // 140509, and it becomes part of the new record's htoken.
        floatAdd.setOnClickListener(view -> {
            s_datetoken = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            gotoWOTListActivity();
        });
    }

    /** DIALOG of CHOOSE WOT **/

    private void dialogChooseWOTAdd() {
        // Opens a full-screen chooser of WOT rows for a new record; tapping a row copies it into
        // the getitem_* fields and opens the add form over the chooser.
        AlertDialog.Builder dialogChooseOne = new AlertDialog.Builder(mActivity, android.R.style.Theme_Black_NoTitleBar);

        LayoutInflater inflaterWOT = getLayoutInflater();
        View viewOne = inflaterWOT.inflate(R.layout.dialog_getwotlist, null);

        ListView wotList = viewOne.findViewById(R.id.listviewWOT);
        ImageView buttonClose = viewOne.findViewById(R.id.buttonClose);
        // From here on showProgress and hideProgress drive this dialog's bar, which
        // retrofitGETAllWOT uses while loading.
        progressBar = viewOne.findViewById(R.id.progressBar);
        tvEmpty = viewOne.findViewById(R.id.tvEmpty);

        // Filled asynchronously by retrofitGETAllWOT; the tap handler below indexes the same list,
        // so its positions match the rows the chooser shows.
        List<WOTList> listWOT = new ArrayList<>();

        dialogChooseOne.setView(viewOne);

        dialogChoose = dialogChooseOne.create();
        dialogChoose.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialogChoose.show();

        /** ACTIVATE METHOD OF RETROFIT GET LIST WOT **/
        retrofitGETAllWOT(wotList, listWOT);

        // The getitem_* fields must be set before dialogAddActual, which prefills its form from
        // them.
        wotList.setOnItemClickListener((parent, view, position, id) -> {
            WOTList wotListTwo = listWOT.get(position);

            getitem_wotid = wotListTwo.getWotid();
            getitem_wotdate = wotListTwo.getWotdate();
            getitem_wotstart = wotListTwo.getWotstarttime();
            getitem_wotend = wotListTwo.getWotendtime();
            getitem_wotdateexp = wotListTwo.getExpired_date();
            getitem_wotdesc = wotListTwo.getWotdesc();
            getitem_wotspvname = wotListTwo.getWotspvname();
            getitem_wotspvid = wotListTwo.getWotapprover_one();

            progressBar.setVisibility(View.GONE);
            dialogAddActual();
        });

        // Closes only the chooser; an add form opened from it is not affected.
        buttonClose.setOnClickListener(view -> dialogChoose.cancel());
    }

    /** DIALOG of ADD OVERTIME ACTUAL **/

    private void dialogAddActual() {
        // Builds the add form from the WOT row just chosen, loads supervisor and HOD suggestions
        // into it, and posts it with volleyAddActual once isValidate passes; the chooser stays
        // open underneath until a save succeeds.
        progressBar.setVisibility(View.GONE);

        AlertDialog.Builder dialogAdd0 = new AlertDialog.Builder(mActivity);

        LayoutInflater inflater = getLayoutInflater();
        View openView = inflater.inflate(R.layout.dialog_add_otactual, null);

        // Kept so volleyAddActual can show the duplicate-record message inside this dialog.
        dialogAddView = openView;

        ImageView cross = openView.findViewById(R.id.imageCross);
        ImageView datepick = openView.findViewById(R.id.imageDate);
        ImageView check = openView.findViewById(R.id.imageCheck);
        ImageView imgStart = openView.findViewById(R.id.imageStart);
        ImageView imgEnd = openView.findViewById(R.id.imageEnd);
        ImageView back = openView.findViewById(R.id.ivBack);

        TextView tvExpDate = openView.findViewById(R.id.tvAOTExpdate);

        etOTStart = openView.findViewById(R.id.etStartTime);
        etOTEnd = openView.findViewById(R.id.etEndTime);
        etOTDate = openView.findViewById(R.id.etAotDate);
        etOTDescription = openView.findViewById(R.id.etAotDescription);

        aSupervisorName = openView.findViewById(R.id.autoSupervisorName);
        // A threshold of 1 shows suggestions after the first typed character.
        aSupervisorName.setThreshold(1);
        aHODName = openView.findViewById(R.id.autoHODName);
        aHODName.setThreshold(1);

        tvSPVId = openView.findViewById(R.id.tvSupervisorId);
        tvHODId = openView.findViewById(R.id.tvHODId);
        tvWOTId = openView.findViewById(R.id.tvWOTId);

        dialogAdd0.setView(openView);

        dialogAdd = dialogAdd0.create();
        // The window exists once create has run; resizing for the keyboard is set after show so
        // the form scrolls above the keyboard.
        dialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAdd.show();
        dialogAdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        /** ACTIVATE METHOD OF RETROFIT & GET SPV DATA **/
        retrofitReadSPV();
        /** ACTIVATE METHOD OF RETROFIT & GET HOD DATA **/
        retrofitReadHOD();

        // retrofitReadSPV and retrofitReadHOD append to spvs and hods, so clearing on cancel keeps
        // the next dialog from listing each supervisor and HOD twice.
        dialogAdd.setOnCancelListener(dialog -> {
            spvs.clear();
            hods.clear();
            hideProgress();
        });

        // The supervisor name and id come from the WOT row, while the HOD starts empty and has to
        // be chosen, because isValidate requires a HOD name.
        tvWOTId.setText(getitem_wotid);
        etOTDate.setText(getitem_wotdate);
        etOTStart.setText(getitem_wotstart);
        etOTEnd.setText(getitem_wotend);
        etOTDescription.setText(getitem_wotdesc);
        aSupervisorName.setText(getitem_wotspvname);
        tvSPVId.setText(getitem_wotspvid);
        // Shows the WOT's expiry date, already converted to AppInfo.dMMMyyyy by parseJSONWOT.
        tvExpDate.setText(getitem_wotdateexp);

        // Both the icon and the field open the same 24-hour picker, which writes into etOTStart.
        imgStart.setOnClickListener(view -> timeStartPicker());

        etOTStart.setOnClickListener(view -> timeStartPicker());

        imgEnd.setOnClickListener(view -> timeEndPicker());

        etOTEnd.setOnClickListener(view -> timeEndPicker());

        // Back and the cross icon both cancel the form, which also runs the cancel listener that
        // empties the suggestion lists.
        back.setOnClickListener(view -> {
            dialogAdd.cancel();
            progressBar.setVisibility(View.GONE);
        });

        cross.setOnClickListener(view -> {
            dialogAdd.cancel();
            progressBar.setVisibility(View.GONE);
        });

        datepick.setOnClickListener(view -> datePicker());

        // isValidate marks every empty required field; the save request is sent only when it
        // returns true.
        check.setOnClickListener(view -> {
            if (!isValidate()) {
                //Do nothing
            } else {
                volleyAddActual();
            }
        });
    }

    /** Open Date picker dialog **/

    private void datePicker() {
        // Writes the picked date into etOTDate as "dd MMMM yyyy". The picker's month is
        // zero-based, hence the +1: month index 0 and day 5 build "…-1-5", which "yyyy-M-d" reads
        // back before it is formatted with a two-digit day and the full month name.
        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            String cevek = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

            SimpleDateFormat input = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
            SimpleDateFormat output = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

            Date dateTime = null;
            try {
                dateTime = input.parse(cevek);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String ploop = output.format(dateTime);
            etOTDate.setText(ploop);
        };

        // The picker opens on the current date.
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                onDateSetListener,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        datePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        datePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /** Open Time picker dialog END **/

    private void timeEndPicker() { // show dialog choose time end
        // Writes the picked end time into etOTEnd. The hour and minute are joined without padding,
        // e.g. 9 and 5 give "9:5", which "H:m" still reads as 09:05; the result is formatted with
        // AppInfo.format_time and any "a.m." or "p.m." becomes "am" or "pm".
        TimePickerDialog.OnTimeSetListener onTimeSetListener = (view, hourOfDay, minute, second) -> {
            String one = hourOfDay + ":" + minute;
            String gg = null;

            SimpleDateFormat input = new SimpleDateFormat("H:m", Locale.getDefault());
            SimpleDateFormat output = new SimpleDateFormat(AppInfo.format_time);

            try {
                Date dateTime = input.parse(one); // parse input
                gg = output.format(dateTime).replace("a.m.", "am").replace("p.m.", "pm");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            etOTEnd.setText(gg);
            // Clears any "Field is required" error left by isValidate.
            etOTEnd.setError(null);
        };

        // Opens at the current hour and minute in 24-hour mode.
        Calendar now = Calendar.getInstance();
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                onTimeSetListener,
                now.get(Calendar.HOUR_OF_DAY), // Initial hour selection
                now.get(Calendar.MINUTE), // Initial minute selection
                true // Is 24hr?
        );
        timePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        timePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /** Open Time picker dialog END **/

    /** Open Time picker dialog START **/

    private void timeStartPicker() { // show dialog choose time start
        // Same conversion as timeEndPicker, writing into etOTStart and clearing its error.
        TimePickerDialog.OnTimeSetListener onTimeSetListener = (view, hourOfDay, minute, second) -> {
            String one = hourOfDay + ":" + minute;
            String gg = null;

            SimpleDateFormat input = new SimpleDateFormat("H:m", Locale.getDefault()); // format time
            SimpleDateFormat output = new SimpleDateFormat(AppInfo.format_time);
            try {
                Date dateTime = input.parse(one); // parse input
                gg = output.format(dateTime).replace("a.m.", "am").replace("p.m.", "pm");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            etOTStart.setText(gg);
            etOTStart.setError(null);
        };

        Calendar now = Calendar.getInstance();
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                onTimeSetListener,
                now.get(Calendar.HOUR_OF_DAY), // Initial hour selection
                now.get(Calendar.MINUTE), // Initial minute selection
                true // Is 24hr?
        );
        timePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        timePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /** Open Time picker dialog END **/

    /** Edit overtime atual display START **/

    private void dialogEditDetails1(String date, String start, String end, String description,
                                    String namesup, String idsup, String namehod, String idhod) {
        // Builds the edit form for a waiting record, prefilled from the tapped row with its date
        // converted from AppInfo.yyyyMMdd to "d MMM yyyy" (the raw text stays if parsing fails).
        // The date field and icon open a WOT chooser instead of a date picker, and the check icon
        // posts volleyEditActual after isValidate.
        AlertDialog.Builder dialogEditOne = new AlertDialog.Builder(mActivity);

        LayoutInflater inflatera = getLayoutInflater();
        View editView1 = inflatera.inflate(R.layout.dialog_edit_otactual, null);

        // Kept as the Snackbar anchor used by volleyEditActual when the server reports a
        // duplicate.
        dialogEditView = editView1;

        ImageView cross = editView1.findViewById(R.id.imageCross);
        ImageView datepick = editView1.findViewById(R.id.imageDate);
        ImageView check = editView1.findViewById(R.id.imageCheck);
        ImageView imgStart = editView1.findViewById(R.id.imageStart);
        ImageView imgEnd = editView1.findViewById(R.id.imageEnd);
        ImageView back = editView1.findViewById(R.id.ivBack);

        etOTStart = editView1.findViewById(R.id.etStartTime);
        etOTEnd = editView1.findViewById(R.id.etEndTime);
        etOTDate = editView1.findViewById(R.id.etAotDate);
        etOTDescription = editView1.findViewById(R.id.etAotDescription);

        aSupervisorName = editView1.findViewById(R.id.autoSupervisorName);
        aSupervisorName.setThreshold(1);
        aHODName = editView1.findViewById(R.id.autoHODName);
        aHODName.setThreshold(1);

        tvSPVId = editView1.findViewById(R.id.tvSupervisorId);
        tvHODId = editView1.findViewById(R.id.tvHODId);
        tvWOTId = editView1.findViewById(R.id.tvWOTId);
        // Its text is stored by saveHODData together with the HOD fields when the chooser is
        // opened.
        tvHToken = editView1.findViewById(R.id.tvHToken);

        dialogEditOne.setView(editView1);

        dialogEdit1 = dialogEditOne.create();
        dialogEdit1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogEdit1.show();
        dialogEdit1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        /** ACTIVATE METHOD OF RETROFIT & GET SPV DATA **/
        retrofitReadSPV();

        /** ACTIVATE METHOD OF RETROFIT & GET HOD DATA **/
        retrofitReadHOD();

        // The suggestion lists are appended to on each load, so they are emptied when this form is
        // cancelled.
        dialogEdit1.setOnCancelListener(dialog -> {
            spvs.clear();
            hods.clear();
            progressBar.setVisibility(View.GONE);
        });

        SimpleDateFormat du = new SimpleDateFormat(AppInfo.yyyyMMdd, Locale.getDefault());
        SimpleDateFormat du2 = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        String otdate = date;

        try {
            otdate = du2.format(du.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        etOTDate.setText(otdate);
        etOTStart.setText(start);
        etOTEnd.setText(end);
        etOTDescription.setText(description);
        aSupervisorName.setText(namesup);
        tvSPVId.setText(idsup);
        // Unlike the add form, the HOD name and id are prefilled from the record.
        aHODName.setText(namehod);
        tvHODId.setText(idhod);

        imgStart.setOnClickListener(view -> timeStartPicker());

        etOTStart.setOnClickListener(view -> timeStartPicker());

        imgEnd.setOnClickListener(view -> timeEndPicker());

        etOTEnd.setOnClickListener(view -> timeEndPicker());

        back.setOnClickListener(view -> {
            dialogEdit1.cancel();
            progressBar.setVisibility(View.GONE);
        });

        cross.setOnClickListener(view -> {
            dialogEdit1.cancel();
            progressBar.setVisibility(View.GONE);
        });

        // The current HOD name, id and token are stored before the user can tap a chooser row, so
        // dialogChooseWOTEdit can pass the HOD into the rebuilt form; apply makes them readable at
        // once.
        datepick.setOnClickListener(view -> {
            dialogChooseWOTEdit();
            saveHODData(aHODName.getText().toString(),tvHODId.getText().toString(),tvHToken.getText().toString());
        });
        etOTDate.setFocusable(true);
        etOTDate.setOnClickListener(view -> {
            dialogChooseWOTEdit();
            saveHODData(aHODName.getText().toString(),tvHODId.getText().toString(),tvHToken.getText().toString());
        });

        // Saves with exetype "update" once the four required fields are filled.
        check.setOnClickListener(view -> {
            if (!isValidate()) {
                //Do nothing
            } else {
                volleyEditActual();
            }
        });
    }

    /**
     * Rebuilds the edit form from a WOT re-picked in the chooser, keeping the HOD read back from
     * the "HOD" preferences; dialogEdit1 has been set by then, since this form is reached only
     * from an edit form.
     */
    private void dialogEditDetails2(String date, String start, String end, String description, String namesup, String idsup, String namehod, String idhod) {
        dialogEdit1.dismiss();
        // The new dialog reloads the supervisors and HODs, so the lists are emptied first to avoid
        // listing each one twice.
        spvs.clear();
        hods.clear();

        AlertDialog.Builder dialogEditTwo = new AlertDialog.Builder(mActivity);

        LayoutInflater inflaterb = getLayoutInflater();
        View editView2 = inflaterb.inflate(R.layout.dialog_edit_otactual, null);

        dialogEditView = editView2;

        ImageView cross = editView2.findViewById(R.id.imageCross);
        ImageView datepick = editView2.findViewById(R.id.imageDate);
        ImageView check = editView2.findViewById(R.id.imageCheck);
        ImageView imgStart = editView2.findViewById(R.id.imageStart);
        ImageView imgEnd = editView2.findViewById(R.id.imageEnd);
        ImageView back = editView2.findViewById(R.id.ivBack);

        etOTStart = editView2.findViewById(R.id.etStartTime);
        etOTEnd = editView2.findViewById(R.id.etEndTime);
        etOTDate = editView2.findViewById(R.id.etAotDate);
        etOTDescription = editView2.findViewById(R.id.etAotDescription);

        aSupervisorName = editView2.findViewById(R.id.autoSupervisorName);
        aSupervisorName.setThreshold(1);
        aHODName = editView2.findViewById(R.id.autoHODName);
        aHODName.setThreshold(1);

        tvSPVId = editView2.findViewById(R.id.tvSupervisorId);
        tvHODId = editView2.findViewById(R.id.tvHODId);
        tvWOTId = editView2.findViewById(R.id.tvWOTId);
        tvHToken = editView2.findViewById(R.id.tvHToken);

        dialogEditTwo.setView(editView2);

        dialogEdit2 = dialogEditTwo.create();
        dialogEdit2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogEdit2.show();
        dialogEdit2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        /** ACTIVATE METHOD OF RETROFIT & GET SPV DATA **/
        retrofitReadSPV();

        /** ACTIVATE METHOD OF RETROFIT & GET HOD DATA **/
        retrofitReadHOD();

        // Cancelling clears the suggestion lists and hides the bar, which by now is the chooser's
        // bar.
        dialogEdit2.setOnCancelListener(dialog -> {
            spvs.clear();
            hods.clear();
            progressBar.setVisibility(View.GONE);
        });

        // Same date conversion as in dialogEditDetails1; the WOT date passed in has already been
        // turned into AppInfo.dMMMyyyy by parseJSONWOT, so it is parsed against AppInfo.yyyyMMdd
        // and the text passed in is kept if parsing fails.
        SimpleDateFormat du = new SimpleDateFormat(AppInfo.yyyyMMdd, Locale.getDefault());
        SimpleDateFormat du2 = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        String otdate = date;

        try {
            otdate = du2.format(du.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        etOTDate.setText(otdate);
        etOTStart.setText(start);
        etOTEnd.setText(end);
        etOTDescription.setText(description);
        aSupervisorName.setText(namesup);
        tvSPVId.setText(idsup);
        aHODName.setText(namehod);
        tvHODId.setText(idhod);

        imgStart.setOnClickListener(view -> timeStartPicker());

        etOTStart.setOnClickListener(view -> timeStartPicker());

        imgEnd.setOnClickListener(view -> timeEndPicker());

        etOTEnd.setOnClickListener(view -> timeEndPicker());

        cross.setOnClickListener(view -> {
            dialogEdit2.cancel();
            progressBar.setVisibility(View.GONE);
        });

        back.setOnClickListener(view -> dialogEdit2.cancel());

        // Picking a WOT again from this form rebuilds it once more through dialogChooseWOTEdit,
        // saving the current HOD first.
        datepick.setOnClickListener(view -> {
            dialogChooseWOTEdit();
            saveHODData(aHODName.getText().toString(),tvHODId.getText().toString(),tvHToken.getText().toString());
        });
        etOTDate.setFocusable(true);
        etOTDate.setOnClickListener(view -> {
            dialogChooseWOTEdit();
            saveHODData(aHODName.getText().toString(),tvHODId.getText().toString(),tvHToken.getText().toString());
        });

        check.setOnClickListener(view -> {
            if (!isValidate()) {
                //Do nothing
            } else {
                volleyEditActual();
            }
        });
    }

    /**
     * Stores the HOD of the open edit form in the "HOD" preferences, because a WOT row carries
     * only supervisor data and the rebuilt form would otherwise lose the HOD.
     */
    private void saveHODData(String hodname, String hodid, String hodtoken) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("HOD", 0).edit();
        editor.putString("hodname", hodname);
        editor.putString("hodid",hodid);
        editor.putString("hodtoken",hodtoken);
        editor.apply();
    }

    /**
     * Same chooser as dialogChooseWOTAdd, but a tap keeps the chosen WOT as a_wotid, closes the
     * first edit form and rebuilds the form with the WOT's date, times, description and supervisor
     * plus the saved HOD.
     */
    private void dialogChooseWOTEdit() {
        AlertDialog.Builder dialogOne = new AlertDialog.Builder(mActivity, android.R.style.Theme_Black_NoTitleBar);

        LayoutInflater inflaterOne = getLayoutInflater();
        View viewOne = inflaterOne.inflate(R.layout.dialog_getwotlist, null);

        ListView wotList = viewOne.findViewById(R.id.listviewWOT);
        ImageView buttonClose = viewOne.findViewById(R.id.buttonClose);
        progressBar = viewOne.findViewById(R.id.progressBar);
        tvEmpty = viewOne.findViewById(R.id.tvEmpty);

        List<WOTList> listWOT = new ArrayList<>();

        dialogOne.setView(viewOne);

        dialogChoose = dialogOne.create();
        dialogChoose.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialogChoose.show();

        /** ACTIVATE METHOD OF GET LIST WOT **/
        retrofitGETAllWOT(wotList, listWOT);

        wotList.setOnItemClickListener((parent, view, position, id) -> {
            WOTList wotList1 = listWOT.get(position);

            getitem_wotid = wotList1.getWotid();
            getitem_wotdate = wotList1.getWotdate();
            getitem_wotstart = wotList1.getWotstarttime();
            getitem_wotend = wotList1.getWotendtime();
            getitem_wotdateexp = wotList1.getExpired_date();
            getitem_wotdesc = wotList1.getWotdesc();
            getitem_wotspvname = wotList1.getWotspvname();
            getitem_wotspvid = wotList1.getWotapprover_one();
            // The re-picked warrant is what volleyEditActual sends as selectedwot.
            a_wotid = getitem_wotid;

            // Null-checked because this chooser may be reached from a form built by
            // dialogEditDetails2.
            if (dialogEdit1 != null) {
                dialogEdit1.dismiss();
            }

            // Reads what saveHODData stored when this chooser was opened; "" if nothing was
            // stored.
            SharedPreferences preferences = mActivity.getSharedPreferences("HOD", Context.MODE_PRIVATE);
            String hodname = preferences.getString("hodname","");
            String hodid = preferences.getString("hodid","");

            dialogEditDetails2(getitem_wotdate,getitem_wotstart,getitem_wotend,getitem_wotdesc,getitem_wotspvname,getitem_wotspvid,hodname,hodid);
        });

        buttonClose.setOnClickListener(view -> dialogChoose.cancel());
    }

    /** DIALOG of DELETE + LISTENER **/

    private void dialogDeleteActual(int position, String idWOT) {
        // Asks for confirmation before deleting; position and idWOT come from the adapter callback
        // and are passed unchanged to retrofitDeleteAOT.
        AlertDialog.Builder dialogDelete0 = new AlertDialog.Builder(mActivity);

        LayoutInflater inflater = getLayoutInflater();
        View openView = inflater.inflate(R.layout.dialog_delete, null);

        TextView no = openView.findViewById(R.id.No);
        TextView yez = openView.findViewById(R.id.Yes);

        dialogDelete0.setView(openView);

        dialogDelete = dialogDelete0.create();
        dialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDelete.show();

        no.setOnClickListener(view -> dialogDelete.cancel());
        yez.setOnClickListener(view -> retrofitDeleteAOT(idWOT, position));
    }

    /** DIALOG of SORT **/

    private void dialogOpenSort() {
        // Builds the sort dialog and marks the active order: check1 for name ASC, check2 for name
        // DESC, check3 for date DESC and check4 for date ASC.
        AlertDialog.Builder dialogOpen0 = new AlertDialog.Builder(mActivity);

        LayoutInflater inflaterSort = getLayoutInflater();
        View viewSort = inflaterSort.inflate(R.layout.dialog_sort, null);

        check1 = viewSort.findViewById(R.id.check1);
        check2 = viewSort.findViewById(R.id.check2);
        check3 = viewSort.findViewById(R.id.check3);
        check4 = viewSort.findViewById(R.id.check4);

        TextView upSNS = viewSort.findViewById(R.id.tvNameAsc);
        TextView downSNS = viewSort.findViewById(R.id.tvNameDesc);
        TextView upSDS = viewSort.findViewById(R.id.tvDateAscending);
        TextView downSDS = viewSort.findViewById(R.id.tvDateDescending);

        dialogOpen0.setView(viewSort);

        dialogSort = dialogOpen0.create();
        dialogSort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();

        // The sort methods set both fields together, so once either is non-null neither is, and
        // the equals chain below never meets null; the empty string in the other field falls
        // through to the date checks.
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

        // Once any sort has been chosen, closing the dialog turns the sort icon green.
        dialogSort.setOnDismissListener(dialog -> {
            if (s_namesort != null || s_datesort != null) {
                ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
            }
        });

        dialogSort.setOnCancelListener(dialog -> hideProgress());

        // The name rows call the name sorts; the row with id tvDateAscending calls sortDateDesc
        // and the row with id tvDateDescending calls sortDateAsc.
        upSNS.setOnClickListener(view -> sortNameAsc());

        downSNS.setOnClickListener(view -> sortNameDesc());

        upSDS.setOnClickListener(view -> sortDateDesc());

        downSDS.setOnClickListener(view -> sortDateAsc());
    }

    /** DIALOG of FILTER **/

    private void dialogOpenFilter() {
        // Builds a fresh filter dialog each time, restores the previous choices with checkIcon,
        // wires the name, date and status pickers, and lets applyFilter handle OK.
        AlertDialog.Builder dialogOpen0 = new AlertDialog.Builder(mActivity);

        LayoutInflater inflater = getLayoutInflater();
        View openView = inflater.inflate(R.layout.dialog_filter_aot, null);

        RelativeLayout rl_name = openView.findViewById(R.id.relativeName);
        RelativeLayout rl_date = openView.findViewById(R.id.relativeDate);
        relativeSPVStatus = openView.findViewById(R.id.relativeSPVStatus);
        relativeHODStatus = openView.findViewById(R.id.relativeHODStatus);

        check1 = openView.findViewById(R.id.check1);
        check2 = openView.findViewById(R.id.check2);
        check3 = openView.findViewById(R.id.check3);
        check4 = openView.findViewById(R.id.check4);

        atvSPVStatus = openView.findViewById(R.id.autoSPVStatus);
        atvHODStatus = openView.findViewById(R.id.autoHODStatus);

        tvNamePick = openView.findViewById(R.id.tvNamePick);
        tvDatePick = openView.findViewById(R.id.tvDatePick);

        ImageView buttonCross = openView.findViewById(R.id.buttonCross);
        buttonOK = openView.findViewById(R.id.buttonOK);

        dialogOpen0.setView(openView);

        dialogFilter = dialogOpen0.create();
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();

        // Role "2" has no employee name row to pick from.
        if (AppInfo.role.equals("2")) {
            rl_name.setVisibility(View.GONE);
        }

        /** ACTIVATE METHOD OF GET NAME EMPLOYEES **/
        retrofitLoadEmployee();

        // A visible tvClear means a filter is active, so closing the dialog colours the filter
        // icon.
        dialogFilter.setOnDismissListener(dialog -> {
            if (tvClear.isShown()) {
                ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
            }
            hideProgress();
        });

        // Must run after the check icons and status fields are found above, since it writes into
        // them.
        checkIcon();

        setSPVData();

        setHODData();

        rl_name.setOnClickListener(view -> namePickerFilter(tvNamePick));

        rl_date.setOnClickListener(view -> datePickerFilter());

        spvstatusPickerFilter();

        hodstatusPickerFilter();

        buttonCross.setOnClickListener(view -> dialogFilter.cancel());

        // Installs the OK handler that reads all four fields and reloads the list.
        applyFilter();
    }

    /** METHOD of SORT BUTTON **/

    private void doSort() {
        // Opens the sort dialog on tap.
        buttonSort.setOnClickListener(view -> dialogOpenSort());
    }

    /** ON CLICK FILTER START **/

    private void doFilter() {
        // Opens the filter dialog on tap.
        buttonFilter.setOnClickListener(view -> dialogOpenFilter());
    }

    /** ON CLICK FILTER END **/

    /** EMPLOYEE PICK START **/

    private void namePickerFilter(TextView tvNamePick) { // for choose specific name USER (ADMIN ONLY)
        // Shows the cached employee list for picking a filter name and lets typing narrow it; a
        // pick stores the name and id, writes the name into the filter dialog, shows check1 and
        // closes the picker.
        AlertDialog.Builder dialogMain = new AlertDialog.Builder(mActivity);

        LayoutInflater inflater = getLayoutInflater();
        View viewMain = inflater.inflate(R.layout.dialog_after_namepick, null);

        ListView listName = viewMain.findViewById(R.id.listviewName);
        EditText etNama = viewMain.findViewById(R.id.etSearchName);

        final ArrayList<Employee> temp = new ArrayList<>();

        // The list is the raw JSON array cached by retrofitLoadEmployee, each entry carrying
        // "name" and "id"; if it does not parse, the JSONException is logged and the list stays
        // empty.
        SharedPreferences pref = mActivity.getSharedPreferences("LISTNAME",Context.MODE_PRIVATE); // for list nama
        String list = pref.getString("list","");

        // For role "2" the loop runs once and takes only entry 0; if the array is empty, get(0)
        // throws a JSONException that is caught and the list stays empty.
        if (AppInfo.role.equals("2")) {
            try {
                JSONArray array = new JSONArray(list);

                for (int p = 0; p < 1; p++) {
                    JSONObject obj = (JSONObject) array.get(p); // getting index in every 0
                    String name = obj.getString("name");
                    String id = obj.getString("id");
                    Employee employee = new Employee();

                    employee.setE_id(id);
                    employee.setE_name(name);

                    temp.add(employee); // save in array

                    listName.setAdapter(new EmployeeAdapter(mActivity, temp));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray array = new JSONArray(list);

                // Every entry is added; the adapter is rebuilt per entry, and the last rebuild
                // shows the full list.
                for (int p = 0; p < array.length(); p++) {
                    JSONObject obj = (JSONObject) array.get(p);
                    String name = obj.getString("name");
                    String id = obj.getString("id");
                    Employee employee = new Employee();

                    employee.setE_id(id);
                    employee.setE_name(name);

                    temp.add(employee); // save in array

                    listName.setAdapter(new EmployeeAdapter(mActivity, temp));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        dialogMain.setView(viewMain);

        AlertDialog dialogDuo = dialogMain.create();
        dialogDuo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDuo.show();

        // Keeps the keyboard up while the search field has focus.
        etNama.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                dialogDuo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        // On each keystroke rebuilds temps from names starting with the typed text, ignoring case;
        // typing "an" keeps "Anna" because its first two letters match, while names shorter than
        // the text are skipped so substring cannot run past their end.
        etNama.addTextChangedListener(new TextWatcher() { // start for watching editext
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temps = new ArrayList<>();
                temps.clear();

                String text = etNama.getText().toString().toLowerCase(Locale.getDefault());

                for (int all = 0; all < temp.size(); all++) {
                    String name = temp.get(all).getE_name();

                    if (text.length() <= name.length()) {
                        if (text.equalsIgnoreCase(name.substring(0, text.length()))) {
                            temps.add(temp.get(all));

                            EmployeeAdapter dataWOTAdapter = new EmployeeAdapter(mActivity, temps);

                            listName.setAdapter(dataWOTAdapter);
                        }
                    }
                }

                listName.setAdapter(new EmployeeAdapter(mActivity, temps));

                if (temps != null) {
                    // After filtering, positions refer to temps, so the tap handler is replaced to
                    // read from temps instead of the full list.
                    listName.setOnItemClickListener(((parent, view, position, id) -> {
                        choosefilter_name = temps.get(position).getE_name();
                        choosefilter_id = temps.get(position).getE_id();

                        tvNamePick.setText(choosefilter_name);

                        check1.setVisibility(View.VISIBLE);

                        dialogDuo.dismiss();
                    }));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }); // end for watching editext

        // Before any typing, positions refer to the full list temp; the text watcher swaps this
        // handler out after the first keystroke.
        listName.setOnItemClickListener(((parent, view, position, id) -> {
            choosefilter_name = temp.get(position).getE_name();
            choosefilter_id = temp.get(position).getE_id();

            tvNamePick.setText(choosefilter_name);

            check1.setVisibility(View.VISIBLE);

            dialogDuo.dismiss();
        }));

    }

    /** EMPLOYEE PICK DIALOG END **/

    /** Date picker filter **/

    private void datePickerFilter() { // show dialog choose date
        // Writes the picked date into the filter dialog as "dd MMM yyyy" in the default locale and
        // shows check2; applyFilter parses that same pattern in the same locale, so the two must
        // stay alike.
        DatePickerDialog.OnDateSetListener datePickerDialogCustomListener = (view, year, monthOfYear, dayOfMonth) -> {
            String ces = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

            SimpleDateFormat input = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy");

            try {
                Date dateTime = input.parse(ces); // parse input

                String cetak123 = output.format(dateTime);

                tvDatePick.setText(cetak123);

                check2.setVisibility(View.VISIBLE);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        };

        // Opens on today's date.
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                datePickerDialogCustomListener,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        datePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");

    }

    /** Date picker filter end **/

    /** Status Picker START **/

    private void spvstatusPickerFilter() {
        // Tapping the row or the field opens the fixed status list and hides the keyboard, so the
        // field behaves like a dropdown.
        relativeSPVStatus.setOnClickListener(view -> {
            if (!atvSPVStatus.isPopupShowing()){
                atvSPVStatus.showDropDown();
            }

            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE );
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0 );
        });

        atvSPVStatus.setOnClickListener(view -> {
            if (!atvSPVStatus.isPopupShowing()){
                atvSPVStatus.showDropDown();
            }

            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE );
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0 );
        });
    }

    /**
     * Same behaviour for the HOD status row and field.
     */
    private void hodstatusPickerFilter() {
        relativeHODStatus.setOnClickListener(view -> {
            if (!atvHODStatus.isPopupShowing()){
                atvHODStatus.showDropDown();
            }

            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE );
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0 );
        });

        atvHODStatus.setOnClickListener(view -> {
            if (!atvHODStatus.isPopupShowing()){
                atvHODStatus.showDropDown();
            }

            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE );
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0 );
        });
    }

    /** Status Picker END **/

    private void applyFilter() {
        // Reads the four filter fields, turns them into the cache_* values and newDate, then
        // resets paging and reloads page 1 with the new filter.
        buttonOK.setOnClickListener(view -> {
            final String nameFilter = tvNamePick.getText().toString();
            String dateFilter = tvDatePick.getText().toString();
            final String spvstatus = atvSPVStatus.getText().toString();
            final String hodstatus = atvHODStatus.getText().toString();

            final String waitingStat = "Waiting approval";

            final String spv_status;
            final String hod_status;

            // The dropdown offers "Waiting", but paramFilter recognises only "Waiting approval",
            // so the short form is mapped here.
            if (spvstatus.equals("Waiting")) {
                spv_status = waitingStat;
            } else {
                spv_status = spvstatus;
            }

            if (hodstatus.equals("Waiting")) {
                hod_status = waitingStat;
            } else {
                hod_status = hodstatus;
            }

            // A picked date such as "dd MMM yyyy" text is parsed back and sent as yyyy-MM-dd; both
            // formats use the default locale.
            SimpleDateFormat display = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat kirim = new SimpleDateFormat("yyyy-MM-dd");

            if (!TextUtils.isEmpty(dateFilter)) {
                // Reset first so a parse failure leaves null, which paramFilter sends as "".
                newDate = null;

                try {
                    newDate = kirim.format(display.parse(dateFilter));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // With no date picked, the "01 Jan 1900" placeholder is cached and "1900-01-01"
                // becomes newDate; checkIcon hides check2 for it and paramFilter sends "" for it.
                dateFilter = "01 Jan 1900";

                try {
                    newDate = kirim.format(display.parse("01 Jan 1900"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Only the displayed name is cached here; the id sent to the server was stored by
            // namePickerFilter.
            if (!TextUtils.isEmpty(nameFilter)) {
                cache_name = nameFilter;
            }

            if (!TextUtils.isEmpty(dateFilter)) {
                cache_date = dateFilter;
            }

            // An empty status leaves the earlier cached status in place; only clearFilter removes
            // it.
            if (!TextUtils.isEmpty(spv_status)) {
                cache_status_spv = spv_status;
            }

            if (!TextUtils.isEmpty(hod_status)) {
                cache_status_hod = hod_status;
            }

            // Paging restarts and old rows are dropped so the filtered pages are not mixed with
            // earlier ones.
            page = 1;
            actuals.clear();
            adapter.notifyDataSetChanged();
            dialogFilter.dismiss();
            retrofitLoadAOT();
            tvClear.setVisibility(View.VISIBLE);
        });
    }

    /** CHECK ICON filter START **/

    private void checkIcon() {
        // Copies the cached filter back into a new filter dialog and shows a check icon for each
        // restored part; role "2" skips the name because that row is hidden.
        String dp1 = null;
        String dp2 = null;
        String status_spv = null;
        String status_hod = null;

        if (!AppInfo.role.equals("2")) {
            dp1 = cache_name;

            if (dp1 != null) {
                tvNamePick.setText(dp1);
                check1.setVisibility(View.VISIBLE);
            } else {
                check1.setVisibility(View.GONE);
            }
        }

        dp2 = cache_date;
        status_spv = cache_status_spv;
        status_hod = cache_status_hod;

        // The "01 Jan 1900" placeholder counts as no date, so check2 stays hidden and the date
        // text is not restored.
        if (dp2 == null || dp2.equals("01 Jan 1900")) {
            check2.setVisibility(View.GONE);
        } else {
            tvDatePick.setText(dp2);
            check2.setVisibility(View.VISIBLE);
        }

        // The restored text is "Waiting approval" rather than "Waiting"; applyFilter passes it
        // through unchanged, so paramFilter still codes it as "1".
        if (status_spv != null) {
            atvSPVStatus.setText(status_spv);
            check3.setVisibility(View.VISIBLE);
        } else {
            check3.setVisibility(View.GONE);
        }

        if (status_hod != null) {
            atvHODStatus.setText(status_hod);
            check4.setVisibility(View.VISIBLE);
        } else {
            check4.setVisibility(View.GONE);
        }

    }

    /** CHECK ICON filter END **/

    private void resetFilter() {
        // The clear label drops the filter and reloads.
        tvClear.setOnClickListener(view -> clearFilter());
    }

    /**
     * Drops every cached filter value (keeping the name for role "2", whose name row is hidden)
     * and reloads page 1; newDate and choosefilter_id become "", which paramFilter sends as empty
     * values. The sort order stays as it was.
     */
    private void clearFilter() {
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

        page = 1;
        actuals.clear();
        adapter.notifyDataSetChanged();

        retrofitLoadAOT();

        tvClear.setVisibility(View.GONE);
    }

    /**
     * A pull reloads from page 1 with the current sort and filter; the spinner is stopped by
     * hideSwipeProgress in either callback of retrofitLoadAOT.
     */
    private void doSwipe() {
        swipeRefresh.setOnRefreshListener(() -> { // listener untuk swipe
            page = 1; // mereset page jadi 1 lagi
            userScrolled = false; // mereset scrolling jadi false lagi
            actuals.clear(); // bersihkan isi arraylist
            adapter.notifyDataSetChanged();
            retrofitLoadAOT();
        });
    }

    /** IMPLEMENT RETROFIT METHOD **/

    private void retrofitLoadAOT() { // start of retrofit get aot - params(eid,accountrole,isarchive,reject,actot,abovelimit,page) + optional(order_employee,order_date,filter_employee,filter_date,filter_status_spv,filter_status_hod)
        // Requests one page of records with fixed flags plus the current page, sort and filter,
        // then appends the parsed rows through parseJSON. On failure a Snackbar is shown and page
        // is unchanged, so the next scroll or pull asks for the same page again.
        HashMap<String, String> map = new HashMap<>();
        map.put("eid", eid);
        map.put("accountrole", AppInfo.role);
        map.put("isarchive", "");
        map.put("reject", "");
        map.put("actot", "true");
        map.put("abovelimit", "false");
        map.put("page", String.valueOf(page));

        /** OPTIONAL **/

        paramSort(map);

        /** OPTIONAL **/

        paramFilter(map);

        Call<ResponseBody> call = apiInterface.loadAOT(map);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hideProgress();
                hideSwipeProgress();

                // page advances on every response with a body, even an empty page, so the next
                // scroll asks for the following page. Every reset path sets it back to 1 and
                // clears actuals first.
                if (response.body() != null) {
                    page++;
                    try {
                        // The body can be read only once, so its bytes are taken here and handed
                        // to parseJSON.
                        String jsonData = new String(response.body().bytes());

                        parseJSON(jsonData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                hideSwipeProgress();
                Snackbar.make(rootView, "Check your network / please try again ", Snackbar.LENGTH_LONG).show();
            }
        });
    } // end of retrofit get aot

    /**
     * Turns the filter fields into request values: null becomes "", and a status is coded "1" for
     * "Waiting approval", "0" for "Rejected" and "2" for "Approved"; a status holding any other
     * text adds no key at all.
     */
    private void paramFilter(HashMap<String, String> map) {
        if (choosefilter_id == null) {
            map.put("filter_employee", "");
        } else {
            map.put("filter_employee", choosefilter_id);
        }

        if (newDate == null || newDate.equals("1900-01-01")) {
            map.put("filter_date", "");
        } else {
            map.put("filter_date", newDate);
        }

        if (cache_status_spv == null) {
            map.put("filter_status_spv", "");
        } else {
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
    }

    /**
     * Sends "" for an unset order; after any sort choice one of the two is "ASC" or "DESC" and the
     * other is "".
     */
    private void paramSort(HashMap<String, String> map) {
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

    /**
     * Orders by name ascending and drops the date order, then reloads from page 1 with the
     * progress bar shown.
     */
    private void sortNameAsc() {
        s_namesort = "ASC";
        s_datesort = "";

        page = 1;
        actuals.clear();
        adapter.notifyDataSetChanged();

        dialogSort.dismiss();

        showProgress();
        retrofitLoadAOT();
    }

    /**
     * Orders by name descending and drops the date order, then reloads from page 1.
     */
    private void sortNameDesc() {
        s_namesort = "DESC";
        s_datesort = "";

        page = 1;
        actuals.clear();
        adapter.notifyDataSetChanged();

        showProgress();
        retrofitLoadAOT();

        dialogSort.dismiss();
    }

    /**
     * Orders by date descending and drops the name order, then reloads from page 1.
     */
    private void sortDateDesc() {
        s_namesort = "";
        s_datesort = "DESC";

        page = 1;
        actuals.clear();
        adapter.notifyDataSetChanged();

        showProgress();
        retrofitLoadAOT();

        dialogSort.dismiss();
    }

    /**
     * Orders by date ascending and drops the name order, then reloads from page 1.
     */
    private void sortDateAsc() {
        s_namesort = "";
        s_datesort = "ASC";

        page = 1;
        actuals.clear();
        adapter.notifyDataSetChanged();

        showProgress();
        retrofitLoadAOT();

        dialogSort.dismiss();
    }

    /**
     * Expects an array of objects whose "Rows" value is itself a JSON array of records; getString
     * returns that array as text, which is parsed again. Every listed key is required, and a
     * missing one throws JSONException, which stops the rest of the page while rows already added
     * stay.
     */
    private void parseJSON(String json) { // parsejson retrofitloadaot
        try { // try catch parse json rms
            JSONArray array = new JSONArray(json);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                String wot = object.getString("Rows"); // mengambil data utama WOT dan di-passing ke variable "wot"
                JSONArray jsonArray = new JSONArray(wot); // membuat jsonarray baru dari data yang diambil object sebelumnya

                // Setting the empty view shows tvNoData only while the adapter has no rows, so an
                // empty later page leaves the loaded rows visible.
                if (jsonArray.length() == 0) {
                    listView.setEmptyView(tvNoData);
                }

                for (int a = 0; a < jsonArray.length(); a++) { // memanggil array yang sudah di passing variable WOT ke variable const dan diubah sbg jsonarray
                    JSONObject obj = (JSONObject) jsonArray.get(a); // memanggil dari 0 index-nya

                    String name = obj.getString("exceptcreateby");
                    String date = obj.getString("exceptdate");
                    String id = obj.getString("exceptid");
                    String id_wot = obj.getString("wotid");
                    String nik = obj.getString("nik");
                    String start_time = obj.getString("wotstart");
                    String end_time = obj.getString("wotend");
                    String remark_spv = obj.getString("app_one_remark");
                    String remark_hod = obj.getString("app_two_remark");
                    String status_spv = obj.getString("app_one_status");
                    String status_hod = obj.getString("app_two_status");
                    String day = obj.getString("day");
                    String id_spv = obj.getString("app_1_id");
                    String name_spv = obj.getString("app_one");
                    String id_hod = obj.getString("app_2_id");
                    String name_hod = obj.getString("app_two");
                    String date_submit = obj.getString("adddate");
                    String duration = obj.getString("duration");
                    String description = obj.getString("exceptdesc");
                    String hashtoken = obj.getString("htoken");

                    String delete;

                    /** DELETE CONDITIONAL **/

                    if (AppInfo.role.equalsIgnoreCase("2")) {
                        delete = "yes";
                    } else {
                        delete = "no";
                    }

                    Actual actualgantt = new Actual();

                    actualgantt.setAot_submitby(name);
                    actualgantt.setAot_date(date);
                    actualgantt.setAot_id(id);
                    actualgantt.setWot_id(id_wot);
                    actualgantt.setAot_start(start_time);
                    actualgantt.setAot_end(end_time);
                    actualgantt.setAot_spv_id(id_spv);
                    actualgantt.setAot_spv_remark(remark_spv);
                    actualgantt.setAot_spv_status(status_spv);
                    actualgantt.setAot_spv_name(name_spv);
                    actualgantt.setAot_hod_id(id_hod);
                    actualgantt.setAot_hod_remark(remark_hod);
                    actualgantt.setAot_hod_status(status_hod);
                    actualgantt.setAot_hod_name(name_hod);
                    actualgantt.setAot_id(id);
                    actualgantt.setAot_desc(description);
                    actualgantt.setAot_day(day);
                    actualgantt.setAot_submitdate(date_submit);
                    actualgantt.setAot_duration(duration);
                    actualgantt.setAot_htoken(hashtoken);
                    actualgantt.setAot_nik(nik);
                    actualgantt.setDelete(delete);

                    // Rows are appended to the list the adapter already holds, so earlier pages
                    // stay above the new ones.
                    actuals.add(actualgantt);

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
     * Adapter callback for a row's delete button; it only asks for confirmation.
     */
    @Override
    public void onDeleteClickListener(int position, String idWOT) {
        dialogDeleteActual(position, idWOT);
    }

    /**
     * Only role "2" keeps the add button.
     */
    private void hideFloatAdd() {
        if (!AppInfo.role.equalsIgnoreCase("2")) {
            floatAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the WOT chooser dialog inside this fragment.
     */
    private void gotoWOTListActivity() {
        dialogChooseWOTAdd();
    }

    /**
     * Loads the WOT rows for a chooser into the given list and list view. showProgress here drives
     * the chooser's own bar, because its caller has just reassigned progressBar; tvEmpty likewise
     * is the chooser's label. A JSONException stops parsing, keeping the rows already added.
     */
    private void retrofitGETAllWOT(final ListView listView, final List<WOTList> wotLists) {
        showProgress();

        final WOTListAdapter adapter = new WOTListAdapter(mActivity, wotLists);

        Call<ResponseBody> call = apiInterface.listWOTForAOT(getParamsWOT());

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hideProgress();

                if (response.body() != null) {
                    try {
                        // The body is read once as a string and passed on for parsing.
                        String jsonData = response.body().string();

                        parseJSONWOT(jsonData, wotLists,listView, adapter);

                        if (wotLists.isEmpty()) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Null-checked because progressBar is only set once the view has been bound.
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
     * Null-checked for the same reason as the progress bar.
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

    /**
     * Detaching and reattaching the fragment destroys and recreates its view, so onCreateView runs
     * again and reloads page 1 into a new list, while instance fields such as the sort and filter
     * keep their values.
     */
    private void refreshFragment() {
        getFragmentManager().beginTransaction()
                .detach(this)
                .attach(this)
                .commit();
    }

    /**
     * Appends every supervisor from the response to spvs and attaches them to the current form's
     * supervisor field; picking a suggestion writes its id into tvSPVId by indexing spvs with the
     * tapped position. A failed call does nothing, leaving the field without suggestions.
     */
    private void retrofitReadSPV() {
        Call<ResponseBody> call = apiInterface.listSPV("true");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String jsonData = response.body().string();

                        JSONArray array = new JSONArray(jsonData);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);

                            String id = object.getString("id");
                            String name = object.getString("name");

                            SPV spv = new SPV();
                            spv.setId(id);
                            spv.setName(name);
                            spvs.add(spv);
                        }

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }

                    // Built even if parsing stopped part-way, so any supervisors read before the
                    // error are still offered.
                    AutoSpvAdapter adapter = new AutoSpvAdapter(getContext(), R.layout.row_auto, spvs);
                    aSupervisorName.setAdapter(adapter);

                    aSupervisorName.setOnItemClickListener((parent, view, position, id) -> {
                        SPV spv = spvs.get(position);
                        tvSPVId.setText(spv.getId());
                    });
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Same as retrofitReadSPV for HODs: appends to hods, attaches them to aHODName, and writes the
     * picked id into tvHODId.
     */
    private void retrofitReadHOD() {
        Call<ResponseBody> call = apiInterface.listHOD("true");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String jsonData = response.body().string();

                        JSONArray array = new JSONArray(jsonData);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);

                            String id = object.getString("id");
                            String name = object.getString("name");

                            HOD hod = new HOD();
                            hod.setId(id);
                            hod.setName(name);
                            hods.add(hod);
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }

                    AutoHODAdapter adapter = new AutoHODAdapter(getContext(), R.layout.row_auto, hods);
                    aHODName.setAdapter(adapter);

                    aHODName.setOnItemClickListener((parent, view, position, id) -> {
                        HOD hod = hods.get(position);
                        tvHODId.setText(hod.getId());
                    });
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Parses the same "Rows" nesting as parseJSON into WOTList rows, converting the date and
     * expiry from yyyy-MM-dd to AppInfo.dMMMyyyy and the times from HH:mm to AppInfo.format_time
     * with "a.m."/"p.m." shortened. A JSONException goes to the caller, and rows added before it
     * stay in wotLists.
     */
    private void parseJSONWOT(String json, List<WOTList> wotLists, ListView listView, WOTListAdapter adapter) throws JSONException { /** PARSE JSON WOT MUST BE HAVE SUCCESS IN GET ALL WOT ONLY **/

        JSONArray array = new JSONArray(json);

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = (JSONObject) array.get(i);
            String wot = object.getString("Rows"); // mengambil data utama WOT dan di-passing ke variable "wot"
            JSONArray jsonArray = new JSONArray(wot); // membuat jsonarray baru dari data yang diambil object sebelumnya

            for (int a = 0; a < jsonArray.length(); a++) { // memanggil array yang sudah di passing variable WOT ke variable const dan diubah sbg jsonarray
                JSONObject obj = (JSONObject) jsonArray.get(a); // memanggil dari 0 index-nya

                String wotid = obj.getString("wotid");
                String wotdate = obj.getString("wotdate");
                String wotstarttime = obj.getString("wotstarttime");
                String wotendtime = obj.getString("wotendtime");
                String wotapprover_one = obj.getString("wotapprover_one");
                String wotspvname = obj.getString("app_one");
                String wotapprover_two = obj.getString("wotapprover_two");
                String wotdesc = obj.getString("wotdesc");
                String expired_date = obj.getString("expired_date");
                String selected = obj.getString("selected");
                String expired = obj.getString("expired");

                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                SimpleDateFormat format2 = new SimpleDateFormat(AppInfo.dMMMyyyy, Locale.getDefault());
                Date dateTime1 = null;
                Date dateTime2 = null;
                try {
                    dateTime1 = format1.parse(wotdate);
                    dateTime2 = format1.parse(expired_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String plok = format2.format(dateTime1);
                String plok1 = format2.format(dateTime2);

                SimpleDateFormat format3 = new SimpleDateFormat("HH:mm", Locale.getDefault());
                SimpleDateFormat format4 = new SimpleDateFormat(AppInfo.format_time);

                Date time1 = null;
                Date time2 = null;

                try {
                    time1 = format3.parse(wotstarttime);
                    time2 = format3.parse(wotendtime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String plok2 = format4.format(time1);
                String plok3 = format4.format(time2);

                String start = plok2.replace("a.m.", "am").replace("p.m.", "pm");
                String end = plok3.replace("a.m.", "am").replace("p.m.", "pm");

                WOTList wot1 = new WOTList();

                wot1.setWotid(wotid);
                wot1.setWotdate(plok);
                wot1.setWotstarttime(start);
                wot1.setWotendtime(end);
                wot1.setWotapprover_one(wotapprover_one);
                wot1.setWotspvname(wotspvname);
                wot1.setWotapprover_two(wotapprover_two);
                wot1.setWotdesc(wotdesc);
                wot1.setExpired_date(plok1);
                wot1.setSelected(selected);
                wot1.setExpired(expired);

                // Adds the row and rebinds the adapter so the chooser shows it at once.
                wotLists.add(wot1);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Parameters for listing WOT rows, shared by the Retrofit and Volley loaders; exception_type
     * "2" matches the excepttype "2" sent when saving.
     */
    @NonNull
    private HashMap<String, String> getParamsWOT() {
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("eid", eid);
        stringMap.put("accountrole", AppInfo.role);
        stringMap.put("wot_option", "true");
        stringMap.put("exceptid", "");
        stringMap.put("fr_wotid", "");
        stringMap.put("exception_type", "2");

        return stringMap;
    }

    /**
     * Deletes one record on the server and, on a response with a body, removes the row at the
     * position captured when the dialog opened; if the list was reloaded in between, that position
     * may point at another row. A response without a body leaves the dialog open.
     */
    private void retrofitDeleteAOT(String idWOT, int position) { // delete retrofit rms
        showProgress();

        Call<ResponseBody> call = apiInterface.deleteAOT(eid, idWOT);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hideProgress();

                if (response.body() != null) { // when response is not null
                    actuals.remove(position);
                    adapter.notifyDataSetChanged();
                    dialogDelete.dismiss();
                    Snackbar.make(rootView, AppInfo.successful_delete, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Snackbar.make(rootView, R.string.notification_con, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /** IMPLEMENT RETROFIT METHOD END **/

    /** VOLLEY REQUEST METHOD START **/

    // get dialog choose wot
    private void volleyGETListWOT(final ListView wotListView, final List<WOTList> listWOT) {     // rms volley - get listview for choose wot "must"
        final WOTListAdapter adapter = new WOTListAdapter(mActivity, listWOT);
        progressBar.setVisibility(View.VISIBLE);
        String url = AppInfo.PRE_URL + "jqx_api_getdata.php";
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    parseJSONWOT(response, listWOT, wotListView, adapter);

                    if (listWOT.isEmpty()) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        tvEmpty.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error reporting is left to AppInfo.errorResponse; the bar is then hidden.
                appInfo.errorResponse(error, mActivity);
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> parameters = new HashMap<>();
                parameters = getParamsWOT();
                return parameters;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            // invoking the json object parser
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
        requestQueue.add(jsonObjectRequest);
    } // end of rms volley - get wot for add aot "must"

    // volley add actual

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void volleyAddActual() { // rms volley - save aot
        // Posts a new record form-encoded to save_exceptional.php with exetype "new". A reply
        // whose "sudahada" is "false" rebuilds the list, closes the form and chooser and confirms
        // on the main view; any other value shows the already-exists message inside the form,
        // which stays open. A reply that is not JSON with that key is only logged.
        progressBar.setVisibility(View.VISIBLE); // method untuk menampilkan progressbar
        String url = AppInfo.PRE_URL + "save_exceptional.php";
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() { // JIKA BERHASIL
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE); // progressbar di-GONE-kan jadi engga keliatan
                if (response.equalsIgnoreCase(null)) { // JIKA RESPONSENYA = NULL MAKA PROGRESSBAR-NYA AKAN GONE JUGA
                    progressBar.setVisibility(View.GONE); // progress bar dihilangkan
                }

                try { // untuk try catch
                    JSONObject obj = new JSONObject(response); // membuat object json dari nilai response

                    String respon_error = obj.getString("sudahada"); // membuat variable

                    if (Objects.equals(respon_error, "false")) { // jika nilai dari variable respon_error = false
                        refreshFragment();
                        dialogAdd.dismiss();
                        dialogChoose.dismiss();
                        Snackbar.make(rootView, AppInfo.successful_add, Snackbar.LENGTH_LONG).show();
                    } else { // jika nilai dari variable respon_error bukan false
                        Snackbar.make(dialogAddView, AppInfo.already_notif, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace(); // ketika terjadi error, akan ditampilkan di logcat-nya
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                appInfo.errorResponse(error, mActivity);
                progressBar.setVisibility(View.GONE);
            }
        }) { // method error harus ada yang ini
            @Override
            protected Map<String, String> getParams() { // method getParams untuk mengambil parameter-parameter dari http request
                HashMap<String, String> parameters = new HashMap<>(); // membuat objek hashmap sebagai dataType dari parameters nya

                // These are read when Volley builds the request body, so they reflect the form at
                // send time.
                String datetime = etOTDate.getText().toString();
                String startime = etOTStart.getText().toString();
                String endtime = etOTEnd.getText().toString();
                // The new record's htoken is the MD5 hex of the add-button timestamp followed by
                // eid.
                String mdsatoken = MD5(s_datetoken + eid);
                String desc = etOTDescription.getText().toString();
                String spvid = tvSPVId.getText().toString();
                String hodid = tvHODId.getText().toString();
                String wotid = tvWOTId.getText().toString();

                parameters.put("eid", eid);
                parameters.put("accountrole", AppInfo.role);
                parameters.put("e_name", AppInfo.employee_name);
                // Both date keys carry the form date; the old-date and start/end-date keys are
                // empty for a new record.
                parameters.put("wotdate", datetime);
                parameters.put("wotdate1", datetime);
                parameters.put("exceptdateold", "");
                parameters.put("startdate", "");
                parameters.put("enddate", "");
                parameters.put("wotstart", startime);
                parameters.put("wotending", endtime);
                parameters.put("wotby", eid);
                parameters.put("exetype", "new");
                parameters.put("htoken", mdsatoken);
                parameters.put("excepttype", "2");
                parameters.put("excepttype1", "2");
                parameters.put("wotdesc", desc);
                parameters.put("wotapprover_one", spvid);
                parameters.put("wotapprover_two", hodid);
                // tvWOTId holds the id of the WOT chosen in the chooser, set by dialogAddActual.
                parameters.put("selectedwot", wotid);

                return parameters;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            // invoking the json object parser
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }
        };
        // Uses the shared save queue, which onDestroy stops.
        RequestQueue requestQueue = getSaveQueue();
        requestQueue.add(jsonObjectRequest);
    } // end of rms volley - save aot

    /**
     * Posts an edited record to save_exceptional.php with exetype "update", sending the tapped
     * record's old date, htoken and WOT id (or the re-picked WOT). On "sudahada" "false" it closes
     * the open forms and chooser and rebuilds the list; otherwise it shows the already-exists
     * message in the edit form. In every case dialogEdit2 and the chooser are then dismissed and
     * the bar hidden.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void volleyEditActual() { // rms volley aot save - edit (exetype = update)
        String url = AppInfo.PRE_URL + "save_exceptional.php";
        progressBar.setVisibility(View.VISIBLE); // method untuk menampilkan progressbar
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() { // JIKA BERHASIL
            @Override
            public void onResponse(String response) {
                if (response.equalsIgnoreCase(null)) { // JIKA RESPONSENYA = NULL MAKA PROGRESSBAR-NYA AKAN GONE JUGA
                    progressBar.setVisibility(View.GONE); // progress bar dihilangkan
                }

                try { // untuk try catch
                    JSONObject obj = new JSONObject(response); // membuat object json dari nilai response

                    String respon_error = obj.getString("sudahada"); // membuat variable

                    if (Objects.equals(respon_error, "false")) { // jika nilai dari variable respon_error = false
                        if (dialogEdit1 != null) {
                            dialogEdit1.dismiss();
                        }
                        if (dialogEdit2 != null) {
                            dialogEdit2.dismiss();
                        }
                        if (dialogChoose != null) {
                            dialogChoose.dismiss();
                        }
                        refreshFragment();
                        Snackbar.make(rootView, AppInfo.successful_update, Snackbar.LENGTH_LONG).show();
                    } else { // jika nilai dari variable respon_error bukan false
                        Snackbar.make(dialogEditView, AppInfo.already_notif, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace(); // ketika terjadi error, akan ditampilkan di logcat-nya
                }

                if (dialogEdit2 != null) {
                    dialogEdit2.dismiss();
                }
                if (dialogChoose != null) {
                    dialogChoose.dismiss();
                }

                progressBar.setVisibility(View.GONE); // progressbar di-GONE-kan jadi engga keliatan
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                appInfo.errorResponse(error, mActivity);
                progressBar.setVisibility(View.GONE);
            }
        }) { // method error wajib ada
            @Override
            protected Map<String, String> getParams() { // method getParams untuk mengambil parameter-parameter dari http request
                HashMap<String, String> parameters = new HashMap<>(); // membuat objek hashmap sebagai dataType dari parameters nya

                String datetime = etOTDate.getText().toString();
                // a_dateold and sh_htoken come from onItemClick, so the server can match the
                // record being changed.
                String dateld = a_dateold;
                String startime = etOTStart.getText().toString();
                String endtime = etOTEnd.getText().toString();
                String mdsatoken = sh_htoken;
                String desc = etOTDescription.getText().toString();
                String spvid = tvSPVId.getText().toString();
                String hodid = tvHODId.getText().toString();
                // Either the tapped record's WOT or the one re-picked through dialogChooseWOTEdit.
                String wotid = a_wotid;

                parameters.put("eid", eid);
                parameters.put("accountrole", AppInfo.role);
                parameters.put("e_name", AppInfo.employee_name);
                parameters.put("wotdate", datetime);
                parameters.put("wotdate1", datetime);
                parameters.put("exceptdateold", dateld);
                parameters.put("startdate", "");
                parameters.put("enddate", "");
                parameters.put("wotstart", startime);
                parameters.put("wotending", endtime);
                parameters.put("wotby", eid);
                parameters.put("exetype", "update");
                parameters.put("htoken", mdsatoken);
                parameters.put("excepttype", "2");
                parameters.put("excepttype1", "2");
                parameters.put("wotdesc", desc);
                parameters.put("wotapprover_one", spvid);
                parameters.put("wotapprover_two", hodid);
                parameters.put("selectedwot", wotid);

                return parameters;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            // invoking the json object parser
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }
        };
        // Shares the queue used by volleyAddActual.
        RequestQueue requestQueue = getSaveQueue();
        requestQueue.add(jsonObjectRequest);
    } // end of rms volley aot save - edit (exetype = update)

    // checking md5

    public String MD5(String md5) {    // method global md5
        // Returns the MD5 digest as 32 lowercase hex characters, or null if the algorithm is
        // unavailable. OR-ing with 0x100 forces three hex digits so the leading zero survives:
        // byte 0x0A becomes 0x10A, "10a", and substring(1, 3) keeps "0a". getBytes uses the
        // platform default charset.
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** VOLLEY REQUEST METHOD END**/

    private void dialogOpenDetails(String username, String date, String start_time, String end_time, String duration, String description, String status_spv, String name_spv, String remark_spv, String status_hod, String name_hod, String remark_hod, String date_submit) {
        // Shows a record read-only, with the record date parsed from AppInfo.yyyyMMdd and the
        // submit date from "yyyy-MM-dd hh:mm:ss", both shown as AppInfo.dMMMyyyy. The catch also
        // covers null input; if the first parse fails neither date is shown, and if only the
        // submit date fails the record date is still shown.
        AlertDialog.Builder dialogOpen0 = new AlertDialog.Builder(mActivity);

        LayoutInflater inflater = getLayoutInflater();
        View openView = inflater.inflate(R.layout.dialog_open_otactual, null);

        ImageView back = openView.findViewById(R.id.ivBack);
        EditText TVusername = openView.findViewById(R.id.etSubmitBy);
        EditText TVdate = openView.findViewById(R.id.etDate);
        EditText TVstart_time = openView.findViewById(R.id.etStartTime);
        EditText TVend_time = openView.findViewById(R.id.etEndTime);
        EditText TVduration = openView.findViewById(R.id.etDuration);
        EditText TVdescription = openView.findViewById(R.id.etDescription);
        EditText TVstatus_spv = openView.findViewById(R.id.etSpvStatus);
        EditText TVname_spv = openView.findViewById(R.id.etSpvName);
        EditText TVremark_spv = openView.findViewById(R.id.etSpvRemark);
        EditText TVstatus_hod = openView.findViewById(R.id.etHODStatus);
        EditText TVname_hod = openView.findViewById(R.id.etHODName);
        EditText TVremark_hod = openView.findViewById(R.id.etHODRemark);
        EditText TVdate_submit = openView.findViewById(R.id.etSubmitDate);

        dialogOpen0.setView(openView);

        AlertDialog dialogDuo = dialogOpen0.create();
        dialogDuo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDuo.show();

        back.setOnClickListener(view -> dialogDuo.cancel());

        SimpleDateFormat fo = new SimpleDateFormat(AppInfo.yyyyMMdd, Locale.getDefault());
        SimpleDateFormat fo35 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        SimpleDateFormat fo2 = new SimpleDateFormat(AppInfo.dMMMyyyy, Locale.getDefault());
        Date dateTime = null, dateTine = null;
        String plok = null, lok = null;

        try {
            dateTime = fo.parse(date);
            dateTine = fo35.parse(date_submit);
            plok = fo2.format(dateTime);
            lok = fo2.format(dateTine);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        TVusername.setText(username);
        TVdate.setText(plok);
        TVstart_time.setText(start_time);
        TVend_time.setText(end_time);
        TVduration.setText(duration);
        TVdescription.setText(description);
        TVstatus_spv.setText(status_spv);
        TVname_spv.setText(name_spv);
        TVremark_spv.setText(remark_spv);
        TVstatus_hod.setText(status_hod);
        TVname_hod.setText(name_hod);
        TVremark_hod.setText(remark_hod);
        TVdate_submit.setText(lok);
    }

    /** VALIDATION CREATE / ADD NEW AOT **/

    private boolean isValidate() { // description, HOD name, start and end time are required
        // Checks the description, HOD name, start and end time together so every empty one gets an
        // error, not just the first. The description sets the result true and each later empty
        // field sets it false, so a filled description with an empty end time returns false. The
        // supervisor is not checked.
        boolean isTrue = false;
        String description = etOTDescription.getText().toString();
        String name_hod = aHODName.getText().toString();
        String start_time = etOTStart.getText().toString();
        String end_time = etOTEnd.getText().toString();

        if (description.length() <= 0) {
            etOTDescription.setError("Field is required");
            isTrue = false;
        } else isTrue = true;

        if (name_hod.length() <= 0) {
            aHODName.setError("Field is required");
            isTrue = false;
        }

        if (start_time.length() <= 0) {
            etOTStart.setError("Field is required");
            isTrue = false;
        }

        if (end_time.length() <= 0) {
            etOTEnd.setError("Field is required");
            isTrue = false;
        }
        return isTrue;

    }

    /** end of validation **/

    /** GET HOD STATUS STRING DI FILTER START **/

    private void setHODData() {
        // Fills the HOD status dropdown with fixed options; applyFilter maps "Waiting" to the
        // server's wording. Picking one hides the keyboard and shows check4.
        atvHODStatus.setThreshold(1);
        String[] data = new String[]{
                "Approved", "Rejected", "Waiting"
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, data);
        atvHODStatus.setAdapter(adapter);

        atvHODStatus.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            check4.setVisibility(View.VISIBLE);
        });

    }

    /** GET HOD STATUS STRING DI FILTER END **/

    /** GET SPV STATUS STRING DI FILTER START **/

    private void setSPVData() {
        // Same fixed options for the SPV status; picking one hides the keyboard and shows check3.
        atvSPVStatus.setThreshold(1);
        String[] datas = new String[]{
                "Approved", "Rejected", "Waiting"
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, datas);
        atvSPVStatus.setAdapter(adapter);

        atvSPVStatus.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            check3.setVisibility(View.VISIBLE);
        });

    }

    /** GET SPV STATUS STRING DI FILTER END **/

    /** RETROFIT GET LIST EMPLOYEE **/

    private void retrofitLoadEmployee() {

        // Fetches the employee list and caches the raw response under "list" in the "LISTNAME"
        // preferences for namePickerFilter; a failure leaves the previous cache in place.
        final HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("employee_list", "true");

        Call<ResponseBody> call = apiInterface.fetchFakeResponse(stringMap);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String jsonData = new String(response.body().bytes());

                        SharedPreferences.Editor editor = mActivity.getSharedPreferences("LISTNAME", 0).edit();
                        editor.putString("list", jsonData);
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops the save queue so requests still waiting in it are not processed after the
        // fragment is gone, and drops it so getSaveQueue would build a new one.
        if (saveQueue != null) {
            saveQueue.stop();
            saveQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the save queue on first use and reuses it for every later add or edit.
     */
    private RequestQueue getSaveQueue() {
        if (saveQueue == null) {
            saveQueue = Volley.newRequestQueue(mActivity);
        }
        return saveQueue;
    }
}
