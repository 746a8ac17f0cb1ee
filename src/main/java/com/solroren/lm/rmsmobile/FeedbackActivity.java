/*
 * Send reads the text box and rejects it when it is empty after trimming. Otherwise it posts the
 * text with the stored employee id through BaseActivity.sendAndShowAnswer, which shows the reply
 * and closes the screen on success.
 */
package com.solroren.lm.rmsmobile;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

/**
 * Sends a feedback message from the signed-in user to the server and shows the server's answer.
 */
public class FeedbackActivity extends BaseActivity {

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
        // Trimming rejects a box that holds only spaces, and leading or trailing spaces are never
        // sent.
        String message = etFeedback.getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_field), Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("feedback", "true");
        // eid comes from the stored preferences, and the screen never asks the user for it.
        params.put("eid", prefsHelper.getData("eid"));
        params.put("message", message);

        sendAndShowAnswer(params);
    }
}
