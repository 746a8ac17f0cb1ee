/*
 * Exercises the Exceptional category of TimesheetActivity under Robolectric against the test
 * server: a ViewPager with a LIST page and an ARCHIVED page. Each test opens the screen from home
 * as one seeded user and takes a page fragment from the pager adapter, along with that page's
 * ListView. It then drives the sort, filter, add, edit, delete and date-range dialogs, each
 * reached through ShadowDialog.getLatestDialog(). Results arrive later, so assertions wait on
 * rows(), which reads the adapter count rather than the laid-out children. addOnServer() seeds
 * extra rows through the server's save operation before the screen loads. Dates shown as "dd MMM
 * yyyy" are turned back into days with date() and day() to drive the pickers.
 */
package com.solroren.lm.rmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.savvi.rangedatepicker.CalendarPickerView;
import com.solroren.lm.rmsmobile.fragment.TmExceptionalArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.TmExceptionalFragment;
import com.solroren.lm.rmsmobile.fragment.TmLeaveArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.TmLeaveFragment;
import com.solroren.lm.rmsmobile.fragment.TmMonthlyArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.TmMonthlyFragment;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Timesheet → Exceptional: the LIST and ARCHIVED pages of attendance exceptions. */
public class TmExceptionalTest extends AppTestBase {

    // ---- the jobs ----

    @Test
    public void eachCategoryPickRebuildsThePagerWithListAndArchived() {
        // The Exceptional pages are shown first, before any category is picked.
        TimesheetActivity screen = openTimesheet("budi", "budi123");
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertPages(screen, TmExceptionalFragment.class, TmExceptionalArchivedFragment.class);

        Spinner category = screen.findViewById(R.id.spinnerTimesheet);
        // Each spinner pick replaces both pages; the wait is on page 0's class because the new
        // adapter comes only after the pick has been handled.
        category.setSelection(1);
        waitFor(() -> page(pager, 0) instanceof TmLeaveFragment);
        assertPages(screen, TmLeaveFragment.class, TmLeaveArchivedFragment.class);
        category.setSelection(2);
        waitFor(() -> page(pager, 0) instanceof TmMonthlyFragment);
        assertPages(screen, TmMonthlyFragment.class, TmMonthlyArchivedFragment.class);
        // Going back to position 0 must build the Exceptional pair again, not keep the monthly
        // one.
        category.setSelection(0);
        waitFor(() -> page(pager, 0) instanceof TmExceptionalFragment);
        assertPages(screen, TmExceptionalFragment.class, TmExceptionalArchivedFragment.class);
    }

    @Test
    public void browsesAPageAtATimeAndPullsToRefresh() throws Exception {
        // Ten extra rows, 31 to 40 days old, are seeded. With the user's own recent row that makes
        // eleven, one more than the first page of ten.
        for (int i = 1; i <= 10; i++) {
            addOnServer("101", LocalDate.now().minusDays(30 + i), "paging " + i);
        }
        TimesheetActivity screen = openTimesheet("budi", "budi123");
        ListView list = list(listPage(screen));
        // The first page holds ten rows, newest first, so the user's own recent row leads.
        waitFor(() -> rows(list) == 10);
        assertEquals("Doctor appointment", text(list, 0, R.id.tvDescription));

        // Scrolling to the end loads the next page, which holds only the eleventh row: paging 10,
        // the oldest at 40 days back.
        scrollToEnd(list);
        waitFor(() -> rows(list) == 11);
        assertEquals("paging 10", text(list, 10, R.id.tvDescription));

        // A row dated tomorrow is added on the server. Refreshing must reload from the first page,
        // giving ten rows again with the new one on top.
        addOnServer("101", LocalDate.now().plusDays(1), "added elsewhere");
        pullToRefresh(list);
        waitFor(() -> rows(list) == 10 && text(list, 0, R.id.tvDescription).equals("added elsewhere"));
    }

    @Test
    public void sortsOldestFirst() throws Exception {
        // One 40-day-old row plus budi's own makes two; by default the newer one is first.
        addOnServer("101", LocalDate.now().minusDays(40), "oldest");
        TimesheetActivity screen = openTimesheet("budi", "budi123");
        Fragment page = listPage(screen);
        ListView list = list(page);
        waitFor(() -> rows(list) == 2);
        assertEquals("Doctor appointment", text(list, 0, R.id.tvDescription));

        // Picking tvDateDescending in the sort dialog reverses the default order, so the
        // 40-day-old row moves to the top.
        page.getView().findViewById(R.id.linearSort).performClick();
        clickInDialog(R.id.tvDateDescending);
        waitFor(() -> rows(list) == 2 && text(list, 0, R.id.tvDescription).equals("oldest"));
        assertEquals("Doctor appointment", text(list, 1, R.id.tvDescription));
    }

    @Test
    public void filtersByDateStatusesAndTypeThenClears() throws Exception {
        // A second waiting row five days back gives two rows, each on its own date.
        addOnServer("101", LocalDate.now().minusDays(5), "forgot on another day");
        TimesheetActivity screen = openTimesheet("budi", "budi123");
        Fragment page = listPage(screen);
        ListView list = list(page);
        waitFor(() -> rows(list) == 2);

        page.getView().findViewById(R.id.linearFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // For a normal user the filter hides the employee-name choice.
        assertEquals(View.GONE, filter.findViewById(R.id.relativeName).getVisibility());
        filter.findViewById(R.id.relativeDate).performClick();
        // The date is taken from the second row's displayed text, parsed back to a day and picked;
        // the filter must then show it in that same format.
        pickDate(screen, day(date(text(list, 1, R.id.tvExceptionalDate))));
        assertEquals(text(list, 1, R.id.tvExceptionalDate), ((TextView) filter.findViewById(R.id.tvDatePick)).getText().toString());
        // Position 2 of the supervisor status list reads Waiting; the HOD status and the type are
        // also picked by position.
        pickFromDropDown(filter, R.id.relativeSPVStatus, R.id.autoSPVStatus, 2);
        pickFromDropDown(filter, R.id.relativeHODStatus, R.id.autoHODStatus, 2);
        pickFromDropDown(filter, R.id.relativeExceptionalType, R.id.autoType, 0);
        assertEquals("Waiting", text(filter, R.id.autoSPVStatus));
        // Every picked criterion shows its check mark.
        for (int check : new int[]{R.id.check2, R.id.check3, R.id.check4, R.id.checkType}) {
            assertEquals(View.VISIBLE, filter.findViewById(check).getVisibility());
        }
        filter.findViewById(R.id.buttonOK).performClick();
        // Only the row on the picked date passes all the filters.
        waitFor(() -> rows(list) == 1);
        assertEquals("forgot on another day", text(list, 0, R.id.tvDescription));

        // tvClear shows only while a filter is active; clicking it reloads the full list and hides
        // it again.
        TextView clear = page.getView().findViewById(R.id.tvClear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        waitFor(() -> rows(list) == 2);
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void filtersByEmployeeNameAsAdmin() {
        // admin's filter offers the employee-name choice that normal users do not get.
        TimesheetActivity screen = openTimesheet("admin", "admin123");
        Fragment page = listPage(screen);
        ListView list = list(page);
        waitFor(() -> rows(list) == 2);

        page.getView().findViewById(R.id.linearFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The screen keeps the employee names in the LISTNAME preferences, and the name dialog is
        // opened only once Dewi is in that list.
        waitFor(() -> screen.getSharedPreferences("LISTNAME", 0).getString("list", "").contains("Dewi"));
        filter.findViewById(R.id.relativeName).performClick();
        ListView names = ShadowDialog.getLatestDialog().findViewById(R.id.listviewName);
        // Position 1 of the name list is expected to be Dewi Lestari.
        names.performItemClick(null, 1, 1);
        assertEquals("Dewi Lestari", ((TextView) filter.findViewById(R.id.tvNamePick)).getText().toString());
        filter.findViewById(R.id.buttonOK).performClick();
        // The filtered list must hold one row, submitted by Dewi.
        waitFor(() -> rows(list) == 1);
        assertEquals("Dewi Lestari", text(list, 0, R.id.tvName));
    }

    @Test
    public void opensDetailsOfAPartlyApprovedException() {
        // dewi has one request, approved by the supervisor and still waiting for the HOD.
        TimesheetActivity screen = openTimesheet("dewi", "dewi123");
        ListView list = list(listPage(screen));
        waitFor(() -> rows(list) == 1);
        // Clicking a row opens its details dialog, whose date and submit date must match the row's
        // own text.
        list.performItemClick(null, 0, 0);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Forget", text(details, R.id.etExceptionalType));
        assertEquals("Dewi Lestari", text(details, R.id.etSubmitBy));
        assertEquals(text(list, 0, R.id.tvExceptionalDate), text(details, R.id.etDate));
        assertEquals("Card left at home", text(details, R.id.etDescription));
        assertEquals("Approved", text(details, R.id.etSpvStatus));
        assertEquals("Agus Pratama", text(details, R.id.etSpvName));
        assertEquals("OK", text(details, R.id.etSpvRemark));
        assertEquals("Waiting approval", text(details, R.id.etHODStatus));
        assertEquals("Hadi Gunawan", text(details, R.id.etHODName));
        assertEquals(text(list, 0, R.id.tv_submit_date), text(details, R.id.etSubmitDate));
    }

    @Test
    public void reportsAnExceptionOnceAndRefusesItTwice() {
        // budi starts with one waiting row.
        TimesheetActivity screen = openTimesheet("budi", "budi123");
        Fragment page = listPage(screen);
        waitFor(() -> rows(list(page)) == 1);

        page.getView().findViewById(R.id.floatAdd).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Idling the main looper lets the dialog finish its setup before the empty save.
        shadowOf(Looper.getMainLooper()).idle();
        // Saving an empty form marks the type spinner's error icon and every required field.
        add.findViewById(R.id.imageCheck).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.icErrorSpinner).getVisibility());
        for (int id : new int[]{R.id.etDate, R.id.etStartTime, R.id.etEndTime, R.id.etDescription, R.id.aSPVName, R.id.aHODName}) {
            assertEquals("Field is required", String.valueOf(((TextView) add.findViewById(id)).getError()));
        }
        // Position 1 of the type spinner is expected to be Late Coming, as the new row later
        // shows.
        fillException(screen, add, 1, "Bus broke down");
        add.findViewById(R.id.imageCheck).performClick();
        // A successful add shows the success text on the activity's window and closes the dialog;
        // the list then reloads with the new row at the top.
        waitFor(() -> shows(screen.getWindow().getDecorView(), AppInfo.successful_add));
        assertFalse(add.isShowing());
        waitFor(() -> rows(list(page)) == 2);
        assertEquals("Bus broke down", text(list(page), 0, R.id.tvDescription));
        assertEquals("Late Coming", text(list(page), 0, R.id.tvType));
        assertEquals("Sari Wulandari", text(list(page), 0, R.id.tvSPVName));
        assertEquals("Hadi Gunawan", text(list(page), 0, R.id.tvHODName));

        // The same day is refused a second time: the already-reported notice shows inside the
        // dialog, and the dialog stays open.
        page.getView().findViewById(R.id.floatAdd).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        fillException(screen, again, 1, "Bus broke down");
        again.findViewById(R.id.imageCheck).performClick();
        waitFor(() -> shows(again.getWindow().getDecorView(), AppInfo.already_notif));
        assertTrue(again.isShowing());
    }

    @Test
    public void editsAWaitingException() {
        TimesheetActivity screen = openTimesheet("budi", "budi123");
        Fragment page = listPage(screen);
        waitFor(() -> rows(list(page)) == 1);
        // The row's date is kept so the check after saving can show the edit left it unchanged.
        String day = text(list(page), 0, R.id.tvExceptionalDate);

        list(page).performItemClick(null, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The HOD adapter is filled after the dialog opens, so the fields are checked only once it
        // exists.
        waitFor(() -> ((AutoCompleteTextView) edit.findViewById(R.id.aHODName)).getAdapter() != null);
        assertEquals(day, text(edit, R.id.etDate));
        assertEquals("08:00 AM", text(edit, R.id.etStartTime));
        assertEquals("03:00 PM", text(edit, R.id.etEndTime));
        assertEquals("Doctor appointment", text(edit, R.id.etDescription));
        assertEquals("Sari Wulandari", text(edit, R.id.aSPVName));
        assertEquals("Early Leaving", ((Spinner) edit.findViewById(R.id.spinnerExceptional)).getSelectedItem());

        // Only the end time and description change. The dialog shows times in 12-hour form with
        // AM/PM, while the list shows the picked 14:30 in 24-hour form.
        edit.findViewById(R.id.etEndTime).performClick();
        pickTime(screen, 14, 30);
        ((EditText) edit.findViewById(R.id.etDescription)).setText("Dentist appointment");
        edit.findViewById(R.id.imageCheck).performClick();
        waitFor(() -> shows(screen.getWindow().getDecorView(), AppInfo.successful_update));
        waitFor(() -> rows(list(page)) == 1 && text(list(page), 0, R.id.tvDescription).equals("Dentist appointment"));
        assertEquals("14:30", text(list(page), 0, R.id.tvEnd));
        assertEquals("Early Leaving", text(list(page), 0, R.id.tvType));
        assertEquals(day, text(list(page), 0, R.id.tvExceptionalDate));
    }

    @Test
    public void deletesAWaitingExceptionAfterConfirming() throws Exception {
        TimesheetActivity screen = openTimesheet("budi", "budi123");
        Fragment page = listPage(screen);
        ListView list = list(page);
        // Both the adapter count and the laid-out child count must be 1 before the row's own
        // delete button can be taken from getChildAt(0).
        waitFor(() -> rows(list) == 1 && list.getChildCount() == 1);
        View delete = list.getChildAt(0).findViewById(R.id.buttonDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // Choosing No must leave the row; settle() lets any pending work run before the count is
        // checked.
        delete.performClick();
        clickInDialog(R.id.No);
        settle();
        assertEquals(1, rows(list));
        delete.performClick();
        // Choosing Yes removes the row and shows the delete message.
        clickInDialog(R.id.Yes);
        waitFor(() -> rows(list) == 0 && shows(screen.getWindow().getDecorView(), AppInfo.successful_delete));

        // After a refresh the server has no rows left, so the no-data view shows.
        pullToRefresh(list);
        waitFor(() -> page.getView().findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
    }

    @Test
    public void archiveBrowsesRefreshesSortsFiltersPicksARangeAndOpensDetails() throws Exception {
        // budi has two rows in the archive: Flooded road first, then Forgot to tap in.
        TimesheetActivity screen = openTimesheet("budi", "budi123");
        Fragment page = archivePage(screen);
        ListView list = list(page);
        waitFor(() -> rows(list) == 2);
        assertEquals("Flooded road", text(list, 0, R.id.tvDescription));
        assertEquals("Forgot to tap in", text(list, 1, R.id.tvDescription));
        TextView from = page.getView().findViewById(R.id.tvFrom), to = page.getView().findViewById(R.id.tvTo);
        // The range labels are checked against range_from and range_to, stored as yyyy-MM-dd in
        // the login preferences and reformatted the way the page shows them.
        SimpleDateFormat shown = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SharedPreferences login = screen.getSharedPreferences(AppInfo.PREFS_NAME, 0);
        assertEquals(shown.format(stored.parse(login.getString("range_from", ""))), from.getText().toString());
        assertEquals(shown.format(stored.parse(login.getString("range_to", ""))), to.getText().toString());

        pullToRefresh(list);
        waitFor(() -> rows(list) == 2);

        // Sorting with tvDateDescending reverses the order.
        page.getView().findViewById(R.id.linearSort).performClick();
        clickInDialog(R.id.tvDateDescending);
        waitFor(() -> rows(list) == 2 && text(list, 0, R.id.tvDescription).equals("Forgot to tap in"));

        page.getView().findViewById(R.id.linearFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The archive filter hides the supervisor status choice.
        assertEquals(View.GONE, filter.findViewById(R.id.relativeSPVStatus).getVisibility());
        // Type position 1 keeps only the Late Coming row; clearing brings both rows back.
        pickFromDropDown(filter, R.id.relativeExceptionalType, R.id.autoType, 1);
        filter.findViewById(R.id.buttonOK).performClick();
        waitFor(() -> rows(list) == 1 && text(list, 0, R.id.tvType).equals("Late Coming"));
        page.getView().findViewById(R.id.tvClear).performClick();
        waitFor(() -> rows(list) == 2);

        // The second row's date becomes the range start and today its end. The labels must show
        // these days, and only Flooded road stays.
        Date rejectedDay = date(text(list, 1, R.id.tvExceptionalDate));
        page.getView().findViewById(R.id.linearDatePicker).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = range.findViewById(R.id.calendar_view);
        tapDay(calendar, day(rejectedDay));
        tapDay(calendar, LocalDate.now());
        range.findViewById(R.id.buttonOK).performClick();
        assertEquals(shown.format(rejectedDay), from.getText().toString());
        assertEquals(shown.format(new Date()), to.getText().toString());
        waitFor(() -> rows(list) == 1 && text(list, 0, R.id.tvDescription).equals("Flooded road"));

        // The remaining row's details show the supervisor's approval, the HOD's rejection and the
        // HOD's remark.
        list.performItemClick(null, 0, 0);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Late Coming", text(details, R.id.etExceptionalType));
        assertEquals("Approved", text(details, R.id.etSpvStatus));
        assertEquals("Rejected", text(details, R.id.etHODStatus));
        assertEquals("Please take leave instead", text(details, R.id.etHODRemark));
    }

    /** Date.toString() is English on every phone; the range must still apply on an Indonesian one. */
    @Test
    @Config(qualifiers = "in-rID")
    public void archiveRangeAppliesOnAnIndonesianPhone() throws Exception {
        TimesheetActivity screen = openTimesheet("budi", "budi123");
        Fragment page = archivePage(screen);
        ListView list = list(page);
        waitFor(() -> rows(list) == 2);
        // Tapping the same day twice makes a one-day range on the first row's date.
        Date rejectedDay = date(text(list, 0, R.id.tvExceptionalDate));
        page.getView().findViewById(R.id.linearDatePicker).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = range.findViewById(R.id.calendar_view);
        tapDay(calendar, day(rejectedDay));
        tapDay(calendar, day(rejectedDay));
        range.findViewById(R.id.buttonOK).performClick();
        // The from label uses the Indonesian month name, and the range must still filter the list
        // down to Flooded road.
        assertEquals(new SimpleDateFormat("dd MMM yyyy", new Locale("in", "ID")).format(rejectedDay),
                ((TextView) page.getView().findViewById(R.id.tvFrom)).getText().toString());
        waitFor(() -> rows(list) == 1 && text(list, 0, R.id.tvDescription).equals("Flooded road"));
    }

    // ---- helpers ----

    private static TimesheetActivity openTimesheet(String user, String pass) {
        // Opens the timesheet from the home button and waits until the pager has its adapter, so
        // callers can read pages at once.
        TimesheetActivity screen = openFromHome(user, pass, R.id.buttonTimesheet, TimesheetActivity.class);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        return screen;
    }

    private static Fragment page(ViewPager pager, int i) {
        // Takes the fragment at position i from the adapter's getItem(): 0 is the LIST page and 1
        // is the ARCHIVED page.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
    }

    /**
     * Expects exactly two pages and two tabs, with the given fragment classes and the tab titles
     * LIST and ARCHIVED.
     */
    private static void assertPages(TimesheetActivity screen, Class<?> list, Class<?> archive) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(list.isInstance(page(pager, 0)));
        assertTrue(archive.isInstance(page(pager, 1)));
        assertEquals(2, tabs.getTabCount());
        assertEquals("LIST", tabs.getTabAt(0).getText().toString());
        assertEquals("ARCHIVED", tabs.getTabAt(1).getText().toString());
    }

    private static Fragment listPage(TimesheetActivity screen) {
        return page(screen.findViewById(R.id.viewpager), 0);
    }

    private static Fragment archivePage(TimesheetActivity screen) {
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The ARCHIVED tab is selected first so its page is shown before its fragment is used.
        tabs.getTabAt(1).select();
        return page(screen.findViewById(R.id.viewpager), 1);
    }

    private static ListView list(Fragment page) {
        // Each page's layout holds its rows in the ListView with id listview.
        return page.getView().findViewById(R.id.listview);
    }

    /** Rows the list's adapter holds now (the ListView's own count follows only at its next layout). */
    private static int rows(ListView list) {
        return list.getAdapter().getCount();
    }

    /** Fills the add dialog: type at that position, yesterday, 08:00 to 17:00, the description, Sari and Hadi. */
    private static void fillException(TimesheetActivity screen, Dialog add, int type, String description) {
        // Both name adapters must be set first, so the two name picks have their choices loaded.
        waitFor(() -> ((AutoCompleteTextView) add.findViewById(R.id.aHODName)).getAdapter() != null
                && ((AutoCompleteTextView) add.findViewById(R.id.aSPVName)).getAdapter() != null);
        ((Spinner) add.findViewById(R.id.spinnerExceptional)).setSelection(type);
        // Each date or time field opens its picker on click, and the next pickDate or pickTime
        // call answers that picker.
        add.findViewById(R.id.etDate).performClick();
        pickDate(screen, LocalDate.now().minusDays(1));
        add.findViewById(R.id.etStartTime).performClick();
        pickTime(screen, 8, 0);
        add.findViewById(R.id.etEndTime).performClick();
        pickTime(screen, 17, 0);
        ((EditText) add.findViewById(R.id.etDescription)).setText(description);
        pickFromDropDown((AutoCompleteTextView) add.findViewById(R.id.aSPVName), "Sari Wulandari");
        pickFromDropDown((AutoCompleteTextView) add.findViewById(R.id.aHODName), "Hadi Gunawan");
    }

    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Date date(String shown) throws Exception {
        // Parses a date as the list shows it, in the default locale, so the parse still matches
        // the screen when the locale is Indonesian.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).parse(shown);
    }

    private static LocalDate day(Date date) {
        // Converts to the calendar day in the system time zone, the form the pickers take.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Stores an exceptional through the server's save operation, as another device would. */
    private void addOnServer(String eid, LocalDate date, String description) throws Exception {
        // exetype new asks for a new row. The type and approver ids are fixed values, and htoken
        // is "t" followed by the ISO date, so two seeds on the same day share a token.
        String answer = post("save_exceptional.php", "exetype", "new", "excepttype", "1", "excepttype2", "1", "eid", eid,
                "wotdate", date.toString(), "wotstart", "08:00", "wotending", "17:00", "wotapprover_one", "201",
                "wotapprover_two", "301", "htoken", "t" + date, "wotdesc", description);
        // The server answers sudahada false for a row it did not already hold; otherwise the whole
        // answer becomes the failure message.
        assertTrue(answer, answer.contains("\"sudahada\":\"false\""));
    }

}
