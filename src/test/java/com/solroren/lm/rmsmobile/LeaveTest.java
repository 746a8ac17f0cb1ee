/*
 * Robolectric tests that drive the timesheet's leave list page and archive page through their real
 * widgets, against a test server whose seed rows are dated relative to the Jakarta today field.
 * Each test logs in through openLeave, waits until the list adapter reaches an expected count,
 * then acts through dialogs and checks the text the rows and dialogs show. The helpers at the end
 * find the list, count adapter rows, and format dates in the device locale the way the app shows
 * them. They also pick out the newest dialog or Snackbar, and file extra requests straight at the
 * server so a list holds more than one page.
 */
package com.solroren.lm.rmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solroren.lm.rmsmobile.fragment.TmLeaveArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.TmLeaveFragment;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Timesheet, spinner Leave: the LIST page (TmLeaveFragment) and the ARCHIVED page (TmLeaveArchivedFragment). */
public class LeaveTest extends AppTestBase {
    /** The server's today (the server starts with each test): seed dates are relative to it. */
    private final LocalDate today = LocalDate.now(ZoneId.of("Asia/Jakarta"));

    @Test
    public void browseAPageAtATimeAndPullToRefresh() throws IOException {
        // Starting from today plus 14 and moving to the next Monday puts every filed row after the
        // seeded Annual request at today plus 10, so the newest row is always one of these.
        LocalDate monday = today.plusDays(14).with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        // Eleven one-day requests a week apart, each with its own htoken, plus the seeded one make
        // 12 rows: a first page of 10 and a second of 2.
        for (int i = 0; i < 11; i++) fileUnpaid("page" + i, monday.plusWeeks(i), monday.plusWeeks(i), "Day off " + i);
        ListView list = list(openLeave("budi", "budi123"));
        waitFor(() -> rows(list) == 10);
        // Rows come newest first, so the last filed week, Day off 10, heads the first page.
        assertEquals("Day off 10", text(list, 0, R.id.tvLeaveDescription));

        // A page the server refuses is asked for again by the next scroll.
        whileServerRefuses(() -> scrollToEnd(list));
        // The retried scroll adds the two remaining rows, and the seeded request, dated earliest,
        // lands last at index 11.
        scrollToEnd(list);
        waitFor(() -> rows(list) == 12);
        assertEquals("Wedding of a sibling", text(list, 11, R.id.tvLeaveDescription));

        // A request filed after loading shows up only after a refresh, which must reset to a first
        // page of 10 with it on top.
        fileUnpaid("page11", monday.plusWeeks(11), monday.plusWeeks(11), "Day off 11");
        pullToRefresh(list);
        waitFor(() -> rows(list) == 10 && text(list, 0, R.id.tvLeaveDescription).equals("Day off 11"));
        scrollToEnd(list);
        // The next scroll brings the other three of the now 13 rows.
        waitFor(() -> rows(list) == 13);
    }

    @Test
    public void sortByDate() throws IOException {
        // With the seeded row at today plus 10 and this one at days 40 to 44, the two date sorts
        // must put different rows first.
        fileUnpaid("sort", today.plusDays(40), today.plusDays(44), "Later trip");
        TimesheetActivity a = openLeave("budi", "budi123");
        ListView list = list(a);
        waitFor(() -> rows(list) == 2);
        View page = fragment(a, TmLeaveFragment.class).getView();

        // the two date rows give opposite orders; each is ticked when the dialog opens again
        String first = sortBy(page, list, 2, R.id.tvDateDescending, R.id.check4);
        // Which sort row is ascending is not fixed here; the test only requires that the two
        // orders put different descriptions on top.
        String other = sortBy(page, list, 2, R.id.tvDateAscending, R.id.check3);
        assertEquals(Set.of("Wedding of a sibling", "Later trip"), new HashSet<>(List.of(first, other)));
    }

    @Test
    public void filterByTypeDateAndStatusesThenClear() throws IOException {
        fileUnpaid("filter", today.plusDays(40), today.plusDays(44), "Later trip");
        TimesheetActivity a = openLeave("budi", "budi123");
        ListView list = list(a);
        View page = fragment(a, TmLeaveFragment.class).getView();
        waitFor(() -> rows(list) == 2);

        Dialog filter = openDialog(page, R.id.linearFilter);
        // For an employee the name filter is hidden; the head-of-department test below uses it.
        assertEquals(View.GONE, filter.findViewById(R.id.relativeName).getVisibility());
        // Index 10 of the type list is Unpaid, which only the row filed above carries.
        pickFromDropDown(filter, R.id.relativeExceptionalType, R.id.autoType, 10); // Unpaid
        click(filter.getWindow().getDecorView(), R.id.buttonOK);
        waitFor(() -> rows(list) == 1 && text(list, 0, R.id.tvLeaveType).equals("Unpaid"));
        // Clearing must bring back both rows and hide the Clear link again.
        clear(page, list, 2);

        filter = openDialog(page, R.id.linearFilter);
        click(filter.getWindow().getDecorView(), R.id.relativeDate);
        // Today plus 11 is outside the Later trip span of days 40 to 44, so only the Annual row
        // may remain.
        pickDate(a, today.plusDays(11));
        click(filter.getWindow().getDecorView(), R.id.buttonOK);
        waitFor(() -> rows(list) == 1 && text(list, 0, R.id.tvLeaveType).equals("Annual"));
        clear(page, list, 2);

        filter = openDialog(page, R.id.linearFilter);
        pickFromDropDown(filter, R.id.relativeSPVStatus, R.id.autoSPVStatus, 0); // Approved
        click(filter.getWindow().getDecorView(), R.id.buttonOK);
        // No request of budi has supervisor approval, so the empty-state view shows and the
        // adapter is empty.
        waitFor(() -> page.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
        clear(page, list, 2);

        filter = openDialog(page, R.id.linearFilter);
        pickFromDropDown(filter, R.id.relativeHODStatus, R.id.autoHODStatus, 2); // Waiting
        // Two criteria together must both match, leaving only the seeded Annual request that is
        // waiting for the head of department.
        pickFromDropDown(filter, R.id.relativeExceptionalType, R.id.autoType, 0); // Annual
        click(filter.getWindow().getDecorView(), R.id.buttonOK);
        waitFor(() -> rows(list) == 1 && text(list, 0, R.id.tvLeaveDescription).equals("Wedding of a sibling"));
    }

    @Test
    public void filterByEmployeeNameAsHeadOfDepartment() {
        TimesheetActivity a = openLeave("hadi", "hadi123");
        ListView list = list(a);
        View page = fragment(a, TmLeaveFragment.class).getView();
        waitFor(() -> rows(list) == 2);
        // A head of department sees two rows but has no add button.
        assertEquals(View.GONE, page.findViewById(R.id.floatAdd).getVisibility());

        Dialog filter = openDialog(page, R.id.linearFilter);
        // The name picker is opened only once the stored name list under key list in the LISTNAME
        // preferences contains Dewi, so it has entries to click.
        waitFor(() -> a.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE).getString("list", "").contains("Dewi"));
        Dialog names = openDialog(filter.getWindow().getDecorView(), R.id.relativeName);
        ListView people = names.findViewById(R.id.listviewName);
        // Position 1 is Dewi Lestari in the picker's order, and the picked name is copied into the
        // filter dialog.
        people.performItemClick(null, 1, 1); // Budi Santoso, Dewi Lestari, ...
        assertEquals("Dewi Lestari", ((TextView) filter.findViewById(R.id.tvNamePick)).getText().toString());
        click(filter.getWindow().getDecorView(), R.id.buttonOK);
        // Only one of the two rows belongs to the picked employee.
        waitFor(() -> rows(list) == 1 && text(list, 0, R.id.tvName).equals("Dewi Lestari"));
        clear(page, list, 2);
    }

    @Test
    public void openDetails() {
        TimesheetActivity a = openLeave("dewi", "dewi123");
        ListView list = list(a);
        waitFor(() -> rows(list) == 1);
        // Dewi's only request already has supervisor approval, and her row shows no delete button.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.buttonDelete).getVisibility());

        Dialog details = tapRow(list, 0);
        assertEquals("Unpaid", text(details, R.id.etLeaveType));
        assertEquals("Dewi Lestari", text(details, R.id.etSubmitBy));
        // The detail dialog shows dates in the app's dMMMyyyy pattern, so the expected text is
        // built with the same pattern and locale.
        assertEquals(shown(today.plusDays(5), AppInfo.dMMMyyyy), text(details, R.id.etStartDate));
        assertEquals("Approved", text(details, R.id.etSpvStatus));
        assertEquals("Agus Pratama", text(details, R.id.etSpvName));
        assertEquals("Waiting approval", text(details, R.id.etHODStatus));
        assertEquals("Personal matter", text(details, R.id.etDescription));
    }

    @Test
    public void fileALeaveRequest() throws Exception {
        TimesheetActivity a = openLeave("budi", "budi123");
        ListView list = list(a);
        TmLeaveFragment f = fragment(a, TmLeaveFragment.class);
        waitFor(() -> rows(list) == 1);
        Dialog add = openDialog(f.getView(), R.id.floatAdd);
        // The balance is loaded into a private field after the dialog opens; checking it by
        // reflection keeps the later balance checks from racing that load.
        waitFor(() -> ReflectionHelpers.getField(f, "s_leavebalance") != null);

        // nothing chosen: the hint is refused and every field is required
        click(add.getWindow().getDecorView(), R.id.imageCheck);
        // The type spinner still holds its hint, which counts as no choice and shows the error
        // icon.
        assertEquals(View.VISIBLE, add.findViewById(R.id.icErrorSpinner).getVisibility());
        for (int id : new int[]{R.id.etDescription, R.id.etDateStart, R.id.etDateEnd, R.id.aSPVName, R.id.aHODName})
            assertEquals("Field is required", String.valueOf(((TextView) add.findViewById(id)).getError()));

        Spinner type = add.findViewById(R.id.spinnerLeave);
        type.setSelection(0);
        waitFor(() -> add.findViewById(R.id.icErrorSpinner).getVisibility() == View.GONE);
        // Position 0 of the leave type spinner is Annual Leave.
        assertEquals("Annual Leave", type.getSelectedItem());
        // The expected maximum is asked of the server with the same balance query for employee
        // 101, this year and type 0, so the test needs no fixed balance value.
        String balance = new JSONArray(post("jqx_api_getdata.php", "leave_balance", "true", "eid", "101",
                "tahun", String.valueOf(LocalDate.now().getYear()), "type", "0")).getJSONObject(0).getString("balance");
        assertEquals(balance, text(add, R.id.etMaxDays));

        // each date change asks the server: twenty working days are over the balance
        LocalDate start = today.plusDays(30).with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        click(add.getWindow().getDecorView(), R.id.ivDateStart);
        pickDate(a, start);
        click(add.getWindow().getDecorView(), R.id.ivDateEnd);
        pickDate(a, start.plusDays(25));
        waitFor(() -> text(add, R.id.etDuration).equals("20"));
        waitFor(() -> snackbar(add).startsWith("Leave balance is not enough"));
        ((EditText) add.findViewById(R.id.etDescription)).setText("Family trip");
        pickFromDropDown((AutoCompleteTextView) add.findViewById(R.id.aSPVName), "Sari Wulandari");
        pickFromDropDown((AutoCompleteTextView) add.findViewById(R.id.aHODName), "Hadi Gunawan");
        // Picking a name fills the hidden id fields; 201 and 301 are the approver ids that
        // fileUnpaid also sends.
        assertEquals("201", text(add, R.id.tvSPVId));
        assertEquals("301", text(add, R.id.tvHODId));
        // The same refusal message is already showing, so the current Snackbar view is tagged; a
        // view with no tag can then only be a new Snackbar from the save attempt.
        snackbarView(add).setTag("seen");
        click(add.getWindow().getDecorView(), R.id.imageCheck);
        waitFor(() -> snackbarView(add).getTag() == null && snackbar(add).startsWith("Leave balance is not enough"));
        // A refused save leaves the dialog open.
        assertTrue(add.isShowing());

        click(add.getWindow().getDecorView(), R.id.ivDateEnd);
        pickDate(a, start.plusDays(1));
        waitFor(() -> text(add, R.id.etDuration).equals("2"));
        // The date fields of this dialog use a full month name, unlike the list and detail views.
        assertEquals(shown(start.plusDays(1), "dd MMMM yyyy"), text(add, R.id.etDateEnd));
        click(add.getWindow().getDecorView(), R.id.imageCheck);
        // A good save closes the dialog and the new row joins the list, making two.
        waitFor(() -> !add.isShowing() && rows(list) == 2);
        assertEquals(AppInfo.successful_add, snackbar(f.getView()));
        assertEquals("Family trip", text(list, 0, R.id.tvLeaveDescription));
        assertEquals("Annual", text(list, 0, R.id.tvLeaveType));
        // A Monday to Tuesday request lasts 2 days, as the duration field showed.
        assertEquals("2", text(list, 0, R.id.tv_duration));
        assertEquals(shown(start, AppInfo.dMMMyyyy), text(list, 0, R.id.tvWOTStart));
    }

    @Test
    public void editAWaitingRequest() {
        TimesheetActivity a = openLeave("budi", "budi123");
        ListView list = list(a);
        TmLeaveFragment f = fragment(a, TmLeaveFragment.class);
        waitFor(() -> rows(list) == 1);

        Dialog edit = tapRow(list, 0);
        Spinner type = edit.findViewById(R.id.spinnerLeave);
        // The spinner's selection is set only after the leave types arrive, which is marked by
        // this private field being filled.
        waitFor(() -> ReflectionHelpers.getField(f, "spinnerLeaveTypeId") != null);
        assertEquals("Annual Leave", type.getSelectedItem());
        // The edit dialog for a waiting request is filled from the row, with the start date in the
        // dd MMMM yyyy pattern.
        assertEquals(shown(today.plusDays(10), "dd MMMM yyyy"), text(edit, R.id.etDateStart));
        assertEquals("Wedding of a sibling", text(edit, R.id.etDescription));
        assertEquals("Sari Wulandari", text(edit, R.id.aSPVName));

        ((EditText) edit.findViewById(R.id.etDescription)).setText("Wedding of my sister");
        click(edit.getWindow().getDecorView(), R.id.imageCheck);
        // Updating keeps the count at one row and closes the dialog.
        waitFor(() -> !edit.isShowing() && rows(list) == 1);
        assertEquals(AppInfo.successful_update, snackbar(f.getView()));
        assertEquals("Wedding of my sister", text(list, 0, R.id.tvLeaveDescription));
        assertEquals("Annual", text(list, 0, R.id.tvLeaveType));
    }

    @Test
    public void deleteAWaitingRequestAfterConfirming() {
        TimesheetActivity a = openLeave("budi", "budi123");
        ListView list = list(a);
        View page = fragment(a, TmLeaveFragment.class).getView();
        waitFor(() -> rows(list) == 1);

        Dialog confirm = openDialog(list.getChildAt(0), R.id.buttonDelete);
        // Answering No only closes the confirmation; the row must still be there.
        click(confirm.getWindow().getDecorView(), R.id.No);
        assertFalse(confirm.isShowing());
        assertEquals(1, rows(list));

        confirm = openDialog(list.getChildAt(0), R.id.buttonDelete);
        click(confirm.getWindow().getDecorView(), R.id.Yes);
        waitFor(() -> rows(list) == 0);
        assertEquals(AppInfo.successful_delete, snackbar(page));
        // A refresh after the delete shows the row is gone on the server too, not only from the
        // adapter.
        pullToRefresh(list);
        waitFor(() -> page.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
    }

    @Test
    public void archiveBrowseRefreshSortAndDetails() throws IOException {
        TimesheetActivity a = openLeave("budi", "budi123");
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View page = fragment(a, TmLeaveArchivedFragment.class).getView();
        ListView list = page.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 3);
        assertEquals(View.GONE, page.findViewById(R.id.floatAdd).getVisibility());
        // With no range chosen, the from label shows today minus 120 days.
        assertEquals(shown(today.minusDays(120), "dd MMM yyyy"), ((TextView) page.findViewById(R.id.tvFrom)).getText().toString());
        assertEquals("Moving house", text(list, 0, R.id.tvLeaveDescription));
        // By default Moving house comes first and Family holiday last, so Flu is the middle row.
        assertEquals("Family holiday", text(list, 2, R.id.tvLeaveDescription));

        String first = sortBy(page, list, 3, R.id.tvDateDescending, R.id.check4);
        String other = sortBy(page, list, 3, R.id.tvDateAscending, R.id.check3);
        assertEquals(Set.of("Moving house", "Family holiday"), new HashSet<>(List.of(first, other)));
        pullToRefresh(list);
        // A refresh keeps the sort last chosen, so the row that sort put first stays on top.
        waitFor(() -> rows(list) == 3 && text(list, 0, R.id.tvLeaveDescription).equals(other));
        settle();
        // After the list settles, the refresh must not have added a duplicate page.
        assertEquals(3, rows(list));

        // Flu sits in the middle under either sort, so position 1 needs no knowledge of the order.
        Dialog details = tapRow(list, 1); // the middle row in either order
        assertEquals("Flu", text(details, R.id.etDescription));
        assertEquals("Medical", text(details, R.id.etLeaveType));
        assertEquals("Approved", text(details, R.id.etHODStatus));
        assertEquals("Get well", text(details, R.id.etSpvRemark));
        // The expected end date is built with the app's own pattern and the device locale.
        assertEquals(shown(today.minusDays(30), AppInfo.dMMMyyyy), text(details, R.id.etEndDate));

        // A page the server refuses is asked for again by the next scroll.
        pageSize(2);
        pullToRefresh(list);
        // A refresh applies the new page size and loads only the first page.
        waitFor(() -> rows(list) == 2);
        whileServerRefuses(() -> scrollToEnd(list));
        scrollToEnd(list);
        waitFor(() -> rows(list) == 3);
    }

    @Test
    public void archiveFilterClearAndDateRange() {
        TimesheetActivity a = openLeave("budi", "budi123");
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View page = fragment(a, TmLeaveArchivedFragment.class).getView();
        ListView list = page.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 3);

        Dialog filter = openDialog(page, R.id.linearFilter);
        // The archive filter has no supervisor status choice.
        assertEquals(View.GONE, filter.findViewById(R.id.relativeSPVStatus).getVisibility());
        // Index 1 of the archive type list is Medical, which only the Flu row has.
        pickFromDropDown(filter, R.id.relativeExceptionalType, R.id.autoType, 1); // Medical
        click(filter.getWindow().getDecorView(), R.id.buttonOK);
        waitFor(() -> rows(list) == 1 && text(list, 0, R.id.tvLeaveDescription).equals("Flu"));
        clear(page, list, 3);

        filter = openDialog(page, R.id.linearFilter);
        click(filter.getWindow().getDecorView(), R.id.relativeDate);
        // Today minus 59 lies inside only the Family holiday request.
        pickDate(a, today.minusDays(59));
        click(filter.getWindow().getDecorView(), R.id.buttonOK);
        waitFor(() -> rows(list) == 1 && text(list, 0, R.id.tvLeaveDescription).equals("Family holiday"));
        clear(page, list, 3);

        Dialog range = openDialog(page, R.id.linearDatePicker);
        ListView days = range.findViewById(R.id.calendar_view);
        tapDay(days, today.minusDays(35));
        // A range from today minus 35 to today minus 20 includes two rows, and the Flu row, which
        // ends at today minus 30, is second.
        tapDay(days, today.minusDays(20));
        click(range.getWindow().getDecorView(), R.id.buttonOK);
        waitFor(() -> rows(list) == 2 && text(list, 1, R.id.tvLeaveDescription).equals("Flu"));
        // The header labels echo the chosen range in dd MMM yyyy.
        assertEquals(shown(today.minusDays(35), "dd MMM yyyy"), ((TextView) page.findViewById(R.id.tvFrom)).getText().toString());
        assertEquals(shown(today.minusDays(20), "dd MMM yyyy"), ((TextView) page.findViewById(R.id.tvTo)).getText().toString());
    }

    /** The picked days come back as Date.toString() text, which is English on every device. */
    @Test
    @Config(qualifiers = "in-rID")
    public void archiveDateRangeOnAnIndonesianDevice() {
        // Checks that the in-rID qualifier really made Indonesian the default language, so the
        // test exercises a non-English locale.
        assertEquals(Locale.forLanguageTag("id").getLanguage(), Locale.getDefault().getLanguage());
        TimesheetActivity a = openLeave("budi", "budi123");
        View page = fragment(a, TmLeaveArchivedFragment.class).getView();
        ListView list = page.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 3);

        Dialog range = openDialog(page, R.id.linearDatePicker);
        ListView days = range.findViewById(R.id.calendar_view);
        tapDay(days, today.minusDays(65));
        // Only Family holiday lies between today minus 65 and today minus 50.
        tapDay(days, today.minusDays(50));
        click(range.getWindow().getDecorView(), R.id.buttonOK);
        waitFor(() -> rows(list) == 1 && text(list, 0, R.id.tvLeaveDescription).equals("Family holiday"));
        // The header is written in the device locale, which shown also uses, so Indonesian month
        // names match.
        assertEquals(shown(today.minusDays(65), "dd MMM yyyy"), ((TextView) page.findViewById(R.id.tvFrom)).getText().toString());
    }

    // ---- helpers ----

    private TimesheetActivity openLeave(String user, String pass) {
        // Logs in, then opens the timesheet screen from the home button.
        TimesheetActivity a = openFromHome(user, pass, R.id.buttonTimesheet, TimesheetActivity.class);
        ((Spinner) a.findViewById(R.id.spinnerTimesheet)).setSelection(1);
        // Both pages sit under the tab layout, and tests may reach for either one, so both
        // fragments must exist before returning.
        waitFor(() -> fragment(a, TmLeaveFragment.class) != null && fragment(a, TmLeaveArchivedFragment.class) != null);
        return a;
    }

    private static ListView list(TimesheetActivity a) {
        // The list page's ListView; the archive tests look up theirs from the archived fragment
        // instead.
        return fragment(a, TmLeaveFragment.class).getView().findViewById(R.id.listview);
    }

    private static int rows(ListView list) {
        // Counts adapter items rather than child views, so rows not yet laid out on screen still
        // count.
        return list.getAdapter().getCount();
    }

    private static String shown(LocalDate day, String pattern) {
        // Formats in the default locale as the app does, so the expected text follows the device
        // language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date(day));
    }

    private static Date date(LocalDate day) {
        // Midnight in the system zone, so formatting gives back the same calendar day.
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static Dialog tapRow(ListView list, int position) {
        // The dialog showing before the tap is kept so the wait can tell a newly opened dialog
        // from an old one.
        Dialog before = ShadowDialog.getLatestDialog();
        // The row index serves as both position and id.
        list.performItemClick(list.getChildAt(position), position, position);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Sorts by one row of the sort dialog; returns the description then first in the list. */
    private static String sortBy(View page, ListView list, int count, int choice, int tick) {
        // Picking a sort row closes the dialog and reloads; waiting for the full count ensures the
        // new order is in place before it is read.
        click(openDialog(page, R.id.linearSort).getWindow().getDecorView(), choice);
        waitFor(() -> rows(list) == count);
        Dialog again = openDialog(page, R.id.linearSort);
        // Reopening the dialog shows whether the chosen row is now ticked; it is then cancelled so
        // no choice is made.
        assertEquals(View.VISIBLE, again.findViewById(tick).getVisibility());
        again.cancel();
        return text(list, 0, R.id.tvLeaveDescription);
    }

    private static void clear(View page, ListView list, int rows) {
        // Clearing the filter reloads the whole list, so the wait uses the unfiltered row count.
        click(page, R.id.tvClear);
        waitFor(() -> rows(list) == rows);
        assertEquals(View.GONE, page.findViewById(R.id.tvClear).getVisibility());
    }

    /** The text of the newest Snackbar shown in the window of the view or dialog. */
    private static String snackbar(Object where) {
        TextView view = snackbarView(where);
        // An empty string when no Snackbar exists lets callers use equals and startsWith inside
        // waits without a null check.
        return view == null ? "" : view.getText().toString();
    }

    private static TextView snackbarView(Object where) {
        // A dialog has its own window, so its Snackbars are searched under its decor view; for a
        // view, the root of its window is searched.
        View root = where instanceof Dialog ? ((Dialog) where).getWindow().getDecorView() : ((View) where).getRootView();
        List<TextView> found = new ArrayList<>();
        collect(root, com.google.android.material.R.id.snackbar_text, found);
        // Takes the last match in depth-first order as the newest Snackbar, or null when there is
        // none.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void collect(View view, int id, List<TextView> found) {
        // Any view with the Snackbar text id is assumed to be a TextView.
        if (view.getId() == id) found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
    }

    /** Files an unpaid leave for budi straight at the server, as another device would. */
    private void fileUnpaid(String htoken, LocalDate start, LocalDate end, String desc) throws IOException {
        // Sends a new request for employee 101 as submitter, with 201 and 301 as approvers, the
        // same ids the add dialog resolves for its picked names.
        String answer = post("save_leave.php", "eid", "101", "wotby", "101", "exetype", "new", "excepttype", "11",
                "startdate", start.toString(), "enddate", end.toString(), "wotdesc", desc,
                "wotapprover_one", "201", "wotapprover_two", "301", "htoken", htoken);
        // The reply must carry sudahada set to false; the whole reply becomes the failure message
        // otherwise.
        assertTrue(answer, answer.contains("\"sudahada\":\"false\""));
    }

}
