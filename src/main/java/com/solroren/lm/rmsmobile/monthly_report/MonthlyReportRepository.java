/*
 * Reads and writes the monthly report's id and month filter through SharedPreferences.
 * generateDate gives the current month as "MMMM yyyy" in the default locale, and parsingDate turns
 * that into the month's first day as "yyyy-MM-01". putTanggalFilter stores that value under
 * "tanggal_filter" in "Prefs_date", the same file and key the activity writes.
 */
package com.solroren.lm.rmsmobile.monthly_report;

import android.content.Context;
import android.content.SharedPreferences;

import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MonthlyReportRepository implements MonthlyReportContract.Repository {
    private static final String TAG = "MonthlyReportRepository";
    private Context context;

    public MonthlyReportRepository(Context context) {
        this.context = context;
    }

    @Override
    public String generateDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    @Override
    public String getId() {
        // Returns "" when no "eid" entry is stored.
        return getSharedPreference().getString("eid", "");
    }

    @Override
    public String getTanggalFilter() {
        // Returns "" when no filter has been stored yet.
        return context.getSharedPreferences("Prefs_date", Context.MODE_PRIVATE).
                getString("tanggal_filter", "");
    }

    @Override
    public String parsingDate() {
        SimpleDateFormat sdfToOutput = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        SimpleDateFormat sdfOutPut = new SimpleDateFormat("yyyy-MM-01", Locale.getDefault());

        Date date = null;
        try {
            date = sdfToOutput.parse(generateDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Round-trips the current month through text; for example, "March 2024" becomes
        // "2024-03-01".
        return sdfOutPut.format(date);
    }

    @Override
    public void putTanggalFilter() {
        SharedPreferences.Editor editorDate;
        editorDate = context.getSharedPreferences("Prefs_date",
                Context.MODE_PRIVATE).edit();
        editorDate.putString("tanggal_filter", parsingDate());
        editorDate.apply();
    }

    private SharedPreferences getSharedPreference() {
        return context.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
    }

}
