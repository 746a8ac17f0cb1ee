/*
 * Gives screens an injected PrefsHelper and a shared way to post a form and report the server's
 * reply. Injection runs before super.onCreate, so a subclass that calls super first can read
 * prefsHelper in its own onCreate. sendAndShowAnswer works through a queued callback. Every
 * outcome shows a toast except a reply that cannot be read or has no "message", and only a
 * reported success closes the screen.
 */
package com.solroren.lm.rmsmobile;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.solroren.lm.rmsmobile.utilities.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import javax.inject.Inject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity whose prefsHelper is injected before a subclass's onCreate continues
 */

public class BaseActivity extends AppCompatActivity {

    /**
     * Filled by the component's inject call in onCreate, and still null before that call.
     */
    @Inject
    protected PrefsHelper prefsHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Posts params to the server and shows the "message" it answers; a "success" of "true" also
     * closes the screen. Used by the change-password and feedback screens.
     */
    protected void sendAndShowAnswer(HashMap<String, String> params) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.fetchFakeResponse(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves body() null for non-2xx replies, so a server error shows the
                // same network-error toast as a failed connection.
                if (response.body() == null) {
                    Toast.makeText(BaseActivity.this, AppInfo.messageNetworkerror, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // bytes() reads the whole body at once. A read error, or text that is not a
                    // JSON object, goes to the catch below.
                    JSONObject jsonObject = new JSONObject(new String(response.body().bytes()));
                    Toast.makeText(BaseActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    // Checked after the toast, so a reply that has "message" but no "success"
                    // still shows its message, then throws here and leaves the screen open.
                    if (jsonObject.getString("success").equals("true")) {
                        finish();
                    }
                } catch (JSONException | IOException e) {
                    Log.e(getClass().getSimpleName(), "onResponse: ", e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(BaseActivity.this, AppInfo.messageNetworkerror, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
