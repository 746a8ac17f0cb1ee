package com.solroren.lm.rmsmobile;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a feedback message from the signed-in user to the server and shows the server's answer.
 */
public class FeedbackActivity extends BaseActivity {

    private static final String TAG = FeedbackActivity.class.getSimpleName();
    private EditText etFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = findViewById(R.id.toolbar);
        etFeedback = findViewById(R.id.etFeedback);
        Button buttonSend = findViewById(R.id.buttonSend);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        buttonSend.setOnClickListener(view -> sendFeedback());
    }

    private void sendFeedback() {
        String message = etFeedback.getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_field), Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("feedback", "true");
        params.put("eid", prefsHelper.getData("eid"));
        params.put("message", message);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.fetchFakeResponse(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(response.body().bytes()));
                    Toast.makeText(FeedbackActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getString("success").equals("true")) {
                        finish();
                    }
                } catch (JSONException | IOException e) {
                    Log.e(TAG, "onResponse: ", e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(FeedbackActivity.this, AppInfo.messageNetworkerror, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
