/*
 * Exercises the overtime warrant pages through Robolectric against a seeded server: the
 * waiting-warrant list with paging, sort, filter, add, edit and delete, and the archived page with
 * its date range. Each test logs in with a given role, picks the warrant item in the overtime
 * spinner and waits with waitFor for server-backed list counts. Dialogs are reached through
 * ShadowDialog.getLatestDialog right after the tap that opens them. Some tests store extra
 * warrants through the server's save operation before opening the screen, so the first load
 * already includes them. Touch helpers dispatch synthetic drags and advance the main looper, so
 * scroll paging and swipe refresh take their real paths.
 */
package com.solroren.lm.rmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.savvi.rangedatepicker.CalendarPickerView;
import com.solroren.lm.rmsmobile.fragment.OTWarrantArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.wotfragment.OTWarrantFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Home → Overtime, spinner "Warrant of Overtime (WOT)": the LIST page (OTWarrantFragment, waiting
 * warrants) and the ARCHIVED page (OTWarrantArchivedFragment, decided warrants in a date range).
 * Seed (stubs/server/seed.txt): budi (101) has warrant 4 waiting on D+1 and warrants 3, 8, 7, 2, 1
 * decided on D-2, D-5, D-8, D-15, D-20; dewi (102) has warrant 6 waiting on D+2.
 */
public class OvertimeWarrantTest extends AppTestBase {
    /** The server's day: its seed counts days in its own zone (config zone=Asia/Jakarta). */
    private static final LocalDate TODAY = LocalDate.now(ZoneId.of("Asia/Jakarta"));

    /**
     * With ten extra warrants on D+3..D+12 plus the seeded one on D+1 there are 11 waiting. The
     * first page shows 10, and the last of them is D+3, so D+1 only comes with the next page.
     */
    @Test
    public void browseLoadsAPagePerScrollAndRefreshKeepsThePaging() throws Exception {
        for (int d = 3; d <= 12; d++) {
            // Each save gets its own token, "t3" to "t12".
            saveWarrant("101", TODAY.plusDays(d), "t" + d);
        }
        OvertimeActivity2 overtime = openOvertime("budi", "budi123");
        ListView list = listOf(fragment(overtime, OTWarrantFragment.class));
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals(shown(TODAY.plusDays(3)), text(list, 9, R.id.tvWOTDate));

        // Dragging to the end of the list fetches page two, which holds the one remaining warrant.
        dragUp(list);
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals(shown(TODAY.plusDays(1)), text(list, 10, R.id.tvWOTDate));

        // Refreshing must return to the first page of 10 rather than keep 11 rows.
        dragToRefresh(list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        dragUp(list);
        waitFor(() -> list.getAdapter().getCount() == 11);
        // Extra settling after the second page shows checks that no further page or duplicate rows
        // get appended.
        settle();
        assertEquals(11, list.getAdapter().getCount());
    }

    @Test
    public void sortByNameOrDateUpOrDown_asAdmin() {
        // The admin sees the waiting warrants of both seeded employees, one each, so the list has
        // 2 rows.
        OvertimeActivity2 overtime = openOvertime("admin", "admin123");
        OTWarrantFragment page = fragment(overtime, OTWarrantFragment.class);
        ListView list = listOf(page);
        waitFor(() -> list.getAdapter().getCount() == 2);

        // With two rows, name descending puts the name later in the alphabet first and ascending
        // puts the other first.
        sort(page, R.id.tvNameDesc);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Dewi Lestari", text(list, 0, R.id.tvName));
        sort(page, R.id.tvNameAsc);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Budi Santoso", text(list, 0, R.id.tvName));

        sort(page, R.id.tvDateAscending);
        waitFor(() -> list.getAdapter().getCount() == 2);
        String first = text(list, 0, R.id.tvWOTDate);
        sort(page, R.id.tvDateDescending);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // After reversing the date order, the previous first date must move to the end. With two
        // rows of different dates, the top row must also change.
        assertEquals(first, text(list, 1, R.id.tvWOTDate));
        assertNotEquals(first, text(list, 0, R.id.tvWOTDate));
    }

    @Test
    public void filterByDateAndSupervisorStatusThenClear() throws Exception {
        // One extra warrant on D+3 gives this employee 2 waiting rows, so the date filter has
        // something to drop.
        saveWarrant("101", TODAY.plusDays(3), "t3");
        OvertimeActivity2 overtime = openOvertime("budi", "budi123");
        OTWarrantFragment page = fragment(overtime, OTWarrantFragment.class);
        ListView list = listOf(page);
        waitFor(() -> list.getAdapter().getCount() == 2);

        click(page.getView(), R.id.layoutFilter);
        Dialog filter = ShadowDialog.getLatestDialog();
        // The name filter is hidden for this non-admin login.
        assertEquals(View.GONE, filter.findViewById(R.id.layoutName).getVisibility());
        filter.findViewById(R.id.layoutDate).performClick();
        pickDate(overtime, TODAY.plusDays(1));
        assertEquals(shown(TODAY.plusDays(1)), ((TextView) filter.findViewById(R.id.tvDatePick)).getText().toString());
        filter.findViewById(R.id.buttonOK).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(shown(TODAY.plusDays(1)), text(list, 0, R.id.tvWOTDate));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.buttonClearFilter).getVisibility());

        click(page.getView(), R.id.layoutFilter);
        filter = ShadowDialog.getLatestDialog();
        // Reopening the filter must keep the date chosen before.
        assertEquals(shown(TODAY.plusDays(1)), ((TextView) filter.findViewById(R.id.tvDatePick)).getText().toString());
        filter.findViewById(R.id.relativeSPVStatus).performClick();
        // Adding supervisor status "Approved" on top of the date leaves no waiting warrant, so the
        // list empties and the no-data view shows.
        pickSuggestion(filter.findViewById(R.id.autoSPVStatus), "Ap", "Approved");
        filter.findViewById(R.id.buttonOK).performClick();
        View noData = page.getView().findViewById(R.id.tvNoData);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());

        // Clearing drops both criteria at once: both rows return and the clear button hides again.
        click(page.getView(), R.id.buttonClearFilter);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, page.getView().findViewById(R.id.buttonClearFilter).getVisibility());
    }

    @Test
    public void filterByEmployeeName_asAdmin() {
        OvertimeActivity2 overtime = openOvertime("admin", "admin123");
        OTWarrantFragment page = fragment(overtime, OTWarrantFragment.class);
        ListView list = listOf(page);
        waitFor(() -> list.getAdapter().getCount() == 2);

        click(page.getView(), R.id.layoutFilter);
        Dialog filter = ShadowDialog.getLatestDialog();
        // The name picker is opened only after the name list has been stored under "list" in the
        // LISTNAME preferences.
        waitFor(() -> !overtime.getSharedPreferences("LISTNAME", 0).getString("list", "").isEmpty());
        filter.findViewById(R.id.layoutName).performClick();
        Dialog names = ShadowDialog.getLatestDialog();
        ((TextView) names.findViewById(R.id.etSearchName)).setText("de");
        ListView found = names.findViewById(R.id.listviewName);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertEquals("Dewi Lestari", ((TextView) filter.findViewById(R.id.tvNamePick)).getText().toString());
        filter.findViewById(R.id.buttonOK).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Dewi Lestari", text(list, 0, R.id.tvName));

        click(page.getView(), R.id.buttonClearFilter);
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void detailsShowTheWarrantDateAndTheSubmitDate_asSupervisor() {
        // The supervisor login sees the one warrant waiting for it and gets no add button.
        OvertimeActivity2 overtime = openOvertime("sari", "sari123");
        ListView list = listOf(fragment(overtime, OTWarrantFragment.class));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, fragment(overtime, OTWarrantFragment.class).getView().findViewById(R.id.floatAdd).getVisibility());

        list.performItemClick(null, 0, 0);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Budi Santoso", text(details, R.id.etRequestBy));
        assertEquals(shown(TODAY.plusDays(1)), text(details, R.id.etDate));
        // The details show the warrant's own date (D+1) and, separately, its submit date (D-1). A
        // waiting warrant has no expiry, shown as "-".
        assertEquals(shown(TODAY.minusDays(1)), text(details, R.id.etSubmit));
        assertEquals("Monthly closing support", text(details, R.id.etDescription));
        assertEquals("Waiting approval", text(details, R.id.etStatus));
        assertEquals("Sari Wulandari", text(details, R.id.etSupervisorName));
        assertEquals("-", text(details, R.id.etExpired));
    }

    @Test
    public void requestOvertime_refusesEmptyFields_savesOnce() {
        OvertimeActivity2 overtime = openOvertime("budi", "budi123");
        OTWarrantFragment page = fragment(overtime, OTWarrantFragment.class);
        ListView list = listOf(page);
        waitFor(() -> list.getAdapter().getCount() == 1);

        Dialog add = openAddDialog(page);
        assertEquals("Add WOT", text(add, R.id.titleMenu));
        // Saving an empty form must set the error on all five required fields and save nothing.
        add.findViewById(R.id.imageCheck).performClick();
        for (int id : new int[]{R.id.etDate, R.id.etStartTime, R.id.etEndTime, R.id.etDescription, R.id.actSupervisorName}) {
            assertEquals("Field is required", String.valueOf(((TextView) add.findViewById(id)).getError()));
        }
        // The drop-down draws both supervisors; the one kept is the one tapped, not the last drawn.
        AutoCompleteTextView supervisor = add.findViewById(R.id.actSupervisorName);
        // Waits until both supervisors are in the adapter, so the drop-down can offer them.
        waitFor(() -> supervisor.getAdapter() != null && supervisor.getAdapter().getCount() == 2);
        // Focus and non-empty text are needed before showDropDown. Idling the main looper lets the
        // popup lay out its rows.
        supervisor.requestFocus();
        supervisor.setText("a");
        supervisor.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the platform's private mPopup field to reach the drop-down's list, because the
        // rows must be tapped as drawn.
        ListView offered = ((ListPopupWindow) ReflectionHelpers.getField(supervisor, "mPopup")).getListView();
        assertEquals(2, offered.getChildCount());
        offered.performItemClick(offered.getChildAt(0), 0, 0);
        // The tapped row's supervisor id must be stored under "s_id" in the default preferences.
        assertEquals(text(offered.getChildAt(0), R.id.tvSupervisorId), PreferenceManager.getDefaultSharedPreferences(overtime).getString("s_id", ""));
        fillWarrant(overtime, add);
        add.findViewById(R.id.imageCheck).performClick();
        // A successful save adds a second row, closes the dialog and shows the success snackbar.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertFalse(add.isShowing());
        assertEquals("Data has been successfully added", snackbar(overtime.getWindow().getDecorView()));
        // The new warrant on D+6 lists first, ahead of the seeded D+1.
        assertEquals(shown(TODAY.plusDays(6)), text(list, 0, R.id.tvWOTDate));
        assertEquals("18:00", text(list, 0, R.id.tvWOTStart));
        assertEquals("Agus Pratama", text(list, 0, R.id.tvSPVName));

        Dialog again = openAddDialog(page);
        fillWarrant(overtime, again);
        again.findViewById(R.id.imageCheck).performClick();
        // The same date and times again are refused by the server. The dialog stays open with the
        // message and the list keeps its 2 rows.
        waitFor(() -> "Data already exists".equals(snackbar(again.getWindow().getDecorView())));
        assertTrue(again.isShowing());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void editAWaitingWarrant() {
        OvertimeActivity2 overtime = openOvertime("budi", "budi123");
        ListView list = listOf(fragment(overtime, OTWarrantFragment.class));
        waitFor(() -> list.getAdapter().getCount() == 1);

        // For the owner, tapping a waiting row opens it for update rather than read-only details.
        list.performItemClick(null, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Update WOT", text(edit, R.id.titleMenu));
        assertEquals(shown(TODAY.plusDays(1)), text(edit, R.id.etDate));
        assertEquals("Monthly closing support", text(edit, R.id.etDescription));
        assertEquals("Sari Wulandari", text(edit, R.id.actSupervisorName));
        edit.findViewById(R.id.etEndTime).performClick();
        pickTime(overtime, 20, 30);
        edit.findViewById(R.id.imageCheck).performClick();
        waitFor(() -> "Data has been successfully updated".equals(snackbar(overtime.getWindow().getDecorView())));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("20:30", text(list, 0, R.id.tvWOTEnd));
        // The duration is shown as H:MM from the warrant's start to the new end time.
        assertEquals("3:30", text(list, 0, R.id.tv_duration));
    }

    @Test
    public void deleteAWaitingWarrantAfterTheConfirm() throws Exception {
        OvertimeActivity2 overtime = openOvertime("budi", "budi123");
        ListView list = listOf(fragment(overtime, OTWarrantFragment.class));
        waitFor(() -> list.getAdapter().getCount() == 1);

        rowButton(list, 0, R.id.buttonDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // "No" only closes the confirm. Settling runs any pending work before checking that the
        // row is still there.
        confirm.findViewById(R.id.No).performClick();
        settle();
        assertFalse(confirm.isShowing());
        assertEquals(1, list.getAdapter().getCount());

        rowButton(list, 0, R.id.buttonDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("Data has been successfully deleted", snackbar(overtime.getWindow().getDecorView()));
        // Asks the server directly for this employee's non-archived warrants, so the delete is
        // proven stored and not only hidden in the list.
        assertTrue(post("jqx_getwot.php", "eid", "101", "accountrole", "2", "isarchive", "", "page", "1")
                .contains("\"TotalRows\":\"0\""));
    }

    @Test
    public void archiveBrowseSortRefreshAndDetails() throws Exception {
        OvertimeActivity2 overtime = openOvertime("budi", "budi123");
        OTWarrantArchivedFragment archive = openArchive(overtime);
        ListView list = listOf(archive);
        // The archive opens with a default range of D-120 to D+30 and lists the five decided
        // warrants, newest (D-2) first.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(shown(TODAY.minusDays(2)), text(list, 0, R.id.tvWOTDate));
        assertEquals(shown(TODAY.minusDays(120)), text(archive.getView(), R.id.etFrom));
        assertEquals(shown(TODAY.plusDays(30)), text(archive.getView(), R.id.etTo));
        assertEquals(View.GONE, archive.getView().findViewById(R.id.floatAdd).getVisibility());

        click(archive.getView(), R.id.linearLayoutSort);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDateDescending).performClick();
        // After this sort option the oldest warrant, D-20, must come first.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(shown(TODAY.minusDays(20)), text(list, 0, R.id.tvWOTDate));

        // Refreshing must keep the chosen sort, so D-20 stays on top.
        dragToRefresh(list);
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(shown(TODAY.minusDays(20)), text(list, 0, R.id.tvWOTDate));

        // In that order the last position, 4, is the D-2 warrant. Its details show its remark and
        // an expiry of D+5.
        list.performItemClick(null, 4, 4);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(shown(TODAY.minusDays(2)), text(details, R.id.etDate));
        assertEquals(shown(TODAY.minusDays(4)), text(details, R.id.etSubmit));
        assertEquals("Approved", text(details, R.id.etStatus));
        assertEquals("Approved, keep it short", text(details, R.id.etRemark));
        assertEquals(shown(TODAY.plusDays(5)), text(details, R.id.etExpired));
    }

    @Test
    public void archiveFilterClearAndPickADateRange() {
        OvertimeActivity2 overtime = openOvertime("budi", "budi123");
        OTWarrantArchivedFragment archive = openArchive(overtime);
        ListView list = listOf(archive);
        waitFor(() -> list.getAdapter().getCount() == 5);

        click(archive.getView(), R.id.layoutFilter);
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.layoutDate).performClick();
        // Filtering on D-5 leaves only that one decided warrant.
        pickDate(overtime, TODAY.minusDays(5));
        filter.findViewById(R.id.buttonOK).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Hotfix deployment", rowDescription(list, 0));
        click(archive.getView(), R.id.buttonClearFilter);
        waitFor(() -> list.getAdapter().getCount() == 5);

        click(archive.getView(), R.id.layoutDatePicker);
        Dialog range = ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = range.findViewById(R.id.calendar_view);
        // The range D-16..D-3 holds the warrants of D-5, D-8 and D-15 and excludes D-2 and D-20.
        // The list is newest first, so D-5 leads and D-15 is last.
        tapDay(calendar, TODAY.minusDays(16));
        tapDay(calendar, TODAY.minusDays(3));
        range.findViewById(R.id.buttonOK).performClick();
        assertEquals(shown(TODAY.minusDays(16)), text(archive.getView(), R.id.etFrom));
        assertEquals(shown(TODAY.minusDays(3)), text(archive.getView(), R.id.etTo));
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(shown(TODAY.minusDays(5)), text(list, 0, R.id.tvWOTDate));
        assertEquals(shown(TODAY.minusDays(15)), text(list, 2, R.id.tvWOTDate));
    }

    // ---- helpers ----

    /** Logs in, taps Home → Overtime and starts the screen it opens, on the WOT pages. */
    private OvertimeActivity2 openOvertime(String user, String pass) {
        // Spinner position 0 must be the warrant item. Its text is checked so a reordered spinner
        // fails here rather than in a later test step.
        OvertimeActivity2 overtime = openFromHome(user, pass, R.id.buttonOvertime, OvertimeActivity2.class);
        Spinner spinner = overtime.findViewById(R.id.spinnerOvertime);
        spinner.setSelection(0);
        assertEquals("Warrant of Overtime (WOT)", spinner.getSelectedItem());
        return overtime;
    }

    private static OTWarrantArchivedFragment openArchive(OvertimeActivity2 overtime) {
        TabLayout tabs = overtime.findViewById(R.id.tab_layout);
        // Tab 1 must be the archived page. Idling after selecting it lets the fragment attach
        // before it is looked up.
        assertEquals("ARCHIVED", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(overtime, OTWarrantArchivedFragment.class);
    }

    private static ListView listOf(Fragment f) {
        return f.getView().findViewById(R.id.listview);
    }

    /** The description is not on the row; the details dialog shows it. */
    private static String rowDescription(ListView list, int position) {
        // The description is read from the details dialog, which is then dismissed so later dialog
        // lookups do not return it.
        list.performItemClick(null, position, position);
        Dialog details = ShadowDialog.getLatestDialog();
        String description = text(details, R.id.etDescription);
        details.dismiss();
        return description;
    }

    /** A button of a row as the list shows it (the row's listeners are set while it is drawn). */
    private static View rowButton(ListView list, int position, int id) {
        // Idling lets the list lay out its rows. getChildAt counts only laid-out children, so the
        // position is offset by the first visible one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }

    /** Date as the lists and dialogs show it (AppInfo.dMMMyyyy). */
    private static String shown(LocalDate date) {
        // Pattern "dd MMM yyyy" in the default locale: two-digit day, short month name, four-digit
        // year.
        return date.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()));
    }

    private static void sort(OTWarrantFragment page, int option) {
        // Opens the sort dialog and taps the option with the given view id.
        click(page.getView(), R.id.buttonSort);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private static Dialog openAddDialog(OTWarrantFragment page) {
        View add = page.getView().findViewById(R.id.floatAdd);
        // The add button is hidden for some logins, so its visibility is checked before it is
        // tapped.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void fillWarrant(OvertimeActivity2 overtime, Dialog add) {
        // Fills a warrant on D+6 from 18:00 to 20:00. The start and end times are set through
        // their icons, and the supervisor is picked from suggestions for "Ag".
        add.findViewById(R.id.etDate).performClick();
        pickDate(overtime, TODAY.plusDays(6));
        add.findViewById(R.id.imageStart).performClick();
        pickTime(overtime, 18, 0);
        add.findViewById(R.id.imageEnd).performClick();
        pickTime(overtime, 20, 0);
        ((TextView) add.findViewById(R.id.etDescription)).setText("Quarter-end batch");
        pickSuggestion(add.findViewById(R.id.actSupervisorName), "Ag", "Agus Pratama");
    }

    /** Text of the Snackbar shown under this root, or null. */
    private static String snackbar(View root) {
        // Searches depth-first in child order and returns the first Material snackbar text found,
        // or null when no snackbar is showing.
        if (root.getId() == com.google.android.material.R.id.snackbar_text) {
            return ((TextView) root).getText().toString();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String found = snackbar(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drag upwards on the list, as a user scrolls towards its end. */
    private static void dragUp(ListView list) {
        // A negative step starts the touch near the bottom and moves it upwards.
        drag(list, -100);
    }

    /**
     * Scrolls the list back to its top and pulls it down until the spinner shows; then the pull
     * ends in the refresh listener.
     */
    private static void dragToRefresh(ListView list) {
        // The first drag scrolls the list back to its top. The second drags the list's direct
        // parent, the SwipeRefreshLayout, so its spinner starts.
        drag(list, 100);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        drag(swipe, 30);
        assertTrue(swipe.isRefreshing());
        pullToRefresh(list);
    }

    private static void drag(View view, int step) {
        // Idles first so the view is laid out and its width and height are set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // The touch starts 10 px from the edge the drag moves away from: near the bottom for
        // upward steps, near the top for downward ones.
        float x = view.getWidth() / 2f, y = step < 0 ? view.getHeight() - 10 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sends 60 moves 10 ms apart, so the total travel is 60 times the step: 6000 px for a step
        // of 100 and 1800 px for a step of 30.
        for (int i = 1; i <= 60; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y + 60 * step, 0));
        // Idling a full second lets the fling, refresh and any page load it starts run before the
        // caller checks counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Stores a waiting warrant 18:00-20:00 through the server's own save operation. */
    private void saveWarrant(String eid, LocalDate date, String token) throws Exception {
        // Stores the warrant for approver 201 and requires the reply's sudahada field to be
        // "false", so setup fails loudly if the warrant was not stored as new.
        assertTrue(post("savecreatewot.php", "eid", eid, "wotdate", date.toString(), "wotstart", "18:00",
                "wotending", "20:00", "wotdesc", "Batch", "wotapprover_one", "201", "htoken", token,
                "exetype", "new").contains("\"sudahada\":\"false\""));
    }
}
