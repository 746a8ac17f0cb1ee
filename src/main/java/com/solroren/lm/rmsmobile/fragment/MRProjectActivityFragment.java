/*
 * Loads one employee's project and activity summary for a date filter and shows it in a fixed
 * layout of five project/activity/percentage rows plus a supervisor block and a department
 * approver block. onCreateView reads the employee id and the filter value from shared preferences,
 * binds every view, then calls volleyPnA. volleyPnA posts a form request and fills the views from
 * the JSON array it gets back. The request queue and the tag on each request are shared with the
 * lifecycle callbacks: onDestroyView cancels pending tagged requests, and onDestroy stops and
 * drops the queue, which volleyPnA recreates on its next call.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MRProjectActivityFragment extends Fragment {

    /**
     * Five fixed display rows; the response keys with prefixes pa1_ through pa5_ fill rows 1 to 5
     * in that order.
     */
    TextView project1, activity1, percentage1;
    TextView project2, activity2, percentage2;
    TextView project3, activity3, percentage3;
    TextView project4, activity4, percentage4;
    TextView project5, activity5, percentage5;
    /**
     * supervisorApprovalDate is not filled from a key directly; it receives the reformatted
     * app_one_date value further down.
     */
    TextView supervisorStatus, supervisorId, supervisor, supervisorApprovalDate;
    /**
     * hodRemark receives the reformatted app_two_date value, not a remark field from the response.
     */
    TextView hodStatus, departmentApproverId, departmentApprover, hodRemark;

    private ImageView image_supervisor_status, image_department_status;
    private View view_spv_approved, view_hod_approved;
    private ProgressBar progressBar;
    /**
     * Both are read from shared preferences with an empty-string default, so a missing preference
     * key is posted as an empty parameter rather than null.
     */
    private String s_datefilter, eid;
    private AppCompatActivity mActivity;
    /**
     * Created lazily in volleyPnA and set back to null in onDestroy, so it only exists between the
     * first request and destruction.
     */
    private RequestQueue requestQueue;
    /**
     * Used as the request tag so that onDestroyView cancels only the requests this fragment added.
     */
    private String TAG = MRProjectActivityFragment.class.getSimpleName();

    /**
     * Must run before volleyPnA, because the request's getParams reads the eid field when the body
     * is built.
     */
    private void getSharedUserDetail() {
        SharedPreferences sp = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
        eid = sp.getString("eid", "");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an AppCompatActivity; mActivity is later
        // used for preferences and for the Volley queue.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Volley does not deliver responses for cancelled requests, so no listener writes to views
        // after they have been destroyed.
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            // Nulling after stop lets a later volleyPnA call build a fresh queue instead of adding
            // to a stopped one.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getSharedUserDetail();

        View view = inflater.inflate(R.layout.fragment_project_activity, container, false);

        project1 = view.findViewById(R.id.tv_project1);
        activity1 = view.findViewById(R.id.tv_activity1);
        percentage1 = view.findViewById(R.id.tv_percentage1);

        project2 = view.findViewById(R.id.tv_project2);
        activity2 = view.findViewById(R.id.tv_activity2);
        percentage2 = view.findViewById(R.id.tv_percentage2);

        project3 = view.findViewById(R.id.tv_project3);
        activity3 = view.findViewById(R.id.tv_activity3);
        percentage3 = view.findViewById(R.id.tv_percentage3);

        project4 = view.findViewById(R.id.tv_project4);
        activity4 = view.findViewById(R.id.tv_activity4);
        percentage4 = view.findViewById(R.id.tv_percentage4);

        project5 = view.findViewById(R.id.tv_project5);
        activity5 = view.findViewById(R.id.tv_activity5);
        percentage5 = view.findViewById(R.id.tv_percentage5);

        supervisorStatus = view.findViewById(R.id.tv_supervisorstatus);
        supervisorId = view.findViewById(R.id.tv_supervisorid);
        supervisor = view.findViewById(R.id.tv_supervisor);
        supervisorApprovalDate = view.findViewById(R.id.tv_supervisorapprovaldate);

        hodStatus = view.findViewById(R.id.tvHODStatus);
        departmentApproverId = view.findViewById(R.id.tv_department_approverid);
        departmentApprover = view.findViewById(R.id.tv_department_approver);
        hodRemark = view.findViewById(R.id.tvHODRemark);

        image_supervisor_status = view.findViewById(R.id.iv_ic_statussup);
        image_department_status = view.findViewById(R.id.ivHODStatus);

        view_spv_approved = view.findViewById(R.id.layoutLineSPV);
        view_hod_approved = view.findViewById(R.id.layoutLineHOD);

        progressBar = view.findViewById(R.id.progressBar);

        // The stored string is passed unchanged as the otdate parameter; an absent tanggal_filter
        // key sends an empty string.
        s_datefilter = mActivity.getSharedPreferences("Prefs_date", Context.MODE_PRIVATE).getString("tanggal_filter", "");

        // Called only after every view is bound, because the response listener writes to all of
        // them.
        volleyPnA();

        return view;
    }

    /**
     * Each call adds a new request, so calling again before the first returns lets both responses
     * write the same views, and whichever is delivered last wins.
     */
    public void volleyPnA() {

        // Both the success and the error listener hide the bar again, so it does not stay visible
        // after either outcome.
        progressBar.setVisibility(View.VISIBLE);

        String url = AppInfo.PRE_URL + "/jqx_getattendance1.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

            progressBar.setVisibility(View.GONE);

            try {

                // A body that is not a JSON array throws JSONException, caught at the end, and
                // every view keeps its previous text.
                JSONArray jsonArray = new JSONArray(response);

                // Every element writes to the same views, so with several elements the last one's
                // values stay on screen; an empty array changes nothing but the progress bar.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject obj = (JSONObject) jsonArray.get(i);

                    // getString throws JSONException when a key is absent, which aborts the loop
                    // before any view of that element is updated and skips all later elements.
                    String pa1_pc_name = obj.getString("pa1_pc_name");
                    String pa1_ac_name = obj.getString("pa1_ac_name");
                    String pa1_percentage = obj.getString("pa1_percentage");

                    String pa2_pc_name = obj.getString("pa2_pc_name");
                    String pa2_ac_name = obj.getString("pa2_ac_name");
                    String pa2_percentage = obj.getString("pa2_percentage");

                    String pa3_pc_name = obj.getString("pa3_pc_name");
                    String pa3_ac_name = obj.getString("pa3_ac_name");
                    String pa3_percentage = obj.getString("pa3_percentage");

                    String pa4_pc_name = obj.getString("pa4_pc_name");
                    String pa4_ac_name = obj.getString("pa4_ac_name");
                    String pa4_percentage = obj.getString("pa4_percentage");

                    String pa5_pc_name = obj.getString("pa5_pc_name");
                    String pa5_ac_name = obj.getString("pa5_ac_name");
                    String pa5_percentage = obj.getString("pa5_percentage");

                    // Each status is compared case-insensitively against approved, rejected and
                    // waiting approval; the text shown keeps the server's own casing.
                    String spvstatus = obj.getString("app_one_status");
                    String spvid = obj.getString("app_one_id");
                    String spv = obj.getString("spv");
                    String spvApprovalDate = obj.getString("app_one_date");

                    String hodstatus = obj.getString("app_two_status");
                    String hodid = obj.getString("app_two_id");
                    String hod = obj.getString("hod");
                    String hodApprovalDate = obj.getString("app_two_date");

                    // -------------------- Show Data -------------------- //

                    // project and activity

                    project1.setText(pa1_pc_name);
                    activity1.setText(pa1_ac_name);
                    percentage1.setText(pa1_percentage);

                    project2.setText(pa2_pc_name);
                    activity2.setText(pa2_ac_name);
                    percentage2.setText(pa2_percentage);

                    project3.setText(pa3_pc_name);
                    activity3.setText(pa3_ac_name);
                    percentage3.setText(pa3_percentage);

                    project4.setText(pa4_pc_name);
                    activity4.setText(pa4_ac_name);
                    percentage4.setText(pa4_percentage);

                    project5.setText(pa5_pc_name);
                    activity5.setText(pa5_ac_name);
                    percentage5.setText(pa5_percentage);

                    // supervisor status

                    if (spvstatus.equalsIgnoreCase("approved")) {

                        supervisorStatus.setText(spvstatus);
                        supervisorStatus.setBackground(getResources().getDrawable(R.drawable.bg_tvstatus_green));
                        image_supervisor_status.setBackground(getResources().getDrawable(R.mipmap.ic_check));
                        view_spv_approved.setBackground(getResources().getDrawable(R.drawable.bg_rounded_rowline_green));

                    } else if (spvstatus.equalsIgnoreCase("rejected")) {

                        supervisorStatus.setText(spvstatus);
                        supervisorStatus.setBackground(getResources().getDrawable(R.drawable.bg_tvstatus_red));
                        image_supervisor_status.setBackground(getResources().getDrawable(R.mipmap.ic_remove));
                        view_spv_approved.setBackground(getResources().getDrawable(R.drawable.bg_rounded_rowline_red));

                    } else if (spvstatus.equalsIgnoreCase("waiting approval")) {

                        supervisorStatus.setText(spvstatus);
                        supervisorStatus.setBackground(getResources().getDrawable(R.drawable.bg_tvstatus_orange));
                        image_supervisor_status.setBackground(getResources().getDrawable(R.drawable.substract));
                        view_spv_approved.setBackground(getResources().getDrawable(R.drawable.bg_rounded_rowline_orange));

                    }

                    // A status matching none of the three leaves the status text, badge, icon and
                    // line as they were, while the id and name below are still updated.
                    supervisorId.setText(spvid);
                    supervisor.setText(spv);

                    // hod status

                    if (hodstatus.equalsIgnoreCase("approved")) {

                        hodStatus.setText(hodstatus);
                        hodStatus.setBackground(getResources().getDrawable(R.drawable.bg_tvstatus_green));
                        image_department_status.setBackground(getResources().getDrawable(R.mipmap.ic_check));
                        view_hod_approved.setBackground(getResources().getDrawable(R.drawable.bg_rounded_rowline_green));

                    } else if (hodstatus.equalsIgnoreCase("rejected")) {

                        hodStatus.setText(hodstatus);
                        hodStatus.setBackground(getResources().getDrawable(R.drawable.bg_tvstatus_red));
                        image_department_status.setBackground(getResources().getDrawable(R.mipmap.ic_remove));
                        view_hod_approved.setBackground(getResources().getDrawable(R.drawable.bg_rounded_rowline_red));

                    } else if (hodstatus.equalsIgnoreCase("waiting approval")) {

                        hodStatus.setText(hodstatus);
                        hodStatus.setBackground(getResources().getDrawable(R.drawable.bg_tvstatus_orange));
                        image_department_status.setBackground(getResources().getDrawable(R.drawable.substract));
                        view_hod_approved.setBackground(getResources().getDrawable(R.drawable.bg_rounded_rowline_orange));

                    }

                    // As in the supervisor block, an unmatched app_two_status leaves the
                    // department status views unchanged.
                    departmentApproverId.setText(hodid);
                    departmentApprover.setText(hod);

                    // set empty data become -

                    TextView[] textView = new TextView[]{
                            project1, project2, project3, project4, project5,
                            activity1, activity2, activity3, activity4, activity5,
                            percentage1, percentage2, percentage3, percentage4, percentage5,
                            supervisorStatus, supervisorId, supervisor, supervisorApprovalDate,
                            hodStatus, departmentApproverId, departmentApprover, hodRemark,
                    };

                    // Runs before the dates are formatted, so a date view whose text is still
                    // empty gets a dash here and keeps it unless its date string parses below.
                    for (TextView tv : textView) {
                        if (tv.getText().toString().isEmpty()) {
                            tv.setText("-");
                        }
                    }

                    String formattedDate;

                    // Only a non-empty app_one_date is parsed; text that does not start in the
                    // yyyy-MM-dd HH:mm:ss shape raises ParseException, which is only logged.
                    boolean isSPVDateEmpty = spvApprovalDate.isEmpty();
                    if (!isSPVDateEmpty) {
                        // format date
                        String olddate = spvApprovalDate;
                        // No locale is passed, so the month name comes out in the device's default
                        // locale; a value with day 7 of month 3 becomes 07, the full name of the
                        // third month, then the four-digit year, with the time dropped.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat mdyFormat = new SimpleDateFormat("dd MMMM yyyy");

                        Date date = null;
                        try {
                            date = dateFormat.parse(olddate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // date is still null only when parsing failed, in which case the view
                        // keeps its dash or earlier text.
                        if (date != null) {
                            formattedDate = mdyFormat.format(date);

                            supervisorApprovalDate.setText(formattedDate);
                        }
                    }

                    // Same conversion for app_two_date, except that a ParseException is swallowed
                    // without any logging.
                    boolean isHODDateEmpty = hodApprovalDate.isEmpty();
                    if (!isHODDateEmpty) {
                        // format date
                        String olddate = hodApprovalDate;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat mdyFormat = new SimpleDateFormat("dd MMMM yyyy");

                        Date date = null;
                        try {
                            date = dateFormat.parse(olddate);
                        } catch (ParseException e) {
                        }

                        if (date != null) {
                            formattedDate = mdyFormat.format(date);

                            // The formatted department approval date is written into hodRemark.
                            hodRemark.setText(formattedDate);
                        }
                    }

                }

            } catch (JSONException e) {
                // Only logged; views set before the failing key keep their new values and the rest
                // keep their old ones.
                e.printStackTrace();
            }

        }, error -> progressBar.setVisibility(View.GONE)) {

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<>();

                // Sent as form fields; personal is always "1" from this screen.
                params.put("eid", eid);
                params.put("otdate", s_datefilter);
                params.put("personal", "1");

                return params;
            }

            @Override
            public String getBodyContentType() {
                // Declares the same form encoding that Volley uses for the getParams body.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // One request queue is created per fragment instance and reused.
        if (requestQueue == null) {
            // Reused by later calls; after onDestroy has nulled it, a fresh queue is built here.
            requestQueue = Volley.newRequestQueue(mActivity);
        }
        // The tag is what lets cancelAll(TAG) in onDestroyView find this request.
        stringRequest.setTag(TAG);
        requestQueue.add(stringRequest);
    }

}
