/*
 * Drives the Travel screen under Robolectric on the server's seeded BTA and BTR records. open logs
 * in and starts the activity; the spinner switches the pager between BTA and BTR fragments, and
 * the tabs switch between LIST and ARCHIVED. The helpers find the live fragment by class in the
 * fragment manager rather than by pager position. rows waits until a list holds an exact count,
 * with no progress bar or refresh running, before reading one text field per row. Expected dates
 * are built from the server's Jakarta today and rendered by shown in the app's pattern, so they
 * follow the day the suite runs.
 */
package com.solroren.lm.rmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.savvi.rangedatepicker.CalendarPickerView;
import com.solroren.lm.rmsmobile.fragment.TravelbtaArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.TravelbtaFragment;
import com.solroren.lm.rmsmobile.fragment.TravelbtrArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.TravelbtrFragment;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Home → Travel: the BTA / BTR spinner and its LIST and ARCHIVED pages, on the seeded travel records. */
public class TravelTest extends AppTestBase {
    /** The server's today (its seed dates are relative to the day in Asia/Jakarta). */
    private final LocalDate today = LocalDate.now(ZoneId.of("Asia/Jakarta"));

    /**
     * Set by open; every helper that reads fragments, views or preferences reads it.
     */
    private TravelActivity travel;

    @Test
    public void spinnerRebuildsThePagerWithListAndArchived() {
        open("budi", "budi123");
        ViewPager pager = travel.findViewById(R.id.viewpager);
        TabLayout tabs = travel.findViewById(R.id.tab_layout);
        assertEquals("LIST", tabs.getTabAt(0).getText().toString());
        assertEquals("ARCHIVED", tabs.getTabAt(1).getText().toString());
        // The first BTA LIST page holds ten rows, led by BTA-0013.
        assertEquals("BTA-0013", rows(page(TravelbtaFragment.class), R.id.tvBTANumber, 10).get(0));

        ((Spinner) travel.findViewById(R.id.spinnerOvertime)).setSelection(1);
        // Spinner position 1 is BTR; idle lets the pager rebuild before the checks.
        idle();
        assertEquals(2, tabs.getTabCount());
        assertEquals("Jakarta - Semarang - Jakarta", rows(page(TravelbtrFragment.class), R.id.tvRoute, 10).get(0));
        // Changing the type removes the previous type's fragments from the manager, so find
        // returns null for them.
        assertNull(find(TravelbtaFragment.class));
        tabs.getTabAt(1).select();
        idle();
        // Selecting tab 1 moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("Jakarta - Malang - Jakarta", "Jakarta - Surabaya - Jakarta"),
                rows(page(TravelbtrArchivedFragment.class), R.id.tvRoute, 2));

        ((Spinner) travel.findViewById(R.id.spinnerOvertime)).setSelection(0);
        // Back on BTA, the tab labels stay and the BTR fragments are gone.
        idle();
        assertEquals("ARCHIVED", tabs.getTabAt(1).getText().toString());
        assertNull(find(TravelbtrFragment.class));
        assertEquals(Arrays.asList("BTA-0015", "BTA-0001"), rows(page(TravelbtaArchivedFragment.class), R.id.tvBTANumber, 2));
    }

    @Test
    public void btaListPagesRefreshesSortsFiltersAndClears() {
        open("budi", "budi123");
        TravelbtaFragment list = page(TravelbtaFragment.class);
        // rowView waits for ten rows, then builds row 0 afresh.
        View row = rowView(list, 0, 10);
        assertEquals("BTA-0013", text(row, R.id.tvBTANumber));
        assertEquals("Jakarta - Kupang - Jakarta", text(row, R.id.tvRoute));
        // shown(29) is the day 29 days after today, in the app's date format.
        assertEquals(shown(29), text(row, R.id.tvDateStart));
        assertEquals("Not issued", text(row, R.id.tvTicketStatus));
        assertEquals("Sari Wulandari", text(row, R.id.tvSPVName));

        // The scroll fetches the next page, giving 11 rows with BTA-0004 last.
        scrollToEnd(list(list));
        assertEquals("BTA-0004", rows(list, R.id.tvBTANumber, 11).get(10));
        pullToRefresh(list(list));
        // The refresh reloads the first page of 10.
        assertEquals("BTA-0013", rows(list, R.id.tvBTANumber, 10).get(0));

        // tvDateDescending is the oldest-first choice, which brings BTA-0004 to the top.
        sort(list, R.id.tvDateDescending);
        assertEquals("BTA-0004", rows(list, R.id.tvBTANumber, 10).get(0));

        Dialog filter = openFilter(list);
        // Position 0 of the status drop-down is Approved and position 2 is Waiting.
        pickFromDropDown(filter, R.id.relativeSPVStatus, R.id.autoSPVStatus, 0); // Approved
        pickFromDropDown(filter, R.id.relativeHODStatus, R.id.autoHODStatus, 2); // Waiting
        filter.findViewById(R.id.buttonOK).performClick();
        assertEquals(Arrays.asList("BTA-0005", "BTA-0002", "BTA-0008", "BTA-0011"), rows(list, R.id.tvBTANumber, 4));
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.tvClear).getVisibility());

        filter = openFilter(list);
        // Reopening the dialog keeps the earlier statuses, so adding a day narrows the four rows
        // to one.
        assertEquals("Waiting approval", ((TextView) filter.findViewById(R.id.autoHODStatus)).getText().toString());
        pickDate(filter, today.plusDays(8));
        filter.findViewById(R.id.buttonOK).performClick();
        assertEquals(Arrays.asList("BTA-0002"), rows(list, R.id.tvBTANumber, 1));

        click(list.getView(), R.id.tvClear);
        // Clearing drops the filters but keeps the sort, so BTA-0004 leads again.
        assertEquals("BTA-0004", rows(list, R.id.tvBTANumber, 10).get(0));
        assertEquals(View.GONE, list.getView().findViewById(R.id.tvClear).getVisibility());
    }

    @Test
    public void btaArchiveBrowsesRefreshesSortsFiltersClearsAndPicksARange() {
        open("budi", "budi123");
        ((TabLayout) travel.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TravelbtaArchivedFragment archive = page(TravelbtaArchivedFragment.class);
        // The archive's default range runs from 120 days before today to 30 days after, shown in
        // tvFrom and tvTo.
        assertEquals(shown(-120), text(archive.getView(), R.id.tvFrom));
        assertEquals(shown(30), text(archive.getView(), R.id.tvTo));
        View row = rowView(archive, 0, 2);
        assertEquals("BTA-0015", text(row, R.id.tvBTANumber));
        assertEquals("Use a video call", text(row, R.id.tvRemarkSPV));

        pullToRefresh(list(archive));
        assertEquals(Arrays.asList("BTA-0015", "BTA-0001"), rows(archive, R.id.tvBTANumber, 2));
        sort(archive, R.id.tvDateDescending);
        // Oldest first reverses the two archived rows.
        assertEquals(Arrays.asList("BTA-0001", "BTA-0015"), rows(archive, R.id.tvBTANumber, 2));

        Dialog filter = openFilter(archive);
        // A day 49 days back matches BTA-0001 alone.
        pickDate(filter, today.minusDays(49));
        filter.findViewById(R.id.buttonOK).performClick();
        assertEquals(Arrays.asList("BTA-0001"), rows(archive, R.id.tvBTANumber, 1));
        click(archive.getView(), R.id.tvClear);
        // Called for its wait: clearing brings both rows back.
        rows(archive, R.id.tvBTANumber, 2);

        // A range of 1 to 5 days ahead holds no archived trip, so the empty label shows. The next
        // range has a match and hides the label again.
        pickRange(archive, today.plusDays(1), today.plusDays(5));
        waitFor(() -> archive.getView().findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        pickRange(archive, today.minusDays(15), today.minusDays(5));
        assertEquals(shown(-15), text(archive.getView(), R.id.tvFrom));
        assertEquals(shown(-5), text(archive.getView(), R.id.tvTo));
        assertEquals(Arrays.asList("BTA-0015"), rows(archive, R.id.tvBTANumber, 1));
        assertEquals(View.GONE, archive.getView().findViewById(R.id.tvNoData).getVisibility());
    }

    /** The range dialogs read the picked days back from Date.toString(), which is English on any phone. */
    @Test
    @Config(qualifiers = "in-rID")
    public void archiveRangesAreTakenOnAnIndonesianPhone() {
        open("budi", "budi123");
        ((TabLayout) travel.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TravelbtaArchivedFragment bta = page(TravelbtaArchivedFragment.class);
        // Waits for the two archived rows before the range is picked.
        rows(bta, R.id.tvBTANumber, 2);
        pickRange(bta, today.minusDays(15), today.minusDays(5));
        assertEquals(shown(-15), text(bta.getView(), R.id.tvFrom));
        assertEquals(Arrays.asList("BTA-0015"), rows(bta, R.id.tvBTANumber, 1));

        chooseBtr();
        TravelbtrArchivedFragment btr = page(TravelbtrArchivedFragment.class);
        // The BTR archive is likewise loaded with two rows before its range is picked.
        rows(btr, R.id.tvRoute, 2);
        pickRange(btr, today.minusDays(30), today.minusDays(10));
        assertEquals(shown(-30), text(btr.getView(), R.id.tvFrom));
        assertEquals(Arrays.asList("Jakarta - Malang - Jakarta"), rows(btr, R.id.tvRoute, 1));
    }

    @Test
    public void btrListPagesRefreshesSortsFiltersAndClears() {
        open("budi", "budi123");
        chooseBtr();
        TravelbtrFragment list = page(TravelbtrFragment.class);
        View row = rowView(list, 0, 10);
        assertEquals("Jakarta - Semarang - Jakarta", text(row, R.id.tvRoute));
        assertEquals("No", text(row, R.id.tvVerified));
        assertEquals(shown(-5), text(row, R.id.tvDateStartPlan));
        // The revision date is hidden on a row that needs no revision.
        assertEquals(View.GONE, row.findViewById(R.id.tv_revision_date).getVisibility());
        // Builds row 2 afresh, then passes that view back as convertView for row 0. Reusing a view
        // that held an actual start date must leave the field empty for a row without one.
        View reused = list(list).getAdapter().getView(2, null, list(list));
        assertEquals(shown(-11), text(reused, R.id.tvDateStartActual)); // Denpasar's actual start
        reused = list(list).getAdapter().getView(0, reused, list(list)); // Semarang, with no actual dates
        assertEquals("", text(reused, R.id.tvDateStartActual));

        scrollToEnd(list(list));
        // After the scroll, row 11 is the Kupang trip.
        assertEquals("Jakarta - Kupang - Jakarta", rows(list, R.id.tvRoute, 11).get(10));
        pullToRefresh(list(list));
        // The refresh brings the list back to ten rows.
        rows(list, R.id.tvRoute, 10);

        sort(list, R.id.tvDateDescending); // "Date (oldest first)"
        assertEquals("Jakarta - Kupang - Jakarta", rows(list, R.id.tvRoute, 10).get(0));
        sort(list, R.id.tvDateAscending); // "Date (newest first)"
        assertEquals("Jakarta - Semarang - Jakarta", rows(list, R.id.tvRoute, 10).get(0));

        Dialog filter = openFilter(list);
        // Position 2 of the exceptional-type drop-down is Need Revision.
        pickFromDropDown(filter, R.id.relativeExceptionalType, R.id.autoType, 2); // Need Revision
        filter.findViewById(R.id.buttonOK).performClick();
        assertEquals(Arrays.asList("Jakarta - Denpasar - Jakarta", "Jakarta - Batam - Jakarta"), rows(list, R.id.tvRoute, 2));
        View revised = rowView(list, 0, 2);
        assertEquals("Need Revision", text(revised, R.id.tvVerified));
        // A row needing revision shows its revision date, here 5 days ago.
        assertEquals(shown(-5), text(revised, R.id.tv_revision_date));

        filter = openFilter(list);
        // The status filter adds to the type filter, leaving only Denpasar.
        pickFromDropDown(filter, R.id.relativeSPVStatus, R.id.autoSPVStatus, 0); // Approved
        filter.findViewById(R.id.buttonOK).performClick();
        assertEquals(Arrays.asList("Jakarta - Denpasar - Jakarta"), rows(list, R.id.tvRoute, 1));

        click(list.getView(), R.id.tvClear);
        // Clears first, so the date filter below acts alone: 14 days ago matches Balikpapan.
        rows(list, R.id.tvRoute, 10);
        filter = openFilter(list);
        pickDate(filter, today.minusDays(14));
        filter.findViewById(R.id.buttonOK).performClick();
        assertEquals(Arrays.asList("Jakarta - Balikpapan - Jakarta"), rows(list, R.id.tvRoute, 1));
    }

    @Test
    public void btrArchiveBrowsesRefreshesSortsFiltersClearsAndPicksARange() {
        open("budi", "budi123");
        chooseBtr();
        ((TabLayout) travel.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TravelbtrArchivedFragment archive = page(TravelbtrArchivedFragment.class);
        // The BTR archive's default range also starts 120 days back.
        assertEquals(shown(-120), text(archive.getView(), R.id.tvFrom));
        View row = rowView(archive, 0, 2);
        assertEquals("Jakarta - Malang - Jakarta", text(row, R.id.tvRoute));
        assertEquals("Receipts missing", text(row, R.id.tvRemarkHOD));

        pullToRefresh(list(archive));
        rows(archive, R.id.tvRoute, 2);
        sort(archive, R.id.tvDateDescending);
        assertEquals(Arrays.asList("Jakarta - Surabaya - Jakarta", "Jakarta - Malang - Jakarta"), rows(archive, R.id.tvRoute, 2));

        Dialog filter = openFilter(archive);
        // A day 48 days back matches only the Surabaya trip.
        pickDate(filter, today.minusDays(48));
        filter.findViewById(R.id.buttonOK).performClick();
        assertEquals(Arrays.asList("Jakarta - Surabaya - Jakarta"), rows(archive, R.id.tvRoute, 1));
        click(archive.getView(), R.id.tvClear);
        rows(archive, R.id.tvRoute, 2);

        pickRange(archive, today.minusDays(30), today.minusDays(10));
        assertEquals(shown(-30), text(archive.getView(), R.id.tvFrom));
        assertEquals(Arrays.asList("Jakarta - Malang - Jakarta"), rows(archive, R.id.tvRoute, 1));
    }

    /** Any role but "2" sees the records it approves and may sort and filter them by employee. */
    @Test
    public void headOfDepartmentSortsAndFiltersByEmployee() {
        // hadi sees other employees' records; sorting by name descending puts Dewi first.
        open("hadi", "hadi123");
        TravelbtaFragment bta = page(TravelbtaFragment.class);
        rows(bta, R.id.tvName, 10);
        sort(bta, R.id.tvNameDesc);
        assertEquals("Dewi Lestari", rows(bta, R.id.tvName, 10).get(0));
        Dialog filter = openFilter(bta);
        pickEmployee(filter, "Dewi Lestari");
        filter.findViewById(R.id.buttonOK).performClick();
        assertEquals(Arrays.asList("BTA-0014"), rows(bta, R.id.tvBTANumber, 1));
        click(bta.getView(), R.id.tvClear);
        rows(bta, R.id.tvBTANumber, 10);

        chooseBtr();
        TravelbtrFragment btr = page(TravelbtrFragment.class);
        rows(btr, R.id.tvName, 10);
        filter = openFilter(btr);
        pickEmployee(filter, "Dewi Lestari");
        filter.findViewById(R.id.buttonCross).performClick(); // a cancelled pick filters nothing
        // After the cancelled pick, the list still shows all ten rows.
        sort(btr, R.id.tvNameDesc);
        rows(btr, R.id.tvName, 10);
        filter = openFilter(btr);
        pickEmployee(filter, "Dewi Lestari");
        filter.findViewById(R.id.buttonOK).performClick();
        assertEquals(Arrays.asList("Jakarta - Bandung - Jakarta"), rows(btr, R.id.tvRoute, 1));
    }

    // ---- what the user does ----

    /** Logs in, taps Home → Travel and starts the screen it opens. */
    private void open(String user, String password) {
        // openFromHome logs in, taps Travel and returns the started TravelActivity.
        travel = openFromHome(user, password, R.id.buttonTravel, TravelActivity.class);
    }

    private void chooseBtr() {
        ((Spinner) travel.findViewById(R.id.spinnerOvertime)).setSelection(1);
        idle();
    }

    private void sort(Fragment page, int choice) {
        click(page.getView(), R.id.linearSort);
        // Opens the sort dialog and taps the option whose id is passed.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private Dialog openFilter(Fragment page) {
        return openDialog(page.getView(), R.id.linearFilter);
    }

    private void pickDate(Dialog filter, LocalDate day) {
        // Taps the date row and uses the base pickDate on the activity, then checks that
        // tvDatePick shows the day in the app's format.
        filter.findViewById(R.id.relativeDate).performClick();
        pickDate(travel, day);
        assertEquals(shown(day), text(filter.getWindow().getDecorView(), R.id.tvDatePick));
    }

    /** The name list is the one the filter dialog fetched on opening. */
    private void pickEmployee(Dialog filter, String name) {
        // The name picker needs the "list" key in the LISTNAME preferences, which exists only once
        // the filter dialog's fetch has stored it.
        waitFor(() -> travel.getSharedPreferences("LISTNAME", Context.MODE_PRIVATE).contains("list"));
        filter.findViewById(R.id.relativeName).performClick();
        ListView names = ShadowDialog.getLatestDialog().findViewById(R.id.listviewName);
        // Taps each row whose tvNameAuto equals name. If none matches, nothing is tapped and the
        // final assertion fails.
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if (text(names.getAdapter().getView(i, null, names), R.id.tvNameAuto).equals(name)) {
                names.performItemClick(null, i, i);
            }
        }
        assertEquals(name, text(filter.getWindow().getDecorView(), R.id.tvNamePick));
    }

    private void pickRange(Fragment page, LocalDate first, LocalDate last) {
        // The first tap sets the start day, the second the end, and OK applies the range.
        click(page.getView(), R.id.linearDatePicker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = dialog.findViewById(R.id.calendar_view);
        tapDay(calendar, first);
        tapDay(calendar, last);
        dialog.findViewById(R.id.buttonOK).performClick();
    }

    // ---- what the screen shows ----

    private <T extends Fragment> T page(Class<T> type) {
        // Fragments and their views appear after tab or spinner changes, so this waits for a
        // fragment of the type that has a view.
        waitFor(() -> find(type) != null && find(type).getView() != null);
        return find(type);
    }

    private <T extends Fragment> T find(Class<T> type) {
        // The first instance of the class in the manager's list is returned, whatever its pager
        // position.
        for (Fragment f : travel.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static ListView list(Fragment page) {
        return page.getView().findViewById(R.id.listview);
    }

    /** Waits until the page's list holds that many rows, then gives one field of each row. */
    private static List<String> rows(Fragment page, int field, int count) {
        ListView list = list(page);
        // The wait needs the exact count, with the progress bar gone and the refresh stopped, so
        // the rows read are a finished load. On timeout the AssertionError is replaced by one that
        // lists the field of every row shown.
        try {
            waitFor(() -> list.getAdapter().getCount() == count
                    && page.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE
                    && !((SwipeRefreshLayout) page.getView().findViewById(R.id.swiperefresh)).isRefreshing());
        } catch (AssertionError e) {
            throw new AssertionError("expected " + count + " rows, shown: " + shown(list, field));
        }
        return shown(list, field);
    }

    private static List<String> shown(ListView list, int field) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with a null convertView, so no row's text carries over from
            // another.
            out.add(text(list.getAdapter().getView(i, null, list), field));
        }
        return out;
    }

    private static View rowView(Fragment page, int position, int count) {
        // tvName serves only as the field for the count wait.
        rows(page, R.id.tvName, count);
        return list(page).getAdapter().getView(position, null, list(page));
    }

    private String shown(int daysFromToday) {
        // Negative days go back: shown(-5) is five days before today.
        return shown(today.plusDays(daysFromToday));
    }

    /** A day as the app shows it, in the phone's language. */
    private static String shown(LocalDate day) {
        // SimpleDateFormat without a locale uses the default one, so under in-rID the month
        // abbreviation is Indonesian, like the app's. Midnight in the system zone turns the day
        // into a Date without shifting it.
        return new SimpleDateFormat("dd MMM yyyy").format(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    private static void idle() {
        // Runs the main looper's queued tasks so that spinner and tab changes take effect before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
