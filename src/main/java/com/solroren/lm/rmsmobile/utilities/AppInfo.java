/*
 * Gathers state and helpers shared across screens: the server base address, preference key names,
 * session fields filled after login, date and time patterns, status and message strings, drawable
 * ids, and helpers for toasts, connectivity, permissions and Retrofit services. Everything except
 * errorResponse is static. There is therefore one copy of each session field per process, and it
 * keeps the last value written until the process ends.
 */
package com.solroren.lm.rmsmobile.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.remote.ApiClientRxJava;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.remote.ApiInterfaceRxJava;

/**
 * App-wide constants, the signed-in user's session values and small helpers
 */

public class AppInfo {

    // Server address; every Retrofit client and Volley URL is built on it when the call is made.
    public static String PRE_URL = "http://localhost:8090/";

    /**
     * Preference file and key names; the code that writes the login values and the code that reads
     * them must use these same strings.
     */
    public static final String PREFS_NAME = "PREFS_USER";
    public static final String PREFS_LOGGED = "Logged";
    public static final String sp_employeename = "employee_name";

    // Session values, copied from the login preferences by the screens that use them.
    public static String role;
    public static String eid;
    public static String employee_name;
    public static String fingerprintid;
    public static String emailadd;
    public static String authority;
    public static String nik;
    public static String phone_mobile;
    public static String phone_home;
    public static String propic;
    public static String lg_classtype;
    public static String classtype;
    public static String lg_range_from;
    public static String lg_range_to;
    public static String login_leavebalance;

    /**
     * hh is a 12-hour clock with an a marker, so format_time gives text such as 06:00 PM, which is
     * how the add form shows a start time.
     */
    public static final String dMMMyyyy = "dd MMM yyyy";
    public static final String yyyyMMdd = "yyyy-MM-dd";
    public static final String format_time = "hh:mm a";

    public static final String s_approved = "Approved";
    public static final String s_rejected = "Rejected";

    public static final String messageNetworkerror = "Network error, please check your connection";
    public static final String already_notif = "Data already exists";
    public static final String successful_add = "Data has been successfully added";
    public static final String successful_update = "Data has been successfully updated";
    public static final String successful_delete = "Data has been successfully deleted";
    public static final String dash = "-";

    public static final int background_grey = R.drawable.square_cornerfull_grey;
    public static final int line_orange = R.drawable.bg_rounded_rowline_orange;
    public static final int l_green = R.drawable.bg_rounded_rowline_green;
    public static final int l_white = R.drawable.square_cornerfull_white;
    public static final int ic_approved = R.drawable.ic_approved;

    public static final int MAX_YEAR = 2099;
    /**
     * Index 0 is January, so a zero-based Calendar.MONTH value can index this array directly.
     */
    public static final String[] Months = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * Returns false both when no network is active and when one exists but is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Stops at the first permission that is not granted. With no permissions passed, the loop does
     * nothing and the result is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Built on the RxJava client, whose call adapter also covers getTimezone's Observable. A new
     * Retrofit and service are made on each call, so a changed PRE_URL takes effect at once.
     */
    public static ApiInterface apiInterface() {
        return ApiClientRxJava.getClient().create(ApiInterface.class);
    }

    public static ApiInterfaceRxJava apiInterfaceRxJava() {
        return ApiClientRxJava.getClient().create(ApiInterfaceRxJava.class);
    }

    /**
     * Tells the user why a Volley request failed: no connection, or the server's refusal.
     */
    public void errorResponse(VolleyError error, AppCompatActivity activity) {
        String message;
        // Timeouts and lost connections get the fixed network message; any other failure shows the
        // error's own text after "Server error: ".
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            message = messageNetworkerror;
        } else {
            message = "Server error: " + error.toString();
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
