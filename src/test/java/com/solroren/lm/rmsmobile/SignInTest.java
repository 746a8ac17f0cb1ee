/*
 * Drives the sign-in screens end to end under Robolectric, against the test server that
 * AppTestBase provides. Each test builds real activities, clicks their views and checks the text,
 * started intents, dialogs, toasts and stored preferences that result. Most tests reach the home
 * screen through main(), which logs in and starts MainActivity from the returned intent. The
 * profile, password, feedback and logout tests then switch to the profile with profile() before
 * their clicks. Sign-in state lives in the shared preferences named by AppInfo.PREFS_NAME:
 * signedIn() reads it, and clearSignIn() wipes it so one test can log in a second user. Server
 * replies arrive later, so assertions on them sit behind waitFor.
 */
package com.solroren.lm.rmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.solroren.lm.rmsmobile.login.LoginActivity;
import com.solroren.lm.rmsmobile.monthly_report.MonthlyReportActivity;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in jobs: log in, stay signed in, update dialog, home menu, profile, password, feedback, log out. */
public class SignInTest extends AppTestBase {

    @Test
    public void logInShowsTheEmployeeOnHomeAndRefusesBadInput() {
        // Clicking with both fields empty sets an error on each EditText, and the errors are
        // checked straight after the click, with no wait.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("User is required", ((EditText) login.findViewById(R.id.etUsername)).getError().toString());
        assertEquals("Password is required", ((EditText) login.findViewById(R.id.etPassword)).getError().toString());

        ((EditText) login.findViewById(R.id.etUsername)).setText("budi");
        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
        login.findViewById(R.id.buttonLogin).performClick();
        // The wrong password is only known once the server answers, so the window is checked
        // repeatedly until the message shows.
        waitFor(() -> shows(login.getWindow().getDecorView(), "Wrong password"));
        // The failed attempt must not have started any activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        // A correct pair goes through login() and MainActivity; on home the tvAuthority field
        // holds the email, not the role.
        MainActivity main = main("budi", "budi123");
        assertEquals("Budi Santoso", text(main, R.id.tvName));
        assertEquals("budi@example.com", text(main, R.id.tvAuthority));
        // The password is not kept on the phone.
        assertFalse(ApplicationProvider.getApplicationContext().getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE)
                .getAll().containsValue("budi123"));
    }

    @Test
    public void startingAgainAfterLoginGoesStraightToMain() {
        // login() leaves the sign-in stored in preferences, so a fresh LoginActivity forwards at
        // once to MainActivity and finishes itself instead of showing the form.
        login("budi", "budi123");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void updateDialogShowsOnlyWhenTheServerHasAnotherVersion() {
        // With the server's default version no update dialog may appear; settle() lets pending
        // work finish first, so a late dialog would still be caught.
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        // Once the server reports another version, the next LoginActivity shows the update dialog
        // after the reply.
        server.latestVersion("1.1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The update choice opens this package's store page through a market: URI.
        update.findViewById(R.id.tvUpdate).performClick();
        assertEquals("market://details?id=com.solroren.lm.rmsmobile",
                shadowOf(login).getNextStartedActivity().getDataString());
        // The no-thanks choice closes the dialog and also finishes the login screen.
        update.findViewById(R.id.tvNoThanks).performClick();
        assertFalse(update.isShowing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void homeMenuFollowsTheRoleAndOpensEachScreen() {
        // LinkedHashMap keeps the buttons in insertion order, so they are clicked in the same
        // sequence on each run.
        Map<Integer, Class<? extends Activity>> menu = new LinkedHashMap<>();
        menu.put(R.id.buttonOvertime, OvertimeActivity2.class);
        menu.put(R.id.buttonTimesheet, TimesheetActivity.class);
        menu.put(R.id.buttonTravel, TravelActivity.class);
        menu.put(R.id.buttonClaim, ClaimActivity.class);
        menu.put(R.id.buttonMonthlyReport, MonthlyReportActivity.class);
        menu.put(R.id.buttonCheckin, CheckinActivity.class);

        MainActivity main = main("budi", "budi123");
        View home = main.getWindow().getDecorView();
        // Each button must be visible for budi, and a click must start exactly its activity. The
        // intent is then started for real so that screen's setup runs, and settle() drains its
        // work before the next button.
        for (Map.Entry<Integer, Class<? extends Activity>> item : menu.entrySet()) {
            assertEquals(View.VISIBLE, home.findViewById(item.getKey()).getVisibility());
            click(home, item.getKey());
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(item.getValue().getName(), next.getComponent().getClassName());
            start(item.getValue(), next);
            settle();
        }

        // The stored sign-in is cleared first; otherwise the second login would go straight to
        // budi's home.
        clearSignIn();
        // sari's role hides monthly report and check-in but still shows overtime.
        View other = main("sari", "sari123").getWindow().getDecorView();
        assertEquals(View.GONE, other.findViewById(R.id.buttonMonthlyReport).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.buttonCheckin).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.buttonOvertime).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileShowsWhatTheServerHoldsWithThePhoto() throws InterruptedException {
        MainActivity main = main("budi", "budi123");
        // 101 is budi's number, matching the NIK N-101 checked below; the same address is expected
        // later in PREFS_PHOTO.
        String photoUrl = AppInfo.PRE_URL + "uploads/propic/101.png";
        ImageView homePhoto = main.findViewById(R.id.ivProfil);
        waitForPicture(homePhoto);
        Picasso.with(main).invalidate(photoUrl); // no longer in memory, as after a while on a device
        // profile() waits until the server's details fill tvName; in the profile, tvAuthority
        // holds the role rather than the email shown on home.
        profile(main, "Budi Santoso");
        assertEquals("Staff", text(main, R.id.tvAuthority));
        assertEquals("N-101", text(main, R.id.tvNik));
        assertEquals("Software Engineer", text(main, R.id.tvPosition));
        assertEquals("budi@example.com", text(main, R.id.tvEmail));
        assertEquals("081234567101", text(main, R.id.tvMobile));
        assertEquals("0215550101", text(main, R.id.tvTelephone));

        ImageView photo = main.findViewById(R.id.ivProfile);
        for (int i = 0; i < 3; i++, Thread.sleep(100)) System.gc(); // as a device may while the photo downloads
        waitForPicture(photo);
        // The picture must be the real download: 200 pixels wide, with its centre pixel sampled at
        // 100,100.
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertNotEquals(Color.WHITE, shown.getPixel(100, 100)); // the server's picture: a coloured disc
        // The loaded photo address is kept in the PREFS_PHOTO file under sh_propic.
        assertEquals(photoUrl, ApplicationProvider.getApplicationContext()
                .getSharedPreferences("PREFS_PHOTO", Context.MODE_PRIVATE).getString("sh_propic", ""));

        clearSignIn();
        MainActivity dewi = main("dewi", "dewi123");
        profile(dewi, "Dewi Lestari");
        // For dewi the telephone field shows "-" instead of a number.
        assertEquals("-", text(dewi, R.id.tvTelephone));
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheServerStoresTheNewOne() throws IOException {
        MainActivity main = main("budi", "budi123");
        profile(main, "Budi Santoso");
        click(main.getWindow().getDecorView(), R.id.linear_change_password);
        // Robolectric only records the started intent, so the test launches ChangePasswordActivity
        // from it itself.
        ChangePasswordActivity change = start(ChangePasswordActivity.class, shadowOf(main).getNextStartedActivity());

        // Local checks come first and answer at once: an empty new password gives the
        // required-field toast, and two different new passwords give the mismatch toast.
        changePassword(change, "budi123", "", "");
        assertEquals("Field is required", ShadowToast.getTextOfLatestToast());
        changePassword(change, "budi123", "budi456", "budi789");
        assertEquals("New password and confirmation do not match", ShadowToast.getTextOfLatestToast());
        // A wrong current password is only found by the server, so its toast is waited for, and
        // the screen must stay open.
        changePassword(change, "nope", "budi456", "budi456");
        waitFor(() -> "Current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        // A valid change closes the screen. The two direct posts to login.php then prove the
        // server rejects the old password and accepts the new one.
        changePassword(change, "budi123", "budi456", "budi456");
        waitFor(() -> "Password has been changed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.isFinishing());
        assertTrue(post("login.php", "username", "budi", "userpass", "budi123").contains("\"inputvalidate\":\"Wrong password\""));
        assertTrue(post("login.php", "username", "budi", "userpass", "budi456").contains("\"logged_in\":\"true\""));
    }

    @Test
    public void feedbackRefusesAnEmptyMessageAndIsSent() {
        MainActivity main = main("budi", "budi123");
        profile(main, "Budi Santoso");
        click(main.getWindow().getDecorView(), R.id.linear_send_feedback);
        FeedbackActivity feedback = start(FeedbackActivity.class, shadowOf(main).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("   ");
        // Whitespace alone counts as an empty message.
        feedback.findViewById(R.id.buttonSend).performClick();
        assertEquals("Field is required", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("The check-in map loads slowly");
        // A real message is sent, and the screen closes after the thank-you toast.
        feedback.findViewById(R.id.buttonSend).performClick();
        waitFor(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logoutAsksFirstAndYesReturnsToLogin() {
        MainActivity main = main("budi", "budi123");
        profile(main, "Budi Santoso");
        View root = main.getWindow().getDecorView();

        // Logout first shows a confirmation dialog; choosing No must close it and leave both the
        // stored sign-in and the screen as they were.
        click(root, R.id.buttonLogout);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout ?", ((TextView) ask.findViewById(R.id.tvMessage)).getText().toString());
        // click() takes a root view and an id, so the dialog's own root is passed to reach its
        // button.
        click(ask.findViewById(R.id.No).getRootView(), R.id.No);
        assertFalse(ask.isShowing());
        assertTrue(signedIn());
        assertNull(shadowOf(main).getNextStartedActivity());

        click(root, R.id.buttonLogout);
        Dialog sure = ShadowDialog.getLatestDialog();
        // Choosing Yes clears the sign-in and starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK,
        // so the old task with the home screen is removed.
        click(sure.findViewById(R.id.Yes).getRootView(), R.id.Yes);
        assertFalse(signedIn());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // With the stored sign-in gone, the new LoginActivity must show the form rather than
        // forward to MainActivity again.
        LoginActivity login = start(LoginActivity.class, next);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // ---- helpers ----

    private static MainActivity main(String user, String pass) {
        // Logs in and starts MainActivity from the intent that login() returns.
        return start(MainActivity.class, login(user, pass));
    }

    /** Switches MainActivity to the profile and waits for the server's answer. */
    private static void profile(MainActivity main, String name) {
        click(main.getWindow().getDecorView(), R.id.buttonProfile);
        // Both conditions are needed: the change-password row proves the profile layout is shown,
        // and the name proves the server's answer has arrived.
        waitFor(() -> main.findViewById(R.id.linear_change_password) != null && name.equals(text(main, R.id.tvName)));
    }

    /** Picasso hands its pictures over in batches after a delay, so the clock moves on while waiting. */
    private static void waitForPicture(ImageView view) {
        waitFor(() -> {
            // The main looper clock must be moved on, or the delayed batch never runs and the
            // ImageView never gets the bitmap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getDrawable() instanceof BitmapDrawable;
        });
    }

    /**
     * Fills the three password fields and saves; callers pass empty strings to reach the
     * required-field check.
     */
    private static void changePassword(Activity screen, String current, String neu, String confirm) {
        ((EditText) screen.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(neu);
        ((EditText) screen.findViewById(R.id.etConfirmPassword)).setText(confirm);
        screen.findViewById(R.id.buttonSave).performClick();
    }

    /**
     * Returns the current text of the view with that id, which must be a TextView or the cast
     * fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the logged-in flag, which is false when it was never stored.
     */
    private static boolean signedIn() {
        return ApplicationProvider.getApplicationContext().getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(AppInfo.PREFS_LOGGED, false);
    }

    /** Forgets the stored sign-in, so the next login() can sign in someone else. */
    private static void clearSignIn() {
        // commit() writes synchronously, so the cleared state is in place before the next activity
        // starts.
        ApplicationProvider.getApplicationContext().getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }
}
