/*
 * Shows a paged list of archived claims fetched over Retrofit, with date-range, filter and sort
 * dialogs whose choices live in fields and are turned into request parameters by myParams. Every
 * change of range, filter or sort goes through setData, which empties the list, resets paging to
 * the first page and fetches again; scrolling to the end and swipe-to-refresh fetch through the
 * same retrofitLoadArchived path. parseJSON turns each response into ClaimList items appended to
 * claimLists, the list backing the adapter. Callbacks of any call but the latest fetch return
 * early, and a row is deleted only after a confirm dialog, through a Volley request queue.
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
import com.solroren.lm.rmsmobile.adapter.ClaimListAdapter;
import com.solroren.lm.rmsmobile.adapter.EmployeeAdapter;
import com.solroren.lm.rmsmobile.adapter.WarrantAdapter;
import com.solroren.lm.rmsmobile.model.ClaimList;
import com.solroren.lm.rmsmobile.model.Employee;
import com.solroren.lm.rmsmobile.model.Warrant;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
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

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter reaches this fragment through deleteItem, and the overridden show/hide progress
 * methods near the end serve the two implemented interfaces.
 */
public class ClaimListArchivedFragment extends Fragment implements WarrantAdapter.DeleteButtonView, BasicView {
    private final static String TAG = ClaimListArchivedFragment.class.getSimpleName();
    /**
     * Views bound by ButterKnife in onCreateView; they are usable only after that bind.
     */
    @BindView(R.id.tvFrom)
    TextView tvFrom;
    @BindView(R.id.tvTo)
    TextView tvTo;
    @BindView(R.id.linearDatePicker)
    LinearLayout linearDatePicker;
    @BindView(R.id.linearFilter)
    LinearLayout linearFilter;
    @BindView(R.id.linearSort)
    LinearLayout linearSort;
    private ImageView imageOK;
    /**
     * Check marks shared by the filter and sort dialogs: each dialog reassigns these fields to its
     * own views when opened, so they point into whichever dialog was built last.
     */
    private ImageView check1, check2, check3, check4, checkVer;
    private TextView tvWOTHtoken, tvDatePick, tvNamePick;
    private TextView tvSupervisorId;
    private TextView tvWOTId;
    private EditText etDate;
    private EditText etStart;
    private EditText etEnd;
    private EditText etDescription_add;
    private AutoCompleteTextView aSPVName;
    private AutoCompleteTextView atvSPVStatus;
    private AutoCompleteTextView atvHODStatus;
    private AutoCompleteTextView atvVerification;
    private RelativeLayout relativeSPVStatus, relativeHODStatus, relativeVerification;
    @BindView(R.id.layoutLoadMore)
    RelativeLayout layoutLoadMore;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.ivSort)
    ImageView ivSort;
    @BindView(R.id.ivFilter)
    ImageView ivFilter;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.tvClear)
    TextView tvClear;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.listview)
    ListView listView;
    /**
     * Next page number to request; setData and swipe reset it to 1, and each response increments
     * it before parsing, so parseJSON sees 2 while handling the first page.
     */
    private int page = 1;
    /**
     * Set to false on every reload; parseJSON reads it to choose between setting the adapter again
     * and only notifying it.
     */
    private boolean isScrolled = false;
    private List<Warrant> warrants;
    private List<ClaimList> claimLists;
    /**
     * Kept in fields because other methods close them: applyFilter closes the filter dialog, the
     * sort methods close the sort dialog, and the delete success handler closes the confirm
     * dialog.
     */
    private AlertDialog dialog, dialogFilter, dialogSort, dialogDelete;
    private Warrant warrant;
    private AppCompatActivity mActivity;
    /**
     * eid is sent with every page fetch and with every delete.
     */
    private String eid;
    private String employee_name;
    /**
     * Filter choices remembered between openings of the filter dialog; null means unset, and
     * checkIcon restores the non-null ones into the freshly inflated dialog.
     */
    private String cache_name, cache_date, cache_status_spv, cache_status_hod;
    /**
     * Filter date in yyyy-MM-dd sent as filter_date; both null and "1900-01-01", which comes from
     * an empty date field, send an empty value.
     */
    private String newDate;
    /**
     * Employee chosen in the name picker; choosefilter_id goes out as filter_employee, empty when
     * null.
     */
    private String choosefilter_name, choosefilter_id;
    /**
     * Sort orders "ASC" or "DESC"; each sort method sets the other one to "", so only one order is
     * active at a time, and null means no sort has been chosen yet.
     */
    private String s_namesort, s_datesort;
    /**
     * The picked range as shown in tvFrom and tvTo (dd MMM yyyy); the param_ pair holds the same
     * days as yyyy-MM-dd and replaces the login range in requests once set.
     */
    private String convertStart, convertEnd;
    private String param_convertStart, param_convertEnd;
    /**
     * Rows matching the current search text in the name picker; the picker's item click reads
     * positions from this list once text has been typed.
     */
    private ArrayList<Employee> temps;
    private View rootView;
    private ClaimListAdapter adapter;
    /**
     * Most recent archived-claims call; callbacks from any other call return early, so a stale
     * page cannot land after a reload.
     */
    private Call<ResponseBody> archivedCall;
    /**
     * Created on the first delete, then stopped and cleared in onDestroyView.
     */
    private RequestQueue requestQueue;

    /**
     * Installs the OK handler of the filter dialog; it must run after dialogOpenFilter has bound
     * imageOK, tvNamePick, tvDatePick and the status fields.
     */
    private void applyFilter() {
        imageOK.setOnClickListener(view -> {
            String nameEmp = tvNamePick.getText().toString();
            String dateEmp = tvDatePick.getText().toString();
            String spvStatus = atvSPVStatus.getText().toString();
            String hodStatus = atvHODStatus.getText().toString();

            // The dropdown offers "Waiting" but paramsFilter only maps "Waiting approval", so the
            // label is widened here before it is cached.
            if (spvStatus.equals("Waiting")) {
                spvStatus = "Waiting approval";
            }

            if (hodStatus.equals("Waiting")) {
                hodStatus = "Waiting approval";
            }

            // Converts the shown dd MMM yyyy date into yyyy-MM-dd for the request; with no locale
            // given, month names are parsed in the device's default locale.
            SimpleDateFormat spf = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd");


            if (!TextUtils.isEmpty(dateEmp)) {
                // Cleared first so that a parse failure leaves newDate null, which paramsFilter
                // sends as an empty date filter.
                newDate = null;

                try {
                    Date date = spf.parse(dateEmp);
                    newDate = spf2.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty date becomes this fixed marker date; it formats to "1900-01-01", which
                // paramsFilter and checkIcon both treat as no date chosen.
                dateEmp = "01 Jan 1900";
                try {
                    Date date2 = spf.parse(dateEmp);
                    newDate = spf2.format(date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Empty fields leave the cached values untouched, so a choice made earlier stays in
            // force until clearFilter runs.
            if (!TextUtils.isEmpty(nameEmp)) {
                cache_name = nameEmp;
            }
            if (!TextUtils.isEmpty(dateEmp)) {
                cache_date = dateEmp;
            }
            if (!TextUtils.isEmpty(spvStatus)) {
                cache_status_spv = spvStatus;
            }
            if (!TextUtils.isEmpty(hodStatus)) {
                cache_status_hod = hodStatus;
            }
            dialogFilter.dismiss();
            // turnOnFilter decides whether to colour the filter icon by whether this clear link is
            // shown.
            tvClear.setVisibility(View.VISIBLE);
            // Reloads from page 1 with the new filter parameters.
            setData();
        });
    }

    /**
     * Restores the cached filter choices into the newly inflated filter dialog and shows a check
     * mark for each one that is set; for role "2" the name row is hidden, so the cached name is
     * not restored.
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
            // The marker date stored for an empty date counts as unset, so it gets no text and no
            // check mark.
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

    private void chooseDateRange() {
        linearDatePicker.setOnClickListener(view -> dialogOpenDateRange());
    }

    /**
     * Resets the filter icon and the cached filters, then reloads; both role branches clear date
     * and statuses, and only the branch for roles other than "2" also clears the cached name.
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
        // paramsFilter sends "" the same way as null, so these give empty filter_date and
        // filter_employee; the picked date range is left as it is.
        newDate = "";
        choosefilter_id = "";
        tvClear.setVisibility(View.GONE);
        setData();
    }

    /*
     * Date Picker Filter
     * */
    private void datePickerFilter(RelativeLayout relativeDate) {
        relativeDate.setOnClickListener(view -> datePickerFilter());
    }

    /**
     * Confirmation dialog for deleting the row at position; only Yes sends the delete, and the
     * Volley success handler, not this method, closes the dialog afterwards.
     */
    private void dialogDeleteWOT(int position, String E_ACCOUNT_ID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        View v = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        TextView tvYes = v.findViewById(R.id.Yes);
        TextView tvNo = v.findViewById(R.id.No);
        builder.setView(v);

        dialogDelete = builder.create();
        dialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDelete.show();

        tvNo.setOnClickListener(v1 -> dialogDelete.cancel());
        tvYes.setOnClickListener(view -> volleyDeleteWOT(E_ACCOUNT_ID, position));
    }

    /**
     * Shows a range calendar spanning ten years before and after today, with today preselected and
     * two fixed dates highlighted; OK applies the first and last selected days as the range and
     * reloads.
     */
    @SuppressLint( "ClickableViewAccessibility" )
    private void dialogOpenDateRange() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        final View v = getLayoutInflater().inflate(R.layout.dialog_calendar, null);
        ImageView buttonOK = v.findViewById(R.id.buttonOK);
        ImageView buttonCross = v.findViewById(R.id.buttonCross);

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 10);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -10);

        final CalendarPickerView datePicker = v.findViewById(R.id.calendar_view);
        ArrayList<Date> holidays = new ArrayList<>();

        try {
            SimpleDateFormat spf1 = new SimpleDateFormat("dd-MM-yyyy");

            Date fr = spf1.parse("22-2-2018");
            Date to = spf1.parse("26-2-2018");
            holidays.add(fr);
            holidays.add(to);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        datePicker.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDate(new Date())
                .withHighlightedDates(holidays);
        builder.setView(v);

        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        buttonCross.setOnClickListener(view -> dialog.cancel());

        buttonOK.setOnClickListener(v1 -> {
            // The first and last selected dates are taken as the range ends; with a single day
            // selected, both ends are that day.
            int size = datePicker.getSelectedDates().size();
            String fromDate = datePicker.getSelectedDates().get(0).toString();
            String toDate = datePicker.getSelectedDates().get(size - 1).toString();

            // Parses the output of Date.toString() back into a Date, so this pattern has to follow
            // that string's layout, which is English whatever the default locale.
            SimpleDateFormat spf = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", Locale.US);
            SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat sd2 = new SimpleDateFormat("yyyy-MM-dd");

            // Cleared so that a parse failure shows empty range texts instead of an earlier range.
            convertStart = null;
            convertEnd = null;

            try {
                Date start = spf.parse(fromDate);
                Date end = spf.parse(toDate);
                convertStart = sd.format(start);
                convertEnd = sd.format(end);

                //Param
                param_convertStart = sd2.format(start);
                param_convertEnd =  sd2.format(end);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            tvFrom.setText(convertStart);
            tvTo.setText(convertEnd);

            // After a new range the request carries no employee or date filter, while the status
            // filters still apply.
            choosefilter_id = null;
            newDate = null;
            dialog.dismiss();
            setData();
        });
    }

    /*Dialog WOT Open*/
    @SuppressLint( "InflateParams" )
    private void dialogOpenDetails(String startOT, String endOT, String durOT, String descOT, String statusOT, String spvOT, String rejectOT, String expired) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View v = getLayoutInflater().inflate(R.layout.dialog_open_otwarrant, null);

        ImageView ivClose = v.findViewById(R.id.ivBack);
        etDate = v.findViewById(R.id.etDate);
        etStart = v.findViewById(R.id.etStartTime);
        etEnd = v.findViewById(R.id.etEndTime);
        EditText etDuration = v.findViewById(R.id.etDuration);
        EditText etDescription = v.findViewById(R.id.etDescription);
        EditText etStatus = v.findViewById(R.id.etStatus);
        EditText etSPVName = v.findViewById(R.id.etSupervisorName);
        EditText etRemark = v.findViewById(R.id.etRemark);
        EditText etExpired = v.findViewById(R.id.etExpired);

        builder.setView(v);

        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ivClose.setOnClickListener(view -> dialog.cancel());

        SimpleDateFormat formatter1 = new SimpleDateFormat(AppInfo.yyyyMMdd);
        SimpleDateFormat formatter2 = new SimpleDateFormat(AppInfo.dMMMyyyy);
        // A parse failure leaves exp null, so an expiry that is non-empty but unparsable shows as
        // empty text.
        String exp = null;
        try {
            String show_expired = expired;
            Date date = formatter1.parse(show_expired);
            exp = formatter2.format(date);

        } catch (ParseException | NullPointerException e) {
        }

        if (expired.length() <= 0) {
            etExpired.setText("-");
        } else {
            etExpired.setText(exp);
        }
        etStart.setText(startOT);
        etEnd.setText(endOT);
        etDuration.setText(durOT);
        etDescription.setText(descOT);
        etStatus.setText(statusOT);
        etSPVName.setText(spvOT);
        etRemark.setText(rejectOT);
    }

    /**
     * Builds the filter dialog; the check marks and pickers must be bound before checkIcon and the
     * picker setup run, and applyFilter comes last so that its OK handler sees every bound view.
     */
    private void dialogOpenFilter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View v = getLayoutInflater().inflate(R.layout.dialog_filter_aot, null);
        RelativeLayout relativeName = v.findViewById(R.id.relativeName);
        RelativeLayout relativeDate = v.findViewById(R.id.relativeDate);
        relativeSPVStatus = v.findViewById(R.id.relativeSPVStatus);
        relativeHODStatus = v.findViewById(R.id.relativeHODStatus);
        View view2 = v.findViewById(R.id.view2);
        View view3 = v.findViewById(R.id.view3);

        check1 = v.findViewById(R.id.check1);
        check2 = v.findViewById(R.id.check2);
        check3 = v.findViewById(R.id.check3);
        check4 = v.findViewById(R.id.check4);
        atvSPVStatus = v.findViewById(R.id.autoSPVStatus);
        atvHODStatus = v.findViewById(R.id.autoHODStatus);
        tvNamePick = v.findViewById(R.id.tvNamePick);
        tvDatePick = v.findViewById(R.id.tvDatePick);
        ImageView buttonCross = v.findViewById(R.id.buttonCross);
        imageOK = v.findViewById(R.id.buttonOK);

        builder.setView(v);
        dialogFilter = builder.create();
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.show();

        //Visibility
        relativeSPVStatus.setVisibility(View.GONE);
        relativeHODStatus.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);

        if (AppInfo.role.equals("2")) {
            relativeName.setVisibility(View.GONE);
        }
        // Refreshes the cached employee list in the background; the name picker reads whatever is
        // cached when it opens, which may still be the previous fetch.
        retrofitLoadEmployee();
        // When the dialog closes, turnOnFilter colours the icon if a filter is active.
        dialogFilter.setOnDismissListener(dialogInterface -> turnOnFilter());
        checkIcon();
        setSPVData();
        setHODData();
        namePickerFilter(relativeName);
        datePickerFilter(relativeDate);
        spvstatusPickerFilter();
        hodstatusPickerFilter();

        //Filter dialog ClickListener
        buttonCross.setOnClickListener(view -> dialogFilter.cancel());
        applyFilter();
    }

    /**
     * Builds the sort dialog and marks the current sort: name ASC with check1, name DESC with
     * check2, date DESC with check3 and date ASC with check4; each option stores its order, closes
     * the dialog and reloads.
     */
    private void dialogOpenSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View v = getLayoutInflater().inflate(R.layout.dialog_sort, null);

        check1 = v.findViewById(R.id.check1);
        check2 = v.findViewById(R.id.check2);
        check3 = v.findViewById(R.id.check3);
        check4 = v.findViewById(R.id.check4);

        TextView tvNameASC = v.findViewById(R.id.tvNameAsc);
        TextView tvNameDESC = v.findViewById(R.id.tvNameDesc);
        TextView tvDateDESC = v.findViewById(R.id.tvDateAscending);
        TextView tvDateASC = v.findViewById(R.id.tvDateDescending);

        builder.setView(v);

        dialogSort = builder.create();
        dialogSort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();

        // Visibility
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
        // Dismissing after a choice colours the sort icon; cancelling only hides the progress bar.
        dialogSort.setOnDismissListener(dialogInterface -> turnOnSort());
        dialogSort.setOnCancelListener(dialogInterface -> hideProgress());

        //Sort dialog ClickListener
        tvNameASC.setOnClickListener(view -> sortNameAsc());
        tvNameDESC.setOnClickListener(view -> sortNameDesc());
        tvDateDESC.setOnClickListener(view -> sortDateDesc());
        tvDateASC.setOnClickListener(view -> sortDateAsc());
    }

    /*
     * Do Filter Icon
     * */
    private void doFilter() {
        // Each tap builds a fresh filter dialog; earlier choices carry over only through the
        // cached fields.
        linearFilter.setOnClickListener(view -> dialogOpenFilter());
    }

    /*
     * Do Sort Icon
     * */
    private void doSort() {
        linearSort.setOnClickListener(view -> dialogOpenSort());
    }

    /*
     * Swipe To Refresh
     * */
    private void doSwipe() {
        // Swipe reload: the same reset as setData, but with the swipe spinner instead of the
        // progress bar and without hiding the no-data text.
        swipeRefresh.setOnRefreshListener(() -> {
            page = 1;
            isScrolled = false;
            // Cleared and notified before the fetch so old rows are never shown mixed with the new
            // page 1.
            claimLists.clear();
            adapter.notifyDataSetChanged();
            showSwipeProgress();
            retrofitLoadArchived();
        });
    }

    /**
     * Shows a toast chosen by the class of the Volley error; the first matching instanceof branch
     * wins, and an error of any other class shows nothing.
     */
    private void errorResponse(final VolleyError error) {
        Context context = mActivity;
        if (error instanceof NetworkError) {
            Toast.makeText(context, AppInfo.messageNetworkerror, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            Toast.makeText(context, "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(context, "Your Token Is Expired...Please Logout And Login Back To Get New One!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof ParseError) {
            Toast.makeText(context, "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof NoConnectionError) {
            Toast.makeText(context, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            Toast.makeText(getActivity(), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the signed-in user's id, name, role and default date range from private preferences
     * (mode 0) into fields and AppInfo, with "" for missing keys; this must run before myParams or
     * setTextDateRange read them.
     */
    private void getSharedUserDetail() {
        SharedPreferences settings = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, 0);
        eid = settings.getString("eid", "");
        employee_name = settings.getString("employee_name", "");
        AppInfo.role = settings.getString("role", "");
        AppInfo.lg_range_from = settings.getString("range_from", "");
        AppInfo.lg_range_to = settings.getString("range_to", "");
    }

    private void hideNoData() {
        tvNoData.setVisibility(View.GONE);
    }

    /*
     * HOD Status Picker State
     * */
    private void hodstatusPickerFilter() {
        // Tapping the status row or its field opens the dropdown if it is not already open, and
        // hides the soft keyboard so it does not cover the list.
        relativeHODStatus.setOnClickListener(v -> {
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

    /*
     * Implement Listview scroll to Load More
     * */
    private void implementScroll() {
        // With a threshold of zero a fetch fires only when the very last row is visible: with 20
        // rows loaded, the last visible position must reach 19.
        final int bottomtreshold = 0;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    // Checked only when scrolling settles, not on every scroll callback.
                    case SCROLL_STATE_IDLE:
                        if (listView.getLastVisiblePosition() >= listView.getCount()
                                - 1 - bottomtreshold) {
                            updateItems();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Parameters for one page: fixed user, role and archive fields, then the date range, sort and
     * filter keys, with unset choices sent as empty strings.
     */
    private HashMap<String, String> myParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("eid", eid);
        params.put("accountrole", AppInfo.role);
        params.put("isarchive", "true");
        params.put("reject", "");
        // page is read when the request is built; responses increment it, so the next scroll asks
        // for the following page.
        params.put("page", String.valueOf(page));


        paramsDate(params);
        paramsSort(params);
        paramsFilter(params);
        return params;
    }

    /*
     * Name Picker State
     * */
    private void namePickerFilter(RelativeLayout relativeName) {
        // Opens the employee picker, which writes the chosen name into tvNamePick.
        relativeName.setOnClickListener(view -> namePickerFilter(tvNamePick));
    }

    /**
     * Uses the range picked in the range dialog once one is set, otherwise the range loaded from
     * the user's preferences.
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
     * Status labels become codes: "Waiting approval" gives "1", "Rejected" gives "0" and
     * "Approved" gives "2"; a label outside these three adds no status key at all.
     */
    private void paramsFilter(HashMap<String, String> params) {
        if (choosefilter_id == null) {
            params.put("filter_employee", "");
        } else {
            params.put("filter_employee", choosefilter_id);
        }

        // null, or the marker date produced by an empty date field, sends an empty filter_date.
        if (newDate != null && !newDate.equals("1900-01-01")) {
            params.put("filter_date", newDate);
        } else {
            params.put("filter_date", "");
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
     * null (no sort chosen yet) and "" both send empty order values.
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
     * The response is a JSON array whose objects each carry a "Rows" string, itself a JSON array
     * of row objects; each row's named fields fill a ClaimList appended to claimLists, and a read
     * or JSON error stops parsing but keeps the rows already added.
     */
    private void parseJSON(Response<ResponseBody> response) {
        try {
            String responseBody = new String(response.body().bytes());
            JSONArray jsonArray = new JSONArray(responseBody);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String rows = jsonObject.getString("Rows");
                JSONArray jsonArray2 = new JSONArray(rows);

                // page was incremented before parsing, so page == 2 means this is the first page;
                // an empty first page shows the no-data text and hides the list.
                if (jsonArray2.length() == 0 && page == 2) {
                    tvNoData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                }

                for (int r = 0; r < jsonArray2.length(); r++) {
                    JSONObject row = (JSONObject) jsonArray2.get(r);
                    // getString throws JSONException when a key is missing, which ends the whole
                    // parse.
                    String name = row.getString("col1");
                    String claimdate = row.getString("col2");
                    String verified = row.getString("col11");
                    String value = row.getString("col9");
                    String desc = row.getString("col5");
                    String revision = row.getString("last_update");
                    String submitdate = row.getString("submit_date");
                    String spv = row.getString("app_one");
                    String hod = row.getString("app_two");
                    String spv_status = row.getString("app_one_status");
                    String hod_status = row.getString("app_two_status");
                    String spv_statuson = row.getString("app_one_remark");
                    String hod_statuson = row.getString("app_two_remark");
                    String nik = row.getString("nik");

                    ClaimList c = new ClaimList();
                    c.setName(name);
                    c.setClaim_date(claimdate);
                    c.setVerified(verified);
                    c.setValue(value);
                    c.setDesc(desc);
                    c.setRevision(revision);
                    c.setSubmit(submitdate);
                    c.setSpv(spv);
                    c.setHod(hod);
                    c.setSpv_status(spv_status);
                    c.setHod_status(hod_status);
                    c.setSpv_statuson(spv_statuson);
                    c.setHod_statuson(hod_statuson);
                    c.setNik(nik);
                    claimLists.add(c);

                    // The adapter is notified after each appended row, so the list updates as rows
                    // arrive.
                    if (isScrolled) {
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        isScrolled = true;
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*RESET FILTER*/
    private void resetFilter() {
        tvClear.setOnClickListener(view -> clearFilter());
    }

    /**
     * Builds the request from the current parameters and records it in archivedCall before
     * enqueueing, so the callbacks can tell whether a newer fetch has replaced it.
     */
    private void retrofitLoadArchived() {
        ApiInterface request = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> param = myParams();

        Call<ResponseBody> call = request.loadClaim(param);
        archivedCall = call;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (call != archivedCall) {
                    return;
                }
                // Both spinners are hidden, whichever one started the fetch.
                hideSwipeProgress();
                hideProgress();
                // Incremented before parsing, which parseJSON's first-page check depends on; a
                // failed fetch leaves page unchanged, so the same page is requested again.
                ++page;
                // Retrofit gives a null body for non-2xx responses, and these are skipped without
                // any message.
                if (response.body() != null) {
                    parseJSON(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (call != archivedCall) {
                    return;
                }
                hideSwipeProgress();
                hideProgress();
                Snackbar.make(rootView, "Check your network / please try again ", Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Caches the employee list under LISTNAME/list, where namePickerFilter reads it. On failure
     * the previously cached list is kept.
     */
    private void retrofitLoadEmployee() {
        HashMap<String, String> map = new HashMap<>();
        map.put("employee_list", "true");
        ApiInterface request = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = request.fetchFakeResponse(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() == null) {
                    return;
                }
                try {
                    String data = new String(response.body().bytes());
                    // The raw response text is stored unparsed; namePickerFilter later parses it
                    // as a JSON array of objects with "name" and "id".
                    mActivity.getSharedPreferences("LISTNAME", 0).edit().putString("list", data).apply();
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
     * Central reload: resets paging and the list, hides the no-data text, shows the progress bar
     * and fetches page 1 with the current parameters; filter, sort and range changes all end here.
     */
    private void setData() {
        isScrolled = false;
        page = 1;
        claimLists.clear();
        adapter.notifyDataSetChanged();
        hideNoData();
        showProgress();
        retrofitLoadArchived();
    }

    /*HOD STATUS DATA*/
    private void setHODData() {
        // Threshold 1 makes suggestions appear after one typed character, while the row click
        // opens the full list without typing; the choice is read only when OK is pressed.
        atvHODStatus.setThreshold(1);
        String[] planetList = {"Approved", "Rejected", "Waiting"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, planetList);
        atvHODStatus.setAdapter(adapter);
        atvHODStatus.setOnItemClickListener((adapterView, view, i, l) -> {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            check4.setVisibility(View.VISIBLE);
        });
    }

    /*SPV STATUS DATA*/
    private void setSPVData() {
        // Same three labels as the HOD list; choosing one marks check3 but caches nothing until
        // OK.
        atvSPVStatus.setThreshold(1);
        String[] planetList = {"Approved", "Rejected", "Waiting"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, planetList);
        atvSPVStatus.setAdapter(adapter);
        atvSPVStatus.setOnItemClickListener((adapterView, view, i, l) -> {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            check3.setVisibility(View.VISIBLE);

        });
    }

    /**
     * Shows the default range from preferences, converting yyyy-MM-dd into dd MMM yyyy; it needs
     * getSharedUserDetail to have loaded those values first.
     */
    private void setTextDateRange() {
        SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat s = new SimpleDateFormat("dd MMM yyyy");

        Date startDate = null;
        Date endDate = null;

        try {
            startDate = spf2.parse(AppInfo.lg_range_from);
            endDate = spf2.parse(AppInfo.lg_range_to);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String newFrom = s.format(startDate);
        String newTo = s.format(endDate);

        tvFrom.setText(newFrom);
        tvTo.setText(newTo);
    }

    /**
     * Date sorts set the name order to "" so paramsSort sends only the date order; the sort dialog
     * marks this choice with check4.
     */
    private void sortDateAsc() {
        s_namesort = "";
        s_datesort = "ASC";
        dialogSort.dismiss();
        setData();
    }

    /**
     * Marked with check3 in the sort dialog.
     */
    private void sortDateDesc() {
        s_namesort = "";
        s_datesort = "DESC";
        dialogSort.dismiss();
        setData();
    }

    /**
     * Name sorts set the date order to "" so paramsSort sends only the name order; marked with
     * check1.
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

    /*
     * Supervisor Status Picker State
     * */
    private void spvstatusPickerFilter() {
        relativeSPVStatus.setOnClickListener(v -> {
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
     * tvClear is visible only while a filter is applied (applyFilter shows it, clearFilter hides
     * it), so the coloured icon follows that state, and clearFilter sets the plain icon back.
     */
    private void turnOnFilter() {
        if (tvClear.isShown()) {
            ivFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
        }
    }

    /**
     * Any sort choice colours the icon.
     */
    private void turnOnSort() {
        if (s_namesort != null || s_datesort != null) {
            ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
        }
    }

    /**
     * Shows the load-more bar and posts the fetch to the main thread's queue with no delay; the
     * bar is hidden once the request is enqueued, not when it returns.
     */
    private void updateItems() {
        layoutLoadMore.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        int DELAY = 0;
        handler.postDelayed(() -> {
            retrofitLoadArchived();
            layoutLoadMore.setVisibility(View.GONE);
        }, DELAY);
    }

    /**
     * Posts a form-encoded delete carrying eid and the row's account id; on success the row at
     * position is removed from claimLists and the confirm dialog closed, and on error a toast
     * names the failure type.
     */
    private void volleyDeleteWOT(final String E_ACCOUNT_ID, final int position) {
        String url_warrant = AppInfo.PRE_URL + "deletewot.php";

        StringRequest deleteRequest = new StringRequest(Request.Method.POST, url_warrant, response -> {
            // position indexes the rows as they were when delete was tapped, so the list must not
            // have been reloaded in between.
            claimLists.remove(position);
            adapter.notifyDataSetChanged();
            dialogDelete.dismiss();
            Snackbar.make(rootView, AppInfo.successful_delete, Snackbar.LENGTH_LONG).show();
        }, error -> {
            hideProgress();
            errorResponse(error);
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("eid", eid);
                params.put("accountid", E_ACCOUNT_ID);
                return params;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }
        };

        // Deletes share one request queue created from the activity context.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mActivity);
        }
        requestQueue.add(deleteRequest);
    }

    /**
     * Adapter callback for a row's delete button; it only opens the confirmation, and nothing is
     * sent yet.
     */
    @Override
    public void deleteItem(int position, String E_ACCOUNT_ID) {
        dialogDeleteWOT(position, E_ACCOUNT_ID);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void hideSwipeProgress() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Keeps the host activity for dialogs, preferences and Volley; the host must be an
     * AppCompatActivity, or the cast throws ClassCastException.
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_claimlist, container, false);
        ButterKnife.bind(this, rootView);

        getSharedUserDetail();
        //Array
        claimLists = new ArrayList<>();
        adapter = new ClaimListAdapter(mActivity, claimLists);
        listView.setAdapter(adapter);

        //Caller
        tvClear.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);

        // The first page starts loading before the listeners are installed; its callback runs
        // later on the main thread, after this method has returned.
        showProgress();
        retrofitLoadArchived();
        implementScroll();
        setTextDateRange();
        doSwipe();
        doSort();
        doFilter();
        resetFilter();
        chooseDateRange();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSwipeProgress() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    /*
     *Date Picker Filter
     * */
    private void datePickerFilter() {
        // The chosen day is written into tvDatePick as dd MMM yyyy, and applyFilter converts it
        // back later; the listener's month is zero-based, hence the +1, so month 0 and day 5 give
        // text ending in "-1-5", which the yyyy-M-d pattern accepts.
        DatePickerDialog.OnDateSetListener listener = (view, year, month, dayOfMonth) -> {
            String selected = year + "-" + (month + 1) + "-" + dayOfMonth;
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat spf2 = new SimpleDateFormat("dd MMM yyyy");


            try {
                Date date2 = spf.parse(selected);
                String newDate = spf2.format(date2);
                tvDatePick.setText(newDate);
                check2.setVisibility(View.VISIBLE);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        };
        // The dialog opens on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        datePickerDialog.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /*
     *Name Picker Filter
     * */
    @SuppressLint( "InflateParams" )
    private void namePickerFilter(TextView textName) {
        // Builds an employee picker from the cached JSON list; picking a row stores its name and
        // id for the filter, writes the name into textName, marks check1 and closes the picker.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        View v = getLayoutInflater().inflate(R.layout.dialog_after_namepick, null);
        ListView listview = v.findViewById(R.id.listviewName);
        final EditText etFind = v.findViewById(R.id.etSearchName);

        final ArrayList<Employee> arraylist = new ArrayList<>();

        // With nothing cached the text is "", which fails to parse as a JSON array and leaves the
        // list empty.
        SharedPreferences employeeName = mActivity.getSharedPreferences("LISTNAME", 0);
        String names = employeeName.getString("list", "");
        String name_json;
        String id_json;

        // For role "2" only the first entry of the cached list is shown; index 0 of an empty array
        // throws JSONException, which is caught below.
        if (AppInfo.role.equals("2")) {
            try {
                JSONArray jsonarray = new JSONArray(names);
                for (int i = 0; i < 1; i++) {
                    JSONObject jsonobj = (JSONObject) jsonarray.get(i);
                    name_json = jsonobj.getString("name");
                    id_json = jsonobj.getString("id");
                    Employee e = new Employee();
                    e.setE_id(id_json);
                    e.setE_name(name_json);
                    arraylist.add(e);
                    EmployeeAdapter adapter = new EmployeeAdapter(mActivity, arraylist);
                    listview.setAdapter(adapter);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                JSONArray jsonarray = new JSONArray(names);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobj = (JSONObject) jsonarray.get(i);
                    name_json = jsonobj.getString("name");
                    id_json = jsonobj.getString("id");
                    Employee e = new Employee();
                    e.setE_id(id_json);
                    e.setE_name(name_json);
                    arraylist.add(e);
                    EmployeeAdapter adapter = new EmployeeAdapter(mActivity, arraylist);
                    listview.setAdapter(adapter);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        builder.setView(v);
        final AlertDialog pickerDialog = builder.create();
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pickerDialog.show();
        // Keeps the keyboard visible while the search field has focus.
        etFind.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                pickerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        /*Edittext search*/
        etFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilt on every keystroke: keeps the employees whose name starts with the typed
                // text, ignoring case, so "ab" keeps "Abc" but not "Cab"; names shorter than the
                // text are skipped, which also keeps the substring call in range.
                temps = new ArrayList<>();
                temps.clear();

                String text = etFind.getText().toString().toLowerCase();

                for (int i = 0; i < arraylist.size(); i++) {
                    String matcher = arraylist.get(i).getE_name();
                    if (text.length() <= matcher.length()) {

                        if (text.equalsIgnoreCase(matcher.substring(0, text.length()))) {
                            temps.add(arraylist.get(i));

                            EmployeeAdapter adapter = new EmployeeAdapter(mActivity, temps);
                            listview.setAdapter(adapter);
                        }
                    }
                }

                // The click listener is replaced so that positions index temps, the list now on
                // screen.
                listview.setAdapter(new EmployeeAdapter(mActivity, temps));

                if (temps != null) {
                    listview.setOnItemClickListener((adapterView1, view1, i, aa) -> {
                        choosefilter_name = temps.get(i).getE_name();
                        choosefilter_id = temps.get(i).getE_id();

                        textName.setText(choosefilter_name);
                        check1.setVisibility(View.VISIBLE);
                        pickerDialog.dismiss();
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This first listener indexes the full list; typing any search text replaces it with one
        // that indexes temps.
        listview.setOnItemClickListener((adapterView, view1, i, l) -> {

            choosefilter_name = arraylist.get(i).getE_name();
            choosefilter_id = arraylist.get(i).getE_id();

            textName.setText(choosefilter_name);
            check1.setVisibility(View.VISIBLE);
            pickerDialog.dismiss();
        });
    }
}
