/*
 * Drives the Monthly Timesheet Approval screen under Robolectric against the test server reached
 * through post and get. Each test seeds months with allocate and logs in through openList, then
 * acts on the LIST page or moves the pager to ARCHIVED with archive. Months are counted back from
 * the current month in the server's zone by month(back), and names are compared as English full
 * month names by name, so the assertions hold on whatever day the suite runs. openList sets the
 * timesheet field, and page, archive, downloadLink and the date pickers all read it, so each test
 * calls openList first. waitFor, click, post, get and the other unqualified helpers are inherited
 * from AppTestBase.
 */
package com.solroren.lm.rmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.savvi.rangedatepicker.CalendarPickerView;
import com.shawnlin.numberpicker.NumberPicker;

import java.lang.reflect.Field;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Timesheet → Monthly Timesheet Approval: the LIST (TmMonthlyFragment) and ARCHIVED (TmMonthlyArchivedFragment) tabs. */
public class TmMonthlyTest extends AppTestBase {
    /** The server's zone: its seed months ({M-3}) and its "month has passed" rule follow it. */
    private static final ZoneId ZONE = ZoneId.of("Asia/Jakarta");

    /**
     * Set by openList. The pager, preference and started-intent helpers all read it, so it is null
     * until openList has run.
     */
    private TimesheetActivity timesheet;

    @Test
    public void browseAPageAtATimeAndPullToRefresh() throws Exception {
        // Seeds twelve months, from 4 to 15 back. The first page of ten ends before the last two,
        // so a scroll must fetch them: 10 + 2 = 12 rows.
        for (int back = 4; back <= 15; back++) {
            allocate("101", month(back), "1", "2", "100");
        }
        View list = openList("budi", "budi123");
        ListView rows = rows(list);
        // The list is newest first: month(4) heads page one, and after the scroll month(15) is row
        // 11.
        waitFor(() -> rows.getAdapter().getCount() == 10);
        assertEquals(name(month(4)), text(rows, 0, R.id.tvMonmon));

        scrollToEnd(rows);
        waitFor(() -> rows.getAdapter().getCount() == 12);
        assertEquals(name(month(15)), text(rows, 11, R.id.tvMonmon));

        // A newer month stored after the load shows only after a refresh. The refresh reloads page
        // one alone, so the count falls back to 10, with month(1) on top.
        allocate("101", month(1), "2", "1", "100");
        pullToRefresh(rows);
        waitFor(() -> rows.getAdapter().getCount() == 10 && text(rows, 0, R.id.tvMonmon).equals(name(month(1))));
    }

    @Test
    public void sortByNameAndDate() throws Exception {
        // Admin sees two rows: Budi's month stored here and one month of Dewi's that the server
        // already holds. The default order puts Budi first.
        allocate("101", month(1), "1", "2", "100");
        View list = openList("admin", "admin123");
        ListView rows = rows(list);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("Budi Santoso", text(rows, 0, R.id.tvName));

        sort(list, R.id.tvDateDescending); // "Date (oldest first)": Dewi's older month first
        waitFor(() -> rows.getAdapter().getCount() == 2 && text(rows, 0, R.id.tvName).equals("Dewi Lestari"));
        // Name ascending brings Budi back to row 0, so each sort choice reloads the list in its
        // own order.
        sort(list, R.id.tvNameAsc);
        waitFor(() -> rows.getAdapter().getCount() == 2 && text(rows, 0, R.id.tvName).equals("Budi Santoso"));
    }

    @Test
    public void filterByDateMonthYearAndStatusThenClear() throws Exception {
        // Three months, 4 to 6 back, so each month or date filter below can single out one of
        // them, and clearing returns all 3.
        for (int back = 4; back <= 6; back++) {
            allocate("101", month(back), "1", "2", "100");
        }
        View list = openList("budi", "budi123");
        ListView rows = rows(list);
        waitFor(() -> rows.getAdapter().getCount() == 3);

        Dialog filter = openFilter(list);
        // budi's filter dialog hides the employee-name row; the admin test below is the one that
        // uses it.
        assertEquals(View.GONE, filter.findViewById(R.id.relativeName).getVisibility());
        filter.findViewById(R.id.relativeMonth).performClick();
        // The month wheel opens as a new dialog on top of the filter. It is fetched as the latest
        // dialog while filter still refers to the filter dialog.
        pickMonth(ShadowDialog.getLatestDialog(), month(5));
        // The filter field shows the full English month name, a space and the four-digit year.
        assertEquals(name(month(5)) + " " + month(5).getYear(),
                ((TextView) filter.findViewById(R.id.atvMonthPick)).getText().toString());
        applyFilter(filter);
        waitFor(() -> rows.getAdapter().getCount() == 1 && text(rows, 0, R.id.tvMonmon).equals(name(month(5))));
        // clearFilter needs the clear link visible, brings back all three rows and checks that the
        // link is hidden again.
        clearFilter(list, rows, 3);

        filter = openFilter(list);
        filter.findViewById(R.id.relativeDate).performClick();
        // A single day, here the 15th of month(6), is enough to leave only that month's row.
        pickDate(timesheet, month(6).atDay(15));
        applyFilter(filter);
        waitFor(() -> rows.getAdapter().getCount() == 1 && text(rows, 0, R.id.tvMonmon).equals(name(month(6))));
        clearFilter(list, rows, 3);

        filter = openFilter(list);
        // All three seeded months still wait at both levels, so setting both statuses to Waiting
        // keeps the count at 3.
        filter.findViewById(R.id.relativeSPVStatus).performClick();
        choose((AutoCompleteTextView) filter.findViewById(R.id.autoSPVStatus), "Waiting");
        filter.findViewById(R.id.relativeHODStatus).performClick();
        choose((AutoCompleteTextView) filter.findViewById(R.id.autoHODStatus), "Waiting");
        applyFilter(filter);
        waitFor(() -> rows.getAdapter().getCount() == 3);

        filter = openFilter(list); // both waiting stay chosen; HOD "Approved" then finds none
        assertEquals("Waiting approval", ((TextView) filter.findViewById(R.id.autoSPVStatus)).getText().toString());
        AutoCompleteTextView hod = filter.findViewById(R.id.autoHODStatus);
        hod.setText("Ap"); // the kept text narrows the drop-down to nothing: type the choice
        filter.findViewById(R.id.relativeHODStatus).performClick();
        choose(hod, "Approved");
        applyFilter(filter);
        // When nothing matches, the empty-state label is shown and the adapter holds zero rows.
        waitFor(() -> list.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getAdapter().getCount());
        clearFilter(list, rows, 3);
    }

    @Test
    public void filterByEmployeeNameAsAdmin() throws Exception {
        allocate("101", month(1), "1", "2", "100");
        View list = openList("admin", "admin123");
        ListView rows = rows(list);
        waitFor(() -> rows.getAdapter().getCount() == 2);

        Dialog filter = openFilter(list);
        // The name picker reads its entries from the "list" key of the LISTNAME preferences. These
        // are filled after the filter dialog opens, so the test waits for a non-empty value before
        // tapping the name row.
        waitFor(() -> !timesheet.getSharedPreferences("LISTNAME", 0).getString("list", "").isEmpty());
        filter.findViewById(R.id.relativeName).performClick();
        Dialog names = ShadowDialog.getLatestDialog();
        EditText search = names.findViewById(R.id.etSearchName);
        ListView found = names.findViewById(R.id.listviewName);
        search.setText("Dewx"); // no name matches: no row is left to tap
        assertEquals(0, found.getAdapter().getCount());
        // "Dew" leaves just Dewi's entry at position 0, and tapping it writes her name into the
        // filter's name field.
        search.setText("Dew");
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertEquals("Dewi Lestari", ((TextView) filter.findViewById(R.id.tvNamePick)).getText().toString());
        applyFilter(filter);
        waitFor(() -> rows.getAdapter().getCount() == 1 && text(rows, 0, R.id.tvName).equals("Dewi Lestari"));
        clearFilter(list, rows, 2);
    }

    @Test
    public void openMonthDetails() throws Exception {
        // The two triples stored here are the rows assertSeededRows expects, so the total shown is
        // 60 + 40 = 100.
        allocate("101", month(1), "1", "2", "60", "2", "1", "40");
        View list = openList("admin", "admin123");
        ListView rows = rows(list);
        waitFor(() -> rows.getAdapter().getCount() == 2);

        rows.performItemClick(null, 0, 0);
        Dialog open = ShadowDialog.getLatestDialog();
        assertEquals("Budi Santoso", text(open, R.id.etSubmitBy));
        assertEquals(name(month(1)), text(open, R.id.etMonth));
        assertEquals(String.valueOf(month(1).getYear()), text(open, R.id.etYear));
        assertEquals("Sari Wulandari", text(open, R.id.etSpvName));
        assertEquals("Waiting approval", text(open, R.id.etHODStatus));
        assertSeededRows(open);
        // The third project field is empty because only two triples were stored.
        assertEquals("", text(open, R.id.aProject3));
        assertEquals("100", text(open, R.id.etTotalPercentage));
    }

    @Test
    public void submitAMonthsAllocation() throws Exception {
        // month(6) stays waiting; the refusals below depend on that.
        allocate("101", month(6), "1", "2", "100");
        View list = openList("budi", "budi123");
        ListView rows = rows(list);
        waitFor(() -> rows.getAdapter().getCount() == 1);

        addFor(list, month(4)); // month 6 still waits
        waitFor(() -> "Selected month & year is already pass but there are any pending approval".equals(ShadowToast.getTextOfLatestToast()));
        addFor(list, month(6)); // stored already
        waitFor(() -> "Already Submit".equals(ShadowToast.getTextOfLatestToast()));
        // month(-1) is one month ahead, so it fails the rule that the month must have passed.
        addFor(list, month(-1));
        waitFor(() -> "Selected month & year is not pass yet".equals(ShadowToast.getTextOfLatestToast()));

        // month(7) passes every check, so a second dialog holding buttonAdd opens. The test waits
        // for it, because the wheel's dialog is still the latest until then.
        Dialog picker = addFor(list, month(7));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonAdd) != null);
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals(name(month(7)) + " " + month(7).getYear(), text(add, R.id.tvMonthYear));
        // Saving with both approvers empty sets the required error on each field and does not
        // close the form.
        add.findViewById(R.id.imageCheck).performClick();
        assertEquals("Field is required", ((TextView) add.findViewById(R.id.aSPVName)).getError().toString());
        assertEquals("Field is required", ((TextView) add.findViewById(R.id.aHODName)).getError().toString());

        pickSuggestion(add.findViewById(R.id.aSPVName), "Sar", "Sari Wulandari");
        pickSuggestion(add.findViewById(R.id.aHODName), "Had", "Hadi Gunawan");
        pickSuggestion(add.findViewById(R.id.aProject1), "Alpha", "Alpha HRIS Upgrade");
        pickSuggestion(add.findViewById(R.id.aActivity1), "Dev", "Development");
        ((EditText) add.findViewById(R.id.etPercentage1)).setText("70");
        // Each buttonAdd tap reveals the next project row. After two taps row 3 is shown, and its
        // delete button hides it again, so only two rows are saved.
        add.findViewById(R.id.buttonAdd).performClick();
        assertTrue(add.findViewById(R.id.lProject2).isShown());
        pickSuggestion(add.findViewById(R.id.aProject2), "Beta", "Beta Mobile App");
        pickSuggestion(add.findViewById(R.id.aActivity2), "Test", "Testing");
        ((EditText) add.findViewById(R.id.etPercentage2)).setText("30");
        add.findViewById(R.id.buttonAdd).performClick();
        assertTrue(add.findViewById(R.id.lProject3).isShown());
        add.findViewById(R.id.buttonDelete3).performClick();
        assertFalse(add.findViewById(R.id.lProject3).isShown());

        // A successful save closes both the form and the wheel and reloads the list. month(7) is
        // older than month(6), so it sorts to row 1.
        add.findViewById(R.id.imageCheck).performClick();
        waitFor(() -> !add.isShowing() && !picker.isShowing() && rows.getAdapter().getCount() == 2);
        assertEquals(name(month(6)), text(rows, 0, R.id.tvMonmon));
        assertEquals(name(month(7)), text(rows, 1, R.id.tvMonmon));
        assertEquals("Sari Wulandari", text(rows, 1, R.id.tvSPVName));
        assertEquals("Hadi Gunawan", text(rows, 1, R.id.tvHODName));
        // The download link serves a CSV whose project lines read "project;activity;percentage",
        // in the order they were entered.
        String csv = get(downloadLink(rows, 1));
        assertTrue(csv, csv.contains("Alpha HRIS Upgrade;Development;70\nBeta Mobile App;Testing;30\n"));
    }

    @Test
    public void editAWaitingMonthFromTheList() throws Exception {
        // For budi, tapping a row opens the editable form (tvMonthYear, aSPVName) rather than the
        // read-only details that admin got above.
        allocate("101", month(4), "1", "2", "100");
        View list = openList("budi", "budi123");
        ListView rows = rows(list);
        waitFor(() -> rows.getAdapter().getCount() == 1);

        rows.performItemClick(null, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals(name(month(4)) + " " + month(4).getYear(), text(edit, R.id.tvMonthYear));
        assertEquals("Sari Wulandari", text(edit, R.id.aSPVName));
        assertEquals("Alpha HRIS Upgrade", text(edit, R.id.aProject1));
        // Changing the supervisor, lowering row 1 to 60 and filling row 2 with 40 keeps the total
        // at 100.
        pickSuggestion(edit.findViewById(R.id.aSPVName), "Agu", "Agus Pratama");
        ((EditText) edit.findViewById(R.id.etPercentage1)).setText("60");
        pickSuggestion(edit.findViewById(R.id.aProject2), "Gamma", "Gamma Data Centre");
        pickSuggestion(edit.findViewById(R.id.aActivity2), "Meet", "Meeting");
        ((EditText) edit.findViewById(R.id.etPercentage2)).setText("40");
        edit.findViewById(R.id.imageCheck).performClick();

        waitFor(() -> !edit.isShowing() && rows.getAdapter().getCount() == 1);
        assertEquals("Agus Pratama", text(rows, 0, R.id.tvSPVName));
        String csv = get(downloadLink(rows, 0));
        assertTrue(csv, csv.contains("Alpha HRIS Upgrade;Development;60\nGamma Data Centre;Meeting;40\n"));
        // The CSV also carries the approver line, so the new supervisor was stored and the status
        // is still waiting.
        assertTrue(csv, csv.contains("supervisor;Agus Pratama;Waiting approval"));
    }

    @Test
    public void editAWaitingMonthFromTheArchive() throws Exception {
        // The archive holds the server's two months (2 and 3 back, see the archive test below)
        // plus month(1) stored here, so it shows 3 rows, newest first.
        allocate("101", month(1), "1", "2", "100");
        openList("budi", "budi123");
        ListView rows = rows(archive());
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals(name(month(1)), text(rows, 0, R.id.tvMonmon));

        rows.performItemClick(null, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The archive's edit form is filled in from the stored month, including its HOD.
        assertEquals("Hadi Gunawan", text(edit, R.id.aHODName));
        pickSuggestion(edit.findViewById(R.id.aSPVName), "Agu", "Agus Pratama");
        edit.findViewById(R.id.imageCheck).performClick();

        waitFor(() -> !edit.isShowing());
        ListView again = rows(archive()); // the archive rebuilds its view after a save
        waitFor(() -> again.getAdapter().getCount() == 3);
        // The edited month keeps row 0 and now shows the new supervisor.
        assertEquals(name(month(1)), text(again, 0, R.id.tvMonmon));
        assertEquals("Agus Pratama", text(again, 0, R.id.tvSPVName));
    }

    @Test
    public void downloadAMonthOpensTheServersLink() throws Exception {
        allocate("101", month(4), "1", "2", "100");
        View list = openList("budi", "budi123");
        ListView rows = rows(list);
        waitFor(() -> rows.getAdapter().getCount() == 1);

        // Builds row 0 straight from the adapter to reach its download button.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.buttonDownload).getVisibility());
        row.findViewById(R.id.buttonDownload).performClick();
        // The button starts an ACTION_VIEW intent. Robolectric records it rather than launching
        // anything, so the test fetches the URL itself.
        Intent view = shadowOf(timesheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String csv = get(view.getDataString());
        // The CSV opens with a semicolon-separated header that carries the employee's name, an id
        // containing eid 101, and the month and year.
        assertTrue(csv, csv.startsWith("Monthly timesheet;Budi Santoso;N-101;" + name(month(4)) + " " + month(4).getYear()));
    }

    @Test
    public void archiveBrowseRefreshSortAndOpenDetails() throws Exception {
        // With nothing stored, the archive holds only the server's two seeded months, newest
        // first: 2 back, then 3 back.
        openList("budi", "budi123");
        View archive = archive();
        ListView rows = rows(archive);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals(name(month(2)), text(rows, 0, R.id.tvMonmon));
        assertEquals(name(month(3)), text(rows, 1, R.id.tvMonmon));

        // Storing month(1) and refreshing puts it on top, making 3 rows.
        allocate("101", month(1), "1", "2", "100");
        pullToRefresh(rows);
        waitFor(() -> rows.getAdapter().getCount() == 3 && text(rows, 0, R.id.tvMonmon).equals(name(month(1))));

        sort(archive, R.id.tvDateDescending); // oldest first
        waitFor(() -> rows.getAdapter().getCount() == 3 && text(rows, 0, R.id.tvMonmon).equals(name(month(3))));

        // Opening the oldest row gives the read-only view, with HOD Approved and the seeded rows.
        rows.performItemClick(null, 0, 0);
        Dialog open = ShadowDialog.getLatestDialog();
        assertEquals(name(month(3)), text(open, R.id.etMonth));
        assertEquals("Approved", text(open, R.id.etHODStatus));
        assertEquals("100", text(open, R.id.etTotalPercentage));
        assertSeededRows(open);

        // A page the server refuses is asked for again by the next scroll.
        pageSize(2);
        // With a page size of two, the refresh loads 2 of the 3 months, so the third has to come
        // from a scroll.
        pullToRefresh(rows);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // While the server refuses, the scroll's page request fails and the count stays at 2. The
        // next scroll asks for the same page again and reaches 3.
        whileServerRefuses(() -> scrollToEnd(rows));
        scrollToEnd(rows);
        waitFor(() -> rows.getAdapter().getCount() == 3);
    }

    @Test
    public void archiveFilterClearAndPickADateRange() throws Exception {
        openList("budi", "budi123");
        View archive = archive();
        ListView rows = rows(archive);
        waitFor(() -> rows.getAdapter().getCount() == 2);

        Dialog filter = openFilter(archive);
        // The archive's filter has no supervisor-status row.
        assertEquals(View.GONE, filter.findViewById(R.id.relativeSPVStatus).getVisibility());
        filter.findViewById(R.id.relativeDate).performClick();
        // Day 10 of month(3) leaves only that month.
        pickDate(timesheet, month(3).atDay(10));
        applyFilter(filter);
        waitFor(() -> rows.getAdapter().getCount() == 1 && text(rows, 0, R.id.tvMonmon).equals(name(month(3))));
        clearFilter(archive, rows, 2);

        // The range picker takes two taps, the first day and the last. Here they span the whole of
        // month(2), so only that month is left.
        archive.findViewById(R.id.linearDatePicker).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = range.findViewById(R.id.calendar_view);
        tapDay(calendar, month(2).atDay(1));
        tapDay(calendar, month(2).atEndOfMonth());
        range.findViewById(R.id.buttonOK).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1 && text(rows, 0, R.id.tvMonmon).equals(name(month(2))));
        // tvFrom shows the range start as "dd MMM yyyy" with an English month abbreviation.
        assertEquals(month(2).atDay(1).format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)),
                ((TextView) archive.findViewById(R.id.tvFrom)).getText().toString());
    }

    // ---- the way there ----

    /** Logs in, opens Timesheet from the home menu, picks "Monthly Timesheet Approval" and returns the LIST page. */
    private View openList(String user, String password) {
        // openFromHome logs in, taps the home button and returns the started activity.
        timesheet = openFromHome(user, password, R.id.buttonTimesheet, TimesheetActivity.class);
        Spinner spinner = timesheet.findViewById(R.id.spinnerTimesheet);
        // Checking the label of entry 2 guards the index that setSelection uses next.
        assertEquals("Monthly Timesheet Approval", spinner.getAdapter().getItem(2));
        spinner.setSelection(2);
        // The pager swaps its fragments when the spinner changes, so the test waits until page 0
        // is a TmMonthlyFragment whose view exists.
        waitFor(() -> page(0) instanceof com.solroren.lm.rmsmobile.fragment.TmMonthlyFragment && page(0).getView() != null);
        return page(0).getView();
    }

    private View archive() {
        ViewPager pager = timesheet.findViewById(R.id.viewpager);
        // Page 1 is ARCHIVED. Its view exists only once the pager has brought it in, hence the
        // wait.
        pager.setCurrentItem(1);
        waitFor(() -> page(1).getView() != null);
        return page(1).getView();
    }

    private androidx.fragment.app.Fragment page(int i) {
        return ((FragmentStatePagerAdapter) ((ViewPager) timesheet.findViewById(R.id.viewpager)).getAdapter()).getItem(i);
    }

    private static ListView rows(View page) {
        return page.findViewById(R.id.listview);
    }

    private String downloadLink(ListView rows, int i) {
        // Clicking the download button records a started activity, and its data string is the
        // link.
        rows.getAdapter().getView(i, null, rows).findViewById(R.id.buttonDownload).performClick();
        return shadowOf(timesheet).getNextStartedActivity().getDataString();
    }

    private static void sort(View page, int choice) {
        // Opens the sort dialog, then taps the option whose id is passed.
        click(page, R.id.linearSort);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private static Dialog openFilter(View page) {
        return openDialog(page, R.id.linearFilter);
    }

    private static void applyFilter(Dialog filter) {
        // Tapping buttonOK runs the filter with the fields set so far.
        filter.findViewById(R.id.buttonOK).performClick();
    }

    private static void clearFilter(View page, ListView rows, int all) {
        // A filter must be active, so the clear link is visible. Afterwards the count returns to
        // all and the link is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvClear).getVisibility());
        click(page, R.id.tvClear);
        waitFor(() -> rows.getAdapter().getCount() == all);
        assertEquals(View.GONE, page.findViewById(R.id.tvClear).getVisibility());
    }

    /** Taps the add button and confirms the month on the month-year wheel; returns the wheel's dialog. */
    private static Dialog addFor(View list, YearMonth month) {
        // The add button first opens the month-year wheel; what opens next depends on the month
        // confirmed there.
        click(list, R.id.floatAdd);
        Dialog picker = ShadowDialog.getLatestDialog();
        pickMonth(picker, month);
        return picker;
    }

    private static void pickMonth(Dialog picker, YearMonth month) {
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(month.getMonthValue() - 1);
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(month.getYear());
        picker.findViewById(R.id.imageCheck).performClick();
        // Running the main looper's queued tasks lets the check's effect (a toast, the next dialog
        // or the filter text) take place before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drop-down of a fixed-choice field and taps the entry. */
    private static void choose(AutoCompleteTextView field, String entry) {
        // The tap waits until the drop-down is showing and has at least one entry.
        waitFor(() -> field.isPopupShowing() && field.getAdapter().getCount() > 0);
        tapSuggestion(field, entry);
    }

    // ---- the server's side ----

    private static YearMonth month(int back) {
        // month(0) is the current month. Positive values go back and negative go forward, so
        // month(-1) is next month.
        return YearMonth.now(ZONE).minusMonths(back);
    }

    private static String name(YearMonth month) {
        // The full English month name, which the tests compare against the text of tvMonmon and
        // etMonth.
        return month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    /** Stores a month for an employee (supervisor Sari, HOD Hadi) with project, activity, percentage triples. */
    private void allocate(String eid, YearMonth month, String... slots) throws Exception {
        // Posts as account role 2, with approver ids 201 and 301.
        List<String> form = new ArrayList<>(List.of("eid", eid, "accountrole", "2", "year", String.valueOf(month.getYear()),
                "month", String.valueOf(month.getMonthValue()), "maapprover_one", "201", "maapprover_two", "301"));
        // Always fills five slots. Slot i takes slots[3i], slots[3i+1] and slots[3i+2] when 3i <
        // length; otherwise it gets "-" ids and an empty percentage. With two triples (6 values),
        // slot 3 starts at index 6, which is not below 6, so it is blank.
        for (int i = 0; i < 5; i++) {
            boolean used = i * 3 < slots.length;
            form.addAll(List.of("pc_id" + (i + 1), used ? slots[i * 3] : "-", "ac_id" + (i + 1), used ? slots[i * 3 + 1] : "-",
                    "percentage" + (i + 1), used ? slots[i * 3 + 2] : ""));
        }
        String answer = post("save_projectallocation.php", form.toArray(new String[0]));
        // A save counts as successful when the JSON reply has an empty "pesan"; the whole reply is
        // the assertion's message.
        assertTrue(answer, answer.contains("\"pesan\":\"\""));
    }

    /** The project, activity and percentage rows the server's seed gives a month. */
    private static void assertSeededRows(Dialog open) {
        assertEquals("Alpha HRIS Upgrade", text(open, R.id.aProject1));
        assertEquals("Development", text(open, R.id.aActivity1));
        assertEquals("60", text(open, R.id.etPercentage1));
        assertEquals("Beta Mobile App", text(open, R.id.aProject2));
        assertEquals("Design", text(open, R.id.aActivity2));
        assertEquals("40", text(open, R.id.etPercentage2));
    }
}
