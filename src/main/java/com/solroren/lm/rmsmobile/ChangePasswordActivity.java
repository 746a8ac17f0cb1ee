/*
 * The Save button reads the three password boxes and rejects an empty box or a confirmation that
 * differs. Otherwise it posts the change through BaseActivity.sendAndShowAnswer, which closes the
 * screen on success.
 */
package com.solroren.lm.rmsmobile;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

/**
 * Changes the signed-in user's password. The server checks the current password and answers with
 * "success" and a "message" that is shown as it is.
 */
public class ChangePasswordActivity extends BaseActivity {

    private EditText etCurrentPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        etCurrentPassword = findViewById(R.id.etCurrentPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        Button buttonSave = findViewById(R.id.buttonSave);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        buttonSave.setOnClickListener(view -> changePassword());
    }

    private void changePassword() {
        String current = etCurrentPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String confirm = etConfirmPassword.getText().toString();

        // Values are not trimmed, so a box holding only spaces passes this check and is sent as
        // typed.
        if (current.isEmpty() || newPassword.isEmpty() || confirm.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_field), Toast.LENGTH_SHORT).show();
            return;
        }
        // An exact, case-sensitive comparison, so "Abc" and "abc" count as a mismatch.
        if (!newPassword.equals(confirm)) {
            Toast.makeText(this, "New password and confirmation do not match", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("change_password", "true");
        // eid comes from the stored preferences, not from anything on this screen.
        params.put("eid", prefsHelper.getData("eid"));
        params.put("oldpass", current);
        params.put("newpass", newPassword);

        sendAndShowAnswer(params);
    }
}
