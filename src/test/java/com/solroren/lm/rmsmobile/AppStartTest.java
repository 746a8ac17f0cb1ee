/*
 * Checks that the app's launcher entry opens the login screen inside the app's own Application
 * class. It then prints the visible text of that screen and saves a PNG of it. NATIVE graphics
 * mode makes Robolectric draw real pixels, so the screenshot shows the rendered layout.
 */
package com.solroren.lm.rmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.solroren.lm.rmsmobile.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app the way Android does: the manifest's LAUNCHER entry, in MyApplication. Also the README's start command. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsOnTheLoginScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ApplicationProvider.getApplicationContext().getPackageName());
        // Takes the first activity that answers a MAIN/LAUNCHER intent limited to this package; if
        // there is none, get(0) throws and the test fails.
        ResolveInfo entry = ApplicationProvider.getApplicationContext().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(LoginActivity.class.getName(), entry.activityInfo.name);

        // Built with the launcher intent and taken through create, start and resume by setup, as
        // on a real launch.
        Activity first = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        settle();
        assertTrue(first.getApplication() instanceof MyApplication);
        assertEquals(View.VISIBLE, first.findViewById(R.id.etUsername).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.etPassword).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.buttonLogin).getVisibility());

        View root = first.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        describe(root, shown);
        System.out.println("First screen: " + first.getClass().getSimpleName() + shown);
        System.out.println("Screenshot: " + screenshot(root, "start.png"));
    }

    private static void describe(View view, StringBuilder out) {
        // A view that is hidden or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, marked "(hint)", so blank input fields still show
            // what they ask for.
            out.append("\n  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(text.getText().length() > 0 ? text.getText() : "(hint) " + text.getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static File screenshot(View root, String name) throws IOException {
        // Sized from the laid-out root; a root with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name);
        // Creates target/screenshots when missing, relative to the directory the tests run in.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
