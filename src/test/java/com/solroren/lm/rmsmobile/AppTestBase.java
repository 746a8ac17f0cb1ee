package com.solroren.lm.rmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.solroren.lm.rmsmobile.login.LoginActivity;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.sun.net.httpserver.HttpServer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import rmsserver.RmsServer;

/** Starts the server replacement on a free port for each test and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected RmsServer server;

    static {
        // The host is Android: Retrofit then answers on the main thread, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startServer() {
        server = RmsServer.start(0);
        AppInfo.PRE_URL = "http://localhost:" + server.port() + "/";
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // Material's Snackbar queue is a static that outlives a test, as a process would not: a
        // Snackbar left from an earlier test would hold back this test's until its exit animation.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    @After
    public void stopServer() {
        // Answers still on their way arrive now, not as failures in the next test.
        settle();
        server.stop();
    }

    /** Runs the main looper until the condition holds (30 s at most); network answers arrive through it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending network answers arrive for a while, for checks that something did not happen. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Rows per list page of the server replacement (its config page_size). */
    protected void pageSize(int rows) {
        Map<String, String> config = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(server, "ops"), "s"), "config");
        config.put("page_size", String.valueOf(rows));
    }

    /** Runs the action with the app pointed at a server that answers every request with status 500, until that answer is in. */
    public static void whileServerRefuses(Runnable action) throws IOException {
        AtomicInteger answered = new AtomicInteger();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            answered.incrementAndGet();
        });
        refusing.start();
        String url = AppInfo.PRE_URL;
        AppInfo.PRE_URL = "http://localhost:" + refusing.getAddress().getPort() + "/";
        try {
            action.run();
            waitFor(() -> answered.get() > 0);
            settle();
        } finally {
            AppInfo.PRE_URL = url;
            refusing.stop(0);
        }
    }

    /** Logs in through LoginActivity, as the user does, and returns the activity it starts. */
    public static Intent login(String username, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Starts the activity of the given intent and runs it to the resumed state. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, taps that button of Home and starts the screen it opens, which must be of that type. */
    public static <T extends Activity> T openFromHome(String user, String pass, int button, Class<T> type) {
        MainActivity main = start(MainActivity.class, login(user, pass));
        click(main.getWindow().getDecorView(), button);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** The screen's fragment of that type that has its view, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Clicks a view that opens a dialog and returns that dialog once it shows. */
    public static Dialog openDialog(View root, int id) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(root, id);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What row i of the list shows in the view with that id. */
    public static String text(ListView list, int i, int id) {
        return text(list.getAdapter().getView(i, null, list), id);
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Whether a view under root shows that text (a Snackbar, for one). */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What the user does by scrolling to the last row: the list settles there and reports it is idle. */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        for (int state : new int[]{AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
            ReflectionHelpers.callInstanceMethod(list, "reportScrollStateChange", ClassParameter.from(int.class, state));
        }
    }

    /**
     * What a pull on the list ends in: its SwipeRefreshLayout shows the spinner and calls its refresh
     * listener (the listener is called directly, as Robolectric draws no frames of the spinner's animation).
     */
    public static void pullToRefresh(ListView list) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** Picks a day in the date picker the screen shows and confirms it with its OK button. */
    public static void pickDate(FragmentActivity screen, LocalDate day) {
        waitFor(() -> showing(screen, DatePickerDialog.class) != null);
        DatePickerDialog picker = showing(screen, DatePickerDialog.class);
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(picker.getView(), com.wdullaer.materialdatetimepicker.R.id.mdtp_ok);
        waitFor(() -> showing(screen, DatePickerDialog.class) == null);
    }

    /** Picks a time in the time picker the screen shows, as its OK button does. */
    public static void pickTime(FragmentActivity screen, int hour, int minute) {
        waitFor(() -> showing(screen, TimePickerDialog.class) != null);
        TimePickerDialog picker = showing(screen, TimePickerDialog.class);
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
        picker.dismiss();
        waitFor(() -> showing(screen, TimePickerDialog.class) == null);
    }

    private static <T extends DialogFragment> T showing(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && type.cast(f).getDialog() != null && type.cast(f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Taps that day in the calendar of a date-range dialog. */
    public static void tapDay(ListView calendar, LocalDate day) {
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            Date date = (Date) calendar.getAdapter().getItem(i);
            if (date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                calendar.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** Types the start of a suggestion into the field and, once it is the first one offered, taps it. */
    public static void pickSuggestion(AutoCompleteTextView field, String typed, String entry) {
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        field.requestFocus();
        field.setText(typed);
        waitFor(() -> field.getAdapter().getCount() > 0 && suggestion(field, 0).equals(entry));
        // Robolectric gives a dialog no window focus back after a picker closed, so the
        // drop-down may not have opened by itself.
        if (!field.isPopupShowing()) {
            field.showDropDown();
        }
        tapSuggestion(field, entry);
    }

    /** Opens the drop-down of the field without typing and taps that entry. */
    public static void pickFromDropDown(AutoCompleteTextView field, String entry) {
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        field.showDropDown();
        tapSuggestion(field, entry);
    }

    /** Taps the row of a dialog that drops a fixed list down under the field, and taps the item at that position. */
    public static void pickFromDropDown(Dialog dialog, int row, int field, int position) {
        AutoCompleteTextView text = dialog.findViewById(field);
        waitFor(() -> text.getAdapter() != null && text.getAdapter().getCount() > position);
        click(dialog.getWindow().getDecorView(), row);
        assertTrue(text.isPopupShowing());
        ListView items = ((ListPopupWindow) ReflectionHelpers.getField(text, "mPopup")).getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry in the drop-down the field shows. */
    public static void tapSuggestion(AutoCompleteTextView field, String entry) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (suggestion(field, i).equals(entry)) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(entry, field.getText().toString());
                return;
            }
        }
        throw new AssertionError("no suggestion " + entry);
    }

    /** A suggestion of the field as it is put into the field when tapped. */
    public static String suggestion(AutoCompleteTextView field, int i) {
        return ((Filterable) field.getAdapter()).getFilter().convertResultToString(field.getAdapter().getItem(i)).toString();
    }

    /** A form POST to the server replacement, as the app (or another device) sends them; gives the answer. */
    public static String post(String path, String... pairs) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8.name()));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(AppInfo.PRE_URL + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What a GET of the address answers (the server's download links, for one). */
    public static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
