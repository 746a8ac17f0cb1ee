/*
 * Collects a username and password, attaches a device identifier and posts them to the login
 * endpoint. On a logged-in reply it stores the user's profile in SharedPreferences and opens
 * MainActivity. onCreate requests permissions, reads the identifier and wires the button. Each
 * onResume goes straight to MainActivity when the saved logged flag is set, and asks the server
 * for its latest version, showing a non-cancelable update dialog when the installed version
 * differs. A click runs doLogin, performLogin, validate, retrofitLogin and then parseJSON, with
 * the progress dialog shown around the request. The identifier stays null until READ_PHONE_STATE
 * is granted and is read again on each click.
 */
package com.solroren.lm.rmsmobile.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solroren.lm.rmsmobile.MainActivity;
import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements LoginView {

    /**
     * These views are injected by ButterKnife.bind in onCreate and are null until that call.
     */
    @BindView(R.id.etUsername)
    EditText etUsername;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.buttonLogin)
    Button buttonLogin;
    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Created once in onCreate; showProgress and hideProgress reuse it, and onDestroy dismisses
     * it.
     */
    private ProgressDialog progressDialog;
    /**
     * Rebuilt on each dialogCheckVersion call; dismissVersion closes whichever instance is
     * current.
     */
    private AlertDialog dialogVersion;
    /**
     * Device identifier sent as the imei login parameter; null while READ_PHONE_STATE is not
     * granted.
     */
    private String imei;

    @Override
    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * hide() keeps the dialog so showProgress can show it again; it is dismissed for good in
     * onDestroy.
     */
    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    @Override
    public String getTextUser() {
        return etUsername.getText().toString();
    }

    @Override
    public String getTextPass() {
        return etPassword.getText().toString();
    }

    /**
     * Builds the login request from the current field text, a fixed isusedemo of "false", and
     * imei, which HashMap stores as null if no identifier was obtained.
     */
    @Override
    public HashMap<String, String> getParams_2() {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", getTextUser());
        params.put("userpass", getTextPass());
        params.put("isusedemo", "false");
        params.put("imei", imei);
        return params;
    }

    @Override
    public void setPasswordError() {
        etPassword.setError("Password is required");
    }

    @Override
    public void setUsernameError() {
        etUsername.setError("User is required");
    }

    @Override
    public void showErrorLogin(String message) {
        Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * finish() removes the login screen, so Back from MainActivity does not return here.
     */
    @Override
    public void showMainMenu() {
        Intent main = new Intent(this, MainActivity.class);
        startActivity(main);
        finish();
    }

    /**
     * Same navigation as showMainMenu, preceded by a short toast; parseJSON calls it only after
     * the profile has been saved.
     */
    @Override
    public void loginSuccess() {
        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();

        Intent main = new Intent(this, MainActivity.class);
        startActivity(main);
        finish();
    }

    @Override
    public void showSnackError(String message) {
        Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Configured here but not shown; showProgress displays it when a login request starts.
        progressDialog = new ProgressDialog(this, R.style.AppThemeLoading);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");

        // Permission results arrive asynchronously, so if READ_PHONE_STATE was not already
        // granted, the read below returns null.
        requestPermission();

        imei = getDeviceId_2();

        // DoLogin with Button
        doLogin();

    }

    /**
     * A null identifier is read again on each click, so a permission granted after onCreate is
     * picked up. The request still goes out if the second read also returns null.
     */
    private void doLogin() {
        buttonLogin.setOnClickListener(v -> {
            if (imei != null) {
                performLogin(getTextUser(), getTextPass());
            } else {
                imei = getDeviceId_2();
                performLogin(getTextUser(), getTextPass());
            }
        });
    }

    /**
     * Builds the update dialog from dialog_version. The update option opens the app's store page
     * with the market: scheme and falls back to the web store page when no app handles that. The
     * decline option dismisses the dialog and closes the task, using finishAffinity below
     * Lollipop.
     */
    private void dialogCheckVersion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View v1 = getLayoutInflater().inflate(R.layout.dialog_version, null);

        TextView updateText = v1.findViewById(R.id.tvUpdate);
        TextView noThanksText = v1.findViewById(R.id.tvNoThanks);
        builder.setView(v1);
        dialogVersion = builder.create();
        dialogVersion.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogVersion.setCancelable(false);

        // The version reply can arrive after the activity has started finishing; showing a dialog
        // then would attach a window to a closing activity.
        if (!isFinishing()) {
            dialogVersion.show();
        }

        updateText.setOnClickListener(view -> {

            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
        noThanksText.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dismissVersion();
                finishAndRemoveTask();
            } else {
                dismissVersion();
                finishAffinity();
            }
        });

    }

    /**
     * Returns the installed versionName, or null if the package lookup fails. retrofitCheckVersion
     * compares it as text with the server's value.
     */
    private String getVersionInfo() {
        String versionName = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Closing the dialog here stops it from outliving the foreground; onResume runs the check
     * again and can reopen it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissVersion();
    }

    /**
     * Runs on every return to the foreground. A saved logged flag sends the user on at once, yet
     * the version check is still sent, and its reply may arrive after finish().
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences(AppInfo.PREFS_NAME, MODE_PRIVATE);
        boolean prefsLogin = prefs.getBoolean(AppInfo.PREFS_LOGGED, false);
        if (prefsLogin) {
            showMainMenu();
        }

        retrofitCheckVersion();
    }

    /**
     * Both dialogs are dismissed so neither keeps a window attached to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        dismissVersion();
    }

    private void dismissVersion() {
        if (dialogVersion != null && dialogVersion.isShowing()) {
            dialogVersion.dismiss();
        }
    }

    /**
     * Sends the request only when validate passes; otherwise the errors stay on the fields.
     */
    private void performLogin(String username, String pass) {
        if (validate(username, pass)) {
            retrofitLogin();
        }
    }

    /**
     * Both fields are checked before returning, so empty username and password get errors
     * together. For example, user "u1" with an empty password marks only the password and returns
     * false.
     */
    private boolean validate(String username, String pass) {
        boolean isValid = true;

        if (username.length() <= 0) {
            setUsernameError();
            isValid = false;
        }
        if (pass.length() <= 0) {
            setPasswordError();
            isValid = false;
        }
        return isValid;
    }

    /**
     * Returns null at once when READ_PHONE_STATE is missing. In that case it requests the
     * permission with code 333 only if shouldShowRequestPermissionRationale returns false, and
     * otherwise requests nothing. With the permission, API levels above P read
     * Settings.Secure.ANDROID_ID, and P or lower read TelephonyManager.getDeviceId.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceId_2() {
        String deviceId = null;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 333);
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                deviceId = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {
                deviceId = telephonyManager.getDeviceId();
            }

        }
        return deviceId;
    }

    /**
     * Expects one JSON object in which every key read below exists. A missing key makes getString
     * throw, so the method ends in the catch with nothing saved and no message shown.
     */
    private void parseJSON(Response<ResponseBody> response) {
        SharedPreferences prefs = getSharedPreferences(AppInfo.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor user = prefs.edit();
        String empname;
        String phonehome;
        String phonemobile;
        String emailadd;
        String authority;
        String eid;
        String nik;
        String fingerid;
        String isLogged;
        String propic;
        String role;
        String classtype;
        String position;
        String range_from_leave;
        String range_to_leave;
        String leave_balance;

        try {
            // The caller has already checked that body() is non-null.
            String string = new String(response.body().bytes());
            Log.d(TAG, "onResponse: " + string);
            JSONObject jsonObject = new JSONObject(string);

            empname = jsonObject.getString("employee_name");
            phonemobile = jsonObject.getString("phone_mobile");
            phonehome = jsonObject.getString("phone_home");
            emailadd = jsonObject.getString("emailadd");
            authority = jsonObject.getString("authority");
            eid = jsonObject.getString("eid");
            nik = jsonObject.getString("nik");
            fingerid = jsonObject.getString("fingerprintid");
            propic = jsonObject.getString("propic");
            role = jsonObject.getString("role");
            classtype = jsonObject.getString("classtype");
            position = jsonObject.getString("position");
            leave_balance = jsonObject.getString("leave_balance");
            range_from_leave = jsonObject.getString("range_from");
            range_to_leave = jsonObject.getString("range_to");
            isLogged = jsonObject.getString("logged_in");

            // org.json's getString returns a JSON null as the text "null", so that value marks a
            // rejected login; any other value counts as success.
            if (!isLogged.equals("null")) {
                // Saving PREFS_LOGGED as true is what lets onResume skip this screen later.
                // apply() writes in the background while loginSuccess navigates away.
                user.putBoolean(AppInfo.PREFS_LOGGED, true);
                user.putString("username", getTextUser());
                user.putString("employee_name", empname);
                user.putString("phone_mobile", phonemobile);
                user.putString("phone_home", phonehome);
                user.putString("emailadd", emailadd);
                user.putString("authority", authority);
                user.putString("nik", nik);
                user.putString("eid", eid);
                user.putString("fingerprintid", fingerid);
                user.putString("propic", propic);
                user.putString("role", role);
                user.putString("classtype", classtype);

                user.putString("leave_balance", leave_balance);
                user.putString("position", position);
                user.putString("range_from", range_from_leave);
                user.putString("range_to", range_to_leave);
                user.apply();
                loginSuccess();
            } else {
                // On rejection the server's inputvalidate text is shown only when imei is
                // non-null. That key must be present, or getString throws into the catch.
                user.putBoolean("Logged", false);
                user.apply();
                if (imei != null) {
                    String inputValidate = jsonObject.getString("inputvalidate");
                    showErrorLogin(inputValidate);
                }
            }

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts latest_version=true and expects an array of objects, each with a version field. Each
     * entry whose version differs as text from the installed versionName, including when that name
     * is null, calls dialogCheckVersion. Failures are only logged.
     */
    private void retrofitCheckVersion() {
        HashMap<String, String> params = new HashMap<>();
        params.put("latest_version", "true");

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.fetchFakeResponse(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.body() != null) {
                    String string;
                    try {
                        String responsecall = new String(response.body().bytes());
                        JSONArray array = new JSONArray(responsecall);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);

                            string = json.getString("version");

                            if (!string.equals(getVersionInfo())) {
                                dialogCheckVersion();
                            }
                        }

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Shows the progress dialog, sends getParams_2 to the login endpoint, and hides the dialog in
     * both callbacks. A null body, which includes HTTP error statuses, gives a generic failure
     * message; otherwise parseJSON decides.
     */
    private void retrofitLogin() {
        showProgress();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.login(getParams_2());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                hideProgress();

                if (response.body() != null) {
                    parseJSON(response);
                } else {
                    showErrorLogin("Login failed, please try again");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                // With no identifier, the message points the user to the permission instead of the
                // network.
                if (imei != null) {
                    showSnackError("Check your network / please try again");
                } else {
                    showSnackError("Please allow the permission to get your permission id");
                }
                Log.d(TAG, "onFailure: " + t.getCause());
            }
        });


    }

    /**
     * Requests location, external storage and phone-state permissions together, with code 15, only
     * when AppInfo.hasPermissions returns false.
     */
    public void requestPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        if (!AppInfo.hasPermissions(this, perms)) {
            ActivityCompat.requestPermissions(this, perms, 15);
        }
    }
}
