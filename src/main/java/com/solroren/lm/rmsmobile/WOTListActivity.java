/*
 * Shows the activity_wotlist layout and adds no behaviour beyond inflating it.
 */
package com.solroren.lm.rmsmobile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class WOTListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wotlist);
    }
}
