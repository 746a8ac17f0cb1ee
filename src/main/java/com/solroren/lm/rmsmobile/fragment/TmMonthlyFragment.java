/*
 * Shows a paged list of monthly project-allocation records and lets the user sort, filter, open,
 * add and edit them. Records come from a Retrofit call that sends the current page plus sort and
 * filter parameters; parseJSON turns each response into Monthly rows appended to the list shared
 * with MonthlyAdapter, and stopping a scroll at the bottom asks for the next page. Sort, filter
 * and clear-filter reset the page counter, empty the list and reload from page 1. Adding starts
 * with a month/year picker and a server check; the add and edit dialogs fill their autocomplete
 * fields from four Volley lookups and post the form to the same save endpoint. Many view and value
 * fields are shared by the add, edit, open and filter dialogs, so each dialog rebinds them to its
 * own views when it is built.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.DatePicker;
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
import com.solroren.lm.rmsmobile.adapter.AutoActivityAdapter;
import com.solroren.lm.rmsmobile.adapter.AutoHODAdapter;
import com.solroren.lm.rmsmobile.adapter.AutoProjectAdapter;
import com.solroren.lm.rmsmobile.adapter.AutoSpvAdapter;
import com.solroren.lm.rmsmobile.adapter.EmployeeAdapter;
import com.solroren.lm.rmsmobile.adapter.MonthlyAdapter;
import com.solroren.lm.rmsmobile.interfaces.ButtonDowloadInt;
import com.solroren.lm.rmsmobile.model.ActivityModel;
import com.solroren.lm.rmsmobile.model.Employee;
import com.solroren.lm.rmsmobile.model.HOD;
import com.solroren.lm.rmsmobile.model.Monthly;
import com.solroren.lm.rmsmobile.model.Project;
import com.solroren.lm.rmsmobile.model.SPV;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.shawnlin.numberpicker.NumberPicker;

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

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The month/year pickers also call onDateSet directly, with a null view, to format their choice.
 * ButtonDowloadInt's onDownloadClickListener opens a link, and the BasicView methods show and hide
 * the progress bar and the swipe spinner.
 */
public class TmMonthlyFragment extends Fragment implements
        DatePickerDialog.OnDateSetListener,
        ButtonDowloadInt,
        BasicView {

    /**
     * Host activity, cast in onAttach. It is the Context for every dialog, SharedPreferences read,
     * Toast and the Volley queue, so those calls need the fragment to be attached.
     */
    private AppCompatActivity mActivity;

    @BindView(R.id.floatAdd)
    FloatingActionButton floatAdd;
    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;
    @BindView(R.id.viewLine)
    View line;
    @BindView(R.id.linearDatePicker)
    LinearLayout linearNameDatePicker;
    @BindView(R.id.linearSort)
    LinearLayout linearSort;
    @BindView(R.id.ivSort)
    ImageView ivSort;
    @BindView(R.id.linearFilter)
    LinearLayout linearFilter;
    @BindView(R.id.ivFilter)
    ImageView ivFilter;


    @BindView(R.id.tvNoData)
    TextView tvNoData;
    /**
     * Found by id rather than bound with ButterKnife. The scroll listener, the item-click listener
     * and parseJSON's visibility switching all act on it.
     */
    private ListView listView;
    private ProgressBar progressBar ;
    private View rootView;
    /**
     * Employee id read from SharedPreferences in getSharedUserDetail. It is sent as "eid" with
     * every list, check and save request, so it must be loaded before the first
     * retrofitLoadMonthly.
     */
    private String eid;
    private androidx.appcompat.app.AlertDialog dialogSort;
    private androidx.appcompat.app.AlertDialog dialogFilter;
    /**
     * The list below is handed to this adapter. It is cleared and appended in place, never
     * replaced, because the adapter keeps this same reference and list-view click positions are
     * indexes into it.
     */
    private MonthlyAdapter adapter;
    private List<Monthly> monthlies;
    private String TAG = TmMonthlyFragment.class.getSimpleName();

    /**
     * Hidden carriers of the chosen approver ids in the add dialog. A suggestion click writes the
     * id into tvSPVId or tvHODId and volleyAddMonthly reads it back; tvSPVIdEdit and tvHODIdEdit
     * play the same part for the edit dialog.
     */
    private TextView tvHODId;

    private TextView tvSPVId;
    private EditText etTotalPercentage;
    private ImageView imageOK;
    /**
     * Check marks reused by two dialogs. In the filter dialog they mark name, date, SPV status and
     * HOD status as set; in the sort dialog they mark the chosen order. The dialog built last owns
     * them.
     */
    private ImageView check1;
    private ImageView check2;
    private ImageView check3;
    private ImageView check4;
    private ImageView checkMonth;
    private TextView tvNamePick;
    private TextView tvDatePick;
    private AutoCompleteTextView atvSPVStatus;
    private AutoCompleteTextView atvHODStatus;
    private androidx.appcompat.app.AlertDialog dialogOpen;
    private androidx.appcompat.app.AlertDialog dialogAdd;


    //adapter auto complete
    private ArrayList<SPV> spvs;
    /**
     * Lookup results for the autocomplete fields. The Volley callbacks only append, so each dialog
     * builder clears these lists before firing the requests; otherwise reopening a dialog would
     * list every entry twice.
     */
    private ArrayList<HOD> hods;
    private ArrayList<Project> projects;
    private ArrayList<ActivityModel> activities;

    /**
     * Month and year from the pickers, stored by onDateSet as a full English month name, a space
     * and the year. split_month and split_year are its two halves, taken when the add flow's
     * picker is confirmed.
     */
    private String date_take;
    private String split_month;
    private String split_year;
    /**
     * Form fields rebound to the views of whichever add, edit or open dialog was built last. The
     * Volley lookup callbacks and getParams read these fields, so they act on that latest dialog.
     */
    private AutoCompleteTextView aSPVName;
    private AutoCompleteTextView aHODName;
    private AutoCompleteTextView aProject1;
    private AutoCompleteTextView aProject2;
    private AutoCompleteTextView aProject3;
    private AutoCompleteTextView aProject4;
    private AutoCompleteTextView aProject5;
    private AutoCompleteTextView aActivity1;
    private AutoCompleteTextView aActivity2;
    private AutoCompleteTextView aActivity3;
    private AutoCompleteTextView aActivity4;
    private AutoCompleteTextView aActivity5;
    private EditText etPercentage1;
    private EditText etPercentage2;
    private EditText etPercentage3;
    private EditText etPercentage4;
    private EditText etPercentage5;
    private View dialogAddView;
    private LinearLayout lProject2;
    private LinearLayout lProject3;
    private LinearLayout lProject4;
    private LinearLayout lProject5;
    private RelativeLayout relativeMonth;
    private RelativeLayout relativeSPVStatus;
    private RelativeLayout relativeHODStatus;
    private AutoCompleteTextView atvMonthPick;


    // data cache
    private String cache_name;
    /**
     * Filter values from the last apply; null means not set. checkIcon uses them to refill the
     * filter dialog, and paramsFilter sends the month, year and status values.
     */
    private String cache_date;
    private String cache_month;
    private String cache_year;
    private String cache_status_spv;
    private String cache_status_hod;

    //filter
    private String choosefilter_name;
    /**
     * Name and id of the employee picked in the name filter list. paramsFilter sends the id as
     * filter_employee; the name is only shown.
     */
    private String choosefilter_id;
    private TextView tvHODIdEdit;
    /**
     * Month/year text shown in the filter dialog's month field. checkIcon restores it only when
     * cache_month and cache_year are both set.
     */
    private String cache_monyear;
    private androidx.appcompat.app.AlertDialog dialogMonyear;
    @BindView(R.id.tvClear)
    TextView tvClear;

    /**
     * Copy of the tapped row, made by onItemClick. The open and edit dialogs display it, and
     * volleyEDITMonthly sends a_year and a_month from it.
     */
    private String a_submitby;
    private String a_month;
    private String a_year;
    private String a_spvname;
    private String a_spvstatus;
    private String a_spvremark;
    private String a_hodname;
    private String a_hodstatus;
    private String a_hodremark;
    private String a_totalpercent;
    private String a_project1;
    private String a_project2;
    private String a_project3;
    private String a_project4;
    private String a_project5;
    private String a_activity1;
    private String a_activity2;
    private String a_activity3;
    private String a_activity4;
    private String a_activity5;
    private String a_percentage1;
    private String a_percentage2;
    private String a_percentage3;
    private String a_percentage4;
    private String a_percentage5;

    /**
     * Project and activity ids for the five allocation rows. onItemClick loads them from the
     * tapped row, the add dialog resets them to null and suggestion clicks overwrite them.
     * paramsProjectId and paramsActivityId then turn any empty one into "-" before sending.
     */
    private String choose_idproject1;
    private String choose_idproject2;
    private String choose_idproject3;
    private String choose_idproject4;
    private String choose_idproject5;
    private String choose_idactivity1;
    private String choose_idactivity2;
    private String choose_idactivity3;
    private String choose_idactivity4;
    private String choose_idactivity5;
    private String a_hodid;
    private String a_spvid;
    private TextView tvSPVIdEdit;


    private SwipeRefreshLayout swipeRefresh;
    /**
     * Created lazily by getRequestQueue, and stopped and dropped in onDestroy.
     */
    private RequestQueue requestQueue;


    // pagination
    private boolean isScrolled = false;
    /**
     * Next page number to request. It starts at 1, each list response that has a body advances it,
     * and every full reload sets it back to 1.
     */
    private int page = 1;


    // names matching the search text
    private ArrayList<Employee> temps;
    /**
     * Date filter in yyyy-MM-dd form, built by applyFilter. "1900-01-01" and "" both send no date
     * filter; resetFilter sets it to "".
     */
    private String newDate;
    /**
     * Current sort keys: "ASC", "DESC", or "" for the key not in use. Both stay null until the
     * first sort is picked, and paramsSort sends null as empty.
     */
    private String s_namesort;
    private String s_datesort;
    /**
     * Kept so the SPV and HOD suggestion callbacks can tell, by whether it is showing, which id
     * TextView to write to.
     */
    private androidx.appcompat.app.AlertDialog dialogEdit;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        // datePickerFilter relies on its support fragment manager.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stopping the queue ends its dispatcher threads. Nulling the field lets getRequestQueue
        // build a fresh queue if a request is made later.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    private RequestQueue getRequestQueue() {
        // Built on first use with the host activity as Context, so onAttach must already have run.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mActivity);
        }
        return requestQueue;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_monthly, container, false);
        // Binds the @BindView fields to this inflated layout. They are used right below, so
        // binding must come first.
        ButterKnife.bind(this, rootView);
        listView = rootView.findViewById(R.id.listview);
        progressBar = rootView.findViewById(R.id.progressBar);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);

        // The lists are created before the adapter and before any request, so the callbacks always
        // have a list to append to.
        monthlies = new ArrayList<>();

        spvs = new ArrayList<>();
        hods = new ArrayList<>();
        projects = new ArrayList<>();
        activities = new ArrayList<>();
        // Loads eid and the role before the first request, which sends both.
        getSharedUserDetail();

        adapter = new MonthlyAdapter(mActivity, monthlies);
        listView.setAdapter(adapter);
        // Hands this fragment to the adapter as its ButtonDowloadInt, so onDownloadClickListener
        // handles a row's download link.
        adapter.downloadMonthly(this);

        // The load-more row, empty message, date header and clear-filter link start hidden; later
        // code shows them as data and filters arrive.
        line.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        linearNameDatePicker.setVisibility(View.GONE);
        tvClear.setVisibility(View.GONE);

        showProgress();
        // Requests page 1 with no sort or filter. Both Retrofit callbacks hide the progress bar
        // shown just before.
        retrofitLoadMonthly();
        implementScrollListener();

        // Pull to refresh
        doSwipe();

        // Do sort
        doSort();

        // Do filter
        doFilter();

        // clear filter
        resetFilter();

        // Runs after binding so floatAdd exists; the button stays only for role "2".
        hideFloatAdd();
        onItemClick();
        addMonthly();

        return rootView;
    }

    private void addMonthly() {
        // The add flow starts with the month/year picker. dialogAddMonthly opens only after
        // volleyCHECKData accepts the chosen month.
        floatAdd.setOnClickListener(v -> {

            dialogPickMonthYear();

        });

    }

    //----------------------------------------------------------------------------------dialog----------------------------------------------------------------------------------//

    private void dialogAddMonthly() {

        // Clears the lookup lists before new requests refill them, so entries from an earlier
        // dialog do not carry over.
        spvs.clear();
        hods.clear();

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        // Kept in a field so volleyAddMonthly can show a server error as a Snackbar inside this
        // dialog.
        dialogAddView = inflater.inflate(R.layout.dialog_add_monthly, null);
        projects.clear();
        activities.clear();
        // Null ids become "-" in paramsProjectId and paramsActivityId, so a row with nothing
        // picked is sent as "-", and ids from an earlier edit never leak into a new record.
        choose_idproject1 = choose_idproject2 = choose_idproject3 = choose_idproject4 = choose_idproject5 = null;
        choose_idactivity1 = choose_idactivity2 = choose_idactivity3 = choose_idactivity4 = choose_idactivity5 = null;

        ImageView imageCross = dialogAddView.findViewById(R.id.imageCross);
        ImageView imageCheck = dialogAddView.findViewById(R.id.imageCheck);
        ImageView ivBack = dialogAddView.findViewById(R.id.ivBack);
        TextView tvMonYear = dialogAddView.findViewById(R.id.tvMonthYear);

        aSPVName = dialogAddView.findViewById(R.id.aSPVName);
        tvSPVId = dialogAddView.findViewById(R.id.tvSPVId);
        etTotalPercentage = dialogAddView.findViewById(R.id.etTotalPercentage);
        aHODName = dialogAddView.findViewById(R.id.aHODName);
        tvHODId = dialogAddView.findViewById(R.id.tvHODId);

        aProject1 = dialogAddView.findViewById(R.id.aProject1);
        aProject2 = dialogAddView.findViewById(R.id.aProject2);
        aProject3 = dialogAddView.findViewById(R.id.aProject3);
        aProject4 = dialogAddView.findViewById(R.id.aProject4);
        aProject5 = dialogAddView.findViewById(R.id.aProject5);

        aActivity1 = dialogAddView.findViewById(R.id.aActivity1);
        aActivity2 = dialogAddView.findViewById(R.id.aActivity2);
        aActivity3 = dialogAddView.findViewById(R.id.aActivity3);
        aActivity4 = dialogAddView.findViewById(R.id.aActivity4);
        aActivity5 = dialogAddView.findViewById(R.id.aActivity5);

        etPercentage1 = dialogAddView.findViewById(R.id.etPercentage1);
        etPercentage2 = dialogAddView.findViewById(R.id.etPercentage2);
        etPercentage3 = dialogAddView.findViewById(R.id.etPercentage3);
        etPercentage4 = dialogAddView.findViewById(R.id.etPercentage4);
        etPercentage5 = dialogAddView.findViewById(R.id.etPercentage5);

        lProject2 = dialogAddView.findViewById(R.id.lProject2);
        lProject3 = dialogAddView.findViewById(R.id.lProject3);
        lProject4 = dialogAddView.findViewById(R.id.lProject4);
        lProject5 = dialogAddView.findViewById(R.id.lProject5);

        Button btnAdd = dialogAddView.findViewById(R.id.buttonAdd);
        LinearLayout btnDelete5 = dialogAddView.findViewById(R.id.buttonDelete5);
        LinearLayout btnDelete4 = dialogAddView.findViewById(R.id.buttonDelete4);
        LinearLayout btnDelete3 = dialogAddView.findViewById(R.id.buttonDelete3);
        LinearLayout btnDelete2 = dialogAddView.findViewById(R.id.buttonDelete2);

        // Threshold from search
        aSPVName.setThreshold(1);
        // A threshold of 1 starts suggestions after the first typed character.
        aHODName.setThreshold(1);

        aProject1.setThreshold(1);
        aProject2.setThreshold(1);
        aProject3.setThreshold(1);
        aProject4.setThreshold(1);
        aProject5.setThreshold(1);

        aActivity1.setThreshold(1);
        aActivity2.setThreshold(1);
        aActivity3.setThreshold(1);
        aActivity4.setThreshold(1);
        aActivity5.setThreshold(1);

        alertDialogBuilder.setView(dialogAddView);
        dialogAdd = alertDialogBuilder.create();
        dialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown before the lookups start. Their callbacks attach adapters to the
        // fields bound above, which already belong to this dialog.
        dialogAdd.show();
        // Adjust-resize lets the form shrink above the keyboard so the lower rows can still be
        // reached.
        dialogAdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Four independent requests. Each fills its own list and sets its adapter when it returns,
        // in whatever order the replies come.
        volleyGETListSPV();
        volleyGETListHOD();
        volleyGETListProject();
        volleyGETListActivity();

        dialogAdd.setOnCancelListener(dialog -> hideProgress());

        // Shows the picked month name and year from onDateSet's output, such as "March" followed
        // by the year.
        tvMonYear.setText(date_take);


        // Wires the add and delete buttons that show or hide allocation rows 2 to 5.
        addProjectLayer(btnAdd, btnDelete5, btnDelete4, btnDelete3, btnDelete2);


        ivBack.setOnClickListener(v -> {
            dialogAdd.cancel();
            hideProgress();
        });

        imageCross.setOnClickListener(v -> {
            dialogAdd.cancel();
            hideProgress();
        });

        // Binds the check icon to validation and volleyAddMonthly.
        addData(imageCheck);


    }

    private void dialogEditMonthly() {

        // Same list clearing as the add dialog. Unlike it, the chosen ids are kept, because
        // onItemClick loaded them from the tapped row and an untouched field must still send its
        // stored id.
        spvs.clear();
        hods.clear();

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_edit_monthly, null);
        projects.clear();
        activities.clear();

        ImageView imageCross = alertLayout.findViewById(R.id.imageCross);
        ImageView imageCheck = alertLayout.findViewById(R.id.imageCheck);
        ImageView ivBack = alertLayout.findViewById(R.id.ivBack);
        TextView tvMonYear = alertLayout.findViewById(R.id.tvMonthYear);


        etTotalPercentage = alertLayout.findViewById(R.id.etTotalPercentage);
        aSPVName = alertLayout.findViewById(R.id.aSPVName);
        // The edit layout's id views go into separate fields, so the suggestion callbacks and
        // volleyEDITMonthly can tell them from the add dialog's.
        tvSPVIdEdit = alertLayout.findViewById(R.id.tvSPVId);
        aHODName = alertLayout.findViewById(R.id.aHODName);
        tvHODIdEdit = alertLayout.findViewById(R.id.tvHODId);

        aProject1 = alertLayout.findViewById(R.id.aProject1);
        aProject2 = alertLayout.findViewById(R.id.aProject2);
        aProject3 = alertLayout.findViewById(R.id.aProject3);
        aProject4 = alertLayout.findViewById(R.id.aProject4);
        aProject5 = alertLayout.findViewById(R.id.aProject5);

        aActivity1 = alertLayout.findViewById(R.id.aActivity1);
        aActivity2 = alertLayout.findViewById(R.id.aActivity2);
        aActivity3 = alertLayout.findViewById(R.id.aActivity3);
        aActivity4 = alertLayout.findViewById(R.id.aActivity4);
        aActivity5 = alertLayout.findViewById(R.id.aActivity5);

        etPercentage1 = alertLayout.findViewById(R.id.etPercentage1);
        etPercentage2 = alertLayout.findViewById(R.id.etPercentage2);
        etPercentage3 = alertLayout.findViewById(R.id.etPercentage3);
        etPercentage4 = alertLayout.findViewById(R.id.etPercentage4);
        etPercentage5 = alertLayout.findViewById(R.id.etPercentage5);

        lProject2 = alertLayout.findViewById(R.id.lProject2);
        lProject3 = alertLayout.findViewById(R.id.lProject3);
        lProject4 = alertLayout.findViewById(R.id.lProject4);
        lProject5 = alertLayout.findViewById(R.id.lProject5);

        alertDialogBuilder.setView(alertLayout);
        dialogEdit = alertDialogBuilder.create();
        dialogEdit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogEdit.show();
        dialogEdit.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Month and year are for display only; volleyEDITMonthly sends a_month and a_year, not
        // anything shown here.
        tvMonYear.setText(a_month + " " + a_year);
        aSPVName.setText(a_spvname);
        // Prefills the hidden ids, so an unchanged SPV or HOD is sent with its stored id.
        tvSPVIdEdit.setText(a_spvid);
        aHODName.setText(a_hodname);
        tvHODIdEdit.setText(a_hodid);

        etTotalPercentage.setText(a_totalpercent);


        // An empty part of the record shows a hint instead of text. The field stays empty, and the
        // id stored for that row, if any, is what gets sent.
        if (TextUtils.isEmpty(a_project1)) {
            aProject1.setHint("- Select -");
        } else {
            aProject1.setText(a_project1);
        }

        if (TextUtils.isEmpty(a_project2)) {
            aProject2.setHint("- Select -");
        } else {
            aProject2.setText(a_project2);
        }

        if (TextUtils.isEmpty(a_project3)) {
            aProject3.setHint("- Select -");
        } else {
            aProject3.setText(a_project3);
        }

        if (TextUtils.isEmpty(a_project4)) {
            aProject4.setHint("- Select -");
        } else {
            aProject4.setText(a_project4);
        }

        if (TextUtils.isEmpty(a_project5)) {
            aProject5.setHint("- Select -");
        } else {
            aProject5.setText(a_project5);
        }

        if (TextUtils.isEmpty(a_activity1)) {
            aActivity1.setHint("- Select -");
        } else {
            aActivity1.setText(a_activity1);
        }


        if (TextUtils.isEmpty(a_activity2)) {
            aActivity2.setHint("- Select -");
        } else {
            aActivity2.setText(a_activity2);
        }

        if (TextUtils.isEmpty(a_activity3)) {
            aActivity3.setHint("- Select -");
        } else {
            aActivity3.setText(a_activity3);
        }

        if (TextUtils.isEmpty(a_activity4)) {
            aActivity4.setHint("- Select -");
        } else {
            aActivity4.setText(a_activity4);
        }

        if (TextUtils.isEmpty(a_activity5)) {
            aActivity5.setHint("- Select -");
        } else {
            aActivity5.setText(a_activity5);
        }

        // Empty percentages likewise show "-" only as a hint; an untouched empty field is sent as
        // empty text.
        if (TextUtils.isEmpty(a_percentage1)) {
            etPercentage1.setHint("-");
        } else {
            etPercentage1.setText(a_percentage1);
        }

        if (TextUtils.isEmpty(a_percentage2)) {
            etPercentage2.setHint("-");
        } else {
            etPercentage2.setText(a_percentage2);
        }

        if (TextUtils.isEmpty(a_percentage3)) {
            etPercentage3.setHint("-");
        } else {
            etPercentage3.setText(a_percentage3);
        }

        if (TextUtils.isEmpty(a_percentage4)) {
            etPercentage4.setHint("-");
        } else {
            etPercentage4.setText(a_percentage4);
        }

        if (TextUtils.isEmpty(a_percentage5)) {
            etPercentage5.setHint("-");
        } else {
            etPercentage5.setText(a_percentage5);
        }


        // Threshold from search
        aSPVName.setThreshold(1);
        aHODName.setThreshold(1);

        aProject1.setThreshold(1);
        aProject2.setThreshold(1);
        aProject3.setThreshold(1);
        aProject4.setThreshold(1);
        aProject5.setThreshold(1);

        aActivity1.setThreshold(1);
        aActivity2.setThreshold(1);
        aActivity3.setThreshold(1);
        aActivity4.setThreshold(1);
        aActivity5.setThreshold(1);


        // The lookups run after prefilling; setting an adapter later does not replace the text
        // already in the fields.
        volleyGETListSPV();
        volleyGETListHOD();
        volleyGETListProject();
        volleyGETListActivity();

        // Cancelling hides the progress bar that volleyGETListHOD turned on.
        dialogEdit.setOnCancelListener(dialog -> progressBar.setVisibility(View.GONE));

        imageCross.setOnClickListener(view12 -> {
            dialogEdit.cancel();
            hideProgress();
        });

        ivBack.setOnClickListener(v -> {
            dialogEdit.cancel();
            hideProgress();
        });

        // Same required-field check as add, then the update request. The dialog stays open until
        // the reply reports no connection error.
        imageCheck.setOnClickListener(v -> {
            if (!isValidate()) {
                return;
            } else {
                volleyEDITMonthly();
            }
        });

    }

    private void dialogOpenFilter() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_filter_monthly, null);

        RelativeLayout relativeName = alertLayout.findViewById(R.id.relativeName);
        RelativeLayout relativeDate = alertLayout.findViewById(R.id.relativeDate);
        // Kept in fields because monthPickerFilter, spvstatusPickerFilter and
        // hodstatusPickerFilter, called below, attach listeners to them, so they must be bound
        // first.
        relativeMonth = alertLayout.findViewById(R.id.relativeMonth);
        relativeSPVStatus = alertLayout.findViewById(R.id.relativeSPVStatus);
        relativeHODStatus = alertLayout.findViewById(R.id.relativeHODStatus);

        check1 = alertLayout.findViewById(R.id.check1);
        check2 = alertLayout.findViewById(R.id.check2);
        check3 = alertLayout.findViewById(R.id.check3);
        check4 = alertLayout.findViewById(R.id.check4);
        checkMonth = alertLayout.findViewById(R.id.checkMonth);

        atvSPVStatus = alertLayout.findViewById(R.id.autoSPVStatus);
        atvHODStatus = alertLayout.findViewById(R.id.autoHODStatus);
        atvMonthPick = alertLayout.findViewById(R.id.atvMonthPick);
        tvNamePick = alertLayout.findViewById(R.id.tvNamePick);
        tvDatePick = alertLayout.findViewById(R.id.tvDatePick);

        ImageView buttonCross = alertLayout.findViewById(R.id.buttonCross);
        // Kept in a field so applyFilter, called last, can attach the OK action.
        imageOK = alertLayout.findViewById(R.id.buttonOK);

        alertDialogBuilder.setView(alertLayout);
        dialogFilter = alertDialogBuilder.create();
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();


        // Role "2" gets no name row; resetFilter and checkIcon also leave cache_name alone for
        // that role.
        if (AppInfo.role.equals("2")) {
            relativeName.setVisibility(View.GONE);
        }

        // Refreshes the stored employee list in SharedPreferences in the background. The name
        // picker reads whatever list is stored when it opens, which may still be the one saved
        // earlier.
        retrofitLoadEmployee();
        // Needs dialogFilter already created, which is why it follows create and show.
        turnOnFilter();
        // Restores the last applied values and their check marks from the cache fields.
        checkIcon();

        setMonthData();
        setSPVData();
        setHODData();

        relativeName.setOnClickListener(view -> namePickerFilter(tvNamePick));
        relativeDate.setOnClickListener(view -> datePickerFilter());
        monthPickerFilter();
        spvstatusPickerFilter();
        hodstatusPickerFilter();

        buttonCross.setOnClickListener(view -> dialogFilter.cancel());

        applyFilter();

    }

    private void dialogOpenMonthly() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_open_monthly, null);

        EditText etSubmitby = alertLayout.findViewById(R.id.etSubmitBy);
        EditText etMonth = alertLayout.findViewById(R.id.etMonth);
        EditText etYear = alertLayout.findViewById(R.id.etYear);
        ImageView ivBack = alertLayout.findViewById(R.id.ivBack);

        EditText etSPVName = alertLayout.findViewById(R.id.etSpvName);
        EditText etSPVRemark = alertLayout.findViewById(R.id.etSpvRemark);
        EditText etSPVStatus = alertLayout.findViewById(R.id.etSpvStatus);

        EditText etHODName = alertLayout.findViewById(R.id.etHODName);
        EditText etHODRemark = alertLayout.findViewById(R.id.etHODRemark);
        EditText etHODStatus = alertLayout.findViewById(R.id.etHODStatus);

        // Reassigns the shared form fields to this dialog's read-only views; any dialog built
        // later takes them over again.
        etTotalPercentage = alertLayout.findViewById(R.id.etTotalPercentage);

        aProject1 = alertLayout.findViewById(R.id.aProject1);
        aProject2 = alertLayout.findViewById(R.id.aProject2);
        aProject3 = alertLayout.findViewById(R.id.aProject3);
        aProject4 = alertLayout.findViewById(R.id.aProject4);
        aProject5 = alertLayout.findViewById(R.id.aProject5);

        aActivity1 = alertLayout.findViewById(R.id.aActivity1);
        aActivity2 = alertLayout.findViewById(R.id.aActivity2);
        aActivity3 = alertLayout.findViewById(R.id.aActivity3);
        aActivity4 = alertLayout.findViewById(R.id.aActivity4);
        aActivity5 = alertLayout.findViewById(R.id.aActivity5);

        etPercentage1 = alertLayout.findViewById(R.id.etPercentage1);
        etPercentage2 = alertLayout.findViewById(R.id.etPercentage2);
        etPercentage3 = alertLayout.findViewById(R.id.etPercentage3);
        etPercentage4 = alertLayout.findViewById(R.id.etPercentage4);
        etPercentage5 = alertLayout.findViewById(R.id.etPercentage5);


        alertDialogBuilder.setView(alertLayout);
        dialogOpen = alertDialogBuilder.create();
        dialogOpen.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogOpen.show();

        // Fills every field from the copy made by onItemClick. Nothing is sent back, since the
        // dialog only has a back button.
        etSubmitby.setText(a_submitby);
        etMonth.setText(a_month);
        etYear.setText(a_year);
        etSPVName.setText(a_spvname);
        etSPVStatus.setText(a_spvstatus);
        etSPVRemark.setText(a_spvremark);
        etHODName.setText(a_hodname);
        etHODStatus.setText(a_hodstatus);
        etHODRemark.setText(a_hodremark);
        etTotalPercentage.setText(a_totalpercent);
        aProject1.setText(a_project1);
        aProject2.setText(a_project2);
        aProject3.setText(a_project3);
        aProject4.setText(a_project4);
        aProject5.setText(a_project5);
        aActivity1.setText(a_activity1);
        aActivity2.setText(a_activity2);
        aActivity3.setText(a_activity3);
        aActivity4.setText(a_activity4);
        aActivity5.setText(a_activity5);
        etPercentage1.setText(a_percentage1);
        etPercentage2.setText(a_percentage2);
        etPercentage3.setText(a_percentage3);
        etPercentage4.setText(a_percentage4);
        etPercentage5.setText(a_percentage5);

        ivBack.setOnClickListener(v -> dialogOpen.dismiss());

    }

    private void dialogOpenSort() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_sort, null);

        check1 = alertLayout.findViewById(R.id.check1);
        check2 = alertLayout.findViewById(R.id.check2);
        check3 = alertLayout.findViewById(R.id.check3);
        check4 = alertLayout.findViewById(R.id.check4);

        TextView name_asc = alertLayout.findViewById(R.id.tvNameAsc);
        TextView name_desc = alertLayout.findViewById(R.id.tvNameDesc);
        TextView date_asc = alertLayout.findViewById(R.id.tvDateAscending);
        TextView date_desc = alertLayout.findViewById(R.id.tvDateDescending);

        alertDialogBuilder.setView(alertLayout);
        dialogSort = alertDialogBuilder.create();
        dialogSort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();

        //for change icon
        if (s_namesort == null && s_datesort == null) {

            // Both keys are null only before any sort was picked. After that each sort method sets
            // both, using "" for the unused key, so the equals calls below never see null.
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

        // Needs dialogSort already created. Its dismiss listener recolours the sort icon once a
        // sort is set.
        turnOnSort();
        // Cancelling hides the progress bar; choosing an order dismisses the dialog inside the
        // sort method instead.
        dialogSort.setOnCancelListener(dialog -> hideProgress());

        // Each choice stores its sort key, dismisses this dialog and reloads from page 1 through
        // setData.
        name_asc.setOnClickListener(view1 -> sortNameAsc());

        name_desc.setOnClickListener(view1 -> sortNameDesc());

        date_asc.setOnClickListener(view1 -> sortDateDesc());

        date_desc.setOnClickListener(view1 -> sortDateAsc());

    }

    private void dialogPickMonthYear() {

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.ActionThemeDialog);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_month_picker, null);

        NumberPicker monthPicker = alertLayout.findViewById(R.id.picker_month);
        NumberPicker yearPicker = alertLayout.findViewById(R.id.picker_year);
        ImageView imageOK = alertLayout.findViewById(R.id.imageCheck);
        ImageView imageCross = alertLayout.findViewById(R.id.imageCross);

        final Calendar cal = Calendar.getInstance();
        //change font
        Typeface face = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Ubuntu-B.ttf");
        monthPicker.setTypeface(face);
        yearPicker.setTypeface(face);

        //Create date picker dialog (columns: month, year)
        //Set month
        monthPicker.setMinValue(0);
        // Month indexes start at 0 as in Calendar.MONTH, so the current month can be preset
        // directly and onDateSet adds 1 to get the calendar month.
        monthPicker.setMaxValue(AppInfo.Months.length - 1);
        monthPicker.setWrapSelectorWheel(true);
        monthPicker.setDisplayedValues(AppInfo.Months);
        monthPicker.setValue(cal.get(Calendar.MONTH));
        // The formatter maps each index to its month name, matching the displayed values.
        monthPicker.setFormatter(value -> AppInfo.Months[value]);
        //Set year
        int year = cal.get(Calendar.YEAR);
        // Years run from 1994 up to AppInfo.MAX_YEAR, preset to the current year.
        yearPicker.setMinValue(1994);
        yearPicker.setMaxValue(AppInfo.MAX_YEAR);
        yearPicker.setValue(year);
        //set view
        alertDialogBuilder.setView(alertLayout);
        // Kept in a field so volleyAddMonthly can close this picker together with the add dialog
        // after a successful save.
        dialogMonyear = alertDialogBuilder.create();
        dialogMonyear.show();

        imageOK.setOnClickListener(v -> {

            // Calls onDateSet directly with a null view and day 0 to turn the picked indexes into
            // date_take in English "MMMM yyyy" form.
            onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);

            //from split month
            String dateString = date_take;
            // The English format puts one space between month name and year, and the month names
            // contain no spaces, so the split gives two parts, such as "March" and the year.
            String[] parts = dateString.split("\\s+");
            split_month = parts[0];//its month
            split_year = parts[1];//its year

            // The picker is not dismissed here; volleyCHECKData's reply decides whether the add
            // dialog opens on top of it.
            volleyCHECKData();

        });

        imageCross.setOnClickListener(v -> dialogMonyear.cancel());

    }

    //----------------------------------------------------------------------------------function----------------------------------------------------------------------------------//

    private void getSharedUserDetail() {
        // Missing keys default to "", so role checks against "2" or "1" fail for a user with
        // nothing stored. Role, class type and name are written into static AppInfo fields shared
        // across the app.
        SharedPreferences preferences = getActivity().getSharedPreferences(AppInfo.PREFS_NAME, 0);
        eid = preferences.getString("eid", "");
        AppInfo.role = preferences.getString("role", "");
        AppInfo.classtype = preferences.getString("classtype", "");
        AppInfo.employee_name = preferences.getString(AppInfo.sp_employeename, "");
    }

    private void implementScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // This fires once scrolling stops with the last row visible. A fling past the
                    // end therefore triggers one page load, not one per scroll event.
                    if (listView.getLastVisiblePosition() >= listView.getCount() - 1 - 0) {
                        // Requests the page held in page, which the previous response has already
                        // advanced.
                        updateItems();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    private void updateItems() {
        // The load-more row shows only until the posted task runs, because retrofitLoadMonthly
        // just enqueues the call and the row is hidden right after it, not when the response
        // arrives.
        layoutLoadMore.setVisibility(View.VISIBLE);
        // Created on the UI thread, so the task runs there; the delay of 0 only defers it to a
        // later pass of the message loop.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            retrofitLoadMonthly();
            layoutLoadMore.setVisibility(View.GONE);
        }, 0);
    }

    private void namePickerFilter(TextView tvNamePick) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_after_namepick, null);

        ListView listViewName = alertLayout.findViewById(R.id.listviewName);
        EditText etSearchName = alertLayout.findViewById(R.id.etSearchName);

        final ArrayList<Employee> employees = new ArrayList<>();

        // The list comes from the "LISTNAME" preference written by retrofitLoadEmployee. With
        // nothing stored the parse throws JSONException, the catch leaves the list empty and the
        // dialog opens with no names.
        SharedPreferences preferences = mActivity.getSharedPreferences("LISTNAME", 0);
        String name_list = preferences.getString("list", "");

        // Role "2" sees only the first entry of the stored list. An empty array makes jArr.get(0)
        // throw, and the catch leaves the list empty.
        if (AppInfo.role.equals("2")) {

            try {
                JSONArray jArr = new JSONArray(name_list);

                //get from shared preference by specific limit
                for (int i = 0; i < 1; i++) {

                    //get object from
                    JSONObject jObj = (JSONObject) jArr.get(i);

                    //get name
                    String employeeName = jObj.getString("name");
                    String employeeID = jObj.getString("id");

                    Employee employee = new Employee();
                    employee.setE_id(employeeID);
                    employee.setE_name(employeeName);

                    employees.add(employee);
                    // A new adapter is set for every added name; the one set last covers the whole
                    // list.
                    EmployeeAdapter adapter = new EmployeeAdapter(mActivity, employees);
                    listViewName.setAdapter(adapter);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            try {
                JSONArray jArr = new JSONArray(name_list);

                //get from shared preference
                for (int i = 0; i < jArr.length(); i++) {

                    //get object from
                    JSONObject jObj = (JSONObject) jArr.get(i);

                    //get name
                    String employeeName = jObj.getString("name");
                    String employeeID = jObj.getString("id");

                    Employee employee = new Employee();
                    employee.setE_id(employeeID);
                    employee.setE_name(employeeName);

                    employees.add(employee);
                    EmployeeAdapter adapter = new EmployeeAdapter(mActivity, employees);
                    listViewName.setAdapter(adapter);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        alertDialogBuilder.setView(alertLayout);
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        etSearchName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Forces the keyboard to stay visible while the search box has focus.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        etSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Rebuilt on every keystroke and kept in a field, so the click listener set below
                // reads the filtered rows.
                temps = new ArrayList<>();
                temps.clear();
                String attrToCheck = etSearchName.getText().toString().toLowerCase();
                for (int i = 0; i < employees.size(); i++) {

                    String name = employees.get(i).getE_name();

                    // keep names that start with the search text
                    if (attrToCheck.length() <= name.length()) {
                        // Case-insensitive prefix test: typing "ab" keeps "Abcd" but not "Cab".
                        // The length check stops substring from running past a shorter name, and
                        // an empty search keeps every name.
                        if (attrToCheck.equalsIgnoreCase(name.substring(0, attrToCheck.length()))) {

                            //add arlist
                            temps.add(employees.get(i));

                            //pass data to ArrayAdapter
                            EmployeeAdapter employeeAdapter = new EmployeeAdapter(mActivity, temps);

                            //set adapter to show array
                            listViewName.setAdapter(employeeAdapter);
                        }
                    }
                }

                // Sets the filtered adapter even when nothing matched, so a search with no hits
                // shows an empty list instead of the previous results.
                listViewName.setAdapter(new EmployeeAdapter(mActivity, temps));

                //do action if value has changed
                if (temps != null) {
                    // Once typing starts, clicks index into temps, matching the filtered adapter
                    // on screen; the listener set further down indexes employees for the full
                    // list.
                    listViewName.setOnItemClickListener((parent, view, position, id) -> {

                        // The id drives the request through paramsFilter; the name is only shown
                        // in the filter dialog and later kept by applyFilter as cache_name.
                        choosefilter_name = temps.get(position).getE_name();
                        choosefilter_id = temps.get(position).getE_id();

                        tvNamePick.setText(choosefilter_name);
                        check1.setVisibility(View.VISIBLE);

                        dialog.dismiss();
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

        listViewName.setOnItemClickListener((parent, view, position, id) -> {


            // Used while the full list is on screen, where list positions equal indexes into
            // employees.
            choosefilter_name = employees.get(position).getE_name();
            choosefilter_id = employees.get(position).getE_id();

            tvNamePick.setText(choosefilter_name);

            check1.setVisibility(View.VISIBLE);
            dialog.dismiss();

        });

    }

    private void datePickerFilter() {

        com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener datePickerListener = (view, selectedYear, selectedMonth, selectedDay) -> {

            // The picker's month is 0-based, so 1 is added. For example year Y, month 0 and day 5
            // give "Y-1-5", which the "yyyy-M-d" format reads back.
            String newinvoice_date = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;

            SimpleDateFormat spf = new SimpleDateFormat("yyyy-M-d");

            // The display form "dd MMM yyyy" turns that into "05 Jan Y" in an English locale.
            // applyFilter parses the same pattern to build the yyyy-MM-dd filter, and both formats
            // use the device default locale, so the month abbreviation round-trips.
            SimpleDateFormat spf2 = new SimpleDateFormat("dd MMM yyyy");
            Date newDate = null;

            try {

                newDate = spf.parse(newinvoice_date);
                String string_date = spf2.format(newDate);

                tvDatePick.setText(string_date);
                check2.setVisibility(View.VISIBLE);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        };

        Calendar calendar = Calendar.getInstance();

        // Opens on today's date; the dialog comes from the materialdatetimepicker library and is
        // shown through the activity's support fragment manager.
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(datePickerListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        datePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");

    }

    private void monthPickerFilter() {

        // The row and the field both open the month/year picker, so tapping either edits the same
        // filter.
        relativeMonth.setOnClickListener(v -> showDateDialog());
        atvMonthPick.setOnClickListener(v -> showDateDialog());

    }

    private void spvstatusPickerFilter() {
        relativeSPVStatus.setOnClickListener(v -> {
            // Opens the status list on a tap even with no text typed, which the threshold alone
            // would not do. Hiding the keyboard afterwards makes the user pick from the list
            // instead of typing.
            if (!atvSPVStatus.isPopupShowing()) {
                atvSPVStatus.showDropDown();
            }

            //hide soft keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

        atvSPVStatus.setOnClickListener(v -> {

            if (!atvSPVStatus.isPopupShowing()) {
                atvSPVStatus.showDropDown();
            }

            //hide soft keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        });
    }

    private void hodstatusPickerFilter() {
        // Same behaviour as the SPV status picker, for the HOD status field.
        relativeHODStatus.setOnClickListener(v -> {
            if (!atvHODStatus.isPopupShowing()) {
                atvHODStatus.showDropDown();
            }

            //hide soft keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

        atvHODStatus.setOnClickListener(v -> {
            if (!atvHODStatus.isPopupShowing()) {
                atvHODStatus.showDropDown();
            }

            //hide soft keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        });
    }

    private void setMonthData() {
        atvMonthPick.setThreshold(1);

        // English month names. Picking one here only marks the month as set; cache_month and
        // cache_year are written only in setMonthYear.
        String[] months = new String[]{"January", "February", "March", "April", "May", "June",
                "July", "August", "September", "October", "November", "December"};

        //Creating the instance of ArrayAdapter containing list of month names
        ArrayAdapter adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, months);

        atvMonthPick.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

        atvMonthPick.setOnItemClickListener((parent, view, position, id) -> {

            //hide soft keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            checkMonth.setVisibility(View.VISIBLE);

        });
    }

    private void setSPVData() {
        atvSPVStatus.setThreshold(1);

        // Short labels. applyFilter turns "Waiting" into "Waiting approval", the form paramsFilter
        // maps to a status code.
        String[] spv_status = new String[]{"Approved", "Rejected", "Waiting"};

        //Creating the instance of ArrayAdapter containing list of status names
        ArrayAdapter adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, spv_status);

        atvSPVStatus.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        atvSPVStatus.setOnItemClickListener((parent, view, position, id) -> {//hide soft keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // check3 marks the SPV status as set; applyFilter still reads the field's text, not
            // this mark.
            check3.setVisibility(View.VISIBLE);

        });

    }

    private void setHODData() {
        atvHODStatus.setThreshold(1);

        String[] hod_status = new String[]{"Approved", "Rejected", "Waiting"};

        //Creating the instance of ArrayAdapter containing list of status names
        ArrayAdapter adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, hod_status);

        atvHODStatus.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        atvHODStatus.setOnItemClickListener((parent, view, position, id) -> {//hide soft keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

            check4.setVisibility(View.VISIBLE);

        });
    }

    private void addData(ImageView imageCheck) {
        // The save request is sent only when both approver names are filled; otherwise isValidate
        // has already put error markers on the empty fields.
        imageCheck.setOnClickListener(v -> {
            if (!isValidate()) {
                return;
            } else {
                volleyAddMonthly();
            }
        });
    }

    private void applyFilter() {

        imageOK.setOnClickListener(view -> {

            String p_name = tvNamePick.getText().toString();
            String p_date = tvDatePick.getText().toString();
            String p_spv = atvSPVStatus.getText().toString();
            String p_hod = atvHODStatus.getText().toString();

            // The dropdown shows "Waiting", but the cache, checkIcon and paramsFilter all work
            // with "Waiting approval".
            if (p_spv.equals("Waiting")) {
                p_spv = "Waiting approval";
            }

            if (p_hod.equals("Waiting")) {
                p_hod = "Waiting approval";
            }

            SimpleDateFormat spf = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd");

            // A picked date such as "05 Jan Y" becomes "Y-01-05". If parsing fails, newDate stays
            // null and paramsFilter sends no date.
            if (!TextUtils.isEmpty(p_date)) {

                newDate = null;
                try {
                    newDate = spf2.format(spf.parse(p_date));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {

                // With no date picked, "01 Jan 1900" is stored. paramsFilter sends an empty date
                // for its converted form "1900-01-01", and checkIcon shows no date mark for it.
                p_date = "01 Jan 1900";
                try {
                    newDate = spf2.format(spf.parse("01 Jan 1900"));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // Only non-empty values overwrite the cache, so a field left empty keeps the value
            // from the previous apply; the clear link is what resets them.
            if (!TextUtils.isEmpty(p_name)) {
                cache_name = p_name;
            }

            if (!TextUtils.isEmpty(p_date)) {
                cache_date = p_date;
            }

            if (!TextUtils.isEmpty(p_spv)) {
                cache_status_spv = p_spv;
            }

            if (!TextUtils.isEmpty(p_hod)) {
                cache_status_hod = p_hod;
            }

            // tvClear appears once any filter is applied; turnOnFilter's dismiss listener checks
            // it to colour the filter icon. setData then reloads page 1 with the new filters.
            dialogFilter.dismiss();
            tvClear.setVisibility(View.VISIBLE);
            setData();

        });

    }

    private void resetFilter() {

        tvClear.setOnClickListener(v -> {

            ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list));

            // Role "2" keeps cache_name, in line with the filter dialog, which hides the name row
            // for that role.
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

            cache_month = null;
            cache_year = null;

            // Setting newDate and choosefilter_id to "" makes paramsFilter send empty employee and
            // date filters, the same result as null.
            newDate = "";
            choosefilter_id = "";

            tvClear.setVisibility(View.GONE);
            // Reloads from page 1 with the sort kept and the filters cleared. cache_monyear is
            // left as it is, but checkIcon ignores it while cache_month is null.
            setData();

        });

    }

    private void showDateDialog() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.ActionThemeDialog);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_month_picker, null);

        NumberPicker monthPicker = alertLayout.findViewById(R.id.picker_month);
        NumberPicker yearPicker = alertLayout.findViewById(R.id.picker_year);
        ImageView imageOK = alertLayout.findViewById(R.id.imageCheck);
        ImageView imageCross = alertLayout.findViewById(R.id.imageCross);

        final Calendar cal = Calendar.getInstance();
        //change font
        Typeface face = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Ubuntu-B.ttf");
        monthPicker.setTypeface(face);
        yearPicker.setTypeface(face);

        //Create date picker dialog (columns: month, year)
        //Set month
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(AppInfo.Months.length - 1);
        monthPicker.setWrapSelectorWheel(true);
        monthPicker.setDisplayedValues(AppInfo.Months);

        // preselect the month matching split_month

        for (int x = 0; x < AppInfo.Months.length; x++) {
            // Preselects the month named in split_month, the month last chosen in the add flow. If
            // nothing matches, including when split_month is null, the picker keeps its initial
            // value.
            if (AppInfo.Months[x].equalsIgnoreCase(split_month)) {
                monthPicker.setValue(x);
                break;
            }
        }

        monthPicker.setFormatter(value -> AppInfo.Months[value]);
        //Set year
        int year = cal.get(Calendar.YEAR);
        yearPicker.setMinValue(1994);
        yearPicker.setMaxValue(AppInfo.MAX_YEAR);
        // The year always starts at the current year, whatever year was filtered before.
        yearPicker.setValue(year);
        //set view
        alertDialogBuilder.setView(alertLayout);
        androidx.appcompat.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        // setMonthYear gets this dialog so it can dismiss it after storing the choice.
        imageOK.setOnClickListener(v -> setMonthYear(monthPicker, yearPicker, dialog));

        imageCross.setOnClickListener(v -> dialog.dismiss());

    }

    private void setMonthYear(NumberPicker monthPicker, NumberPicker yearPicker, androidx.appcompat.app.AlertDialog dialog) {

        // Reuses onDateSet to build date_take; index 2 and year Y give "March Y".
        onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);

        dialog.dismiss();

        atvMonthPick.setText(date_take);
        cache_monyear = date_take;
        checkMonth.setVisibility(View.VISIBLE);
        // Zero-padded 1-based month: index 8 gives "0" + "9" = "09", index 9 gives "10".
        // paramsFilter sends it as filter_month.
        cache_month = (monthPicker.getValue() < 9 ? "0" : "") + (monthPicker.getValue() + 1);
        cache_year = String.valueOf(yearPicker.getValue());

    }

    private void checkIcon() {

        // Skips the name row for role "2", whose dialog hides it.
        if (!AppInfo.role.equals("2")) {

            if (cache_name != null) {

                tvNamePick.setText(cache_name);
                check1.setVisibility(View.VISIBLE);

            } else {
                check1.setVisibility(View.GONE);
            }

        }

        // The "01 Jan 1900" value stored for no date is neither shown nor marked.
        if (cache_date != null && !cache_date.equals("01 Jan 1900")) {
            tvDatePick.setText(cache_date);
            check2.setVisibility(View.VISIBLE);
        } else {
            check2.setVisibility(View.GONE);
        }

        // Month text comes back from cache_monyear only when both month and year are cached.
        if (cache_month != null && cache_year != null) {
            atvMonthPick.setText(cache_monyear);
            checkMonth.setVisibility(View.VISIBLE);
        } else {
            checkMonth.setVisibility(View.GONE);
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

    private void turnOnFilter() {

        // Runs on every dismissal, including cancel. The icon is coloured only while tvClear is
        // visible, and resetFilter puts the plain icon back.
        dialogFilter.setOnDismissListener(dialog -> {

            if (tvClear.isShown()) {

                ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
            }

        });

    }

    private void turnOnSort() {

        // Colours the sort icon on dismissal once any sort has been chosen.
        dialogSort.setOnDismissListener(dialog -> {

            if (s_namesort != null || s_datesort != null) {

                ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));

            }

        });

    }

    /**
     * Called before each full reload so an earlier empty result does not stay on screen; parseJSON
     * shows the message again if the first page is empty.
     */
    private void hideNoData() {

        if (tvNoData.isShown()) {
            tvNoData.setVisibility(View.GONE);
        }

    }

    /**
     * Checks only that both approver names have text, marking each empty field with an error. Both
     * checks run, so both markers can show at once. Ids, projects and percentages are not checked
     * here.
     */
    private boolean isValidate() {
        boolean valid = true;

        String aspv = aSPVName.getText().toString();
        String ahod = aHODName.getText().toString();


        if (aspv.length() <= 0) {
            aSPVName.setError("Field is required");
            valid = false;
        }

        if (ahod.length() <= 0) {
            aHODName.setError("Field is required");
            valid = false;
        }


        return valid;
    }

    private void hideFloatAdd() {

        // The add button stays only for role "2"; every other role, including an empty one, has it
        // hidden.
        if (!AppInfo.role.equalsIgnoreCase("2")) {

            floatAdd.setVisibility(View.GONE);

        }

    }

    private void addProjectLayer(Button buttonAdd, LinearLayout buttonDelete5, LinearLayout buttonDelete4, LinearLayout buttonDelete3, LinearLayout buttonDelete2) {

        // Each tap reveals the first hidden row among 2 to 5, in that order. Revealing row 5 also
        // hides the add button, since no rows are left to show.
        buttonAdd.setOnClickListener(v -> {

            if (!lProject2.isShown()) {
                lProject2.setVisibility(View.VISIBLE);
            } else if (!lProject3.isShown()) {
                lProject3.setVisibility(View.VISIBLE);
            } else if (!lProject4.isShown()) {
                lProject4.setVisibility(View.VISIBLE);
            } else if (!lProject5.isShown()) {
                lProject5.setVisibility(View.VISIBLE);

                buttonAdd.setVisibility(View.GONE);
            }

            // The delete listeners are attached inside the add handler, so they take effect only
            // after the first tap on add.
            buttonDelete5.setOnClickListener(v1 -> {
                // Deleting row 5 brings the add button back. Deleting one of rows 2 to 4 leaves a
                // gap that the next add fills first, because add checks rows from 2 upward;
                // volleyAddMonthly sends hidden rows as "-".
                lProject5.setVisibility(View.GONE);
                buttonAdd.setVisibility(View.VISIBLE);
            });

            buttonDelete4.setOnClickListener(v1 -> lProject4.setVisibility(View.GONE));
            buttonDelete3.setOnClickListener(v1 -> lProject3.setVisibility(View.GONE));
            buttonDelete2.setOnClickListener(v1 -> lProject2.setVisibility(View.GONE));

        });

    }

    private void onItemClick() {
        listView.setOnItemClickListener((parent, view, position, id) -> {

            // Click positions are indexes into monthlies, the same list the adapter shows.
            Monthly monthly = monthlies.get(position);
            a_submitby = monthly.getName();
            a_month = monthly.getM_mon();
            a_year = monthly.getM_year();
            a_spvname = monthly.getName_spv();
            a_spvstatus = monthly.getStatus_spv();
            a_spvremark = monthly.getStatuson_spv();
            a_hodname = monthly.getName_hod();
            a_hodstatus = monthly.getStatus_hod();
            a_hodremark = monthly.getStatuson_hod();
            a_spvid = monthly.getId_spv();
            a_hodid = monthly.getId_hod();
            a_totalpercent = monthly.getM_totalpercentage();

            a_project1 = monthly.getM_project1();
            a_project2 = monthly.getM_project2();
            a_project3 = monthly.getM_project3();
            a_project4 = monthly.getM_project4();
            a_project5 = monthly.getM_project5();
            a_activity1 = monthly.getM_activity1();
            a_activity2 = monthly.getM_activity2();
            a_activity3 = monthly.getM_activity3();
            a_activity4 = monthly.getM_activity4();
            a_activity5 = monthly.getM_activity5();
            a_percentage1 = monthly.getM_percentage1();
            a_percentage2 = monthly.getM_percentage2();
            a_percentage3 = monthly.getM_percentage3();
            a_percentage4 = monthly.getM_percentage4();
            a_percentage5 = monthly.getM_percentage5();

            // The stored ids are copied so the edit dialog sends them unchanged unless the user
            // picks another project or activity.
            choose_idproject1 = monthly.getProjectId1();
            choose_idproject2 = monthly.getProjectId2();
            choose_idproject3 = monthly.getProjectId3();
            choose_idproject4 = monthly.getProjectId4();
            choose_idproject5 = monthly.getProjectId5();
            choose_idactivity1 = monthly.getActivityId1();
            choose_idactivity2 = monthly.getActivityId2();
            choose_idactivity3 = monthly.getActivityId3();
            choose_idactivity4 = monthly.getActivityId4();
            choose_idactivity5 = monthly.getActivityId5();

            // parseJSON sets "no" for every role but "2", so those users only view. Role "2" can
            // edit a record only while both SPV and HOD statuses are still "Waiting approval";
            // otherwise it too opens read-only.
            if (monthly.getDelete().equalsIgnoreCase("no")) {

                dialogOpenMonthly();

            } else {

                if (a_spvstatus.equals("Waiting approval") && a_hodstatus.equals("Waiting approval")) {

                    dialogEditMonthly();

                } else {

                    dialogOpenMonthly();

                }

            }

        });

    }

    private void doSort() {

        linearSort.setOnClickListener(view -> dialogOpenSort());

    }

    private void doFilter() {

        linearFilter.setOnClickListener(view -> dialogOpenFilter());

    }

    private void doSwipe() {

        swipeRefresh.setOnRefreshListener(() -> {

            // Pull-to-refresh reloads from page 1 and keeps the current sort and filter. The list
            // is cleared before the request, and the adapter is told at once.
            page = 1;
            monthlies.clear();
            adapter.notifyDataSetChanged();
            // The Retrofit callbacks turn the swipe spinner off after a response or a failure.
            retrofitLoadMonthly();

        });
    }

    private void refreshFragment() {

        getFragmentManager().beginTransaction().detach(this).attach(this).commit();

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        //0-11 so 1 is added
        monthOfYear += 1;
        // Pads single digits: month index 2 becomes 3, then "03".
        String m = "" + monthOfYear;
        if (monthOfYear < 10) {

            m = "0" + monthOfYear;

        }

        String y = "" + year;

        // Year Y gives "03 Y", which the "MM yyyy" format parses.
        date_take = m + " " + y;

        SimpleDateFormat spf = new SimpleDateFormat("MM yyyy", Locale.ENGLISH);
        // Both formats use the English locale, so the month name written into date_take is the
        // English name.
        SimpleDateFormat spf2 = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        Date newDate = null;

        try {
            newDate = spf.parse(date_take);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reformats to "MMMM yyyy", so "03 Y" becomes "March Y". dialogPickMonthYear splits this
        // English form, and paramsMonth matches its month name.
        date_take = spf2.format(newDate);


    }

    @Override
    public void onDownloadClickListener(String link) {
        // Any installed app that handles the link's scheme opens it; startActivity throws
        // ActivityNotFoundException if none does.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(link));
        startActivity(intent);
    }

    //----------------------------------------------------------------------------------retrofit----------------------------------------------------------------------------------//

    private void retrofitLoadEmployee() {

        // Asks the server for the employee list that the name filter reads.
        HashMap<String, String> map = new HashMap<>();
        map.put("employee_list", "true");

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = service.fetchFakeResponse(map);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String response_data = "";
                // A missing body, as Retrofit gives for a non-success response, leaves the stored
                // list untouched; a failure is ignored the same way.
                if (response.body() == null) {
                    return;
                }
                try {

                    // The raw body is stored as-is under "list"; namePickerFilter parses it as a
                    // JSON array of objects with "name" and "id".
                    response_data = new String(response.body().bytes());

                    SharedPreferences sp = mActivity.getSharedPreferences("LISTNAME", 0);
                    SharedPreferences.Editor Ed = sp.edit();

                    Ed.putString("list", response_data);
                    Ed.apply();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

    }

    private void retrofitLoadMonthly() {

        // Every request carries the user, role and page, with isarchive and reject sent empty.
        HashMap<String, String> map = new HashMap<>();
        map.put("eid", eid);
        map.put("accountrole", AppInfo.role);

        map.put("isarchive", "");
        map.put("reject", "");

        map.put("page", String.valueOf(page));


        // Sort and filter parameters are always present, empty when unset, so the server gets the
        // same set of keys for every page.
        paramsSort(map);
        paramsFilter(map);

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = service.loadMonthly(map);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Both the progress bar and the swipe spinner are cleared before any other check,
                // so neither stays on after an empty or failed response.
                hideProgress();
                hideSwipeProgress();
                if (response.body() == null) {
                    return;
                }
                // The page counter moves on as soon as a response with a body arrives, before the
                // body is parsed, so the next scroll to the bottom asks for the following page.
                // setData, setDataRefresh and the swipe handler put it back to 1 and clear the list
                // first, so a page is never appended twice after a reset.
                page = page + 1;

                String response_data = "";
                try {
                    // The body is read once into a string and passed to parseJSON on the main
                    // thread, where Retrofit delivers callbacks on Android.
                    response_data = new String(response.body().bytes());
                    parseJSON(response_data);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgress();
                hideSwipeProgress();
                // The message is shown on the fragment's root view. page is not advanced, so the
                // next scroll to the bottom asks for the same page again.
                Snackbar.make(rootView, "Check your network / please try again ", Snackbar.LENGTH_LONG).show();
            }
        });
    }

    //----------------------------------------------------------------------------------volley----------------------------------------------------------------------------------//

    private void volleyGETListActivity() {

        // Posts activity_list=true; the reply is a JSON array of objects with ac_id, ac_code and
        // ac_name.
        final String url = AppInfo.PRE_URL + "jqx_api_getdata.php";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, response -> {

            try {

                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    String id = jsonObject.getString("ac_id");
                    String code = jsonObject.getString("ac_code");
                    String name = jsonObject.getString("ac_name");

                    ActivityModel activityModel = new ActivityModel();
                    activityModel.setId(id);
                    activityModel.setCode(code);
                    activityModel.setName(name);

                    // Appended to activities, which the dialog builders clear before calling this.
                    activities.add(activityModel);

                }

            } catch (JSONException e) {
                // On a malformed reply the rows parsed so far are kept and the adapter below is
                // still set.
                e.printStackTrace();
            }

            // One adapter instance serves all five activity fields.
            AutoActivityAdapter adapter = new AutoActivityAdapter(getContext(), R.layout.row_autoproject, activities);
            aActivity1.setAdapter(adapter);
            aActivity2.setAdapter(adapter);
            aActivity3.setAdapter(adapter);
            aActivity4.setAdapter(adapter);
            aActivity5.setAdapter(adapter);

            // A suggestion click stores the matching activity id for that row; typing a name
            // without picking one leaves the id as it was.
            aActivity1.setOnItemClickListener((parent, view, position, id) ->
                    choose_idactivity1 = activities.get(position).getId());

            aActivity2.setOnItemClickListener((parent, view, position, id) ->
                    choose_idactivity2 = activities.get(position).getId());

            aActivity3.setOnItemClickListener((parent, view, position, id) ->
                    choose_idactivity3 = activities.get(position).getId());

            aActivity4.setOnItemClickListener((parent, view, position, id) ->
                    choose_idactivity4 = activities.get(position).getId());

            aActivity5.setOnItemClickListener((parent, view, position, id) ->
                    choose_idactivity5 = activities.get(position).getId());

        }, this::errorResponse) {

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<>();
                // The server tells the lookups apart by which list flag is true; the URL is the
                // same for all of them.
                params.put("activity_list", "true");

                return params;

            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        getRequestQueue().add(strReq);

    }

    private void volleyGETListProject() {

        // Same flow as volleyGETListActivity for projects, posting project_list=true and reading
        // pc_id, pc_code and pc_name.
        final String url = AppInfo.PRE_URL + "jqx_api_getdata.php";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, response -> {

            try {

                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    String id = jsonObject.getString("pc_id");
                    String code = jsonObject.getString("pc_code");
                    String name = jsonObject.getString("pc_name");

                    Project model = new Project();
                    model.setId(id);
                    model.setCode(code);
                    model.setName(name);

                    projects.add(model);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            AutoProjectAdapter adapter = new AutoProjectAdapter(getContext(), R.layout.row_autoproject, projects);
            aProject1.setAdapter(adapter);
            aProject2.setAdapter(adapter);
            aProject3.setAdapter(adapter);
            aProject4.setAdapter(adapter);
            aProject5.setAdapter(adapter);

            aProject1.setOnItemClickListener((parent, view, position, id) ->
                    choose_idproject1 = projects.get(position).getId());

            aProject2.setOnItemClickListener((parent, view, position, id) ->
                    choose_idproject2 = projects.get(position).getId());

            aProject3.setOnItemClickListener((parent, view, position, id) ->
                    choose_idproject3 = projects.get(position).getId());

            aProject4.setOnItemClickListener((parent, view, position, id) ->
                    choose_idproject4 = projects.get(position).getId());

            aProject5.setOnItemClickListener((parent, view, position, id) ->
                    choose_idproject5 = projects.get(position).getId());

        }, this::errorResponse) {

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<>();
                params.put("project_list", "true");

                return params;

            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };

        getRequestQueue().add(strReq);

    }

    //getlist auto complete
    private void volleyGETListSPV() {

        // Posts spv_list=true; each reply item has an id and a name.
        final String url = AppInfo.PRE_URL + "jqx_api_getdata.php";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, response -> {

            try {

                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");

                    SPV model = new SPV();
                    model.setId(id);
                    model.setName(name);

                    spvs.add(model);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            AutoSpvAdapter adapter = new AutoSpvAdapter(getContext(), R.layout.row_auto, spvs);
            aSPVName.setAdapter(adapter);

            aSPVName.setOnItemClickListener((parent, view, position, id) -> {

                SPV spv = spvs.get(position);
                // tvSPVId (tvSPVIdEdit while the edit dialog is open) carries the chosen id to
                // volleyAddMonthly (volleyEDITMonthly); the name field only holds the display text.
                (dialogEdit != null && dialogEdit.isShowing() ? tvSPVIdEdit : tvSPVId).setText(spv.getId());

            });

        }, this::errorResponse) {

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<>();
                params.put("spv_list", "true");

                return params;

            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Returns the error unchanged, so errorResponse sees the original Volley error
                // type.
                return volleyError;
            }
        };
        getRequestQueue().add(strReq);

    }

    private void volleyGETListHOD() {

        final String url = AppInfo.PRE_URL + "jqx_api_getdata.php";

        // Turns the progress bar on while the dialog loads; the add and edit dialogs hide it on
        // cancel, and errorResponse hides it for the error types it knows.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST, url, response -> {

            if (response.equalsIgnoreCase(null)) {
                progressBar.setVisibility(View.GONE);
            }

            try {

                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");

                    HOD model = new HOD();
                    model.setId(id);
                    model.setName(name);

                    hods.add(model);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            AutoHODAdapter adapter = new AutoHODAdapter(getContext(), R.layout.row_auto, hods);
            aHODName.setAdapter(adapter);

            aHODName.setOnItemClickListener((parent, view, position, id) -> {

                HOD hod = hods.get(position);
                // tvHODId (tvHODIdEdit while editing) carries the chosen id in the same way.
                (dialogEdit != null && dialogEdit.isShowing() ? tvHODIdEdit : tvHODId).setText(hod.getId());

            });

        }, this::errorResponse) {

            @Override
            protected Map<String, String> getParams() {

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
        getRequestQueue().add(strReq);

    }

    private void volleyAddMonthly() {

        // Shows progress until the reply; the success handler hides it first, and errorResponse
        // hides it for known errors.
        showProgress();
        final String url = AppInfo.PRE_URL + "save_projectallocation.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                response -> {

                    hideProgress();
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // An empty "pesan" means the record was saved. A non-empty one is the
                        // server's message and is shown inside the add dialog, which stays open
                        // for correction.
                        String error_message = jObj.getString("pesan");

                        if (error_message.length() <= 0) {

                            // Closes the add dialog and the month/year picker behind it, then
                            // reloads from page 1 so the new record appears.
                            dialogAdd.dismiss();
                            dialogMonyear.dismiss();
                            setDataRefresh();
                            Snackbar.make(rootView, AppInfo.successful_add, Snackbar.LENGTH_LONG).show();

                        } else {

                            Snackbar.make(dialogAddView, error_message, Snackbar.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                this::errorResponse) {

            @Override
            protected Map<String, String> getParams() {

                // getParams runs when Volley builds the request body, so the values below are read
                // at send time.
                HashMap<String, String> params = new HashMap<>();

                String year = split_year;
                String month = split_month;
                // Ids come from the hidden TextViews set by the SPV and HOD suggestion clicks;
                // they are empty if the user typed a name without picking one.
                String spv_id = tvSPVId.getText().toString();
                String hod_id = tvHODId.getText().toString();

                // Rows hidden at send time go out as "-" even if an id was chosen before the row
                // was removed. paramsProjectId and paramsActivityId then fill any remaining empty
                // id with "-".
                if (!lProject2.isShown()) {

                    choose_idproject2 = "-";
                    choose_idactivity2 = "-";

                }

                if (!lProject3.isShown()) {

                    choose_idproject3 = "-";
                    choose_idactivity3 = "-";

                }

                if (!lProject4.isShown()) {

                    choose_idproject4 = "-";
                    choose_idactivity4 = "-";

                }

                if (!lProject5.isShown()) {

                    choose_idproject5 = "-";
                    choose_idactivity5 = "-";

                }

                params.put("eid", eid);
                params.put("accountrole", AppInfo.role);
                params.put("e_name", AppInfo.employee_name);
                paramsProjectId();
                paramsActivityId();
                params.put("year", year);
                // split_month holds the English month name, which paramsMonth turns into a
                // two-digit "month", so "March" becomes "03".
                paramsMonth(params, month);
                params.put("maapprover_one", spv_id);
                params.put("maapprover_two", hod_id);

                params.put("pc_id1", choose_idproject1);
                params.put("pc_id2", choose_idproject2);
                params.put("pc_id3", choose_idproject3);
                params.put("pc_id4", choose_idproject4);
                params.put("pc_id5", choose_idproject5);

                params.put("ac_id1", choose_idactivity1);
                params.put("ac_id2", choose_idactivity2);
                params.put("ac_id3", choose_idactivity3);
                params.put("ac_id4", choose_idactivity4);
                params.put("ac_id5", choose_idactivity5);

                // Percentages are sent as typed, including empty text for hidden or unfilled rows;
                // nothing here checks that they add up.
                params.put("percentage1", etPercentage1.getText().toString());
                params.put("percentage2", etPercentage2.getText().toString());
                params.put("percentage3", etPercentage3.getText().toString());
                params.put("percentage4", etPercentage4.getText().toString());
                params.put("percentage5", etPercentage5.getText().toString());

                return params;

            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        getRequestQueue().add(postRequest);

    }

    private void volleyEDITMonthly() {

        showProgress();
        final String url = AppInfo.PRE_URL + "save_projectallocation.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                response -> {

                    hideProgress();
                    try {
                        JSONObject jObj = new JSONObject(response);

                        // This reply is judged by "connerror": empty means saved and the dialog
                        // closes, while any other value leaves the dialog open with no message. A
                        // reply without that key throws JSONException, which is only printed.
                        String connError = jObj.getString("connerror");

                        if (connError.length() <= 0) {

                            dialogEdit.dismiss();
                            setDataRefresh();
                            Snackbar.make(rootView, AppInfo.successful_update, Snackbar.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                this::errorResponse) {

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<>();

                // Ids come from the edit dialog's own hidden views, prefilled from the record and
                // overwritten by a new pick.
                String spv_id = tvSPVIdEdit.getText().toString();
                String hod_id = tvHODIdEdit.getText().toString();

                String percentage1 = etPercentage1.getText().toString();
                String percentage2 = etPercentage2.getText().toString();
                String percentage3 = etPercentage3.getText().toString();
                String percentage4 = etPercentage4.getText().toString();
                String percentage5 = etPercentage5.getText().toString();

                paramsProjectId();
                paramsActivityId();

                params.put("eid", eid);
                params.put("accountrole", AppInfo.role);
                params.put("e_name", AppInfo.employee_name);
                // The record's own month and year are sent; a_month must be a full English month
                // name for paramsMonth to add "month".
                params.put("year", a_year);
                paramsMonth(params, a_month);

                params.put("maapprover_one", spv_id);
                params.put("maapprover_two", hod_id);

                params.put("pc_id1", choose_idproject1);
                params.put("pc_id2", choose_idproject2);
                params.put("pc_id3", choose_idproject3);
                params.put("pc_id4", choose_idproject4);
                params.put("pc_id5", choose_idproject5);

                params.put("ac_id1", choose_idactivity1);
                params.put("ac_id2", choose_idactivity2);
                params.put("ac_id3", choose_idactivity3);
                params.put("ac_id4", choose_idactivity4);
                params.put("ac_id5", choose_idactivity5);

                params.put("percentage1", percentage1);
                params.put("percentage2", percentage2);
                params.put("percentage3", percentage3);
                params.put("percentage4", percentage4);
                params.put("percentage5", percentage5);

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

        getRequestQueue().add(postRequest);

    }

    private void volleyCHECKData() {

        final String url = AppInfo.PRE_URL + "jqx_api_getdata.php";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, response -> {

            // Clears the progress bar; the picker dialog stays open whatever the answer.
            hideProgress();

            try {
                JSONArray jArr = new JSONArray(response);

                for (int i = 0; i < jArr.length(); i++) {

                    JSONObject jObj = (JSONObject) jArr.get(i);

                    // Each flag is compared as the text "true" or "false". Only not submitted,
                    // month passed and fully approved opens the add dialog; the three other listed
                    // combinations show a toast, and any other combination does nothing.
                    String already_submit = jObj.getString("already_submit");
                    String pass_month = jObj.getString("pass_month");
                    String full_approve = jObj.getString("full_approved");

                    if (already_submit.equals("true") && pass_month.equals("true") && full_approve.equals("true")) {

                        Toast.makeText(mActivity, "Already Submit", Toast.LENGTH_SHORT).show();


                    } else if (already_submit.equals("false") && pass_month.equals("false") && full_approve.equals("false")) {

                        Toast.makeText(mActivity, "Selected month & year is not pass yet", Toast.LENGTH_SHORT).show();

                    } else if (already_submit.equals("false") && pass_month.equals("true") && full_approve.equals("false")) {

                        Toast.makeText(mActivity, "Selected month & year is already pass but there are any pending approval", Toast.LENGTH_SHORT).show();

                    } else if (already_submit.equals("false") && pass_month.equals("true") && full_approve.equals("true")) {

                        dialogAddMonthly();

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, this::errorResponse) {

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<>();


                params.put("eid", eid);
                params.put("accountrole", AppInfo.role);
                // Sends the class type and check_ma=true, with the month as the English name from
                // split_month rather than a number.
                params.put("classtype", AppInfo.classtype);
                params.put("check_ma", "true");

                params.put("month", split_month);
                params.put("year", split_year);

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        getRequestQueue().add(strReq);

    }

    //----------------------------------------------------------------------------------parse----------------------------------------------------------------------------------//

    private void parseJSON(String response) {

        try {

            // The reply is an array of objects whose "Rows" value is read as a string and parsed
            // again into the array of rows.
            JSONArray mainObject = new JSONArray(response);

            for (int i = 0; i < mainObject.length(); i++) {

                JSONObject jObj = (JSONObject) mainObject.get(i);

                // get rows from table data
                String getRows = jObj.getString("Rows");

                JSONArray jArr = new JSONArray(getRows);

                if (jArr.length() == 0) {

                    // page has already been advanced when this runs, so 2 means the first page
                    // came back empty and the no-data text replaces the list. An empty later page
                    // only marks the end of the data and leaves the list visible.
                    if (page == 2) {

                        tvNoData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);

                    } else {

                        listView.setVisibility(View.VISIBLE);

                    }

                } else {

                    listView.setVisibility(View.VISIBLE);

                }


                for (int g = 0; g < jArr.length(); g++) {

                    JSONObject jObject = (JSONObject) jArr.get(g);
                    Monthly model = new Monthly();

                    // col1, col2 and col3 carry the submitter name, month and year, as the setters
                    // below show.
                    String col1 = jObject.getString("col1");
                    String col2 = jObject.getString("col2");
                    String col3 = jObject.getString("col3");

                    String remarkspv = jObject.getString("app_one_remark");
                    String remarkhod = jObject.getString("app_two_remark");
                    String totalpercentage = jObject.getString("totalpercentage");
                    String name_spv = jObject.getString("app_one");
                    String status_spv = jObject.getString("app_one_status");
                    String id_spv = jObject.getString("app_1_id");
                    String name_hod = jObject.getString("app_two");
                    String status_hod = jObject.getString("app_two_status");
                    String id_hod = jObject.getString("app_2_id");
                    String nik = jObject.getString("nik");
                    String download = jObject.getString("link_download");

                    // pa1 to pa5 each hold either JSON text for one project/activity allocation or
                    // the text "null", which getString returns for a JSON null. A "null" slot
                    // leaves that row's model fields unset.
                    String pa1 = jObject.getString("pa1");
                    if (!pa1.equalsIgnoreCase("null")) {
                        JSONObject jObject1 = new JSONObject(pa1);
                        String projectName1 = jObject1.getString("pc_name");
                        String activityName1 = jObject1.getString("ac_name");
                        String percentage1 = jObject1.getString("percentage");
                        String id_project1 = jObject1.getString("pc_id");
                        String id_activity1 = jObject1.getString("ac_id");

                        model.setM_project1(projectName1);
                        model.setM_activity1(activityName1);
                        model.setM_percentage1(percentage1);
                        model.setProjectId1(id_project1);
                        model.setActivityId1(id_activity1);
                    }

                    String pa2 = jObject.getString("pa2");
                    if (!pa2.equalsIgnoreCase("null")) {
                        JSONObject jObject1 = new JSONObject(pa2);
                        String projectName2 = jObject1.getString("pc_name");
                        String activityName2 = jObject1.getString("ac_name");
                        String percentage2 = jObject1.getString("percentage");
                        String id_project2 = jObject1.getString("pc_id");
                        String id_activity2 = jObject1.getString("ac_id");

                        model.setM_project2(projectName2);
                        model.setM_activity2(activityName2);
                        model.setM_percentage2(percentage2);
                        model.setProjectId2(id_project2);
                        model.setActivityId2(id_activity2);
                    }

                    String pa3 = jObject.getString("pa3");
                    if (!pa3.equalsIgnoreCase("null")) {
                        JSONObject jObject1 = new JSONObject(pa3);
                        String projectName3 = jObject1.getString("pc_name");
                        String activityName3 = jObject1.getString("ac_name");
                        String percentage3 = jObject1.getString("percentage");
                        String id_project3 = jObject1.getString("pc_id");
                        String id_activity3 = jObject1.getString("ac_id");

                        model.setM_project3(projectName3);
                        model.setM_activity3(activityName3);
                        model.setM_percentage3(percentage3);
                        model.setProjectId3(id_project3);
                        model.setActivityId3(id_activity3);
                    }

                    String pa4 = jObject.getString("pa4");
                    if (!pa4.equalsIgnoreCase("null")) {
                        JSONObject jObject1 = new JSONObject(pa4);
                        String projectName4 = jObject1.getString("pc_name");
                        String activityName4 = jObject1.getString("ac_name");
                        String percentage4 = jObject1.getString("percentage");
                        String id_project4 = jObject1.getString("pc_id");
                        String id_activity4 = jObject1.getString("ac_id");

                        model.setM_project4(projectName4);
                        model.setM_activity4(activityName4);
                        model.setM_percentage4(percentage4);
                        model.setProjectId4(id_project4);
                        model.setActivityId4(id_activity4);
                    }

                    String pa5 = jObject.getString("pa5");
                    if (!pa5.equalsIgnoreCase("null")) {
                        JSONObject jObject1 = new JSONObject(pa5);
                        String projectName5 = jObject1.getString("pc_name");
                        String activityName5 = jObject1.getString("ac_name");
                        String percentage5 = jObject1.getString("percentage");
                        String id_project5 = jObject1.getString("pc_id");
                        String id_activity5 = jObject1.getString("ac_id");

                        model.setM_project5(projectName5);
                        model.setM_activity5(activityName5);
                        model.setM_percentage5(percentage5);
                        model.setProjectId5(id_project5);
                        model.setActivityId5(id_activity5);
                    }

                    // Row flags come from the local role, not the reply: only role "2" gets "yes"
                    // for delete, which onItemClick uses to allow editing, and roles "1" and "2"
                    // get "yes" for download.
                    String deleteBtn;
                    String downloadBtn;

                    if (AppInfo.role.equalsIgnoreCase("2")) {
                        deleteBtn = "yes";
                    } else {
                        deleteBtn = "no";
                    }

                    if (AppInfo.role.equalsIgnoreCase("1") || AppInfo.role.equalsIgnoreCase("2")) {
                        downloadBtn = "yes";
                    } else {
                        downloadBtn = "no";
                    }

                    model.setDelete(deleteBtn);
                    model.setM_statusdownload(downloadBtn);
                    model.setM_nik(nik);
                    model.setM_download(download);
                    model.setName(col1);
                    model.setM_mon(col2);
                    model.setM_year(col3);
                    model.setM_totalpercentage(totalpercentage);
                    model.setStatuson_spv(remarkspv);
                    model.setStatus_spv(status_spv);
                    model.setName_spv(name_spv);
                    model.setId_spv(id_spv);
                    model.setStatuson_hod(remarkhod);
                    model.setStatus_hod(status_hod);
                    model.setName_hod(name_hod);
                    model.setId_hod(id_hod);

                    // Any missing key above throws JSONException and ends the whole parse; rows
                    // already added stay in the list.
                    monthlies.add(model);

                    if (isScrolled) {
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        isScrolled = true;
                    } else {
                        // The adapter is notified after each added row, so the list grows row by
                        // row.
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Full reload with the current sort and filter: resets paging, hides the empty message, clears
     * the rows at once and fetches page 1 behind the progress bar. Sort choices, filter apply and
     * filter clear all use it.
     */
    private void setData() {

        isScrolled = false;
        hideNoData();
        page = 1;
        monthlies.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        retrofitLoadMonthly();

    }

    /**
     * Same reset as setData, used after a successful add or edit.
     */
    private void setDataRefresh() {

        isScrolled = false;
        hideNoData();
        page = 1;
        monthlies.clear();
        // As in setData, the adapter is told at once, so the old rows disappear while the reload
        // runs.
        adapter.notifyDataSetChanged();
        showProgress();
        retrofitLoadMonthly();

    }

    private void sortNameAsc() {

        // The unused key becomes "" rather than null, so paramsSort sends it empty and
        // dialogOpenSort can call equals on both keys.
        s_namesort = "ASC";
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

    /**
     * A key that is null before any sort is picked is sent as ""; otherwise "ASC", "DESC" or ""
     * goes out as order_employee or order_date.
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

    private void paramsFilter(HashMap<String, String> params) {

        String id = choosefilter_id;
        String date = newDate;

        // A null id sends an empty filter_employee; the "" set by resetFilter ends up the same.
        if (id == null) {
            params.put("filter_employee", "");
        } else {
            params.put("filter_employee", id);
        }

        // Both null and "1900-01-01", the form applyFilter stores when no date was picked, send an
        // empty filter_date.
        if (date != null && !date.equals("1900-01-01")) {
            params.put("filter_date", date);
        } else {
            params.put("filter_date", "");
        }

        // Month and year are cached by setMonthYear, the month as two digits.
        if (cache_month == null) {
            params.put("filter_month", "");
        } else {
            params.put("filter_month", cache_month);
        }

        if (cache_year == null) {
            params.put("filter_year", "");
        } else {
            params.put("filter_year", cache_year);
        }


        if (cache_status_spv == null) {
            params.put("filter_status_spv", "");
        } else {

            // Status text maps to a code: "Waiting approval" to "1", "Rejected" to "0", "Approved"
            // to "2". Any other text, such as a value typed into the field, adds no
            // filter_status_spv key at all.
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
            // Same mapping and same missing-key case for the HOD status.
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
     * Replaces null or empty project ids with "-" in the fields themselves, so a null
     * choose_idproject3 is sent as "-" and stays "-" for later sends until a dialog or item click
     * sets it again.
     */
    private void paramsProjectId() {

        if (TextUtils.isEmpty(choose_idproject1)) {
            choose_idproject1 = "-";
        }

        if (TextUtils.isEmpty(choose_idproject2)) {
            choose_idproject2 = "-";
        }

        if (TextUtils.isEmpty(choose_idproject3)) {
            choose_idproject3 = "-";
        }

        if (TextUtils.isEmpty(choose_idproject4)) {
            choose_idproject4 = "-";
        }

        if (TextUtils.isEmpty(choose_idproject5)) {
            choose_idproject5 = "-";
        }

    }

    /**
     * Same rule for the five activity ids.
     */
    private void paramsActivityId() {

        if (TextUtils.isEmpty(choose_idactivity1)) {
            choose_idactivity1 = "-";
        }

        if (TextUtils.isEmpty(choose_idactivity2)) {
            choose_idactivity2 = "-";
        }

        if (TextUtils.isEmpty(choose_idactivity3)) {
            choose_idactivity3 = "-";
        }

        if (TextUtils.isEmpty(choose_idactivity4)) {
            choose_idactivity4 = "-";
        }

        if (TextUtils.isEmpty(choose_idactivity5)) {
            choose_idactivity5 = "-";
        }

    }

    /**
     * Only an exact, case-sensitive English full month name adds "month": "September" gives "09".
     * Any other text, including an abbreviation, adds no "month" key; month must not be null.
     */
    private void paramsMonth(HashMap<String, String> params, String month) {

        if (month.equals("January")) {
            params.put("month", "01");
        }

        if (month.equals("February")) {
            params.put("month", "02");
        }

        if (month.equals("March")) {
            params.put("month", "03");
        }

        if (month.equals("April")) {
            params.put("month", "04");
        }

        if (month.equals("May")) {
            params.put("month", "05");
        }

        if (month.equals("June")) {
            params.put("month", "06");
        }

        if (month.equals("July")) {
            params.put("month", "07");
        }

        if (month.equals("August")) {
            params.put("month", "08");
        }

        if (month.equals("September")) {
            params.put("month", "09");
        }

        if (month.equals("October")) {
            params.put("month", "10");
        }

        if (month.equals("November")) {
            params.put("month", "11");
        }

        if (month.equals("December")) {
            params.put("month", "12");
        }

    }

    /**
     * Shows a toast for the listed Volley error types and hides the progress bar for them; any
     * other VolleyError type falls through with no toast and no change to the progress bar.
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

            Toast.makeText(getActivity(), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void showProgress() {
        // progressBar is null until onCreateView, so the check covers calls made before the view
        // exists.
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

    @Override
    public void showSwipeProgress() {
        // Spinner of the pull-to-refresh layout; the list callbacks turn it off after every
        // response or failure.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideSwipeProgress() {
        swipeRefresh.setRefreshing(false);
    }
}
