/*
 * Drives the check-in screen end to end against the server replacement that AppTestBase starts for
 * each test. Each test logs in, opens the screen from Home, feeds GPS fixes through Robolectric's
 * shadow LocationManager, and reads back either the screen's views or the records the server
 * stored. In this setup the map fragment's view is a TextView, so mapText reads the map's camera,
 * markers and circles as plain text. stored reaches into the server's private store by reflection
 * for record kinds it has no read operation for. Checks that something did not happen call settle
 * before asserting, so a late answer cannot slip past them.
 */
package com.solroren.lm.rmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.solroren.lm.rmsmobile.monthly_report.MonthlyReportActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Home → Check-in (CheckinActivity), location fixes from Robolectric's LocationManager. */
public class CheckinTest extends AppTestBase {
    // Head Office Jakarta: -6.2088, 106.8456, radius 150 m (stubs/server/seed.txt)
    private static final double OFFICE_LAT = -6.2088, OFFICE_LNG = 106.8456;

    /** Logs in, opens Home and taps Check-in, as the user does. */
    private CheckinActivity open(String user, String pass) {
        // openFromHome already asserts that Home started a CheckinActivity. The wait ends once the
        // first-check-in time shows either the "-" placeholder or an hh:mm:ss time, so every test
        // starts from a screen whose day data has arrived.
        CheckinActivity checkin = openFromHome(user, pass, R.id.buttonCheckin, CheckinActivity.class);
        waitFor(() -> text(checkin, R.id.time_start).equals("-") || isTime(text(checkin, R.id.time_start)));
        return checkin;
    }

    /** The device's GPS reports a fix; mock = it comes from a mock-location app. */
    private static void fix(CheckinActivity a, double lat, double lng, boolean mock) {
        // The fix is stamped with the current time, and setMock marks it as coming from a mock
        // provider, which the fake-GPS test relies on. simulateLocation hands it to whatever
        // listeners the activity registered with the shadow LocationManager.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setMock(mock);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static String text(CheckinActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * String.matches must match the whole string, so "08:05:09" passes, while "8:05" or the "-"
     * placeholder does not.
     */
    private static boolean isTime(String s) {
        return s.matches("\\d\\d:\\d\\d:\\d\\d");
    }

    private static String mapText(CheckinActivity a) {
        // The fragment's view is cast to a TextView; its text is the map state that the assertions
        // below compare line by line.
        return ((TextView) a.getSupportFragmentManager().findFragmentById(R.id.fragmentMap).getView()).getText().toString();
    }

    private static GoogleMap map(CheckinActivity a) {
        // getMapAsync delivers the map to a callback, so a one-element array carries it out of the
        // lambda. waitFor idles the main looper until that callback has run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragmentMap)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Checks budi in at a site straight at the server, as another device would; gives the stored date and time. */
    private static String checkin(String site) throws Exception {
        // Posts a check-in straight to checkin.php, bypassing the app. The JSON answer's "date" is
        // a date, a space and a time; the date test splits it on that space.
        return new JSONObject(post("checkin.php", "fr_eid", "5001", "ar_eid", "101", "inarea", "1", "gmt", "+7",
                "timezone_id", "Asia/Jakarta", "sitename", site)).getString("date");
    }

    /** The server replacement's stored records of one kind (it has no read operation for some of them). */
    @SuppressWarnings("unchecked")
    private List<Map<String, String>> stored(String kind) {
        // Walks server.ops.s and calls its all(kind) method. setAccessible is needed on each step.
        // Any reflective failure is rethrown as an AssertionError, so callers need no throws
        // clause.
        try {
            Field ops = server.getClass().getDeclaredField("ops");
            ops.setAccessible(true);
            Object o = ops.get(server);
            Field store = o.getClass().getDeclaredField("s");
            store.setAccessible(true);
            Object s = store.get(o);
            Method all = s.getClass().getDeclaredMethod("all", String.class);
            all.setAccessible(true);
            return (List<Map<String, String>>) all.invoke(s, kind);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsTodaysDateAndFirstAndLastCheckin() throws Exception {
        // Two check-ins are made before the screen opens; the earlier one must show as first and
        // the later one as last.
        String first = checkin("Head Office Jakarta");
        String last = checkin("Branch Surabaya");

        CheckinActivity a = open("budi", "budi123");

        // The stored date, e.g. "2024-03-05", formatted with "d MMMM yyyy" in Locale.US becomes "5
        // March 2024", which is what the date view must show.
        String day = LocalDate.parse(first.split(" ")[0]).format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.US));
        assertEquals(day, text(a, R.id.date));
        assertEquals(View.VISIBLE, a.findViewById(R.id.expandableLayout).getVisibility());
        assertEquals(first.split(" ")[1], text(a, R.id.time_start));
        assertEquals("Head Office Jakarta", text(a, R.id.tvFirstLocation));
        assertEquals(last.split(" ")[1], text(a, R.id.time_end));
        assertEquals("Branch Surabaya", text(a, R.id.tvLastLocation));
    }

    @Test
    public void mapCentresOnTheFixWithNearbySites() {
        CheckinActivity a = open("budi", "budi123");
        fix(a, -6.2080, 106.8456, false); // about 90 m north of Head Office Jakarta; other sites are far

        // The map text is built up as the fix and the nearby sites arrive, so the wait ends only
        // once a marker is in. The exact text then shows the camera on the fix at zoom 17, and
        // only the one site within reach, with its 150 m circle.
        waitFor(() -> mapText(a).contains("Marker"));
        assertEquals("Map: -6.20800, 106.84560, zoom 17.0\n"
                + "Marker: Head Office Jakarta at -6.20880, 106.84560\n"
                + "Circle: 150 m around -6.20880, 106.84560", mapText(a));
    }

    @Test
    public void checksInAtAnOffice() {
        CheckinActivity a = open("dewi", "dewi123");
        assertEquals("-", text(a, R.id.time_start));
        assertEquals("-", text(a, R.id.tvFirstLocation));

        // 0.0002 degrees of latitude is about 22 m (at roughly 111 km per degree), well inside the
        // 150 m radius, so the check-in button should appear.
        fix(a, OFFICE_LAT - 0.0002, OFFICE_LNG, false);
        waitFor(() -> a.findViewById(R.id.buttonCheckin).getVisibility() == View.VISIBLE);
        click(a.getWindow().getDecorView(), R.id.buttonCheckin);

        waitFor(() -> isTime(text(a, R.id.time_start)));
        assertEquals("Head Office Jakarta", text(a, R.id.tvFirstLocation));
        assertEquals("-", text(a, R.id.time_end));
        assertEquals("-", text(a, R.id.tvLastLocation));
        // The last stored check-in is the one this test sent. Its fields are compared with what
        // the app should have posted for this account and the device's time zone.
        List<Map<String, String>> checkins = stored("checkin");
        Map<String, String> sent = checkins.get(checkins.size() - 1);
        assertEquals("102", sent.get("eid"));
        assertEquals("Head Office Jakarta", sent.get("site"));
        assertEquals("+7", sent.get("gmt"));
        assertEquals("Asia/Jakarta", sent.get("zone"));
    }

    @Test
    public void checkinOutsideEverySiteSendsNothing() {
        CheckinActivity a = open("dewi", "dewi123");
        // The count is taken first, so only records added by this test can change it.
        int before = stored("checkin").size();
        fix(a, OFFICE_LAT, OFFICE_LNG, false); // first a fix inside the office
        waitFor(() -> a.findViewById(R.id.buttonCheckin).getVisibility() == View.VISIBLE);
        click(a.getWindow().getDecorView(), R.id.linear_attendance_record); // leave and come back
        // Pausing and resuming run the activity through the lifecycle that returning to it would,
        // before the next fix is delivered.
        getInstrumentation().callActivityOnPause(a);
        getInstrumentation().callActivityOnResume(a);

        fix(a, OFFICE_LAT + 0.0016, OFFICE_LNG, false); // about 180 m away: near the office, outside its 150 m
        // -6.2088 + 0.0016 = -6.2072. Waiting for the map to centre there ensures the tap is
        // judged against the outside fix, not the earlier inside one.
        waitFor(() -> mapText(a).startsWith("Map: -6.20720"));
        click(a.getWindow().getDecorView(), R.id.buttonCheckin);

        assertEquals("No Site : Out of radius", ShadowToast.getTextOfLatestToast());
        // settle lets any request that did go out reach the server before the store count is
        // compared.
        settle();
        assertEquals(before, stored("checkin").size());
        assertEquals("-", text(a, R.id.time_start));
    }

    @Test
    public void fakeGpsIsReportedAndBlocksCheckin() {
        CheckinActivity a = open("budi", "budi123");

        // The fix sits at the office's exact coordinates, so only the mock flag can keep check-in
        // blocked.
        fix(a, OFFICE_LAT, OFFICE_LNG, true);

        // The violation is stored through a network request and may land after the snackbar
        // appears, so the wait covers both.
        waitFor(() -> a.findViewById(com.google.android.material.R.id.snackbar_text) != null
                && stored("violation").size() == 1);
        assertTrue(text(a, com.google.android.material.R.id.snackbar_text).startsWith("We detected the use of fake GPS application."));
        assertEquals("101", stored("violation").get(0).get("eid"));
        // settle first, so a late answer cannot still make the button visible after the assertion.
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.buttonCheckin).getVisibility());
    }

    @Test
    public void offlinePanelRetriesAndRefreshRecreatesTheScreen() {
        MainActivity main = start(MainActivity.class, login("budi", "budi123"));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored later; a null active network makes
        // the screen open on its offline panel.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(main.getWindow().getDecorView(), R.id.buttonCheckin);
        CheckinActivity a = start(CheckinActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, a.findViewById(R.id.screenOffline).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.screenOnline).getVisibility());

        // A refresh while still offline leaves the offline panel up; only after the network is
        // restored does the same button switch to the online panel.
        click(a.getWindow().getDecorView(), R.id.buttonRefresh);
        assertEquals(View.VISIBLE, a.findViewById(R.id.screenOffline).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        click(a.getWindow().getDecorView(), R.id.buttonRefresh);
        assertEquals(View.GONE, a.findViewById(R.id.screenOffline).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.screenOnline).getVisibility());

        // The refresh FAB recreates the screen by finishing this activity and starting a new
        // CheckinActivity.
        click(a.getWindow().getDecorView(), R.id.fab_refresh);
        assertTrue(a.isFinishing());
        assertEquals(CheckinActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myLocationButtonCentresTheMapOnMe() {
        CheckinActivity a = open("budi", "budi123");
        fix(a, -6.2080, 106.8456, false);
        waitFor(() -> mapText(a).contains("Marker"));
        GoogleMap map = map(a);
        // Moving the camera stands in for the user panning away; the text reflects the move at
        // once, without waiting.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(new LatLng(-6.3, 106.9)).zoom(12).build())); // the user pans away
        assertTrue(mapText(a).startsWith("Map: -6.30000, 106.90000, zoom 12.0"));

        // The my-location button returns the camera to the last fix at zoom 17.
        click(a.getWindow().getDecorView(), R.id.fabMyLocation);

        waitFor(() -> mapText(a).startsWith("Map: -6.20800, 106.84560, zoom 17.0"));
    }

    @Test
    public void attendanceRecordOpensTheMonthlyReport() {
        CheckinActivity a = open("budi", "budi123");
        // The attendance-record row starts MonthlyReportActivity.
        click(a.getWindow().getDecorView(), R.id.linear_attendance_record);
        assertEquals(MonthlyReportActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
