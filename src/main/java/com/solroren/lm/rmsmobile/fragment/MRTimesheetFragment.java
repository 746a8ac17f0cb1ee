/*
 * Fetches an employee's timesheet totals for the date filter and shows nine of them in text views.
 * onCreateView copies the employee name and id from preferences into the static AppInfo fields,
 * binds the views, reads the date filter and starts retrofitTimesheet. retrofitTimesheet runs the
 * call on an IO thread and delivers results on the main thread. onNext stores the parsed values in
 * the s_ fields, and only onComplete writes them to the views. volleyTimesheet posts the same
 * parameters with Volley and writes the views directly from its listener. The stored Disposable is
 * released in onDestroyView and onDestroy, so callbacks stop once the view is gone.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solroren.lm.rmsmobile.remote.ApiClientRxJava;
import com.solroren.lm.rmsmobile.remote.ApiInterfaceRxJava;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MRTimesheetFragment extends Fragment {

    /**
     * Of these, only tv_weehours, tv_cdo and tv_incentive are replaced by a dash when their text
     * ends up empty.
     */
    private TextView tv_totalworkhours, tv_totalworkdays, tv_onworking, tv_onweekend, tv_weehours, tv_cdo, tv_incentive, tv_absent, tv_leave;
    private ProgressBar progressBar;
    private String s_datefilter;
    private AppCompatActivity mActivity;
    private RequestQueue requestQueue;
    /**
     * Set in onSubscribe; disposing it stops later onNext and onComplete calls from reaching views
     * of a destroyed layout.
     */
    private Disposable disposable;
    /**
     * Hold the last parsed row between onNext and onComplete; they are null until a row parses and
     * otherwise keep values from earlier subscriptions.
     */
    private String s_totalworkhour, s_totalworkdays, s_onworkingdays, s_onweekenddays, s_weehours, s_cdo, s_incentive, s_absent, s_leave;
    private String TAG = "MRTimesheetFragment";

    /**
     * Writes into the static AppInfo fields rather than fragment fields, so both request builders
     * send whatever AppInfo.eid holds when they run; an absent key stores an empty string.
     */
    private void getSharedUserDetail() {
        SharedPreferences sp = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
        AppInfo.employee_name = sp.getString("employee_name", "");
        AppInfo.eid = sp.getString("eid", "");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an AppCompatActivity.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getSharedUserDetail();

        View view = inflater.inflate(R.layout.fragment_mrtimesheet, container, false);

        tv_totalworkhours = view.findViewById(R.id.tv_totalworkhours);
        tv_totalworkdays = view.findViewById(R.id.tv_totalworkdays);
        tv_onworking = view.findViewById(R.id.tv_onworkingdays);
        tv_onweekend = view.findViewById(R.id.tvTotalEmployeeWorkingOnWeekendOrPublicHoliday);
        tv_weehours = view.findViewById(R.id.tv_weehours);
        tv_cdo = view.findViewById(R.id.tv_cdo);
        tv_incentive = view.findViewById(R.id.tv_incentive);
        tv_absent = view.findViewById(R.id.tv_absent);
        tv_leave = view.findViewById(R.id.tv_leave);

        progressBar = view.findViewById(R.id.progressBar);

        // Passed unchanged as otdate; an absent tanggal_filter key gives an empty string.
        s_datefilter = mActivity.getSharedPreferences("Prefs_date", Context.MODE_PRIVATE).getString("tanggal_filter", "");

        // Started only after binding, because onComplete writes to the views.
        retrofitTimesheet();

        return view;
    }

    /**
     * Builds the same three form fields as volleyTimesheet's getParams, with personal fixed at
     * "1".
     */
    private HashMap<String, String> getParamsTimesheet() {
        HashMap<String, String> params = new HashMap<>();
        params.put("eid", AppInfo.eid);
        params.put("otdate", s_datefilter);
        params.put("personal", "1");

        return params;
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void retrofitTimesheet() {

        // The Observable emits the raw ResponseBody, which onNext parses by hand.
        ApiInterfaceRxJava apiService = ApiClientRxJava.getClient().create(ApiInterfaceRxJava.class);
        Observable<ResponseBody> call = apiService.readMROvertime(getParamsTimesheet());

        // Network work runs on the IO scheduler and every observer callback on the main thread,
        // which onComplete needs because it calls setText.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    // Per-subscription flag, set in onNext when the body cannot be read or parsed,
                    // which makes onComplete skip rendering.
                    private boolean parseFailed;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if (responseBody != null) {
                            try {
                                // string() reads the whole body; an IOException here is handled
                                // the same way as a JSON failure.
                                String strResponseBody = responseBody.string();
                                JSONArray jsonArray = new JSONArray(strResponseBody);

                                // Each row overwrites the same fields, so only the last row is
                                // shown; an empty array leaves the fields as they were.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = (JSONObject) jsonArray.get(i);

                                    // A missing key throws JSONException. The catch below marks
                                    // the parse as failed, and onComplete then renders nothing.
                                    s_totalworkhour = obj.getString("totalworkhour");
                                    s_totalworkdays = obj.getString("total_weekdays");
                                    s_onworkingdays = obj.getString("workdays");
                                    s_onweekenddays = obj.getString("weekenddays");
                                    s_weehours = obj.getString("col10");
                                    s_cdo = obj.getString("col12");
                                    s_incentive = obj.getString("col11");
                                    s_absent = obj.getString("total_absent");
                                    s_leave = obj.getString("total_leave");
                                }

                            } catch (JSONException | IOException e) {
                                // Values assigned before the failure stay in the fields but are
                                // not shown, because onComplete returns early.
                                e.printStackTrace();
                                parseFailed = true;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete does not follow an error, so the views keep their previous
                        // text.
                        hideProgressBar();
                    }

                    @Override
                    public void onComplete() {
                        // Hidden before the parseFailed check so the bar clears on every completed
                        // call.
                        hideProgressBar();
                        if (parseFailed) {
                            return;
                        }

                        tv_totalworkhours.setText(s_totalworkhour);
                        tv_totalworkdays.setText(s_totalworkdays);
                        tv_onworking.setText(s_onworkingdays);
                        tv_onweekend.setText(s_onweekenddays);
                        tv_weehours.setText(s_weehours);
                        tv_cdo.setText(s_cdo);
                        tv_incentive.setText(s_incentive);
                        tv_absent.setText(s_absent);
                        tv_leave.setText(s_leave);

                        // show empty data become - dash character

                        TextView[] textView = new TextView[]{
                                tv_incentive, tv_cdo, tv_weehours
                        };

                        // Only these three views get a dash; the other six simply show whatever
                        // text their value gave.
                        for (TextView tv : textView) {
                            if (tv.getText().toString().isEmpty()) {
                                tv.setText("-");
                            }
                        }
                    }
                });
    }

    /**
     * Same request path and parameters as retrofitTimesheet, but rendering happens inside the
     * response listener for each row. Its requests carry no tag, so onDestroyView does not cancel
     * them and only onDestroy's stop affects them.
     */
    private void volleyTimesheet() {

        showProgressBar();

        String url = AppInfo.PRE_URL + "/jqx_getattendance1.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

            hideProgressBar();

            try {

                // parse response body as JSON array
                JSONArray jsonArray = new JSONArray(response);

                // As in onNext, the last row's values stay on screen; a missing key throws and
                // skips every remaining update.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject obj = (JSONObject) jsonArray.get(i);

                    String totalworkhour = obj.getString("totalworkhour");
                    String total_weekdays = obj.getString("total_weekdays");
                    String workdays = obj.getString("workdays");
                    String weekenddays = obj.getString("weekenddays");
                    String col10 = obj.getString("col10");
                    String col12 = obj.getString("col12");
                    String col11 = obj.getString("col11");
                    String total_absent = obj.getString("total_absent");
                    String total_leave = obj.getString("total_leave");

                    tv_totalworkhours.setText(totalworkhour);
                    tv_totalworkdays.setText(total_weekdays);
                    tv_onworking.setText(workdays);
                    tv_onweekend.setText(weekenddays);
                    tv_weehours.setText(col10);
                    tv_cdo.setText(col12);
                    tv_incentive.setText(col11);
                    tv_absent.setText(total_absent);
                    tv_leave.setText(total_leave);

                    // show empty data become the - (dash character)

                    TextView[] textView = new TextView[]{
                            tv_incentive, tv_cdo, tv_weehours
                    };

                    for (TextView tv : textView) {
                        if (tv.getText().toString().isEmpty()) {
                            tv.setText("-");
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> hideProgressBar()) {

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<>();

                params.put("eid", AppInfo.eid);
                params.put("otdate", s_datefilter);
                params.put("personal", "1");

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };

        // One request queue is created per fragment instance and reused.
        if (requestQueue == null) {
            // Created on first use and reused for later calls.
            requestQueue = Volley.newRequestQueue(mActivity);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the RxJava subscription; the Volley queue is stopped but its reference is kept.
        if (disposable != null) {
            disposable.dispose();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here prevents onComplete from calling setText on views of a layout that has
        // just been destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
