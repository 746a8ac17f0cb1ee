package com.solroren.lm.rmsmobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.remote.ApiClientRxJava;
import com.solroren.lm.rmsmobile.remote.ApiInterfaceRxJava;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows overtime totals and a report download link for the month saved under "tanggal_filter".
 */
public class MROvertimeFragment extends Fragment {

    private static String TAG = MROvertimeFragment.class.getSimpleName();
    @BindView(R.id.tv_totalotsubmission)
    TextView tv_totalotsubmission;
    @BindView(R.id.tv_totalotapprovedhours)
    TextView tv_totalotapproved;
    @BindView(R.id.tv_totalotperwage)
    TextView tv_totalperwage;
    @BindView(R.id.buttonDownload)
    LinearLayout buttonDownload;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private AppCompatActivity mActivity;

    /**
     * Set in onSubscribe so onDestroy can dispose the request.
     */
    private Disposable disposable;

    private String s_totalotsubmission, s_totalothour, s_totalotperwage, s_downloadlink,
        eid, s_datefilter;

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
        View view = inflater.inflate(R.layout.fragment_mrovertime, container, false);
        ButterKnife.bind(this, view);

        // Get user details
        getSharedUserDetail();

        // Get the data from shared preferences
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("Prefs_date", Context.MODE_PRIVATE);
        // Sent unchanged as "otdate"; it is empty when no filter was saved.
        s_datefilter = sharedPreferences.getString("tanggal_filter", "");

        // Call the retrofit method
        retrofitReadOvertime();

        // Return the view
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposing stops the pending request from delivering callbacks after the fragment is
        // destroyed.
        super.onDestroy();

        // We dispose all disposable here
        disposable.dispose();
    }

    /**
     * Send the API request to get the overtime value details for UI
     */
    private void retrofitReadOvertime() {

        // Initialize API using retrofit
        ApiInterfaceRxJava apiInterface = ApiClientRxJava.getClient().create(ApiInterfaceRxJava.class);


        // Send the API request
        apiInterface.readMROvertime(getParamsOvertime())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    // The request runs on the io scheduler and callbacks on the main thread, so
                    // onNext and onComplete can touch views.
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        if (value != null) {

                            try {
                                String mRes = value.string();

                                JSONArray jsonArray = new JSONArray(mRes);

                                // Each object overwrites the same fields, so only the last
                                // object's values are shown. An empty array leaves them null.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);

                                    // Store the data into the particular string
                                    s_totalotsubmission = object.getString("totalallothour");
                                    s_totalothour = object.getString("totalothour");
                                    s_totalotperwage = object.getString("topw");
                                    s_downloadlink = object.getString("link_download");
                                } // End for loop

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                // Stop here so onComplete does not show the fallback zeros as
                                // totals.
                                disposable.dispose();
                                hideProgressBar();
                            }
                        }
                    }

                    // On error only the progress bar is hidden. The text views keep their layout
                    // text and the download button gets no listener.
                    @Override
                    public void onError(Throwable e) {

                        // Dismiss progress bar
                        hideProgressBar();

                        // Build the error message
                        String log = "onError: " + e.getCause();
                    }

                    // Runs after onNext, so the values parsed there are shown here.
                    @Override
                    public void onComplete() {

                        // Dismiss progress bar
                        hideProgressBar();

                        // Set the value for our text view
                        tv_totalotsubmission.setText(s_totalotsubmission);
                        tv_totalotapproved.setText(s_totalothour);
                        tv_totalperwage.setText(s_totalotperwage);

                        // Place all textview into an array
                        TextView[] textViews = new TextView[]{
                                tv_totalotsubmission,
                                tv_totalotapproved
                        };

                        // Ensure all textview has a value. Otherwise, set to 0
                        // This method function to put "0" to prevent empty value from displayed to user
                        for (final TextView textView1 : textViews) {

                            // Check and set value
                            if (textView1.getText().toString().isEmpty()) {
                                // Only the two hour totals fall back to "0"; the per-wage total is
                                // shown as received.
                                textView1.setText("0");
                            }
                        }

                        // Action after getting the data of download link
                        String text = "onComplete: Link " + s_downloadlink;

                        // The link is read at click time and opened by whichever app handles
                        // ACTION_VIEW for its scheme.
                        buttonDownload.setOnClickListener(v -> {

                            // Open the download link
                            if (s_downloadlink == null) {
                                return;
                            }
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(s_downloadlink));
                            startActivity(browse);
                        });
                    }
                });

    }

    /**
     * "personal" is always "1". eid and s_datefilter must be loaded before this is called.
     */
    private HashMap<String, String> getParamsOvertime() {
        /**
         * This method function to return the hashmap value with the key and parameter
         * we already get the value from shared preferences.
         */


        HashMap<String, String> mParamsOvertime = new HashMap<>();
        mParamsOvertime.put("eid", eid);
        mParamsOvertime.put("otdate", s_datefilter);
        mParamsOvertime.put("personal", "1");

        String log = "getParams: " + mParamsOvertime;

        return mParamsOvertime;
    }

    /**
     * Retrieve the value from the shared preferences
     */
    private void getSharedUserDetail() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
        // Stored in this fragment's own field, not in AppInfo.
        eid = sharedPreferences.getString("eid", "");
    }

    /**
     * This method function to set the visibility of progress bar to on
     */
    private void showProgressBar() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * This method function  to set the visibility for progress bar to off
     */
    private void hideProgressBar() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }
}
