/*
 * Exercises the claim screen on two sources. One is claims kept on the phone in a local database:
 * they are added through a dialog, listed with a total, opened, and deleted. The other is claims
 * already submitted to the server, shown by ClaimListFragment and ClaimListArchivedFragment once
 * the screen's spinner switches to its second item. Dialog helpers read ShadowDialog's latest
 * dialog, so each step must open its dialog before dialogView is called. Server-backed checks wait
 * on a row count together with the first row's description, because pages, refreshes, sorts and
 * filters all arrive over the network.
 */
package com.solroren.lm.rmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.shawnlin.numberpicker.NumberPicker;
import com.solroren.lm.rmsmobile.database.DBAccess;
import com.solroren.lm.rmsmobile.fragment.ClaimListArchivedFragment;
import com.solroren.lm.rmsmobile.fragment.ClaimListFragment;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home → Claim: claims kept on the phone, the submitted claim list and its archive. */
public class ClaimTest extends AppTestBase {

    /** DBAccess keeps its first helper for the process; each test starts on its own, empty copy of rmsclaim.db. */
    @Before
    public void freshClaimDatabase() throws Exception {
        // The static field is cleared in @Before, ahead of openClaims, so no helper kept from an
        // earlier test is reused.
        Field instance = DBAccess.class.getDeclaredField("dbAccess");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Logs in, opens Home → Claim and returns the claim screen, on its first spinner item. */
    private static ClaimActivity openClaims(String user, String pass) {
        ClaimActivity claims = openFromHome(user, pass, R.id.buttonClaim, ClaimActivity.class);
        // Idling lets work the screen posted at startup run before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return claims;
    }

    private static View dialogView() {
        // This is always the most recently created dialog; asserting that it shows catches a step
        // that failed to open one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    private static ListView claimList(ClaimActivity claims) {
        return claims.findViewById(R.id.listViewClaim);
    }

    /** Opens the add dialog's date wheels, turns them to the day, month index and year, and ✓. */
    private static void pickDate(View add, int day, int month, int year) {
        // The date icon opens a second dialog of wheels on top of the add dialog; the caller's add
        // view stays valid after the wheels are confirmed. The month wheel takes a zero-based
        // index, so (5, 2, 2024) gives 5 March 2024.
        click(add, R.id.imageDate);
        View wheels = dialogView();
        ((NumberPicker) wheels.findViewById(R.id.picker_date)).setValue(day);
        ((NumberPicker) wheels.findViewById(R.id.picker_month)).setValue(month);
        ((NumberPicker) wheels.findViewById(R.id.picker_year)).setValue(year);
        click(wheels, R.id.imageCheck);
    }

    /** FAB → add dialog; date picked on the wheels; fields typed; ✓. */
    private static void addClaim(ClaimActivity claims, int category, String value, String desc) {
        // Every required field is filled; route and BTA number are fixed, and the date is always 5
        // March 2024.
        click(claims.getWindow().getDecorView(), R.id.floatAddClaim);
        View add = dialogView();
        ((Spinner) add.findViewById(R.id.spinnerCategory)).setSelection(category);
        pickDate(add, 5, 2, 2024);
        type(add, R.id.etValue, value);
        type(add, R.id.etDescription, desc);
        type(add, R.id.etRoute, "Jakarta - Bogor");
        type(add, R.id.etBTANumber, "BTA-0001");
        click(add, R.id.imageCheck);
    }

    /** Presses on a list row as long as a long press takes. */
    private static void longPress(ListView list, int position) {
        // getChildAt counts only visible children, so the adapter position is offset by the first
        // visible position. The touch point is the row's centre in the list's coordinates.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper clock is advanced past the long-press and tap timeouts, with a 100 ms margin,
        // so the long-press callback posted on ACTION_DOWN fires before ACTION_UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addedClaimsAreListedWithTheirTotal() {
        ClaimActivity claims = openClaims("budi", "budi123");
        assertEquals("0", text(claims.getWindow().getDecorView(), R.id.tvTotalValue));

        // Category index 1 is shown as "Meal". The list row checked below is this first claim,
        // with its value grouped by dots: 1500000 becomes "1.500.000".
        addClaim(claims, 1, "1500000", "Client lunch");
        assertEquals("Claim has been successful added", ShadowToast.getTextOfLatestToast());
        addClaim(claims, 0, "250000", "Taxi");
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = claimList(claims);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Meal", text(row, R.id.tvType));
        assertEquals("5 March 2024", text(row, R.id.tvDate));
        assertEquals("1.500.000", text(row, R.id.tvValue));
        assertEquals("Client lunch", text(row, R.id.tvDescription));
        // The total sums both claims: 1500000 + 250000 = 1750000, shown as "1.750.000".
        assertEquals("1.750.000", text(claims.getWindow().getDecorView(), R.id.tvTotalValue));
    }

    @Test
    public void emptyFieldsAreRefused() {
        ClaimActivity claims = openClaims("budi", "budi123");
        click(claims.getWindow().getDecorView(), R.id.floatAddClaim);
        View add = dialogView();
        // Confirming with every field empty sets the same error on each required view, keeps the
        // dialog open, shows no success toast and leaves the total at "0".
        click(add, R.id.imageCheck);
        for (int id : new int[]{R.id.tvDateClaim, R.id.etValue, R.id.etDescription, R.id.etRoute, R.id.etBTANumber}) {
            assertEquals("Field is required", String.valueOf(((TextView) add.findViewById(id)).getError()));
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals("Claim has been successful added", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(claims.getWindow().getDecorView(), R.id.tvTotalValue));
        click(add, R.id.imageCross);
    }

    @Test
    public void aDayPastTheMonthsEndIsTakenAsItsLastDay() {
        ClaimActivity claims = openClaims("budi", "budi123");
        click(claims.getWindow().getDecorView(), R.id.floatAddClaim);
        View add = dialogView();
        // Month index 1 is February, and 2024 is a leap year, so day 31 is clamped to 29 February
        // 2024.
        pickDate(add, 31, 1, 2024);
        assertEquals("29 February 2024", text(add, R.id.tvDateClaim));
        click(add, R.id.imageCross);
    }

    @Test
    public void tappedClaimOpensWithRouteAndBtaNumber() {
        ClaimActivity claims = openClaims("budi", "budi123");
        addClaim(claims, 2, "800000", "Hotel Bogor");
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = claimList(claims);
        // Tapping a row opens its detail dialog. Category index 2 reads "Accommodation", and the
        // value is shown unformatted ("800000"), unlike the list's "800.000".
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        View open = dialogView();
        assertEquals("Accommodation", text(open, R.id.etCategory));
        assertEquals("5 March 2024", text(open, R.id.tvDateClaim));
        assertEquals("800000", text(open, R.id.etValue));
        assertEquals("Hotel Bogor", text(open, R.id.etDescription));
        assertEquals("Jakarta - Bogor", text(open, R.id.etRoute));
        assertEquals("BTA-0001", text(open, R.id.etBTANumber));
        click(open, R.id.ivBack);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void selectedClaimsAreDeletedAfterConfirming() {
        ClaimActivity claims = openClaims("budi", "budi123");
        // Six claims of 100000 to 600000 ("i" followed by five zeros) add up to 2100000.
        for (int i = 1; i <= 6; i++) {
            addClaim(claims, 0, i + "00000", "Taxi " + i);
        }
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = claimList(claims);
        // A long press on the first row starts selection and marks it.
        longPress(list, 0);
        // scrolled down, the last claim is marked when tapped
        list.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        View last = list.getChildAt(5 - list.getFirstVisiblePosition());
        list.performItemClick(last, 5, list.getAdapter().getItemId(5));
        // A marked row's background comes from the red rounded selector.
        assertEquals(R.drawable.bg_rounded_selector_red, shadowOf(last.getBackground()).getCreatedFromResId());
        View reused = list.getAdapter().getView(1, last, list); // the marked view reused for a claim never selected
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) reused.getBackground()).getColor());
        View decor = claims.getWindow().getDecorView();
        // The first claim and the last one are marked, hence "2 Selected".
        assertEquals("2 Selected", text(decor, R.id.customTitle));
        // Delete asks for confirmation; the ✓ of that dialog removes both marked claims.
        click(decor, R.id.delete);
        click(dialogView(), R.id.imageCheck);
        shadowOf(Looper.getMainLooper()).idle();

        list = claimList(claims);
        // Four claims remain, and the first is now "Taxi 2". The total is 2100000 - 100000 -
        // 600000 = 1400000, shown as "1.400.000".
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Taxi 2", text(list.getChildAt(0), R.id.tvDescription));
        assertEquals("1.400.000", text(claims.getWindow().getDecorView(), R.id.tvTotalValue));
    }

    // ---- submitted claims: spinner item "Claim List", pages LIST and ARCHIVED ----

    private static View openList(ClaimActivity claims, Class<? extends Fragment> type) {
        ((Spinner) claims.findViewById(R.id.spinnerClaim)).setSelection(1);
        // Idling lets the spinner's switch to the list pages take effect; fragment then returns
        // the page of that type that has a view.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(claims, type).getView();
    }

    private static ListView rows(View page) {
        return page.findViewById(R.id.listview);
    }

    private static void waitForRows(View page, int count, String firstDescription) {
        // A count alone could match the list from before a refresh, sort or filter lands; the
        // first description ties the wait to the expected result.
        waitFor(() -> rows(page).getAdapter().getCount() == count && description(page, 0).equals(firstDescription));
    }

    /** The row the list shows at that position. */
    private static View row(ListView list, int position) {
        // Passing a null convertView builds a fresh row for any position, even one off screen,
        // which getChildAt cannot reach.
        return list.getAdapter().getView(position, null, list);
    }

    private static String description(View page, int position) {
        return text(row(rows(page), position), R.id.tvDescription);
    }

    @Test
    public void claimListLoadsPageByPageRefreshesAndSorts() throws IOException {
        View list = openList(openClaims("budi", "budi123"), ClaimListFragment.class);
        // The first page holds 10 rows.
        waitForRows(list, 10, "Client lunch");
        View row = row(rows(list), 0);
        assertEquals("Budi Santoso", text(row, R.id.tvName));
        assertEquals("No", text(row, R.id.tvVerified));

        // A page the server refuses is asked for again by the next scroll.
        whileServerRefuses(() -> scrollToEnd(rows(list)));
        // After the refused page, a second scroll to the end must ask for it again, bringing the
        // count from 10 to 11.
        scrollToEnd(rows(list));
        waitFor(() -> rows(list).getAdapter().getCount() == 11);
        assertEquals("Phone credit", description(list, 10));

        // Refreshing reloads from the first page, so the list goes back to 10 rows and the spinner
        // must stop.
        pullToRefresh(rows(list));
        waitForRows(list, 10, "Client lunch");
        assertTrue(!((SwipeRefreshLayout) list.findViewById(R.id.swiperefresh)).isRefreshing());

        // Sorting by date descending puts "Phone credit" first and turns the sort icon green.
        click(list, R.id.linearSort);
        click(dialogView(), R.id.tvDateDescending);
        waitForRows(list, 10, "Phone credit");
        assertEquals(R.drawable.ic_sort_green, shadowOf(list.findViewById(R.id.ivSort).getBackground()).getCreatedFromResId());
    }

    @Test
    public void claimListFiltersByDateStatusesAndVerificationUntilCleared() {
        View list = openList(openClaims("budi", "budi123"), ClaimListFragment.class);
        waitForRows(list, 10, "Client lunch");
        // The claim date is shown in parentheses. Stripping them and parsing with the app's own
        // pattern gives the day to pick in the filter's date picker.
        String dinnerDate = text(row(rows(list), 4), R.id.tvClaimDate).replaceAll("[()]", "");
        LocalDate dinnerDay = LocalDate.parse(dinnerDate, DateTimeFormatter.ofPattern(AppInfo.dMMMyyyy, Locale.getDefault()));
        assertEquals("Team dinner", description(list, 4));

        ClaimActivity claims = (ClaimActivity) list.getContext();
        click(list, R.id.linearFilter);
        View filter = dialogView();
        // For this account the filter hides the employee-name row and labels its type field
        // "Verification".
        assertEquals(View.GONE, filter.findViewById(R.id.relativeName).getVisibility());
        assertEquals("Verification", text(filter, R.id.tvExceptionalType));
        click(filter, R.id.relativeDate);
        pickDate(claims, dinnerDay);
        assertEquals(dinnerDate, text(filter, R.id.tvDatePick));
        // The statuses and verification are set by typing into the fields directly, without their
        // drop-downs.
        type(filter, R.id.autoSPVStatus, "Approved");
        type(filter, R.id.autoHODStatus, "Waiting");
        type(filter, R.id.autoType, "Yes");
        click(filter, R.id.buttonOK);
        // Only one claim matches all filters. While a filter applies, Clear is shown; tapping it
        // restores the unfiltered first page and hides it again.
        waitForRows(list, 1, "Team dinner");
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvClear).getVisibility());

        click(list, R.id.tvClear);
        waitForRows(list, 10, "Client lunch");
        assertEquals(View.GONE, list.findViewById(R.id.tvClear).getVisibility());
    }

    /** Opens the name picker of the open filter dialog and taps that employee. */
    private static void pickName(View filter, String name) {
        // The names come in a further dialog. A row is clicked by position with a null view, and
        // the filter's name field must then show the choice.
        click(filter, R.id.relativeName);
        ListView names = dialogView().findViewById(R.id.listviewName);
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if (text(row(names, i), R.id.tvNameAuto).equals(name)) {
                names.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(name, text(filter, R.id.tvNamePick));
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void claimListFiltersByEmployeeForTheHeadOfDepartment() {
        View list = openList(openClaims("hadi", "hadi123"), ClaimListFragment.class);
        // This account's list includes other employees' claims, so filtering by name can narrow
        // it.
        waitForRows(list, 10, "Test devices cable");
        click(list, R.id.linearFilter);
        View filter = dialogView();
        // The name picker is filled from the "list" entry of the "LISTNAME" preferences, which the
        // open filter loads; picking before it is non-empty would find no names.
        waitFor(() -> !list.getContext().getSharedPreferences("LISTNAME", 0).getString("list", "").isEmpty());
        pickName(filter, "Dewi Lestari");
        click(filter, R.id.buttonOK);
        waitForRows(list, 1, "Test devices cable");
        assertEquals("Dewi Lestari", text(row(rows(list), 0), R.id.tvName));
    }

    @Test
    public void claimArchiveBrowsesRefreshesSortsFiltersAndTakesADateRange() throws Exception {
        ClaimActivity claims = openClaims("admin", "admin123");
        View archive = openList(claims, ClaimListArchivedFragment.class);
        waitForRows(archive, 2, "Training books");
        SimpleDateFormat shown = new SimpleDateFormat(AppInfo.dMMMyyyy);
        // The archive's range start is saved in preferences in yyyyMMdd form; the From field must
        // show the same day in the screen's dMMMyyyy form.
        String loginFrom = claims.getSharedPreferences(AppInfo.PREFS_NAME, 0).getString("range_from", "");
        assertEquals(shown.format(new SimpleDateFormat(AppInfo.yyyyMMdd).parse(loginFrom)), text(archive, R.id.tvFrom));

        pullToRefresh(rows(archive));
        SwipeRefreshLayout swipe = archive.findViewById(R.id.swiperefresh);
        // On a pull the list empties at once, checked without waiting, and fills again once the
        // spinner stops.
        assertEquals(0, rows(archive).getAdapter().getCount());
        waitFor(() -> !swipe.isRefreshing());
        waitForRows(archive, 2, "Training books");

        click(archive, R.id.linearSort);
        // Sorting by name ascending puts "Taxi and hotel Surabaya" first.
        click(dialogView(), R.id.tvNameAsc);
        waitForRows(archive, 2, "Taxi and hotel Surabaya");

        // opening the filter loads the employee list for the name picker
        click(archive, R.id.linearFilter);
        View filter = dialogView();
        waitFor(() -> !claims.getSharedPreferences("LISTNAME", 0).getString("list", "").isEmpty());
        pickName(filter, "Dewi Lestari");
        click(filter, R.id.buttonOK);
        waitForRows(archive, 1, "Training books");
        click(archive, R.id.tvClear);
        waitForRows(archive, 2, "Taxi and hotel Surabaya");

        // on a phone set to Indonesian, as the app's users' phones are
        Locale phone = Locale.getDefault();
        // The default locale is set to in_ID for the date-range part and restored in the finally
        // block, so later tests keep the original locale.
        Locale.setDefault(new Locale("in", "ID"));
        try {
            click(archive, R.id.linearDatePicker);
            View range = dialogView();
            ListView days = range.findViewById(R.id.calendar_view);
            // The first tap sets the range start to 30 days ago and the second sets the end to
            // yesterday; only one archived claim falls inside that range.
            tapDay(days, LocalDate.now().minusDays(30));
            tapDay(days, LocalDate.now().minusDays(1));
            click(range, R.id.buttonOK);
            waitForRows(archive, 1, "Training books");
            // The formatter is rebuilt after the locale change, so its month names match what the
            // screen shows under that locale.
            shown = new SimpleDateFormat(AppInfo.dMMMyyyy);
            assertEquals(shown.format(daysFromToday(-30)), text(archive, R.id.tvFrom));
            assertEquals(shown.format(daysFromToday(-1)), text(archive, R.id.tvTo));
        } finally {
            Locale.setDefault(phone);
        }
    }

    private static Date daysFromToday(int days) {
        // Calendar.getInstance uses the default zone and keeps the current time of day; for
        // example, -1 gives yesterday at this hour.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

}
