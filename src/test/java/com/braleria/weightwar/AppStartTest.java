/*
 * Starts the main activity with a launcher intent and pumps the main looper until the content
 * fragment is resumed; the other test classes reuse launch and waitFor the same way. The start
 * test then checks the five tab buttons and the menu fragment and lets two seconds of looper time
 * pass. It then renders the window at 1080×1920 into a PNG and writes every shown non-empty text,
 * depth first, to a text file.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a launcher does and leaves a picture and the visible texts of its first screen
 * in target/ (start-screen.png, start-screen.txt).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** Runs the main looper until the condition holds; the data loads on a worker thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of idling plus a 25 ms sleep, about five seconds. A condition still
        // false after that does not fail here, so callers assert afterwards, and a condition that
        // holds at once skips the loop.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle runs whatever the last round or the met condition posted, which is why
        // waitFor(() -> true) serves as a single flush of the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityWW launch() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume before the wait begins.
        ActivityWW activity = Robolectric.buildActivity(ActivityWW.class, intent).setup().get();
        waitFor(() -> {
            Fragment content = activity.getSupportFragmentManager().findFragmentByTag("ContentFragment");
            return content != null && content.isResumed();
        });
        return activity;
    }

    @Test
    public void startShowsTheFiveTabsAndTheDrawer() throws Exception {
        ActivityWW activity = launch();
        for (int id : new int[]{R.id.content_tab_button_a, R.id.content_tab_button_b, R.id.content_tab_button_c,
                R.id.content_tab_button_d, R.id.content_tab_button_e}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MenuFragment"));

        // The banner is requested a second after consent; let the clock run past it.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        // Exact specs force a 1080×1920 frame that matches the bitmap drawn into below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter("target/start-screen.txt", "UTF-8")) {
            dumpTexts(root, out);
        }
    }

    static void dumpTexts(View view, PrintWriter out) {
        // A hidden view ends the walk for its whole subtree, since isShown is also false for every
        // descendant of it.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dumpTexts(group.getChildAt(i), out);
        }
    }
}
