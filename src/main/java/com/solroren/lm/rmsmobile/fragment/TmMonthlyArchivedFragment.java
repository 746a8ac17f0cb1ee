/*
 * Lists archived monthly project-allocation records page by page and lets a row be viewed or, when
 * allowed, edited and resubmitted. retrofitLoadMonthly posts the page with date-range, sort and
 * filter parameters, and parseJSON appends the returned rows to monthlies, the list adapter's
 * data. Sort, filter, date-range and clear actions only change fields and then call setData, which
 * empties the list and reloads from page 1; scrolling to the end fetches the next page. A row tap
 * copies the record into the a_* and choose_id* fields, which the view and edit dialogs show and
 * the save requests send, so the form dialogs share those fields and widgets.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.savvi.rangedatepicker.CalendarPickerView;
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

public class TmMonthlyArchivedFragment extends
        Fragment implements
        DatePickerDialog.OnDateSetListener,
        ButtonDowloadInt, BasicView {

    private String TAG = TmMonthlyArchivedFragment.class.getSimpleName();

    /**
     * Host activity cached in onAttach and used as the Context for dialogs, toasts, preferences,
     * typefaces and the Volley queue, so all of those calls expect the fragment to be attached.
     */
    private AppCompatActivity mActivity;
    /**
     * Shared Volley queue, made on demand by getRequestQueue and stopped and dropped in
     * onDestroyView, so the first request after a view rebuild creates a fresh one.
     */
    private RequestQueue requestQueue;
    /**
     * rootView anchors the list-level Snackbars; dialogAddView is the add form's inflated layout,
     * kept so volleyAddMonthly can show the server's message inside that form.
     */
    private View rootView, dialogAddView;
    /**
     * Each field holds the latest dialog of its kind; dismiss and cancel calls in the listeners
     * and request callbacks act on that instance, and whether dialogEdit is showing decides which
     * hidden id view the SPV and HOD pickers write to.
     */
    private AlertDialog dialogSort, dialogFilter, dialogAdd, dialogOpen, dialogEdit, dialogMonyear;

    /**
     * Add button; onCreateView hides it and hideFloatAdd can only hide it, so it stays hidden in
     * this list.
     */
    @BindView(R.id.floatAdd)
    FloatingActionButton floatAdd;

    @BindView(R.id.linearSort)
    LinearLayout linearSort;

    /**
     * Tapping it opens the filter dialog through doFilter.
     */
    @BindView(R.id.linearFilter)
    LinearLayout linearFilter;

    /**
     * Tapping it opens the range calendar through chooseDateRange.
     */
    @BindView(R.id.linearDatePicker)
    LinearLayout linearDatePicker;

    /**
     * Filter icon: turnOnFilter swaps in the coloured drawable when a filter is applied, and
     * resetFilter restores the plain one.
     */
    @BindView(R.id.ivFilter)
    ImageView ivFilter;

    /**
     * Shown by showNodata when the first page comes back empty, and hidden again by hideNoData at
     * the start of each setData reload.
     */
    @BindView(R.id.tvNoData)
    TextView tvNoData;

    /**
     * Visible only between applying a filter and clearing it; turnOnFilter reads its visibility to
     * colour the filter icon, and tapping it runs the resetFilter handler.
     */
    @BindView(R.id.tvClear)
    TextView tvClear;

    /**
     * Sort icon, turned green by turnOnSort once any sort order has been chosen.
     */
    @BindView(R.id.ivSort)
    ImageView ivSort;

    /**
     * tvFrom and tvTo show the active date range as "dd MMM yyyy", first from preferences in
     * setTextDateRange, then from the range calendar.
     */
    @BindView(R.id.tvFrom)
    TextView tvFrom;

    @BindView(R.id.tvTo)
    TextView tvTo;

    /**
     * Load-more row, shown only for the short span in updateItems between the scroll reaching the
     * end and the next page request being queued.
     */
    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;

    @BindView(R.id.viewLine)
    View viewLine;

    /**
     * listView, progressBar and swipeRefresh are looked up by id in onCreateView rather than bound
     * by ButterKnife; progressBar is shared by the list load and by every form request.
     */
    private ListView listView;
    private MonthlyAdapter adapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list of the MonthlyAdapter: parseJSON appends to it, setData and the swipe refresh
     * clear it, and the list's click positions index straight into it.
     */
    private List<Monthly> monthlies;
    /**
     * SPV and HOD choices for the add and edit forms; both are cleared when either form opens and
     * refilled by their list requests, and the pickers read ids from them by position.
     */
    private ArrayList<SPV> spvs;
    private ArrayList<HOD> hods;
    /**
     * Project and activity choices filled by volleyGETListProject and volleyGETListActivity; each
     * response appends, and the five project or activity pickers read ids from them by position.
     */
    private ArrayList<Project> projects;
    private ArrayList<ActivityModel> activities;
    /**
     * Names matching the current search text in namePickerFilter, rebuilt on every keystroke and
     * read by that dialog's item click listener.
     */
    private ArrayList<Employee> temps;

    /**
     * Form widgets reassigned each time the add, edit or view dialog is inflated, so they refer to
     * the most recently opened form; the request builders and list callbacks read whatever they
     * point at when they run.
     */
    private AutoCompleteTextView aSPVName, aHODName, aProject1, aProject2,
            aProject3, aProject4, aProject5, aActivity1, aActivity2, aActivity3, aActivity4, aActivity5,
            atvSPVStatus, atvHODStatus;
    /**
     * Tick icons reassigned by both the sort and the filter dialog, so they belong to whichever of
     * the two was opened last; imageOK is the filter dialog's confirm button.
     */
    private ImageView check1, check2, check3, check4, imageOK;
    /**
     * tvSPVId and tvHODId are the add form's hidden id holders and the Edit pair the edit form's;
     * tvDatePick and tvNamePick hold the filter dialog's picks as text.
     */
    private TextView tvHODId, tvSPVId, tvHODIdEdit, tvSPVIdEdit, tvDatePick, tvNamePick;
    /**
     * Total and per-row percentage fields of the current form, sent as typed; an empty field is
     * sent as an empty string.
     */
    private EditText etTotalPercentage, etPercentage1, etPercentage2, etPercentage3, etPercentage4, etPercentage5;
    /**
     * Optional project rows 2 to 5; in volleyAddMonthly their visibility decides whether a row's
     * ids are sent or replaced by "-".
     */
    private LinearLayout lProject2, lProject3, lProject4, lProject5;
    /**
     * Cross-method state: date_take holds the picked month as "<full month name> <year>" and
     * split_* its parts; s_* the sort order; choosefilter_* and newDate the employee and date
     * filters; cache_* the filter dialog's last picks; a_* the tapped row; choose_id* the ids to
     * send; convert* and param_convert* the chosen range for labels and for requests.
     */
    private String date_take, eid, s_namesort, s_datesort, choosefilter_name, choosefilter_id, cache_name, cache_date, cache_status_spv,
            cache_status_hod, newDate, a_year, a_month, a_submitby, a_spvid, a_spvname, a_spvstatus, a_spvremark, a_hodname, a_hodstatus,
            a_hodremark, a_project1, a_project2, a_project3, a_project4, a_project5, a_activity1, a_activity2, a_activity3, a_activity4,
            a_activity5, a_percentage1, a_percentage2, a_percentage3, a_percentage4, a_percentage5, a_totalpercent, a_hodid,
            split_year, split_month, choose_idproject1, choose_idproject2, choose_idproject3, choose_idproject4, choose_idproject5,
            choose_idactivity1, choose_idactivity2, choose_idactivity3, choose_idactivity4, choose_idactivity5,
            convertStart, convertEnd, param_convertStart, param_convertEnd;

    /**
     * Next page to request: starts at 1, is reset to 1 by setData, the swipe refresh and
     * refreshFragment, and goes up by one on each list response that has a body.
     */
    private int page = 1;
    private boolean isScrolled = false;

    /**
     * Stores the host for later Context use; the cast throws ClassCastException if the host is not
     * an AppCompatActivity.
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
     * Builds the list screen: binds views, loads user details, attaches the adapter, starts the
     * first page load and wires every button and list listener.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_monthly, container, false);
        rootView = view;
        // ButterKnife.bind must run before any @BindView field below is touched, or those fields
        // are still null.
        ButterKnife.bind(this, rootView);

        listView = (ListView) rootView.findViewById(R.id.listview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);

        // The lists are recreated on every view creation, so the detach and attach in
        // refreshFragment starts from empty lists.
        monthlies = new ArrayList<>();
        spvs = new ArrayList<>();
        hods = new ArrayList<>();
        projects = new ArrayList<>();
        activities = new ArrayList<>();

        // Must run before the first load: retrofitLoadMonthly sends eid and AppInfo.role,
        // paramsDate falls back on the preference range, and parseJSON reads the role for each
        // row's flags.
        getSharedUserDetail();

        // The adapter is given monthlies, and later code changes that list and calls
        // notifyDataSetChanged instead of building a new adapter.
        adapter = new MonthlyAdapter(mActivity, monthlies);
        listView.setAdapter(adapter);
        // Hands this fragment to the adapter as its ButtonDowloadInt, whose
        // onDownloadClickListener opens a row's download link.
        adapter.downloadMonthly(this);

        floatAdd.setVisibility(View.GONE);

        // Start with the no-data text, the load-more row and the clear-filter link hidden; later
        // responses and filter actions reveal them.
        tvNoData.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);
        tvClear.setVisibility(View.GONE);

        // The spinner stays until retrofitLoadMonthly's callback hides it on response or on
        // failure.
        showProgress();
        retrofitLoadMonthly();

        // Paging listener: stopping at the end of the list requests the next page.
        implementScrollListener();

        // Methods
        doSwipe(); // swipe refresh
        // These only attach listeners; nothing is loaded until the user acts on them.
        doSort();
        doFilter();
        resetFilter();
        hideFloatAdd();
        onItemClick();
        // setTextDateRange depends on the range strings getSharedUserDetail has just stored in
        // AppInfo.
        setTextDateRange();
        chooseDateRange();

        return view;

    }

    /**
     * Stops the shared Volley queue so its pending requests are not dispatched after the view is
     * gone, and drops it so getRequestQueue builds a new one for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Creates the queue on first use with the activity context; every Volley request in this
     * fragment goes through it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mActivity);
        }
        return requestQueue;
    }

    /**
     * Opens the link in whatever app handles ACTION_VIEW for it, such as a browser for a web
     * address.
     */
    @Override
    public void onDownloadClickListener(String downloadLink) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink)));
    }

    /**
     * Turns a zero-based month and a year into "<full month name> <year>" in date_take; dayOfMonth
     * and the picker view are not used, which is why dialogPickMonthYear can pass null and 0.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // Calendar months start at 0, so the stored month is one higher: monthOfYear 2 becomes 3.
        int x = monthOfYear;
        x++;

        String v = "" + x;
        // Pads single digits so "MM yyyy" sees two digits: 3 becomes "03", while 11 stays "11".
        if (x < 10) {
            v = "0" + v;
        }
        date_take = v + " " + year;

        // Neither format names a locale, so the output month name follows the device's default
        // locale.
        SimpleDateFormat fmt = new SimpleDateFormat("MM yyyy");
        SimpleDateFormat fmtOut = new SimpleDateFormat("MMMM yyyy");

        Date date = null;
        try {
            date = fmt.parse(date_take);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date_take = fmtOut.format(date);
    }

    /**
     * Shows month and year wheels; confirming stores the choice through onDateSet, splits it into
     * split_month and split_year and asks volleyCHECKData whether a record may be added for that
     * month.
     */
    private void dialogPickMonthYear() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity, R.style.ActionThemeDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_month_picker, null);

        final NumberPicker numberPicker, yearPicker;
        ImageView imageCheck, imageCross;
        numberPicker = (NumberPicker) dialogView.findViewById(R.id.picker_month);
        yearPicker = (NumberPicker) dialogView.findViewById(R.id.picker_year);
        imageCheck = (ImageView) dialogView.findViewById(R.id.imageCheck);
        imageCross = (ImageView) dialogView.findViewById(R.id.imageCross);

        Calendar calendar = Calendar.getInstance();

        // Both wheels use the bold font bundled in the app's assets.
        Typeface typeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Ubuntu-B.ttf");
        numberPicker.setTypeface(typeface);
        yearPicker.setTypeface(typeface);

        // The wheel's value is an index into AppInfo.Months, running from 0 to length - 1 and
        // wrapping around, so it is the zero-based month onDateSet expects.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(AppInfo.Months.length - 1);
        numberPicker.setWrapSelectorWheel(true);
        numberPicker.setDisplayedValues(AppInfo.Months);
        // Calendar.MONTH is zero-based too, so the wheel opens on the current month.
        numberPicker.setValue(calendar.get(Calendar.MONTH));
        // The formatter gives each index the same label as the displayed values, read from
        // AppInfo.Months.
        numberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int index) {
                return AppInfo.Months[index];
            }
        });

        int year = calendar.get(Calendar.YEAR);

        // The year wheel opens on the current year, between a fixed lower bound and
        // AppInfo.MAX_YEAR.
        yearPicker.setMinValue(1994);
        yearPicker.setMaxValue(AppInfo.MAX_YEAR);
        yearPicker.setValue(year);

        dialogBuilder.setView(dialogView);
        // Kept in dialogMonyear so a successful add in volleyAddMonthly can close this dialog as
        // well.
        dialogMonyear = dialogBuilder.create();
        dialogMonyear.show();


        imageCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The month wheel's value goes in as monthOfYear and 0 as the unused day.
                onDateSet(null, yearPicker.getValue(), numberPicker.getValue(), 0);

                // After onDateSet, date_take has the form "<full month name> <year>". Splitting on
                // whitespace gives the month name and the year, so split_month holds a month name,
                // not a number: the check request sends it as it is, the add request as its number.
                String[] splitter = date_take.split("\\s+");

                split_month = splitter[0];
                split_year = splitter[1];

                // The add form opens only from this request's response, after the server has
                // checked the month.
                volleyCHECKData();
            }
        });

        imageCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMonyear.cancel();
            }
        });
    }



    /**
     * Hides the no-data text only if it is currently shown; setData calls it before each reload.
     */
    private void hideNoData() {
        if (tvNoData.isShown()) {
            tvNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the add button for any role other than "2"; for role "2" its visibility is left as it
     * is.
     */
    private void hideFloatAdd() {
        if (!AppInfo.role.equalsIgnoreCase("2")) {
            floatAdd.setVisibility(View.GONE);
        }
    }


    /**
     * Wires the date-range strip to the range calendar dialog.
     */
    private void chooseDateRange() {
        linearDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOpenDateRange();
            }
        });
    }

    /**
     * Reads the default range stored as yyyy-MM-dd in AppInfo.lg_range_from and lg_range_to and
     * shows it in tvFrom and tvTo as "dd MMM yyyy".
     */
    private void setTextDateRange() {

        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat inFormat = new SimpleDateFormat("dd MMM yyyy");

        Date dateFrom = null;
        Date dateTo = null;

        try {
            dateFrom = outFormat.parse(AppInfo.lg_range_from);
            dateTo = outFormat.parse(AppInfo.lg_range_to);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String attach_dateFrom = inFormat.format(dateFrom);
        String attach_dateTo = inFormat.format(dateTo);
        tvFrom.setText(attach_dateFrom);
        tvTo.setText(attach_dateTo);
    }

    /**
     * Opens a range calendar reaching ten years either side of now with today selected; confirming
     * makes the first and last selected days the new range, shows them, drops the employee and
     * date filters from the request and reloads from page 1.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void dialogOpenDateRange() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_calendar, null);

        ImageView buttonOK, buttonCross;
        buttonOK = (ImageView) dialogView.findViewById(R.id.buttonOK);
        buttonCross = (ImageView) dialogView.findViewById(R.id.buttonCross);

        // Calendar bounds: ten years ahead of and ten years behind the current moment.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 10);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -10);

        final CalendarPickerView dialogView2 = (CalendarPickerView) dialogView.findViewById(R.id.calendar_view);

        // Days highlighted on the calendar, parsed from fixed strings; a parse failure is only
        // logged and leaves the list as far as it got.
        ArrayList<java.util.Date> arrayList = new ArrayList<>();

        try {

            java.text.DateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy");
            String strdate = "22-2-2018";
            String strdate2 = "26-2-2018";

            java.util.Date newDate = simpleDate.parse(strdate);
            java.util.Date newDate2 = simpleDate.parse(strdate2);

            arrayList.add(newDate);
            arrayList.add(newDate2);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        java.util.Date today = new java.util.Date();

        // RANGE mode lets a span of days be selected; the month headings use the default locale.
        dialogView2.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDate(today)
                .withHighlightedDates(arrayList);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets the layout's own background shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first and last entries of the selection are taken as start and end; with one
                // day picked both are that day.
                int size = dialogView2.getSelectedDates().size();

                java.util.Date start = dialogView2.getSelectedDates().get(0);
                java.util.Date end = dialogView2.getSelectedDates().get(size - 1);

                // Date.toString uses English day and month names, which is why formatOutput parses
                // it back with Locale.US before the two reformats below.
                String stringStart = start.toString();
                String stringEnd = end.toString();

                SimpleDateFormat formatOutput = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", Locale.US);
                SimpleDateFormat formatInput = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat formatParams = new SimpleDateFormat("yyyy-MM-dd");

                Date outStart = null;
                Date outEnd = null;

                convertStart = null; // reset null / blank
                convertEnd = null;

                try {
                    outStart = formatOutput.parse(stringStart);
                    outEnd = formatOutput.parse(stringEnd);

                    // for attach on tvXXX
                    convertStart = formatInput.format(outStart);
                    convertEnd = formatInput.format(outEnd);

                    // for request params
                    param_convertStart = formatParams.format(outStart);
                    param_convertEnd = formatParams.format(outEnd);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // If parsing failed, convertStart and convertEnd were reset to null just above, so
                // the labels go blank rather than keep showing the old range.
                tvFrom.setText(convertStart);
                tvTo.setText(convertEnd);

                alertDialog.dismiss();

                // Drops the employee and date filters from the next request; the cache_* values
                // stay, so the filter dialog still shows its earlier picks.
                choosefilter_id = null;
                newDate = null;

                setData();
            }
        });

        buttonCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Lists the employees cached by retrofitLoadEmployee with a prefix search; picking one stores
     * its name and id as the employee filter, shows the name in tvPick and ticks check1.
     */
    private void namePickerFilter(final TextView tvPick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_after_namepick, null);

        final ListView listViewName = (ListView) dialogView.findViewById(R.id.listviewName);
        final EditText etSearchName = (EditText) dialogView.findViewById(R.id.etSearchName);

        final ArrayList<Employee> employees = new ArrayList<>();

        // employee list cached by retrofitLoadEmployee
        SharedPreferences employeeSharedPreferences = mActivity.getSharedPreferences("LISTNAME", 0);
        // An empty cache makes new JSONArray throw, which the catch below turns into an empty
        // list.
        String list = employeeSharedPreferences.getString("list", "");

        try {
            JSONArray jsonArray;

            // For role "2" the loop stops after the first cached entry; other roles list every
            // entry. Either way an entry without "name" or "id" ends the loop through the catch.
            if (AppInfo.role.equals("2")) {
                jsonArray = new JSONArray(list);
                for (int a = 0; a < 1; a++) {
                    JSONObject json = (JSONObject) jsonArray.get(a);

                    String e_name = json.getString("name");
                    String e_id = json.getString("id");

                    Employee employee = new Employee();
                    employee.setE_id(e_id);
                    employee.setE_name(e_name);

                    employees.add(employee);
                    listViewName.setAdapter(new EmployeeAdapter(mActivity, employees));
                }
            } else {
                jsonArray = new JSONArray(list);
                for (int a = 0; a < jsonArray.length(); a++) {
                    JSONObject json = (JSONObject) jsonArray.get(a);

                    String e_name = json.getString("name");
                    String e_id = json.getString("id");

                    Employee employee = new Employee();
                    employee.setE_id(e_id);
                    employee.setE_name(e_name);

                    employees.add(employee);
                    listViewName.setAdapter(new EmployeeAdapter(mActivity, employees));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // Keeps the keyboard up once the search box has focus.
        etSearchName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    alertDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        etSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // temps is rebuilt from the full list on every change, so deleting characters
                // widens the matches again.
                temps = new ArrayList<>();
                temps.clear();

                String search_name = etSearchName.getText().toString().toLowerCase();

                for (int len = 0; len < employees.size(); len++) {

                    String filter_name = employees.get(len).getE_name();

                    // Prefix match ignoring case: typing "ma" keeps any name whose first two
                    // letters are "ma" in either case. Names shorter than the text are skipped,
                    // which also keeps substring within range.
                    if (search_name.length() <= filter_name.length()) {
                        String toTest = filter_name.substring(0, search_name.length());

                        if (search_name.equalsIgnoreCase(toTest)) {
                            temps.add(employees.get(len));
                            EmployeeAdapter adapter = new EmployeeAdapter(mActivity, temps);
                            listViewName.setAdapter(adapter);
                        }
                    }
                }
                // No match: clear the list so stale rows can't be picked
                if (temps.isEmpty()) {
                    listViewName.setAdapter(new EmployeeAdapter(mActivity, temps));
                }

                // The click listener is set again after each change so positions index temps, the
                // filtered list, instead of employees.
                if (temps != null) {
                    listViewName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            choosefilter_name = temps.get(position).getE_name();
                            choosefilter_id = temps.get(position).getE_id();
                            tvPick.setText(choosefilter_name);
                            check1.setVisibility(View.VISIBLE);
                            alertDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Before any typing the dialog shows employees, so this first listener indexes that list
        // directly.
        listViewName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choosefilter_name = employees.get(position).getE_name();
                choosefilter_id = employees.get(position).getE_id();
                tvPick.setText(choosefilter_name);
                check1.setVisibility(View.VISIBLE);
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Builds the add form for the month in date_take, starts the four pick-list requests and, on
     * confirm, posts through volleyAddMonthly once isValidate passes.
     */
    private void dialogAddMonthly() {

        // spvs and hods are emptied before their requests refill them, so repeated openings do not
        // repeat their entries.
        spvs.clear();
        hods.clear();

        ImageView imageCross, imageCheck, ivBack;
        Button buttonAdd;
        TextView tvMonthYear;
        LinearLayout buttonDelete2, buttonDelete3, buttonDelete4, buttonDelete5;

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        dialogAddView = inflater.inflate(R.layout.dialog_add_monthly, null);

        imageCross = (ImageView) dialogAddView.findViewById(R.id.imageCross);
        imageCheck = (ImageView) dialogAddView.findViewById(R.id.imageCheck);
        ivBack = (ImageView) dialogAddView.findViewById(R.id.ivBack);

        tvMonthYear = (TextView) dialogAddView.findViewById(R.id.tvMonthYear);

        aSPVName = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aSPVName);
        tvSPVId = (TextView) dialogAddView.findViewById(R.id.tvSPVId);

        etTotalPercentage = (EditText) dialogAddView.findViewById(R.id.etTotalPercentage);

        aHODName = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aHODName);
        tvHODId = (TextView) dialogAddView.findViewById(R.id.tvHODId);

        aProject1 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aProject1);
        aProject2 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aProject2);
        aProject3 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aProject3);
        aProject4 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aProject4);
        aProject5 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aProject5);

        aActivity1 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aActivity1);
        aActivity2 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aActivity2);
        aActivity3 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aActivity3);
        aActivity4 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aActivity4);
        aActivity5 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aActivity5);

        etPercentage1 = (EditText) dialogAddView.findViewById(R.id.etPercentage1);
        etPercentage2 = (EditText) dialogAddView.findViewById(R.id.etPercentage2);
        etPercentage3 = (EditText) dialogAddView.findViewById(R.id.etPercentage3);
        etPercentage4 = (EditText) dialogAddView.findViewById(R.id.etPercentage4);
        etPercentage5 = (EditText) dialogAddView.findViewById(R.id.etPercentage5);

        lProject2 = (LinearLayout) dialogAddView.findViewById(R.id.lProject2);
        lProject3 = (LinearLayout) dialogAddView.findViewById(R.id.lProject3);
        lProject4 = (LinearLayout) dialogAddView.findViewById(R.id.lProject4);
        lProject5 = (LinearLayout) dialogAddView.findViewById(R.id.lProject5);

        buttonAdd = (Button) dialogAddView.findViewById(R.id.buttonAdd);
        buttonDelete2 = (LinearLayout) dialogAddView.findViewById(R.id.buttonDelete2);
        buttonDelete3 = (LinearLayout) dialogAddView.findViewById(R.id.buttonDelete3);
        buttonDelete4 = (LinearLayout) dialogAddView.findViewById(R.id.buttonDelete4);
        buttonDelete5 = (LinearLayout) dialogAddView.findViewById(R.id.buttonDelete5);

        // Threshold 1 shows suggestions after the first typed character.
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

        builder.setView(dialogAddView);
        dialogAdd = builder.create();
        dialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAdd.show();
        // ADJUST_RESIZE shrinks the form when the keyboard opens instead of covering its lower
        // fields.
        dialogAdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The four requests run independently, each showing progressBar; each response attaches
        // its adapter and pick listener to the widget fields as they are when it arrives.
        volleyGETListSPV();
        volleyGETListHOD();
        volleyGETListProject();
        volleyGETListActivity();

        // Cancelling by back or an outside touch hides the spinner, like the cross and back
        // buttons below.
        dialogAdd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressBar.setVisibility(View.GONE);
            }
        });

        // date_take was set by onDateSet before volleyCHECKData opened this form.
        tvMonthYear.setText(date_take);

        // Each press reveals the first still-hidden row among 2 to 5; revealing row 5 also hides
        // this button, as there is no sixth row. Example: with rows 2 and 3 showing, a press
        // reveals row 4.
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                // The delete buttons get their listeners only inside this handler, so they act
                // only after the first press. Deleting row 5 brings the add button back because
                // row 5 is the only row whose showing hides it.
                buttonDelete5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        lProject5.setVisibility(View.GONE);
                        buttonAdd.setVisibility(View.VISIBLE);
                    }
                });

                buttonDelete4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lProject4.setVisibility(View.GONE);
                    }
                });

                buttonDelete3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lProject3.setVisibility(View.GONE);
                    }
                });

                buttonDelete2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lProject2.setVisibility(View.GONE);
                    }
                });

            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAdd.cancel();
                progressBar.setVisibility(View.GONE);
            }
        });

        imageCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAdd.cancel();
                progressBar.setVisibility(View.GONE);
            }
        });

        // Only the SPV and HOD names are validated before sending.
        imageCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidate()) {
                    volleyAddMonthly();
                }
            }
        });

    }

    /**
     * Builds the edit form filled from the a_* fields of the tapped row, starts the pick-list
     * requests and, on confirm, posts through volleyEDITMonthly once isValidate passes. Its id
     * holders are tvSPVIdEdit and tvHODIdEdit, which the SPV and HOD pickers fill while dialogEdit
     * is showing.
     */
    private void dialogEditMonthly() {

        spvs.clear();
        hods.clear();

        ImageView imageCross, imageCheck, ivBack;
        TextView tvMonthYear;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        // This local hides the field of the same name, so the dialogAddView field still refers to
        // the add form.
        View dialogAddView = inflater.inflate(R.layout.dialog_edit_monthly, null);

        imageCross = (ImageView) dialogAddView.findViewById(R.id.imageCross);
        imageCheck = (ImageView) dialogAddView.findViewById(R.id.imageCheck);
        ivBack = (ImageView) dialogAddView.findViewById(R.id.ivBack);

        tvMonthYear = (TextView) dialogAddView.findViewById(R.id.tvMonthYear);

        etTotalPercentage = (EditText) dialogAddView.findViewById(R.id.etTotalPercentage);

        aSPVName = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aSPVName);
        tvSPVIdEdit = (TextView) dialogAddView.findViewById(R.id.tvSPVId);

        aHODName = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aHODName);
        tvHODIdEdit = (TextView) dialogAddView.findViewById(R.id.tvHODId);

        aProject1 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aProject1);
        aProject2 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aProject2);
        aProject3 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aProject3);
        aProject4 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aProject4);
        aProject5 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aProject5);

        aActivity1 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aActivity1);
        aActivity2 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aActivity2);
        aActivity3 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aActivity3);
        aActivity4 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aActivity4);
        aActivity5 = (AutoCompleteTextView) dialogAddView.findViewById(R.id.aActivity5);

        etPercentage1 = (EditText) dialogAddView.findViewById(R.id.etPercentage1);
        etPercentage2 = (EditText) dialogAddView.findViewById(R.id.etPercentage2);
        etPercentage3 = (EditText) dialogAddView.findViewById(R.id.etPercentage3);
        etPercentage4 = (EditText) dialogAddView.findViewById(R.id.etPercentage4);
        etPercentage5 = (EditText) dialogAddView.findViewById(R.id.etPercentage5);

        lProject2 = (LinearLayout) dialogAddView.findViewById(R.id.lProject2);
        lProject3 = (LinearLayout) dialogAddView.findViewById(R.id.lProject3);
        lProject4 = (LinearLayout) dialogAddView.findViewById(R.id.lProject4);
        lProject5 = (LinearLayout) dialogAddView.findViewById(R.id.lProject5);


        builder.setView(dialogAddView);
        dialogEdit = builder.create();
        dialogEdit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogEdit.show();
        dialogEdit.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // set editable
        String month_year = a_month + " " + a_year;
        // a_month and a_year are the row's month and year texts as the server sent them in col2
        // and col3.
        tvMonthYear.setText(month_year);

        // The row's approver ids go into the hidden views and stay there unless a new pick
        // replaces them, so an untouched approver is sent back as it was.
        aSPVName.setText(a_spvname);
        tvSPVIdEdit.setText(a_spvid);

        aHODName.setText(a_hodname);
        tvHODIdEdit.setText(a_hodid);

        etTotalPercentage.setText(a_totalpercent);

        // Empty stored values show a hint rather than text, so an empty slot stays empty: its
        // percentage is sent as an empty string and its ids become "-" in volleyEDITMonthly.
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

        // The pick lists load after the fields are filled; the row's ids already in choose_id*
        // stay unless a new suggestion is picked.
        volleyGETListSPV();
        volleyGETListHOD();
        volleyGETListProject();
        volleyGETListActivity();

        dialogEdit.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressBar.setVisibility(View.GONE);
            }
        });

        imageCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEdit.cancel();
                progressBar.setVisibility(View.GONE);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEdit.cancel();
                progressBar.setVisibility(View.GONE);
            }
        });

        imageCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidate()) {
                    volleyEDITMonthly();
                }
            }
        });

    }

    /**
     * Shows every field of the tapped row in a form of its own; nothing typed here is sent
     * anywhere, and ivBack only dismisses it.
     */
    private void dialogOpenMonthly() {

        ImageView ivBack;
        EditText etSubmitBy, etMonth, etYear, etSpvName, etSpvRemark, etSpvStatus, etHODName,
                etHODRemark, etHODStatus;

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_open_monthly, null);

        etSubmitBy = (EditText) view.findViewById(R.id.etSubmitBy);
        etMonth = (EditText) view.findViewById(R.id.etMonth);
        etYear = (EditText) view.findViewById(R.id.etYear);
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        etSpvName = (EditText) view.findViewById(R.id.etSpvName);
        etSpvRemark = (EditText) view.findViewById(R.id.etSpvRemark);
        etSpvStatus = (EditText) view.findViewById(R.id.etSpvStatus);
        etHODName = (EditText) view.findViewById(R.id.etHODName);
        etHODRemark = (EditText) view.findViewById(R.id.etHODRemark);
        etHODStatus = (EditText) view.findViewById(R.id.etHODStatus);
        // These shared form fields now point at this dialog's widgets until another form is
        // inflated.
        etTotalPercentage = (EditText) view.findViewById(R.id.etTotalPercentage);
        aProject1 = (AutoCompleteTextView) view.findViewById(R.id.aProject1);
        aProject2 = (AutoCompleteTextView) view.findViewById(R.id.aProject2);
        aProject3 = (AutoCompleteTextView) view.findViewById(R.id.aProject3);
        aProject4 = (AutoCompleteTextView) view.findViewById(R.id.aProject4);
        aProject5 = (AutoCompleteTextView) view.findViewById(R.id.aProject5);
        aActivity1 = (AutoCompleteTextView) view.findViewById(R.id.aActivity1);
        aActivity2 = (AutoCompleteTextView) view.findViewById(R.id.aActivity2);
        aActivity3 = (AutoCompleteTextView) view.findViewById(R.id.aActivity3);
        aActivity4 = (AutoCompleteTextView) view.findViewById(R.id.aActivity4);
        aActivity5 = (AutoCompleteTextView) view.findViewById(R.id.aActivity5);
        etPercentage1 = (EditText) view.findViewById(R.id.etPercentage1);
        etPercentage2 = (EditText) view.findViewById(R.id.etPercentage2);
        etPercentage3 = (EditText) view.findViewById(R.id.etPercentage3);
        etPercentage4 = (EditText) view.findViewById(R.id.etPercentage4);
        etPercentage5 = (EditText) view.findViewById(R.id.etPercentage5);



        builder.setView(view);
        dialogOpen = builder.create();
        dialogOpen.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogOpen.show();

        // Values are written after show(); a null a_* value leaves its field empty, as
        // TextView.setText treats null as empty text.
        etSubmitBy.setText(a_submitby);
        etMonth.setText(a_month);
        etYear.setText(a_year);
        etSpvName.setText(a_spvname);
        etSpvStatus.setText(a_spvstatus);
        etSpvRemark.setText(a_spvremark);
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

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOpen.dismiss();
            }
        });

    }

    /**
     * Opens the filter dialog with the employee and single-date rows; the SPV and HOD status rows
     * and their dividers are hidden, although applyFilter still reads the status fields.
     */
    private void dialogOpenFilter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_filter_monthly, null);

        ImageView buttonCross;
        RelativeLayout relativeName, relativeSPVStatus, relativeHODStatus, relativeDate;
        View viewDivider2, viewDivider3;


        relativeName = (RelativeLayout) dialogView.findViewById(R.id.relativeName);
        relativeDate = (RelativeLayout) dialogView.findViewById(R.id.relativeDate);
        relativeSPVStatus = (RelativeLayout) dialogView.findViewById(R.id.relativeSPVStatus);
        relativeHODStatus = (RelativeLayout) dialogView.findViewById(R.id.relativeHODStatus);

        // Dividers that sit next to the status rows, hidden with them below.
        viewDivider2 = (View) dialogView.findViewById(R.id.view2);
        viewDivider3 = (View) dialogView.findViewById(R.id.view3);

        check1 = (ImageView) dialogView.findViewById(R.id.check1);
        check2 = (ImageView) dialogView.findViewById(R.id.check2);
        check3 = (ImageView) dialogView.findViewById(R.id.check3);
        check4 = (ImageView) dialogView.findViewById(R.id.check4);

        atvSPVStatus = (AutoCompleteTextView) dialogView.findViewById(R.id.autoSPVStatus);
        atvHODStatus = (AutoCompleteTextView) dialogView.findViewById(R.id.autoHODStatus);

        tvNamePick = (TextView) dialogView.findViewById(R.id.tvNamePick);
        tvDatePick = (TextView) dialogView.findViewById(R.id.tvDatePick);

        buttonCross = (ImageView) dialogView.findViewById(R.id.buttonCross);
        imageOK = (ImageView) dialogView.findViewById(R.id.buttonOK);

        builder.setView(dialogView);
        dialogFilter = builder.create();
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();

        relativeSPVStatus.setVisibility(View.GONE);
        relativeHODStatus.setVisibility(View.GONE);

        viewDivider2.setVisibility(View.GONE);
        viewDivider3.setVisibility(View.GONE);

        // Role "2" gets no employee row.
        if (AppInfo.role.equals("2")) {
            relativeName.setVisibility(View.GONE);
        }

        // Refreshes the cached employee list in the background; namePickerFilter reads whatever is
        // cached when it opens, so a fast tap may see the earlier list.
        retrofitLoadEmployee();
        // Both need dialogFilter and the views found above, so they run after create and the
        // lookups.
        turnOnFilter();
        checkIcon();

        // onclick
        relativeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                namePickerFilter(tvNamePick);
            }
        });

        relativeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerFilter();
            }
        });

        buttonCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFilter.cancel();
            }
        });

        // Attaches the OK handler; it has to come after imageOK is found.
        applyFilter();
    }

    /**
     * On OK, turns the dialog's picks into filter state, closes the dialog and reloads from page
     * 1.
     */
    private void applyFilter() {

        imageOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String takeTextName = tvNamePick.getText().toString();
                String takeTextDate = tvDatePick.getText().toString();
                String takeTextStatusSPV = atvSPVStatus.getText().toString();
                String takeTextStatusHOD = atvHODStatus.getText().toString();

                // The short "Waiting" label becomes "Waiting approval", the text paramsFilter maps
                // to status code "1".
                if (takeTextStatusSPV.equals("Waiting")) {
                    takeTextStatusSPV = "Waiting approval";
                }

                if (takeTextStatusHOD.equals("Waiting")) {
                    takeTextStatusHOD = "Waiting approval";
                }

                SimpleDateFormat formatOut = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd");

                // A picked date becomes newDate in yyyy-MM-dd; with none picked, a fixed
                // placeholder date fills takeTextDate and newDate, which paramsFilter and
                // checkIcon both treat as no date.
                if (!TextUtils.isEmpty(takeTextDate)) {
                    Date date = null;
                    newDate = null;
                    try {
                        date = formatOut.parse(takeTextDate);
                        newDate = formatIn.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date dateBlank = null;
                    takeTextDate = "01 Jan 1900";
                    try {
                        dateBlank = formatOut.parse(takeTextDate);
                        newDate = formatIn.format(dateBlank);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Only non-empty picks update the cache, so an empty field leaves the earlier
                // value and tvClear is the way to drop filters. takeTextDate is never empty here,
                // so cache_date is always written.
                if (!TextUtils.isEmpty(takeTextName)) {
                    cache_name = takeTextName;
                }

                if (!TextUtils.isEmpty(takeTextDate)) {
                    cache_date = takeTextDate;
                }

                if (!TextUtils.isEmpty(takeTextStatusSPV)) {
                    cache_status_spv = takeTextStatusSPV;
                }

                if (!TextUtils.isEmpty(takeTextStatusHOD)) {
                    cache_status_hod = takeTextStatusHOD;
                }

                dialogFilter.dismiss();

                // tvClear becomes visible here, and turnOnFilter's dismiss listener checks it to
                // colour the filter icon.
                tvClear.setVisibility(View.VISIBLE);
                setData();

            }
        });

    }

    /**
     * Restores the earlier picks into the filter dialog and ticks each row that holds one; the
     * placeholder date counts as no date. Role "2" skips the name row, which is hidden for that
     * role.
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

    }

    /**
     * Opens a material date picker on today; the chosen day goes into tvDatePick as "dd MMM yyyy",
     * the pattern applyFilter parses it back with, and ticks check2.
     */
    private void datePickerFilter() {

        final com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener onDateSetListener = new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // Builds an unpadded year-month-day string with the month made one-based;
                // "yyyy-M-d" accepts one or two digit fields. Example: monthOfYear 0 and
                // dayOfMonth 5 give month 1 and day 5, shown as "05 Jan" plus the year in an
                // English locale.
                String date = year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;

                SimpleDateFormat formatInput = new SimpleDateFormat("yyyy-M-d");
                SimpleDateFormat formatOutput = new SimpleDateFormat("dd MMM yyyy");

                try {
                    date = formatOutput.format(formatInput.parse(date));
                    tvDatePick.setText(date);
                    check2.setVisibility(View.VISIBLE);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        };

        Calendar now = Calendar.getInstance();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                onDateSetListener,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        dpd.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));

        // Shown through the activity's fragment manager under a fixed tag.
        dpd.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Wires tvClear: it restores the plain filter icon, clears the cached picks, blanks the
     * employee and date filters, hides itself and reloads from page 1. Role "2" keeps cache_name,
     * as its employee row is hidden; the date range is left as it is.
     */
    private void resetFilter() {
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivFilter.setBackground( getResources().getDrawable(R.drawable.ic_filter_list));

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

                // Empty strings rather than null, but paramsFilter sends an empty value for
                // either, the same as for null.
                newDate = "";
                choosefilter_id = "";
                tvClear.setVisibility(View.GONE);
                setData();
            }
        });
    }

    /**
     * Requires text in the SPV and HOD name fields, marking each empty one with an error; both are
     * checked before returning so both errors show at once. Other fields are not checked.
     */
    private boolean isValidate() {
        String nameSPV = aSPVName.getText().toString();
        String nameHOD = aHODName.getText().toString();

        boolean toReturn = true;

        if (nameSPV.length() <= 0) {
            aSPVName.setError("Field is required");
            toReturn = false;
        }

        if (nameHOD.length() <= 0) {
            aHODName.setError("Field is required");
            toReturn = false;
        }

        return toReturn;
    }



    /**
     * Adds filter_employee, filter_date, filter_status_spv and filter_status_hod, with an empty
     * value for any unset one. Status labels map to codes: "Waiting approval" to "1", "Rejected"
     * to "0", "Approved" to "2"; any other label puts no key at all.
     */
    private void paramsFilter(HashMap<String, String> params) {

        if (choosefilter_id == null) {
            params.put("filter_employee", "");
        } else {
            params.put("filter_employee", choosefilter_id);
        }

        // The placeholder date from applyFilter also goes out as empty.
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
     * Wires the sort strip to its dialog.
     */
    private void doSort() {
        linearSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOpenSort();
            }
        });
    }

    /**
     * Wires the filter strip to its dialog.
     */
    private void doFilter() {
        linearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOpenFilter();
            }
        });
    }

    /**
     * Opens the sort dialog with a tick on the current order; each option dismisses it and reloads
     * from page 1.
     */
    private void dialogOpenSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_sort, null);

        check1 = (ImageView) dialogView.findViewById(R.id.check1);
        check2 = (ImageView) dialogView.findViewById(R.id.check2);
        check3 = (ImageView) dialogView.findViewById(R.id.check3);
        check4 = (ImageView) dialogView.findViewById(R.id.check4);

        TextView tvNameAsc, tvNameDesc, tvDateDescending, tvDateAscending;
        tvNameAsc = (TextView) dialogView.findViewById(R.id.tvNameAsc);
        tvNameDesc = (TextView) dialogView.findViewById(R.id.tvNameDesc);
        tvDateAscending = (TextView) dialogView.findViewById(R.id.tvDateAscending);
        tvDateDescending = (TextView) dialogView.findViewById(R.id.tvDateDescending);

        builder.setView(dialogView);
        dialogSort = builder.create();
        dialogSort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();

        // Both are null until the first pick; each pick sets one to the order and the other to "",
        // so at most one branch below matches. Example: after sortDateAsc, s_namesort is "" and
        // s_datesort "ASC", which ticks check4.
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

        // Needs dialogSort assigned, so it runs after create.
        turnOnSort();

        // Cancelling also hides the list spinner.
        dialogSort.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideProgress();
            }
        });

        tvNameAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortNameAsc();
            }
        });

        tvNameDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortNameDesc();
            }
        });

        tvDateAscending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDateDesc();
            }
        });

        tvDateDescending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDateAsc();
            }
        });

    }

    /**
     * Sets ascending name order and blanks the date order so paramsSort sends only one ordering,
     * then reloads from page 1. The other three sort methods follow the same pattern.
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

    /**
     * Pull to refresh restarts from page 1 with the current range, sort and filters; the swipe
     * indicator is stopped by the load callback rather than here.
     */
    private void doSwipe() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page goes back to 1 before the load so the refresh asks for the first page.
                page = 1;
                // Emptied first so the refreshed first page is not appended after the old rows.
                monthlies.clear();
                adapter.notifyDataSetChanged();
                retrofitLoadMonthly();
            }
        });
    }

    private void implementScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Only the idle state is checked, so the end test runs once each time scrolling
                // stops rather than on every scroll frame.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // load the next page once the list has been scrolled to the end
                        if (listView.getLastVisiblePosition() >= listView.getCount() - 1 - 0)
                            updateItems();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Shows the load-more row and posts the load to the main thread's queue with no delay, so it
     * runs after the current event; the row is hidden as soon as the request is queued, not when
     * it answers.
     */
    private void updateItems() {
        layoutLoadMore.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retrofitLoadMonthly();
                layoutLoadMore.setVisibility(View.GONE);
            }
        }, 0);
    }

    /**
     * Parses a JSON array of groups whose "Rows" value holds a JSON array of records as a string,
     * and appends one Monthly per record to monthlies, refreshing the list as it goes.
     */
    private void parseJSON(String jsonString) {

        JSONObject json;

        try {
            JSONArray jsonArrayMother = new JSONArray(jsonString);

            for (int a = 0; a < jsonArrayMother.length(); a++) {

                // Rows arrives as a string, so it is parsed as its own array.
                String child_rows = ((JSONObject) jsonArrayMother.get(a)).getString("Rows");
                JSONArray jsonArrayChild = new JSONArray(child_rows);

                // page was already raised before parsing, so page 2 means this is the first page:
                // an empty first page shows the no-data text and hides the list, while later empty
                // pages leave the list showing.
                if (jsonArrayChild.length() == 0 && page == 2) {
                    showNodata();
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                }

                for (int b = 0; b < jsonArrayChild.length(); b++) {

                    // getString throws on any missing key; the catch at the end then abandons the
                    // rest of the response while keeping rows already added.
                    json = (JSONObject) jsonArrayChild.get(b);

                    Monthly monthly = new Monthly();
                    String name = json.getString("col1");
                    String mon = json.getString("col2");
                    String year = json.getString("col3");
                    String statuson_spv = json.getString("app_one_remark");
                    String statuson_hod = json.getString("app_two_remark");
                    String m_totalpercentage = json.getString("totalpercentage");
                    String name_spv = json.getString("app_one");
                    String status_spv = json.getString("app_one_status");
                    String id_spv = json.getString("app_1_id");
                    String name_hod = json.getString("app_two");
                    String status_hod = json.getString("app_two_status");
                    String id_hod = json.getString("app_2_id");

                    String delete_id = json.getString("nik");
                    String download = json.getString("link_download");


                    // project 1
                    String pa1 = json.getString("pa1");

                    // Each slot holds either the text "null", which org.json returns for a JSON
                    // null, or a nested object as a string; only an object fills the slot's name,
                    // activity, percentage and ids, which the edit dialog and its request use.
                    if (!pa1.equalsIgnoreCase("null")) {
                        JSONObject jObjsProject = new JSONObject(pa1);
                        String m_project1 = jObjsProject.getString("pc_name");
                        String m_activity1 = jObjsProject.getString("ac_name");
                        String m_percentage1 = jObjsProject.getString("percentage");
                        // new data for update
                        String project_id1 = jObjsProject.getString("pc_id");
                        String activity_id1 = jObjsProject.getString("ac_id");

                        monthly.setM_project1(m_project1);
                        monthly.setM_activity1(m_activity1);
                        monthly.setM_percentage1(m_percentage1);
                        monthly.setProjectId1(project_id1);
                        monthly.setActivityId1(activity_id1);
                    }

                    // project 2
                    String pa2 = json.getString("pa2");

                    if (!pa2.equalsIgnoreCase("null")) {
                        JSONObject jObjsProject = new JSONObject(pa2);
                        String m_project2 = jObjsProject.getString("pc_name");
                        String m_activity2 = jObjsProject.getString("ac_name");
                        String m_percentage2 = jObjsProject.getString("percentage");
                        // new data for update
                        String project_id2 = jObjsProject.getString("pc_id");
                        String activity_id2 = jObjsProject.getString("ac_id");

                        monthly.setM_project2(m_project2);
                        monthly.setM_activity2(m_activity2);
                        monthly.setM_percentage2(m_percentage2);
                        monthly.setProjectId2(project_id2);
                        monthly.setActivityId2(activity_id2);

                    }

                    // project 3
                    String pa3 = json.getString("pa3");

                    if (!pa3.equalsIgnoreCase("null")) {
                        JSONObject jObjsProject = new JSONObject(pa3);
                        String m_project3 = jObjsProject.getString("pc_name");
                        String m_activity3 = jObjsProject.getString("ac_name");
                        String m_percentage3 = jObjsProject.getString("percentage");
                        // new data for update
                        String project_id3 = jObjsProject.getString("pc_id");
                        String activity_id3 = jObjsProject.getString("ac_id");

                        monthly.setM_project3(m_project3);
                        monthly.setM_activity3(m_activity3);
                        monthly.setM_percentage3(m_percentage3);
                        monthly.setProjectId3(project_id3);
                        monthly.setActivityId3(activity_id3);
                    }

                    // project 4
                    String pa4 = json.getString("pa4");

                    if (!pa4.equalsIgnoreCase("null")) {
                        JSONObject jObjsProject = new JSONObject(pa4);
                        String m_project4 = jObjsProject.getString("pc_name");
                        String m_activity4 = jObjsProject.getString("ac_name");
                        String m_percentage4 = jObjsProject.getString("percentage");
                        // new data for update
                        String project_id4 = jObjsProject.getString("pc_id");
                        String activity_id4 = jObjsProject.getString("ac_id");

                        monthly.setM_project4(m_project4);
                        monthly.setM_activity4(m_activity4);
                        monthly.setM_percentage4(m_percentage4);
                        monthly.setProjectId4(project_id4);
                        monthly.setActivityId4(activity_id4);
                    }

                    // project 5
                    String pa5 = json.getString("pa5");

                    if (!pa5.equalsIgnoreCase("null")) {
                        JSONObject jObjsProject = new JSONObject(pa5);
                        String m_project5 = jObjsProject.getString("pc_name");
                        String m_activity5 = jObjsProject.getString("ac_name");
                        String m_percentage5 = jObjsProject.getString("percentage");
                        // new data for update
                        String project_id5 = jObjsProject.getString("pc_id");
                        String activity_id5 = jObjsProject.getString("ac_id");

                        monthly.setM_project5(m_project5);
                        monthly.setM_activity5(m_activity5);
                        monthly.setM_percentage5(m_percentage5);
                        monthly.setProjectId5(project_id5);
                        monthly.setActivityId5(activity_id5);
                    }


                    // Role "2" rows get delete "yes", the flag onItemClick checks before allowing
                    // the edit form; other roles get "no" and only the read-only view.
                    if (AppInfo.role.equalsIgnoreCase("2")) {
                        monthly.setDelete("yes");
                    } else {
                        monthly.setDelete("no");
                    }

                    // Roles "1" and "2" get the download flag "yes", every other role "no".
                    if (AppInfo.role.equalsIgnoreCase("1") || AppInfo.role.equalsIgnoreCase("2")) {
                        monthly.setM_statusdownload("yes");
                    } else {
                        monthly.setM_statusdownload("no");
                    }

                    // The record's nik and download link are kept on the Monthly along with the
                    // approver names, statuses, remarks and ids.
                    monthly.setM_nik(delete_id);
                    monthly.setM_download(download);
                    monthly.setName(name);
                    monthly.setM_mon(mon);
                    monthly.setM_year(year);
                    monthly.setM_totalpercentage(m_totalpercentage);
                    // app_one_remark goes into statuson_spv, which onItemClick later reads as the
                    // SPV remark; the HOD remark follows the same path.
                    monthly.setStatuson_spv(statuson_spv);
                    monthly.setStatus_spv(status_spv);
                    monthly.setName_spv(name_spv);
                    monthly.setId_spv(id_spv);
                    monthly.setStatuson_hod(statuson_hod);
                    monthly.setStatus_hod(status_hod);
                    monthly.setName_hod(name_hod);
                    monthly.setId_hod(id_hod);

                    // Each record is added as soon as it is parsed, so rows appear while the rest
                    // of the reply is still being read.
                    monthlies.add(monthly);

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
     * Starts the list over: hides the no-data text, resets paging to 1, empties the rows, shows
     * the spinner and loads the first page with the current range, sort and filter. Every sort,
     * filter and range change goes through here.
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
     * On any close of the sort dialog, turns the sort icon green once an order has been picked;
     * nothing in this method turns it back.
     */
    private void turnOnSort() {
        dialogSort.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (s_namesort != null || s_datesort != null) {
                    ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
                }
            }
        });
    }

    /**
     * On any close of the filter dialog, colours the filter icon while tvClear is showing, that
     * is, after applyFilter and before the clear.
     */
    private void turnOnFilter() {
        dialogFilter.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (tvClear.isShown()) {
                    ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
                }
            }
        });
    }

    /**
     * Copies the tapped record into the a_* and choose_id* fields before opening a dialog, because
     * the dialogs and volleyEDITMonthly read those fields, not the Monthly itself.
     */
    private void onItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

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

                String statusSPV = monthly.getStatus_spv();
                String statusHOD = monthly.getStatus_hod();
                String status_del = monthly.getDelete();

                // Rows flagged "no" open read-only. Flagged rows open the edit form only while
                // both approval statuses are exactly "Waiting approval"; any other status opens
                // the read-only view.
                if (status_del.equalsIgnoreCase("no")) {
                    dialogOpenMonthly();
                } else {
                    if (statusSPV.equals("Waiting approval") && statusHOD.equals("Waiting approval")) {
                        dialogEditMonthly();
                    } else {
                        dialogOpenMonthly();
                    }
                }

            }
        });
    }

    private void showNodata() {
        if (tvNoData != null)
            tvNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the login details into eid and the AppInfo statics that requests and role checks read;
     * each missing key becomes an empty string, so an empty role matches none of the role checks.
     */
    private void getSharedUserDetail() {
        SharedPreferences sharedPref = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
        eid = sharedPref.getString("eid", "");
        AppInfo.role = sharedPref.getString("role", "");
        AppInfo.classtype = sharedPref.getString("classtype", "");
        AppInfo.employee_name = sharedPref.getString(AppInfo.sp_employeename, "");

        // Range strings are expected as yyyy-MM-dd, the pattern setTextDateRange and paramsDate
        // rely on.
        AppInfo.lg_range_from = sharedPref.getString("range_from", "");
        AppInfo.lg_range_to = sharedPref.getString("range_to", "");
    }

    /**
     * POSTs spv_list=true to the data endpoint, appends each returned id and name to spvs, and
     * attaches an adapter and pick listener to the aSPVName widget current when the response
     * arrives.
     */
    private void volleyGETListSPV() {

        String url = AppInfo.PRE_URL + "jqx_api_getdata.php";

        // The spinner shows while the list loads; the error path hides it through errorResponse.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equalsIgnoreCase(null)) {
                            progressBar.setVisibility(View.GONE);
                        }

                        JSONArray jsonArray;

                        try {
                            // A reply that is not a JSON array, or an entry missing id or name,
                            // stops the loop; entries added so far still reach the adapter.
                            jsonArray = new JSONArray(response);

                            for (int a = 0; a < jsonArray.length(); a++) {

                                JSONObject json = (JSONObject) jsonArray.get(a);

                                String id = json.getString("id");
                                String name_spv = json.getString("name");

                                SPV spv = new SPV();
                                spv.setId(id);
                                spv.setName(name_spv);

                                spvs.add(spv);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A new adapter over the whole spvs list replaces any earlier one on this
                        // widget.
                        AutoSpvAdapter autoAdapter = new AutoSpvAdapter(getContext(), R.layout.row_auto, spvs);
                        aSPVName.setAdapter(autoAdapter);

                        aSPVName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                SPV spvs_item = spvs.get(position);
                                // Stores the picked SPV's id in the hidden view that the add
                                // (or, while editing, the edit) request reads as maapprover_one.
                                (dialogEdit != null && dialogEdit.isShowing() ? tvSPVIdEdit : tvSPVId).setText(spvs_item.getId());
                            }
                        });


                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorResponse(error);
                    }
                }) {

            // Declares a form-encoded body, the encoding Volley uses for the map from getParams.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("spv_list", "true");

                return params;
            }

            // Passes the error on unchanged to the error listener.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                return volleyError;
            }
        };

        // Each request uses the fragment's shared Volley queue.
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Same pattern as volleyGETListSPV with hod_list=true: fills hods and attaches the adapter and
     * pick listener to aHODName.
     */
    private void volleyGETListHOD() {

        String url = AppInfo.PRE_URL + "jqx_api_getdata.php";

        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equalsIgnoreCase(null)) {
                            progressBar.setVisibility(View.GONE);
                        }

                        JSONArray jsonArray;

                        try {
                            jsonArray = new JSONArray(response);

                            for (int a = 0; a < jsonArray.length(); a++) {

                                JSONObject json = (JSONObject) jsonArray.get(a);

                                String spv_id_id = json.getString("id");
                                String spv_id_name = json.getString("name");

                                HOD hod = new HOD();
                                hod.setId(spv_id_id);
                                hod.setName(spv_id_name);

                                hods.add(hod);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AutoHODAdapter autoAdapter = new AutoHODAdapter(getContext(), R.layout.row_auto, hods);
                        aHODName.setAdapter(autoAdapter);

                        aHODName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                HOD hod = hods.get(position);
                                // Stores the picked HOD's id in the hidden view that the add
                                // (or, while editing, the edit) request reads as maapprover_two.
                                (dialogEdit != null && dialogEdit.isShowing() ? tvHODIdEdit : tvHODId).setText(hod.getId());
                            }
                        });

                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorResponse(error);
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("hod_list", "true");

                return params;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                return volleyError;
            }
        };

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Same pattern with project_list=true: each entry has pc_id, pc_code and pc_name.
     */
    private void volleyGETListProject() {

        String url = AppInfo.PRE_URL + "jqx_api_getdata.php";

        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equalsIgnoreCase(null)) {
                            progressBar.setVisibility(View.GONE);
                        }

                        JSONArray jsonArray;

                        try {
                            jsonArray = new JSONArray(response);

                            for (int a = 0; a < jsonArray.length(); a++) {

                                JSONObject json = (JSONObject) jsonArray.get(a);

                                String pc_id_id = json.getString("pc_id");
                                String pc_id_code = json.getString("pc_code");
                                String pc_id_name = json.getString("pc_name");

                                Project project = new Project();
                                project.setId(pc_id_id);
                                project.setCode(pc_id_code);
                                project.setName(pc_id_name);

                                projects.add(project);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // One adapter instance serves all five project fields, so they suggest
                        // from the same list.
                        AutoProjectAdapter autoAdapter = new AutoProjectAdapter(getContext(), R.layout.row_autoproject, projects);
                        aProject1.setAdapter(autoAdapter);
                        aProject2.setAdapter(autoAdapter);
                        aProject3.setAdapter(autoAdapter);
                        aProject4.setAdapter(autoAdapter);
                        aProject5.setAdapter(autoAdapter);

                        // A pick stores the project's id in the matching choose_idproject slot;
                        // typing a name without picking a suggestion leaves the slot's earlier id.
                        aProject1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                choose_idproject1 = projects.get(position).getId();
                            }
                        });

                        aProject2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                choose_idproject2 = projects.get(position).getId();
                            }
                        });

                        aProject3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                choose_idproject3 = projects.get(position).getId();
                            }
                        });

                        aProject4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                choose_idproject4 = projects.get(position).getId();
                            }
                        });

                        aProject5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                choose_idproject5 = projects.get(position).getId();
                            }
                        });

                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorResponse(error);
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("project_list", "true");

                return params;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                return volleyError;
            }
        };

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Same pattern with activity_list=true: each entry has ac_id, ac_code and ac_name, and one
     * adapter serves all five activity fields.
     */
    private void volleyGETListActivity() {

        String url = AppInfo.PRE_URL + "jqx_api_getdata.php";

        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equalsIgnoreCase(null)) {
                            progressBar.setVisibility(View.GONE);
                        }

                        JSONArray jsonArray;

                        try {
                            jsonArray = new JSONArray(response);

                            for (int a = 0; a < jsonArray.length(); a++) {

                                JSONObject json = (JSONObject) jsonArray.get(a);

                                String ac_id_id = json.getString("ac_id");
                                String ac_id_code = json.getString("ac_code");
                                String ac_id_name = json.getString("ac_name");

                                ActivityModel activity = new ActivityModel();
                                activity.setId(ac_id_id);
                                activity.setCode(ac_id_code);
                                activity.setName(ac_id_name);

                                activities.add(activity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AutoActivityAdapter autoAdapter = new AutoActivityAdapter(getContext(), R.layout.row_autoproject, activities);
                        aActivity1.setAdapter(autoAdapter);
                        aActivity2.setAdapter(autoAdapter);
                        aActivity3.setAdapter(autoAdapter);
                        aActivity4.setAdapter(autoAdapter);
                        aActivity5.setAdapter(autoAdapter);

                        // As with projects, only picking a suggestion changes a choose_idactivity
                        // slot.
                        aActivity1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                choose_idactivity1 = activities.get(position).getId();
                            }
                        });

                        aActivity2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                choose_idactivity2 = activities.get(position).getId();
                            }
                        });

                        aActivity3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                choose_idactivity3 = activities.get(position).getId();
                            }
                        });

                        aActivity4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                choose_idactivity4 = activities.get(position).getId();
                            }
                        });

                        aActivity5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                choose_idactivity5 = activities.get(position).getId();
                            }
                        });

                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorResponse(error);
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("activity_list", "true");

                return params;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                return volleyError;
            }
        };

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * POSTs check_ma with the user's ids and the picked month name and year, then reads
     * already_submit, pass_month and full_approved from each returned object. Only false, true,
     * true opens the add form; true, true, true and two other combinations show a toast, and any
     * other combination shows nothing.
     */
    private void volleyCHECKData() {

        String url = AppInfo.PRE_URL + "jqx_api_getdata.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The spinner is hidden as soon as any reply arrives.
                        progressBar.setVisibility(View.GONE);
                        if (response.equalsIgnoreCase(null)) {
                            progressBar.setVisibility(View.GONE);
                        }

                        JSONArray jsonArray;

                        String success = "";
                        try {
                            jsonArray = new JSONArray(response);

                            for (int a = 0; a < jsonArray.length(); a++) {
                                JSONObject json = (JSONObject) jsonArray.get(a);

                                success = json.getString("already_submit");
                                String success2 = json.getString("pass_month");
                                String success3 = json.getString("full_approved");

                                if (success.equals("true") && success2.equals("true") && success3.equals("true")) {
                                    Toast.makeText(mActivity, "Already Submit", Toast.LENGTH_SHORT).show();
                                } else if (success.equals("false") && success2.equals("false") && success3.equals("false")) {
                                    Toast.makeText(mActivity, "Selected month & year is not pass yet", Toast.LENGTH_SHORT).show();
                                } else if (success.equals("false") && success2.equals("true") && success3.equals("false")) {
                                    Toast.makeText(mActivity, "Selected month & year is already pass but there are any pending approval", Toast.LENGTH_SHORT).show();
                                } else if (success.equals("false") && success2.equals("true") && success3.equals("true")) {
                                    dialogAddMonthly();
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorResponse(error);
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("eid", eid);
                params.put("accountrole", AppInfo.role);
                params.put("classtype", AppInfo.classtype);
                params.put("check_ma", "true");
                params.put("month", split_month);
                params.put("year", split_year);

                return params;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                return volleyError;
            }
        };

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the add form to save_projectallocation.php. An empty "pesan" in the reply means
     * success: the add form and the month dialog close and the view is rebuilt; otherwise pesan is
     * shown inside the add form.
     */
    private void volleyAddMonthly() {

        String url = AppInfo.PRE_URL + "save_projectallocation.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressBar.setVisibility(View.GONE);
                        if (response.equalsIgnoreCase(null)) {
                            progressBar.setVisibility(View.GONE);
                        }

                        try {
                            JSONObject json = new JSONObject(response);
                            String pesan = json.getString("pesan");

                            if (pesan.length() <= 0) {
                                dialogAdd.dismiss();
                                // dialogMonyear was set by dialogPickMonthYear, the path that
                                // opens the add form.
                                dialogMonyear.dismiss();
                                refreshFragment();
                                // Success is reported on rootView because the add form has just
                                // closed.
                                Snackbar.make(rootView, AppInfo.successful_add, Snackbar.LENGTH_LONG).show();
                            } else {
                                // The server's message stays inside the still-open add form so its
                                // fields can be changed and sent again.
                                Snackbar.make(dialogAddView, pesan, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorResponse(error);
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            // getParams runs when Volley builds the body, so it reads the form as it stands then,
            // not as it was when the request was created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // split_month is a month name from date_take; monthNumber turns it into two digits
                // below. Example: "March" is sent as "03" when it matches AppInfo.Months.
                String e_year = split_year;
                String e_month = split_month;
                // Approver ids come from the hidden views the SPV and HOD pickers fill; they stay
                // empty if no suggestion was picked.
                String e_spv = tvSPVId.getText().toString();
                String e_hod = tvHODId.getText().toString();
                String e_percentage1 = etPercentage1.getText().toString();
                String e_percentage2 = etPercentage2.getText().toString();
                String e_percentage3 = etPercentage3.getText().toString();
                String e_percentage4 = etPercentage4.getText().toString();
                String e_percentage5 = etPercentage5.getText().toString();


                // hidden project rows are sent as "-"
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

                // Visible rows send whatever choose_id* holds, either the last pick or an id
                // copied from an earlier row tap; the "-" written above for hidden rows also stays
                // in those fields afterwards.
                params.put("eid", eid);
                params.put("accountrole", AppInfo.role);
                params.put("e_name", AppInfo.employee_name );
                params.put("year", e_year);
                params.put("month", monthNumber(e_month));
                params.put("maapprover_one", e_spv);
                params.put("maapprover_two", e_hod);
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
                params.put("percentage1", e_percentage1);
                params.put("percentage2", e_percentage2);
                params.put("percentage3", e_percentage3);
                params.put("percentage4", e_percentage4);
                params.put("percentage5", e_percentage5);

                return params;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                return volleyError;
            }
        };

        RequestQueue requestQueue = getRequestQueue();

        requestQueue.add(stringRequest);
    }

    /**
     * Posts the edit form to the same endpoint with the tapped row's year and month. An empty
     * "connerror" in the reply means success, which closes the edit form and rebuilds the view; a
     * non-empty value leaves the form open.
     */
    private void volleyEDITMonthly() {

        // Unlike the add request, this one shows the spinner itself; the response hides it.
        progressBar.setVisibility(View.VISIBLE);

        String url = AppInfo.PRE_URL + "save_projectallocation.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressBar.setVisibility(View.GONE);
                        if (response.equalsIgnoreCase(null)) {
                            progressBar.setVisibility(View.GONE);
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("connerror");
                            if (success.length() <= 0) {
                                dialogEdit.dismiss();
                                refreshFragment();
                                Snackbar.make(rootView, AppInfo.successful_update, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorResponse(error);
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The edit form's own id holders, filled from the row and replaced by any new
                // pick.
                String e_spv = tvSPVIdEdit.getText().toString();
                String e_hod = tvHODIdEdit.getText().toString();
                String e_percentage1 = etPercentage1.getText().toString();
                String e_percentage2 = etPercentage2.getText().toString();
                String e_percentage3 = etPercentage3.getText().toString();
                String e_percentage4 = etPercentage4.getText().toString();
                String e_percentage5 = etPercentage5.getText().toString();


                // empty ids are sent as "-"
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

                // Replacements are written back into the fields, so a "-" stays until another row
                // tap or pick sets them.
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

                params.put("eid", eid);
                params.put("accountrole", AppInfo.role);
                params.put("e_name", AppInfo.employee_name );
                params.put("year", a_year);
                // a_month is the month text as the row held it; monthNumber converts a name found
                // in AppInfo.Months and passes any other value through unchanged.
                params.put("month", monthNumber(a_month));
                params.put("maapprover_one", e_spv);
                params.put("maapprover_two", e_hod);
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
                params.put("percentage1", e_percentage1);
                params.put("percentage2", e_percentage2);
                params.put("percentage3", e_percentage3);
                params.put("percentage4", e_percentage4);
                params.put("percentage5", e_percentage5);

                return params;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                return volleyError;
            }
        };

        RequestQueue requestQueue = getRequestQueue();

        requestQueue.add(stringRequest);
    }

    /**
     * Hides the spinner and shows a toast picked by the Volley error's class; an error of a class
     * not listed here shows nothing and leaves the spinner as it is.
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

    /**
     * Builds the list request from eid, role, the archive flag, the current page and the range,
     * sort and filter fields, and posts it through ApiInterface.loadMonthly; both callbacks stop
     * the spinner and the swipe indicator.
     */
    private void retrofitLoadMonthly() {

        HashMap<String, String> params = new HashMap<>();
        // eid, role, archive flag and page are fixed keys of every list request, and "reject" is
        // sent empty.
        params.put("eid", eid);
        params.put("accountrole", AppInfo.role);
        params.put("isarchive", "true");
        params.put("reject", "");
        params.put("page", String.valueOf(page));

        // Each helper adds its own distinct keys, so their order does not change the request.
        paramsDate(params);
        paramsSort(params);
        paramsFilter(params);

        // A new service proxy is created for each call from ApiClient's client.
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> responseBodyCall = service.loadMonthly(params);

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                hideProgress();
                hideSwipeProgress();
                // The page advances on any HTTP response with a body. An error status or
                // onFailure leaves it alone, so the next scroll asks for the same page again.
                // Example: after the first load page is 2, and the next scroll-to-end requests
                // page 2.
                if (response.body() != null) {
                    page++;
                    try {
                        // The whole body is read into memory and decoded with the platform default
                        // charset before parsing.
                        String jsonString = new String(response.body().bytes());
                        parseJSON(jsonString);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                hideSwipeProgress();

                // A failure only shows a Snackbar on the list.
                Snackbar.make(rootView,"Check your network / please try again ", Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Fetches the employee list with employee_list=true and stores the raw JSON in the "LISTNAME"
     * preferences under "list", where namePickerFilter reads it. A failed call changes nothing, so
     * the earlier cache stays.
     */
    private void retrofitLoadEmployee() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employee_list", "true");

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> responseBodyCall = service.fetchFakeResponse(params);

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // A response without a body, like a failure, leaves the cached list untouched.
                if (response.body() != null) {
                    try {
                        String jsonString = new String(response.body().bytes());

                        // save data in sharedpreference
                        SharedPreferences employeeSharedPreferences = mActivity.getSharedPreferences("LISTNAME", 0);
                        SharedPreferences.Editor editor = employeeSharedPreferences.edit();
                        editor.putString("list", jsonString);
                        // apply writes to disk in the background but updates the in-memory
                        // preferences at once, so a following read sees the new list.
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

    /**
     * Adds order_employee and order_date, empty while unset; after any sort pick one of them is
     * "", so only one ordering is sent.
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
     * Adds range_from and range_to, taking the range chosen in the calendar when there is one and
     * the preference range otherwise; the chosen range stays on the fragment, so later reloads
     * keep using it.
     */
    private void paramsDate(HashMap<String, String> params) {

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
     * progressBar is the centre spinner shared with the form requests; the swipe methods below
     * drive the pull-to-refresh indicator.
     */
    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void hideSwipeProgress() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSwipeProgress() {
        swipeRefresh.setRefreshing(true);
    }

    /**
     * The month's two-digit number, as the list's paramsMonth sends it: "March" gives "03".
     */
    private String monthNumber(String month) {
        for (int i = 0; i < AppInfo.Months.length; i++) {
            if (AppInfo.Months[i].equals(month)) {
                // i is zero-based, so index 2 gives "03" and index 11 gives "12"; only indexes
                // below 9 get the leading zero.
                return (i < 9 ? "0" : "") + (i + 1);
            }
        }
        // A value not in AppInfo.Months is returned unchanged.
        return month;
    }

    private void refreshFragment() {
        // The rebuilt view loads its list again, from the first page.
        page = 1;
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Detaching and attaching the same instance destroys and recreates its view, so
        // onCreateView runs again and reloads the list; sort, filter and range fields survive
        // because the instance is kept.
        fragmentTransaction.detach(this).attach(this).commit();
    }

}
