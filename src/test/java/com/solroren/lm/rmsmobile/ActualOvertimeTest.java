/*
 * Drives the Actual Overtime screens end to end through the UI. Each test logs in, opens the
 * Overtime activity and switches its spinner to actual overtime. It then lists, pages, sorts,
 * filters, adds, edits, deletes or opens rows, polling with waitFor until the list matches. Page 0
 * of the view pager is the current list and page 1 the archive. Rows come from the server's seed
 * data, dated relative to today in the server's zone, plus rows that some tests file or delete
 * directly with post.
 */
package com.solroren.lm.rmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solroren.lm.rmsmobile.fragment.OTActualFragment;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Overtime, spinner "Actual Overtime (AOT)": OTActualFragment (LIST) and OTActualArchivedFragment (ARCHIVED). */
public class ActualOvertimeTest extends AppTestBase {

    /**
     * Same text as AppInfo.successful_add, the message the add flow must show.
     */
    private static final String ADDED = "Data has been successfully added";
    /**
     * Set by openAot. page, waitRows and openFilter read through it, so each test must call
     * openAot before using them.
     */
    private OvertimeActivity2 activity;

    @Test
    public void browseAPageAtATimeAndPullToRefresh() throws IOException {
        // With one row per page, the first load shows 1 row and the scroll to the end loads the
        // second.
        pageSize(1);
        // Adds a second waiting actual dated two days ago, next to the seeded one from five days
        // ago.
        fileMigrationActual();
        openAot("budi", "budi123");
        ListView list = waitRows(0, 1);
        assertEquals("Migration finished", text(list, 0, R.id.tvDescription));
        assertEquals(shown(today().minusDays(2)), text(list, 0, R.id.tvWOTDate));

        touchScrollToEnd(list);
        waitFor(() -> count(list) == 2);
        assertEquals("Hotfix deployed and verified", text(list, 1, R.id.tvDescription));

        // Deletes the first row on the server directly, sending the id shown in the row as
        // accountid; the list keeps showing it until the pull to refresh reloads.
        post("deleteexception.php", "eid", "101", "accountid", text(list, 0, R.id.tvAOTId));
        pullToRefresh(list);
        waitFor(() -> count(list) == 1 && text(list, 0, R.id.tvDescription).equals("Hotfix deployed and verified"));
    }

    @Test
    public void sortByDate() throws IOException {
        fileMigrationActual();
        openAot("budi", "budi123");
        ListView list = waitRows(0, 2);
        assertEquals("Migration finished", text(list, 0, R.id.tvDescription));

        // Choosing the sort reloads the list. The test waits on the row order as well as the
        // count, because the count alone is already 2 before the reload.
        click(page(0).getView(), R.id.buttonSort);
        click(dialog(), R.id.tvDateDescending);
        waitFor(() -> count(list) == 2 && text(list, 0, R.id.tvDescription).equals("Hotfix deployed and verified"));
        assertEquals("Migration finished", text(list, 1, R.id.tvDescription));
    }

    @Test
    public void filterByDateAndStatusesThenClear() throws IOException {
        fileMigrationActual();
        openAot("budi", "budi123");
        ListView list = waitRows(0, 2);

        // For this user the employee-name filter row stays hidden; the admin test below uses it.
        View filter = openFilter(0);
        assertEquals(View.GONE, filter.findViewById(R.id.relativeName).getVisibility());
        click(filter, R.id.relativeDate);
        // Five days ago is the seeded row's date. Combined with both statuses set to waiting, only
        // that row passes.
        pickDate(activity, today().minusDays(5));
        pickSuggestion(filter.findViewById(R.id.autoSPVStatus), "Wait", "Waiting");
        pickSuggestion(filter.findViewById(R.id.autoHODStatus), "Wait", "Waiting");
        click(filter, R.id.buttonOK);
        waitFor(() -> count(list) == 1);
        assertEquals("Hotfix deployed and verified", text(list, 0, R.id.tvDescription));

        filter = openFilter(0);
        // The reopened dialog keeps the last filter, showing the full label Waiting approval.
        assertEquals("Waiting approval", text(filter, R.id.autoSPVStatus));
        pickSuggestion(filter.findViewById(R.id.autoSPVStatus), "Appr", "Approved");
        click(filter, R.id.buttonOK);
        // No row matches Approved, so the page shows its empty-data view.
        waitFor(() -> page(0).getView().findViewById(R.id.tvNoData).isShown());
        assertEquals(0, count(list));

        // Clearing drops every filter, brings back both rows and hides the clear link again.
        click(page(0).getView(), R.id.tvClear);
        waitFor(() -> count(list) == 2);
        assertEquals(View.GONE, page(0).getView().findViewById(R.id.tvClear).getVisibility());
    }

    @Test
    public void filterByEmployeeNameAsAdmin() {
        openAot("admin", "admin123");
        ListView list = waitRows(0, 2);

        View filter = openFilter(0);
        // The name picker reads its names from the LISTNAME preferences, which fill
        // asynchronously, so the test waits until the stored list is not empty before tapping.
        waitFor(() -> !activity.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE).getString("list", "").isEmpty());
        click(filter, R.id.relativeName);
        ListView names = dialog().findViewById(R.id.listviewName);
        // Item 1 of the name list is Dewi Lestari, and the filtered list must then hold only her
        // row.
        names.performItemClick(null, 1, 1);
        assertEquals("Dewi Lestari", text(filter, R.id.tvNamePick));
        click(filter, R.id.buttonOK);
        waitFor(() -> count(list) == 1);
        assertEquals("Dewi Lestari", text(list, 0, R.id.tvAOTName));
    }

    @Test
    public void supervisorOpensDetails() {
        openAot("sari", "sari123");
        ListView list = waitRows(0, 1);
        // For this supervisor the add button is hidden.
        assertEquals(View.GONE, page(0).getView().findViewById(R.id.floatAdd).getVisibility());

        // Opening the row shows the details dialog; a 17:30 start and a 20:15 end give the 2:45
        // duration it shows.
        list.performItemClick(null, 0, 0);
        View details = dialog();
        assertEquals("Budi Santoso", text(details, R.id.etSubmitBy));
        assertEquals(shown(today().minusDays(5)), text(details, R.id.etDate));
        assertEquals("17:30", text(details, R.id.etStartTime));
        assertEquals("20:15", text(details, R.id.etEndTime));
        assertEquals("2:45", text(details, R.id.etDuration));
        assertEquals("Hotfix deployed and verified", text(details, R.id.etDescription));
        assertEquals("Waiting approval", text(details, R.id.etSpvStatus));
        assertEquals("Sari Wulandari", text(details, R.id.etSpvName));
        assertEquals("Hadi Gunawan", text(details, R.id.etHODName));
        assertEquals(shown(today().minusDays(5)), text(details, R.id.etSubmitDate));
    }

    @Test
    public void fileActualOvertimeAgainstAWarrant() {
        openAot("budi", "budi123");
        waitRows(0, 1);
        click(page(0).getView(), R.id.floatAdd);
        // Only warrants not yet filed against are listed, so just Database migration, two days
        // ago, is offered.
        ListView warrants = waitWarrants();
        assertEquals(1, warrants.getCount());
        View warrant = warrants.getAdapter().getView(0, null, warrants);
        assertEquals("Database migration", text(warrant, R.id.tvWOTDescription));
        assertEquals(shown(today().minusDays(2)), text(warrant, R.id.tvWOTDate));

        // Back out once: the supervisor suggestions must not pile up on the next opening.
        warrants.performItemClick(null, 0, 0);
        // Keeps the first add dialog so the test can back out of it once its supervisor
        // suggestions have loaded.
        Dialog first = ShadowDialog.getLatestDialog();
        waitFor(() -> ((AutoCompleteTextView) first.findViewById(R.id.autoSupervisorName)).getAdapter() != null);
        click(first.getWindow().getDecorView(), R.id.ivBack);
        warrants.performItemClick(null, 0, 0);
        View add = dialog();
        AutoCompleteTextView spv = add.findViewById(R.id.autoSupervisorName);
        waitFor(() -> spv.getAdapter() != null && ((AutoCompleteTextView) add.findViewById(R.id.autoHODName)).getAdapter() != null);
        // Two supervisors after the second opening show that the suggestions were replaced, not
        // appended to the first load's.
        assertEquals(2, spv.getAdapter().getCount());

        // The form is prefilled from the warrant (date, times, description), with the supervisor
        // set and an expiry five days ahead; the HOD is left blank.
        assertEquals(shown(today().minusDays(2)), text(add, R.id.etAotDate));
        assertEquals("06:00 PM", text(add, R.id.etStartTime));
        assertEquals("09:00 PM", text(add, R.id.etEndTime));
        assertEquals("Database migration", text(add, R.id.etAotDescription));
        assertEquals("Sari Wulandari", text(add, R.id.autoSupervisorName));
        assertEquals(shown(today().plusDays(5)), text(add, R.id.tvAOTExpdate));
        assertEquals("", text(add, R.id.autoHODName));

        // Blanking the three prefilled fields makes four fields fail validation, counting the
        // still-empty HOD.
        for (int id : new int[]{R.id.etAotDescription, R.id.etStartTime, R.id.etEndTime}) {
            ((EditText) add.findViewById(id)).setText("");
        }
        click(add, R.id.imageCheck);
        for (int id : new int[]{R.id.etAotDescription, R.id.autoHODName, R.id.etStartTime, R.id.etEndTime}) {
            assertEquals("Field is required", String.valueOf(((TextView) add.findViewById(id)).getError()));
        }
        // The dialog is still shown after settling, so a failed save keeps it open.
        settle();
        assertTrue(add.isShown());

        // Times are picked on a 24-hour clock; 18:15 then shows as 12-hour text in the form but as
        // 18:15 in the list.
        click(add, R.id.etStartTime);
        pickTime(activity, 18, 15);
        click(add, R.id.etEndTime);
        pickTime(activity, 21, 0);
        ((EditText) add.findViewById(R.id.etAotDescription)).setText("Migration finished");
        pickSuggestion(add.findViewById(R.id.autoHODName), "Ha", "Hadi Gunawan");
        assertEquals("Hadi Gunawan", text(add, R.id.autoHODName));
        click(add, R.id.imageCheck);

        // Waits for the success message before checking the reloaded list.
        waitFor(() -> shows(activity.getWindow().getDecorView(), ADDED));
        // Two rows now, with the new actual first and the seeded one second.
        ListView list = waitRows(0, 2);
        assertEquals("Migration finished", text(list, 0, R.id.tvDescription));
        assertEquals("18:15", text(list, 0, R.id.tvWOTStart));
        assertEquals("Hadi Gunawan", text(list, 0, R.id.tvHODName));
        assertFalse(add.isShown());
    }

    @Test
    public void editAWaitingActualRepickingItsWarrant() {
        openAot("budi", "budi123");
        ListView list = waitRows(0, 1);
        list.performItemClick(null, 0, 0);
        View edit = dialog();
        assertEquals("Hotfix deployed and verified", text(edit, R.id.etAotDescription));
        assertEquals("Hadi Gunawan", text(edit, R.id.autoHODName));

        // Tapping the date field on the edit form opens the warrant picker.
        click(edit, R.id.etAotDate);
        ListView warrants = waitWarrants();
        assertEquals("Database migration", text(warrants.getAdapter().getView(0, null, warrants), R.id.tvWOTDescription));
        // Picking the free warrant rebuilds the form from it (its date and 06:00 PM start) but
        // keeps the HOD already chosen.
        warrants.performItemClick(null, 0, 0);
        View edit2 = dialog();
        assertEquals(shown(today().minusDays(2)), text(edit2, R.id.etAotDate));
        assertEquals("06:00 PM", text(edit2, R.id.etStartTime));
        assertEquals("Hadi Gunawan", text(edit2, R.id.autoHODName));
        ((EditText) edit2.findViewById(R.id.etAotDescription)).setText("Migration finished");
        click(edit2, R.id.imageCheck);

        waitFor(() -> shows(activity.getWindow().getDecorView(), "Data has been successfully updated"));
        ListView reloaded = waitRows(0, 1);
        waitFor(() -> text(reloaded, 0, R.id.tvDescription).equals("Migration finished"));
        // The reloaded row carries the re-picked warrant's date and start, two days ago at 18:00.
        assertEquals(shown(today().minusDays(2)), text(reloaded, 0, R.id.tvWOTDate));
        assertEquals("18:00", text(reloaded, 0, R.id.tvWOTStart));

        // The actual now holds the re-picked warrant, so the old one is free to file against.
        click(page(0).getView(), R.id.floatAdd);
        ListView free = waitWarrants();
        assertEquals(1, free.getCount());
        assertEquals("Hotfix deployment", text(free.getAdapter().getView(0, null, free), R.id.tvWOTDescription));
    }

    @Test
    public void deleteAWaitingActualAfterConfirming() {
        openAot("budi", "budi123");
        ListView list = waitRows(0, 1);
        View row = list.getAdapter().getView(0, null, list);
        // Waiting rows carry a delete button in the row itself.
        assertEquals(View.VISIBLE, row.findViewById(R.id.buttonDelete).getVisibility());

        // No closes the confirmation without deleting, so after settling the row is still there.
        click(row, R.id.buttonDelete);
        click(dialog(), R.id.No);
        settle();
        assertEquals(1, count(list));

        click(row, R.id.buttonDelete);
        click(dialog(), R.id.Yes);
        // Yes removes the row and shows the deleted message; the pull to refresh then shows the
        // server has no row left either.
        waitFor(() -> count(list) == 0 && shows(activity.getWindow().getDecorView(), "Data has been successfully deleted"));
        pullToRefresh(list);
        waitFor(() -> page(0).getView().findViewById(R.id.tvNoData).isShown());
        assertEquals(0, count(list));
    }

    @Test
    public void archiveBrowseSortFilterRangeAndDetails() {
        // One row per page in the archive as well, so the scroll to the end is needed to see the
        // second row.
        pageSize(1);
        openAot("budi", "budi123");
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ListView list = waitRows(1, 1);
        View archive = page(1).getView();
        assertEquals(View.GONE, archive.findViewById(R.id.floatAdd).getVisibility());
        assertEquals(shown(today().minusDays(120)), text(archive, R.id.tvFrom));
        assertEquals(shown(today().plusDays(30)), text(archive, R.id.tvTo));
        assertEquals("Server patching done", text(list, 0, R.id.tvDescription));
        touchScrollToEnd(list);
        waitFor(() -> count(list) == 2);
        assertEquals("Release preparation", text(list, 1, R.id.tvDescription));
        // Refreshing starts again from the first page, so only one row remains.
        pullToRefresh(list);
        waitFor(() -> count(list) == 1);

        click(archive, R.id.buttonSort);
        click(dialog(), R.id.tvDateDescending);
        waitFor(() -> count(list) == 1 && text(list, 0, R.id.tvDescription).equals("Release preparation"));

        View filter = openFilter(1);
        // The archive filter hides the supervisor-status row.
        assertEquals(View.GONE, filter.findViewById(R.id.relativeSPVStatus).getVisibility());
        click(filter, R.id.relativeDate);
        // Eight days ago is the date of Server patching done, so only that row passes the date
        // filter.
        pickDate(activity, today().minusDays(8));
        click(filter, R.id.buttonOK);
        waitFor(() -> count(list) == 1 && text(list, 0, R.id.tvDescription).equals("Server patching done"));
        click(archive, R.id.tvClear);
        waitFor(() -> count(list) == 1 && text(list, 0, R.id.tvDescription).equals("Release preparation"));

        // A larger page size lets the narrowed range load in one page, so the count of 1 means
        // only one archived row falls between 12 and 5 days ago.
        pageSize(10);
        click(archive, R.id.linearDatePicker);
        View calendarDialog = dialog();
        ListView calendar = calendarDialog.findViewById(R.id.calendar_view);
        // The two taps choose the start and the end of the range, which the header then shows.
        tapDay(calendar, today().minusDays(12));
        tapDay(calendar, today().minusDays(5));
        click(calendarDialog, R.id.buttonOK);
        assertEquals(shown(today().minusDays(12)), text(archive, R.id.tvFrom));
        assertEquals(shown(today().minusDays(5)), text(archive, R.id.tvTo));
        waitFor(() -> count(list) > 0 && text(list, 0, R.id.tvDescription).equals("Server patching done"));
        assertEquals(1, count(list));

        list.performItemClick(null, 0, 0);
        View details = dialog();
        assertEquals("Server patching done", text(details, R.id.etDescription));
        assertEquals(shown(today().minusDays(8)), text(details, R.id.etDate));
        assertEquals("Approved", text(details, R.id.etSpvStatus));
        assertEquals("Approved", text(details, R.id.etHODStatus));
        assertEquals("Hadi Gunawan", text(details, R.id.etHODName));
    }

    // ---- helpers ----

    /** Logs in, taps Home's Overtime button and picks "Actual Overtime (AOT)" in the spinner. */
    private void openAot(String user, String pass) {
        // Spinner position 1 is actual overtime. The wait makes sure page 0 is the actual list
        // fragment and has its view before any row lookup.
        activity = openFromHome(user, pass, R.id.buttonOvertime, OvertimeActivity2.class);
        ((Spinner) activity.findViewById(R.id.spinnerOvertime)).setSelection(1);
        waitFor(() -> page(0) instanceof OTActualFragment && page(0).getView() != null);
    }

    private Fragment page(int i) {
        // Fetched again on every call, so lambdas passed to waitFor always see the fragment's
        // current view.
        return ((OvertimeActivity2.Adapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getItem(i);
    }

    private ListView waitRows(int page, int rows) {
        // Waits for the exact row count, not a minimum, so a surplus row never satisfies it.
        waitFor(() -> page(page).getView() != null
                && ((ListView) page(page).getView().findViewById(R.id.listview)).getAdapter().getCount() == rows);
        return page(page).getView().findViewById(R.id.listview);
    }

    private View openFilter(int page) {
        return openDialog(page(page).getView(), R.id.layoutFilter).getWindow().getDecorView();
    }

    private ListView waitWarrants() {
        // Reads the picker from the newest dialog, then waits for its adapter to be set and its
        // first rows to arrive.
        ListView warrants = dialog().findViewById(R.id.listviewWOT);
        waitFor(() -> warrants.getAdapter() != null && warrants.getCount() > 0);
        return warrants;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A finger drag that reaches the last row, as the list's scroll listener sees it. */
    private static void touchScrollToEnd(ListView list) {
        // Takes the listener from AbsListView's private field and calls it directly. First comes
        // the touch-scroll state, then a scroll where first visible 0 plus the visible count
        // equals the total, which puts the last row in view.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        listener.onScroll(list, 0, count(list), count(list));
    }

    private static int count(ListView list) {
        return list.getAdapter().getCount();
    }

    /** The server's today (its seed dates count from it). */
    private static LocalDate today() {
        // Uses the Asia/Jakarta zone, not the device's, so relative dates match the seed even when
        // the local date differs.
        return LocalDate.now(ZoneId.of("Asia/Jakarta"));
    }

    private static String shown(LocalDate date) {
        // Uses the app's dd MMM yyyy pattern and the default locale, so the text matches what the
        // screens display.
        return date.format(DateTimeFormatter.ofPattern(AppInfo.dMMMyyyy, Locale.getDefault()));
    }

    /** A second waiting actual of budi's, against his free warrant 3 (two days ago). */
    private void fileMigrationActual() throws IOException {
        // Posts the add form straight to the server, against warrant 3 with supervisor 201 and HOD
        // 301, dated two days ago from 18:00 to 20:30.
        String answer = post("save_exceptional.php", "eid", "101", "wotby", "101", "exetype", "new",
                "htoken", "test-aot", "excepttype", "2", "wotdate", today().minusDays(2).toString(),
                "wotstart", "18:00", "wotending", "20:30", "wotdesc", "Migration finished",
                "wotapprover_one", "201", "wotapprover_two", "301", "selectedwot", "3");
        // Passes only when the JSON holds "sudahada":"false"; otherwise the whole answer becomes
        // the failure message.
        assertTrue(answer, answer.contains("\"sudahada\":\"false\""));
    }
}
