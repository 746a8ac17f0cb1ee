/*
 * Shows a paged list of leave requests fetched with Retrofit, and lets the user sort, filter,
 * view, add, edit and delete them through dialogs. Every load builds its parameters from the page
 * counter plus the current sort and filter fields. setData resets the page to 1 and empties the
 * shared leaves list before reloading, so any changed criterion reloads from the start. The add
 * and edit dialogs reuse one set of widget fields and the triggerDialog flag. Picking dates or a
 * leave type runs a server validation that fills in the duration, and the OK button chains a
 * save-validation request into the save request, both through a lazily created Volley queue. Rows
 * the user may change open in the edit dialog while both approvals are still waiting; all other
 * rows open a read-only detail dialog.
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
import com.solroren.lm.rmsmobile.adapter.LeaveAdapter;
import com.solroren.lm.rmsmobile.interfaces.ButtonDeleteInt;
import com.solroren.lm.rmsmobile.model.Employee;
import com.solroren.lm.rmsmobile.model.HOD;
import com.solroren.lm.rmsmobile.model.Leave;
import com.solroren.lm.rmsmobile.model.SPV;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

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
 * Implements ButtonDeleteInt so LeaveAdapter can pass row delete taps back through
 * onDeleteClickListener. Implements BasicView so every request callback below uses the same
 * progress-bar and swipe-spinner toggles.
 */
public class TmLeaveFragment extends Fragment implements ButtonDeleteInt, BasicView {

    @BindView(R.id.ivFilter)
    ImageView ivFilter;
    @BindView(R.id.tvClear)
    TextView tvClear;
    @BindView(R.id.ivSort)
    ImageView ivSort;
    @BindView(R.id.linearSort)
    LinearLayout linearSort;
    @BindView(R.id.linearFilter)
    LinearLayout linearFilter;
    @BindView(R.id.linearDatePicker)
    LinearLayout linearDatePicker;
    /**
     * Sort state sent as order_date and order_employee. Both stay null until a sort option is
     * tapped. After that, one holds "ASC" or "DESC" and the other holds an empty string, so only
     * one ordering reaches the server.
     */
    private String s_datesort;
    private String s_namesort;
    /**
     * Dialog handles are kept in fields because response callbacks and other methods dismiss or
     * cancel them later. Each opening replaces the handle, so callbacks act on the most recently
     * opened dialog of that kind.
     */
    private AlertDialog dialogAdd;
    private AlertDialog dialogEdit;
    private AlertDialog dialogDelete;
    private AlertDialog dialogSort;
    private AlertDialog dialogFilter;
    /**
     * Employee id read from shared preferences in getSharedUserDetail. It is sent as eid or wotby
     * with most requests, and it is hashed together with s_datenow to build the htoken for new
     * leaves.
     */
    private String eid;
    private ListView listView;
    /**
     * Name-picker search result, rebuilt on every keystroke. The list's click listener indexes
     * into it, so it must be the list currently shown.
     */
    private ArrayList<Employee> temps;
    /**
     * Name and id chosen in the name picker. choosefilter_id is sent as filter_employee, and the
     * clear link resets it to an empty string.
     */
    private String choosefilter_name, choosefilter_id;
    /**
     * SPV and HOD choices filled by volleyGETListSPV and volleyGETListHOD. They back the
     * autocomplete adapters and are cleared when the add or edit dialog is cancelled.
     */
    private ArrayList<SPV> spvs;
    private ArrayList<HOD> hods;
    private ProgressBar progressBar;
    private LeaveAdapter adapter;
    private TextView tvNamePick, tvDatePick;
    private ImageView imageOK;
    /**
     * Widgets of the filter dialog, reassigned each time it opens. The sort dialog also reassigns
     * check1 to check4, so those four point at whichever of the two dialogs was inflated last.
     */
    private RelativeLayout relativeSPVStatus, relativeHODStatus, relativeLeave;
    private AutoCompleteTextView atvSPVStatus, atvHODStatus, atvLeaveType;
    private ImageView checkLeave, check1, check2, check3, check4;
    /**
     * Host activity captured in onAttach. It is the context for dialogs, adapters and Volley, and
     * it supplies the fragment manager for the date pickers.
     */
    private AppCompatActivity mActivity;

    /**
     * Balance text from the most recent leave-balance response. Selecting the first leave type
     * copies it into etMaxDays, so it shows whatever value had arrived by then.
     */
    private String s_leavebalance;
    /**
     * Timestamp in yyyyMMddHHmmss form, set when the add button is tapped. MD5(s_datenow + eid)
     * gives the htoken for both validation and save of a new leave, so the two requests of one add
     * share the same token.
     */
    private String s_datenow;

    @BindView(R.id.viewLine)
    View viewLine;
    @BindView(R.id.floatAdd)
    FloatingActionButton floatAdd;
    /**
     * Widgets of whichever add or edit dialog was opened last. Validation, the date pickers and
     * the save requests all read these fields, so opening a dialog redirects every one of them.
     */
    private AutoCompleteTextView aSPVName, aHODName;
    private EditText etDuration, etStartDate, etEndDate, etDescription, etMaxDays;
    /**
     * Error icon beside the leave-type spinner. isValidate shows it while the hint entry is still
     * selected, and the spinner listener hides it after a real choice.
     */
    private ImageView icError;
    /**
     * Hidden id holders. The autocomplete click listeners write the chosen SPV or HOD id here, and
     * the save requests send these texts as wotapprover_one and wotapprover_two instead of the
     * visible names.
     */
    private TextView tvSPVId, tvHODId;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list shared with LeaveAdapter. Every change must be followed by notifyDataSetChanged
     * so the ListView and its click positions stay in step.
     */
    private List<Leave> leaves;

    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;

    /**
     * triggerDialog is "add" or "edit" and selects both the parameters and the Snackbar target in
     * volleyLeaveValidate. The validate_* fields hold the last validation response.
     * spinnerLeaveTypeValue is the selected spinner text, and spinnerLeaveTypeId is the server
     * type id ("1", "9" or "11").
     */
    private String triggerDialog, validate_duration, validate_save, validate_pesan, spinnerLeaveTypeValue, spinnerLeaveTypeId;
    private View dialogAddView, dialogEditView, rootView;
    /**
     * Next page number to request. It starts at 1, every reload resets it to 1, and each response
     * that has a body increments it. So while the first page is being parsed, it equals 2.
     */
    private int page = 1;
    /**
     * Reset to false on each reload; parseJSON checks it while adding rows.
     */
    private boolean isScrolled;
    /**
     * Snapshot of the tapped row, copied in onItemClick. The edit and detail dialogs, the edit
     * balance request, and the edit validation and save requests read these fields, not the Leave
     * object.
     */
    private String a_leavebalance, a_tahun, a_dateold, a_wotby, a_htoken, a_exceptiontype, a_leavetype, a_submitby, a_startdate, a_enddate, a_duration, a_description, a_spvname,
            a_spvstatus, a_spvremark, a_hodname, a_hodstatus, a_hodremark, a_submitdate, a_spvid, a_hodid;
    /**
     * Last dates parsed from the start and end pickers. The values sent to the server come from
     * the EditTexts, not from these fields.
     */
    private Date date_fromStart, date_fromEnd;
    /**
     * v_startdate and v_startdatemedical come from the backdate-limit response and are used for a
     * new leave; the av_* fields come from the tapped row and are used for an edit. The cache_*
     * fields keep the applied filter so checkIcon can restore the dialog. newDate is the filter
     * date in yyyy-MM-dd form.
     */
    private String av_startdate, v_startdate, av_startdatemedical, v_startdatemedical, a_yearnow, cache_leavetype,
            cache_status_spv, cache_status_hod, cache_name, cache_date, newDate;
    private static String TAG = TmLeaveFragment.class.getSimpleName();
    /**
     * Volley queue, created on first use by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    public TmLeaveFragment() {
        // Required empty public constructor
        isScrolled = false;
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, used to
     * build htoken. Returns null if the MD5 algorithm is not available.
     */
    private String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; i++) {
                // Each byte is masked to 0..255 and ORed with 0x100, so toHexString always yields
                // three digits. substring(1, 3) keeps the last two, giving a zero-padded pair.
                // Example: byte 0x0A becomes 0x10A, then "10a", then "0a". Byte -1 becomes 0x1FF,
                // then "1ff", then "ff".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100)
                        .substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cast throws ClassCastException unless the host is an AppCompatActivity. mActivity must
     * be set before onCreateView, because the adapter and the requests use it.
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
     * Stops the queue's dispatchers. Setting the field to null lets getRequestQueue build a fresh
     * queue if one is needed again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Lazy creation builds the queue with the activity context on the first Volley request, not at
     * attach time.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mActivity);
        }
        return requestQueue;
    }

    /**
     * Order matters here. Views are bound, and the leaves list and adapter exist, before the first
     * load is enqueued. getSharedUserDetail runs before hideFloatAdd and retrofitLoadLeave because
     * both read AppInfo.role and eid.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_leave, container, false);
        rootView = view;
        ButterKnife.bind(this, rootView);

        listView = rootView.findViewById(R.id.listview);
        progressBar = rootView.findViewById(R.id.progressBar);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        leaves = new ArrayList<>();
        spvs = new ArrayList<>();
        hods = new ArrayList<>();
        adapter = new LeaveAdapter(mActivity, leaves);
        listView.setAdapter(adapter);
        // Registers this fragment as the adapter's delete callback, which leads to
        // onDeleteClickListener.
        adapter.deleteItem(this);

        getSharedUserDetail();

        // Sets the starting visibility. The date strip, clear link, no-data text and load-more row
        // start hidden. The progress bar stays up until the first page callback hides it.
        hideFloatAdd();
        viewLine.setVisibility(View.GONE);
        linearDatePicker.setVisibility(View.GONE);
        tvClear.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);
        showProgress();
        retrofitLoadLeave();
        // These listeners are wired once per view creation; the dialogs they open are built anew
        // on each tap.
        implementScrollListener();
        doSwipe();
        doSort();
        doFilter();
        resetFilter();
        addLeave();

        onItemClick();

        return view;
    }

    /**
     * Exposes the class's simple name for use as a log tag elsewhere in the package.
     */
    static String getLogTag() {
        return TAG;
    }

    /**
     * On each tap, the current time is captured and two lookups are enqueued before the dialog
     * opens. The requests are asynchronous, so the dialog appears before v_startdate,
     * v_startdatemedical and s_leavebalance are refreshed.
     */
    private void addLeave() {

        floatAdd.setOnClickListener(view -> {
            // The full timestamp feeds htoken through s_datenow. The year alone is sent as tahun
            // in the balance request.
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            SimpleDateFormat year = new SimpleDateFormat("yyyy");

            Date d = new Date();
            s_datenow = f.format(d); //CLOCK TO STRING
            a_yearnow = year.format(d); //YEAR NOW

            volleyLeaveBackDateLimit(); //check min max date for leave
            volleyLeaveBalanceForAdd(); //get s_leavebalance
            dialogAddLeave();
        });
    }

    /**
     * Builds and shows the add dialog. triggerDialog is set first so any validation started from
     * this dialog's date pickers or spinner takes the "add" branch.
     */
    @SuppressLint("InflateParams")
    private void dialogAddLeave() {
        triggerDialog = "add";
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialoglayout = inflater.inflate(R.layout.dialog_add_leave, null);
        dialogAddView = dialoglayout;
        ImageView cross = dialoglayout.findViewById(R.id.imageCross);
        ImageView ok = dialoglayout.findViewById(R.id.imageCheck);
        ImageView dateStart = dialoglayout.findViewById(R.id.ivDateStart);
        ImageView dateEnd = dialoglayout.findViewById(R.id.ivDateEnd);
        ImageView back = dialoglayout.findViewById(R.id.ivBack);
        // These assignments overwrite the shared widget fields, so isValidate, the pickers and the
        // save requests now work on this dialog's views.
        icError = dialoglayout.findViewById(R.id.icErrorSpinner);
        Spinner spinnerPeriod = dialoglayout.findViewById(R.id.spinnerLeave);
        etStartDate = dialoglayout.findViewById(R.id.etDateStart);
        etEndDate = dialoglayout.findViewById(R.id.etDateEnd);
        etDescription = dialoglayout.findViewById(R.id.etDescription);
        etDuration = dialoglayout.findViewById(R.id.etDuration);
        etMaxDays = dialoglayout.findViewById(R.id.etMaxDays);
        aSPVName = dialoglayout.findViewById(R.id.aSPVName);
        aHODName = dialoglayout.findViewById(R.id.aHODName);
        tvSPVId = dialoglayout.findViewById(R.id.tvSPVId);
        tvHODId = dialoglayout.findViewById(R.id.tvHODId);

        // A threshold of 1 shows suggestions after one typed character.
        aSPVName.setThreshold(1);
        aHODName.setThreshold(1);

        alertDialogBuilder.setView(dialoglayout);
        dialogAdd = alertDialogBuilder.create();
        // Makes the dialog window's background transparent, so only the inflated layout is
        // visible.
        dialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAdd.show();
        // Hides the progress bar on every dismissal, since the list requests started below turn it
        // on.
        dialogAdd.setOnDismissListener(dialogInterface -> hideProgress());
        dialogAdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The spinner is filled before the SPV and HOD lists are requested. The autocomplete
        // adapters are attached only when those responses arrive.
        setLeaveType(spinnerPeriod);
        volleyGETListSPV();
        volleyGETListHOD();

        // Cancelling drops the fetched SPV and HOD lists; the next dialog refills them from fresh
        // requests.
        dialogAdd.setOnCancelListener(dialogInterface -> {
            spvs.clear();
            hods.clear();
            hideProgress();
        });

        // The calendar icon and the text field open the same picker, so the date field never needs
        // typing.
        dateStart.setOnClickListener(view -> datePickerStart());

        etStartDate.setOnClickListener(v -> datePickerStart());

        dateEnd.setOnClickListener(view -> datePickerEnd());

        etEndDate.setOnClickListener(v -> datePickerEnd());

        back.setOnClickListener(v -> {
            dialogAdd.cancel();
            hideProgress();
        });

        cross.setOnClickListener(v -> {
            dialogAdd.cancel();
            hideProgress();
        });

        // Local checks run first. The server validation runs only when every field is filled, and
        // only a "true" save result from it leads to volleyAddLeave.
        ok.setOnClickListener(v -> {
            if (isValidate()) {
                volleyLeaveSaveValidate(); //validate cannot empty field, backdate, duration not zero
            }
        });

    }

    /**
     * Row taps copy the Leave into the a_* fields before any dialog is built, because the dialogs
     * and the edit requests read those fields rather than the Leave.
     */
    private void onItemClick() {

        listView.setOnItemClickListener((adapterView, view, position, id) -> {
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

            // Rows flagged "no" for delete (any role other than "2") open read-only. Flagged rows
            // open for editing only while the SPV and HOD statuses both equal "Waiting approval"
            // exactly; otherwise they too open read-only.
            if (leave.getDelete().equalsIgnoreCase("no")) {
                dialogOpenLeave();
            } else {
                if (a_spvstatus.equals("Waiting approval") && a_hodstatus.equals("Waiting approval")) {
                    // The balance request's response updates s_leavebalance asynchronously,
                    // possibly after the edit dialog is already showing.
                    volleyLeaveBalanceForEdit();
                    dialogEditLeave();
                } else {
                    dialogOpenLeave();
                }
            }
        });
    }

    /**
     * Builds the edit dialog, prefilled from the a_* snapshot. triggerDialog is set to "edit"
     * first so validations from this dialog send the row's wotby, htoken and start-date limits.
     */
    @SuppressLint("InflateParams")
    private void dialogEditLeave() {
        triggerDialog = "edit";
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_edit_leave, null);
        dialogEditView = dialoglayout;
        ImageView cross = dialoglayout.findViewById(R.id.imageCross);
        ImageView ok = dialoglayout.findViewById(R.id.imageCheck);
        ImageView dateStart = dialoglayout.findViewById(R.id.ivDateStart);
        ImageView dateEnd = dialoglayout.findViewById(R.id.ivDateEnd);
        ImageView back = dialoglayout.findViewById(R.id.ivBack);
        icError = dialoglayout.findViewById(R.id.icErrorSpinner);
        Spinner spinnerPeriod = dialoglayout.findViewById(R.id.spinnerLeave);
        etStartDate = dialoglayout.findViewById(R.id.etDateStart);
        etEndDate = dialoglayout.findViewById(R.id.etDateEnd);
        etDescription = dialoglayout.findViewById(R.id.etDescription);
        etDuration = dialoglayout.findViewById(R.id.etDuration);
        etMaxDays = dialoglayout.findViewById(R.id.etMaxDays);
        aSPVName = dialoglayout.findViewById(R.id.aSPVName);
        aHODName = dialoglayout.findViewById(R.id.aHODName);
        tvSPVId = dialoglayout.findViewById(R.id.tvSPVId);
        tvHODId = dialoglayout.findViewById(R.id.tvHODId);

        aSPVName.setThreshold(1);
        aHODName.setThreshold(1);

        alertDialogBuilder.setView(dialoglayout);
        dialogEdit = alertDialogBuilder.create();
        dialogEdit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogEdit.show();
        dialogEdit.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Stored dates are yyyy-MM-dd, and the fields show day, full month name and year, the same
        // pattern the date pickers write. Both dates are parsed before either is formatted, so if
        // either parse fails, both texts stay null and both fields show empty.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy");
        String s_start = null, s_end = null;

        try {
            Date d_start = s.parse(a_startdate);
            Date d_end = s.parse(a_enddate);
            s_start = formatter.format(d_start);
            s_end = formatter.format(d_end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        etStartDate.setText(s_start);
        etEndDate.setText(s_end);
        etDescription.setText(a_description);
        etDuration.setText(a_duration);
        // The ids go into the hidden id views, so saving without picking an approver again sends
        // the row's original ids.
        aSPVName.setText(a_spvname);
        tvSPVId.setText(a_spvid);
        aHODName.setText(a_hodname);
        tvHODId.setText(a_hodid);
        // Preselects the row's leave type. Any validation this triggers relies on the date fields
        // filled just above.
        setLeaveTypeEdit(spinnerPeriod);
        volleyGETListSPV();
        volleyGETListHOD();

        dialogEdit.setOnCancelListener(dialogInterface -> {
            spvs.clear();
            hods.clear();
            hideProgress();
        });

        dialogEdit.setOnDismissListener(dialogInterface -> hideProgress());

        dateStart.setOnClickListener(view -> datePickerStart());

        etStartDate.setOnClickListener(v -> datePickerStart());

        dateEnd.setOnClickListener(view -> datePickerEnd());

        etEndDate.setOnClickListener(v -> datePickerEnd());

        // Back and cross hide the bar directly, and also through the dismiss listener that cancel
        // leads to.
        back.setOnClickListener(v -> {
            dialogEdit.cancel();
            progressBar.setVisibility(View.GONE);
        });

        cross.setOnClickListener(v -> {
            dialogEdit.cancel();
            progressBar.setVisibility(View.GONE);
        });

        // Same two-step save as adding, except the edit validation sends the row's identity and a
        // successful result leads to volleyEditLeave.
        ok.setOnClickListener(v -> {
            if (isValidate()) {
                volleyLeaveValidateForEdit(); //validate cannot empty field, backdate, duration not zero
            }
        });

    }

    /**
     * Read-only view of the a_* snapshot. It uses its own local widgets, so it leaves the shared
     * add/edit widget fields untouched.
     */
    private void dialogOpenLeave() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_open_tmleave, null);
        ImageView back = dialoglayout.findViewById(R.id.ivBack);
        EditText etLeaveType = dialoglayout.findViewById(R.id.etLeaveType);
        EditText etSubmitBy = dialoglayout.findViewById(R.id.etSubmitBy);
        EditText etStartDate = dialoglayout.findViewById(R.id.etStartDate);
        EditText etEndDate = dialoglayout.findViewById(R.id.etEndDate);
        EditText etDesc = dialoglayout.findViewById(R.id.etDescription);
        EditText etDuration = dialoglayout.findViewById(R.id.etDurationDate);
        EditText etSPVStatus = dialoglayout.findViewById(R.id.etSpvStatus);
        EditText etSPVName = dialoglayout.findViewById(R.id.etSpvName);
        EditText etSPVRemark = dialoglayout.findViewById(R.id.etSpvRemark);
        EditText etHODStatus = dialoglayout.findViewById(R.id.etHODStatus);
        EditText etHODName = dialoglayout.findViewById(R.id.etHODName);
        EditText etHODRemark = dialoglayout.findViewById(R.id.etHODRemark);
        EditText etSubmitDate = dialoglayout.findViewById(R.id.etSubmitDate);

        alertDialogBuilder.setView(dialoglayout);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        back.setOnClickListener(v -> alertDialog.cancel());

        // The submit time arrives with a time part; the start and end dates do not. All three are
        // shown in the AppInfo.dMMMyyyy pattern.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        SimpleDateFormat s2 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatter = new SimpleDateFormat(AppInfo.dMMMyyyy, Locale.getDefault());
        String s_start = null, s_end = null, subd = null;

        // A ParseException, or a NullPointerException from a missing value, in any of the three
        // parses skips the remaining steps, so the later texts stay null and show empty. The
        // fields set after this block still appear.
        try {
            Date sub = s.parse(a_submitdate);
            Date d_star = s2.parse(a_startdate);
            Date d_endd = s2.parse(a_enddate);
            subd = formatter.format(sub);
            s_start = formatter.format(d_star);
            s_end = formatter.format(d_endd);

        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        etSubmitBy.setText(a_submitby);
        etLeaveType.setText(a_leavetype);
        etStartDate.setText(s_start);
        etEndDate.setText(s_end);
        etDesc.setText(a_description);
        etDuration.setText(a_duration);
        etSPVStatus.setText(a_spvstatus);
        etSPVName.setText(a_spvname);
        etSPVRemark.setText(a_spvremark);
        etHODStatus.setText(a_hodstatus);
        etHODName.setText(a_hodname);
        etHODRemark.setText(a_hodremark);
        etSubmitDate.setText(subd);

    }

    /**
     * Builds the leave-type spinner with a hint entry. The hint is appended as the last item while
     * getCount reports one fewer, so the dropdown never lists it but it can still be selected by
     * index. Example: with three array entries the adapter holds four, getCount returns 3, and
     * setSelection(3) shows the hint.
     */
    private void setLeaveType(Spinner spinner) {
        String[] leave = getResources().getStringArray(R.array.leave_type_progress);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_dropdown_item) {
            @Override
            public int getCount() {
                return super.getCount() - 1;
            }

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // At the hint position, the view's text is blanked and the hint text is set
                // instead, so it renders in hint styling.
                if (position == getCount()) {
                    ((TextView) view.findViewById(android.R.id.text1)).setText("");
                    ((TextView) view.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(leave);
        adapter.add("Select Leave Type");
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getCount());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int leaveid;
                // The selected text is kept for isValidate, which rejects the hint.
                spinnerLeaveTypeValue = String.valueOf(spinner.getSelectedItem().toString());
                if (!spinnerLeaveTypeValue.equalsIgnoreCase("Select Leave Type")) {
                    icError.setVisibility(View.GONE);
                    // ArrayAdapter item ids equal positions, so adding 1 numbers the entries from
                    // 1. Only the first three are mapped: 1 gives type "1" with the balance as
                    // maximum, 2 gives "9" with a maximum of 2, and 3 gives "11" with an infinity
                    // sign.
                    leaveid = (int) (spinner.getSelectedItemId() + 1);
                    String start = etStartDate.getText().toString();
                    String end = etEndDate.getText().toString();
                    switch (leaveid) {
                        case 1:
                            spinnerLeaveTypeId = "1";
                            etMaxDays.setText(s_leavebalance);
                            // Validation is requested only when both dates are already filled in.
                            if (start.length() > 0) {
                                if (end.length() > 0) {
                                    volleyLeaveValidate(); //validate cannot empty field, backdate, duration not zero
                                }
                            }
                            break;
                        case 2:
                            spinnerLeaveTypeId = "9";
                            etMaxDays.setText("2");
                            if (start.length() > 0) {
                                if (end.length() > 0) {
                                    volleyLeaveValidate(); //validate cannot empty field, backdate, duration not zero
                                }
                            }
                            break;
                        case 3:
                            spinnerLeaveTypeId = "11";
                            etMaxDays.setText("\u221e");
                            if (start.length() > 0) {
                                if (end.length() > 0) {
                                    volleyLeaveValidate(); //validate cannot empty field, backdate, duration not zero
                                }
                            }
                            break;
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Same hint spinner as setLeaveType, but preselected from the row and without the date checks.
     * The edit dialog fills both dates before calling this.
     */
    private void setLeaveTypeEdit(Spinner spinner) {
        String[] leave = getResources().getStringArray(R.array.leave_type_progress);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_dropdown_item) {
            @Override
            public int getCount() {
                return super.getCount() - 1;
            }

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView) view.findViewById(android.R.id.text1)).setText("");
                    ((TextView) view.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(leave);

        adapter.add("Select Leave Type");
        spinner.setAdapter(adapter);
        // Row types are looked up with " Leave" appended; for example, a stored "Annual" is
        // searched as "Annual Leave". The string array must contain that exact text for the type
        // to be preselected.
        int position = adapter.getPosition(a_leavetype + " Leave");
        spinner.setSelection(position);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int leaveid;
                spinnerLeaveTypeValue = String.valueOf(spinner.getSelectedItem().toString());
                if (!spinnerLeaveTypeValue.equalsIgnoreCase("Select Leave Type")) {
                    icError.setVisibility(View.GONE);
                    leaveid = (int) (spinner.getSelectedItemId() + 1);
                    switch (leaveid) {
                        case 1:
                            spinnerLeaveTypeId = "1";
                            etMaxDays.setText(s_leavebalance);
                            volleyLeaveValidate(); //validate cannot empty field, backdate, duration not zero
                            break;
                        case 2:
                            spinnerLeaveTypeId = "9";
                            etMaxDays.setText("2");
                            volleyLeaveValidate(); //validate cannot empty field, backdate, duration not zero
                            break;
                        case 3:
                            spinnerLeaveTypeId = "11";
                            etMaxDays.setText("\u221e");
                            volleyLeaveValidate(); //validate cannot empty field, backdate, duration not zero
                            break;
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Adapter delete callback. The position and id are carried into the confirmation dialog and
     * then into the delete request.
     */
    @Override
    public void onDeleteClickListener(int position, String accountId) {
        dialogDeleteLeave(position, accountId);
    }

    /**
     * Confirmation dialog. Yes sends the delete, and the success callback dismisses the dialog, so
     * it stays open while the request is pending.
     */
    private void dialogDeleteLeave(int position, String accountId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_delete, null);
        TextView tvNo = dialoglayout.findViewById(R.id.No);
        TextView tvYes = dialoglayout.findViewById(R.id.Yes);
        alertDialogBuilder.setView(dialoglayout);
        dialogDelete = alertDialogBuilder.create();
        dialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDelete.show();

        tvNo.setOnClickListener(view -> dialogDelete.cancel());

        tvYes.setOnClickListener(view -> volleyDELETEListLeave(accountId, position));
    }

    /**
     * Leave-type choices for the filter. Their order matches the ids 1 to 11 that paramsFilter
     * sends for these names.
     */
    private void setLeaveData() {
        atvLeaveType.setThreshold(1);
        String[] str = {"Annual", "Medical", "Maternity", "Paternity", "Compassionate", "Marriage", "Hajj", "Menstruation", "Child Circumcision/Baptism", "Miscarriage",
                "Unpaid"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (mActivity, android.R.layout.simple_spinner_dropdown_item, str);
        atvLeaveType.setAdapter(adapter);
        // Picking an entry hides the keyboard and marks the filter row as set.
        atvLeaveType.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager inputManager = (InputMethodManager)
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            checkLeave.setVisibility(View.VISIBLE);
        });
    }

    /**
     * SPV status choices. applyFilter widens "Waiting" to "Waiting approval" before caching and
     * mapping it.
     */
    private void setSPVData() {
        atvSPVStatus.setThreshold(1);
        String[] str = {"Approved", "Rejected", "Waiting"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (mActivity, android.R.layout.simple_spinner_dropdown_item, str);
        atvSPVStatus.setAdapter(adapter);
        atvSPVStatus.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager inputManager = (InputMethodManager)
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            check3.setVisibility(View.VISIBLE);
        });
    }

    /**
     * HOD status choices, handled the same way as the SPV list.
     */
    private void setHODData() {
        atvHODStatus.setThreshold(1);
        String[] str = {"Approved", "Rejected", "Waiting"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (mActivity, android.R.layout.simple_spinner_dropdown_item, str);
        atvHODStatus.setAdapter(adapter);
        atvHODStatus.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager inputManager = (InputMethodManager)
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            check4.setVisibility(View.VISIBLE);
        });
    }

    private void doFilter() {
        linearFilter.setOnClickListener(v -> dialogOpenFilter());
    }

    /**
     * Builds the filter dialog and wires its rows. The widget fields are reassigned first because
     * checkIcon, the pickers and applyFilter all read them.
     */
    private void dialogOpenFilter() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_filter_exceptional, null);
        RelativeLayout relativeName = dialoglayout.findViewById(R.id.relativeName);
        RelativeLayout relativeDate = dialoglayout.findViewById(R.id.relativeDate);
        relativeSPVStatus = dialoglayout.findViewById(R.id.relativeSPVStatus);
        relativeHODStatus = dialoglayout.findViewById(R.id.relativeHODStatus);
        relativeLeave = dialoglayout.findViewById(R.id.relativeExceptionalType);
        check1 = dialoglayout.findViewById(R.id.check1);
        check2 = dialoglayout.findViewById(R.id.check2);
        check3 = dialoglayout.findViewById(R.id.check3);
        check4 = dialoglayout.findViewById(R.id.check4);
        checkLeave = dialoglayout.findViewById(R.id.checkType);
        atvLeaveType = dialoglayout.findViewById(R.id.autoType);
        atvSPVStatus = dialoglayout.findViewById(R.id.autoSPVStatus);
        atvHODStatus = dialoglayout.findViewById(R.id.autoHODStatus);
        tvNamePick = dialoglayout.findViewById(R.id.tvNamePick);
        tvDatePick = dialoglayout.findViewById(R.id.tvDatePick);
        ImageView cross = dialoglayout.findViewById(R.id.buttonCross);
        imageOK = dialoglayout.findViewById(R.id.buttonOK);
        alertDialogBuilder.setView(dialoglayout);
        dialogFilter = alertDialogBuilder.create();
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();

        // For role "2" the employee row is hidden, and the name picker then lists only one entry.
        if (AppInfo.role.equals("2")) {
            relativeName.setVisibility(View.GONE);
        }

        // Refreshes the cached employee list asynchronously. The name picker reads whatever is
        // cached when it opens, which may still be the previous copy.
        retrofitLoadEmployee();
        // turnOnFilter needs dialogFilter to exist already. checkIcon restores the cached choices
        // before the adapters and pickers are attached.
        turnOnFilter();
        checkIcon();
        setSPVData();
        setHODData();
        setLeaveData();

        relativeName.setOnClickListener(v -> namePickerFilter(tvNamePick));

        relativeDate.setOnClickListener(v -> datePickerFilter());

        spvstatusPickerFilter();

        hodstatusPickerFilter();

        leavePickerFilter();

        cross.setOnClickListener(v -> dialogFilter.cancel());

        applyFilter();
    }

    /**
     * Restores the last applied filter into the new dialog and shows a check mark for each value
     * that is set. The name is restored only for roles other than "2". The sentinel "01 Jan 1900"
     * counts as no date.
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

        if (cache_leavetype != null) {
            atvLeaveType.setText(cache_leavetype);
            checkLeave.setVisibility(View.VISIBLE);
        } else {
            checkLeave.setVisibility(View.GONE);
        }
    }

    /**
     * Employee picker backed by the JSON text cached under "list" in the LISTNAME preferences.
     * Role "2" reads only the first entry; other roles read all entries. If nothing usable is
     * cached, the JSONException is caught and the list stays empty.
     */
    private void namePickerFilter(TextView textView) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_after_namepick, null);
        final ListView listView = dialoglayout.findViewById(R.id.listviewName);
        EditText editText = dialoglayout.findViewById(R.id.etSearchName);
        final ArrayList<Employee> dataName = new ArrayList<>();
        String jsonString;
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
        jsonString = sharedPreferences.getString("list", "");
        if (AppInfo.role.equals("2")) {

            try {
                JSONArray jArray = new JSONArray(jsonString);
                for (int i = 0; i < 1; i++) {
                    JSONObject jObject = (JSONObject) jArray.get(i);
                    String name = jObject.getString("name");
                    String id = jObject.getString("id");
                    Employee employee = new Employee();
                    employee.setE_id(id);
                    employee.setE_name(name);
                    dataName.add(employee);
                    EmployeeAdapter adapter = new EmployeeAdapter(mActivity, dataName);
                    listView.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                JSONArray jArray = new JSONArray(jsonString);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = (JSONObject) jArray.get(i);
                    String name = jObject.getString("name");
                    String id = jObject.getString("id");
                    Employee employee = new Employee();
                    employee.setE_id(id);
                    employee.setE_name(name);
                    dataName.add(employee);
                    EmployeeAdapter adapter = new EmployeeAdapter(mActivity, dataName);
                    listView.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        alertDialogBuilder.setView(dialoglayout);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // Keeps the soft keyboard visible while the search box has focus.
        editText.setOnFocusChangeListener((view, b) -> {
            if (b) {
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        //NAME AUTOCOMPLETE
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Case-insensitive prefix search over dataName. Example: the text "ab" keeps names
            // starting with "Ab" or "AB". An empty search keeps every name. The length check stops
            // substring from running past a shorter name.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temps = new ArrayList<>();
                temps.clear();
                String text = editText.getText().toString().toLowerCase();
                for (int x = 0; x < dataName.size(); x++) {
                    String txtname = (dataName.get(x).getE_name());
                    if (text.length() <= txtname.length()) {
                        if (text.equalsIgnoreCase(txtname.substring(0, text.length()))) {
                            temps.add(dataName.get(x));
                            EmployeeAdapter adapter = new EmployeeAdapter(mActivity, temps);
                            listView.setAdapter(adapter);
                        }
                    }
                }
                listView.setAdapter(new EmployeeAdapter(mActivity, temps));
                if (temps != null) {
                    // The click listener is replaced so positions index temps, the list now shown,
                    // instead of dataName.
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        choosefilter_name = temps.get(position).getE_name();
                        choosefilter_id = temps.get(position).getE_id();
                        textView.setText(choosefilter_name);
                        check1.setVisibility(View.VISIBLE);
                        alertDialog.dismiss();
                    });
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Initial listener for the unfiltered list; typing replaces it. A selection stores both
        // name and id, but paramsFilter sends only the id.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            choosefilter_name = dataName.get(position).getE_name();
            choosefilter_id = dataName.get(position).getE_id();
            textView.setText(choosefilter_name);
            check1.setVisibility(View.VISIBLE);
            alertDialog.dismiss();
        });

    }

    /**
     * Date filter picker, opened on today's date. The picker's month is 0-based, hence the +1.
     * "yyyy-M-d" parses the unpadded text, and "dd MMM yyyy" is the form that applyFilter parses
     * back and that checkIcon compares with its sentinel.
     */
    private void datePickerFilter() {
        DatePickerDialog.OnDateSetListener listenerDate = (view, year, monthOfYear, dayOfMonth) -> {
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            SimpleDateFormat s = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
            try {
                Date when = s.parse(date);
                String newDate = formatter.format(when);
                tvDatePick.setText(newDate);
                check2.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };

        // Get Current Date
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = DatePickerDialog.newInstance(listenerDate, mYear, mMonth, mDay);
        dpd.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        dpd.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");

    }

    /**
     * Tapping the row or the field opens the full suggestion list and hides the keyboard, so the
     * field behaves as a dropdown rather than free text entry.
     */
    private void spvstatusPickerFilter() {

        relativeSPVStatus.setOnClickListener(v -> {
            if (!atvSPVStatus.isPopupShowing()) {
                atvSPVStatus.showDropDown();
            }
            InputMethodManager inputManager = (InputMethodManager)
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

        atvSPVStatus.setOnClickListener(v -> {

            if (!atvSPVStatus.isPopupShowing()) {
                atvSPVStatus.showDropDown();
            }

            InputMethodManager inputManager = (InputMethodManager)
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

    }

    /**
     * Same dropdown behaviour as the SPV status picker, for the HOD status field.
     */
    private void hodstatusPickerFilter() {

        relativeHODStatus.setOnClickListener(v -> {
            if (!atvHODStatus.isPopupShowing()) {
                atvHODStatus.showDropDown();
            }

            InputMethodManager inputManager = (InputMethodManager)
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

        atvHODStatus.setOnClickListener(v -> {

            if (!atvHODStatus.isPopupShowing()) {
                atvHODStatus.showDropDown();
            }

            InputMethodManager inputManager = (InputMethodManager)
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

    }

    /**
     * Same dropdown behaviour as the SPV status picker, for the leave-type field.
     */
    private void leavePickerFilter() {

        relativeLeave.setOnClickListener(v -> {
            if (!atvLeaveType.isPopupShowing()) {
                atvLeaveType.showDropDown();
            }

            InputMethodManager inputManager = (InputMethodManager)
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

        atvLeaveType.setOnClickListener(v -> {

            if (!atvLeaveType.isPopupShowing()) {
                atvLeaveType.showDropDown();
            }

            InputMethodManager inputManager = (InputMethodManager)
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

    }

    /**
     * OK reads every filter widget, normalises the values, caches them and reloads from page 1.
     */
    private void applyFilter() {
        imageOK.setOnClickListener(v -> {
            String name = tvNamePick.getText().toString();
            String date = tvDatePick.getText().toString();
            String sSpv = atvSPVStatus.getText().toString();
            String sHod = atvHODStatus.getText().toString();
            String leave = atvLeaveType.getText().toString();

            // "Waiting" becomes "Waiting approval", the text that paramsFilter maps to status "1".
            if (sSpv.equals("Waiting")) {
                sSpv = "Waiting approval";
            }

            if (sHod.equals("Waiting")) {
                sHod = "Waiting approval";
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            // An entered date is converted to yyyy-MM-dd; if that parse fails, newDate stays null.
            // An empty date is replaced by the sentinel "01 Jan 1900", which becomes "1900-01-01".
            // paramsFilter sends both the null and the sentinel as an empty filter_date.
            if (date.length() > 0) {
                newDate = null;
                try {
                    newDate = simpleDateFormat1.format(simpleDateFormat.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                date = "01 Jan 1900";
                try {
                    newDate = simpleDateFormat1.format(simpleDateFormat.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Only non-empty values overwrite the cache, so a field left blank keeps the value
            // cached by an earlier apply; the clear link is what resets them. The name cache only
            // drives the dialog display; the employee id was already stored when it was picked.
            if (name.length() > 0)
                cache_name = name;

            if (date.length() > 0)
                cache_date = date;

            if (sSpv.length() > 0)
                cache_status_spv = sSpv;

            if (sHod.length() > 0)
                cache_status_hod = sHod;

            if (leave.length() > 0)
                cache_leavetype = leave;

            // Closing the dialog runs turnOnFilter's dismiss listener. setData then reloads from
            // page 1 using the newly cached values.
            dialogFilter.dismiss();
            tvClear.setVisibility(View.VISIBLE);

            setData();
        });

    }

    /**
     * Clear link. It restores the plain filter icon, drops the cached values, and sends empty
     * employee and date filters on the reload. For role "2", cache_name is kept, since that row is
     * hidden for them.
     */
    private void resetFilter() {
        tvClear.setOnClickListener(v -> {
            ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list));
            if (AppInfo.role.equals("2")) {
                cache_date = null;
                cache_status_spv = null;
                cache_status_hod = null;
            } else {
                cache_name = null;
                cache_date = null;
                cache_status_spv = null;
                cache_status_hod = null;
            }
            cache_leavetype = null;
            newDate = "";
            choosefilter_id = "";
            tvClear.setVisibility(View.GONE);
            setData();
        });
    }

    /**
     * When the filter dialog closes, the coloured icon is shown if the clear link is visible,
     * meaning a filter has been applied.
     */
    private void turnOnFilter() {
        dialogFilter.setOnDismissListener(dialogInterface -> {
            if (tvClear.isShown()) {
                ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
            }
        });
    }

    private void doSort() {
        linearSort.setOnClickListener(v -> dialogOpenSort());

    }

    /**
     * Shows the green sort icon once either sort field is non-null. The sort methods only ever
     * assign "" or a direction, so after the first choice the icon stays set.
     */
    private void turnOnSort() {
        dialogSort.setOnDismissListener(dialogInterface -> {
            if (s_namesort != null || s_datesort != null) {
                ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
            }
        });
    }

    /**
     * Sort dialog. It reassigns check1 to check4 to its own views, then marks the current choice:
     * check1 for name ascending, check2 for name descending, check3 for date descending, check4
     * for date ascending.
     */
    private void dialogOpenSort() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_sort, null);
        check1 = dialoglayout.findViewById(R.id.check1);
        check2 = dialoglayout.findViewById(R.id.check2);
        check3 = dialoglayout.findViewById(R.id.check3);
        check4 = dialoglayout.findViewById(R.id.check4);
        TextView nameAsc = dialoglayout.findViewById(R.id.tvNameAsc);
        TextView nameDesc = dialoglayout.findViewById(R.id.tvNameDesc);
        TextView dateAsc = dialoglayout.findViewById(R.id.tvDateAscending);
        TextView dateDesc = dialoglayout.findViewById(R.id.tvDateDescending);
        alertDialogBuilder.setView(dialoglayout);
        dialogSort = alertDialogBuilder.create();
        dialogSort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();

        // Both fields null means no sort was ever chosen. Otherwise one field is empty and the
        // other holds the direction, so the chain tests the name field first and then falls
        // through to the date field.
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

        // Cancelling the sort dialog also hides the progress bar.
        dialogSort.setOnCancelListener(dialogInterface -> hideProgress());

        nameAsc.setOnClickListener(v -> sortNameAsc());
        nameDesc.setOnClickListener(v -> sortNameDesc());
        dateAsc.setOnClickListener(v -> sortDateDesc());
        dateDesc.setOnClickListener(v -> sortDateAsc());

    }

    /**
     * Each sort option sets its own direction, blanks the other key, closes the dialog and reloads
     * from page 1.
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

    private void sortNameDesc() {
        s_datesort = "";
        s_namesort = "DESC";
        dialogSort.dismiss();
        setData();
    }

    private void sortNameAsc() {
        s_datesort = "";
        s_namesort = "ASC";
        dialogSort.dismiss();
        setData();
    }

    /**
     * Null means no sort yet and is sent as an empty string, so both keys are present on every
     * load.
     */
    private void paramsSort(HashMap<String, String> hashMap) {
        if (s_namesort == null) {
            hashMap.put("order_employee", "");
        } else {
            hashMap.put("order_employee", s_namesort);
        }

        if (s_datesort == null) {
            hashMap.put("order_date", "");
        } else {
            hashMap.put("order_date", s_datesort);
        }
    }

    /**
     * Turns the cached filter into request codes. Status text maps "Waiting approval" to 1,
     * "Rejected" to 0 and "Approved" to 2; any other text leaves that key out. Leave names map to
     * 1 to 11 in setLeaveData's order, so "Medical" becomes "2"; unknown typed text also leaves
     * the key out.
     */
    private void paramsFilter(HashMap<String, String> hashMap) {
        if (choosefilter_id == null) {
            hashMap.put("filter_employee", "");
        } else {
            hashMap.put("filter_employee", choosefilter_id);
        }

        // The sentinel "1900-01-01" and a null date both mean no date filter.
        if (newDate != null) {
            if (!newDate.equals("1900-01-01")) {
                hashMap.put("filter_date", newDate);
            } else {
                hashMap.put("filter_date", "");
            }
        } else {
            hashMap.put("filter_date", "");
        }

        if (cache_status_spv == null) {
            hashMap.put("filter_status_spv", "");
        } else {
            if (cache_status_spv.equals("Waiting approval")) {
                hashMap.put("filter_status_spv", "1");
            }
            if (cache_status_spv.equals("Rejected")) {
                hashMap.put("filter_status_spv", "0");
            }
            if (cache_status_spv.equals("Approved")) {
                hashMap.put("filter_status_spv", "2");
            }
        }

        if (cache_status_hod == null) {
            hashMap.put("filter_status_hod", "");
        } else {
            if (cache_status_hod.equals("Waiting approval")) {
                hashMap.put("filter_status_hod", "1");
            }
            if (cache_status_hod.equals("Rejected")) {
                hashMap.put("filter_status_hod", "0");
            }
            if (cache_status_hod.equals("Approved")) {
                hashMap.put("filter_status_hod", "2");
            }
        }

        if (cache_leavetype == null) {
            hashMap.put("filter_leave_type", "");
        } else {
            if (cache_leavetype.equals("Annual")) {
                hashMap.put("filter_leave_type", "1");
            }
            if (cache_leavetype.equals("Medical")) {
                hashMap.put("filter_leave_type", "2");
            }
            if (cache_leavetype.equals("Maternity")) {
                hashMap.put("filter_leave_type", "3");
            }
            if (cache_leavetype.equals("Paternity")) {
                hashMap.put("filter_leave_type", "4");
            }
            if (cache_leavetype.equals("Compassionate")) {
                hashMap.put("filter_leave_type", "5");
            }
            if (cache_leavetype.equals("Marriage")) {
                hashMap.put("filter_leave_type", "6");
            }
            if (cache_leavetype.equals("Hajj")) {
                hashMap.put("filter_leave_type", "7");
            }
            if (cache_leavetype.equals("Menstruation")) {
                hashMap.put("filter_leave_type", "8");
            }
            if (cache_leavetype.equals("Child Circumcision/Baptism")) {
                hashMap.put("filter_leave_type", "9");
            }
            if (cache_leavetype.equals("Miscarriage")) {
                hashMap.put("filter_leave_type", "10");
            }
            if (cache_leavetype.equals("Unpaid")) {
                hashMap.put("filter_leave_type", "11");
            }
        }

    }

    private void hideNoData() {
        if (tvNoData.isShown()) {
            tvNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Full reload. It resets paging, empties the list and refreshes the adapter before the
     * request, so the next response is handled as the first page, and an empty result shows the
     * no-data text.
     */
    private void setData() {
        isScrolled = false;
        hideNoData();
        page = 1;
        leaves.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        retrofitLoadLeave();
    }

    /**
     * Same reload steps as setData, used after a successful add or edit.
     */
    private void setDataRefresh() {
        isScrolled = false;
        hideNoData();
        page = 1;
        leaves.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        retrofitLoadLeave();
    }

    /**
     * Copies the login values into AppInfo's static fields, which other methods here read. Each
     * one defaults to an empty string when missing.
     */
    private void getSharedUserDetail() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
        eid = sharedPreferences.getString("eid", "");
        AppInfo.role = sharedPreferences.getString("role", "");
        AppInfo.employee_name = sharedPreferences.getString("employee_name", "");
        AppInfo.login_leavebalance = sharedPreferences.getString("leave_balance", "");
    }

    /**
     * When scrolling stops with the last row visible, the next page is requested. page already
     * points at that page because each response increments it.
     */
    private void implementScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() >= listView.getCount() - 1 - 0) {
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
     * The load is posted to the current thread's looper with zero delay. The load-more row is
     * hidden right after the request is enqueued, not when its response arrives.
     */
    private void updateItems() {
        layoutLoadMore.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            retrofitLoadLeave();
            layoutLoadMore.setVisibility(View.GONE);
        }, 0);
    }

    /**
     * End-date picker, opened on today. The chosen day is rebuilt as yyyy-M-d, stored in
     * date_fromEnd, and written as "dd MMMM yyyy", the text the validation and save requests send
     * as enddate. Clearing the error removes any message isValidate set.
     */
    private void datePickerEnd() {

        DatePickerDialog.OnDateSetListener listenerDate = (view, year, monthOfYear, dayOfMonth) -> {
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            SimpleDateFormat s = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            date_fromEnd = null;
            try {
                date_fromEnd = s.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String datePick = formatter.format(date_fromEnd);
            etEndDate.setText(datePick);
            etEndDate.setError(null);

            String start = etStartDate.getText().toString();
            String end = etEndDate.getText().toString();
            // Once both dates are present, the server is asked to validate and compute the
            // duration.
            if (start.length() > 0) {
                if (end.length() > 0) {
                    volleyLeaveValidate(); //validate cannot empty field, backdate, duration not zero
                }
            }
        };


        // Get Current Date
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = DatePickerDialog.newInstance(listenerDate, mYear, mMonth, mDay);
        dpd.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        dpd.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");

    }

    /**
     * Start-date twin of datePickerEnd. It writes date_fromStart and etStartDate, and validates
     * once both dates are filled.
     */
    private void datePickerStart() {

        DatePickerDialog.OnDateSetListener listenerDate = (view, year, monthOfYear, dayOfMonth) -> {
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            SimpleDateFormat s = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            date_fromStart = null;
            try {
                date_fromStart = s.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String datePick = formatter.format(date_fromStart);
            etStartDate.setText(datePick);
            etStartDate.setError(null);

            String start = etStartDate.getText().toString();
            String end = etEndDate.getText().toString();
            if (start.length() > 0) {
                if (end.length() > 0) {
                    volleyLeaveValidate(); //validate cannot empty field, backdate, duration not zero
                }
            }
        };


        // Get Current Date
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = DatePickerDialog.newInstance(listenerDate, mYear, mMonth, mDay);

        dpd.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));

        dpd.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");

    }

    /**
     * Only role "2" keeps the add button.
     */
    private void hideFloatAdd() {
        if (!AppInfo.role.equalsIgnoreCase("2")) {
            floatAdd.setVisibility(View.GONE);
        }
    }

    //Validation
    private boolean isValidate() {
        // Flags every empty required field at once instead of stopping at the first, so the user
        // sees all errors together. Returns true only when nothing was flagged. Date order and
        // duration are left to the server validation.
        String desc = etDescription.getText().toString();
        String start = etStartDate.getText().toString();
        String end = etEndDate.getText().toString();
        String spv = aSPVName.getText().toString();
        String hod = aHODName.getText().toString();
        boolean cancel = false;

        // The hint entry counts as no leave type. spinnerLeaveTypeValue is set by the spinner
        // listener.
        if (spinnerLeaveTypeValue.equalsIgnoreCase("Select Leave Type")) {
            icError.setVisibility(View.VISIBLE);
            cancel = true;
        }

        if (desc.length() <= 0) {
            etDescription.setError("Field is required");
            cancel = true;
        }

        if (start.length() <= 0) {
            etStartDate.setError("Field is required");
            cancel = true;
        }

        if (end.length() <= 0) {
            etEndDate.setError("Field is required");
            cancel = true;
        }

        if (spv.length() <= 0) {
            aSPVName.setError("Field is required");
            cancel = true;
        }

        if (hod.length() <= 0) {
            aHODName.setError("Field is required");
            cancel = true;
        }

        return !cancel;
    }

    /**
     * BasicView implementation: the centre progress bar serves dialogs and first loads, and the
     * swipe spinner serves pull-to-refresh.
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
     * ==============================================================================
     * RETROFIT 2 API
     * ==============================================================================
     */

    private void retrofitLoadLeave() {

        // Loads one page of leaves for the current sort and filter. The employee id, role and page
        // are always sent, isarchive and reject are sent empty, and paramsSort and paramsFilter
        // then add their keys.
        HashMap<String, String> hashMap = new HashMap<>();
        //fetch staff or supervisor
        hashMap.put("eid", eid);
        hashMap.put("accountrole", AppInfo.role);
        hashMap.put("isarchive", "");
        hashMap.put("reject", "");
        hashMap.put("page", String.valueOf(page));
        paramsSort(hashMap);
        paramsFilter(hashMap);


        // A new service proxy is created for each call from ApiClient's client.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> request = apiInterface.loadLeave(hashMap);
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Both indicators are hidden first, so they clear whether or not the body parses.
                hideProgress();
                hideSwipeProgress();
                // With no body the page counter is left unchanged, so the same page is requested
                // again next time.
                if (response.body() == null) {
                    return;
                }
                // Incremented before parsing, so parseJSON sees page == 2 while it handles the
                // first page.
                page++;
                try {
                    // bytes() reads the whole body into memory before parsing.
                    String jsonString = new String(response.body().bytes());
                    parseJSON(jsonString);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgress();
                hideSwipeProgress();
                // A failure only shows a message. page is not incremented, so a later scroll
                // retries the same page.
                Snackbar.make(rootView, "Check your network / please try again ", Snackbar.LENGTH_LONG).show();

            }
        });

    }

    /**
     * The response is an array of objects whose "Rows" field holds, as text, a JSON array of leave
     * records. Each record becomes a Leave, which is appended to leaves before the adapter is
     * notified.
     */
    private void parseJSON(String response) {
        try {
            JSONArray jArray = new JSONArray(response);
            for (int i = 0; i < jArray.length(); i++) {

                JSONObject json = (JSONObject) jArray.get(i);
                String data = json.getString("Rows");

                JSONArray jArray2 = new JSONArray(data);
                // An empty page while page is 2 (the first page after a reset) shows the no-data
                // text and hides the list. Every other case makes the list visible.
                if (jArray2.length() == 0 && page == 2) {
                    tvNoData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                }
                for (int j = 0; j < jArray2.length(); j++) {
                    JSONObject jObject2 = (JSONObject) jArray2.get(j);

                    // getString throws JSONException when a key is missing, which stops the whole
                    // parse. Rows added before that point stay in the list.
                    String exceptcreateby = jObject2.getString("exceptcreateby");
                    String exptype = jObject2.getString("exptype");
                    String exceptdesc = jObject2.getString("exceptdesc");
                    String wotstart = jObject2.getString("wotstart");
                    String wotend = jObject2.getString("wotend");
                    String adddate = jObject2.getString("adddate");
                    String duration = jObject2.getString("duration");
                    String app_one = jObject2.getString("app_one");
                    String app_two = jObject2.getString("app_two");
                    String app_one_remark = jObject2.getString("app_one_remark");
                    String app_two_remark = jObject2.getString("app_two_remark");
                    String app_one_status = jObject2.getString("app_one_status");
                    String app_two_status = jObject2.getString("app_two_status");
                    String exceptid = jObject2.getString("exceptid");
                    String nik = jObject2.getString("nik");
                    String sdate = jObject2.getString("start_date");
                    String smedical = jObject2.getString("start_date_medical");
                    String tahun = jObject2.getString("tahun");
                    String wotby = jObject2.getString("wotby");
                    String htoken = jObject2.getString("htoken");
                    String leave_balance = jObject2.getString("leave_balance");
                    String exception_type = jObject2.getString("exception_type");
                    String app_1_id = jObject2.getString("app_1_id");
                    String app_2_id = jObject2.getString("app_2_id");
                    String exceptdateold = jObject2.getString("exceptdateold");

                    // Only role "2" rows are marked deletable. onItemClick also uses this flag to
                    // decide whether a row may open for editing.
                    String d = "no";
                    if (AppInfo.role.equalsIgnoreCase("2")) {
                        d = "yes";
                    }

                    Leave leave = new Leave();
                    leave.setDelete(d);
                    leave.setName(exceptcreateby);
                    leave.setLeave_type(exptype);
                    leave.setLeave_desc(exceptdesc);
                    leave.setWotstart(wotstart);
                    leave.setWotend(wotend);
                    leave.setName_spv(app_one);
                    leave.setName_hod(app_two);
                    leave.setOt_submitdate(adddate);
                    leave.setOt_duration(duration);
                    leave.setStatuson_spv(app_one_remark);
                    leave.setStatuson_hod(app_two_remark);
                    leave.setStatus_spv(app_one_status);
                    leave.setStatus_hod(app_two_status);
                    leave.setLeave_id(exceptid);
                    leave.setLeave_nik(nik);
                    leave.setLeave_tahun(tahun);
                    leave.setLeave_wotby(wotby);
                    leave.setLeave_htoken(htoken);
                    leave.setLeave_leavebalance(leave_balance);
                    leave.setLeave_exceptiontype(exception_type);
                    leave.setLeave_dateold(exceptdateold);
                    leave.setV_startdate(sdate);
                    leave.setV_startdatemedical(smedical);
                    leave.setSpvid(app_1_id);
                    leave.setHodid(app_2_id);

                    // Each row is appended and the adapter notified right away, so rows appear as
                    // they are parsed.
                    leaves.add(leave);
                    if (isScrolled) {
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        isScrolled = true;
                    } else {
                        adapter.notifyDataSetChanged();
                    }


                }

            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

    }

    private void refreshFragment() {
        getFragmentManager().beginTransaction().detach(TmLeaveFragment.this).attach(TmLeaveFragment.this).commit();
    }

    /**
     * Pull-to-refresh restarts at page 1 with an empty list; the load callback stops the swipe
     * spinner.
     */
    private void doSwipe() {
        swipeRefresh.setOnRefreshListener(() -> {
            page = 1;
            leaves.clear();
            adapter.notifyDataSetChanged();
            retrofitLoadLeave();
        });
    }

    /**
     * Caches the employee list body under "list" in the LISTNAME preferences for the name picker.
     * apply writes in the background. A null body or a failure keeps the previous cache.
     */
    private void retrofitLoadEmployee() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("employee_list", "true");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> request = apiInterface.fetchFakeResponse(hashMap);
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    return;
                }
                try {
                    String jsonString = new String(response.body().bytes());
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("list", jsonString);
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

    /**
     * Maps a Volley error to a toast and hides the progress bar. The instanceof checks run in
     * order and the first match wins. An error of any other type leaves the bar as it is and shows
     * nothing.
     */
    private void errorResponse(VolleyError error) {
        AppCompatActivity activity = mActivity;
        if (error instanceof NetworkError) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, AppInfo.messageNetworkerror, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, "The server could not be found. Please try again after some time!!",
                    Toast.LENGTH_SHORT).show();
        } else if (error instanceof AuthFailureError) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, "Your Token Is Expired...Please Logout And Login Back To Get New One!",
                    Toast.LENGTH_SHORT).show();
        } else if (error instanceof ParseError) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, "Parsing error! Please try again after some time!!",
                    Toast.LENGTH_SHORT).show();
        } else if (error instanceof NoConnectionError) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, "Cannot connect to Internet...Please check your connection!",
                    Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /* VALIDATE SAVE LEAVE */
    private void volleyLeaveSaveValidate() {
        // Server check before saving a new leave. A "true" save field leads to volleyAddLeave;
        // "false" shows the server's pesan text inside the add dialog. If the JSON fails to parse,
        // the validate_* fields keep the previous response's values.
        showProgress();
        String url = AppInfo.PRE_URL + "validate_leave.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    validate_duration = jsonObject.getString("duration");
                    validate_save = jsonObject.getString("save");
                    validate_pesan = jsonObject.getString("pesan");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (validate_save.equalsIgnoreCase("true")) {
                    volleyAddLeave();
                } else if (validate_save.equalsIgnoreCase("false")) {
                    Snackbar.make(dialogAddView, validate_pesan, Snackbar.LENGTH_LONG).setAction("Close", view -> {
                    }).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                TmLeaveFragment.this.errorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to view url
                HashMap<String, String> params = new HashMap<>();
                // Uses the same s_datenow and eid as volleyAddLeave, so both requests of one add
                // send the same htoken.
                String htoken = MD5(s_datenow + eid);
                params.put("accountrole", AppInfo.role);
                params.put("exetype", "new");
                params.put("wotby", eid);
                params.put("excepttype", spinnerLeaveTypeId);
                params.put("exceptcreateby", "true");
                params.put("htoken", htoken);
                params.put("startdate", etStartDate.getText().toString());
                params.put("enddate", etEndDate.getText().toString());
                // These limits come from volleyLeaveBackDateLimit, which was enqueued when the add
                // button was tapped.
                params.put("start_date", v_startdate);
                params.put("start_date_medical", v_startdatemedical);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }

        };
        // Adding request to request queue
        getRequestQueue().add(strReq);
    }

    /* ADD LEAVE */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void volleyAddLeave() {
        // Saves a new leave. The response's "sudahada" field decides the outcome: "false" closes
        // the dialog, reloads from page 1 and shows a confirmation; any other value shows the
        // already-exists message inside the dialog.
        showProgress();
        String url = AppInfo.PRE_URL + "save_leave.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String sudahada = jsonObject.getString("sudahada");
                    if (Objects.equals(sudahada, "false")) {
                        dialogAdd.dismiss();
                        setDataRefresh();
                        Snackbar.make(rootView, AppInfo.successful_add, Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(dialogAddView, AppInfo.already_notif, Snackbar.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                TmLeaveFragment.this.errorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to view url
                HashMap<String, String> params = new HashMap<>();
                String htoken = MD5(s_datenow + eid);
                // Approvers are sent by the ids held in the hidden views, not by the names typed
                // into the autocomplete fields.
                String spv_name = tvSPVId.getText().toString();
                String hod_name = tvHODId.getText().toString();
                params.put("eid", eid);
                params.put("accountrole", AppInfo.role);
                params.put("e_name", AppInfo.employee_name);
                params.put("exceptdateold", "");
                params.put("startdate", etStartDate.getText().toString());
                params.put("enddate", etEndDate.getText().toString());
                params.put("wotby", eid);
                params.put("exetype", "new");
                // The duration is the value that the last validation response wrote into
                // etDuration.
                params.put("duration", etDuration.getText().toString());
                params.put("excepttype", spinnerLeaveTypeId);
                params.put("wotdesc", etDescription.getText().toString());
                params.put("wotapprover_one", spv_name);
                params.put("wotapprover_two", hod_name);
                params.put("htoken", htoken);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
        // Adding request to request queue
        getRequestQueue().add(strReq);
    }

    /*  EDIT LEAVE */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void volleyEditLeave() {
        // Saves changes to an existing leave through the same endpoint as adding, with exetype
        // "update". The row's exceptdateold, wotby and htoken from the a_* snapshot identify the
        // record. Outcome handling mirrors volleyAddLeave, but uses the edit dialog.
        showProgress();
        String url = AppInfo.PRE_URL + "save_leave.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String sudahada = jsonObject.getString("sudahada");
                    if (Objects.equals(sudahada, "false")) {
                        dialogEdit.dismiss();
                        setDataRefresh();
                        Snackbar.make(rootView, AppInfo.successful_update, Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(dialogEditView, AppInfo.already_notif, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                TmLeaveFragment.this.errorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to view url
                HashMap<String, String> params = new HashMap<>();
                String spv_name = tvSPVId.getText().toString();
                String hod_name = tvHODId.getText().toString();
                String start = etStartDate.getText().toString();
                String end = etEndDate.getText().toString();
                String duration = etDuration.getText().toString();
                String desc = etDescription.getText().toString();

                params.put("eid", eid);
                params.put("accountrole", AppInfo.role);
                params.put("e_name", AppInfo.employee_name);
                params.put("exceptdateold", a_dateold);
                params.put("startdate", start);
                params.put("enddate", end);
                params.put("wotby", a_wotby);
                params.put("exetype", "update");
                params.put("duration", duration);
                params.put("excepttype", spinnerLeaveTypeId);
                params.put("wotdesc", desc);
                params.put("wotapprover_one", spv_name);
                params.put("wotapprover_two", hod_name);
                params.put("htoken", a_htoken);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
        // Adding request to request queue
        getRequestQueue().add(strReq);
    }

    /*  DELETE LEAVE */
    private void volleyDELETEListLeave(final String id, int index) {
        // Deletes by account id. Any response removes the row at the index captured when delete
        // was tapped and updates the adapter locally instead of reloading, then closes the
        // confirmation dialog.
        progressBar.setVisibility(View.VISIBLE);
        String url = AppInfo.PRE_URL + "deleteleave.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equalsIgnoreCase(null)) {
                    progressBar.setVisibility(View.GONE);
                }
                leaves.remove(index);
                adapter.notifyDataSetChanged();
                dialogDelete.dismiss();
                progressBar.setVisibility(View.GONE);
                Snackbar.make(rootView, AppInfo.successful_delete, Snackbar.LENGTH_LONG).show();
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                TmLeaveFragment.this.errorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to view url
                HashMap<String, String> params = new HashMap<>();
                params.put("eid", eid);
                params.put("accountid", id);
                return params;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Adding request to request queue
        getRequestQueue().add(strReq);
    }

    /* GET LIST SUPERVISORR */
    private void volleyGETListSPV() {
        // Loads the SPV choices into spvs and attaches them to the current aSPVName. Picking a
        // suggestion writes its id into tvSPVId, which the save requests send.
        String url = AppInfo.PRE_URL + "jqx_api_getdata.php";
        progressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response.equalsIgnoreCase(null)) {
                    progressBar.setVisibility(View.GONE);
                }
                // Cleared before parsing so repeated loads do not duplicate entries. A parse
                // failure leaves the list empty or partial, but the adapter is still attached.
                spvs.clear();
                try {
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = (JSONObject) jArray.get(i);
                        String id = jObject.getString("id");
                        String name = jObject.getString("name");
                        SPV spv = new SPV();
                        spv.setId(id);
                        spv.setName(name);
                        spvs.add(spv);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter and listener bind to the aSPVName field that is current when the
                // response arrives, which belongs to the dialog opened last.
                AutoSpvAdapter adapter = new AutoSpvAdapter(getContext(), R.layout.row_auto, spvs);
                aSPVName.setAdapter(adapter);
                aSPVName.setOnItemClickListener((adapterView, view, position, id) -> {
                    SPV spv = spvs.get(position);
                    tvSPVId.setText(spv.getId());
                });

            }
        }, error -> errorResponse(error)) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to view url
                HashMap<String, String> params = new HashMap<>();
                params.put("spv_list", "true");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
        // Adding request to request queue
        getRequestQueue().add(strReq);
    }

    /* GET LIST HOD */
    private void volleyGETListHOD() {
        // Same as the SPV loader, but sends hod_list and fills hods, aHODName and tvHODId.
        String url = AppInfo.PRE_URL + "jqx_api_getdata.php";
        progressBar.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response.equalsIgnoreCase(null)) {
                    progressBar.setVisibility(View.GONE);
                }
                hods.clear();
                try {
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = (JSONObject) jArray.get(i);
                        String id = jObject.getString("id");
                        String name = jObject.getString("name");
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
                aHODName.setOnItemClickListener((adapterView, view, position, id) -> {
                    HOD hodId = hods.get(position);
                    tvHODId.setText(hodId.getId());
                });

            }
        }, error -> errorResponse(error)) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to view url
                HashMap<String, String> params = new HashMap<>();
                params.put("hod_list", "true");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }

        };
        // Adding request to request queue
        getRequestQueue().add(strReq);
    }

    /* GET MIN MAX DATE FOR LEAVE */
    private void volleyLeaveBackDateLimit() {
        // Fetches the start_date and start_date_medical limits that are sent with add validations.
        // If several objects come back, the last one's values remain.
        String url = AppInfo.PRE_URL + "jqx_api_getdata.php";
        progressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response.equalsIgnoreCase(null)) {
                    progressBar.setVisibility(View.GONE);
                }

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        v_startdate = json.getString("start_date");
                        v_startdatemedical = json.getString("start_date_medical");


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> errorResponse(error)) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to view url
                HashMap<String, String> params = new HashMap<>();
                params.put("leave_backdate_limit", "true");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }

        };
        // Adding request to request queue
        getRequestQueue().add(strReq);
    }

    /* GET LEAVE BALANCE ON CREATE */
    private void volleyLeaveBalanceForAdd() {
        // Fetches the balance for a new leave, sending the current year, the login balance as max,
        // and "0" for duration and type. The last balance in the returned array is stored in
        // s_leavebalance, and the spinner shows it when the first leave type is picked.
        showProgress();
        String url = AppInfo.PRE_URL + "jqx_api_getdata.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideProgress();

                try {
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = (JSONObject) jArray.get(i);
                        s_leavebalance = jObject.getString("balance");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                TmLeaveFragment.this.errorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to view url
                HashMap<String, String> params = new HashMap<>();
                params.put("leave_balance", "true");
                params.put("eid", eid);
                params.put("tahun", a_yearnow);
                params.put("max", AppInfo.login_leavebalance);
                params.put("duration", "0");
                params.put("type", "0");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
        // Adding request to request queue
        getRequestQueue().add(strReq);
    }

    /* GET LEAVE BALANCE ON EDIT */
    private void volleyLeaveBalanceForEdit() {
        // Balance for editing, requested with the row's year, balance, duration and type. The
        // result is stored in s_leavebalance, as in the add version.
        progressBar.setVisibility(View.VISIBLE);
        String url = AppInfo.PRE_URL + "jqx_api_getdata.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response.equalsIgnoreCase(null)) {
                    progressBar.setVisibility(View.GONE);
                }
                try {
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = (JSONObject) jArray.get(i);
                        s_leavebalance = jObject.getString("balance");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                TmLeaveFragment.this.errorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to view url
                HashMap<String, String> params = new HashMap<>();
                params.put("leave_balance", "true");
                params.put("eid", eid);
                params.put("tahun", a_tahun);
                params.put("max", a_leavebalance);
                params.put("duration", a_duration);
                params.put("type", a_leavetype);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }

        };
        // Adding request to request queue
        getRequestQueue().add(strReq);
    }

    /* VALIDATE FOR ADD */
    private void volleyLeaveValidate() {
        // Validation that runs whenever both dates and a type are set. It writes the server's
        // duration into etDuration. When save is "false" and the message is non-empty, it shows
        // the message in the dialog named by triggerDialog; a "true" result changes nothing else.
        progressBar.setVisibility(View.VISIBLE);
        String url = AppInfo.PRE_URL + "validate_leave.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response.equalsIgnoreCase(null)) {
                    progressBar.setVisibility(View.GONE);
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    validate_duration = jsonObject.getString("duration");
                    validate_save = jsonObject.getString("save");
                    validate_pesan = jsonObject.getString("pesan");
                    etDuration.setText(validate_duration);

                    if (validate_save.equalsIgnoreCase("false")) {
                        if (triggerDialog.equals("add")) {
                            if (validate_pesan.length() > 0) {
                                Snackbar.make(dialogAddView, validate_pesan, Snackbar.LENGTH_LONG).setAction("Close", view -> {
                                }).show();
                            }
                        }

                        if (triggerDialog.equals("edit")) {
                            if (validate_pesan.length() > 0) {
                                Snackbar.make(dialogEditView, validate_pesan, Snackbar.LENGTH_LONG).setAction("Close", view -> {
                                }).show();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, error -> errorResponse(error)) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to view url
                HashMap<String, String> params = new HashMap<>();
                String htoken = MD5(s_datenow + eid);
                String start = etStartDate.getText().toString();
                String end = etEndDate.getText().toString();
                // New leaves send the current user, the timestamp token and the fetched limits.
                // Edits send the row's own wotby, htoken and stored limits.
                if (triggerDialog.equals("add")) {
                    params.put("exetype", "new");
                    params.put("wotby", eid);
                    params.put("htoken", htoken);
                    params.put("start_date", v_startdate);
                    params.put("start_date_medical", v_startdatemedical);
                }

                if (triggerDialog.equals("edit")) {
                    params.put("exetype", "update");
                    params.put("wotby", a_wotby);
                    params.put("htoken", a_htoken);
                    params.put("start_date", av_startdate);
                    params.put("start_date_medical", av_startdatemedical);
                }
                params.put("accountrole", AppInfo.role);
                params.put("excepttype", spinnerLeaveTypeId);
                params.put("startdate", start);
                params.put("enddate", end);

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
        // Adding request to request queue
        getRequestQueue().add(strReq);
    }

    /* VALIDATE FOR EDIT */
    private void volleyLeaveValidateForEdit() {
        // Final check before an edit is saved. It uses the same endpoint and fields as
        // volleyLeaveSaveValidate but sends the row's identity, and a "true" save result leads to
        // volleyEditLeave.
        showProgress();
        String url = AppInfo.PRE_URL + "validate_leave.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    validate_duration = jsonObject.getString("duration");
                    validate_save = jsonObject.getString("save");
                    validate_pesan = jsonObject.getString("pesan");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (validate_save.equalsIgnoreCase("true")) {
                    volleyEditLeave();
                } else if (validate_save.equalsIgnoreCase("false")) {
                    Snackbar.make(dialogEditView, validate_pesan, Snackbar.LENGTH_LONG).setAction("Close", view -> {
                    }).show();
                }
            }
        }, error -> errorResponse(error)) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to view url
                HashMap<String, String> params = new HashMap<>();

                String start = etStartDate.getText().toString();
                String end = etEndDate.getText().toString();
                params.put("accountrole", AppInfo.role);
                params.put("exetype", "update");
                params.put("wotby", a_wotby);
                params.put("excepttype", spinnerLeaveTypeId);
                params.put("exceptcreateby", "true");
                params.put("htoken", a_htoken);
                params.put("startdate", start);
                params.put("enddate", end);
                params.put("start_date", av_startdate);
                params.put("start_date_medical", av_startdatemedical);

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }

        };
        // Adding request to request queue
        getRequestQueue().add(strReq);
    }

}
