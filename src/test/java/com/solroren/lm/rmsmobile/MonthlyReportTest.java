/*
 * Drives the monthly report screen through Robolectric against the seeded server. Each test logs
 * in, opens the report from Home, picks a month in the picker dialog, then reads one tab's views.
 * Server-backed values arrive asynchronously, so reads go through waitFor or loaded until a value
 * replaces the empty text or "-". Expected numbers come from calendar helpers and the per-test
 * `today`, so the assertions hold on any run date. The tabs read are attendance (default),
 * overtime (1), timesheet (2) and project (3).
 */
package com.solroren.lm.rmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.shawnlin.numberpicker.NumberPicker;
import com.solroren.lm.rmsmobile.monthly_report.MonthlyReportActivity;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Home → Monthly Report (role 2): the month picker and the four tabs, against the seeded server data of budi. */
public class MonthlyReportTest extends AppTestBase {

    /** The server's today, taken as each test starts (seed dates {D-n} count from it). */
    private final LocalDate today = LocalDate.now(ZoneId.of("Asia/Jakarta"));

    /**
     * Uses the seeded role-2 login and returns the report activity that the Home button starts.
     */
    private MonthlyReportActivity openReport() {
        return openFromHome("budi", "budi123", R.id.buttonMonthlyReport, MonthlyReportActivity.class);
    }

    /**
     * Relies on the icon tap showing the picker before the click returns, so the latest recorded
     * dialog is that picker.
     */
    private static Dialog openPicker(MonthlyReportActivity report) {
        click(report.getWindow().getDecorView(), R.id.iv_date);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The month picker is zero-based and YearMonth is one-based, so March (3) is set as 2. The
     * year picker takes the calendar year as is.
     */
    private static void pickMonth(MonthlyReportActivity report, YearMonth month) {
        Dialog dialog = openPicker(report);
        ((NumberPicker) dialog.findViewById(R.id.picker_month)).setValue(month.getMonthValue() - 1);
        ((NumberPicker) dialog.findViewById(R.id.picker_year)).setValue(month.getYear());
        click(dialog.getWindow().getDecorView(), R.id.relative_yes);
        // Confirming must close the dialog. A still-open picker would mean the month was not
        // applied and every later tab read would be wrong.
        assertFalse(dialog.isShowing());
    }

    /**
     * getTabAt returns null for an index past the last tab, so a bad index fails here with a
     * NullPointerException.
     */
    private static void showTab(MonthlyReportActivity report, int index) {
        ((TabLayout) report.findViewById(R.id.tab_layout)).getTabAt(index).select();
    }

    /** Text of a view on the current screen, "" while its tab is not shown. */
    private static String text(MonthlyReportActivity report, int id) {
        TextView view = report.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Treats both "" (view absent or unfilled) and "-" as not loaded yet and re-reads once the
     * wait ends. A field whose final value is "-" would make this wait time out.
     */
    private static String loaded(MonthlyReportActivity report, int id) {
        waitFor(() -> !text(report, id).isEmpty() && !text(report, id).equals("-"));
        return text(report, id);
    }

    /** One attendance row as shown: date, day, in, out, in site, out site, hours. */
    private static String row(ListView list, int position) {
        // Inflates a fresh row through the adapter with no recycled view, so any position can be
        // read even when it is not on screen.
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.date, R.id.day, R.id.first_clock, R.id.last_clock, R.id.first_location,
                R.id.last_location, R.id.total_hours}) {
            // The separator goes only between fields: the first append adds "" because the builder
            // is still empty. A row reads like "D|Mon|08:20|-|site|-|-".
            shown.append(shown.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
        }
        return shown.toString();
    }

    private static int background(View view) {
        // Returns the resource id Robolectric recorded when the background drawable was inflated,
        // for comparison with R.drawable or R.mipmap ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String label(YearMonth month) {
        // Uses the same "MMMM yyyy" pattern and default locale as the screen's period label, so
        // March of year Y gives "March Y".
        return month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()));
    }

    private static boolean weekend(LocalDate day) {
        return day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    /**
     * Walks every day of the month and counts Monday to Friday only; holidays are not excluded. A
     * 30-day month starting on a Monday gives 20 days from four full weeks plus Monday and
     * Tuesday, so 22.
     */
    private static int weekdays(YearMonth month) {
        int count = 0;
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            count += weekend(month.atDay(day)) ? 0 : 1;
        }
        return count;
    }

    @Test
    public void pickingAMonthSetsTheLabelAndReloadsEveryTab() {
        MonthlyReportActivity report = openReport();
        // The label on open follows the device clock through Date, not the server's `today`.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date()),
                text(report, R.id.tvDatePeriode));
        Dialog picker = openPicker(report);
        // Calendar.MONTH is zero-based, the same as the picker's value, so no offset is needed
        // here.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), ((NumberPicker) picker.findViewById(R.id.picker_month)).getValue());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), ((NumberPicker) picker.findViewById(R.id.picker_year)).getValue());
        // Cancelling leaves the period unchanged, so the later pick is the first real change.
        click(picker.getWindow().getDecorView(), R.id.relative_no);

        YearMonth month = YearMonth.from(today).minusMonths(3);
        pickMonth(report, month);
        assertEquals(label(month), text(report, R.id.tvDatePeriode));

        ListView list = report.findViewById(R.id.listview);
        // A past month lists one row per calendar day. The first row must start with the ISO date
        // of day 1, which also proves the list reloaded for the new month.
        waitFor(() -> list.getAdapter().getCount() == month.lengthOfMonth()
                && row(list, 0).startsWith(month.atDay(1) + "|"));
        // The overtime total is waited for so the download below uses data already loaded for the
        // picked month.
        loaded(report, R.id.tv_totalotsubmission);
        click(report.getWindow().getDecorView(), R.id.buttonDownload);
        // The download opens a URL whose last parameter is otdate set to the first day of the
        // picked month.
        assertTrue(shadowOf(report).getNextStartedActivity().getDataString().endsWith("otdate=" + month.atDay(1)));

        showTab(report, 2);
        // A month with no seeded check-ins still counts its weekdays as workdays, while hours are
        // "0" and CDO and incentive stay "-".
        assertEquals(String.valueOf(weekdays(month)), loaded(report, R.id.tv_totalworkdays));
        assertEquals("0", text(report, R.id.tv_totalworkhours));
        assertEquals("0|-|-", text(report, R.id.tv_weehours) + "|" + text(report, R.id.tv_cdo) + "|"
                + text(report, R.id.tv_incentive));

        showTab(report, 3);
        assertEquals("Alpha HRIS Upgrade", loaded(report, R.id.tv_project1));
        assertEquals("Beta Mobile App", text(report, R.id.tv_project2));
    }

    @Test
    public void attendanceTabShowsADayPerRowAndNoDataForAnEmptyMonth() {
        MonthlyReportActivity report = openReport();
        // The chosen month is the month of that check-in. It may be the current month or the one
        // before.
        LocalDate single = today.minusDays(4); // seeded: one check-in only, 08:20 at Head Office Jakarta
        YearMonth month = YearMonth.from(single);
        pickMonth(report, month);

        ListView list = report.findViewById(R.id.listview);
        // In the current month the list stops at today; for example, on the 20th it has 20 rows. A
        // past month lists every day.
        int days = month.equals(YearMonth.from(today)) ? today.getDayOfMonth() : month.lengthOfMonth();
        waitFor(() -> list.getAdapter().getCount() == days && row(list, 0).startsWith(month.atDay(1) + "|"));
        String day = single.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        // Rows start at day 1, so the check-in sits at index day-of-month minus 1. The day name is
        // English short form, and the missing check-out, out site and hours show "-".
        assertEquals(single + "|" + day + "|08:20|-|Head Office Jakarta|-|-", row(list, single.getDayOfMonth() - 1));
        // Every row is checked, not only the seeded one: Saturday and Sunday rows use the pink
        // background and all other rows use white.
        for (int i = 0; i < days; i++) {
            View row = list.getAdapter().getView(i, null, list).findViewById(R.id.dataLayout);
            assertEquals(weekend(month.atDay(i + 1)) ? R.drawable.square_cornerfull_pink_padding
                    : R.drawable.square_cornerfull_white_padding, background(row));
        }
        assertEquals(View.GONE, report.findViewById(R.id.tvNoData).getVisibility());

        // January of next year has no seeded data, so the list must empty and the no-data text
        // must appear.
        pickMonth(report, YearMonth.of(today.getYear() + 1, 1));
        waitFor(() -> report.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(report.getString(R.string.no_data), text(report, R.id.tvNoData));
        assertEquals(0, ((ListView) report.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void overtimeTabShowsTotalsAndDownloadsTheReport() throws Exception {
        MonthlyReportActivity report = openReport();
        // Expected totals depend on whether the waiting overtime falls in the same month as the
        // approved one.
        LocalDate approved = today.minusDays(8); // seeded approved AOT 18:00-21:00; a waiting one 17:30-20:15 on D-5
        YearMonth month = YearMonth.from(approved);
        pickMonth(report, month);
        showTab(report, 1);

        boolean waitingToo = YearMonth.from(today.minusDays(5)).equals(month);
        // The approved overtime is 3 h (18:00-21:00) and the waiting one is 2.75 h (17:30-20:15).
        // The submission total is 5.75 when both share the month and 3 otherwise.
        assertEquals(waitingToo ? "5.75" : "3", loaded(report, R.id.tv_totalotsubmission));
        assertEquals("3", text(report, R.id.tv_totalotapprovedhours));
        // The same 3 approved hours are expected to show 6 on a weekend day and 5.5 on a weekday.
        assertEquals(weekend(approved) ? "6" : "5.5", text(report, R.id.tv_totalotperwage));

        click(report.getWindow().getDecorView(), R.id.buttonDownload);
        Intent browse = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // Fetches the URL the download opened and reads the semicolon-separated report, whose
        // header ends with the month in yyyy-MM form.
        String csv = get(browse.getDataString());
        assertTrue(csv, csv.startsWith("Overtime report;Budi Santoso;N-101;" + month));
        assertTrue(csv, csv.contains(approved + ";18:00;21:00;3;Approved;Approved;Server patching done"));
    }

    @Test
    public void timesheetTabShowsTheMonthsTotals() {
        MonthlyReportActivity report = openReport();
        YearMonth month = YearMonth.from(today); // seeded: CDO 1, incentive 750000 and a weekend day 09:00-13:30
        pickMonth(report, month);
        showTab(report, 2);

        // seeded check-ins of budi: days ago -> minutes from first to last (a single one counts as a day, 0 minutes)
        int[][] seeded = {{7, 543}, {4, 0}, {3, 411}, {2, 789}, {1, 553}};
        // Starts from the seeded weekend session 09:00-13:30, which is 270 minutes. It counts in
        // both the total and the weekend minutes and as one weekend day.
        int minutes = 270, weekendMinutes = 270, onWeekdays = 0, onWeekends = 1;
        // Only seeded days inside the picked month are added. If all five fall in it, total
        // minutes are 270+543+0+411+789+553 = 2566, about 42.77 hours.
        for (int[] day : seeded) {
            LocalDate date = today.minusDays(day[0]);
            if (YearMonth.from(date).equals(month)) {
                minutes += day[1];
                weekendMinutes += weekend(date) ? day[1] : 0;
                onWeekdays += weekend(date) ? 0 : 1;
                onWeekends += weekend(date) ? 1 : 0;
            }
        }
        // Waits on the workday count leaving "-", after which the other timesheet fields are read
        // directly.
        waitFor(() -> !text(report, R.id.tv_totalworkdays).equals("-"));
        // A tolerance of 0.005 accepts hours rounded to two decimals.
        assertEquals(minutes / 60.0, Double.parseDouble(text(report, R.id.tv_totalworkhours)), 0.005);
        assertEquals(String.valueOf(weekdays(month)), text(report, R.id.tv_totalworkdays));
        assertEquals(String.valueOf(onWeekdays), text(report, R.id.tv_onworkingdays));
        assertEquals(String.valueOf(onWeekends), text(report, R.id.tvTotalEmployeeWorkingOnWeekendOrPublicHoliday));
        assertEquals(weekendMinutes / 60.0, Double.parseDouble(text(report, R.id.tv_weehours)), 0.005);
        assertEquals("1|750000", text(report, R.id.tv_cdo) + "|" + text(report, R.id.tv_incentive));
        // Absent and leave counts depend on data outside this test, so only their digit-only form
        // is checked.
        assertTrue(text(report, R.id.tv_absent).matches("\\d+") && text(report, R.id.tv_leave).matches("\\d+"));
    }

    @Test
    public void projectTabShowsTheAllocationAndColouredApprovals() {
        MonthlyReportActivity report = openReport();
        YearMonth month = YearMonth.from(today).minusMonths(2); // seeded: Beta 100%, supervisor approved, HOD rejected
        pickMonth(report, month);
        showTab(report, 3);

        assertEquals("Beta Mobile App", loaded(report, R.id.tv_project1));
        assertEquals("Development|100|-", text(report, R.id.tv_activity1) + "|" + text(report, R.id.tv_percentage1)
                + "|" + text(report, R.id.tv_project2));
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.getDefault());
        // The supervisor's approval date is expected 40 days before today, in the full-month "dd
        // MMMM yyyy" form.
        assertEquals("Approved|201|Sari Wulandari|" + today.minusDays(40).format(shown),
                text(report, R.id.tv_supervisorstatus) + "|" + text(report, R.id.tv_supervisorid) + "|"
                        + text(report, R.id.tv_supervisor) + "|" + text(report, R.id.tv_supervisorapprovaldate));
        // The department approver's date is read from the tvHODRemark view and expected 39 days
        // before today.
        assertEquals("Rejected|301|Hadi Gunawan|" + today.minusDays(39).format(shown),
                text(report, R.id.tvHODStatus) + "|" + text(report, R.id.tv_department_approverid) + "|"
                        + text(report, R.id.tv_department_approver) + "|" + text(report, R.id.tvHODRemark));
        // Approved uses the green status and row-line drawables. Rejected uses the red ones and
        // the remove icon.
        assertEquals(R.drawable.bg_tvstatus_green, background(report.findViewById(R.id.tv_supervisorstatus)));
        assertEquals(R.drawable.bg_rounded_rowline_green, background(report.findViewById(R.id.layoutLineSPV)));
        assertEquals(R.drawable.bg_tvstatus_red, background(report.findViewById(R.id.tvHODStatus)));
        assertEquals(R.mipmap.ic_remove, background(report.findViewById(R.id.ivHODStatus)));
        assertEquals(R.drawable.bg_rounded_rowline_red, background(report.findViewById(R.id.layoutLineHOD)));
    }
}
