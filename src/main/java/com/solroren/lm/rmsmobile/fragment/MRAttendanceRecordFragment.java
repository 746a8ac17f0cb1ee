package com.solroren.lm.rmsmobile.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.adapter.MonthlyRecordAdapter;
import com.solroren.lm.rmsmobile.model.MonthlyRecord;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the daily attendance rows for the month saved under "tanggal_filter" in the "Prefs_date"
 * prefs.
 */
public class MRAttendanceRecordFragment extends Fragment {

    private static final String TAG = MRAttendanceRecordFragment.class.getSimpleName();
    /**
     * Only rootView is bound by ButterKnife. listView, noDataText and progressBar are looked up
     * with findViewById in onCreateView.
     */
    @BindView(R.id.rootView)
    RelativeLayout rootView;

    ListView listView;

    TextView noDataText;

    ProgressBar progressBar;

    private AppCompatActivity mActivity;
    private String get_year, get_month;
    private MonthlyRecordAdapter adapter;
    private ArrayList<MonthlyRecord> records = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mr_attendance_record, container, false);
        // Binding must come after inflate, since the binding searches the inflated view.
        ButterKnife.bind(this, view);

        listView = view.findViewById(R.id.listview);
        noDataText = view.findViewById(R.id.tvNoData);
        progressBar = view.findViewById(R.id.progressBar);

        // Get user details
        getSharedUserDetail();

        // Get the shared prefs data
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("Prefs_date", Context.MODE_PRIVATE);
        // An empty string means no filter was saved; year and month then stay null when the
        // request params are built.
        String shared_sent_date = sharedPreferences.getString("tanggal_filter", "");

        // Declare new array-list
        records = new ArrayList<>();

        // Create adapter
        adapter = new MonthlyRecordAdapter(mActivity, records);

        // Set the adapter for listview
        listView.setAdapter(adapter);

        // Default to hide no data text
        hideNoData();

        // Get sending year and month date
        if (!shared_sent_date.isEmpty()) {
            // Expects a value shaped like YYYY-MM-DD. Chars 0–3 give the year and chars 5–6 the
            // month, so "YYYY-MM-DD" yields "YYYY" and "MM". Strings shorter than 7 chars throw
            // StringIndexOutOfBoundsException.
            get_year = shared_sent_date.substring(0, 4);
            get_month = shared_sent_date.substring(5, 7);
        }

        // Call retrofit method to read the attendance record
        retrofitReadAttendanceRecord();

        return view;
    }

    /**
     * Send the API request to get the monthly attendance records for UI
     */
    private void retrofitReadAttendanceRecord() {

        // Show progress bar
        showProgressBar();

        // Clear the records list if any
        records.clear();

        // Initialize API using retrofit
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // Send the API request
        Call<ResponseBody> call = apiInterface.readAttendanceRecord(getParamsAttendance());

        // The call runs asynchronously. Retrofit delivers callbacks on the Android main thread, so
        // views are updated directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                dismissProgressBar();

                // Retrofit returns a null body for non-2xx responses, which lands in the "Response
                // is empty" branch.
                if (response.body() != null) {

                    try {

                        // Variable for us to store the string response
                        String mRes = response.body().string();

                        // The response must be a top-level JSON array. Anything else throws
                        // JSONException, which is printed and then shows the no-data text.
                        JSONArray array = new JSONArray(mRes);

                        // An empty array shows the no-data message; the loop
                        // below then runs zero times.
                        if (array.length() == 0) {
                            showNoData(mActivity.getString(R.string.no_data));
                        }

                        // Create for statement by the json length
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object = array.getJSONObject(i);
                            // getString throws if a key is missing. Rows added before that point
                            // stay in the list and the rest are skipped.
                            String date = object.getString("date");
                            String day = object.getString("day");
                            String in = object.getString("in");
                            String out = object.getString("out");
                            String wh = object.getString("working_hour");
                            String insite = object.getString("in_site");
                            String outsite = object.getString("out_site");

                            // Set value to the object
                            MonthlyRecord monthlyrecord = new MonthlyRecord();
                            // Set value into the parameter
                            monthlyrecord.setDate(date);
                            monthlyrecord.setIn_time(in);
                            monthlyrecord.setOut_time(out);
                            monthlyrecord.setIn_site(insite);
                            monthlyrecord.setOut_site(outsite);
                            monthlyrecord.setDay(day);
                            monthlyrecord.setWorking_hour(wh);

                            // Add the value to the array list
                            records.add(monthlyrecord);

                            // Set the adapter to listview
                            listView.setAdapter(adapter);

                            // Notify update
                            adapter.notifyDataSetChanged();

                        } // End for loop

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        showNoData(mActivity.getString(R.string.no_data));
                    }
                } else
                    showNoData("Response is empty");
            }

            // On network failure, the Throwable's message is shown in the no-data text.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Dismiss the progress bar
                dismissProgressBar();

                // Show that there no response from api
                showNoData(t.getMessage());
            }
        });
    }


    /**
     * eid and fingerprintid come from getSharedUserDetail, and year and month from the date
     * filter. Both must be set before this is called.
     */
    private HashMap<String, String> getParamsAttendance() {
        /**
         * This method function to return the hashmap value with the key and parameter
         * taken from the user details and the selected year and month
         */


        HashMap<String, String> mParamsAttendance = new HashMap<>();
        mParamsAttendance.put("attendance_monthly", "true");
        mParamsAttendance.put("eid", AppInfo.eid);
        mParamsAttendance.put("fingerprintid", AppInfo.fingerprintid);
        mParamsAttendance.put("year", get_year);
        mParamsAttendance.put("month", get_month);

        String log = "getParamsAttendance: " + mParamsAttendance;

        return mParamsAttendance;
    }

    /**
     * Retrieve the value from the shared preferences
     */
    private void getSharedUserDetail() {
        // Overwrites the static AppInfo fields. A missing key becomes an empty string.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
        AppInfo.eid = sharedPreferences.getString("eid", "");
        AppInfo.fingerprintid = sharedPreferences.getString("fingerprintid", "");
    }

    /**
     * Hide no data TextView
     */
    private void hideNoData() {
        noDataText.setVisibility(View.GONE);
    }

    /**
     * This method function to notify the user that they have no data to show
     */
    private void showNoData(String e) {
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(e);
    }

    /**
     * This method function to set the visibility of progress bar to on
     */
    private void showProgressBar() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * This method function to set the visibility of progress bar to off
     */
    private void dismissProgressBar() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }
}
