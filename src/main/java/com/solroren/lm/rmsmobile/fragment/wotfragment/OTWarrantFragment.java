/*
 * Shows the user's overtime warrants in a paged list and lets them add, edit, view, delete, sort
 * and filter them through dialogs and REST calls. retrofitLoadWOT builds its query from
 * getLoadWOTParams, which merges the page counter with the sort fields set by the sort dialog and
 * the filter fields set by the filter dialog. JSONParse then appends each returned row to the
 * warrants list that WarrantAdapter displays. Each change of sort, filter or data resets page to
 * 1, clears the list and reloads, while a touch drag to the bottom requests the next page. Tapping
 * a row opens a read-only details dialog or, for a waiting warrant when the role is 2, an edit
 * dialog; add and edit share one layout and one endpoint, told apart by exetype. Many dialog
 * widgets and converted date strings live in shared fields, so handlers act on whichever dialog
 * was inflated last.
 */
package com.solroren.lm.rmsmobile.fragment.wotfragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solroren.lm.rmsmobile.BaseFragment;
import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.adapter.AutoSpvAdapter;
import com.solroren.lm.rmsmobile.adapter.EmployeeAdapter;
import com.solroren.lm.rmsmobile.adapter.WarrantAdapter;
import com.solroren.lm.rmsmobile.model.Employee;
import com.solroren.lm.rmsmobile.model.SPV;
import com.solroren.lm.rmsmobile.model.Warrant;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the view of OTWarrantPresenterImpl through OTWarrantView and receives row delete taps
 * from WarrantAdapter through DeleteButtonView. The apiInterface and prefsHelper it calls are
 * inherited through BaseFragment.
 */
public class OTWarrantFragment extends BaseFragment implements WarrantAdapter.DeleteButtonView, OTWarrantView {
    private static final String TAG = OTWarrantFragment.class.getSimpleName();
    private View rootView;
    private AppCompatActivity mActivity;
    private WarrantAdapter adapter;
    /**
     * Single list instance shared with WarrantAdapter and handed to the presenter on swipe
     * refresh. It is created once in onCreateView and afterwards only cleared, appended to or
     * shrunk, never replaced, so each notifyDataSetChanged refers to the data the adapter holds.
     */
    private List<Warrant> warrants;
    private ListView listview;
    private FloatingActionButton floatAdd;
    private LinearLayout layoutFilter, buttonSort;
    private ImageView buttonFilter, ivSort;
    private TextView buttonClearFilter;
    private ProgressBar progressBar;
    private AlertDialog dialogSort;
    /**
     * dialog holds whichever add, edit or details dialog was opened last, and the save callbacks
     * dismiss through it; the filter dialog uses its own local instead. dialogDelete is kept apart
     * so the delete callback can close the confirmation.
     */
    private AlertDialog dialog, dialogDelete;
    private View dialogEditView, dialogAddView;
    private TextView tvNoData;
    private OTWarrantPresenterImpl presenter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView tvNameAsc, tvNameDesc, tvDateAsc, tvDateDesc;

    /**
     * Set when the user starts a touch drag and cleared as soon as the bottom is reached, so one
     * drag triggers one next-page request. onScroll callbacks that arrive without a new drag
     * cannot load again.
     */
    boolean isTouchScrolling = false;
    // dialog
    private EditText etDate, etStart, etEnd, etDescription_add;
    /**
     * Hidden holders in the shared add/edit layout. tvSupervisorId receives the id of the
     * supervisor picked from the autocomplete and is sent as wotapprover_one; tvWOTId and
     * tvWOTHtoken keep the edited warrant's id and token for getParamsUpdate.
     */
    private TextView tvSupervisorId, tvWOTId, tvWOTHtoken;
    private RelativeLayout layoutLoadMore;
    private AutoCompleteTextView aSPVName;
    /**
     * Checkmark views reassigned every time the sort or the filter dialog opens, so they point
     * into whichever of the two was inflated last. The filter dialog's name and date pickers reach
     * check1 and check2 through these fields.
     */
    private ImageView check1, check2, check3;
    private TextView tvDatePick;

    /**
     * Sort order sent as order_employee and order_date. Both stay null until the first sort; each
     * sort method then sets one to ASC or DESC and the other to an empty string, so they are
     * either both null or both non-null, which the check chain in dialogOpenSort depends on.
     */
    private String s_namesort;
    private String s_datesort;
    private String eid;
    private String employee_name;

    /**
     * Set by listClick from the tapped warrant and read later by dialogOpenDetails, which needs
     * the requester name and raw submit timestamp that are not passed to it as arguments.
     */
    private String a_wotemployee_name;
    private String a_datesubmit;

    private String s_wotdate, s_start, s_end, s_description, s_spvname;
    /**
     * Token fetched from the presenter each time the add button is tapped; getParamsAdd hashes it
     * together with eid into htoken.
     */
    private String s_datetoken;

    /**
     * Supervisor list for the add/edit autocomplete. retrofitGETListSPV appends to it, the
     * dialogs' dismiss listeners clear it, and the autocomplete's click handler indexes into it by
     * position.
     */
    private ArrayList<SPV> spvs;
    /**
     * Display forms of the tapped warrant's start and end time, written by convertTimeFromWeb and
     * used only to prefill the edit dialog.
     */
    private String newStartTime;
    private String newEndTime;
    /**
     * Shared output of convertDateFromWeb and convertDateFromWeb2. After listClick it holds the
     * tapped warrant's date, which the edit dialog shows and getParamsUpdate sends as wotdateold;
     * dialogOpenDetails overwrites it several times.
     */
    private String newFormatDate;

    /**
     * Next page number to request. It starts at 1, and each load response raises it by one through
     * countPage before parsing, so it is 2 once the first page has arrived. Every reset path sets
     * it back to 1 before clearing the list.
     */
    private int page = 1;

    private boolean isScrolled = false;

    /**
     * Filter date in yyyy-MM-dd form, sent as filter_date. Null, an empty string or the yyyy-MM-dd
     * form of the sentinel date used by the filter dialog all send no date filter.
     */
    private String newDate;
    /**
     * Name and id of the employee picked in the name dialog. Only the id is sent, as
     * filter_employee; clearFilter resets it to an empty string, which paramFilter sends just as
     * it sends null.
     */
    private String choosefilter_name;
    private String choosefilter_id;

    /**
     * Prefix-filtered employees for the name search. It is rebuilt on every keystroke and indexed
     * by the list's click listener once the user has typed.
     */
    private ArrayList<Employee> temps;
    /**
     * Values shown in the filter dialog the last time OK was pressed, used to prefill it when it
     * reopens; cache_status also drives filter_status_spv in paramFilter. Only clearFilter sets
     * them back to null.
     */
    private String cache_date;
    private String cache_status;
    private String cache_name;


    /**
     * Keeps the host as an AppCompatActivity for dialogs, pickers and preferences; the cast throws
     * ClassCastException if the fragment is attached to any other kind of context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    /**
     * Reads the user's eid, name and role before onCreateView runs, because the first list
     * request, the add-button check and the per-row edit permission all use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedUserDetail();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wot, container, false);
        // Order matters: initView must find the widgets before any show or hide call, the adapter
        // is built over the new warrants list before the first load appends to it, and the
        // presenter must exist before hideButtonAdd delegates to it.
        initView(view);
        rootView = view;
        warrants = new ArrayList<>();
        spvs = new ArrayList<>();

        // setDeleteListener routes each row's delete button to deleteItem.
        adapter = new WarrantAdapter(mActivity, warrants);
        adapter.setDeleteListener(this);
        listview.setAdapter(adapter);

        presenter = new OTWarrantPresenterImpl(this);
        hideTextViewEmptyData();
        hideButtonClear();
        hideLoadMore();
        hideButtonAdd();
        // The progress bar shown here is hidden by retrofitLoadWOT's response callback.
        showProgressBar();
        // First page request; page is 1 here and becomes 2 when the response arrives.
        retrofitLoadWOT();
        addWOT();
        onItemClick();
        implementScrollListener();
        doSwipe();
        doSort();
        doFilter();
        doClear();

        return view;
    }

    private void doFilter() {
        layoutFilter.setOnClickListener(view -> dialogOpenFilter());
    }

    private void doSort() {
        buttonSort.setOnClickListener(view -> dialogOpenSort());
    }

    private void doSwipe() {
        swipeRefresh.setOnRefreshListener(() -> {
            showSwipe();
            // Clearing before the reload keeps old rows from appearing twice, since loading only
            // appends.
            warrants.clear();
            // The presenter loads page 1 with its own counter, so the next scroll asks for page 2.
            page = countPage(1);
            presenter.retrofitLoadFirst(warrants);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Triggers next-page loading when the last row becomes visible after a drag. Example: with 20
     * rows loaded, firstVisibleItem 12 and 8 visible rows give 12 + 8 == 20, so updateItems runs
     * once and the flag drops until the next drag.
     */
    private void implementScrollListener() {
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (isTouchScrolling && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    isTouchScrolling = false;
                    updateItems();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isTouchScrolling = true;
                }
            }
        });
    }

    /**
     * Shows the load-more row, then on the next pass of the main looper enqueues the page request
     * and hides the row again. The request is asynchronous, so the row disappears right after the
     * call is queued, not when the data arrives.
     */
    private void updateItems() {
        layoutLoadMore.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            retrofitLoadWOT();
            hideLoadMore();
        }, 0);
    }

    /**
     * The date token is taken when the add button is pressed, before the dialog exists, so the
     * saved warrant uses the token from the moment the dialog opened.
     */
    private void addWOT() {
        floatAdd.setOnClickListener(view -> {
            s_datetoken = presenter.getDateToken();
            dialogAddWOT();
        });
    }

    /**
     * Builds the add dialog and points the shared widget fields (etDate, etStart, etEnd,
     * etDescription_add, tvSupervisorId, aSPVName) at its views, so the pickers, the error setters
     * and getParamsAdd all act on this dialog. Threshold 1 makes supervisor suggestions appear
     * after one typed character.
     */
    private void dialogAddWOT() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        @SuppressLint("InflateParams")
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_otwarrant, null);
        dialogAddView = dialogView;

        TextView titleMenu = dialogView.findViewById(R.id.titleMenu);
        titleMenu.setText("Add WOT");
        View titleLine = dialogView.findViewById(R.id.titleLine);
        titleLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.green_grab));
        ImageView imageCross = dialogView.findViewById(R.id.imageCross);
        ImageView imageDate = dialogView.findViewById(R.id.imageDate);
        ImageView imageStart = dialogView.findViewById(R.id.imageStart);
        ImageView imageEnd = dialogView.findViewById(R.id.imageEnd);
        ImageView imageCheck = dialogView.findViewById(R.id.imageCheck);
        ImageView ivBack = dialogView.findViewById(R.id.ivBack);

        etDate = dialogView.findViewById(R.id.etDate);
        etStart = dialogView.findViewById(R.id.etStartTime);
        etEnd = dialogView.findViewById(R.id.etEndTime);
        etDescription_add = dialogView.findViewById(R.id.etDescription);
        tvSupervisorId = dialogView.findViewById(R.id.tvSupervisorId);
        aSPVName = dialogView.findViewById(R.id.actSupervisorName);
        aSPVName.setThreshold(1);

        builder.setView(dialogView);
        dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5A0D1426")));
        dialog.show();
        // ADJUST_RESIZE lets the dialog shrink so its fields stay visible above the keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Requests the supervisor list every time the dialog opens; the reply fills spvs and
        // attaches the autocomplete adapter.
        retrofitGETListSPV();
        // retrofitGETListSPV only appends to spvs, so closing the dialog clears it before the next
        // dialog loads the list again. Only cancelling hides the progress bar: a saved warrant
        // shows it again for the reload before the dismiss listener runs.
        dialog.setOnCancelListener(dialogInterface -> progressBar.setVisibility(View.GONE));
        dialog.setOnDismissListener(dialogInterface -> spvs.clear());

        imageDate.setOnClickListener(view -> datePicker());
        etDate.setOnClickListener(view -> datePicker());
        imageStart.setOnClickListener(view -> timePicker1());
        etStart.setOnClickListener(view -> timePicker1());
        imageEnd.setOnClickListener(view -> timePicker2());
        etEnd.setOnClickListener(view -> timePicker2());

        // Back cancels, which runs the cancel listener that hides the progress bar; the cross
        // dismisses and hides the bar itself, because dismiss does not fire the cancel listener.
        ivBack.setOnClickListener(view -> dialog.cancel());

        imageCross.setOnClickListener(view -> {
            dialog.dismiss();
            progressBar.setVisibility(View.GONE);
        });

        // Copies the entered values into the s_ fields for the presenter's check, and nothing is
        // sent unless isValidate returns true. getParamsAdd rereads the widgets rather than these
        // fields.
        imageCheck.setOnClickListener(view -> {
            s_wotdate = etDate.getText().toString();
            s_start = etStart.getText().toString();
            s_end = etEnd.getText().toString();
            s_description = etDescription_add.getText().toString();
            s_spvname = aSPVName.getText().toString();

            if (presenter.isValidate(s_wotdate, s_start, s_end, s_description, s_spvname)) {
                retrofitAddWarrant();
            }
        });
    }

    /**
     * Posts the edit through the same addWarrant endpoint as a new warrant; getParamsUpdate marks
     * it with exetype update. The reply's sudahada value decides the outcome: the string false
     * counts as saved, and any other value keeps the dialog open with AppInfo.already_notif shown
     * on it.
     */
    private void retrofitUpdateWarrant() {
        showProgressBar();
        apiInterface.addWarrant(getParamsUpdate()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hideProgressBar();
                if (response.body() != null) {
                    String resp;
                    try {
                        resp = response.body().string();

                        JSONObject jsonObject = new JSONObject(resp);

                        // getString throws JSONException when the key is absent; the catch only
                        // prints it, leaving the dialog open with the progress bar already hidden.
                        String web = jsonObject.getString("sudahada");

                        if (Objects.equals(web, "false")) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // On success the list is rebuilt from page 1 under the current sort
                            // and filter, so the edited warrant is reloaded along with the rest.
                            showProgressBar();
                            warrants.clear();
                            adapter.notifyDataSetChanged();
                            page = 1;
                            retrofitLoadWOT();
                            Snackbar.make(rootView, AppInfo.successful_update, Snackbar.LENGTH_LONG).show();

                        } else {
                            // The notice is attached to the edit dialog's view, so it is shown in
                            // the still-open dialog's window rather than behind it.
                            Snackbar.make(dialogEditView, AppInfo.already_notif, Snackbar.LENGTH_LONG).show();
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgressBar();
                Snackbar.make(rootView, R.string.notification_con, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same reply handling as retrofitUpdateWarrant, but with getParamsAdd's exetype new. On
     * success, dismissing the dialog also clears spvs through its dismiss listener.
     */
    private void retrofitAddWarrant() {
        showProgressBar();
        apiInterface.addWarrant(getParamsAdd()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hideProgressBar();
                if (response.body() != null) {
                    String resp;
                    try {
                        resp = response.body().string();

                        JSONObject jsonObject = new JSONObject(resp);

                        String web = jsonObject.getString("sudahada");

                        if ((Objects.equals(web, "false"))) {
                            dialog.dismiss();
                            showProgressBar();
                            warrants.clear();
                            adapter.notifyDataSetChanged();
                            page = 1;
                            retrofitLoadWOT();
                            Snackbar.make(rootView, AppInfo.successful_add, Snackbar.LENGTH_LONG).show();

                        } else {
                            Snackbar.make(dialogAddView, AppInfo.already_notif, Snackbar.LENGTH_LONG).show();
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgressBar();
                Snackbar.make(rootView, R.string.notification_con, Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Builds the list query for a given page. As part of OTWarrantView the presenter can build the
     * same query. paramSort and paramFilter add order_employee, order_date, filter_employee and
     * filter_date, plus filter_status_spv when a recognised status is cached.
     */
    @NonNull
    @Override
    public HashMap<String, String> getLoadWOTParams(int startPage) {
        HashMap<String, String> params = new HashMap<>();

        params.put("eid", eid);
        params.put("accountrole", AppInfo.role);
        // isarchive and reject are always sent empty.
        params.put("isarchive", "");
        params.put("reject", "");
        params.put("page", String.valueOf(startPage));


        paramSort(params);
        paramFilter(params);

        return params;
    }

    /**
     * Reads the current add dialog's widgets. htoken is the MD5 hex of s_datetoken followed by
     * eid; wotby, wotdateold and hwotid go out empty, and exetype new sets this request apart from
     * getParamsUpdate's update.
     */
    @NonNull
    private HashMap<String, String> getParamsAdd() {
        HashMap<String, String> params = new HashMap<>();
        String hashToken = MD5(s_datetoken + eid);
        String str_wotdate = etDate.getText().toString();
        String str_wotstart = etStart.getText().toString();
        String str_wotending = etEnd.getText().toString();
        String str_wotdesc = etDescription_add.getText().toString();
        String str_wotapprover_one_spvid = tvSupervisorId.getText().toString();

        params.put("eid", eid);
        params.put("accountrole", AppInfo.role);
        params.put("e_name", employee_name);
        params.put("wotdate", str_wotdate);
        params.put("wotstart", str_wotstart);
        params.put("wotending", str_wotending);
        params.put("wotdesc", str_wotdesc);
        params.put("wotapprover_one", str_wotapprover_one_spvid);
        params.put("wotapprover_two", "");
        params.put("htoken", hashToken);
        params.put("wotby", "");
        params.put("wotdateold", "");
        params.put("fileInput2", "");
        params.put("hwotid", "");
        params.put("exetype", "new");

        return params;
    }

    /**
     * Reuses the add layout to edit a waiting warrant and repoints the shared widget fields at it,
     * then prefills them with the converted date and times from listClick and the stored
     * supervisor, id and token. There is no cancel listener here, so both close buttons hide the
     * progress bar themselves.
     */
    private void dialogEditWOT(String wotid, String wotdate, String wotstart, String wotend, String wotdesc,
                               String name_spv, String wotspvid, String wothtoken) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        @SuppressLint("InflateParams")
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_otwarrant, null);
        dialogEditView = dialogView;

        TextView titleMenu = dialogView.findViewById(R.id.titleMenu);
        titleMenu.setText("Update WOT");
        View titleLine = dialogView.findViewById(R.id.titleLine);
        titleLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.orange_line));
        ImageView imageCross = dialogView.findViewById(R.id.imageCross);
        ImageView imageDate = dialogView.findViewById(R.id.imageDate);
        ImageView imageStart = dialogView.findViewById(R.id.imageStart);
        ImageView imageEnd = dialogView.findViewById(R.id.imageEnd);
        ImageView imageCheck = dialogView.findViewById(R.id.imageCheck);
        ImageView ivBack = dialogView.findViewById(R.id.ivBack);

        etDate = dialogView.findViewById(R.id.etDate);
        etStart = dialogView.findViewById(R.id.etStartTime);
        etEnd = dialogView.findViewById(R.id.etEndTime);
        etDescription_add = dialogView.findViewById(R.id.etDescription);
        tvSupervisorId = dialogView.findViewById(R.id.tvSupervisorId);
        aSPVName = dialogView.findViewById(R.id.actSupervisorName);
        aSPVName.setThreshold(1);

        tvWOTId = dialogView.findViewById(R.id.tvWOTId);
        tvWOTHtoken = dialogView.findViewById(R.id.tvWOThtoken);

        builder.setView(dialogView);
        dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The supervisor list arrives after the prefill below, so the name and id shown come from
        // the warrant until the user picks another suggestion.
        retrofitGETListSPV();
        dialog.setOnDismissListener(dialogInterface -> spvs.clear());

        etDate.setText(wotdate);
        etStart.setText(wotstart);
        etEnd.setText(wotend);
        etDescription_add.setText(wotdesc);
        tvSupervisorId.setText(wotspvid);
        aSPVName.setText(name_spv);
        tvWOTId.setText(wotid);
        tvWOTHtoken.setText(wothtoken);

        imageCross.setOnClickListener(view -> {
            dialog.dismiss();
            progressBar.setVisibility(View.GONE);
        });

        ivBack.setOnClickListener(view -> {
            dialog.cancel();
            progressBar.setVisibility(View.GONE);
        });

        imageDate.setOnClickListener(view -> datePicker());
        etDate.setOnClickListener(view -> datePicker());
        imageStart.setOnClickListener(view -> timePicker1());
        etStart.setOnClickListener(view -> timePicker1());
        imageEnd.setOnClickListener(view -> timePicker2());
        etEnd.setOnClickListener(view -> timePicker2());

        // Validation checks the fields as edited; getParamsUpdate then rereads the widgets, so the
        // values sent are the widget texts at the moment the request is built.
        imageCheck.setOnClickListener(view -> {
            s_wotdate = this.etDate.getText().toString();
            String start = this.etStart.getText().toString();
            String end = this.etEnd.getText().toString();
            s_description = this.etDescription_add.getText().toString();
            s_spvname = aSPVName.getText().toString();

            if (presenter.isValidate(s_wotdate, start, end, s_description, s_spvname)) {
                retrofitUpdateWarrant();
            }
        });
    }

    /**
     * hwotid is the MD5 hex of the warrant id, while htoken is the warrant's own token carried
     * through tvWOTHtoken. wotdateold is newFormatDate, which still holds the date as it was when
     * the row was tapped, so wotdate and wotdateold carry the edited and the first-loaded date;
     * wotby is the user's eid.
     */
    @NonNull
    private HashMap<String, String> getParamsUpdate() {
        HashMap<String, String> params = new HashMap<>();

        String hashToken = MD5(tvWOTId.getText().toString());
        String wotDate = etDate.getText().toString();
        String wotOldDate = newFormatDate;
        String wotStart = etStart.getText().toString();
        String wotEnd = etEnd.getText().toString();
        String wotDescription = etDescription_add.getText().toString();
        String wotSupervisorId = tvSupervisorId.getText().toString();
        String wotHToken = tvWOTHtoken.getText().toString();

        params.put("eid", eid);
        params.put("accountrole", AppInfo.role);
        params.put("e_name", employee_name);
        params.put("wotdate", wotDate);
        params.put("wotstart", wotStart);
        params.put("wotending", wotEnd);
        params.put("wotdesc", wotDescription);
        params.put("wotapprover_one", wotSupervisorId);
        params.put("wotapprover_two", "");
        params.put("htoken", wotHToken);
        params.put("wotby", eid);
        params.put("wotdateold", wotOldDate);
        params.put("fileInput2", "");
        params.put("hwotid", hashToken);
        params.put("exetype", "update");
        return params;
    }

    /**
     * Read-only view of a warrant. It repoints etDate, etStart and etEnd at its own views, so a
     * later picker or error setter aimed at those fields acts on this layout until another add or
     * edit dialog opens. Start and end are shown in the server's form, not as newStartTime and
     * newEndTime.
     */
    private void dialogOpenDetails(String wotstart, String wotend, String ot_duration, String wotdesc, String spv_status,
                                   String spvNameOpen, String spv_remark, String date_expired) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        @SuppressLint("InflateParams")
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_open_otwarrant, null);

        ImageView ivBack = dialogView.findViewById(R.id.ivBack);
        EditText etRequestBy = dialogView.findViewById(R.id.etRequestBy);
        etDate = dialogView.findViewById(R.id.etDate);
        etStart = dialogView.findViewById(R.id.etStartTime);
        etEnd = dialogView.findViewById(R.id.etEndTime);
        EditText etDuration = dialogView.findViewById(R.id.etDuration);
        EditText etDescription = dialogView.findViewById(R.id.etDescription);
        EditText etStatus = dialogView.findViewById(R.id.etStatus);
        EditText etSupervisorName = dialogView.findViewById(R.id.etSupervisorName);
        EditText etRemark = dialogView.findViewById(R.id.etRemark);
        EditText etExpired = dialogView.findViewById(R.id.etExpired);
        EditText etSubmit = dialogView.findViewById(R.id.etSubmit);

        builder.setView(dialogView);
        dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ivBack.setOnClickListener(view -> dialog.cancel());

        // listClick left the warrant's date in newFormatDate. Each conversion below overwrites
        // that field (a failed parse leaves the previous value), so the date is kept first.
        String wotDate = newFormatDate;
        convertDateFromWeb(date_expired);
        // An empty expiry is shown as a dash instead of a converted date.
        if (date_expired.length() <= 0) {
            etExpired.setText("-");
        } else {
            etExpired.setText(newFormatDate);
        }
        // The submit timestamp carries a time part, so it needs the second parser; its result is
        // what etSubmit shows at the end.
        convertDateFromWeb2(a_datesubmit);

        etRequestBy.setText(a_wotemployee_name);
        etDate.setText(wotDate);
        etStart.setText(wotstart);
        etEnd.setText(wotend);
        etDuration.setText(ot_duration);
        etDescription.setText(wotdesc);
        etStatus.setText(spv_status);
        etSupervisorName.setText(spvNameOpen);
        etRemark.setText(spv_remark);
        etSubmit.setText(newFormatDate);
    }

    /**
     * Parses with the pattern in AppInfo.yyyyMMdd and reformats with AppInfo.dMMMyyyy, both in the
     * default locale. The result is stored in newFormatDate rather than returned, so callers read
     * that field right after the call.
     */
    private void convertDateFromWeb(String param) {
        DateFormat sdf = new SimpleDateFormat(AppInfo.yyyyMMdd);

        DateFormat target = new SimpleDateFormat(AppInfo.dMMMyyyy);

        try {
            newFormatDate = target.format(sdf.parse(param));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as convertDateFromWeb, but the input carries a time in yyyy-MM-dd hh:mm:ss form; only
     * the date part reaches the AppInfo.dMMMyyyy output in newFormatDate.
     */
    private void convertDateFromWeb2(String param) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        DateFormat target = new SimpleDateFormat(AppInfo.dMMMyyyy);

        try {
            newFormatDate = target.format(sdf.parse(param));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-attaches the existing adapter, which wraps the fragment's own warrants list, and
     * refreshes it.
     */
    @Override
    public void setListView(List<Warrant> warrants) {
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSwipe() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showSwipe() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    public void showTitleNoData() {
        tvNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTextViewEmptyData() {
        tvNoData.setVisibility(View.GONE);
    }

    @Override
    public void refreshListView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public Boolean isScrolled() {
        return false;
    }

    /**
     * Returns the page after the given one, so 1 gives 2; both the load callback and the swipe
     * refresh move the counter with it.
     */
    @Override
    public int countPage(int page) {
        return page + 1;
    }

    /**
     * The error setters mark the widgets of the add or edit dialog opened last, since etDate and
     * the others are shared fields; getString needs the fragment attached.
     */
    @Override
    public void setWOTDateError() {
        etDate.setError(getString(R.string.error_field));
    }

    @Override
    public void setDateStartError() {
        etStart.setError(getString(R.string.error_field));
    }

    @Override
    public void setDateEndError() {
        etEnd.setError(getString(R.string.error_field));
    }

    @Override
    public void setDescriptionError() {
        etDescription_add.setError(getString(R.string.error_field));
    }

    @Override
    public void setSPVNameError() {
        aSPVName.setError(getString(R.string.error_field));
    }

    @Override
    public void showFloatAdd() {
        floatAdd.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFloatAdd() {
        floatAdd.setVisibility(View.GONE);
    }

    /**
     * Called by WarrantAdapter's delete button with the row position and warrant id. It only asks
     * for confirmation; the request is sent from the Yes button.
     */
    @Override
    public void deleteItem(int position, String getWotid) {
        dialogDeleteWOT(position, getWotid);
    }

    private void dialogDeleteWOT(int position, String getWotid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        @SuppressLint("InflateParams")
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_delete, null);

        TextView no = dialogView.findViewById(R.id.No);
        TextView yes = dialogView.findViewById(R.id.Yes);

        builder.setView(dialogView);
        dialogDelete = builder.create();
        Objects.requireNonNull(dialogDelete.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDelete.show();

        no.setOnClickListener(view -> dialogDelete.cancel());

        yes.setOnClickListener(view -> retrofitDelete(getWotid, position));
    }

    /**
     * Once any response body arrives, the row at the position captured when delete was tapped is
     * removed locally without reading the body. On failure the confirmation stays open and a toast
     * is shown.
     */
    private void retrofitDelete(String getWotid, final int position) {
        showProgressBar();
        apiInterface.deleteWOT(eid, getWotid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hideProgressBar();
                if (response.body() != null) {
                    warrants.remove(position);
                    adapter.notifyDataSetChanged();
                    dialogDelete.dismiss();
                    Snackbar.make(rootView, AppInfo.successful_delete, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgressBar();
                Toast.makeText(mActivity, R.string.notification_con, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the lowercase hex MD5 digest of the string's bytes in the platform default charset,
     * or null if MD5 is unavailable. OR-ing 0x100 forces three hex digits so substring(1, 3) keeps
     * exactly two: byte 0x0A gives 0x10A, text 10a, kept 0a. A non-null result is therefore 32
     * characters.
     */
    public String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte anArray : array) {
                sb.append(Integer.toHexString((anArray & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ignored) {
        }
        return null;
    }

    /**
     * Each sort method sets both sort fields before refreshList and the reload, because paramSort
     * reads them when the request is built.
     */
    private void sortDateAsc() {
        s_namesort = "";
        s_datesort = "ASC";
        refreshList();
        retrofitLoadWOT();
    }

    private void sortDateDesc() {
        s_namesort = "";
        s_datesort = "DESC";
        refreshList();
        retrofitLoadWOT();
    }

    private void sortNameDesc() {
        s_namesort = "DESC";
        s_datesort = "";
        refreshList();
        retrofitLoadWOT();
    }

    private void sortNameAsc() {
        s_namesort = "ASC";
        s_datesort = "";
        refreshList();
        retrofitLoadWOT();
    }

    /**
     * Resets paging and empties the list before a sorted reload, then closes the sort dialog,
     * whose dismiss listener runs with the new sort already set.
     */
    private void refreshList() {
        page = 1;
        warrants.clear();
        adapter.notifyDataSetChanged();
        showProgressBar();
        dialogSort.dismiss();
    }

    /**
     * Shows the active sort with one checkmark: check1 for name ascending, check2 name descending,
     * check3 date descending, check4 date ascending. With no sort chosen yet, all four are hidden.
     */
    private void dialogOpenSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_sort, null);

        check1 = dialogView.findViewById(R.id.check1);
        check2 = dialogView.findViewById(R.id.check2);
        check3 = dialogView.findViewById(R.id.check3);
        ImageView check4 = dialogView.findViewById(R.id.check4);

        tvNameAsc = dialogView.findViewById(R.id.tvNameAsc);
        tvNameDesc = dialogView.findViewById(R.id.tvNameDesc);
        tvDateAsc = dialogView.findViewById(R.id.tvDateAscending);
        tvDateDesc = dialogView.findViewById(R.id.tvDateDescending);

        builder.setView(dialogView);
        dialogSort = builder.create();
        Objects.requireNonNull(dialogSort.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSort.show();

        // The first branch covers the state before any sort; after one, neither field is null, so
        // the equals calls below run on non-null strings.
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

        // Once a sort has been chosen, the sort icon is set green on every later close of this
        // dialog, including a close without a new choice.
        dialogSort.setOnDismissListener(dialogInterface -> {
            if (s_namesort != null || s_datesort != null) {
                ivSort.setBackground(getResources().getDrawable(R.drawable.ic_sort_green));
                hideProgressBar();
            }
        });

        tvNameAsc.setOnClickListener(view -> sortNameAsc());
        tvNameDesc.setOnClickListener(view -> sortNameDesc());
        tvDateAsc.setOnClickListener(view -> sortDateDesc());
        tvDateDesc.setOnClickListener(view -> sortDateAsc());

    }

    /**
     * Filter dialog for employee name, warrant date and supervisor status. It prefills from the
     * cache fields and refreshes the stored employee list for the name picker. On OK it turns the
     * inputs into newDate and the caches before reloading from page 1.
     */
    private void dialogOpenFilter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_filter, null);

        RelativeLayout layoutName = dialogView.findViewById(R.id.layoutName);
        RelativeLayout layoutDate = dialogView.findViewById(R.id.layoutDate);
        RelativeLayout layoutStatus = dialogView.findViewById(R.id.relativeSPVStatus);
        check1 = dialogView.findViewById(R.id.check1);
        check2 = dialogView.findViewById(R.id.check2);
        check3 = dialogView.findViewById(R.id.check3);

        AutoCompleteTextView autoSPVStatus = dialogView.findViewById(R.id.autoSPVStatus);
        TextView tvNamePick = dialogView.findViewById(R.id.tvNamePick);
        tvDatePick = dialogView.findViewById(R.id.tvDatePick);

        ImageView cancel = dialogView.findViewById(R.id.buttonCross);
        ImageView ok = dialogView.findViewById(R.id.buttonOK);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Role 2 gets no name filter row, and its cached name is neither shown here nor cleared by
        // clearFilter.
        if (AppInfo.role.equals("2")) {
            layoutName.setVisibility(View.GONE);
        }

        // Fetched again on every opening. dialogChooseName reads the stored copy, so a name dialog
        // opened before this reply arrives shows the list stored earlier.
        retrofitReadEmployee();

        dialog.setOnDismissListener(dialogInterface -> {
            if (buttonClearFilter.isShown()) {
                buttonFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list_color));
            }
            hideProgressBar();
        });

        // The sentinel date stored when OK was pressed with no date counts as no date and is not
        // shown back.
        if (cache_date != null && !cache_date.equals("01 Jan 1900")) {
            tvDatePick.setText(this.cache_date);
            check2.setVisibility(View.VISIBLE);
        } else {
            check2.setVisibility(View.GONE);
        }

        if (cache_status != null) {
            autoSPVStatus.setText(this.cache_status);
            check3.setVisibility(View.VISIBLE);
        } else {
            check3.setVisibility(View.GONE);
        }

        if (!AppInfo.role.equals("2")) {
            if (cache_name != null) {
                tvNamePick.setText(this.cache_name);
                check1.setVisibility(View.VISIBLE);
            } else {
                check1.setVisibility(View.GONE);
            }
        }

        autoSPVStatus.setThreshold(1);

        // Choices offered for status; Waiting is expanded on OK to Waiting approval, the form
        // paramFilter maps.
        final String[] autoSPVStatus_values = {"Approved", "Rejected", "Waiting"};
        ArrayAdapter<String> autoAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, autoSPVStatus_values);
        autoSPVStatus.setAdapter(autoAdapter);

        // Picking a status hides the keyboard and marks the status row as set.
        autoSPVStatus.setOnItemClickListener((adapterView, view, position, id) -> {
            InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            assert in != null;
            in.hideSoftInputFromWindow(view.getWindowToken(), 0);
            check3.setVisibility(View.VISIBLE);
        });

        layoutName.setOnClickListener(view -> {
            dialogChooseName(tvNamePick);
        });

        layoutDate.setOnClickListener(view -> {
            datePickerFilter();
        });

        // Tapping the status row or the field opens the suggestions even with nothing typed, which
        // the threshold of 1 would otherwise require.
        layoutStatus.setOnClickListener(view -> {
            if (!autoSPVStatus.isPopupShowing()) {
                autoSPVStatus.showDropDown();
            }
            InputMethodManager input = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            assert input != null;
            input.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });

        autoSPVStatus.setOnClickListener(view -> {
            if (!autoSPVStatus.isPopupShowing()) {
                autoSPVStatus.showDropDown();
            }
            InputMethodManager input = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            assert input != null;
            input.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });

        cancel.setOnClickListener(view -> dialog.cancel());

        ok.setOnClickListener(view -> {
            String nameString = tvNamePick.getText().toString();

            String dateString = tvDatePick.getText().toString();
            String statusString = autoSPVStatus.getText().toString();

            // Waiting becomes Waiting approval, which paramFilter sends as status 1.
            if (statusString.equals("Waiting"))
                statusString = "Waiting approval";

            SimpleDateFormat formatFrom = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat formatTo = new SimpleDateFormat("yyyy-MM-dd");

            // A picked date in dd MMM yyyy form becomes yyyy-MM-dd in newDate. newDate is nulled
            // first, so text that fails to parse sends no date filter.
            if (!TextUtils.isEmpty(dateString)) {
                Date date;
                newDate = null;
                try {
                    date = formatFrom.parse(dateString);
                    newDate = formatTo.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // With no date, the sentinel date is converted instead. paramFilter turns its
                // yyyy-MM-dd form into an empty filter_date, and the reopen check ignores the
                // cached sentinel.
                dateString = "01 Jan 1900";
                Date date;
                try {
                    date = formatFrom.parse(dateString);
                    newDate = formatTo.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Caches are overwritten only by non-empty values, so an emptied status or name field
            // keeps its previous cache until clearFilter runs. The date is never empty here
            // because of the sentinel.
            if (!TextUtils.isEmpty(dateString)) {
                this.cache_date = dateString;
            }
            if (!TextUtils.isEmpty(statusString)) {
                this.cache_status = statusString;
            }
            if (!TextUtils.isEmpty(nameString)) {
                this.cache_name = nameString;
            }

            // Back to page 1 with an empty list, so the filtered reload replaces the rows rather
            // than extending them; the clear button is shown afterwards.
            page = 1;
            warrants.clear();
            dialog.dismiss();
            retrofitLoadWOT();

            buttonClearFilter.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Lists employees from the JSON array that retrofitReadEmployee stored under list in the
     * LISTNAME preferences, each entry giving name and id. Picking one writes the name to the
     * filter dialog's tvNamePick, keeps name and id in choosefilter_name and choosefilter_id, and
     * marks check1.
     */
    private void dialogChooseName(final TextView tvNamePick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_after_namepick, null);

        final ListView lvName = dialogView.findViewById(R.id.listviewName);
        final EditText etSearchName = dialogView.findViewById(R.id.etSearchName);

        final ArrayList<Employee> employees = new ArrayList<>();

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
        String list = sharedPreferences.getString("list", "");

        // Role 2 takes only the first stored entry, and an empty array makes get(0) throw so the
        // list stays empty. A stored list that does not parse as a JSON array also ends in the
        // caught JSONException.
        if (AppInfo.role.equals("2")) {
            try {
                JSONArray jsonArray = new JSONArray(list);
                String e_name;
                String e_id;
                for (int i = 0; i < 1; i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    e_name = jsonObject.getString("name");
                    e_id = jsonObject.getString("id");
                    Employee employee = new Employee();
                    employee.setE_id(e_id);
                    employee.setE_name(e_name);
                    employees.add(employee);

                    // A new adapter is set on each pass; the one from the last pass, covering all
                    // added employees, is the one that stays.
                    EmployeeAdapter adapter = new EmployeeAdapter(mActivity, employees);
                    lvName.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray(list);
                String e_name;
                String e_id;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    e_name = jsonObject.getString("name");
                    e_id = jsonObject.getString("id");
                    Employee employee = new Employee();
                    employee.setE_id(e_id);
                    employee.setE_name(e_name);
                    employees.add(employee);

                    EmployeeAdapter adapter = new EmployeeAdapter(mActivity, employees);
                    lvName.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Forces the keyboard visible while the search field has focus.
        etSearchName.setOnFocusChangeListener((view, b) -> {
            if (b) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        etSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Case-insensitive prefix search: the query is lowercased and compared with the
            // same-length start of each name. Names shorter than the query are skipped so
            // substring cannot run past the end. Typing an matches Anna and ANDY but not Diana.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temps = new ArrayList<>();
                temps.clear();

                String query = etSearchName.getText().toString().toLowerCase();
                for (int i = 0; i < employees.size(); i++) {
                    String filterString = employees.get(i).getE_name();
                    if (query.length() <= filterString.length()) {
                        if (query.equalsIgnoreCase(filterString.substring(0, query.length()))) {
                            temps.add(employees.get(i));
                            EmployeeAdapter employeeAdapter = new EmployeeAdapter(mActivity, temps);
                            lvName.setAdapter(employeeAdapter);
                        }
                    }
                }
                // After the loop the list shows exactly the matches, and the click listener is
                // replaced so positions index temps rather than the full list.
                lvName.setAdapter(new EmployeeAdapter(mActivity, temps));
                if (temps != null) {
                    lvName.setOnItemClickListener((adapterView1, view1, i, l) -> {
                        choosefilter_name = temps.get(i).getE_name();
                        choosefilter_id = temps.get(i).getE_id();

                        tvNamePick.setText(choosefilter_name);
                        check1.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Listener used until the first keystroke, while positions still match employees.
        lvName.setOnItemClickListener((adapterView1, view1, i, l) -> {
            choosefilter_name = employees.get(i).getE_name();
            choosefilter_id = employees.get(i).getE_id();

            tvNamePick.setText(choosefilter_name);
            check1.setVisibility(View.VISIBLE);
            dialog.dismiss();
        });
    }

    //    TimePicker
    private void timePicker1() {
        // Opens a 24-hour picker at the current time, and timeListener1 writes the result into
        // etStart; timePicker2 does the same for etEnd through timeListener2.
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(timeListener1, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        tpd.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        tpd.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    private void timePicker2() {
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(timeListener2, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        tpd.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        tpd.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Builds H:m text from the picked values, so hour 9 and minute 5 give 9:5, then reparses it
     * and reformats with AppInfo.format_time in the default locale. Dotted a.m. and p.m. markers
     * are shortened to am and pm, and setError(null) clears any validation error left on the
     * field.
     */
    private TimePickerDialog.OnTimeSetListener timeListener1 = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
            String time = hour + ":" + minute;
            SimpleDateFormat fmt = new SimpleDateFormat("H:m", Locale.getDefault());

            SimpleDateFormat fmtOut = new SimpleDateFormat(AppInfo.format_time);
            String newFormatTime;
            try {
                Date date = fmt.parse(time);
                newFormatTime = fmtOut.format(date).replace("a.m.", "am").replace("p.m.", "pm");
            } catch (ParseException e) {
                e.printStackTrace();
                newFormatTime = null;
            }


            etStart.setText(newFormatTime);
            etStart.setError(null);
        }
    };

    /**
     * Same conversion as timeListener1, written to etEnd.
     */
    private TimePickerDialog.OnTimeSetListener timeListener2 = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
            String time = hour + ":" + minute;
            SimpleDateFormat fmt = new SimpleDateFormat("H:m", Locale.getDefault());

            SimpleDateFormat fmtOut = new SimpleDateFormat(AppInfo.format_time);
            String newFormatTime;
            try {
                Date date = fmt.parse(time);
                newFormatTime = fmtOut.format(date).replace("a.m.", "am").replace("p.m.", "pm");
            } catch (ParseException e) {
                e.printStackTrace();
                newFormatTime = null;
            }


            etEnd.setText(newFormatTime);
            etEnd.setError(null);
        }
    };

    /**
     * Turns server times in HH:mm form, such as 09:05, into the AppInfo.format_time display form
     * with the same am/pm shortening, and stores them in newStartTime and newEndTime for the edit
     * dialog.
     */
    private void convertTimeFromWeb(String wotstart, String wotend) {
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());

        SimpleDateFormat fmtOut = new SimpleDateFormat(AppInfo.format_time, Locale.getDefault());
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = fmt.parse(wotstart);
            date2 = fmt.parse(wotend);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String start = fmtOut.format(date1);
        String end = fmtOut.format(date2);

        newStartTime = start.replace("a.m.", "am").replace("p.m.", "pm");
        newEndTime = end.replace("a.m.", "am").replace("p.m.", "pm");
    }

    //    DatePicker
    private void datePicker() {
        // The picker's month is zero-based, so it is raised by one before the yyyy-M-d text is
        // built. The date lands in etDate as dd MMMM yyyy, with the full month name in the default
        // locale.
        DatePickerDialog.OnDateSetListener datePickerDialog = (view, year, monthOfYear, dayOfMonth) -> {
            String dateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
            SimpleDateFormat fmtOut = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            Date date = null;
            try {
                date = fmt.parse(dateString);
                String newDateStr = fmtOut.format(date);
                String fin = newDateStr;

                etDate.setText(fin);
                etDate.setError(null);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        };

        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                datePickerDialog,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        dpd.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Writes the short-month dd MMM yyyy form, the pattern the filter's OK handler parses back,
     * and marks check2.
     */
    private void datePickerFilter() {
        DatePickerDialog.OnDateSetListener datePickerDialog = (view, year, monthOfYear, dayOfMonth) -> {
            String dateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat fmtOut = new SimpleDateFormat("dd MMM yyyy");
            Date date = null;
            try {
                date = fmt.parse(dateString);
                String newDateStr = fmtOut.format(date);
                String fin = newDateStr;
                tvDatePick.setText(fin);
                check2.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };

        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                datePickerDialog,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setAccentColor(ContextCompat.getColor(mActivity, R.color.bg_blueblack));
        dpd.show(mActivity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Requests the page held in page under the current sort and filter. The counter is advanced
     * before JSONParse runs, so JSONParse sees page 2 while handling the first page; a failure
     * leaves the counter unchanged, so the next attempt asks for the same page.
     */
    private void retrofitLoadWOT() {
        HashMap<String, String> map = getLoadWOTParams(page);
        apiInterface.loadWOT(map).enqueue(new Callback<ResponseBody>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hideSwipe();
                hideProgressBar();
                page = countPage(page);

                JSONParse(response);

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideSwipe();
                showSnackListError();
            }
        });
    }

    /**
     * Expects a JSON array whose objects each carry a Rows array of warrant objects. Each row
     * becomes a Warrant appended to warrants, with the adapter refreshed after each one. A missing
     * key throws JSONException, which stops parsing but keeps the rows already added.
     */
    private void JSONParse(Response<ResponseBody> response) {
        try {

            String resp;
            if (response.body() != null) {
                resp = new String(response.body().bytes());
                JSONArray responArray = new JSONArray(resp);
                for (int i = 0; i < responArray.length(); i++) {
                    JSONObject subObject = (JSONObject) responArray.get(i);
                    String rows = subObject.getString("Rows");
                    JSONArray rowsArray = new JSONArray(rows);
                    // No rows while page is 2 means the first page came back empty, so the
                    // empty-data text is installed as the list's empty view.
                    if (rowsArray.length() == 0 && page == 2) {
                        listview.setEmptyView(tvNoData);
                    }
                    for (int k = 0; k < rowsArray.length(); k++) {
                        JSONObject jsonObject1 = (JSONObject) rowsArray.get(k);
                        String wotcreateby = jsonObject1.getString("wotcreateby");
                        String wotstart = jsonObject1.getString("wotstart");
                        String wotend = jsonObject1.getString("wotend");
                        String day = jsonObject1.getString("day");
                        String app_one = jsonObject1.getString("app_one");
                        String app_one_remark = jsonObject1.getString("app_one_remark");
                        String app_one_status = jsonObject1.getString("app_one_status");
                        String adddate = jsonObject1.getString("adddate");
                        String duration = jsonObject1.getString("duration");
                        String wotdate = jsonObject1.getString("wotdate");
                        String wotactdate = jsonObject1.getString("wotactdate");
                        String getDescription = jsonObject1.getString("wotdesc");

                        // other
                        String getWotspvid = jsonObject1.getString("app_1_id");
                        String getWothtoken = jsonObject1.getString("htoken");
                        String getWotid = jsonObject1.getString("wotid");
                        String getWotnik = jsonObject1.getString("nik");

                        // The delete flag is yes for role 2 and no otherwise. listClick uses the
                        // same flag to decide whether a waiting warrant opens for editing.
                        String wotuserrole ;
                        if (AppInfo.role.equalsIgnoreCase("2")){
                            wotuserrole = "yes";
                        } else {
                            wotuserrole = "no";
                        }

                        Warrant warrant = new Warrant();
                        warrant.setName(wotcreateby);
                        warrant.setDate_expired(wotactdate);
                        warrant.setWotstart(wotstart);
                        warrant.setWotend(wotend);
                        warrant.setWotdate(wotdate);
                        warrant.setDay(day);
                        warrant.setName_spv(app_one);
                        warrant.setSpv_status(app_one_status);
                        warrant.setSpv_remark(app_one_remark);
                        warrant.setOt_submitdate(adddate);
                        warrant.setOt_duration(duration);

                        // other
                        warrant.setWotid(getWotid);
                        warrant.setWotdesc(getDescription);
                        warrant.setWotspvid(getWotspvid);
                        warrant.setWothtoken(getWothtoken);
                        warrant.setWotnik(getWotnik);
                        warrant.setDelete(wotuserrole);

                        warrants.add(warrant);
                        if (isScrolled == true) {
                            listview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            isScrolled = true;
                        } else {
                            refreshListView();
                        }

                    }
                }
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads supervisors as id and name pairs into spvs, then attaches an AutoSpvAdapter over spvs
     * to the current aSPVName, so the suggestions land in whichever add or edit dialog was opened
     * last.
     */
    private void retrofitGETListSPV() {
        apiInterface.listSPV("true").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hideProgressBar();
                if (response.body() != null) {
                    try {
                        String str = response.body().string();
                        JSONArray jsonArray = new JSONArray(str);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            String spv_if = jsonObject.getString("id");
                            String spv_name = jsonObject.getString("name");

                            SPV spv = new SPV();
                            spv.setId(spv_if);
                            spv.setName(spv_name);
                            // Appends to spvs and never clears it. Clearing is done by the add and
                            // edit dialogs' dismiss listeners.
                            spvs.add(spv);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    AutoSpvAdapter autoAdapter = new AutoSpvAdapter(getContext(), R.layout.row_auto, spvs);
                    aSPVName.setAdapter(autoAdapter);

                    // Choosing a suggestion copies that supervisor's id into tvSupervisorId;
                    // typing a name without choosing one leaves the id as it was.
                    aSPVName.setOnItemClickListener((adapterView, view, position, id) -> {
                        SPV spv = spvs.get(position);
                        tvSupervisorId.setText(spv.getId());
                    });
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgressBar();
            }
        });
    }

    /**
     * Collects the tapped warrant's fields and converts its date and times into newFormatDate,
     * newStartTime and newEndTime before picking a dialog. A no flag always opens details. With
     * yes, Approved and Rejected open details, Waiting approval opens the edit dialog, and any
     * other status opens nothing.
     */
    private void listClick(AdapterView<?> adapterView, View view, int position, long id) {
        Warrant warrant = warrants.get(position);

        String empName = warrant.getName();
        a_wotemployee_name = empName;
        String wotdate = warrant.getWotdate();
        String dateSubmit = warrant.getOt_submitdate();
        a_datesubmit = dateSubmit;
        String wotstart = warrant.getWotstart();
        String wotend = warrant.getWotend();
        String wotdesc = warrant.getWotdesc();

        String spvName = warrant.getName_spv();
        String spvid = warrant.getWotspvid();

        String wotid = warrant.getWotid();
        String htoken = warrant.getWothtoken();

        convertDateFromWeb(wotdate);
        convertTimeFromWeb(wotstart, wotend);

        String wotduration = warrant.getOt_duration();
        String spvNameOpen = warrant.getName_spv();
        String spv_remark = warrant.getSpv_remark();
        String date_expired = warrant.getDate_expired();
        String spv_status = warrant.getSpv_status();
        String checkUserRole = warrant.getDelete();
        if (checkUserRole.equalsIgnoreCase("no")) {
            dialogOpenDetails(wotstart, wotend, wotduration, wotdesc, spv_status, spvNameOpen, spv_remark, date_expired);
        } else {
            if (spv_status.equals("Approved") || spv_status.equals("Rejected")) {
                dialogOpenDetails(wotstart, wotend, wotduration, wotdesc, spv_status, spvNameOpen, spv_remark, date_expired);
            }
            if (spv_status.equals("Waiting approval")) {
                dialogEditWOT(wotid, newFormatDate, newStartTime, newEndTime, wotdesc, spvName, spvid, htoken);
            }
        }

    }

    /**
     * Status maps Waiting approval to 1, Rejected to 0 and Approved to 2. A cached status matching
     * none of these, such as free text typed in the field, adds no filter_status_spv key at all.
     */
    private void paramFilter(HashMap<String, String> params) {
        if (choosefilter_id == null) {
            params.put("filter_employee", "");
        } else {
            params.put("filter_employee", choosefilter_id);
        }

        if (newDate == null || newDate.equals("1900-01-01")) {
            params.put("filter_date", "");
        } else {
            params.put("filter_date", newDate);
        }

        if (cache_status == null) {
            params.put("filter_status_spv", "");
        } else {
            if (cache_status.equals("Waiting approval")) {
                params.put("filter_status_spv", "1");
            }
            if (cache_status.equals("Rejected")) {
                params.put("filter_status_spv", "0");
            }
            if (cache_status.equals("Approved")) {
                params.put("filter_status_spv", "2");
            }
        }

    }

    /**
     * Null sort fields are sent as empty strings, the same value a sort leaves in the field it
     * does not use.
     */
    private void paramSort(HashMap<String, String> params) {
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

    private void doClear() {
        buttonClearFilter.setOnClickListener(view -> clearFilter());
    }

    /**
     * Resets the filter icon and the caches, then sets newDate and choosefilter_id to empty
     * strings, which paramFilter sends as empty filters, and reloads from page 1. Role 2 keeps
     * cache_name, which its filter dialog never shows.
     */
    private void clearFilter() {
        buttonFilter.setBackground(getResources().getDrawable(R.drawable.ic_filter_list));

        if (AppInfo.role.equals("2")) {
            cache_date = null;
            cache_status = null;
        } else {
            cache_name = null;
            cache_date = null;
            cache_status = null;
        }

        newDate = "";
        choosefilter_id = "";
        page = 1;
        warrants.clear();
        adapter.notifyDataSetChanged();
        retrofitLoadWOT();

        buttonClearFilter.setVisibility(View.GONE);
    }

    /**
     * Stores the raw employee list JSON under list in the LISTNAME preferences for
     * dialogChooseName. apply writes asynchronously, and a failed request leaves the previous copy
     * in place.
     */
    private void retrofitReadEmployee() {
        apiInterface.listEmployee("true").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() != null) {
                    String str;

                    try {
                        str = response.body().string();
                        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("list", str);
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

    private void hideLoadMore() {
        layoutLoadMore.setVisibility(View.GONE);
    }

    /**
     * Passes the role to the presenter, which decides the add button's visibility.
     */
    private void hideButtonAdd() {
        presenter.hideButtonAdd(AppInfo.role);
    }

    @Override
    public void showSnackListError() {
        Snackbar.make(rootView, "Check your network / please try again ", Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void hideButtonClear() {
        buttonClearFilter.setVisibility(View.GONE);
    }

    private void onItemClick() {
        listview.setOnItemClickListener((adapterView, view, i, l) -> listClick(adapterView, view, i, l));
    }

    private void initView(View view) {
        buttonSort = view.findViewById(R.id.buttonSort);
        ivSort = view.findViewById(R.id.ivSort);
        layoutFilter = view.findViewById(R.id.layoutFilter);
        buttonFilter = view.findViewById(R.id.buttonFilter);
        buttonClearFilter = view.findViewById(R.id.buttonClearFilter);

        progressBar = view.findViewById(R.id.progressBar);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        listview = view.findViewById(R.id.listview);
        layoutLoadMore = view.findViewById(R.id.layoutLoadMore);
        floatAdd = view.findViewById(R.id.floatAdd);
        tvNoData = view.findViewById(R.id.tvNoData);
    }

    /**
     * Copies stored user details into this fragment and into the static AppInfo fields, where the
     * role checks throughout this file read them.
     */
    private void getSharedUserDetail() {
        eid = prefsHelper.getData("eid");
        employee_name = prefsHelper.getData("employee_name");
        AppInfo.role = prefsHelper.getData("role");
        AppInfo.lg_range_from = prefsHelper.getData("range_from");
        AppInfo.lg_range_to = prefsHelper.getData("range_to");
    }

}
